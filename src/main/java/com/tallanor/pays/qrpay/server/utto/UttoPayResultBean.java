/*
 * Declares UttoPayResultBean, a public class with no fields or methods.
 */
package com.tallanor.pays.qrpay.server.utto;

public class UttoPayResultBean {

}
