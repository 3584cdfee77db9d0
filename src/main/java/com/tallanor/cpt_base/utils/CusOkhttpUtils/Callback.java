package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request made through OkHttpUtils. parseNetworkResponse runs on OkHttp's thread and
 * turns the body into T; onResponse and onError are called on the main looper.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
