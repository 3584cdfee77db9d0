/*
 * Starts a sound-bank fetch over IPC, then polls its status until it settles and reports the
 * result once to a callback on the main thread. fetchSoundBank makes the start call on the
 * caller's thread and, if accepted, schedules the polling runnable on a main-looper Handler. Each
 * poll makes its blocking status call on a new thread and posts the outcome back. The volatile
 * appId, bankName, callback and isFetching fields are shared across those threads, and isFetching
 * allows only one fetch at a time.
 */
package com.alipay.iot.sdk.sound;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.service.proto.SoundPb;

import java.lang.reflect.InvocationTargetException;

public class SoundAPIImpl implements SoundAPI {

    private static final String TAG = "SoundAPIImpl";
    /**
     * Delay in milliseconds before the first poll and between polls while the status stays 2.
     */
    static long CHECK_INTERVAL = 100;
    /**
     * Bound to the main looper, so polls are scheduled and callbacks run on the main thread.
     */
    Handler handler;
    volatile String appId;
    volatile String bankName;
    volatile FetchSoundBankCallback callback;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Captured once per poll, so the request and the result use one consistent fetch.
            final String pollAppId = appId;
            final String pollBankName = bankName;
            final FetchSoundBankCallback pollCallback = callback;
            // The status call blocks, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SoundPb.FetchSoundBankStatusReq req = SoundPb.FetchSoundBankStatusReq.newBuilder().setAppId(pollAppId).setBankName(pollBankName).build();
                        final SoundPb.FetchSoundBankStatusRsp rsp = (SoundPb.FetchSoundBankStatusRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcFetchSoundBankStatus", req, SoundPb.FetchSoundBankStatusRsp.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any final state ends the fetch, so a new fetchSoundBank is
                                // accepted.
                                if (rsp == null || rsp.getStatus() != 2) {
                                    isFetching = false;
                                }
                                // Status 0 gives a SoundBankImpl for the captured names. Status 2
                                // reposts this runnable for another poll, with isFetching still
                                // set. Status 1, any other value or a null response finish with
                                // null.
                                if (rsp != null) {
                                    int status = rsp.getStatus();
                                    Log.i(TAG, "The rpcFetchSoundBankStatus rsp is : " + status);
                                    if (status == 0) {
                                        if (pollCallback != null) {
                                            pollCallback.Finished(new SoundBankImpl(pollAppId, pollBankName));
                                        }
                                    } else if (status == 1) {
                                        if (pollCallback != null) {
                                            pollCallback.Finished(null);
                                        }
                                    } else if (status == 2) {
                                        // The reposted runnable reads the fields again; they
                                        // cannot change meanwhile, because fetchSoundBank refuses
                                        // new calls while isFetching is set.
                                        handler.postDelayed(runnable, CHECK_INTERVAL);
                                    } else {
                                        if (pollCallback != null) {
                                            pollCallback.Finished(null);
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "rpcFetchSoundBankStatus output message is null");
                                    if (pollCallback != null) {
                                        pollCallback.Finished(null);
                                    }
                                }
                            }
                        });

                    } catch (NoSuchMethodException e) {
                        // On these exceptions the fetch ends and the callback finishes with null.
                        e.printStackTrace();
                        postFailure(pollCallback);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        postFailure(pollCallback);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        postFailure(pollCallback);
                    }
                }
            }).start();
        }
    };
    /**
     * Set when a fetch starts and cleared when it reaches a final state.
     */
    volatile boolean isFetching = false;

    public SoundAPIImpl() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initialize(Context context, String param) {

    }

    @Override
    public void finallize() {
    }

    /**
     * Runs on the main thread like the normal result path, so isFetching is cleared and the
     * callback is invoked on that thread.
     */
    private void postFailure(final FetchSoundBankCallback cb) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isFetching = false;
                if (cb != null) {
                    cb.Finished(null);
                }
            }
        });
    }

    @Override
    public boolean fetchSoundBank(String appId, String bankName, FetchSoundBankCallback callback) {
        // A second call while polling returns false and leaves the current callback in place.
        if (isFetching) {
            Log.w(TAG, "Last fetching is not finished.");
            return false;
        }
        // Set only once the call is accepted, so a pending poll keeps its own callback and names.
        this.callback = callback;
        this.appId = appId;
        this.bankName = bankName;
        SoundPb.FetchSoundBankReq req = SoundPb.FetchSoundBankReq.newBuilder().setAppId(appId).setBankName(bankName).build();
        try {
            // The start call runs synchronously on the caller's thread; the checked reflection
            // exceptions end in false, and other exceptions reach the caller.
            SoundPb.FetchSoundBankRsp rsp = (SoundPb.FetchSoundBankRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("rpcFetchSoundBank", req, SoundPb.FetchSoundBankRsp.class);
            // Any non-null response starts polling, because getStartFetchOk is only logged. A null
            // response returns false without setting isFetching.
            if (rsp != null) {
                Log.i(TAG, "The FetchSoundBank rsp is : " + rsp.getStartFetchOk());
                isFetching = true;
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
