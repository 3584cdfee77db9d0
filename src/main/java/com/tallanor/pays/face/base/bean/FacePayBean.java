/*
 * Holds one face-pay order: the machine, the total, the codes sent with the payment, and either a
 * single slot number or a list of cart lines. The class and its nested carBean are both
 * Serializable, so the whole order, list included, can be passed as one serialized object. No
 * field is checked or derived here; the car flag and the slot fields are set independently.
 */
package com.tallanor.pays.face.base.bean;

import java.io.Serializable;
import java.util.List;

/** The order being paid by face: one slot, or a cart (car) of slots. */
public class FacePayBean implements Serializable {
    /**
     * Defaults to 0 if never set; nothing here relates it to car or list.
     */
    private int slot_no;
    private boolean car;
    private String machine_id;
    /**
     * The total stays a string; no sum of cart prices is computed or compared here.
     */
    private String total_amount;
    private String doctorCode;
    private String auth_code;
    private String terminal_params;
    /**
     * A boolean field defaults to false when never set.
     */
    private boolean payDisCoountEnd;
    /**
     * Null until setList is called; getList returns this same list, so changes made through it
     * change the order.
     */
    private List<carBean> list;

    public int getSlot_no() {
        return slot_no;
    }

    public void setSlot_no(int slot_no) {
        this.slot_no = slot_no;
    }

    public boolean isCar() {
        return car;
    }

    public void setCar(boolean car) {
        this.car = car;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getTerminal_params() {
        return terminal_params;
    }

    public void setTerminal_params(String terminal_params) {
        this.terminal_params = terminal_params;
    }

    public boolean isPayDisCoountEnd() {
        return payDisCoountEnd;
    }

    public void setPayDisCoountEnd(boolean payDisCoountEnd) {
        this.payDisCoountEnd = payDisCoountEnd;
    }

    public List<carBean> getList() {
        return list;
    }

    public void setList(List<carBean> list) {
        this.list = list;
    }

    /** One line of a cart: slot, unit price and count. */
    public static class carBean implements Serializable {
        private int slot;
        /**
         * Unit price as a string; count is a separate int, and no line total is stored.
         */
        private String price;
        private int count;

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
