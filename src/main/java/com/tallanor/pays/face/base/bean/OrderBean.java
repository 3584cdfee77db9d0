/*
 * Holds the face server's reply to a paid order: error code, message, three amounts and the paid
 * slots. It is Serializable, as is its nested SlotsBean, so the reply can be passed on in one
 * piece; RefundBean and PayResultBean reuse SlotsBean for their slot lists.
 */
package com.tallanor.pays.face.base.bean;

import java.io.Serializable;
import java.util.List;

/** The face server's answer to a paid order: errcode 0 on success, errmsg then holds the order number. */
public class OrderBean implements Serializable {
    /**
     * Defaults to 0 when never set, which is the same value as success.
     */
    private int errcode;
    /**
     * errmsg holds either the error text or, on success, the order number; errcode decides which.
     */
    private String errmsg;
    private String buyerpayamount;
    private String receiptamount;
    private String totalamount;
    /**
     * Null until set; the getter returns this same list.
     */
    private List<SlotsBean> slots;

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

    public String getBuyerpayamount() {
        return buyerpayamount;
    }

    public void setBuyerpayamount(String buyerpayamount) {
        this.buyerpayamount = buyerpayamount;
    }

    public String getReceiptamount() {
        return receiptamount;
    }

    public void setReceiptamount(String receiptamount) {
        this.receiptamount = receiptamount;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public List<SlotsBean> getSlots() {
        return slots;
    }

    public void setSlots(List<SlotsBean> slots) {
        this.slots = slots;
    }

    /** One slot of the order: slot number, the server's order id and the price. */
    public static class SlotsBean implements Serializable {
        private int slot;
        /**
         * The capitalised field name is kept as is; its getter and setter are getOrderId and
         * setOrderId.
         */
        private String OrderId;
        private String price;

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
