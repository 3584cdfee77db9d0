/*
 * Bundles one command or result passed around a sale: slot, payment type, shipping status, error
 * details, six spare numeric parameters, a serial number, timing values and several text fields.
 * Every numeric field starts at -1 and every string at null, so those values mean not set. Each
 * field has a plain setter and getter with no validation. copy builds a separate instance with the
 * same values, so one message can be passed on while the original keeps changing.
 */
package com.tallanor.cpt_base.bean;

public class PayMessage {
    private int m_iCmdType = -1; // 命令类型，等于subCmdType
    private int m_iSlotNo = -1; // 货道号
    private int m_iPayType = -1; // 支付类型
    private int m_iShipStatus = -1; // 出货状态
    private int m_iErrCode = -1; // 错误代码
    private int m_iParam1 = -1;
    private int m_iParam2 = -1;
    private int m_iParam3 = -1;
    /**
     * Parameters 4 to 6 are long while 1 to 3 are int, so a value beyond Integer.MAX_VALUE, such
     * as a millisecond timestamp, fits only in the last three.
     */
    private long m_iParam4 = -1;
    private long m_iParam5 = -1;
    private long m_iParam6 = -1;

    private long m_iCmdWaterNo = -1; // 命令流水号
    private long cmdCurrentTime = -1; // 是统一时区时间，0时区
    /**
     * This class only stores the span: it never adds it to cmdCurrentTime or checks for expiry,
     * and -1 means no span was set.
     */
    private long cmdOverTimeSpan = -1; // 命令超时时间，单位毫秒

    /**
     * Unlike the numeric fields this flag defaults to false, and this class only stores and copies
     * it without ever reading it.
     */
    private boolean m_bNotShowLog = false;

    private String m_strTradeNo = null;
    private String m_strParams = null; // 识别出货机的标识
    private String m_amount = null;
    private String m_cardId = null;

    private String m_strErrMsg = null;
    private String m_shipMethod = null;

    private String m_strJsondata = null; // 返回返回详细的json数据


    /**
     * Copies all 22 fields one by one through their getters and setters, so a field added later
     * must also be added here, or the copy keeps that field's default of -1, null or false.
     */
    public PayMessage copy() {
        PayMessage tempCmd = new PayMessage();
        tempCmd.setCmdType(getCmdType());
        tempCmd.setSlotNo(getSlotNo());
        tempCmd.setPayType(getPayType());
        tempCmd.setShipStatus(getShipStatus());
        tempCmd.setErrCode(getErrCode());
        tempCmd.setParam1(getParam1());
        tempCmd.setParam2(getParam2());
        tempCmd.setParam3(getParam3());
        tempCmd.setParam4(getParam4());
        tempCmd.setParam5(getParam5());
        tempCmd.setParam6(getParam6());
        tempCmd.setCmdWaterNo(getCmdWaterNo());
        tempCmd.setCmdOverTimeSpan(getCmdOverTimeSpan());
        tempCmd.setNotShowLog(isNotShowLog());
        tempCmd.setCmdCurrentTime(getCmdCurrentTime());

        // The string fields share references with the original, and because Java strings are
        // immutable, a later setter call on either object does not change the other.
        tempCmd.setTradeNo(getTradeNo());
        tempCmd.setParams(getParams());
        tempCmd.setAmount(getAmount());
        tempCmd.setCardId(getCardId());


        tempCmd.setErrMsg(getErrMsg());
        tempCmd.setShipMethod(getShipMethod());
        tempCmd.setJsondata(getJsondata());

        return tempCmd;
    }


    public void setCmdType(int m_iCmdType) {
        this.m_iCmdType = m_iCmdType;
    }

    public int getCmdType() {
        return m_iCmdType;
    }

    public void setSlotNo(int m_iSlotNo) {
        this.m_iSlotNo = m_iSlotNo;
    }

    public int getSlotNo() {
        return m_iSlotNo;
    }

    public void setPayType(int m_iPayType) {
        this.m_iPayType = m_iPayType;
    }

    public int getPayType() {
        return m_iPayType;
    }

    public void setShipStatus(int m_iShipStatus) {
        this.m_iShipStatus = m_iShipStatus;
    }

    public int getShipStatus() {
        return m_iShipStatus;
    }

    public void setErrCode(int m_iErrCode) {
        this.m_iErrCode = m_iErrCode;
    }

    public int getErrCode() {
        return m_iErrCode;
    }

    public void setParam1(int m_iParam1) {
        this.m_iParam1 = m_iParam1;
    }

    public int getParam1() {
        return m_iParam1;
    }

    public void setParam2(int m_iParam2) {
        this.m_iParam2 = m_iParam2;
    }

    public int getParam2() {
        return m_iParam2;
    }

    public void setParam3(int m_iParam3) {
        this.m_iParam3 = m_iParam3;
    }

    public int getParam3() {
        return m_iParam3;
    }

    public void setParam4(long m_iParam4) {
        this.m_iParam4 = m_iParam4;
    }

    public long getParam4() {
        return m_iParam4;
    }

    public void setParam5(long m_iParam5) {
        this.m_iParam5 = m_iParam5;
    }

    public long getParam5() {
        return m_iParam5;
    }

    public void setParam6(long m_iParam6) {
        this.m_iParam6 = m_iParam6;
    }

    public long getParam6() {
        return m_iParam6;
    }

    public void setCmdWaterNo(long m_iCmdWaterNo) {
        this.m_iCmdWaterNo = m_iCmdWaterNo;
    }

    public long getCmdWaterNo() {
        return m_iCmdWaterNo;
    }

    public void setCmdOverTimeSpan(long cmdOverTimeSpan) {
        this.cmdOverTimeSpan = cmdOverTimeSpan;
    }

    public long getCmdOverTimeSpan() {
        return cmdOverTimeSpan;
    }

    public void setNotShowLog(boolean bNotShowLog) {
        m_bNotShowLog = bNotShowLog;
    }

    public boolean isNotShowLog() {
        return m_bNotShowLog;
    }

    /**
     * The field note calls this zero-time-zone time, and this setter does no conversion, so the
     * caller must pass the value already in that form.
     */
    public void setCmdCurrentTime(long cmdCurrentTime) {
        this.cmdCurrentTime = cmdCurrentTime;
    }

    public long getCmdCurrentTime() {
        return this.cmdCurrentTime;
    }

    /**
     * Trade number, params, amount and card id are free text, and because amounts stay strings
     * this class does no parsing or rounding.
     */
    public void setTradeNo(String strTradeNo) {
        this.m_strTradeNo = strTradeNo;
    }

    public String getTradeNo() {
        return m_strTradeNo;
    }

    public void setParams(String strParams) {
        this.m_strParams = strParams;
    }

    public String getParams() {
        return m_strParams;
    }

    public void setAmount(String amount) {
        this.m_amount = amount;
    }

    public String getAmount() {
        return this.m_amount;
    }

    public void setErrMsg(String strErrMsg) {
        this.m_strErrMsg = strErrMsg;
    }

    public String getErrMsg() {
        return this.m_strErrMsg;
    }

    public void setShipMethod(String shipMethod) {
        this.m_shipMethod = shipMethod;
    }

    public String getShipMethod() {
        return this.m_shipMethod;
    }

    public void setCardId(String cardId) {
        this.m_cardId = cardId;
    }

    public String getCardId() {
        return this.m_cardId;
    }


    public void setJsondata(String jsondata) {
        this.m_strJsondata = jsondata;
    }

    public String getJsondata() {
        return this.m_strJsondata;
    }

}
