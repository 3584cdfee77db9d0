/*
 * Currency codes looked up by their position in the array.
 */
package com.tallanor.cpt_base.bean;

/**
 * Entries after the twentieth repeat earlier codes, such as CNY at index 0 and again at 20, so
 * each index gives one code but one code can match two indexes.
 */
public class TcnPayContent {
    //这个是用来做币种转换的
    public static final String[] MONEY_DICT = {
            "CNY",
            "USD",
            "HKD",
            "EUR",
            "GBP",
            "JPY",
            "SGD",
            "AUD",
            "CAD",
            "CHF",//'10
            "DKK",
            "NOK",
            "SEK",
            "NZD",
            "THB",
            "MYR",
            "PHP",
            "TWD",
            "VND",
            "KRW",//'20
            "CNY",
            "TWD",
            "HKD",
            "USD",
            "EUR",
            "GBP",
            "JPY"};

}
