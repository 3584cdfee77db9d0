/*
 * Declares app registration and unregistration calls, each returning an int result code.
 */
package com.alipay.iot.sdk.app;

import android.os.Bundle;

import com.alipay.iot.sdk.IoTAPI;

public interface AppAPI extends IoTAPI {
    int registerApp(String appid, String name, String version, Bundle extra);

    int unregisterApp(String appid);

}
