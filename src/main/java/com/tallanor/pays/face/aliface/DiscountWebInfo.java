/*
 * Plain data holder with no logic: a machine ID, one integer discount per payment channel and a
 * list of per-slot discount entries, each with a matching getter and setter. Nothing here
 * validates values, so any range rules belong to whoever fills or reads the object.
 */
package com.tallanor.pays.face.aliface;

import java.util.List;

public class DiscountWebInfo {

    private String mid;
    /**
     * Integer discounts stay 0 until set.
     */
    private int WxDiscount;
    private int AliDiscount;
    private int IDcardDiscount;
    /**
     * Typed Object, unlike the other discounts, so it holds whatever value is assigned, including
     * null; callers must check its runtime type before treating it as a number.
     */
    private Object JdDiscount;
    private int YiDiscount;
    private int PAEDiscount;
    private int YLDiscount;
    /**
     * Null until set; the getter returns this same list, so changes made through it affect this
     * holder.
     */
    private List<SlotdiscountsBean> slotdiscounts;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getWxDiscount() {
        return WxDiscount;
    }

    public void setWxDiscount(int WxDiscount) {
        this.WxDiscount = WxDiscount;
    }

    public int getAliDiscount() {
        return AliDiscount;
    }

    public void setAliDiscount(int AliDiscount) {
        this.AliDiscount = AliDiscount;
    }

    public int getIDcardDiscount() {
        return IDcardDiscount;
    }

    public void setIDcardDiscount(int IDcardDiscount) {
        this.IDcardDiscount = IDcardDiscount;
    }

    public Object getJdDiscount() {
        return JdDiscount;
    }

    public void setJdDiscount(Object JdDiscount) {
        this.JdDiscount = JdDiscount;
    }

    public int getYiDiscount() {
        return YiDiscount;
    }

    public void setYiDiscount(int YiDiscount) {
        this.YiDiscount = YiDiscount;
    }

    public int getYLDiscount() {
        return YLDiscount;
    }

    public void setYLDiscount(int YLDiscount) {
        this.YLDiscount = YLDiscount;
    }

    public int getPAEDiscount() {
        return PAEDiscount;
    }

    public void setPAEDiscount(int PAEDiscount) {
        this.PAEDiscount = PAEDiscount;
    }

    public List<SlotdiscountsBean> getSlotdiscounts() {
        return slotdiscounts;
    }

    public void setSlotdiscounts(List<SlotdiscountsBean> slotdiscounts) {
        this.slotdiscounts = slotdiscounts;
    }

    /**
     * One slot's entry: the slot number plus its own channel discounts, including an App discount
     * that the machine-level fields lack.
     */
    public static class SlotdiscountsBean {

        private int slot;
        private int WxDiscount;
        private int AliDiscount;
        private int AppDiscount;
        private int IDcardDiscount;

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public int getWxDiscount() {
            return WxDiscount;
        }

        public void setWxDiscount(int WxDiscount) {
            this.WxDiscount = WxDiscount;
        }

        public int getAliDiscount() {
            return AliDiscount;
        }

        public void setAliDiscount(int AliDiscount) {
            this.AliDiscount = AliDiscount;
        }

        public int getAppDiscount() {
            return AppDiscount;
        }

        public void setAppDiscount(int AppDiscount) {
            this.AppDiscount = AppDiscount;
        }

        public int getIDcardDiscount() {
            return IDcardDiscount;
        }

        public void setIDcardDiscount(int IDcardDiscount) {
            this.IDcardDiscount = IDcardDiscount;
        }

    }
}
