/*
 * Fetches creations for a display event from another process over IPC. getCreationOfEvent first
 * asks the service to start a request. It then polls with the returned request id, sleeping for
 * doubling intervals between polls, and returns null if no creation arrives.
 * getDefaultCreationOfEvent makes one direct call instead. Each IPC helper builds a protobuf
 * request from the event's name and turns the three reflective exceptions from the call into a
 * null result.
 */
package com.alipay.iot.sdk.content.creation;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.content.api.DisplayEvent;
import com.alipay.iot.sdk.ipc.IpcClientAPI;
import com.alipay.iot.service.proto.IoTContentIPC;
import com.alipay.iot.service.proto.IoTContentMeta;

import java.lang.reflect.InvocationTargetException;

class NativeCreationManager implements ICreationManager {

    /**
     * Upper bound, in milliseconds, on a single sleep in the polling loop. Delays start at 200 and
     * double, so polls happen after waits of 200, 400, 800 and 1600 ms, and the loop stops once
     * the delay reaches 3200. That gives at most four polls and about 3 seconds of total sleep.
     */
    private static final int GET_CREATION_MAX_MILLIS = 2000;

    @Override
    public IoTContentMeta.CreationProto getCreationOfEvent(DisplayEvent event) {
        // A null response means the request could not be sent, and the method returns null without
        // polling.
        IoTContentIPC.RspRequestCreation rspRequestCreation = requestCreationFromIPC(event);
        if(rspRequestCreation != null) {
            // request creation success
            int i = 200;
            while(i <= GET_CREATION_MAX_MILLIS) {
                // 渐远重试
                try {
                    // sleep
                    Thread.sleep(i);

                    // query creation
                    IoTContentIPC.RspGetCreation rspGetCreation = getCreationFromIPC(event, rspRequestCreation.getReqId());
                    // A null response or one without a creation is treated as not ready yet, and
                    // the loop moves on to the next, longer wait.
                    if(rspGetCreation != null && rspGetCreation.hasCreation()) {
                        // get creation success
                        return rspGetCreation.getCreation();
                    }
                    // get creation fail, continue to retry
                    i *= 2;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that sleep cleared, so callers can still see it;
                    // the loop ends and null is returned.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public IoTContentMeta.CreationProto getDefaultCreationOfEvent(DisplayEvent event) {
        // One call with no polling; any non-null response is returned as its creation field.
        IoTContentIPC.RspGetCreation rspRequestCreation = getDefaultCreationFromIPC(event);
        if(rspRequestCreation != null) {
            // get default creation success
            return rspRequestCreation.getCreation();
        }
        return null;
    }

    private IoTContentIPC.RspRequestCreation requestCreationFromIPC(DisplayEvent displayEvent) {
        IpcClientAPI client = APIManager.getInstance().getIpcClientAPI();
        IoTContentIPC.ReqRequestCreation reqRequestCreation = IoTContentIPC.ReqRequestCreation.newBuilder()
                .setEvent(displayEvent.name())
                .build();
        try {
            // The name string selects the service-side handler, and the response is cast to the
            // class passed in.
            return (IoTContentIPC.RspRequestCreation) client.IpcCallWithPb("request_creation_by_event",
                    reqRequestCreation, IoTContentIPC.RspRequestCreation.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three caught exceptions; any other exception propagates to
        // the caller.
        return null;
    }

    private IoTContentIPC.RspGetCreation getCreationFromIPC(DisplayEvent displayEvent, long reqId) {
        IpcClientAPI client = APIManager.getInstance().getIpcClientAPI();
        IoTContentIPC.ReqGetCreation reqGetCreation = IoTContentIPC.ReqGetCreation.newBuilder()
                .setEvent(displayEvent.name())
                .setReqId(reqId)
                .build();
        try {
            return (IoTContentIPC.RspGetCreation) client.IpcCallWithPb("get_creation_by_event", reqGetCreation,
                    IoTContentIPC.RspGetCreation.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private IoTContentIPC.RspGetCreation getDefaultCreationFromIPC(DisplayEvent displayEvent) {
        IpcClientAPI client = APIManager.getInstance().getIpcClientAPI();
        // Unlike the polling query, no request id is set, so only the event name identifies what
        // is wanted.
        IoTContentIPC.ReqGetCreation reqGetCreation = IoTContentIPC.ReqGetCreation.newBuilder()
                .setEvent(displayEvent.name())
                .build();
        try {
            return (IoTContentIPC.RspGetCreation) client.IpcCallWithPb("get_default_creation_by_event",
                    reqGetCreation, IoTContentIPC.RspGetCreation.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
