/*
 * Converts objects to JSON and back with Jackson. A fresh mapper is built on every call, and it
 * rejects unknown fields. Failures are printed and turned into empty or null results rather than
 * thrown.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.util;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {

    public static final String NULL = "null";

    private static ObjectMapper getMapper(boolean allowUnknownProperties) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !allowUnknownProperties);
        return mapper;
    }

    public static String toJsonString(Object obj) {

        // A null object serializes to the text "null" instead of failing.
        if (obj == null) {
            return NULL;
        }

        try {
            return getMapper(false).writeValueAsString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A serialization failure yields an empty string, which is distinct from the "null" above.
        return "";
    }

    public static <T> T jsonStringToObject(String jsonStr, TypeReference<T> type) {
        // Null or empty input gives null, and so does any parse failure, including an unknown
        // field, so callers must check the result.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return getMapper(false).readValue(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
