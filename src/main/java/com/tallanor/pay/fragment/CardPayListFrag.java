/*
 * A PayListFrag that adds nothing, inheriting all of its list behavior unchanged.
 */
package com.tallanor.pay.fragment;

public class CardPayListFrag extends PayListFrag {
}
