/*
 * Runs one face-payment session on a full-screen window. The flow is: camera preview and face
 * match through the WxPayFace SDK, an optional phone-number step, a backend lookup of the payer
 * under urlpath, a face-pay credential, and a charge. The paid slot is then handed to the shared
 * WXFaceOffLineHttpRequest instance for shipping. SDK callbacks, OkGo and OkHttp callbacks and
 * thread-pool work never touch views directly; they send numbered messages to the main-thread
 * handler, which switches screens, shows dialogs and runs countdowns. Three countdowns share one
 * counter, timeScond_T, and the code removes one before it starts the next. Payment first tries a
 * balance endpoint; a non-zero errcode or a network error falls back to a cart or single-item
 * endpoint.
 */
package com.tallanor.pays.face.wx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.manager.ThreadPoolManager;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.bean.OrderBean;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 人脸支付
 */
public class WxFaceOfflineActivity extends Activity{

    private static final String TAG = "WxFaceOfflineActivity";
    /**
     * Handler message codes. 2021, 2022 and 2024 are countdowns that re-post themselves every
     * second while timeScond_T stays above zero. 2023 is not a timer: finishFaceVerify sends it to
     * show the recognition-failure dialog with the SDK's return_msg.
     */
    public static final int COUNT_DOWN_OFF_LINE_BACK = 2021;//人脸识别超记时
    public static final int COUNT_DOWN_OFF_LINE_PAYOUT = 2022;//人脸识别出货超时
    public static final int COUNT_DOWN_OFF_PHONE = 2023;//输入手机号超时
    public static final int COUNT_DOWN_OFF_CANCEL_PAY = 2024;//人脸识别确认支付超时

    /**
     * Keys shared by getBasicParams, which builds the request map for the WxPayFace calls, and by
     * the attrs maps that logMap writes after a payment attempt.
     */
    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";

    private SurfaceView surfaceView;
    private Button pay_button;
    private Button pay_btn;
    private TextView textView;
    private TextView goods_name;
    private TextView goods_price;
    protected String errorMsg;
    /**
     * Face result set by finishFaceVerify. The pay buttons in cases 100 and 101 pass its user id
     * and out-user id to getFacePayCredential, and the four-argument httpTcnPay sends its out-user
     * id as out_user_id.
     */
    public com.tencent.wxpayface.data.UserInfo userInfo;
    /**
     * Candidate list from startVerify; it is only checked for emptiness, and an empty or missing
     * list ends the session with a recognition-failure dialog.
     */
    private List<com.tencent.wxpayface.data.UserInfo> mLastUserInfos = null;
    private AuthBean mAuthBean;
    /**
     * Order data from the intent. total_amount gives the fee in cents and the amounts sent to the
     * backend, slot_no or the item list builds the slots array, and isCar chooses which payment
     * fallback runs.
     */
    private FacePayBean mFacePayBean;
    /**
     * Backend record filled by getUserInfo; case 100 shows its name and class and checks that both
     * are non-empty before being sent.
     */
    private UserInfo mUserInfo;
    /**
     * face_token from getFacePayCredential, kept in a field so the fallback payment calls made
     * from balanceQuery's callbacks can reuse it.
     */
    private String payToken;
    /**
     * Number typed into the phone dialog; once non-empty, finishFaceVerify adds it to its request
     * as user_phone.
     */
    private String offLinePhone = "";

    /**
     * Phone-entry dialog built by handler case 200; any previous instance is torn down before a
     * new one is shown, and onDestroy dismisses the last one.
     */
    private WxFaceOfflineDialog wxFaceOfflineDialog = null;

    /**
     * Seconds counter shared by the scan, confirm-payment and payout countdowns. Each tick
     * decrements before checking, so from 10 the first tick shows 9 and the tenth tick reaches 0,
     * about nine seconds after the countdown starts.
     */
    public int timeScond_T = 10;
    private TextView app_textview;
    private TextView machine_id_textview;

    /**
     * The three screens switched by showView: face scan, user details with the pay button, and
     * payout result.
     */
    private LinearLayout wxface_pay_offline_layout, userinfo_result, pay_result;
    private TextView wxface_pau_offline_username, wxface_pau_offline_banji, wxface_pau_offline_price;


    /**
     * Organization id from the intent; getBasicParams uses it only when AuthBean carries no
     * organization id.
     */
    private String mOrganization_id = "";
    /**
     * Backend base URL from the intent; every HTTP endpoint in this class appends its path to it.
     */
    private String urlpath = "";
    /**
     * Error code passed to setErrors and carried in msg.arg2 for lookup, credential and payment
     * failures.
     */
    final int HttpFail = -4;
    /**
     * Machine id from the intent, sent as mid in the payment bodies built by balanceQuery and the
     * four-argument httpTcnPay.
     */
    private String mMacId = "";
    /**
     * Text the close button reports through setErrors. onCreate sets it to a cancel message, and
     * handler cases 1 and 2 clear it, so closing after payment has begun reports nothing.
     */
    private String error = "";
    /**
     * The single result dialog. Each case that shows one first calls deInit and dismiss on the
     * previous instance, so at most one is open.
     */
    private WxFaceOfflineResultDialog wxFaceOfflineResultDialog = null;

    /**
     * Reused by getToast so each new message replaces the previous toast's view instead of
     * building another Toast.
     */
    private Toast toast;

