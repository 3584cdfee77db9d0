package com.alipay.iot.sdk.coll;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * The kinds of a trade's failure and of the network it used; the numbers go to the native writer.
 */
public class TradeDataConstants {
    public enum TradeFailType {
        NONE(0),
        NETWORK_EXCEPTION(1),
        TRADE_FAIL(2),
        UNKNOW_EXCEPTION(3),
        OTHER(4);

        TradeFailType(int v) {
            this.value = v;
        }

        public final int getNumber() {
            return value;
        }

        private final int value;
    }

    public enum NetworkType {
        _4G(1),
        _WIFI(2),
        _LAN(3);

        NetworkType(int v) {
            this.value = v;
        }

        public final int getNumber() {
            return value;
        }

        private final int value;
    }
}
