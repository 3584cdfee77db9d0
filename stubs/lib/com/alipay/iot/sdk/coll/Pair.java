package com.alipay.iot.sdk.coll;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * One key and value of a report, handed to the native writer as they are.
 */
public class Pair {
    public String key;
    public String value;
}
