/*
 * Drives a GrabPay QR payment. initPay loads the endpoint, mid, tid, VersionId and signing key
 * from shared settings and must run before the other calls. generateQRCode posts a signed
 * txnRequest, passes the returned QR string to the base class and starts a GrabPayThread that
 * polls for the result. That thread is kept in the static threadHashMap under its refNum, which is
 * how closePayment shortens polling. When a payment completes, the thread stores the server reply
 * in shipJson, and reqRefund later turns that stored reply into a signed txnRefund request. Every
 * request carries a hashKey header: the uppercased MD5 of the JSON body followed by the key.
 */
package com.tallanor.pays.qrpay.grab;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.constants.Formatter;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePayControl;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GrabPay extends BasePayControl {

    private static final String TAG = "GrabPay";
    private String URL;
    private String mid;
    private String tid;
    private String VersionId;
    private String key;
    private String whenReNum;

    /**
     * Maps a completed order's refNum to its checkPayment reply JSON. GrabPayThread fills it and
     * reqRefund reads it; nothing in this class removes entries.
     */
    public static HashMap<String,String> shipJson = new HashMap<>();

    /**
     * Polling threads keyed by refNum. The map is static, so all instances share it, and
     * RemoveThread drops an entry once its payment completes.
     */
    private static HashMap<String, GrabPayThread> threadHashMap = new HashMap<String, GrabPayThread>();

    @Override
    public void initPay(Handler h, Context context, String str) {
        super.initPay(h,context,str);
        // The settings are read by position, so both arrays must list URL, mid, tid, VersionId and
        // key in that order.
        String[] sCode = TcnSavaData.GrabPayKey;
        String[] stype = TcnSavaData.GrabPayValue;
        URL = TcnShareUseData.getInstance().getOtherData(sCode[0], stype[0]);
        mid = TcnShareUseData.getInstance().getOtherData(sCode[1], stype[1]);
        tid = TcnShareUseData.getInstance().getOtherData(sCode[2], stype[2]);
        VersionId = TcnShareUseData.getInstance().getOtherData(sCode[3], stype[3]);
        key = TcnShareUseData.getInstance().getOtherData(sCode[4], stype[4]);
    }

    @Override
    public void generateQRCode(String trandNo, int slot, String amount,int timeS, int type,String contest,String nType) {
        // Each call bumps the persisted sequence counter, so a request that later fails still uses
        // up a number.
        String grabTime = checkDateGetCount();
        Map tcnGrabPayReq = new HashMap();
        String createTime = Formatter.DATE_FORMAT1.format(new Date());
        tcnGrabPayReq.put("mid", mid);
        tcnGrabPayReq.put("tid", tid);
        //-------------------refNum = VersionId + mid + tid + "-" + 年(2位) + 月(十六进制) + 本月秒数(十六进制,6位) + "-" + 序号(4位);
        String year = createTime.substring(2, 4);
        // Month in hex without padding, e.g. month 11 becomes "b". Months 1 to 12 all fit in one
        // hex digit, so refNum keeps a fixed length.
        String month = Integer.toHexString(Integer.valueOf(createTime.substring(5, 7)));
        String second = getWhenSecond(createTime);
        // Upper-casing makes the hex digits from the month and seconds parts capitals.
        String refNum = (VersionId + mid + tid + "-" + year + month + second + "-" + grabTime).toUpperCase();
        tcnGrabPayReq.put("refNum", refNum);
        tcnGrabPayReq.put("txnDt", createTime);
        tcnGrabPayReq.put("txnCurrency", "MYR");
        // The amount comes from trandNo and is scaled by 100 without rounding, e.g. "2.5" gives
        // "250.0". A non-numeric value throws NumberFormatException, which the catch below reports
        // as a QR failure.
        BigDecimal bigDecimal = new BigDecimal(trandNo);
        String txnAmt = bigDecimal.multiply(new BigDecimal("100")).toString();
        tcnGrabPayReq.put("txnAmt", txnAmt);
        tcnGrabPayReq.put("txnInfo", "Vending");
        // pCode carries the amount argument unchanged.
        tcnGrabPayReq.put("pCode",amount);
        String data = gson.toJson(tcnGrabPayReq);
        try {
            // The same serialized string is both hashed and uploaded, so the signature matches the
            // body exactly.
            String hk = getMd5(data + key);
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "generateQRCode upJson = " + data+" hashKey = "+hk);
            PostRequest<String> postRequest = OkGo.<String>post(URL).headers("apifx", "txnRequest");
            postRequest.headers("hashKey", hk.toUpperCase());
            postRequest.upJson(data).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String s = response.body().toString();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "onSuccess = " + s);
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(s).getAsJsonObject();
                    if (jsonObject.has("respCode")) {
                        String respCode = jsonObject.get("respCode").getAsString();
                        // Success needs respCode "00" plus all four of qrCode, txnId, refId and
                        // respDesc. If a field is missing, the failure text is respDesc when
                        // present, otherwise a fixed message.
                        if (respCode.equals("00")) {
                            if (jsonObject.has("qrCode") &&
                                    jsonObject.has("txnId") &&
                                    jsonObject.has("refId") &&
                                    jsonObject.has("respDesc")) {
                                String codeUrl = jsonObject.get("qrCode").getAsString();
                                // "~~tcn~~" and the TAG are appended to the QR string before it is
                                // handed to the base class.
                                sendQRGenerateSuccess(codeUrl + "~~tcn~~" + TAG,1509,100);
                                GrabPayThread grabPayThread = new GrabPayThread(URL, key, refNum, jsonObject.get("txnId").getAsString(),
                                        slot, trandNo, mHandler);
                                // Only the latest refNum is remembered, so closePayment can only
                                // reach the most recently started poll.
                                whenReNum = refNum;
                                threadHashMap.put(refNum, grabPayThread);
                                ExecutorManager.getInstance().execute(grabPayThread);
                            } else {
                                String errStr ="OK - NO ERROR";
                                if ( jsonObject.has("respDesc")){
                                    errStr = jsonObject.get("respDesc").getAsString();
                                }
                                sendQRGenerateFail(errStr,1509,100);
                            }
                        } else {
                            // A code other than "00" is reported as the raw code.
                            sendQRGenerateFail(respCode,1509,100);
                        }
                    } else {
                        sendQRGenerateFail("server is null data",1509,100);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    sendQRGenerateFail(response.body(),1509,100);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            sendQRGenerateFail(e.getMessage(),1509,100);
        }
    }

    /**
     * Builds the four-digit sequence suffix of refNum. A fresh DATE_FORMAT4 stamp is compared with
     * the stored one: if they are equal, the stored count goes up by one; otherwise it resets to
     * 1. Either way the stamp is saved again. An empty stored stamp never matches, so the count
     * starts at 1. The result is zero-padded, e.g. count 7 gives "0007", and counts above 9999
     * come out with five or more digits.
     */
    private String checkDateGetCount() {
        String encodeTime = Formatter.DATE_FORMAT4.format(new Date());
        String localTime = TcnShareUseData.getInstance().getGrabPayTime();
        if (TextUtils.isEmpty(localTime)) {
            TcnShareUseData.getInstance().setGrabPayTime(encodeTime);
        }
        if (localTime.equals(encodeTime)) {
            int grabPayCount = TcnShareUseData.getInstance().getGrabPayCount() + 1;
            TcnShareUseData.getInstance().setGrabPayCount(grabPayCount);
            TcnShareUseData.getInstance().setGrabPayTime(encodeTime);
        } else {
            TcnShareUseData.getInstance().setGrabPayCount(1);
            TcnShareUseData.getInstance().setGrabPayTime(encodeTime);
        }
        int grabPayCount = TcnShareUseData.getInstance().getGrabPayCount();
        DecimalFormat df = new DecimalFormat("0000");
        String time = df.format(grabPayCount);
        return time;
    }


    @Override
    public void reqRefund(String amount,String tradNo) {
        // Only orders whose completed reply was stored by GrabPayThread can be refunded. The
        // stored JSON is reused as the refund body after the status fields are stripped.
        if ( shipJson.containsKey(tradNo)){
            String refundJson = shipJson.get(tradNo);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(refundJson).getAsJsonObject();
            jsonObject.remove("respCode");
            jsonObject.remove("respDesc");
            jsonObject.remove("msgId");
            jsonObject.remove("checkSum");
            jsonObject.remove("txnStatus");
            jsonObject.remove("txnType");
            jsonObject.remove("refId");
            // The refund amount replaces txnAmt as a JSON number scaled by 100, e.g. "1.50"
            // becomes 150.00.
            jsonObject.addProperty("txnAmt",new BigDecimal(amount).multiply(new BigDecimal("100")));
            try {
                // The body is hashed and uploaded from the same toString output so that the
                // signature matches.
                String hashKey = getMd5(jsonObject.toString() + key);
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "reqRefund jsonObject = " + jsonObject.toString()+" key "+hashKey);
                PostRequest<String> postRequest = OkGo.<String>post(URL).headers("apifx", "txnRefund");
                postRequest.headers("hashKey", hashKey.toUpperCase());
                postRequest.upJson(jsonObject.toString()).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The outcome is only logged. The stored entry stays in shipJson and
                        // nothing is retried.
                        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "退款 " + response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "网络错误 netWork error");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // An unknown trade number is only logged, and no request is sent.
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "该订单不存在，无法退款 tradNo = "+tradNo+"shipJson = "+shipJson.toString());
        }
    }

    @Override
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "closePayment 取消支付 reNum = "+whenReNum);
        if (!TextUtils.isEmpty(whenReNum)) {
            if (threadHashMap.containsKey(whenReNum)) {
                GrabPayThread grabPayThread = threadHashMap.get(whenReNum);
                // Lowers the remaining budget, so the thread's loop, which stops at 120, runs
                // about ten more polls instead of finishing its full run.
                grabPayThread.setQueryCount(110);
            }
        }
    }


    // 本月已过秒数，十六进制，补齐6位
    public static String getWhenSecond(String reNum) {
        // Seconds elapsed in the month, read from fixed character positions: day at 8–9, hour at
        // 11–12, minute at 14–15, second at 17–18. Example: day 3 at 01:00:05 gives 2·86400 + 3600
        // + 0 + 5 = 176405, which is hex 2b115.
        int s1 = (24 * 3600) * (Integer.valueOf(reNum.substring(8, 10)) - 1);
        int s2 = 3600 * Integer.valueOf(reNum.substring(11, 13));
        int s3 = 60 * Integer.valueOf(reNum.substring(14, 16));
        int s4 = Integer.valueOf(reNum.substring(17, 19));
        String s = Integer.toHexString(s1 + s2 + s3 + s4);
        // Left-pads to six hex digits, e.g. 2b115 becomes 02b115. The largest value, day 31 at
        // 23:59:59, is 2678399, hex 28de7f, which already has six digits.
        if (s.length() == 5) {
            s = "0" + s;
        } else if (s.length() == 4) {
            s = "00" + s;
        } else if (s.length() == 3) {
            s = "000" + s;
        } else if (s.length() == 2) {
            s = "0000" + s;
        } else if (s.length() == 1) {
            s = "00000" + s;
        }
        return s;
    }

    /**
     * 进行MD5加密
     *
     * @param info 需要加密的信息
     * @return String 加密后的信息
     */
    public static String getMd5(String info) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(info.getBytes());
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuffer hexValue = new StringBuffer("");
            // Turns each signed byte into two lowercase hex digits: -1 becomes 255 and then "ff",
            // and 10 gets a leading zero and becomes "0a". The result always has 32 characters,
            // and callers uppercase it.
            for (int i = 0; i < md.length; i++) {
                int val = md[i];
                if (val < 0)
                    val = md[i] + 256;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called by GrabPayThread with the refNum from the server reply once the payment completes.
     */
    public static void RemoveThread(String  refNum){
        threadHashMap.remove(refNum);
    }
}
