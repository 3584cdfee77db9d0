/*
 * Drives the key setup, payment QR and refund requests to a CCB MIS payment gateway. initPay loads
 * seven settings and, after a 30 s delay, either downloads a working key (AU011) or rotates the
 * stored one (AU012, then AU013 to confirm). Each gateway call runs on its own new thread, posts
 * JSON to payUrl and parses the reply's retCode, where "00" means success. The shared key field
 * encrypts request data and decrypts replies. isInitKey gates generateQRCode until a key exists.
 * Results and error tips go back to the caller through the Handler given to initPay.
 */
package com.tallanor.pays.qrpay.ccbsmarte;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ccb.CCBMisSdk;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.ccbsmarte.mis.enums.TransRequestEnum;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.MisApiHttpVo;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.MisApiResponseVo;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.TransData;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.TransRequest;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.CCBMisSdkUtils;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.JsonUtil;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.KeyUtilsBean;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.RequestService;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;
import com.tallanor.pays.qrpay.shopee.ShoppePayQueryStateThread;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; initPay must run first, because it supplies the Handler and the gateway
 * settings that every other method reads.
 */
public class CcbSmartPayControl implements CcbSmartPaymentInterFace {

    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static CcbSmartPayControl single = null;
    private Handler mHandler;


    private Gson gson = new Gson();
    private HashMap<String, ShoppePayQueryStateThread> queryThreadMap;

    /**
     * payUrl through gps are filled by initPay from the stored settings at indices 0–6. key is the
     * working key, which requestKey and updateKey overwrite in both memory and storage.
     */
    private String payUrl = "",merchantCode = "",terminalId = "",pos_id = "",authCode = "",key = "",gps = "",whenCode= "";
    /**
     * Set to true only after requestKey succeeds or confirmKey gets a "00" reply. Until then
     * generateQRCode shows a status tip instead of calling the gateway.
     */
    private boolean isInitKey =false;
    /**
     * -1 before initPay, 1 while downloading a first key, 2 while updating a stored one. getStatus
     * turns 1 and 2 into tips, and -1 gives an empty tip.
     */
    private int initStatus = -1; //默认没初始化

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static CcbSmartPayControl getInstance() {
        if (single == null) {
            synchronized (CcbSmartPayControl.class) {
                single = new CcbSmartPayControl();
            }
        }
        return single;
    }


