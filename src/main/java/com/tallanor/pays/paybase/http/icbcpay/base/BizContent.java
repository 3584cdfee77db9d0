/*
 * Marker interface with no methods, implemented by request body classes such as
 * QrcodeScannedReturnRequestV1Biz.
 */
package com.tallanor.pays.paybase.http.icbcpay.base;

public interface BizContent {
}
