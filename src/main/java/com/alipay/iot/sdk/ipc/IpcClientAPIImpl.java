/*
 * Runs a synchronous call to a named service through a native method, carrying protobuf messages
 * as bytes in both directions. The response is rebuilt through the response class's static
 * parseFrom(byte[]), which is found by reflection.
 */
package com.alipay.iot.sdk.ipc;

import android.content.Context;

import com.google.protobuf.GeneratedMessageLite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IpcClientAPIImpl implements IpcClientAPI {
    private static final String TAG = "IpcClientAPIImpl";

    @Override
    public GeneratedMessageLite IpcCallWithPb(String serviceName, GeneratedMessageLite requestPb,
                                              Class<? extends GeneratedMessageLite> responsePbClz)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {


        // A null request is passed to the native call as a null byte array.
        byte[] in = null;
        if (requestPb != null) {
            in = requestPb.toByteArray();
        }

        byte[] out = nativeRpcCall(serviceName, in);

        GeneratedMessageLite outPb = null;
        // A null native result gives null, and reflection exceptions reach the caller.
        if (out != null) {
            Method m = responsePbClz.getMethod("parseFrom", byte[].class);
            outPb = (GeneratedMessageLite) m.invoke(responsePbClz, out);
        }

        return outPb;
    }

    @Override
    public void initialize(Context context, String param) {
    }

    @Override
    public void finallize() {
    }

    private native byte[] nativeRpcCall(String serviceName, byte[] requstType);
}
