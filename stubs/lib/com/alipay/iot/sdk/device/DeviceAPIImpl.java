package com.alipay.iot.sdk.device;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * The device's serial number is the platform's; its status is 1 once the SDK was set up and 0
 * before. No message of the tree carries the service's device id or apdid token, so they are not
 * known here and read as null (PaymentAPIImpl sends them as empty).
 */
public class DeviceAPIImpl implements DeviceAPI {
    private boolean initialized;

    @Override
    public void initialize(Context context, String isvId) {
        initialized = true;
    }

    @Override
    public void finallize() {
        initialized = false;
    }

    @Override
    public String getDeviceSn() {
        return Build.SERIAL;
    }

    @Override
    public int getDeviceStatus() {
        return initialized ? 1 : 0;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getApdidToken() {
        return null;
    }
}
