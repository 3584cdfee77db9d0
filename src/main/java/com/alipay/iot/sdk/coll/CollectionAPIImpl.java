/*
 * Sends every generic report as a COMMON record through the collection bridge. The bizId is passed
 * as the module name. The map form is converted into a Pair array. Trade data is forwarded
 * unchanged.
 */
package com.alipay.iot.sdk.coll;

import android.content.Context;

import java.util.Map;

public class CollectionAPIImpl implements CollectionAPI {

    @Override
    public void initialize(Context context, String isvId) {

    }

    @Override
    public void finallize() {

    }

    @Override
    public void report(String bizId, String eventId, Map<String, String> values) {
        // A null or empty map is dropped silently, while the string and array forms are forwarded
        // without such a check.
        if (values == null || values.isEmpty()){
            return;
        }
       // The array is sized to the map, and every slot is filled in map iteration order before
       // delegating to the array overload.
       Pair[] pairs = new Pair[values.size()];
       int index = 0;
        for (Map.Entry<String,String> entry : values.entrySet()){
            Pair p = new Pair();
            p.key = entry.getKey();
            p.value = entry.getValue();
            pairs[index++] = p;
        }
        report(bizId, eventId, pairs);
    }

    @Override
    public void report(String bizId, String eventId, String value) {
        Collection.WriteData(Collection.BizType.COMMON, bizId, eventId, value);
    }

    @Override
    public void report(String bizId, String eventId, Pair[] values) {
        Collection.WritePairs(Collection.BizType.COMMON, bizId, eventId, values);
    }

    @Override
    public void reportTradeData(boolean isFailed, TradeDataConstants.TradeFailType failType, String failInfo, TradeDataConstants.NetworkType networkType, int loadPerformanceData) {
        Collection.WriteTradeData(isFailed, failType, failInfo, networkType, loadPerformanceData);
    }
}
