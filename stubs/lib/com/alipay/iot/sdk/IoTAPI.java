package com.alipay.iot.sdk;

import android.content.Context;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * Every API that APIManager holds: set up with the app's context and the ISV id, and torn down.
 */
public interface IoTAPI {
    void initialize(Context context, String isvId);

    void finallize();
}