    @Override
    public void initPay(Handler mHandler, Context context) {
        // Kept for posting results and tips. sendTips silently drops tips while this is still
        // null.
        this.mHandler = mHandler;
        queryThreadMap = new HashMap<>();

        payUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[0], TcnSavaData.CcbSmartPAYVALUE[0]);
        merchantCode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[1], TcnSavaData.CcbSmartPAYVALUE[1]);
        terminalId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[2], TcnSavaData.CcbSmartPAYVALUE[2]);
        pos_id = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[3], TcnSavaData.CcbSmartPAYVALUE[3]);
        authCode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[4], TcnSavaData.CcbSmartPAYVALUE[4]);
        key = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[5], TcnSavaData.CcbSmartPAYVALUE[5]);
        gps = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[6], TcnSavaData.CcbSmartPAYVALUE[6]);

        logX(payUrl+"~"+merchantCode+"~"+terminalId+"~"+pos_id+"~"+authCode+" ~ "+gps);

        // The stored key equal to the literal text "null" is treated as no key yet, so a fresh
        // download is needed instead of a rotation.
        if(key.equals("null")){
            //说明还未初始化 需要初始化密钥
            initStatus = 1 ;
            // Both branches wait 30 s through the handler before contacting the gateway. Each key
            // method then starts its own thread, so the network call never runs on the handler's
            // thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestKey();
                }
            },30000);
        }else{
            // 需要请求一次更新请求
            initStatus = 2 ;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateKey();
                }
            },30000);
        }
    }

    /**
     * Generates a key pair and sends the public half with authCode under AU011. The returned key
     * is decrypted with the matching private key, then stored both in settings slot 5 and in key.
     * This path marks the key ready without the AU013 confirmation step.
     */
    private void requestKey() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String code00 = "" ;

                try {

                    logX("交易码：" + TransRequestEnum.AU011);
                    MisApiHttpVo misApiHttpVo = new  MisApiHttpVo(TransRequestEnum.AU011, merchantCode, terminalId, pos_id);
                    /*1、初始化秘钥对*/
                    KeyUtilsBean keyUtilsBean = CCBMisSdkUtils.getKeyUtilsBean();
                    logX(" 测试解密getPublicKey - > "+keyUtilsBean.getPublicKey());

                    misApiHttpVo.setPublicKey(keyUtilsBean.getPublicKey());//上传公钥给平台
                    misApiHttpVo.setAuthCode(authCode);

                    logX("misApiHttpVo：" + JsonUtil.toJsonString(misApiHttpVo));
                    RequestService requestService = new RequestService();
                    String result = requestService.sendJsonPost(payUrl,null, JsonUtil.toJsonString(misApiHttpVo));
                    logX("result：" + result);
                    MisApiResponseVo misApiResponseVo00 = GsonUtil.fromJson(result,  MisApiResponseVo.class);

                    // The literal is compared first, so a missing retCode goes to the failure
                    // branch. Exceptions from parsing or the network fall to the catch, which only
                    // posts a tip.
                    if("00".equals(misApiResponseVo00.getRetCode() )){
                        code00 = CCBMisSdk.CCBMisSdk_KeyDecrypt(misApiResponseVo00.getKey(),keyUtilsBean.getPrivateKey()) ;
                        logX(" code00 saved");
                        TcnShareUseData.getInstance().setOtherData(TcnSavaData.CcbSmartPAYKEY[5],code00);
                        key = code00 ;

                        isInitKey = true ;

                    }else{
                        toast("下载密钥失败！"+misApiResponseVo00.getRetErrMsg());
                        logX(" failCode00 = " + misApiResponseVo00.getRetErrMsg() );
                    }
                }catch (Exception e){
                    toast("下载密钥失败，请保证网络正常和机器时间正确！");
                    e.printStackTrace();
                }

            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
    }


    // 进行更新密钥操作
    public void updateKey(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                // A failed request or unparsable reply ends this thread with a tip.
                logX("更新交易码：" + TransRequestEnum.AU012);
                MisApiHttpVo misApiHttpVo = new MisApiHttpVo(TransRequestEnum.AU012, merchantCode, terminalId, pos_id);
                /*2、初始化密钥*/
                KeyUtilsBean keyUtilsBean = CCBMisSdkUtils.getKeyUtilsBean();

                /*3、将公钥上传平台*/
                misApiHttpVo.setPublicKey(keyUtilsBean.getPublicKey());
                /*4、sign签名*/
                misApiHttpVo.sign(keyUtilsBean.getPrivateKey(), key);

                logX("misApiHttpVo：" + JsonUtil.toJsonString(misApiHttpVo));
                RequestService requestService = new RequestService();
                String result = requestService.sendJsonPost(payUrl,null, JsonUtil.toJsonString(misApiHttpVo));
                logX("result：" + result);
                MisApiResponseVo misApiResponseVo = GsonUtil.fromJson(result,  MisApiResponseVo.class);
                if("00".equals(misApiResponseVo.getRetCode() )){
                    String code00 = CCBMisSdk.CCBMisSdk_KeyDecrypt(misApiResponseVo.getKey(),keyUtilsBean.getPrivateKey()) ;
                    TcnShareUseData.getInstance().setOtherData(TcnSavaData.CcbSmartPAYKEY[5],code00);
                    key = code00 ;
                    logX("更新成功--> ");
                    // The new key is passed in explicitly, so the confirmation is signed with it
                    // and not with the key the AU012 request used.
                    confirmKey(code00, 0);

                }else{
                    toast("更新失败--> " +misApiResponseVo.getRetErrMsg());
                    logX("更新失败--> " +misApiResponseVo.getRetErrMsg());
                }
                } catch (Exception e) {
                    toast("更新失败--> 请保证网络正常和机器时间正确！");
                    e.printStackTrace();
                }



            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
    }

    // 进行确认更新密钥
    int retryCount = 0;
    /**
     * Sends AU013 signed with upKey on a new thread. A non-"00" reply waits 5 s and tries again on
     * yet another thread while retryCount stays under 3. Example: three failures bring the count
     * to 1, 2 and 3, so the third failure ends with the restart tip and no further attempt.
     */
    public void confirmKey(String upKey,int times){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                logX("确认交易码：" + TransRequestEnum.AU013 + " 次数 " + retryCount);
                MisApiHttpVo misApiHttpVo = new MisApiHttpVo(TransRequestEnum.AU013, merchantCode, terminalId, pos_id);
                /*2、初始化密钥*/
                KeyUtilsBean keyUtilsBean = CCBMisSdkUtils.getKeyUtilsBean();

                /*3、将公钥上传平台*/
                misApiHttpVo.setPublicKey(keyUtilsBean.getPublicKey());
                /*4、sign签名*/
                misApiHttpVo.sign(keyUtilsBean.getPrivateKey(), upKey);

                logX("misApiHttpVo：" + JsonUtil.toJsonString(misApiHttpVo));
                RequestService requestService = new RequestService();
                String result = requestService.sendJsonPost(payUrl,null, JsonUtil.toJsonString(misApiHttpVo));
                logX("result：" + result);
                MisApiResponseVo misApiResponseVo = GsonUtil.fromJson(result,  MisApiResponseVo.class);
                if("00".equals(misApiResponseVo.getRetCode() )){
                    logX("确认更新成功--> " + misApiResponseVo.getRetErrMsg());
                    toast("确认更新成功--> " + misApiResponseVo.getRetErrMsg());
                    isInitKey = true;

                }else{
                    logX("更新失败--> " +misApiResponseVo.getRetErrMsg());
                    retryCount++ ;
                    try {
                        // The 5 s sleep runs on the failing thread before the next thread starts,
                        // which spaces the attempts 5 s apart.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    if(retryCount < 3){
                        confirmKey(upKey,retryCount);
                    }else{
                        toast("确认更新失败--> 请重启设备再试！原因："+misApiResponseVo.getRetErrMsg());
                    }

                }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("确认更新失败--> 请重启设备再试！");
                }

            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
    }


    private static void logX(String content) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "CcbSmartPayControl", "httpRequest",content);
    }

    @Override
    public void generateQRCode(String amount, int slotNo) {

        TcnLog.getInstance().LoggerInfo("TcnPay", "generateQRCode", "CcbSmartPayControl","slotNo "+slotNo);

        // Refuses to build a QR code before a key is ready and instead shows the tip matching
        // initStatus.
        if(!isInitKey){
            toast(getStatus(initStatus));
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The order number is the millisecond clock with a prefix. The same value goes to
                // the gateway and to the polling thread, so both track the same order.
                String orderNo = "TCN" + System.currentTimeMillis();
                try {
                /*匹配具体的交易码枚举值，比如扫码支付*/
                    logX("交易码：" + TransRequestEnum.PY002);
                    MisApiHttpVo misApiHttpVo = new  MisApiHttpVo(TransRequestEnum.PY002, merchantCode, terminalId, pos_id);
                    /*封装对应交易码请求参数*/
                    TransRequest transResult = new TransRequest(null, gps);
                    TransData transData = new TransData();
                    transData.setAmt(amount);
                    transData.setOrderNo(orderNo);
                    // Tells the gateway the QR code expires 75 s from now (see getOutTime).
                    transData.setEffectiveTime(getOutTime());
                    transResult.setTransData(transData);
                    logX("transResult：" + JsonUtil.toJsonString(transResult));
                    /*将请求参数进行加密处理，生成加密字符串*/
                    misApiHttpVo.encodeData(JsonUtil.toJsonString(transResult), key);
                    logX("misApiHttpVo：" + JsonUtil.toJsonString(misApiHttpVo));
                    RequestService requestService = new RequestService();
                    String result = requestService.sendJsonPost(payUrl,null, JsonUtil.toJsonString(misApiHttpVo));
                    logX("result：" + result);
                    MisApiResponseVo misApiResponseVo = JsonUtil.jsonStringToObject(result, new TypeReference<MisApiResponseVo>() {});
                    if("00".equals(misApiResponseVo.getRetCode() )){
                          /*如果返回的数据包含加密字符串数据时，很可能需要解密。解密用的秘钥与加密秘钥是同一个，
                          即加密时用key字段，解密也是用key字段*/
                        String orignData = CCBMisSdk.CCBMisSdk_DataDecrypt(misApiResponseVo.getData(), key);
                        try {
                            JSONObject obj = new JSONObject(orignData);
                            JSONObject transData1 = obj.getJSONObject("transData");
                            String qrCodeUrl = transData1.optString("qrCodeUrl" , "");
                            logX("请求生成二维码成功---> "+qrCodeUrl);

                            // Only a non-empty qrCodeUrl is posted: the URL goes in obj, the slot
                            // number in arg1, and 500 in arg2.
                            if(!TextUtils.isEmpty(qrCodeUrl)){

                                Message msg = mHandler.obtainMessage();
                                msg.what = 51;
                                msg.obj = qrCodeUrl;
                                msg.arg1 = slotNo;
                                msg.arg2 = 500;
                                mHandler.sendMessage(msg);

                                // Polling of the payment state starts only after the QR code has
                                // been handed to the handler, and it runs on the shared executor
                                // with the same order number and amount.
                                CcbSmartPayQueryStateThread queryState =
                                        new CcbSmartPayQueryStateThread(orderNo, amount, slotNo, mHandler);
                                ExecutorManager.getInstance().execute(queryState);
                            }else{
                                toast("二维码生成失败，请重试！");
                            }
                        } catch (JSONException e) {
                            toast("二维码生成失败，请重试2！");
                        }

                    }else{
                        toast("二维码生成失败，请重试3！"+misApiResponseVo.getRetErrMsg());
                        logX("请求生成二维码失败---> "+misApiResponseVo.getRetErrMsg());
                    }
                } catch (Exception e) {
                    toast("二维码生成失败，请重试！");
                    e.printStackTrace();
                }

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Returns false for a null object and otherwise reports whether the key is present.
     */
    private boolean isJsonObjectHasKey(JsonObject json, String key) {
        if (json == null) return false;
        return json.has(key);
    }


    @Override
    public void reqRefund(String money, String tradNo) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each refund attempt gets its own id from the millisecond clock, separate from
                // the order number being refunded.
                String numberId = "RETCN" + System.currentTimeMillis();
                try {
                /*匹配具体的交易码枚举值，比如扫码支付*/
                logX("交易码：" + TransRequestEnum.RF001);
                MisApiHttpVo misApiHttpVo = new  MisApiHttpVo(TransRequestEnum.RF001, merchantCode, terminalId, pos_id);
                /*封装对应交易码请求参数*/
                TransRequest transResult = new TransRequest(null, gps);
                TransData transData = new TransData();
                transData.setAmt(money);
                transData.setOrderNo(tradNo);
                transData.setNumberId(numberId);
                transResult.setTransData(transData);
                logX("transResult：" + JsonUtil.toJsonString(transResult));
                    /*将请求参数进行加密处理，生成加密字符串*/
                misApiHttpVo.encodeData(JsonUtil.toJsonString(transResult), key);
                logX("misApiHttpVo：" + JsonUtil.toJsonString(misApiHttpVo));
                RequestService requestService = new RequestService();
                String result = requestService.sendJsonPost(payUrl,null, JsonUtil.toJsonString(misApiHttpVo));
                logX("result：" + result);
                MisApiResponseVo misApiResponseVo = JsonUtil.jsonStringToObject(result, new TypeReference<MisApiResponseVo>() {});
                if("00".equals(misApiResponseVo.getRetCode() )){
                    /*如果返回的数据包含加密字符串数据时，很可能需要解密。解密用的秘钥与加密秘钥是同一个，
                           即加密时用key字段，解密也是用key字段*/
                    String orignData = CCBMisSdk.CCBMisSdk_DataDecrypt(misApiResponseVo.getData(), key);
                    logX("退款成功---> "+orignData);
                }else{
                    logX("退款失败---> "+misApiResponseVo.getRetErrMsg());
                }
                } catch (Exception e) {
                    logX("退款失败---> "+e.getMessage());
                    e.printStackTrace();
                }

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }

    @Override
    public void closePayment() {
        logX("取消交易-->");
    }

    @Override
    public void getPaymentStatus(String orderNo, int slotNo, String money, String qrCoe) {

    }

    /**
     * Adds 75 000 ms to the current time and formats it as yyyyMMddHHmmss in the device's default
     * time zone. Example: at 10:59:30 the time part becomes 110045.
     */
    public static String getOutTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long addTime = 75 * 1000;

        long timeTMP = currentTimeMillis + addTime;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        String timeStr = df.format(timeTMP);
        return timeStr;
    }

    /**
     * Posts con as a tip through sendTips with both arguments set to 1.
     */
    public void toast(String con){
        sendTips(1,1,con);
    }

    /**
     * Posts con to the handler as message 20 together with the two arguments. The null check lets
     * tips raised before initPay be dropped rather than fail.
     */
    public void sendTips(int arg1, int arg2, String con) {
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = 20;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = con;
        mHandler.sendMessage(msg);
    }

    /**
     * Maps initStatus to the tip shown while the key is not ready. Any value other than 1 or 2
     * yields an empty string.
     */
    public static String getStatus(int actionCode){
        String actionContent = "";
        if(actionCode ==1){
            actionContent = "密钥下载中，请稍等1分钟，请务必确认参数是否配置正确！" ;
        }else if(actionCode ==2){
            actionContent = "密钥更新中,请稍等！";
        }
        return actionContent;
    }

}
