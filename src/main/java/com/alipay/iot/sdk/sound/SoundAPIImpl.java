package com.alipay.iot.sdk.sound;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.service.proto.SoundPb;

import java.lang.reflect.InvocationTargetException;

/**
 * Starts a sound bank fetch over IPC, then polls its status on the main looper until it reaches a
 * final state.
 */
public class SoundAPIImpl implements SoundAPI {

    private static final String TAG = "SoundAPIImpl";
    /**
     * Poll interval in milliseconds.
     */
    static long CHECK_INTERVAL = 100;
    Handler handler;
    String appId;
    String bankName;
    FetchSoundBankCallback callback;
    /**
     * One poll. The blocking IPC runs on a new thread, and the result is handled back on the main
     * thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cleared at the start of the first poll, so a new fetchSoundBank is accepted while
            // polling continues.
            isFetching = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // appId and bankName are read at poll time, so they reflect the latest
                        // fetchSoundBank call.
                        SoundPb.FetchSoundBankStatusReq req = SoundPb.FetchSoundBankStatusReq.newBuilder().setAppId(appId).setBankName(bankName).build();
                        final SoundPb.FetchSoundBankStatusRsp rsp = (SoundPb.FetchSoundBankStatusRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcFetchSoundBankStatus", req, SoundPb.FetchSoundBankStatusRsp.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rsp != null) {
                                    int status = rsp.getStatus();
                                    Log.i(TAG, "The rpcFetchSoundBankStatus rsp is : " + status);
                                    // Status 0 finishes with a bank and 2 schedules another poll.
                                    // Status 1, any other value and a missing reply finish with
                                    // null.
                                    if (status == 0) {
                                        if (callback != null) {
                                            callback.Finished(new SoundBankImpl(appId, bankName));
                                        }
                                    } else if (status == 1) {
                                        if (callback != null) {
                                            callback.Finished(null);
                                        }
                                    } else if (status == 2) {
                                        handler.postDelayed(runnable, CHECK_INTERVAL);
                                    } else {
                                        if (callback != null) {
                                            callback.Finished(null);
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "rpcFetchSoundBankStatus output message is null");
                                    if (callback != null) {
                                        callback.Finished(null);
                                    }
                                }
                            }
                        });

                    } catch (NoSuchMethodException e) {
                        // On these exceptions nothing is posted, so the callback is not called for
                        // this poll.
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };
    /**
     * Set when a fetch starts and cleared by the first poll.
     */
    boolean isFetching = false;

    public SoundAPIImpl() {
        // Polling and callbacks run on the main thread, whatever thread the caller is on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initialize(Context context, String param) {

    }

    @Override
    public void finallize() {
    }

    @Override
    public boolean fetchSoundBank(String appId, String bankName, FetchSoundBankCallback callback) {
        // These fields are overwritten even if the call is rejected below, so a pending poll
        // reports to the newest callback and names.
        this.callback = callback;
        this.appId = appId;
        this.bankName = bankName;
        if (isFetching) {
            Log.w(TAG, "Last fetching is not finished.");
            return false;
        }
        SoundPb.FetchSoundBankReq req = SoundPb.FetchSoundBankReq.newBuilder().setAppId(appId).setBankName(bankName).build();
        try {
            // Any non-null reply starts polling. getStartFetchOk is only logged.
            SoundPb.FetchSoundBankRsp rsp = (SoundPb.FetchSoundBankRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcFetchSoundBank", req, SoundPb.FetchSoundBankRsp.class);
            if (rsp != null) {
                Log.i(TAG, "The FetchSoundBank rsp is : " + rsp.getStartFetchOk());
                isFetching = true;
                // The first status check comes one interval later.
                handler.postDelayed(runnable, CHECK_INTERVAL);
                return true;
            } else {
                Log.e(TAG, "The output message is null");
                return false;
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

}
