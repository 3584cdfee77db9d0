package com.tallanor.pays.face.wx;

/** The face server's answer to Pay: errcode 0 on success, errmsg then holds the trade number. */
public class PayInfo {
    private int errcode;
    private String errmsg;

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
}