    /**
     * Builds an undimmed full-screen window, shows the scan screen, clips the camera preview to a
     * circle, reads the order and config extras, then starts the camera. The extras must be read
     * before setCamera, because getBasicParams dereferences mAuthBean on every SDK call.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close the session; it ends only through the close
        // label, a countdown or a result dialog.
        setFinishOnTouchOutside(false);
        View inflate = View.inflate(this, R.layout.wxface_pay_offline_activity, null);
        setContentView(inflate);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); //屏幕中央显示
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.dimAmount = 0;//背景不变暗
        window.setAttributes(attributes);

        machine_id_textview = (TextView) findViewById(R.id.machine_id_textview);
        textView = (TextView) findViewById(R.id.wxface_pau_offline_info);
        surfaceView = (SurfaceView) findViewById(R.id.wxface_pay_offline);

        app_textview = (TextView) findViewById(R.id.app_textview);
        wxface_pau_offline_username = (TextView) this.findViewById(R.id.wxface_pau_offline_username);
        wxface_pau_offline_banji = (TextView) this.findViewById(R.id.wxface_pau_offline_banji);
        wxface_pau_offline_price = (TextView) this.findViewById(R.id.wxface_pau_offline_price);
        pay_button = (Button) this.findViewById(R.id.pay_button);

        wxface_pay_offline_layout = (LinearLayout) findViewById(R.id.wxface_pay_offline_layout);
        userinfo_result = (LinearLayout) findViewById(R.id.userinfo_result);
        pay_result = (LinearLayout) findViewById(R.id.pay_result);

        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_price = (TextView) findViewById(R.id.goods_price);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        machine_id_textview.setText("机器编号：" + TcnShareUseData.getInstance().getMachineID());

        error = "取消支付";
        // Starts on the scan layout, with the user-info and payout layouts hidden.
        showView(1);
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is a circle whose diameter is the view width, centred vertically.
                // For a 400 by 600 view it spans x 0 to 400 and y 100 to 500; a view wider than it
                // is tall gives a negative top.
                outline.setOval(0,(view.getHeight() - view.getWidth() ) / 2 ,view.getWidth(),(view.getHeight() - view.getWidth() ) / 2+ view.getWidth());
            }
        });
        // Without clipping, the outline would only shape shadows; clipping makes the camera
        // preview itself render as the circle.
        surfaceView.setClipToOutline(true);

        // Both beans arrive serialized in the intent extras. AuthBean supplies every SDK parameter
        // and the merchant fields logged after payment, and FacePayBean supplies the amounts and
        // slots.
        mAuthBean = (AuthBean) getIntent().getSerializableExtra("AuthBean");
        mFacePayBean = (FacePayBean) getIntent().getSerializableExtra("FacePayBean");

        mOrganization_id = getIntent().getStringExtra("organization_id");
        urlpath = getIntent().getStringExtra("urlpath");
        mMacId = getIntent().getStringExtra("macId");

        // The camera starts only after all extras are loaded, since its parameters and every later
        // SDK call are built from mAuthBean and mOrganization_id.
        setCamera();

        if (app_textview != null) {
            // The close label is also the cancel button; while a countdown runs, setPayTime writes
            // the remaining seconds on it.
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // Only the scan countdown is removed here; finish and onDestroy's
                        // removeCallbacksAndMessages clear any other pending messages.
                        handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                    }
                    if (!TextUtils.isEmpty(error)) {
                        // The cancel is reported with HttpFail only while error is still
                        // non-empty, that is, before handler case 1 or 2 has run.
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, error);
                    }
                    // Verification is stopped before the camera, then the activity closes without
                    // waiting for either SDK reply.
                    stopVerify(mAuthBean);
                    stopCamera(mAuthBean);
                    finish();
                }
            });
        }
    }

    /**
     * 设置摄像头
     */
    public synchronized void setCamera() {
        // Binds the camera preview to surfaceView. Only a SUCCESS reply starts face verification
        // and the scan countdown; any other reply shows return_msg on the info text and leaves the
        // session open with no timer running. synchronized serialises calls on this activity.
        HashMap params = getBasicParams();
        if (surfaceView == null) return;
        WxPayFace.getInstance().setCameraPreview(surfaceView, params, new IWxPayfaceCallback() {
            @Override
            public void response(final Map map) throws RemoteException {
                // A null reply is only printed as a stack trace; nothing on screen changes and no
                // countdown starts.
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                final String return_code = (String) map.get("return_code");
                final String return_msg = (String) map.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    // Verification is requested before the countdown starts. The first
                    // COUNT_DOWN_OFF_LINE_BACK tick runs at once and takes timeScond_T from 10 to
                    // 9.
                    startVerify();
                    if (handler != null) {
                        handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_BACK);
                    }
                } else {
                    if (null != textView) {
                        // The text is set through post so it runs on the UI thread, whichever
                        // thread delivers the SDK callback.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(return_msg);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 开始识别
     */
    public void startVerify() {
        // Reports the scan action, then asks the SDK to match the face. On a SUCCESS reply it
        // stops the scan countdown, reports the match, and routes the result. An empty candidate
        // list gives a failure dialog; need_ext_verify opens the phone dialog through case 200;
        // otherwise finishFaceVerify runs at once.
        reportAction("click_face_scan");
        HashMap params = getBasicParams();
        WxPayFace.getInstance().startVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) map.get("return_code");
                final String return_msg = (String) map.get("return_msg");
                // A failed or cancelled match only shows return_msg. The scan countdown keeps
                // running and ends the session when it reaches zero.
                if (!TextUtils.equals(return_code, "SUCCESS")) {// 用户取消或者出错，显示返回信息
                    if (textView != null) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(return_msg);
                            }
                        });
                    }
                    return;
                }

                if (handler != null) {
                    // Removing the scan countdown here keeps its timeout dialog from firing during
                    // phone entry or payment, and frees timeScond_T for the confirm-payment
                    // countdown.
                    handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                }

                reportAction("recognize_success");

                Integer err_code = null;
                if (map.containsKey("err_code")) {
                    err_code = (Integer) map.get("err_code");
                }

