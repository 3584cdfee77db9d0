/*
 * Request body for payment/check: object_type and object_id pick what to check, and offset pages
 * the result rows.
 */
package com.tallanor.pays.qrpay.qpay;

/**
 * Body of payment/check.
 */
public class CheckRequestBean {
    private String object_type;
    private String object_id;
    /**
     * If left unset it stays null, and Gson omits the key from the body.
     */
    private OffsetBean offset;

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setOffset(OffsetBean offset) {
        this.offset = offset;
    }

    /**
     * Both are ints, so an offset created but never set goes out as page_number 0 and page_limit
     * 0.
     */
    public static class OffsetBean {
        private int page_number;
        private int page_limit;

        public void setPage_number(int page_number) {
            this.page_number = page_number;
        }

        public void setPage_limit(int page_limit) {
            this.page_limit = page_limit;
        }
    }
}
