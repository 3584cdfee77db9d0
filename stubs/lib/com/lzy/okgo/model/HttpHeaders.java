// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: request headers
// that callers fill with put and hand to a request's headers(HttpHeaders).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    /** Sets the header, replacing an earlier value under the same name. */
    public void put(String key, String value) {
        headers.put(key, value);
    }

    public Set<Map.Entry<String, String>> entrySet() {
        return headers.entrySet();
    }
}
