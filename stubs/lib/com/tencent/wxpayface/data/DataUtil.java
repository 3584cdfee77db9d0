/*
 * Stand-in for the WeChat face SDK's JSON helpers (com.tencent.wxpayface.data.DataUtil):
 * user_info / user_info_list from the face service as K12UserInfo, null when the JSON is bad.
 */
package com.tencent.wxpayface.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class DataUtil {

    private static final Gson GSON = new Gson();

    public static ArrayList<K12UserInfo> covertJsonArrayToK12Users(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<ArrayList<K12UserInfo>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static K12UserInfo covertJsonToK12User(String json) {
        try {
            return GSON.fromJson(json, K12UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
