/*
 * Holds the face server's reply to getauthinfo: an int error code, the message, the WeChat
 * authinfo and the merchant, store and organisation ids. It is Serializable, so the whole reply
 * can be passed on in one piece. Every field is read and written only through plain getters and
 * setters.
 */
package com.tallanor.pays.face.wx;

import java.io.Serializable;

/** The face server's answer to getauthinfo: the WeChat face authinfo and the merchant ids. */
public class AuthBean implements Serializable {
    /**
     * Defaults to 0 when never set.
     */
    private int errcode;
    private String errmsg;
    private String appid;
    private String mch_id;
    private String store_id;
    /**
     * The trade number is stored as received; nothing here generates it.
     */
    private String out_trade_no;
    private String sub_mch_id;
    /**
     * authinfo is held as an opaque string and returned unchanged.
     */
    private String authinfo;
    /**
     * All string fields stay null until set.
     */
    private String organization_id;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSub_mch_id() {
        return sub_mch_id;
    }

    public void setSub_mch_id(String sub_mch_id) {
        this.sub_mch_id = sub_mch_id;
    }

    public String getAuthinfo() {
        return authinfo;
    }

    public void setAuthinfo(String authinfo) {
        this.authinfo = authinfo;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }
}
