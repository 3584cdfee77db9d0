package com.tallanor.pays.qrpay.ccbsmarte.mis.model.api;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The plain request before encryption: optional terminal info, the terminal's gps and the trade's data.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TransRequest {

    private Object terminalInfo;
    private String gps;
    private TransData transData;

    public TransRequest(Object terminalInfo, String gps) {
        this.terminalInfo = terminalInfo;
        this.gps = gps;
    }

    public Object getTerminalInfo() {
        return terminalInfo;
    }

    public String getGps() {
        return gps;
    }

    public TransData getTransData() {
        return transData;
    }

    public void setTransData(TransData transData) {
        this.transData = transData;
    }
}
