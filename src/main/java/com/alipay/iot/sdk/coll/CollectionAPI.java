/*
 * Declares reporting of events as a single string, key-value pairs or a map, plus a dedicated call
 * for trade result data.
 */
package com.alipay.iot.sdk.coll;

import com.alipay.iot.sdk.IoTAPI;

import java.util.Map;

public interface CollectionAPI extends IoTAPI{
     void report(String bizId, String eventId, String value);
     void report(String bizId, String eventId, Pair[] values);
     void report(String bizId, String eventId, Map<String, String> values);

     // 交易相关数据
     void reportTradeData(boolean isFailed, TradeDataConstants.TradeFailType failType, String failInfo, TradeDataConstants.NetworkType networkType, int loadPerformanceData);
};
