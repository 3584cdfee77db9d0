package com.tallanor.pays.qrpay.huione;

import com.google.gson.Gson;

/** One shared Gson: compact and in field order, so a body that is signed is the body that is sent. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
