/*
 * Bean for the device's JSON reply, filled by Jackson through the no-argument constructor and
 * setters. Unknown keys are ignored, so extra fields in a reply do not fail parsing. Missing
 * numeric keys stay 0 and missing strings stay null, so a reply without code reads as code 0, not
 * 200.
 */
package com.tallanor.pays.qrpay.custom.fenghuanghu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 设备回复的 json 数据: {"code":200,"mes":"","orderNo":"","orderStatus":200}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultBean {
    private int code;
    private String mes;
    private String orderNo;
    /**
     * An int, so a reply that carries the status as quoted text depends on Jackson's number
     * coercion.
     */
    private int orderStatus;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        return "ResultBean{code=" + code + ", mes='" + mes + "', orderNo='" + orderNo + "', orderStatus=" + orderStatus + "}";
    }
}
