// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves. Written from the
// callers in src/main/java; the requests go over OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/** Entry point: OkGo.<String>post(url) / OkGo.<String>get(url) start a request to chain. */
public final class OkGo {

    private OkGo() {
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
