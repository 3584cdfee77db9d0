/*
 * Parses each network response by reading its entire body into one string, which becomes the
 * callback's result.
 */
package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
