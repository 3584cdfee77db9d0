/*
 * Declares the QPay REST calls that Retrofit implements against QPayConstants.BASE_URL; because
 * the paths are relative, that base URL must end with a slash. Only getToken sets Authorization
 * itself, and the interceptor in RequestUtils adds a Bearer token to the others.
 */
package com.tallanor.pays.qrpay.qpay;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RequestInterface {

    @POST("auth/token")
    Call<TokenBean> getToken(@Header("Authorization") String token);

    @POST("invoice")
    Call<InvoiceBean> getInvoice(@Body InvoiceRequestBean bean);

    @POST("payment/check")
    Call<CheckBean> getCheckPaymentState(@Body CheckRequestBean checkBean);

    @DELETE("invoice/{invoiceId}")
    Call<Void> cancel(@Path("invoiceId")String invoiceId);

    @DELETE("payment/refund/{paymentId}")
    Call<Void> refund(@Path("paymentId")String paymentId);
}
