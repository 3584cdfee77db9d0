package com.tallanor.cpt_base.bean;

/**
 * The face-pay request the host sends as JSON ({"slot":..,"amount":..}); read with Gson.
 */
public class FacePayMessageBean {

    private String slot;
    private String amount;

    public String getSlot() {
        return slot;
    }

    public String getAmount() {
        return amount;
    }
}
