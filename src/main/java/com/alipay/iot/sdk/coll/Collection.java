/*
 * Forwards collected records to native static methods, converting the enum arguments to their int
 * codes. A record typed BEHAVIOR with a null or empty event id is dropped with an error log. Other
 * types are passed through unchecked.
 */
package com.alipay.iot.sdk.coll;

import android.util.Log;

 class Collection {
    /**
     * The int codes, not ordinal positions, are what native code receives, so each value's number
     * must stay as assigned.
     */
    enum  BizType
    {
        PERFORMANCE(1), // 性能
        BEHAVIOR(2),    // 行为埋点
        NETWORK(3),     // 网络
        CRASH(4),       // 日志
        INSPECT(5),      // 监测
        COUNTER(6),      // 计数器
        COMMON(7);      // Common

        BizType(int v) {
            this.value = v;
        }
        public final int getNumber() {
            return value;
        }
        private final int value;
    }
    public static void WriteData(BizType type, String moduleName, String eventId, String data){
        // The event id is required only for BEHAVIOR records.
        if (type == BizType.BEHAVIOR && (eventId == null || eventId.isEmpty())){
            Log.e("collection", "eventid is empty");
            return;
        }
        nativeWriteData(type.getNumber(), moduleName, eventId, data);
    }
    public static void WritePairs(BizType type, String moduleName, String eventId, Pair[] pairs){
        if (type == BizType.BEHAVIOR && (eventId == null || eventId.isEmpty())){
            Log.e("collection", "eventid is empty");
            return;
        }
        nativeWritePairs(type.getNumber(), moduleName, eventId, pairs);
    }
    public static void WriteTradeData(boolean isFailed, TradeDataConstants.TradeFailType failType, String failInfo, TradeDataConstants.NetworkType networkType, int loadPerformanceData){

        // Both enum arguments are dereferenced here, so a null fail type or network type throws
        // NullPointerException.
        nativeWriteTradeData(isFailed, failType.getNumber(), failInfo, networkType.getNumber(), loadPerformanceData);
    }

    private native static void nativeWriteData(int type,  String moduleName,  String eventId,  String data);
    private native static void nativeWritePairs(int type,  String moduleName,  String eventId,  Pair[] pairs);
    private native static void nativeWriteTradeData(boolean isFailed, int failType, String failInfo, int networkType, int loadPerformanceData);
};
