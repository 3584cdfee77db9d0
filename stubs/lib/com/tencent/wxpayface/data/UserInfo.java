/*
 * Stand-in for the WeChat face SDK's recognised user (com.tencent.wxpayface.data.UserInfo).
 */
package com.tencent.wxpayface.data;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("out_user_id")
    private String outUserId;

    public String getUserId() {
        return userId;
    }

    public String getOutUserId() {
        return outUserId;
    }

    @Override
    public String toString() {
        return "UserInfo{user_id=" + userId + ", out_user_id=" + outUserId + "}";
    }
}
