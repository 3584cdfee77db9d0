package com.alipay.iot.sdk.inspect;

import com.alipay.iot.sdk.IoTAPI;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * A business registers a callback under its name, which the service calls when it wants that
 * business inspected; the business then reports an object, whose fields are sent as text.
 */
public interface InspectAPI extends IoTAPI {
    void registerCallback(String businessName, InspectCallback callback);

    void report(String businessName, Object reportObject);
}
