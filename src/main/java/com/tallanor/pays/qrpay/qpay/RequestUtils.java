/*
 * Runs the QPay invoice flow through one shared Retrofit client. Every request passes an
 * interceptor that attaches a Bearer token, fetching a new one with Basic credentials when none is
 * stored or the server answers 401. getQrCode creates an invoice, posts its QR text to the handler
 * and starts a QueryStateThread that polls for payment. cancelPay shortens that polling and refund
 * reverses the recorded payment. The handler, invoice id and payment id are held here, so
 * cancelPay and refund act only on the most recent invoice and payment.
 */
package com.tallanor.pays.qrpay.qpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestUtils {
    private static final String TAG = RequestUtils.class.getName();
    private final RequestInterface retrofit;

    private static RequestUtils requestUtils;

    /**
     * Static and set only when the first instance is built; handlers passed to later getInstance
     * calls are ignored.
     */
    private static Handler postHandler;

    /**
     * Polling threads keyed by invoice id; entries are removed only by cancelPay.
     */
    private HashMap<String, QueryStateThread> queryThreadMap = new HashMap<>();

    /**
     * Id of the latest invoice from getQrCode; each new invoice overwrites it, so cancelPay
     * reaches only that one.
     */
    private String invoiceId;

    /**
     * The payment of the latest paid invoice, which payment/refund takes.
     */
    private String paymentId = "";

    void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    private RequestUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                Request mRequest = requestBuilder.build();
                //return original request when set explicit header
                if (mRequest.headers().toString().contains("Basic")) {
                    // The token request carries its own Basic header. Passing it through untouched
                    // keeps getToken from re-entering this interceptor to get a Bearer token.
                    return chain.proceed(request);
                }
                String tokenFromSP = TcnShareUseData.getInstance().getQPayAccessToken();
                Log.d(TAG, "intercept: getTokenFromSP->" + (TextUtils.isEmpty(tokenFromSP) ? "empty" : "present"));
                //if has no accessToken from sp, let's request online
                if (TextUtils.isEmpty(tokenFromSP)) {
                    // getToken makes a synchronous call on this OkHttp thread and returns an empty
                    // token if it fails.
                    tokenFromSP = getToken();
                }

                Request newRequest = request.newBuilder().header("Authorization", "Bearer " + tokenFromSP).build();
                Response response = chain.proceed(newRequest);
                Log.d(TAG, "intercept: response->" + response.toString());
                // A 401 means the stored token is no longer accepted. The first response is closed
                // to free its connection, a fresh token is fetched and the request is retried
                // once. The retry's response is returned whatever its code.
                if (response.code() == 401) {
                    Log.d(TAG, "intercept: token overdue");
                    response.close();
                    String realToken = getToken();//get real Token
                    Request realTokenRequest = request.newBuilder().header("Authorization", "Bearer " + realToken).build();
                    return chain.proceed(realTokenRequest);
                }
                return response;
            }
        });
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(QPayConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class);

    }

    public static RequestUtils getInstance(Handler handler) {

        // The handler is captured only while the instance is created; once requestUtils exists,
        // the argument is ignored.
        if (requestUtils == null) {
            synchronized (RequestUtils.class) {
                postHandler = handler;
                requestUtils = new RequestUtils();

            }
        }
        return requestUtils;
    }


    /**
     * 1. get accessToken
     */
    public String getToken() {
        String token = QPayConstants.USERNAME + ":" + QPayConstants.PASSWORD;
        // NO_WRAP stops Base64 from inserting line breaks, which a header value can't contain.
        String processedToken = "Basic " + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        Call<TokenBean> call = retrofit.getToken(processedToken);
        try {
            Log.d(TAG, "getToken");
            // Blocking call, so it must run off the main thread, as it does from the interceptor's
            // OkHttp thread.
            retrofit2.Response<TokenBean> response = call.execute();

            TokenBean bean = response.body();
            // Retrofit gives no body for a non-2xx reply, so a failed login yields an empty token
            // rather than an exception.
            if (bean == null) {
                return "";
            }
            String access_token = bean.getAccess_token();

            //put access_token to sp
            TcnShareUseData.getInstance().setQPayAccessToken(access_token);
            Log.d(TAG, "getToken: save AccessToken to sp");
            return access_token;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 2. get qr_code from server
     */
    public void getQrCode(String amount, int slotNo) {

        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InvoiceRequestBean invoiceRequestBean = new InvoiceRequestBean();
                // Fixed invoice fields: only the amount changes per call, and callback_url stays
                // unset.
                invoiceRequestBean.setInvoice_code("TEST_INVOICE");
                invoiceRequestBean.setSender_invoice_no("12345");
                invoiceRequestBean.setInvoice_receiver_code("terminal");
                invoiceRequestBean.setInvoice_description("test");
                invoiceRequestBean.setAmount(amount);
                Call<InvoiceBean> call = retrofit.getInvoice(invoiceRequestBean);
                call.enqueue(new Callback<InvoiceBean>() {
                    @Override
                    public void onResponse(Call<InvoiceBean> call, retrofit2.Response<InvoiceBean> response) {
                        if (response.code() == 200) {
                            // on start payment query payment status
                            Log.d(TAG, "getQrCode response:" + response.body().toString());
                            // Code 51 carries qr_text, and code 52 reports errors; both set arg2
                            // to 501.
                            Message msg = postHandler.obtainMessage();
                            msg.what = 51;
                            msg.obj = response.body().getQr_text();
                            msg.arg2 = 501;
                            postHandler.sendMessage(msg);

                            // Overwrites the previous invoice id, so an older polling thread stays
                            // in the map but cancelPay can no longer reach it.
                            invoiceId = response.body().getInvoice_id();
                            CheckRequestBean checkRequestBean = new CheckRequestBean();
                            checkRequestBean.setObject_type("INVOICE");
                            checkRequestBean.setObject_id(invoiceId);
                            CheckRequestBean.OffsetBean offsetBean = new CheckRequestBean.OffsetBean();
                            offsetBean.setPage_number(1);
                            // Asks for one page of up to 100 rows; QueryStateThread reads only the
                            // first row.
                            offsetBean.setPage_limit(100);
                            checkRequestBean.setOffset(offsetBean);

                            QueryStateThread checkThread = new QueryStateThread(postHandler, retrofit, checkRequestBean, slotNo);
                            queryThreadMap.put(invoiceId, checkThread);
                            // Submitted as a Runnable, so run() executes on an executor worker and
                            // the Thread object itself is never started.
                            ExecutorManager.getInstance().execute(checkThread);
                        } else {
                            Message statusM = postHandler.obtainMessage();
                            statusM.what = 52;
                            statusM.obj = response.message();
                            statusM.arg2 = 501;
                            postHandler.sendMessage(statusM);
                        }
                    }

                    @Override
                    public void onFailure(Call<InvoiceBean> call, Throwable t) {
                        Log.d(TAG, "getQrCode onFailure:" + t.getMessage());
                        // Network failures and non-200 replies both reach the handler as what 52
                        // carrying the message text.
                        Message qrCodeMsg = postHandler.obtainMessage();
                        qrCodeMsg.what = 52;
                        qrCodeMsg.obj = t.getMessage();
                        qrCodeMsg.arg2 = 501;
                        postHandler.sendMessage(qrCodeMsg);
                    }
                });
            }
        });


    }

    /**
     * when cancel delay payment will call this
     */
    public void cancelPay() {
        // Returns when no invoice is pending, for example before getQrCode succeeds or after an
        // earlier cancel cleared the id.
        if (queryThreadMap == null || TextUtils.isEmpty(invoiceId))
            return;
        QueryStateThread thread = queryThreadMap.get(invoiceId);
        if (thread != null) {
            // Worked case: with queryCount set to 48, checks still run at 48, 49 and 50, so up to
            // three more requests go out before the thread stops and deletes the invoice.
            thread.setQueryCount(48);//leaves only a few queries before the thread stops
            // Removing the entry and clearing invoiceId make a second cancelPay return early.
            queryThreadMap.remove(invoiceId);
            invoiceId = "";
        }

    }

    public void refund() {
        // The payment of the latest paid invoice is used as the path id. The result is only logged
        // and never sent to the handler.
        retrofit.refund(paymentId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                Log.d(TAG, "refund onResponse code:" + response.code() + " message:" + response.message());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(TAG, "refund onFailure:" + t.getMessage());
            }
        });
    }


}
