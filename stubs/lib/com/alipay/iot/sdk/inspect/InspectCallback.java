package com.alipay.iot.sdk.inspect;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * Called with the business name when the service asks that business for an inspection report.
 */
public interface InspectCallback {
    void onInspectCallback(String businessName);
}
