/*
 * Wraps a server reply of code, message and typed data; the code starts at -1, so a reply that
 * never sets it counts as failure.
 */
package com.tallanor.pays.paybase.card.guidong_card;

/** * @Description : 服务器返回对象 {code, msg, data}，code 0 为成功 */
public class GuiDongHttpResult<T> {
    private int code = -1;
    private String msg;
    private T data;

    public boolean isPaySuccess() {
        return code == 0;
    }

    /**
     * Stricter than isPaySuccess: code 0 with null data gives false.
     */
    public boolean isRet() {
        return code == 0 && data != null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
