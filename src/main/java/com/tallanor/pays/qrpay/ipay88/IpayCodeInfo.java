/*
 * Holds one transaction inquiry result, filled by Gson from the JSON that the query thread builds
 * out of the SOAP result element. Gson matches JSON keys to these field names exactly. Each field
 * must therefore stay spelled and capitalised like the response element it receives, and renaming
 * a field without a serialized-name annotation leaves it null. Fields with no matching element
 * stay null. Every value, amounts and status codes included, stays text with no parsing or
 * validation here. The query thread reads only Status and RefNo.
 */
package com.tallanor.pays.qrpay.ipay88;

/**
 * With no constructor of its own, the default one is used, and every field starts null until Gson
 * or a setter fills it.
 */
public class IpayCodeInfo {
    /**
     * Names start with capitals because the JSON keys copy the response element names verbatim.
     */
    private String ActionType;
    /**
     * This is the amount text from the reply. The success message sends the queried amount instead
     * of this one.
     */
    private String Amount;
    private String AmountBeforeDiscount;
    private String AuthCode;
    private String BankMID;
    /**
     * Spelled with a double c, so only a key spelled the same way fills it.
     */
    private String BindCardErrDescc;
    private String CCName;
    private String CCNo;
    private String CardType;
    private String Currency;
    private String DCCConversionRate;
    private String DCCStatus;
    private String Discount;
    private String ErrDesc;
    private String Lang;
    private String MerchantCode;
    private String OriginalAmount;
    private String OriginalCurrency;
    private String PaymentId;
    private String PaymentType;
    private String QRCode;
    /**
     * When filled by the query thread, this holds the literal text "QRValue", because ProductXml
     * replaces the element's content.
     */
    private String QRValue;
    /**
     * Passed on as tradeNo in the success message.
     */
    private String RefNo;
    private String Remark;
    private String Requery;
    private String S_bankname;
    private String S_country;
    private String SettlementAmount;
    private String SettlementCurrency;
    private String Signature;
    /**
     * Compared as a string with "1" to decide success, so "01" or " 1" would not match.
     */
    private String Status;
    private String TokenId;
    private String TransId;
    private String Xfield1;
    private String Xfield2;

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String actionType) {
        ActionType = actionType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAmountBeforeDiscount() {
        return AmountBeforeDiscount;
    }

    public void setAmountBeforeDiscount(String amountBeforeDiscount) {
        AmountBeforeDiscount = amountBeforeDiscount;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public String getBankMID() {
        return BankMID;
    }

    public void setBankMID(String bankMID) {
        BankMID = bankMID;
    }

    public String getBindCardErrDescc() {
        return BindCardErrDescc;
    }

    public void setBindCardErrDescc(String bindCardErrDescc) {
        BindCardErrDescc = bindCardErrDescc;
    }

    public String getCCName() {
        return CCName;
    }

    public void setCCName(String CCName) {
        this.CCName = CCName;
    }

    public String getCCNo() {
        return CCNo;
    }

    public void setCCNo(String CCNo) {
        this.CCNo = CCNo;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getDCCConversionRate() {
        return DCCConversionRate;
    }

    public void setDCCConversionRate(String DCCConversionRate) {
        this.DCCConversionRate = DCCConversionRate;
    }

    public String getDCCStatus() {
        return DCCStatus;
    }

    public void setDCCStatus(String DCCStatus) {
        this.DCCStatus = DCCStatus;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getErrDesc() {
        return ErrDesc;
    }

    public void setErrDesc(String errDesc) {
        ErrDesc = errDesc;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }

    public String getMerchantCode() {
        return MerchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        MerchantCode = merchantCode;
    }

    public String getOriginalAmount() {
        return OriginalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        OriginalAmount = originalAmount;
    }

    public String getOriginalCurrency() {
        return OriginalCurrency;
    }

    public void setOriginalCurrency(String originalCurrency) {
        OriginalCurrency = originalCurrency;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    public String getQRValue() {
        return QRValue;
    }

    public void setQRValue(String QRValue) {
        this.QRValue = QRValue;
    }

    /**
     * Null if the reply lacked RefNo. Gson's addProperty then stores tradeNo as a JSON null.
     */
    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRequery() {
        return Requery;
    }

    public void setRequery(String requery) {
        Requery = requery;
    }

    public String getS_bankname() {
        return S_bankname;
    }

    public void setS_bankname(String s_bankname) {
        S_bankname = s_bankname;
    }

    public String getS_country() {
        return S_country;
    }

    public void setS_country(String s_country) {
        S_country = s_country;
    }

    public String getSettlementAmount() {
        return SettlementAmount;
    }

    public void setSettlementAmount(String settlementAmount) {
        SettlementAmount = settlementAmount;
    }

    public String getSettlementCurrency() {
        return SettlementCurrency;
    }

    public void setSettlementCurrency(String settlementCurrency) {
        SettlementCurrency = settlementCurrency;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    /**
     * Null when the reply had no Status element, and the caller's "1".equals check then treats the
     * order as unpaid.
     */
    public String getStatus() {
        return Status;
    }

    /**
     * Gson writes the fields directly by reflection, so these setters play no part in
     * deserialization.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getTokenId() {
        return TokenId;
    }

    public void setTokenId(String tokenId) {
        TokenId = tokenId;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getXfield1() {
        return Xfield1;
    }

    public void setXfield1(String xfield1) {
        Xfield1 = xfield1;
    }

    public String getXfield2() {
        return Xfield2;
    }

    public void setXfield2(String xfield2) {
        Xfield2 = xfield2;
    }

    /**
     * Lists all thirty-five fields in declaration order. An unset field prints as, for example,
     * Status='null', which cannot be told apart from the text null.
     */
    @Override
    public String toString() {
        return "IpayCodeInfo{" +
                "ActionType='" + ActionType + '\'' +
                ", Amount='" + Amount + '\'' +
                ", AmountBeforeDiscount='" + AmountBeforeDiscount + '\'' +
                ", AuthCode='" + AuthCode + '\'' +
                ", BankMID='" + BankMID + '\'' +
                ", BindCardErrDescc='" + BindCardErrDescc + '\'' +
                ", CCName='" + CCName + '\'' +
                ", CCNo='" + CCNo + '\'' +
                ", CardType='" + CardType + '\'' +
                ", Currency='" + Currency + '\'' +
                ", DCCConversionRate='" + DCCConversionRate + '\'' +
                ", DCCStatus='" + DCCStatus + '\'' +
                ", Discount='" + Discount + '\'' +
                ", ErrDesc='" + ErrDesc + '\'' +
                ", Lang='" + Lang + '\'' +
                ", MerchantCode='" + MerchantCode + '\'' +
                ", OriginalAmount='" + OriginalAmount + '\'' +
                ", OriginalCurrency='" + OriginalCurrency + '\'' +
                ", PaymentId='" + PaymentId + '\'' +
                ", PaymentType='" + PaymentType + '\'' +
                ", QRCode='" + QRCode + '\'' +
                ", QRValue='" + QRValue + '\'' +
                ", RefNo='" + RefNo + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Requery='" + Requery + '\'' +
                ", S_bankname='" + S_bankname + '\'' +
                ", S_country='" + S_country + '\'' +
                ", SettlementAmount='" + SettlementAmount + '\'' +
                ", SettlementCurrency='" + SettlementCurrency + '\'' +
                ", Signature='" + Signature + '\'' +
                ", Status='" + Status + '\'' +
                ", TokenId='" + TokenId + '\'' +
                ", TransId='" + TransId + '\'' +
                ", Xfield1='" + Xfield1 + '\'' +
                ", Xfield2='" + Xfield2 + '\'' +
                '}';
    }
}
