/*
 * Declares an empty public class that has no fields and no methods.
 */
package com.tallanor.pays.qrpay.cspay;

public class CsPayBase64Util {
}
