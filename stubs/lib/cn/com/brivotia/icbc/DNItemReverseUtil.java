package cn.com.brivotia.icbc;

/**
 * Stand-in for the brivotia crypto library (outside code, not in any registry), written from
 * ReturnValue, its caller, on the JDK's own algorithms.
 * A subject DN is reversed when it starts with the country (C=...) and ends with a more specific
 * item, e.g. "C=CN, O=Bank, CN=Shop"; reverseDN turns it round ("CN=Shop, O=Bank, C=CN").
 */
public class DNItemReverseUtil {
    public static boolean isDNReversed(String dn) {
        String[] items = split(dn);
        return items.length > 1 && type(items[0]).equals("C") && !type(items[items.length - 1]).equals("C");
    }

    public static String reverseDN(String dn) {
        String[] items = split(dn);
        StringBuilder sb = new StringBuilder();
        for (int i = items.length - 1; i >= 0; i--) {
            sb.append(items[i]);
            if (i > 0) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private static String[] split(String dn) {
        String[] items = dn.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    private static String type(String item) {
        int eq = item.indexOf('=');
        return (eq < 0 ? item : item.substring(0, eq)).trim().toUpperCase();
    }
}
