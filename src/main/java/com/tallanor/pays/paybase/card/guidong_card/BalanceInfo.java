/*
 * Holds one balance in cents; the field has no setter and defaults to 0.
 */
package com.tallanor.pays.paybase.card.guidong_card;

/** * @Description : 余额，单位分 */
public class BalanceInfo {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
