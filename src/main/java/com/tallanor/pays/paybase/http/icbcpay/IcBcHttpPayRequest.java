/*
 * Connects a vending app to a bank QR-code payment gateway: it loads gateway settings and a
 * private RSA key, then builds, signs and posts three kinds of request: QR code creation, payment
 * status polling and refund. Each request method fills a biz object, turns it into JSON and hands
 * it to httpBase. httpBase adds the common gateway fields and an SHA256WithRSA signature as form
 * parameters. The method then posts asynchronously and reports through OnHttpResult. initData
 * should run before any request so basePath, APP_ID and MerId are set, and a paid status from
 * polling counts only when verify accepts the gateway's signature.
 */
package com.tallanor.pays.paybase.http.icbcpay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icbc.api.IcbcApiException;
import com.icbc.api.internal.util.StringUtils;
import com.icbc.api.internal.util.codec.Base64;
import com.icbc.api.internal.util.fastjson.JSON;
import com.icbc.api.utils.IcbcSignature;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.constants.TcnConfigure;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.MyThread;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.sign.rsa.RSA;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.PostFormBuilder;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.StringCallback;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.http.icbcpay.base.CodeBiz;
import com.tallanor.pays.paybase.http.icbcpay.base.IcbcReFundInfo;
import com.tallanor.pays.paybase.http.icbcpay.base.QrcodeScannedPaystatusRequestV1Biz;
import com.tallanor.pays.paybase.http.icbcpay.base.QrcodeScannedReturnRequestV1Biz;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Holds one gateway account's settings in plain fields that initData and readKey write and every
 * request reads, so the instance is stateful and shared across an order's code, query and refund
 * calls.
 */
public class IcBcHttpPayRequest implements HttpPayBase<OrderInfo> {
    /**
     * Base64 text of the private key, decoded in httpBase before signing; readKey overwrites it
     * with file contents, and httpCode refuses to send only when it is empty.
     */
    String m_RsaPriKey="YOUR_RSA_PRIVATE_KEY";
    /**
     * Gateway public key that verify falls back to when no "IcbcGatewayPublicKey" value is stored
     * in shared data.
     */
    protected String APIGW_PUBLIC_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnM/8JQ8dK2UZ45DBVgOTNbJrO3JNVVtpxRplAq1kUQeB4fYbaLFHsROkbEHN+l7/MJ2l2QdGJ6Cw4adwjBwhJLrt2Ou4fZiyJhtDSubN8CvP4xF4x1+7rfXohyfmKrEnMT7F6krXtevLYw9ak01sx2487jydiBbXMtC8svwLTXKVvbJAuKxakSksFA63CPhK/TSTQwnlTuOSXDsXc+exNxSk0BmatrGYhgw4oCrzIH6S9FKnNSlt1J11tmjYc4hvVtBclf0zvKtmq+r1V9pUPBf1VbjhbGqTbdqCIGPLtm8rzjV41pqGcvM+6hfNCNA4pmMJfAX8y0KXghgFmnRpswIDAQAB";
    /**
     * Gateway root that every request path is appended to; since each path begins with "/", a
     * value ending in "/" would give a doubled slash.
     */
    String basePath="";
    String APP_ID="";
    String MerId="";
    String StoreCode="";
    /**
     * Appended directly to the external storage directory in readKey with no separator, which is
     * why it begins with "/".
     */
    String ICBC_Pri_key="/TcnFolder/yourname.pri";
    String charset="UTF-8";

    /**
     * Installs an OkHttp client with 10-second connect and read timeouts into OkHttpUtils, which
     * every later post in this class goes through.
     */
    public IcBcHttpPayRequest() {
        logx("IcBcHttpPayRequest 初始华");
        OkHttpClient client=new OkHttpClient.Builder().
                connectTimeout(10000L, TimeUnit.MILLISECONDS).
                readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(client);
    }

    @Override
    public void httpCancel(OrderInfo val, OnHttpResult<OrderInfo> httpResult) {

    }