                String verifyId = (String) map.get("face_verify_id");
                // 是否需要补充验证（输入手机号）
                Boolean needExtVerify = (Boolean) map.get("need_ext_verify");
                mLastUserInfos = (ArrayList) map.get("user_info_list");
                if (mLastUserInfos == null || mLastUserInfos.size() == 0) {// 比对返回名单为空，不再继续
                    if (handler != null) {
                        // In case 201, arg1 2 selects the recognition-failure title, and arg2 -7
                        // is the code passed to setErrors when the dialog is dismissed.
                        handler.sendMessage(handler.obtainMessage(201, 2, -7, "比对返回名单为空"));
                    }
                    return;
                }
                if (needExtVerify) {// 需要输入手机号确认
                    if (handler != null) {
                        handler.sendEmptyMessage(200);
                    }
                } else {// 验证结束，可获取userId使用
                    finishFaceVerify();
                }
            }
        });
    }

    /**
     * 结束人脸识别
     */
    public void finishFaceVerify() {
        // Completes verification, either straight after startVerify or a second time after the
        // phone dialog supplies a number. A SUCCESS reply with a user id moves on to the backend
        // lookup by out-user id. A SUCCESS reply without one gives a recognition-failure dialog,
        // and any other reply gives the 2023 failure dialog.
        Map params = getBasicParams();
        // On the second pass offLinePhone holds the typed number, so it is sent as user_phone and
        // the close label is blanked.
        if (!TextUtils.isEmpty(offLinePhone)) {
            params.put("user_phone", offLinePhone);
            if (app_textview != null) {
                app_textview.setText("");
            }
        }
        WxPayFace.getInstance().finishFaceVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(final Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {

                    if (handler != null) {
                        // Drops any still-queued 2023 message so its failure dialog does not
                        // appear after this success.
                        handler.removeMessages(COUNT_DOWN_OFF_PHONE);
                    }

                    userInfo = (com.tencent.wxpayface.data.UserInfo) map.get("user_info");
                    // Only a non-empty user id counts as identified, but the backend lookup is
                    // keyed by the out-user id.
                    if (null != userInfo && !TextUtils.isEmpty(userInfo.getUserId())) {
                        TcnVendIF.getInstance().LoggerDebug("学生信息微信返回 ： ", userInfo.toString());
                        getUserInfo(userInfo.getOutUserId());
                    } else {
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 201;
                            message.arg1 = 2;
                            message.arg2 = -7;
                            message.obj = "完成识别成功但是没有用户返回";
                            handler.sendMessage(message);
                        }
                    }

                } else {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        // 2023 is COUNT_DOWN_OFF_PHONE, used here to carry return_msg into the
                        // recognition-failure dialog rather than as a timer.
                        message.what = 2023;
                        message.obj = (String) map.get("return_msg");
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 获取学生信息
     *
     * @param string
     */
    private void getUserInfo(String string) {
        // Fetches the payer's record by out-user id with an OkGo GET and turns the reply into a
        // handler message. Code 200 with both name and class gives 100, which shows them and the
        // pay button. Code 200 with either one empty gives a payment-failure dialog. Any other
        // Code gives 101, which still lets the user pay with no name shown. A transport error
        // gives a payment-failure dialog.
        String url = urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID";
        TcnVendIF.getInstance().LoggerDebug("学生信息ID ： ", string);

        OkGo.<String>get(url)
                .params("FSTUID", string)
                .execute(new StringCallback() {
                    /**
                     * 请求成功
                     *
                     * @param response
                     */
                    @Override
                    public void onSuccess(final Response<String> response) {
                        // Parsing runs on the shared thread pool instead of in the OkGo callback;
                        // results reach the screen only through handler messages.
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // response.body 就是返回的String,根据判断进行相应的操作
                                String body = response.body();
                                TcnVendIF.getInstance().LoggerDebug("学生信息 请求 URL ： ", urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID 请求结果 ： " + body);
                                JsonParser parser = new JsonParser();  //创建JSON解析器
                                JsonObject object = parser.parse(body).getAsJsonObject();  //创建JsonObject对象
                                JsonElement status = object.get("Code");  //创建JsonElement对象
                                // Code is read with getAsString, so both a numeric 200 and the
                                // string "200" in the JSON match.
                                if (status.getAsString().equals("200")) {
                                    try {
                                        Gson gson = new Gson();
                                        // The whole body maps onto UserInfo; name and class are
                                        // both required because case 100 puts them on screen.
                                        mUserInfo = gson.fromJson(body, UserInfo.class);
                                        if (!TextUtils.isEmpty(mUserInfo.getData().getClasss())
                                                && !TextUtils.isEmpty(mUserInfo.getData().getName())) {
                                            if (handler != null) {
                                                Message message = handler.obtainMessage();
                                                message.what = 100;
                                                handler.sendMessage(message);
                                            }
                                        } else {

                                            if (handler != null) {
                                                Message message = handler.obtainMessage();
                                                message.what = 201;
                                                message.arg1 = 1;
                                                message.arg2 = HttpFail;
                                                message.obj = "获取用户信息失败";
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Parse errors here are printed and shown as a lookup failure.
                                        e.printStackTrace();
                                        if (handler != null) {
                                            handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "获取用户信息失败"));
                                        }
                                    }
                                } else {
                                    if (handler != null) {
                                        // 101 skips the name display but still shows the price and
                                        // pay button, so a failed lookup does not block payment.
                                        Message message = handler.obtainMessage();
                                        message.what = 101;
                                        handler.sendMessage(message);
                                    }
                                }

                            }
                        });
                    }

                    /**
                     * 请求失败
                     * @param response
                     */
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (handler != null) {
                            // In case 201, arg1 1 selects the payment-failure title even though
                            // this is the lookup step; the dialog text says the user info could
                            // not be fetched.
                            Message message = handler.obtainMessage();
                            message.what = 201;
                            message.arg1 = 1;
                            message.arg2 = HttpFail;
                            message.obj = "获取用户信息失败";
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * 获取用户凭证（REQUIRED）
     */
    public void getFacePayCredential(String user_id, String out_user_id) {
        // Asks the SDK for a face-pay credential for the identified user and the order total, then
        // hands a non-empty face_token to balanceQuery together with the out-user id. The pay
        // button in cases 100 and 101 calls it right after queuing message 1, which switches to
        // the user-info layout.
        Map params = getBasicParams();
        final long time = System.currentTimeMillis();
        // A null user id is left out of the request rather than put into the map as null.
        if (user_id != null)
            params.put("user_id", user_id);
        // total_fee is the total in whole cents, rounded up. "3.5" becomes 350, and "0.015"
        // becomes 1.5 and then 2. String.valueOf accepts whatever type the total has, and trim
        // removes surrounding spaces before BigDecimal parses it.
        params.put("total_fee", String.valueOf(new BigDecimal(String.valueOf(mFacePayBean.getTotal_amount()).trim()).movePointRight(2).setScale(0, RoundingMode.CEILING).intValue()));
        WxPayFace.getInstance().getFacePayCredential(params, new IWxPayfaceCallback() {

            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                // This report is sent as soon as any reply map arrives, before return_code is
                // checked.
                reportAction("get_pay_cred_success");

                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    payToken = (String) map.get("face_token");//需要将payToken传给服务端做支付
                    String verifyId = (String) map.get("face_verify_id");
                    // Only a non-empty face_token leads on to payment; other outcomes are logged
                    // and shown as a payment failure.
                    if (!TextUtils.isEmpty(payToken)) { // 凭证已获取，进行服务端支付
                        // The elapsed time runs from just before the credential request was built
                        // to this callback.
                        Log.d(TAG, "  获取凭证成功:" + (System.currentTimeMillis() - time) + "ms，可以启动扣款" + "\nverifyId:" + verifyId);
                        balanceQuery(payToken, out_user_id, mAuthBean, mFacePayBean);
                    } else {
                        Log.d(TAG, "  获取凭证成功 MSG:" + return_msg);
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "获取凭证失败:" + return_msg));
                        }
                    }
                } else {
                    Log.d(TAG, "  获取凭证失败:" + return_code + "," + return_msg);
                    if (handler != null) {
                        // Failure text is prefixed with a credential-failure label, and the dialog
                        // uses the payment-failure title with HttpFail as the reported code.
                        handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "获取凭证失败:" + return_msg));
                    }
                }
            }

        });
    }

    /**
     * 余额支付
     *
     * @param FacePayToken
     * @param out_user_id
     * @param authBean
     */
    void balanceQuery(String FacePayToken, String out_user_id, AuthBean authBean, FacePayBean facePayBean) {
        // First payment attempt: posts the credential, trade number, out-user id, machine id,
        // total and slots to the balance endpoint. errcode "0" means paid and leads straight to
        // shipping the first returned slot. A non-zero errcode or a transport error falls back to
        // httpTcnPay: the three-argument cart overload when isCar is true, the four-argument
        // overload otherwise.
        TcnVendIF.getInstance().LoggerDebug("balanceQuery学生信息ID ： ", out_user_id);
        JsonObject params = new JsonObject();
        //向自己服务器发送请求参数
        params.addProperty("auth_code", FacePayToken);
        params.addProperty("out_trade_no", authBean.getOut_trade_no());
        params.addProperty("out_user_id", out_user_id);
        params.addProperty("mid", mMacId);
        params.addProperty("total_amount", facePayBean.getTotal_amount());

        // A cart sends one entry per item, with slot and count passed through Integer.valueOf. A
        // single item sends one entry whose slot, price and count are strings, with count "1" and
        // price equal to the whole order total.
        if (facePayBean.isCar()) {
            List<FacePayBean.carBean> list = facePayBean.getList();
            JsonArray infoList = new JsonArray();
            for (FacePayBean.carBean info : list) {
                JsonObject paramsSecond = new JsonObject();
                paramsSecond.addProperty("slot", Integer.valueOf(info.getSlot()));
                paramsSecond.addProperty("price", info.getPrice());
                paramsSecond.addProperty("count", Integer.valueOf(info.getCount()));
                infoList.add(paramsSecond);
            }
            params.add("slots", infoList);
        } else {
            JsonArray infoList = new JsonArray();
            JsonObject paramsSecond = new JsonObject();
            paramsSecond.addProperty("slot", String.valueOf(facePayBean.getSlot_no()));
            paramsSecond.addProperty("price", String.valueOf(facePayBean.getTotal_amount()));
            paramsSecond.addProperty("count", String.valueOf(1));
            infoList.add(paramsSecond);
            params.add("slots", infoList);
        }

        // 日志中不输出支付凭证
        JsonObject logParams = new JsonParser().parse(params.toString()).getAsJsonObject();
        // The copy comes from re-parsing the JSON text, so removing auth_code from it leaves the
        // request body unchanged.
        logParams.remove("auth_code");
        TcnVendIF.getInstance().LoggerDebug("余额支付 URL ： ", "参数 " + logParams.toString());
        // The body goes as JSON through upJson; the response is handled on the thread pool, like
        // the user lookup.
        String url = urlpath + "/wxfacepay/offlinefacetransactionsbalance";
        OkGo.<String>post(url)
                .upJson(params.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // response.body 就是返回的String,根据判断进行相应的操作
                                String body = response.body();
                                TcnVendIF.getInstance().LoggerDebug("余额支付 URL ： ", urlpath + "/wxfacepay/offlinefacetransactionsbalance请求结果 ： " + body);
                                try {
                                    JsonParser parser = new JsonParser();  //创建JSON解析器
                                    JsonObject object = parser.parse(body).getAsJsonObject();  //创建JsonObject对象
                                    JsonElement status = object.get("errcode");  //创建JsonElement对象
                                    // errcode is compared as a string, so numeric 0 and "0" both
                                    // mean success. A missing errcode or a body that is not a JSON
                                    // object throws into the catch and shows a payment-data error.
                                    if (status.getAsString().equals("0")) {
                                        if (handler != null) {
                                            // Message 2 is queued before the payout countdown, so
                                            // case 2 sets timeScond_T to 3 before the first tick.
                                            // That tick then shows 2, and the third tick reaches 0
                                            // and closes the screen about two seconds later.
                                            handler.sendEmptyMessage(2);
                                            handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_PAYOUT);
                                        }
                                        Gson gson = new Gson();
                                        PayResultBean mPayResultBean = gson.fromJson(body, PayResultBean.class);
                                        HashMap<String, String> attrs = new HashMap<>();
                                        attrs.put(PARAMS_APPID, authBean.getAppid()); // AppID
                                        attrs.put(PARAMS_MCH_ID, authBean.getMch_id()); // 商户ID
                                        attrs.put(PARAMS_STORE_ID, authBean.getStore_id()); // 门店ID
                                        attrs.put(PARAMS_AUTHINFO, authBean.getAuthinfo());
                                        // attrs holds the merchant fields and outcome for logMap,
                                        // which runs only after the ship message has been queued;
                                        // a throw before that point skips the log.
                                        attrs.put("payresult", "SUCCESS");

                                        JsonObject infoParams = new JsonObject();
                                        // The ship request carries method "75", the paid amount
                                        // and the order id in obj, and the slot number in arg1.
                                        infoParams.addProperty("shipMethod", "75");
                                        // Only the first entry of the returned slots is shipped:
                                        // its price becomes the amount and its order id the trade
                                        // number. An empty slots list throws into the catch below,
                                        // which reports a payment-data error.
                                        infoParams.addProperty("amount", Double.valueOf(mPayResultBean.getSlots().get(0).getPrice())); // 支付金额
                                        infoParams.addProperty("tradeNo", mPayResultBean.getSlots().get(0).getOrderId());// 订单号

                                        // The order id is stored on the shared
                                        // WXFaceOffLineHttpRequest instance, then message 56 is
                                        // posted to its m_sendHandler one second later, so that
                                        // instance carries out the shipping.
                                        WXFaceOffLineHttpRequest.getInstall().slotNewOrder = mPayResultBean.getSlots().get(0).getOrderId();
                                        Handler sendHandler = WXFaceOffLineHttpRequest.getInstall().m_sendHandler;
                                        Message shipNewOrder = sendHandler.obtainMessage();
                                        shipNewOrder.what = 56;
                                        shipNewOrder.arg1 = mPayResultBean.getSlots().get(0).getSlot();
                                        shipNewOrder.obj = infoParams;
                                        sendHandler.sendMessageDelayed(shipNewOrder, 1000L);
                                        // 写回掉日志文件
                                        WXFaceOffLineHttpRequest.getInstall().logMap(attrs);

                                    } else {
                                        if (mFacePayBean.isCar()) {
                                            // A non-zero errcode tries again through the other
                                            // endpoints with the same face token; the cart
                                            // overload builds its body through WxFaceHttpUtils
                                            // instead of here.
                                            httpTcnPay(payToken, mAuthBean, mFacePayBean);
                                        } else {
                                            httpTcnPay("200", payToken, mAuthBean, mFacePayBean);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (handler != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = 201;
                                        message.arg1 = 1;
                                        message.arg2 = HttpFail;
                                        message.obj = "支付数据异常 " + e;
                                        handler.sendMessage(message);
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error takes the same fallback as a non-zero errcode, so the
                        // order is still charged through the other endpoint when the balance
                        // request cannot be sent.
                        if (mFacePayBean.isCar()) {
                            httpTcnPay(payToken, mAuthBean, mFacePayBean);
                        } else {
                            httpTcnPay("200", payToken, mAuthBean, mFacePayBean);
                        }
                    }
                });
    }

    /**
     * 请求后台支付
     *
     * @param FacePayToken
     * @param authBean
     */
    void httpTcnPay(String FacePayToken, AuthBean authBean, FacePayBean facePayBean) {
        // Cart payment fallback. The body is built by WxFaceHttpUtils.getPayBeanJosn and posted
        // through the shared OkHttp client. errcode 0 in the OrderBean reply shows the payout
        // screen and passes the order to firstShop; any other errcode shows errmsg in a
        // payment-failure dialog.
        String json = WxFaceHttpUtils.getInstall().getPayBeanJosn(FacePayToken, facePayBean);
        //向自己服务器发送请求参数
        String url = urlpath + "/wxface/offlinefacetransactions";
        TcnVendIF.getInstance().LoggerDebug("请求支付 URL ： ", url);
        // 创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // 创建一个请求对象
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.d(TAG, "payFace: onResponse： 请求支付结果网络连接异常 " + e.toString());
                // arg1 3 makes case 201 show the fixed network title and text and ignore obj; the
                // order is then passed to searchOrderInfo with 0.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 201;
                    message.arg1 = 3;
                    message.arg2 = HttpFail;
                    message.obj = "请求支付结果网络连接异常";
                    handler.sendMessage(message);
                }

                WXFaceOffLineHttpRequest.getInstall().searchOrderInfo(facePayBean, 0);
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // OkHttp calls onResponse on its own thread; reading and parsing happen on the
                // thread pool, and results reach the screen only through handler messages.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String strJson = null;
                        try {
                            // A response body can be read only once. If reading fails, strJson
                            // stays null, Gson returns null for it, and the errcode check throws
                            // into the catch, giving the parse-failure dialog.
                            strJson = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        TcnVendIF.getInstance().LoggerDebug("payFace: onResponse： ", strJson);
                        Log.d(TAG, "payFace: onResponse" + strJson);
                        //根据商户的不同后台，构造不同的map参数列表
                        HashMap<String, String> attrs = new HashMap<>();
                        try {
                            if (facePayBean != null) {
                                attrs.put(PARAMS_APPID, authBean.getAppid()); // AppID
                                attrs.put(PARAMS_MCH_ID, authBean.getMch_id()); // 商户ID
                                attrs.put(PARAMS_STORE_ID, authBean.getStore_id()); // 门店ID
                                attrs.put(PARAMS_AUTHINFO, authBean.getAuthinfo());

                                Gson gson = new Gson();
                                OrderBean mOrderBean = gson.fromJson(strJson, OrderBean.class); //转换成订单Bean
                                if (mOrderBean.getErrcode() == 0) {
                                    attrs.put("payresult", "SUCCESS");
                                    if (handler != null) {
                                        handler.sendEmptyMessage(2);
                                        handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_PAYOUT);
                                    }
                                    // On errcode 0, firstShop receives the parsed order and the
                                    // original bean; unlike the other two payment paths, no ship
                                    // message is built here.
                                    WXFaceOffLineHttpRequest.getInstall().firstShop(mOrderBean, facePayBean);
                                } else {
                                    attrs.put("payresult", "FAIL");
                                    if (handler != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = 201;
                                        message.arg1 = 1;
                                        message.arg2 = HttpFail;
                                        message.obj = mOrderBean.getErrmsg();
                                        handler.sendMessage(message);
                                    }
                                }
                            } else {
                                // When facePayBean is null, the error goes straight to setErrors
                                // with -5, and no dialog is shown and no finish is called from
                                // here.
                                WXFaceOffLineHttpRequest.getInstall().setErrors(-5, "未查询到商品信息");
                                Log.d(TAG, "payFace: onResponse info == null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 201;
                                message.arg1 = 1;
                                message.arg2 = HttpFail;
                                message.obj = "支付数据解析失败";
                                handler.sendMessage(message);
                            }
                        } finally {
                            // 写回掉日志文件
                            WXFaceOffLineHttpRequest.getInstall().logMap(attrs);
                            Log.d(TAG, " WxPayFace.getInstance().updateWxpayfacePayResult");
                            // These calls are in finally, so on every reply that reaches this
                            // callback, paid, refused or unparsable, attrs is logged and the SDK
                            // is released; attrs is empty when facePayBean was null.
                            WxPayFace.getInstance().releaseWxpayface(WxFaceOfflineActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求后台支付
     *
     * @param authcode
     */
    public void httpTcnPay(String authcode, String FacePayToken, AuthBean authBean, FacePayBean facePayBean) {
        // Single-item payment fallback posted with OkGo. The body has one slot entry with a
        // numeric slot, the full total as price and count 1, plus the machine id, trade number,
        // total, the face result's out-user id and the face token. errcode 0 ships the first
        // returned slot the same way balanceQuery does; any other value shows errmsg.
        JsonArray infoList = new JsonArray();
        JsonObject params = new JsonObject();
        params.addProperty("slot", Integer.valueOf(facePayBean.getSlot_no()));
        params.addProperty("price", facePayBean.getTotal_amount());
        params.addProperty("count", Integer.valueOf(1));
        infoList.add(params);

        JsonObject param = new JsonObject();
        param.addProperty("mid", mMacId);
        param.addProperty("out_trade_no", authBean.getOut_trade_no());
        param.addProperty("total_amount", facePayBean.getTotal_amount());
        param.add("slots", infoList);
        // out_user_id comes from the face result field userInfo, not from the backend record
        // mUserInfo.
        param.addProperty("out_user_id", userInfo.getOutUserId());
        param.addProperty("auth_code", FacePayToken);

        String url = urlpath + "/wxfacepay/offlinefacetransactions";
        TcnVendIF.getInstance().LoggerDebug("请求支付 URL ： ", url);
        OkGo.<String>post(url)
                .upJson(param.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // response.body 就是返回的String,根据判断进行相应的操作

                                String body = response.body();
                                TcnVendIF.getInstance().LoggerDebug("请求支付 结果 ： ", body);
                                Gson gson = new Gson();
                                // The reply is mapped to PayResultBean before the try, so only the
                                // errcode check and the slot reads below are covered by the catch.
                                PayResultBean mPayResultBean = gson.fromJson(body, PayResultBean.class);

                                //根据商户的不同后台，构造不同的map参数列表
                                HashMap<String, String> attrs = new HashMap<>();
                                attrs.put(PARAMS_APPID, authBean.getAppid()); // AppID
                                attrs.put(PARAMS_MCH_ID, authBean.getMch_id()); // 商户ID
                                attrs.put(PARAMS_STORE_ID, authBean.getStore_id()); // 门店ID
                                attrs.put(PARAMS_AUTHINFO, authBean.getAuthinfo());

                                try {
                                    // An empty slots list or a missing price throws here and is
                                    // caught as a payment-data error, while attrs still goes to
                                    // logMap through finally.
                                    if (mPayResultBean.getErrcode() == 0) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(2);
                                            // As in balanceQuery, the success screen is queued
                                            // before the payout countdown so timeScond_T is 3 when
                                            // the first tick runs.
                                            handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_PAYOUT);
                                        }
                                        attrs.put("payresult", "SUCCESS");
                                        JsonObject infoParams = new JsonObject();
                                        infoParams.addProperty("shipMethod", "75");
                                        infoParams.addProperty("amount", Double.valueOf(mPayResultBean.getSlots().get(0).getPrice())); // 支付金额
                                        infoParams.addProperty("tradeNo", mPayResultBean.getSlots().get(0).getOrderId());// 订单号

                                        WXFaceOffLineHttpRequest.getInstall().slotNewOrder = mPayResultBean.getSlots().get(0).getOrderId();
                                        Handler sendHandler = WXFaceOffLineHttpRequest.getInstall().m_sendHandler;
                                        Message shipNewOrder = sendHandler.obtainMessage();
                                        shipNewOrder.what = 56;
                                        shipNewOrder.arg1 = mPayResultBean.getSlots().get(0).getSlot();
                                        shipNewOrder.obj = infoParams;
                                        sendHandler.sendMessageDelayed(shipNewOrder, 1000L);

                                    } else {
                                        if (handler != null) {
                                            Message message = handler.obtainMessage();
                                            message.what = 201;
                                            message.arg1 = 1;
                                            message.arg2 = HttpFail;
                                            message.obj = mPayResultBean.getErrmsg();
                                            handler.sendMessage(message);
                                        }
                                        attrs.put("payresult", "FAIL");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (handler != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = 201;
                                        message.arg1 = 1;
                                        message.arg2 = HttpFail;
                                        message.obj = "支付数据异常 " + e;
                                        handler.sendMessage(message);
                                    }
                                } finally {
                                    // 写回掉日志文件
                                    WXFaceOffLineHttpRequest.getInstall().logMap(attrs);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error shows the fixed network dialog and passes the order to
                        // searchOrderInfo with 0, the same handling as the cart overload's
                        // onFailure.
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 201;
                            message.arg1 = 3;
                            message.arg2 = HttpFail;
                            message.obj = "网络异常";
                            handler.sendMessage(message);
                        }

                        WXFaceOffLineHttpRequest.getInstall().searchOrderInfo(facePayBean, 0);
                    }
                });
    }

    /**
     * 上报商户动作(REQUIRED）
     */
    private void reportAction(String action) {
        // Tells the SDK which step the session reached, with a timestamp from elapsedRealtime
        // (milliseconds since boot, including deep sleep) sent as a string. A non-SUCCESS reply
        // goes to setErrors with -7 but does not stop the flow.
        Map params = getBasicParams();

        params.put("mch_action", action);
        long time = SystemClock.elapsedRealtime(); // 开机以来经过的时间
        params.put("mch_report_time_millis", String.valueOf(time));
        WxPayFace.getInstance().reportMchAction(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }

                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, return_msg);
                }
            }
        });
    }

    /**
     * 关闭摄像头
     */
    public void stopCamera(AuthBean authBean) {
        // Asks the SDK to stop the camera preview with the session parameters from getBasicParams.
        // A non-SUCCESS reply goes to setErrors with -7.
        Log.d("TAG", "stopCamera");
        HashMap params = getBasicParams();
        WxPayFace.getInstance().stopCamera(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, return_msg);
                }
            }
        });
    }

    /**
     * 关闭识别
     */
    public void stopVerify(AuthBean authBean) {
        // Cancels face verification. The close button calls it before stopCamera; the scan timeout
        // calls it at once and leaves stopCamera to the dialog's dismiss listener.
        Log.d("TAG", "stopVerify");
        HashMap params = getBasicParams();
        WxPayFace.getInstance().stopVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, return_msg);
                }
            }
        });
    }

    /**
     * Built when the activity is constructed on the main thread, so every case runs on the UI
     * thread. Cases 1 and 2 switch screens, 100 and 101 show the pay button, 200 opens phone entry
     * and 201 shows a failure dialog. 202 finishes the activity, and 2021 to 2024 are the
     * countdowns and the recognition-failure dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1://请求并获取凭证
                    // Sent when a pay button is pressed. It shows the user-info layout, clears
                    // error so the close button stops reporting a cancel, and blanks the close
                    // label.
                    showView(2);
                    error = "";
                    if (app_textview != null)
                        app_textview.setText("");
                    break;
                case 2://到出货
                    error = "";
                    showView(3);
                    // 3 leaves about two visible seconds on the payout screen, because each payout
                    // tick decrements before checking for zero.
                    timeScond_T = 3;
                    if (goods_name != null)
                        goods_name.setText("货道：" + mFacePayBean.getSlot_no());
                    if (goods_price != null)
                        goods_price.setText("￥" + mFacePayBean.getTotal_amount());

                    if (pay_btn != null)
                        pay_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (handler != null) {
                                    handler.removeMessages(COUNT_DOWN_OFF_LINE_PAYOUT);
                                }
                                finish();
                            }
                        });

                    break;
                case 100://拿到用户信息
                    if (wxface_pau_offline_username != null) {
                        wxface_pau_offline_username.setVisibility(View.VISIBLE);
                        wxface_pau_offline_username.setText(mUserInfo.getData().getName());
                    }
                    if (wxface_pau_offline_banji != null) {
                        wxface_pau_offline_banji.setVisibility(View.VISIBLE);
                        wxface_pau_offline_banji.setText(mUserInfo.getData().getClasss());
                    }

                    // Reset to 10 for the confirm-payment countdown. The scan countdown was
                    // removed in startVerify, so this countdown alone uses the counter now.
                    timeScond_T = 10;
                    if (handler != null) {
                        handler.sendEmptyMessage(COUNT_DOWN_OFF_CANCEL_PAY);
                    }
                    if (wxface_pau_offline_price != null) {
                        wxface_pau_offline_price.setVisibility(View.VISIBLE);
                        wxface_pau_offline_price.setText("￥" + mFacePayBean.getTotal_amount());
                    }
                    if (pay_button != null) {
                        pay_button.setVisibility(View.VISIBLE);
                        pay_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (handler != null) {
                                    handler.removeMessages(COUNT_DOWN_OFF_CANCEL_PAY);
                                    handler.sendEmptyMessage(1);
                                }
                                // The ids come from the face result userInfo; the click first
                                // removes the confirm countdown and queues message 1, and the
                                // credential request follows in the same click.
                                getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        });
                    }
                    break;
                case 101://获取用户信息失败
                    // Same as case 100 except that no name or class is shown: a lookup reply whose
                    // Code is not 200 still lets the user pay.
                    timeScond_T = 10;
                    if (handler != null) {
                        handler.sendEmptyMessage(COUNT_DOWN_OFF_CANCEL_PAY);
                    }
                    if (wxface_pau_offline_price != null) {
                        wxface_pau_offline_price.setVisibility(View.VISIBLE);
                        wxface_pau_offline_price.setText("￥" + mFacePayBean.getTotal_amount());
                    }
                    if (pay_button != null) {
                        pay_button.setVisibility(View.VISIBLE);
                        pay_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (handler != null) {
                                    handler.removeMessages(COUNT_DOWN_OFF_CANCEL_PAY);
                                    handler.sendEmptyMessage(1);
                                }
                                getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        });

                    }
                    break;
                case COUNT_DOWN_OFF_LINE_BACK: //人脸识别返回和超时
                    // Starting from 10, ticks at 0 s to 8 s show 9 down to 1. The tenth tick, at 9
                    // s, reaches 0 and opens the cannot-recognise dialog instead of posting again.
                    timeScond_T--;
                    if (timeScond_T <= 0) {
                        // Verification stops at once. The camera is stopped and the timeout is
                        // reported only when the dialog is dismissed, and dismissing also finishes
                        // the activity.
                        stopVerify(mAuthBean);
                        if (wxFaceOfflineResultDialog != null) {
                            wxFaceOfflineResultDialog.deInit();
                            wxFaceOfflineResultDialog.dismiss();
                            wxFaceOfflineResultDialog = null;
                        }
                        wxFaceOfflineResultDialog = new WxFaceOfflineResultDialog(WxFaceOfflineActivity.this);
                        wxFaceOfflineResultDialog.setData(2, "无法识别到您", "请通知家长开通或联系客服");
                        wxFaceOfflineResultDialog.setTime(4);
                        wxFaceOfflineResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                stopCamera(mAuthBean);
                                WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "识别超时");
                                finish();
                            }
                        });
                        wxFaceOfflineResultDialog.show();
                    } else {
                        setPayTime(timeScond_T);
                    }

                    // The loop ends by itself once the counter is no longer positive;
                    // removeMessages elsewhere ends it early.
                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000L);
                        }
                    }
                    break;
                case COUNT_DOWN_OFF_LINE_PAYOUT:    //人脸识别出货中计时
                    timeScond_T--;
                    // Reaching zero here only finishes the activity, since this countdown starts
                    // only after a successful payment.
                    if (timeScond_T <= 0) {
                        finish();
                    } else {
                        setPayTime(timeScond_T);
                    }

                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_PAYOUT, 1000L);
                        }
                    }
                    break;
                case COUNT_DOWN_OFF_PHONE://识别失败提示
                    if (wxFaceOfflineResultDialog != null) {
                        wxFaceOfflineResultDialog.deInit();
                        wxFaceOfflineResultDialog.dismiss();
                        wxFaceOfflineResultDialog = null;
                    }
                    // The text is copied to a final local because the dismiss listener runs after
                    // this message has been handled and reused.
                    final String waring = String.valueOf(msg.obj);
                    wxFaceOfflineResultDialog = new WxFaceOfflineResultDialog(WxFaceOfflineActivity.this);
                    wxFaceOfflineResultDialog.setData(2, "识别失败", waring);
                    wxFaceOfflineResultDialog.setTime(4);
                    wxFaceOfflineResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, waring);
                            finish();
                        }
                    });
                    wxFaceOfflineResultDialog.show();
                    break;
                case COUNT_DOWN_OFF_CANCEL_PAY://人脸识别确认支付超时
                    timeScond_T--;
                    // Letting the confirm countdown run out before pressing pay reports HttpFail
                    // with a confirm-timeout text and closes.
                    if (timeScond_T <= 0) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "确认支付超时");
                        finish();
                    } else {
                        setPayTime(timeScond_T);
                    }

                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_CANCEL_PAY, 1000L);
                        }
                    }
                    break;
                case 200:
                    // Any open phone dialog gets deInit and dismiss first. Both branches then
                    // build a fresh dialog with the same callback and show it.
                    if (wxFaceOfflineDialog != null) {
                        wxFaceOfflineDialog.deInit();
                        wxFaceOfflineDialog.dismiss();
                        wxFaceOfflineDialog = null;
                        wxFaceOfflineDialog = new WxFaceOfflineDialog(WxFaceOfflineActivity.this);
                        wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                            @Override
                            public void onCallback(String phone) {
                                // The callback returns an empty value, the word close, or a
                                // number. Empty is reported as a phone-entry timeout and close as
                                // a cancel, and both finish 300 ms later through message 202; a
                                // number starts the second finishFaceVerify pass.
                                if (TextUtils.isEmpty(phone)) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "输入手机号码超时");
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(202, 300);
                                    }
                                } else if (phone.equals("close")) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "取消支付");
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(202, 300);
                                    }
                                } else {
                                    // offLinePhone must be set before the call, because
                                    // finishFaceVerify reads it to add user_phone.
                                    offLinePhone = phone;
                                    finishFaceVerify();
                                }
                            }
                        });
                    } else {
                        wxFaceOfflineDialog = new WxFaceOfflineDialog(WxFaceOfflineActivity.this);
                        wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                            @Override
                            public void onCallback(String phone) {
                                if (TextUtils.isEmpty(phone)) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "输入手机号码超时");
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(202, 300);
                                    }
                                } else if (phone.equals("close")) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "取消支付");
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(202, 300);
                                    }
                                } else {
                                    offLinePhone = phone;
                                    finishFaceVerify();
                                }
                            }
                        });
                    }
                    wxFaceOfflineDialog.show();
                    break;
                case 201:
                    if (wxFaceOfflineResultDialog != null) {
                        wxFaceOfflineResultDialog.deInit();
                        wxFaceOfflineResultDialog.dismiss();
                        wxFaceOfflineResultDialog = null;
                    }
                    final String data = String.valueOf(msg.obj);
                    final int code = msg.arg2; // the message is recycled before the dialog is dismissed
                    wxFaceOfflineResultDialog = new WxFaceOfflineResultDialog(WxFaceOfflineActivity.this);
                    // arg1 picks the title. 1 is payment failure and 2 is recognition failure,
                    // both with obj as the text; 3 is a network failure with fixed text that
                    // ignores obj. Any other value leaves the dialog's data unset.
                    if (msg.arg1 == 1) {
                        wxFaceOfflineResultDialog.setData(msg.arg1, "支付失败", data);
                    } else if (msg.arg1 == 2) {
                        wxFaceOfflineResultDialog.setData(msg.arg1, "识别失败", data);
                    } else if (msg.arg1 == 3) {
                        wxFaceOfflineResultDialog.setData(msg.arg1, "网络未链接", "请联系客服");
                    }
                    wxFaceOfflineResultDialog.setTime(4);
                    wxFaceOfflineResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reports the sender's own code and text from arg2 and obj, for
                            // example HttpFail with a payment message or -7 with a recognition
                            // message, then closes.
                            WXFaceOffLineHttpRequest.getInstall().setErrors(code, data);
                            finish();
                        }
                    });
                    wxFaceOfflineResultDialog.show();
                    break;
                case 202:
                    // Delayed finish used by the phone dialog's timeout and cancel paths.
                    finish();
                    break;
            }
        }
    };

    /**
     * Writes the remaining seconds on the close label, for example 5 gives 关闭(5s). Each countdown
     * calls it on every tick that stays above zero.
     */
    private void setPayTime(int timeFive) {
        if (app_textview != null)
            app_textview.setText("关闭(" + timeFive + "s)");
    }

    /**
     * Builds a fresh map for each SDK call, so callers can add keys such as user_phone, user_id or
     * mch_action without affecting other calls. authinfo is included only when non-empty, and
     * every map carries face_authtype FACEPAY. mAuthBean must already be loaded from the intent.
     */
    public HashMap getBasicParams() {
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(mAuthBean.getAuthinfo())) {
            params.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
        }
        params.put("face_authtype", "FACEPAY");
        params.put(PARAMS_APPID, mAuthBean.getAppid()); // AppID
        params.put(PARAMS_MCH_ID, mAuthBean.getMch_id()); // 商户ID
        params.put("sub_mch_id", mAuthBean.getSub_mch_id()); // 子商户ID
        // AuthBean's organization id wins when set; otherwise the organization_id intent extra is
        // sent, which may be null if the extra was absent.
        if (TextUtils.isEmpty(mAuthBean.getOrganization_id())) {
            params.put("organization_id", mOrganization_id);
        } else {
            params.put("organization_id", mAuthBean.getOrganization_id());
        }
        params.put(PARAMS_OUT_TRADE_NO, mAuthBean.getOut_trade_no()); // 商户订单ID
        return params;
    }

    /**
     * Shows msg centred in a long toast with a custom view and the given text size, reusing a
     * single Toast object. A null context or a finishing Activity makes it return without showing
     * anything, and any exception while building or showing the toast is swallowed.
     */
    public void getToast(final Context context, final String msg, final float tSize) {
        if (context == null) return;
        try {
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.isFinishing()) {
                    return;
                }
            }
            if (toast == null) {
                toast = new Toast(context);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.ui_base_toast, null);
            TextView text = (TextView) view.findViewById(R.id.msg);
            text.setText(msg);
            text.setTextSize(tSize);
            view.setBackgroundResource(R.drawable.ui_base_toaststyle);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Makes exactly one of the three screens visible: 1 shows the scan layout, 2 the user info and
     * 3 the payout result. Any other value changes nothing, and each null view is skipped.
     */
    private void showView(int i) {
        if (i == 1) {
            if (wxface_pay_offline_layout != null)
                wxface_pay_offline_layout.setVisibility(View.VISIBLE);
            if (userinfo_result != null)
                userinfo_result.setVisibility(View.GONE);
            if (pay_result != null)
                pay_result.setVisibility(View.GONE);
        } else if (i == 2) {
            if (wxface_pay_offline_layout != null)
                wxface_pay_offline_layout.setVisibility(View.GONE);
            if (userinfo_result != null)
                userinfo_result.setVisibility(View.VISIBLE);
            if (pay_result != null)
                pay_result.setVisibility(View.GONE);
        } else if (i == 3) {
            if (wxface_pay_offline_layout != null)
                wxface_pay_offline_layout.setVisibility(View.GONE);
            if (userinfo_result != null)
                userinfo_result.setVisibility(View.GONE);
            if (pay_result != null)
                pay_result.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing all messages stops every queued countdown tick and pending result message,
            // so none runs against the destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        // Open dialogs get deInit and dismiss; clearing the outline provider and the click
        // listener drops the anonymous classes that refer back to this activity.
        if(wxFaceOfflineResultDialog!=null){
            wxFaceOfflineResultDialog.deInit();
            wxFaceOfflineResultDialog.dismiss();
        }
        if(wxFaceOfflineDialog!=null){
            wxFaceOfflineDialog.deInit();
            wxFaceOfflineDialog.dismiss();
        }
        if (surfaceView != null)
            surfaceView.setOutlineProvider(null);
        if (app_textview != null) {
            app_textview.setOnClickListener(null);
        }
    }
}
