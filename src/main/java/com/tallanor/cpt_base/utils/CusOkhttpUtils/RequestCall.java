/*
 * Sends one prepared request on the client that OkHttpUtils shares and hands the outcome to a
 * Callback through that class's delivery Handler. Parsing runs on OkHttp's worker thread, and only
 * its result is posted across. sendError is the one route to onError, used for transport failures,
 * non-2xx codes and exceptions thrown while parsing.
 */
package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute sends it asynchronously on OkHttpUtils' client: a failed call, an HTTP
 * status outside 2xx or a body that parseNetworkResponse rejects ends in onError, anything else
 * in onResponse, both on the main looper.
 */
public class RequestCall {
    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // Every callback method receives this same id, 0.
        final int id = 0;
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendError(delivery, callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(delivery, callback, call,
                                new IOException("request failed, response code: " + response.code()), id);
                        return;
                    }
                    // Runs on the worker thread before the response is closed, so the callback
                    // must read everything it needs from the body here.
                    final T result = callback.parseNetworkResponse(response, id);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    // Catches an exception from parseNetworkResponse and reports it through
                    // onError, so it doesn't escape on the worker thread.
                    sendError(delivery, callback, call, e, id);
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a non-2xx code.
                    response.close();
                }
            }
        });
    }

    private static void sendError(Handler delivery, final Callback<?> callback, final Call call, final Exception e, final int id) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
