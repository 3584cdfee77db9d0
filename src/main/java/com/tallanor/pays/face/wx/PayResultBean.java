/*
 * Holds the face server's reply to an offline face payment: an int error code, the message and the
 * paid slots, which reuse OrderBean.SlotsBean.
 */
package com.tallanor.pays.face.wx;

import com.tallanor.pays.face.base.bean.OrderBean;

import java.util.List;

/** The face server's answer to an offline face payment: errcode 0 and the paid slots. */
public class PayResultBean {
    /**
     * Defaults to 0 when never set.
     */
    private int errcode;
    private String errmsg;
    /**
     * Null until set; the getter returns this same list.
     */
    private List<OrderBean.SlotsBean> slots;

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

    public List<OrderBean.SlotsBean> getSlots() {
        return slots;
    }

    public void setSlots(List<OrderBean.SlotsBean> slots) {
        this.slots = slots;
    }
}
