// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api.internal.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** True when no value is null or empty. */
    public static boolean areNotEmpty(String... values) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (v == null || v.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
