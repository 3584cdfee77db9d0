/*
 * Transaction codes sent with gateway requests; the status-query thread uses QR002.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.enums;

public enum TransRequestEnum {
    PY002,
    QR002,
    PY001,
    QR001,
    QR003,
    RF001,
    QR004,
    DF001,
    RNA01,
    AU011,
    AU012,
    AU013,
    RD001,
    RD002,
    RF003,
    EQ001,
    EQ002,
    EQ003
}
