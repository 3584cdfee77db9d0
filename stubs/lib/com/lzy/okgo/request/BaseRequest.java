// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: what GET and POST
// requests share. Calls go through OkHttp 3; callbacks are delivered on the main looper.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** T is the body type named by the caller (String here); R is the request's own type, for chaining. */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** GET: params go into the query; POST: into a form body unless a body was set. */
    protected abstract Request build(Request.Builder builder);

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
            headers.put(header.getKey(), header.getValue());
        }
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    private Request request() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return build(builder);
    }

    /** Sends the request on the calling thread; the caller reads and closes the answer. */
    public okhttp3.Response execute() throws IOException {
        return CLIENT.newCall(request()).execute();
    }

    /** Sends the request in the background; callback.onSuccess or onError follows on the main looper. */
    public void execute(final StringCallback callback) {
        CLIENT.newCall(request()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(callback, new Response<String>(null, -1, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        onError(callback, new Response<>(raw.body().string(), raw.code(), raw.message(),
                                new IOException("HTTP " + raw.code() + " " + raw.message())));
                        return;
                    }
                    final Response<String> response;
                    try {
                        response = new Response<>(callback.convertResponse(raw), raw.code(), raw.message(), null);
                    } catch (Throwable t) {
                        onError(callback, new Response<String>(null, raw.code(), raw.message(), t));
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (IOException e) {
                    onError(callback, new Response<String>(null, raw.code(), raw.message(), e));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private static void onError(final StringCallback callback, final Response<String> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
            }
        });
    }
}
