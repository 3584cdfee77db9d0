/*
 * Wraps one sound bank, named by an app id and a bank name, and forwards each operation to the
 * sound service over the IPC client, sending both names in every request. SoundAPIImpl creates
 * instances once a fetch reports status 0. Every method is synchronous and blocks on its call.
 * Failures are logged and turned into a default result (null, 0, false or nothing) instead of
 * being thrown, except for exceptions the catch clauses do not cover.
 */
package com.alipay.iot.sdk.sound;

import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.service.proto.SoundPb;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class SoundBankImpl implements SoundBank {

    private static final String TAG = "SoundBankImpl";
    private String appId;
    private String name;

    public SoundBankImpl(String appId, String name) {
        // Both names are stored once and reused in every request; the bank keeps no other state
        // between calls.
        this.appId = appId;
        this.name = name;
    }

    @Override
    public List<String> getEventList() {
        try {
            // Unlike in the other methods, the request is built inside the try, and the last catch
            // takes any Exception, so any failure here, including one while building the request,
            // ends in null.
            SoundPb.GetEventListReq req = SoundPb.GetEventListReq.newBuilder().setAppId(appId).setBankName(name).build();
            SoundPb.GetEventListRsp rsp = (SoundPb.GetEventListRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcGetEventList", req, SoundPb.GetEventListRsp.class);
            if (rsp != null) {
                Log.d(TAG, rsp.toString());

                return rsp.getEventListList();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means either a null response or a failure, and callers cannot tell the two apart.
        return null;
    }

    @Override
    public int getEventParamNumber(String eventId) {
        // The request is built before the try, so an exception from building it reaches the
        // caller.
        SoundPb.GetEventParamNumberReq req = SoundPb.GetEventParamNumberReq.newBuilder().setAppId(appId).setBankName(name).setEventId(eventId).build();
        try {
            SoundPb.GetEventParamNumberRsp rsp = (SoundPb.GetEventParamNumberRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcGetEventParamNumber", req, SoundPb.GetEventParamNumberRsp.class);
            // 0 is both a real count and the value returned for a null response or a caught
            // exception.
            int num = 0;
            if (rsp != null) {
                num = rsp.getNum();
                Log.i(TAG, "The event param num is : " + rsp.getNum());
            } else {
                Log.e(TAG, "The output message is null");
            }
            return num;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean play(String eventId) {
        SoundPb.PlayReq req = SoundPb.PlayReq.newBuilder().setAppId(appId).setBankName(name).setEventId(eventId).build();
        try {
            SoundPb.PlayRsp rsp = (SoundPb.PlayRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcPlay", req, SoundPb.PlayRsp.class);
            if (rsp != null) {
                Log.i(TAG, "The Play rsp is : " + rsp.getStartPlayOk());
                // True only when the service reports that playback started.
                return rsp.getStartPlayOk();
            } else {
                Log.e(TAG, "The output message is null");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean play(String eventId, String param) {
        // Works like play(eventId) but goes to rpcPlayWithParam with an extra param string; the
        // reply is still read as a PlayRsp.
        SoundPb.PlayWithParamReq req = SoundPb.PlayWithParamReq.newBuilder().setAppId(appId).setBankName(name).setEventId(eventId).setParam(param).build();
        try {
            SoundPb.PlayRsp rsp = (SoundPb.PlayRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcPlayWithParam", req, SoundPb.PlayRsp.class);

            if (rsp != null) {
                Log.i(TAG, "The Play rsp is : " + rsp.getStartPlayOk());
                return rsp.getStartPlayOk();
            } else {
                Log.e(TAG, "The output message is null");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void stop() {
        // The stop result is only logged, and no outcome reaches the caller.
        SoundPb.StopReq req = SoundPb.StopReq.newBuilder().setAppId(appId).setBankName(name).build();
        try {
            SoundPb.StopRsp rsp =
                    (SoundPb.StopRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcStop", req, SoundPb.StopRsp.class);
            if (rsp != null) {
                Log.i(TAG, "The Stop rsp is : " + rsp.getStartStopOk());
            } else {
                Log.e(TAG, "The output message is null");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
