/*
 * Carries one order line: the slot number, the price as yuan text, the name, the goods code, a
 * discount flag and a free content string. toString prints all six fields.
 */
package com.tallanor.cpt_base.paybase;

/**
 * One slot (coil) and the goods in it, as a line of an order. The price is in yuan, as text.
 */
public class Coil_info {
    private int coil_id;//货道号
    /**
     * Kept as text in yuan, such as "2.50", so callers must parse it before any arithmetic.
     */
    private String par_price;//商品价格(元)
    private String par_name;//商品名称
    private String goodsCode;//商品code
    private int enableDiscount;//1 = 可打折
    /**
     * par_name and content have getters but no setters in this class, so an instance filled only
     * through these setters leaves both null.
     */
    private String content;

    public int getCoil_id() {
        return coil_id;
    }

    public void setCoil_id(int coil_id) {
        this.coil_id = coil_id;
    }

    public String getPar_price() {
        return par_price;
    }

    public void setPar_price(String par_price) {
        this.par_price = par_price;
    }

    public String getPar_name() {
        return par_name;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public int getEnableDiscount() {
        return enableDiscount;
    }

    public void setEnableDiscount(int enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Coil_info{" +
                "coil_id=" + coil_id +
                ", par_price='" + par_price + '\'' +
                ", par_name='" + par_name + '\'' +
                ", goodsCode='" + goodsCode + '\'' +
                ", enableDiscount=" + enableDiscount +
                ", content='" + content + '\'' +
                '}';
    }
}
