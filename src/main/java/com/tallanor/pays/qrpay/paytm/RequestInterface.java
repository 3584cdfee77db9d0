/*
 * Retrofit service for the Paytm server, with paths resolved against the Retrofit base URL.
 * createQRCode posts its bean as the body, checkStatus and cancle post order_id as a URL query,
 * and refund posts form fields and ignores the reply body.
 */
package com.tallanor.pays.qrpay.paytm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RequestInterface {

    @POST("qrcode.php")
    Call<QRCodeBean> createQRCode(@Body QRCodeBodyBean qrCodeBodyBean);

    @POST("paystatus.php")
    Call<StatusBean> checkStatus(@Query("order_id") String orderID);

    @POST("cancle.php")
    Call<StatusBean> cancle(@Query("order_id") String orderID);

    @FormUrlEncoded
    @POST("refund.php")
    Call<Void> refund(@Field("order_id") String orderId, @Field("txn_id") String txnID, @Field("refund_amount") String refundAmount);


}
