/*
 * Models a deduction reply with a nested data bean. The code defaults to -1, so a reply without a
 * code is a failure. The data stays null when absent, so getData can return null even when the
 * code is 0.
 */
package com.tallanor.pays.paybase.card.huangshi_card;

/** * @Description : 扣款返回对象 {code, msg, data{balance, resultMsg, billNo}}，code 0 为成功 */
public class PayResult {
    private int code = -1;
    private String msg;
    private DataBean data;

    public boolean isPaySuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The balance is held as text here, unlike the long balance of the other card; nothing
         * converts it.
         */
        private String balance;
        private String resultMsg;
        private String billNo;

        public String getBalance() {
            return balance;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public String getBillNo() {
            return billNo;
        }
    }
}
