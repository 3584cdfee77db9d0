/*
 * Holds the result of a token request: the access token, a numeric result code and a message.
 * isSuccess is what callers use to tell a usable token from a failure.
 */
package com.tallanor.pays.paybase.card.huangshi_card;

import android.text.TextUtils;

/** * @Description : Token对象 */
public class TokenResult {
    private String access_token;
    private int resultCode;
    private String resultMsg;

    public TokenResult(String access_token, int resultCode, String resultMsg) {
        this.access_token = access_token;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getResultCode() {
        return resultCode;
    }


    public boolean isSuccess(){
        // Both checks are needed. For example, code 0 with an empty token gives false, and a
        // non-zero code with a token also gives false. An object built with the empty constructor
        // has code 0 and a null token, so it reports false.
        return resultCode == 0 && !TextUtils.isEmpty(access_token);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public TokenResult() {
    }
}
