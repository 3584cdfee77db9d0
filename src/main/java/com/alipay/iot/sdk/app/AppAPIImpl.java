/*
 * Implements app registration by building protobuf requests and sending them by call name through
 * the shared IPC client. Each method returns the response's `rv` field. A null string argument is
 * sent as an empty string, and the extra Bundle is flattened to text first. A missing response or
 * a reflection exception leaves the result at -1. Initialization and finalization do nothing here.
 */
package com.alipay.iot.sdk.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.service.proto.RegisterApp;
import com.alipay.iot.service.proto.UnregisterApp;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public class AppAPIImpl implements AppAPI {
    private static final String TAG = "App API";

    /**
     * Builds "key=value;" for each key, in the Bundle's key iteration order. For example, a bundle
     * holding a="1" gives "a=1;". A non-String value makes `getString` return null, which is
     * appended as "null".
     */
    private String getExtraInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        Set<String> keys = bundle.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = bundle.getString(key);
            builder.append(key).append("=").append(value).append(";");
        }

        return builder.toString();
    }

    @Override
    public int registerApp(String appid, String name, String version, Bundle extra) {
        RegisterApp.XDeviceManagerRegisterAppRep reqPb;
        RegisterApp.XDeviceManagerRegisterAppResp respPb = null;
        // -1 is the result reported whenever no response is received.
        int ret = -1;
        String extraInfo = getExtraInfo(extra);

        reqPb = RegisterApp.XDeviceManagerRegisterAppRep.newBuilder()
                .setAppid(appid == null ? "" : appid)
                .setName(name == null ? "" : name)
                .setVersion(version == null ? "" : version)
                .setExtra(extraInfo == null ? "" : extraInfo)
                .build();

        try {
            // The call name string selects the service-side handler, and the response class tells
            // the IPC layer which message type to parse.
            respPb = (RegisterApp.XDeviceManagerRegisterAppResp) APIManager.getInstance()
                    .getIpcClientAPI().IpcCallWithPb("xdevice_manager_register_app",
                            reqPb, RegisterApp.XDeviceManagerRegisterAppResp.class);

            if (respPb != null) {
                Log.d(TAG, respPb.toString());
                ret = respPb.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int unregisterApp(String appid) {

        UnregisterApp.XDeviceManagerUnRegisterAppRep reqPb;
        UnregisterApp.XDeviceManagerUnRegisterAppResp respPb = null;
        int ret = -1;

        reqPb = UnregisterApp.XDeviceManagerUnRegisterAppRep.newBuilder()
                .setAppid(appid == null ? "" : appid)
                .build();

        try {
            respPb = (UnregisterApp.XDeviceManagerUnRegisterAppResp) APIManager.getInstance()
                    .getIpcClientAPI().IpcCallWithPb("xdevice_manager_unregister_app",
                            reqPb, UnregisterApp.XDeviceManagerUnRegisterAppResp.class);

            if (respPb != null) {
                Log.d(TAG, respPb.toString());
                ret = respPb.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void initialize(Context context, String isvId) {

    }

    @Override
    public void finallize() {

    }
}
