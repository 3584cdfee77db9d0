/*
 * Holds a refund reply of only a code and a message; the code defaults to -1, so a reply lacking
 * it reads as failure.
 */
package com.tallanor.pays.paybase.card.huangshi_card;

/** * @Description : 退款返回对象 {code, msg}，code 0 为成功 */
public class RefundResult {
    private int code = -1;
    private String msg;

    public boolean isPaySuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
