/*
 * Describes the outcome of shipping one item: slot, shipping status, error code and message,
 * shipping method, amount, trade number, raw JSON and a reserved extra field. Its fields match
 * part of PayMessage's, with -1 and null as not-set markers, and toString puts every field on one
 * line.
 */
package com.tallanor.cpt_base.bean;

public class ShipResultBean {

    private int slotNo = -1; // 货道号
    private int shipStatus = -1; // 出货状态
    private int errCode = -1; // 错误代码
    private String shipMethod = null;
    private String amount = null;
    private String tradeNo = null;
    private String errMsg = null;
    private String jsonData = null;
    private String other1parmer = null; // 预留字段


    /**
     * Leaves every field at its declared default, so a result that is never filled in reports
     * slot, status and error code as -1 and every string as null.
     */
    public ShipResultBean() {

    }

    /**
     * Takes all nine values in field order. slotNo, shipStatus and errCode are three adjacent ints
     * and the six strings are also positional, so swapping two arguments still compiles and stores
     * the values in the wrong fields.
     */
    public ShipResultBean(int slotNo, int shipStatus, int errCode, String shipMethod, String amount, String tradeNo, String errMsg, String jsonData, String other1parmer) {
        this.slotNo = slotNo;
        this.shipStatus = shipStatus;
        this.errCode = errCode;
        this.shipMethod = shipMethod;
        this.amount = amount;
        this.tradeNo = tradeNo;
        this.errMsg = errMsg;
        this.jsonData = jsonData;
        this.other1parmer = other1parmer;
    }

    public int getSlotNo() {
        return slotNo;
    }

    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    public int getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(int shipStatus) {
        this.shipStatus = shipStatus;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getShipMethod() {
        return shipMethod;
    }

    public void setShipMethod(String shipMethod) {
        this.shipMethod = shipMethod;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getOther1parmer() {
        return other1parmer;
    }

    public void setOther1parmer(String other1parmer) {
        this.other1parmer = other1parmer;
    }

    /**
     * Numbers print bare and strings print inside single quotes, so a null trade number shows as
     * tradeNo='null' and looks the same as the literal text null.
     */
    @Override
    public String toString() {
        return "ShipResultBean{" +
                "slotNo=" + slotNo +
                ", shipStatus=" + shipStatus +
                ", errCode=" + errCode +
                ", shipMethod='" + shipMethod + '\'' +
                ", amount='" + amount + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", other1parmer='" + other1parmer + '\'' +
                '}';
    }
}
