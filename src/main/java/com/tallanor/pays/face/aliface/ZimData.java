/*
 * Holds the face server's GetZimInfo reply as four text fields with getters and setters; nothing
 * is checked or converted here.
 */
package com.tallanor.pays.face.aliface;

/** The face server's answer to GetZimInfo: code "10000" with the zim id and its client data. */
public class ZimData {
    /**
     * The code is text, not a number, so the success check must compare strings.
     */
    private String code;
    private String errmsg;
    private String zimId;
    /**
     * Stored and returned unchanged, as the server sent it.
     */
    private String zimInitClientData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getZimId() {
        return zimId;
    }

    public void setZimId(String zimId) {
        this.zimId = zimId;
    }

    public String getZimInitClientData() {
        return zimInitClientData;
    }

    public void setZimInitClientData(String zimInitClientData) {
        this.zimInitClientData = zimInitClientData;
    }
}
