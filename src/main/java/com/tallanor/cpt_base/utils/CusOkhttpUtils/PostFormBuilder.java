/*
 * Collects a URL and form fields through chained calls, then build turns them into an OkHttp POST
 * wrapped in a RequestCall; set url and every field before build, since later calls don't change a
 * request already built.
 */
package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST with a url-encoded form body, fields in the order they were added.
 */
public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        // A repeated key replaces the earlier value but keeps its first position in the body.
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