    @Override
    public void initData() {
        // Key loading is started first but finishes on a background thread, so settings below are
        // applied before the key may be ready.
        readKey();
        // Parameters stored under pay id 607 win when present; they are also copied into the
        // ICBCQRPAYKEY slots so the else branch can restore them on a later run when 607 comes
        // back empty.
        String payParms = TcnShareUseData.getInstance().getPayParms(607);
        logx("initData: " +payParms);
        if(!TextUtils.isEmpty(payParms)){
            JsonObject json = new JsonParser().parse(payParms).getAsJsonObject();
            basePath=TcnUtility.getJsonData(json, TcnConfigure.CUSTOMQRAPPKEY[0]);
            // Anything that is not a URL, including an empty value, is replaced by the default
            // production gateway.
            if (!TcnUtility.isURL(basePath)) {//判断有效性
                basePath="https://gw.open.icbc.com.cn";//默认线上环境
            }
            APP_ID=TcnUtility.getJsonData(json, TcnConfigure.CUSTOMQRAPPKEY[1]);
            MerId=TcnUtility.getJsonData(json, TcnConfigure.CUSTOMQRAPPKEY[2]);
            StoreCode=TcnUtility.getJsonData(json, TcnConfigure.CUSTOMQRAPPKEY[3]);

            TcnShareUseData.getInstance().setOtherData(TcnSavaData.ICBCQRPAYKEY[0],basePath);
            TcnShareUseData.getInstance().setOtherData(TcnSavaData.ICBCQRPAYKEY[1],APP_ID);
            TcnShareUseData.getInstance().setOtherData(TcnSavaData.ICBCQRPAYKEY[2],MerId);
            TcnShareUseData.getInstance().setOtherData(TcnSavaData.ICBCQRPAYKEY[3],StoreCode);
        }else{
            // Restores values saved by an earlier run, with the matching ICBCQRPAYVALUE entries as
            // defaults when nothing was saved.
            basePath= TcnShareUseData.getInstance().getOtherData(TcnSavaData.ICBCQRPAYKEY[0],TcnSavaData.ICBCQRPAYVALUE[0]);
            if (!TcnUtility.isURL(basePath)) {//判断有效性
                basePath="https://gw.open.icbc.com.cn";//默认线上环境
            }
            APP_ID= TcnShareUseData.getInstance().getOtherData(TcnSavaData.ICBCQRPAYKEY[1],TcnSavaData.ICBCQRPAYVALUE[1]);
            MerId= TcnShareUseData.getInstance().getOtherData(TcnSavaData.ICBCQRPAYKEY[2],TcnSavaData.ICBCQRPAYVALUE[2]);
            StoreCode= TcnShareUseData.getInstance().getOtherData(TcnSavaData.ICBCQRPAYKEY[3],TcnSavaData.ICBCQRPAYVALUE[3]);
            logx("basePath: " +basePath);
            logx("APP_ID: " +APP_ID);
            logx("MerId: " +MerId);
            logx("StoreCode: " +StoreCode);
        }
    }

    /**
     * Reads the key only when the path is an existing regular file; otherwise m_RsaPriKey keeps
     * its current value, and the method returns before the background read completes.
     */
    public void readKey() {
        final String name=ICBC_Pri_key;
        File f = new File(TcnUtility.getExternalStorageDirectory()+name);
        if (f.exists() && !f.isDirectory()) {
            final String absPath = f.getAbsolutePath();
            MyThread.getInstace().execute(new Runnable() {
                @Override
                public void run() {
                    logx("readKey","加载密钥: " +name);
                    String key=TcnUtility.readFileData( absPath);
                    // Empty content is ignored so a usable key is not wiped, and trim drops
                    // surrounding whitespace such as a trailing newline that would otherwise end
                    // up in the Base64 text.
                    if(!TextUtils.isEmpty(key)){
                        key=key.trim();
                        m_RsaPriKey=key;
                    }
                }
            });
        }
    }


    /**
     * Falls back to the loopback address so tporderCreateIp is never sent empty.
     */
    private String getIP() {
        String ip = TcnUtility.getIP();
        if (TextUtils.isEmpty(ip)) {
            return "127.0.0.1";
        }
        return ip;
    }

    public void logx(String custom, String msg) {
        TcnVendIF.getInstance().LoggerDebug(this.getClass().getSimpleName(), custom + ": " + msg);
    }

