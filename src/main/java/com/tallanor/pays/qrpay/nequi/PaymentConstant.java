/*
 * Shared constants for the Nequi flow: integer Message what codes and string keys. Each request
 * code has a result code that repeats its digit, so 1 pairs with 11, 2 with 22 and 3 with 33. 999
 * is the code for an error that has no type.
 */
package com.tallanor.pays.qrpay.nequi;

public class PaymentConstant {
    public static final String CLIENT_PATH = "client_path";

    public static final int NO_TYPE_ERROR = 999;

    public static final int GEN_QRCODE_WHAT              = 1;
    public static final int GEN_QRCODE_RESULT_WHAT       = 11;
    public static final int GET_PAY_STATUS_WHAT          = 2;
    public static final int GET_PAY_STATUS_RESULT_WHAT   = 22;
    public static final int CANCEL_PAYMENT_WHAT          = 3;
    public static final int CANCEL_PAYMENT_RESULT_WHAT   = 33;
    public static final int QUERY_NEQUI_STATE            = 4;

    public static final String PAY_TYPE                  = "pay_type";
    public static final String KEY_PRICE                 = "key_price";
    public static final String KEY_MESSAGE_ID            = "key_msg_id";
    public static final String KEY_CODE                  = "key_code";
}
