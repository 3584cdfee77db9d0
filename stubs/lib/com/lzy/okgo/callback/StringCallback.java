// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: the callback of
// request.execute(StringCallback).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * convertResponse runs on OkHttp's worker thread for a 2xx answer; what it returns becomes
 * body() of the Response given to onSuccess. onSuccess and onError run on the main looper.
 * onError gets a non-2xx answer (its body text, code and message), a failed connection, or an
 * exception thrown by convertResponse.
 */
public abstract class StringCallback {

    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
