/*
 * Holds one JSON message from the payment terminal, which Gson fills in
 * TwGeZiJiHttpPayControl.dealData. Gson matches JSON keys to these field names exactly as written,
 * so the capitals and underscores must stay as they are or the fields will come back empty.
 */
package com.tallanor.pays.paybase.card.TaiWanGezi;

public class TjDataInfo {
    /**
     * dealData compares this with "R21", which marks a payment result rather than a status reply.
     */
    private String Command_id;
    private String Version;
    private String Mode;
    private String Fab_no; // 工厂区分
    /**
     * Typed Object so that Gson accepts any JSON value here, whether a string, a number or a
     * nested object, without failing the parse.
     */
    private Object IVMWork_dev_na;
    /**
     * Drives dealData: "0" means ready or paid, "10" to "13" are ignored, and "E1", "E2" or "E9"
     * cancel the sale.
     */
    private String Status; //状态
    private String Status_desc; // 状态说明
    private String Echo_date;
    private String Echo_time;
    private String IVM_dev_na;
    /**
     * For an R21 result, dealData looks up the order in queryMap by this value, so it must equal
     * the Android order number the sale was stored under.
     */
    private String IVM_serno;
    private String Invo_No; // 客户电子发票号码
    private String Invo_Date; // 发票日期
    private String Invo_Time; // 发票时间
    /**
     * Object for the same reason as IVMWork_dev_na; Gson gives a Double for a JSON number and a
     * String for a JSON string.
     */
    private Object Invo_Amt; // 商品总金额

    public String getCommand_id() {
        return Command_id;
    }

    public void setCommand_id(String Command_id) {
        this.Command_id = Command_id;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String Mode) {
        this.Mode = Mode;
    }

    public String getFab_no() {
        return Fab_no;
    }

    public void setFab_no(String Fab_no) {
        this.Fab_no = Fab_no;
    }

    public Object getIVMWork_dev_na() {
        return IVMWork_dev_na;
    }

    public void setIVMWork_dev_na(Object IVMWork_dev_na) {
        this.IVMWork_dev_na = IVMWork_dev_na;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatus_desc() {
        return Status_desc;
    }

    public void setStatus_desc(String Status_desc) {
        this.Status_desc = Status_desc;
    }

    public String getEcho_date() {
        return Echo_date;
    }

    public void setEcho_date(String Echo_date) {
        this.Echo_date = Echo_date;
    }

    public String getEcho_time() {
        return Echo_time;
    }

    public void setEcho_time(String Echo_time) {
        this.Echo_time = Echo_time;
    }

    public String getIVM_dev_na() {
        return IVM_dev_na;
    }

    public void setIVM_dev_na(String IVM_dev_na) {
        this.IVM_dev_na = IVM_dev_na;
    }

    public String getIVM_serno() {
        return IVM_serno;
    }

    public void setIVM_serno(String IVM_serno) {
        this.IVM_serno = IVM_serno;
    }

    public String getInvo_No() {
        return Invo_No;
    }

    public void setInvo_No(String Invo_No) {
        this.Invo_No = Invo_No;
    }

    public String getInvo_Date() {
        return Invo_Date;
    }

    public void setInvo_Date(String Invo_Date) {
        this.Invo_Date = Invo_Date;
    }

    public String getInvo_Time() {
        return Invo_Time;
    }

    public void setInvo_Time(String Invo_Time) {
        this.Invo_Time = Invo_Time;
    }

    public Object getInvo_Amt() {
        return Invo_Amt;
    }

    public void setInvo_Amt(Object Invo_Amt) {
        this.Invo_Amt = Invo_Amt;
    }
}
