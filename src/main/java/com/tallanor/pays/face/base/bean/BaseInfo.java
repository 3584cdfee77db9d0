/*
 * Holds the machine's base data from the face server: a numeric error code, a message and six text
 * fields such as geo and Wi-Fi details. Every field is set and read only through plain getters and
 * setters, with no checks or conversions.
 */
package com.tallanor.pays.face.base.bean;

/** The face server's base data of this machine (GetBase). */
public class BaseInfo {
    /**
     * An int field defaults to 0, so an errcode that was never set reads the same as 0.
     */
    private int errcode;
    private String errmsg;
    private String brandCode;
    /**
     * geo is one string; it is not split into coordinates here.
     */
    private String geo;
    private String wifiMac;
    private String wifiName;
    private String deviceNum;
    /**
     * All fields but errcode are String and may be null until set.
     */
    private String areaCode;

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

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
