// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api.internal.util.fastjson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;
import com.icbc.api.internal.util.fastjson.parser.Feature;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * JSON text to and from beans over Gson. A field's key is its JSONField name when it has one, else
 * the field name, so the JSONField names are the keys on the wire.
 */
public class JSON {

    private static final FieldNamingStrategy NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JSONField a = f.getAnnotation(JSONField.class);
            if (a != null && !a.name().isEmpty()) {
                return a.name();
            }
            return FieldNamingPolicy.IDENTITY.translateName(f);
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(NAMES)
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .disableHtmlEscaping()
            .create();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A Map target gets each top-level value as its text (strings unquoted, numbers as written,
     * objects and arrays as JSON); SortedMap sorts the keys, any other Map keeps their order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (Map.class.isAssignableFrom(clazz)) {
            Map<String, Object> map = SortedMap.class.isAssignableFrom(clazz)
                    ? new TreeMap<String, Object>() : new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    map.put(e.getKey(), null);
                } else if (v.isJsonPrimitive()) {
                    map.put(e.getKey(), v.getAsString());
                } else {
                    map.put(e.getKey(), v.toString());
                }
            }
            return (T) map;
        }
        return GSON.fromJson(text, clazz);
    }
}