    public void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug(this.getClass().getSimpleName(),msg);
    }
    @Override
    public void httpCode(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
        // The early failure happens only when there is a callback to tell; with a null httpResult
        // the request is still built and sent.
        if(TextUtils.isEmpty(m_RsaPriKey)&&httpResult!=null){
            httpResult.onFail(-1,"未找到加密私钥");
            return;
        }

        String time=TcnUtility.getTime("HHmmss");
        orderInfo.setPaythom("5");
        // The order number comes from IcBcHttpPaySignControl for the slot and becomes the out
        // trade number that httpQuery and httpRefund reuse later.
        orderInfo.setAndroidOrder(IcBcHttpPaySignControl.getInstall().getOreder(orderInfo.getSlot()));
        CodeBiz codeBiz=new CodeBiz();
        codeBiz.setMerId(MerId);
        codeBiz.setOutTradeNo(orderInfo.getAndroidOrder());
        codeBiz.setOrderAmt(String.valueOf(orderInfo.getFeePrice()));
        // Date (yyyyMMdd from getdata) and time (HHmmss, taken above) are read separately, so a
        // call straddling midnight can pair a new date with the old day's time.
        codeBiz.setTradeDate(getdata());
        codeBiz.setTradeTime(time);
        codeBiz.setTporderCreateIp(getIP());
        codeBiz.setNotifyFlag("0");
        // Expiry is the controller's pay time minus 8, so a pay time of 120 is sent as "112".
        codeBiz.setPayExpire(String.valueOf(IcBcHttpPaySignControl.getInstall().getPayTime()-8));

        String biz_content=JSON.toJSONString(codeBiz);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(basePath + "/api/cardbusiness/qrcode/qrgenerate/V1");
        // httpBase must run before build() because it adds the signed form parameters to this
        // builder; signing details are always logged here.
        httpBase("httpCode","/api/cardbusiness/qrcode/qrgenerate/V1",postFormBuilder,biz_content,true);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                logx("httpCode: "+e.toString());
                if (httpResult != null) {
                    httpResult.onFail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(String msg, int id) {
                String error = "";
                try {
                    logx("httpCode  onResponse:   " + msg);
                    Gson gson = new Gson();
                    IcBcCode data = gson.fromJson(msg, IcBcCode.class);
                    IcBcCode.ResponseBizContentBean resBizC=data.getResponse_biz_content();
                    // Success needs both return code "0" and a non-empty qrcode, and the qrcode
                    // string is passed as the success message.
                    if ("0".equals(resBizC.getReturn_code())&&!TextUtils.isEmpty(resBizC.getQrcode())) {
                        if(httpResult!=null){
                            httpResult.onSuccess(1,resBizC.getQrcode(),orderInfo);
                            return;
                        }
                    } else {
                        if(resBizC!=null){
                            error=resBizC.getReturn_msg();
                        }
                    }
                } catch (Exception e) {
                    error=e.toString();
                }
                // When no return_msg or exception text was captured, a generic parse-error message
                // is reported instead.
                if (TextUtils.isEmpty(error)) {
                    error = "返回数据解析异常";
                }
                if (httpResult != null) {
                    httpResult.onFail(-1, error);
                }
            }
        });
    }

    @Override
    public void httpQuery(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
        QrcodeScannedPaystatusRequestV1Biz codeBiz=new QrcodeScannedPaystatusRequestV1Biz();
        codeBiz.setMerId(MerId);
        codeBiz.setOutTradeNo(orderInfo.getAndroidOrder());
        codeBiz.setTradeDate(getdata());
        String biz_content=JSON.toJSONString(codeBiz);

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(basePath + "/api/mybank/pay/qrcode/scanned/paystatus/V2");
        // count keeps the poll number before incrementing for the callback logs; the incremented
        // value decides logging, so signatures are logged on every third poll, e.g. counter 2
        // becomes 3 and 3 % 3 == 0 logs.
        final int count=orderInfo.getPoolCount();
        orderInfo.setPoolCount(orderInfo.getPoolCount()+1);
        httpBase("httpQuery","/api/mybank/pay/qrcode/scanned/paystatus/V2",postFormBuilder,biz_content,orderInfo.getPoolCount()%3==0);
        logx("httpQuery","count="+orderInfo.getPoolCount()+"    slot="
                +orderInfo.getSlot()+"   "+orderInfo.getAndroidOrder());

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                logx("httpQuery"+ "onError  count="+ count +"   "+e.toString());
                orderInfo.setPoolCount(orderInfo.getPoolCount()+1);
                if (httpResult != null) {
                    httpResult.onFail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(String msg, int id) {
                String error = "";
                try {
                    logx("httpQuery"," onResponse  count="+ count +"   "+msg);
                    Gson gson = new Gson();
                    IcBcQuery data = gson.fromJson(msg, IcBcQuery.class);
                    if (data!=null){
                        IcBcQuery.ResponseBizContentBean resBizC=data.getResponse_biz_content();
                        logx("httpQuery","count="+orderInfo.getPoolCount()
                                +"    slot="+orderInfo.getSlot()
                                +"  Pay_statu: "+resBizC.getPay_status()
                                +"   "+orderInfo.getAndroidOrder()+"   "+resBizC.getReturn_msg());
                        if(resBizC!=null){
                            // Status "1" is treated as paid only if verify accepts the raw
                            // response; cust_id is stored in otherParms1 because httpRefund sends
                            // it back.
                            if("1".equals(resBizC.getPay_status())&&verify("httpQuery",msg)){//1：支付成功
                                if(httpResult!=null){
                                    orderInfo.setOtherParms1(resBizC.getCust_id());
                                    httpResult.onSuccess(1,"",orderInfo);
                                    return;
                                }
                            }else if("-1".equals(resBizC.getPay_status())||"2".equals(resBizC.getPay_status())){//-1:下单失败，2：支付失败
                                logx("httpQuery","Pay_statu: -1:下单失败，0：支付中，1：支付成功，2：支付失败");
                                orderInfo.setPayStatus("4");
                                if(httpResult!=null){
                                    httpResult.onFail(-1,"");
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    error=e.toString();
                }
                if (TextUtils.isEmpty(error)) {
                    error = "返回数据解析异常";
                }
                if (httpResult != null) {
                    httpResult.onFail(-1, error);
                }
            }
        });
    }


    @Override
    public void httpRefund(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
        QrcodeScannedReturnRequestV1Biz codeBiz=new QrcodeScannedReturnRequestV1Biz();
        codeBiz.setMerId(MerId);
        String outOrder=orderInfo.getAndroidOrder();
        // Customer id saved by a successful httpQuery; it is empty or absent if the order was
        // never confirmed paid.
        codeBiz.setCustId(orderInfo.getOtherParms1());//自己传出来的退款id
        codeBiz.setOutTradeNo(outOrder);
        // The refund number is derived from the order number, e.g. order X gives "SX", so repeated
        // refund calls for one order reuse the same number.
        codeBiz.setRejectNo("S"+outOrder);//退款单号
        // Refunds the full fee that was charged.
        codeBiz.setRejectAmt(orderInfo.getFeePrice()+"");//退款金额

        String biz_content=JSON.toJSONString(codeBiz);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(basePath + "/api/mybank/pay/qrcode/scanned/return/V2");
        httpBase("httpRefund","/api/mybank/pay/qrcode/scanned/return/V2",postFormBuilder,biz_content,true);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                logx("httpRefund"+ "  onError: "+e.toString());
                if (httpResult != null) {
                    httpResult.onFail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(String msg, int id) {
                String error = "";
                try {
                    logx("httpRefund"+ "  onResponse:   "+msg);
                    Gson gson = new Gson();
                    IcbcReFundInfo data = gson.fromJson(msg, IcbcReFundInfo.class);
                    if(data!=null&&data.getResponse_biz_content()!=null){
                        IcbcReFundInfo.ResponseBizContentBean bean= data.getResponse_biz_content();
                        logx("httpRefund","Return_code="+bean.getReturn_code()+"   "+ bean.getReturn_msg());
                        // Only return code "0" counts as refunded; success is reported with null
                        // message and order, and other outcomes fail with an error that may be an
                        // empty string.
                        if("0".equals(bean.getReturn_code())){
                            logx("httpRefund","退款成功： "+orderInfo.getAndroidOrder());
                            if(httpResult!=null){
                                orderInfo.setRefundStaus(true);
                                httpResult.onSuccess(1,null,null);
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    error=e.toString();
                }
                if (httpResult != null) {
                    httpResult.onFail(-1, error);
                }

            }
        });
    }



    /**
     * Builds the common gateway fields around biz_content, signs them and adds every field plus
     * the sign to the builder. The timestamp is formatted in GMT+8 and msg_id is "tcn" followed by
     * the current milliseconds. Any exception is only logged, and the caller still executes the
     * post with whatever parameters were added.
     */
    public void httpBase(String custom, String ServerUrl, PostFormBuilder builder, String biz_content, boolean isLog){
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String msg_id = "tcn"+System.currentTimeMillis();
            String timestamp = formatter.format(new Date(System.currentTimeMillis()));
            Map<String, String> mp = new HashMap<>();
            mp.put("app_id", APP_ID);
            mp.put("biz_content", biz_content);
            mp.put("timestamp", timestamp);
            mp.put("msg_id", msg_id);
            mp.put("charset", "UTF-8");
            mp.put("format", "json");
            mp.put("sign_type", "RSA2");

            // The signed text starts with the API path alone, not basePath, followed by the sorted
            // fields.
            String genStr = IcBcHttpPayRequest.buildOrderedSignStr(ServerUrl, mp);
            String sign = RSA.sign(genStr.getBytes(charset),
                    Base64.decodeBase64(m_RsaPriKey), "SHA256WithRSA");
            if (isLog) {
                logx(custom,"sign: "+sign);
                logx(custom,"signContent: "+genStr);
            }

            // sign is added only after signing, so it never appears in its own signed text.
            mp.put("sign", sign);
            for (Map.Entry<String, String> entry : mp.entrySet()){
                builder.addParams(entry.getKey(),entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logx(custom, "httpBase Exception: " + e.toString());
        }
    }



    /**
     * Only writes the state and message to the log.
     */
    void sendCodeStates(int states, String msg) {
        logx(states + "  " + msg);
    }


    /**
     * Today's date as yyyyMMdd, used as the trade date in code and query requests.
     */
    String getdata() {
        String result = TcnUtility.getTime("yyyyMMdd");
        return result;
    }


    /**
     * Copies the map into a TreeMap so keys come out in ascending order, skips any entry whose key
     * or value is empty, and joins the rest after "?" with "&". For example, "/api/x" with {b=2,
     * a=1, c=""} gives "/api/x?a=1&b=2". Values are not URL-encoded.
     */
    public static String buildOrderedSignStr(String serverUrl,
                                             Map<String, String> sParaTemp) {
        Map<String, String> sPara = new TreeMap<String, String>();
        sPara.putAll(sParaTemp);
        Set<java.util.Map.Entry<String, String>> entrys = sPara.entrySet();
        boolean first = true;

        StringBuilder sb = new StringBuilder(serverUrl);
        sb.append("?");
        for (Map.Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (StringUtils.areNotEmpty(key, value)) {
                if (!first) {
                    sb.append("&");
                } else {
                    first = false;
                }
                sb.append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Cuts the signed part and the signature out of the raw response text by index, so it relies
     * on "sign" being the last field. For {"response_biz_content":{...},"sign":"abc"}, the +2
     * skips the closing quote and colon to give "{...}", and the 9-character prefix ,"sign":" is
     * skipped to give "abc". It returns false when IcbcApiException is thrown.
     */
    public boolean verify(String custom,String msg){
        boolean result=false;
        boolean flag = false;
        try {
            int bizBeginIndex = msg.indexOf("response_biz_content")
                    + "response_biz_content".length()+2;
            int signBeginIndex = msg.lastIndexOf(",\""
                    + "sign" + "\":\"");
            int signEndIndex = msg.lastIndexOf("\"");
            String beforeSign=msg.substring(bizBeginIndex,signBeginIndex);
            String sign=msg.substring(signBeginIndex
                    + "sign".length() + 4 + 1, signEndIndex);
              flag = IcbcSignature.verify(
                        beforeSign,
                         "RSA",
                        TcnShareUseData.getInstance().getOtherData("IcbcGatewayPublicKey", APIGW_PUBLIC_KEY),
                        charset,
                         sign);
              result=flag;
        } catch (IcbcApiException e) {
            e.printStackTrace();
            logx(custom,"IcbcApiException: "+e.toString());
        }
        return result;
    }
}
