/*
 * Gson target for the payment/check reply. count has no getter and appears only in toString.
 * paid_amount stays as the reply's text, and each Row holds one payment's id, status and amount.
 */
package com.tallanor.pays.qrpay.qpay;

import java.util.List;

/**
 * Reply of payment/check: {count, paid_amount, rows[{payment_id, payment_status, payment_amount, ...}]}.
 */
public class CheckBean {
    private int count;
    private String paid_amount;
    /**
     * Null when the reply has no rows; toString then prints rows=null.
     */
    private List<Row> rows;

    public String getPaid_amount() {
        return paid_amount;
    }

    public List<Row> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "CheckBean{count=" + count + ", paid_amount=" + paid_amount + ", rows=" + rows + "}";
    }

    /**
     * payment_amount is parsed but has no getter and is left out of this toString.
     */
    public static class Row {
        private String payment_id;
        private String payment_status;
        private String payment_amount;

        public String getPayment_id() {
            return payment_id;
        }

        public String getPayment_status() {
            return payment_status;
        }

        @Override
        public String toString() {
            return "{payment_id=" + payment_id + ", payment_status=" + payment_status + "}";
        }
    }
}
