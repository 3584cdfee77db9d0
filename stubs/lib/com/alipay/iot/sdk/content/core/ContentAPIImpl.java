package com.alipay.iot.sdk.content.core;

import android.content.Context;

import com.alipay.iot.sdk.content.api.ContentAPI;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * Nothing to set up: the content managers talk to the service over IPC on each call.
 */
public class ContentAPIImpl implements ContentAPI {
    @Override
    public void initialize(Context context, String isvId) {
    }

    @Override
    public void finallize() {
    }
}
