/*
 * Runs a TNGD QR payment for a vending slot. initPay loads the endpoint, merchant ids, version
 * prefix and signing key from stored settings. generateQRCode builds a reference from those ids,
 * the time within the month and a daily counter, signs the JSON body and posts a txnRequest. When
 * a QR code comes back, it goes to the handler and a TngdPayThread is started to poll for
 * completion; a static map keyed by reference lets closePayment shorten that polling. reqRefund
 * replays the stored completion response as a txnVoid request.
 */
package com.tallanor.pays.qrpay.tngd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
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

public class TngdPay extends BasePayControl {

    private static final String TAG = "TngdPay";
    private String URL;
    private String mid;
    private String tid;
    private String VersionId;
    private String key;
    /**
     * Reference of the most recent request whose QR code arrived; closePayment acts only on this
     * one, and each newer request overwrites it.
     */
    private String whenReNum;
    /**
     * 该Map有用，存储的为每次支付回调的数据，如果有退款，只用调用退款方法，传入订单号即可自动退款
     */
    public static HashMap<String, String> shipJson = new HashMap<>();

    /**
     * 按订单号保存查询线程，取消支付时用来停止对应的查询线程
     */
    private static HashMap<String, TngdPayThread> threadHashMap = new HashMap<>();

    @Override
    public void initPay(Handler handler, Context context, String pCode) {
        super.initPay(handler, context, pCode);
        String[] keys = TcnSavaData.TNGPayKey;
        String[] defaultValues = TcnSavaData.TNGPayValue;

        // Keys and defaults are read by index (0 URL, 1 mid, 2 tid, 3 version prefix, 4 signing
        // key), so both arrays must keep that order.
        URL = TcnShareUseData.getInstance().getOtherData(keys[0], defaultValues[0]);
        mid = TcnShareUseData.getInstance().getOtherData(keys[1], defaultValues[1]);
        tid = TcnShareUseData.getInstance().getOtherData(keys[2], defaultValues[2]);
        VersionId = TcnShareUseData.getInstance().getOtherData(keys[3], defaultValues[3]);
        key = TcnShareUseData.getInstance().getOtherData(keys[4], defaultValues[4]);
    }

    @Override
    public void generateQRCode(String amount, final int shipNo, String pCode, int quantity, int ngCount, String orderId, String channelId) {
        // Taken before any params are built, so every QR request uses up a daily sequence number,
        // even one that later fails.
        String quantityStr = checkDateGetCount();
        Map<String, String> params = new HashMap<>();
        /**
         * 1块钱换算成最小单位是 100
         */
        BigDecimal bigDecimal = new BigDecimal(amount);
        BigDecimal mutiply = new BigDecimal("100");
        String strTxnDt = Formatter.DATE_FORMAT1.format(new Date());
        params.put("mid", mid);
        params.put("tid", tid);
        // The indices fix the timestamp layout the code expects: characters 2–3 go into the
        // reference, and characters 5–6 are the month, written in hex so that 1–12 becomes the
        // single digit 1–c (uppercased later).
        String substring = strTxnDt.substring(2, 4);
        int month = Integer.valueOf(strTxnDt.substring(5, 7));
        String monthStr = Integer.toHexString(month);
        String whenSecond = getWhenSecond(strTxnDt);
        // Layout is VersionId+mid+tid, '-', the two characters, the month digit, six hex digits of
        // seconds, '-', the four-digit count; e.g. the seventh request on the 3rd of November at
        // 04:05:06 ends in 'B02DC72-0007' after the two characters.
        String refNum = (VersionId + mid + tid + "-" + substring + monthStr + whenSecond + "-" + quantityStr).toUpperCase();
        params.put("refNum", refNum.toUpperCase());
        params.put("txnDt", strTxnDt);
        params.put("txnCurrency", "MYR");
        // Amount in minor units: '2' becomes '200'. BigDecimal keeps the input's scale, so '2.50'
        // is sent as '250.00'.
        params.put("txnAmt", bigDecimal.multiply(mutiply).toString());
        params.put("txnInfo", "Vending");
        params.put("pCode", pCode);
        final String upJson = gson.toJson(params);
        try {
            // The hashKey header is the MD5 of the exact JSON body with the key appended, so the
            // string signed here must be the same string uploaded below.
            String hashKey = getMd5(upJson + key);
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "generateQRCode upJson = " + upJson + " hashKey = " + hashKey);
            // The apifx header names the operation on the single URL; the same endpoint is also
            // called with txnVoid, checkPayment and ack.
            PostRequest<String> stringPostRequest = OkGo.<String>post(URL).headers("apifx", "txnRequest").headers("hashKey", hashKey.toUpperCase()).upJson(upJson);
            stringPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body().toString();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "onSuccess = " + body);
                    JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
                    if (jsonObject.has("respCode")) {
                        JsonElement respCode = jsonObject.get("respCode");
                        String resObj = respCode.getAsString();
                        // Only '00' counts as accepted; any other code is reported through message
                        // 52 with the code itself as the text.
                        if (resObj.equals("00")) {
                            // Both fields are required: the QR text is shown to the buyer and
                            // acquirementId is what the poller queries with.
                            if (jsonObject.has("qrCode") && jsonObject.has("acquirementId")) {
                                JsonElement qrCode = jsonObject.get("qrCode");
                                String qrCodeStr = qrCode.getAsString();
                                Message msg = mHandler.obtainMessage();
                                msg.what = 51;
                                msg.obj = qrCodeStr + "~~tcn~~TngdPay";
                                msg.arg1 = 2;
                                msg.arg2 = 1510;
                                mHandler.sendMessage(msg);
                                //拿到二维码和acquirementId后，开启查询线程完成订单
                                TngdPayThread tngdPayThread = new TngdPayThread(URL, key, refNum, jsonObject.get("acquirementId").getAsString(), shipNo, amount, mHandler);
                                // Recorded before the thread starts so that closePayment can find
                                // this poller in the map.
                                whenReNum = refNum;
                                threadHashMap.put(refNum, tngdPayThread);
                                ExecutorManager.getInstance().execute(tngdPayThread);
                            } else {
                                // If the code is 00 but the QR fields are missing, the failure
                                // text is respDesc when present, otherwise this default.
                                String respDesc = "OK - NO ERROR";
                                if (jsonObject.has("respDesc")) {
                                    respDesc = jsonObject.get("respDesc").getAsString();
                                }
                                Message msg = mHandler.obtainMessage();
                                msg.what = 52;
                                msg.obj = respDesc;
                                msg.arg2 = 1510;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 52;
                            msg.obj = resObj;
                            msg.arg2 = 1510;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 52;
                        msg.obj = "server is null data";
                        msg.arg2 = 1510;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 52;
                    // For network or HTTP failures, the response body is passed on as the failure
                    // text.
                    msg.obj = response.body();
                    msg.arg2 = 1510;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // An exception thrown before the request is sent, for example while signing, is only
            // printed, and the handler receives no message.
            e.printStackTrace();
        }
    }

    /**
     * 检查时间，并返回流水号
     *
     * @return
     */
    private String checkDateGetCount() {
        final String format = Formatter.DATE_FORMAT4.format(new Date());
        // The day stamp and the counter are both kept in TcnShareUseData. A matching stamp
        // increments the counter; a new stamp restarts it at 1.
        String grabPayTime = TcnShareUseData.getInstance().getGrabPayTime();
        // 如果第一次拿到数据，设置时间
        if (TextUtils.isEmpty(grabPayTime)) {
            TcnShareUseData.getInstance().setGrabPayTime(format);
        }
        /**
         * 如果记录的时间和当前时间相同，说明是同一天，则从流水号加一
         */
        if (grabPayTime.equals(format)) {
            int count = TcnShareUseData.getInstance().getGrabPayCount();
            count++;
            TcnShareUseData.getInstance().setGrabPayCount(count);
            TcnShareUseData.getInstance().setGrabPayTime(format);
        } else {
            /**
             * 当前时间与记录的时间不同，说明跨天了，流水号直接置为1
             */
            TcnShareUseData.getInstance().setGrabPayCount(1);
            TcnShareUseData.getInstance().setGrabPayTime(format);
        }
        // Re-read after the update and zero padded: count 7 gives '0007'. Counts above 9999 print
        // in full, e.g. '10000'.
        int count = TcnShareUseData.getInstance().getGrabPayCount();
        DecimalFormat decimalFormat = new DecimalFormat("0000");
        String format1 = decimalFormat.format(count);
        return format1;
    }

    @Override
    public void reqRefund(String amount, String orderId) {
        // Only orders whose completed-status response was stored by TngdPayThread can be refunded;
        // any other order is just logged.
        if (shipJson.containsKey(orderId)) {
            String s = shipJson.get(orderId);
            JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
            // The void body is the stored response with its status, checksum, message id and
            // amount fields removed, keeping the rest, such as refNum.
            jsonObject.remove("respCode");
            jsonObject.remove("respDesc");
            jsonObject.remove("msgId");
            jsonObject.remove("checkSum");
            jsonObject.remove("txnStatus");
            jsonObject.remove("txnType");
            jsonObject.remove("txnAmt");
            BigDecimal bigDecimal = new BigDecimal(amount);
            BigDecimal mutiply = new BigDecimal("100");
            // txnAmt is rebuilt from the amount passed in, times 100, and added as a JSON number
            // rather than a string, e.g. '1.5' becomes 150.0.
            jsonObject.addProperty("txnAmt", bigDecimal.multiply(mutiply));
            jsonObject.remove("refId");
            String hashKeys;
            try {
                // Signed the same way as the QR request: MD5 over the exact serialised body with
                // the key appended.
                hashKeys = getMd5(jsonObject.toString() + key);
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "reqRefund", "reqRefund jsonObject = " + jsonObject.toString() + " key " + hashKeys);
                PostRequest<String> stringPostRequest = OkGo.<String>post(URL).headers("apifx", "txnVoid").headers("hashKey", hashKeys.toUpperCase()).upJson(jsonObject.toString());
                stringPostRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The outcome is only logged, and the shipJson entry is not removed here.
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
        } else {
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "该订单不存在，无法退款 tradNo = " + orderId);
        }
    }

    @Override
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getQrcode", "closePayment 取消支付 reNum = " + whenReNum);
        // Nothing happens before any QR code has been returned.
        if (!TextUtils.isEmpty(whenReNum)) {
            if (threadHashMap.containsKey(whenReNum)) {
                // Setting the counter to 110 leaves at most ten more polls before the thread
                // reaches its cap of 120.
                threadHashMap.get(whenReNum).setQueryCount(110);
            }
        }
    }

    /**
     * 计算当月已过去的秒数，返回6位十六进制字符串
     *
     * @param format
     */
    public static String getWhenSecond(String format) {
        //截取日
        int day = Integer.valueOf(format.substring(8, 10));
        //截取时
        int hour = Integer.valueOf(format.substring(11, 13));
        //截取分
        int minute = Integer.valueOf(format.substring(14, 16));
        //截取秒
        int second = Integer.valueOf(format.substring(17, 19));
        // Seconds since the start of the month: day 3 at 04:05:06 gives 2*86400+4*3600+5*60+6 =
        // 187506, which is hex '2dc72' and is padded to '02dc72'. The largest value, day 31 at
        // 23:59:59, is 2678399 ('28de7f'), which is still six digits.
        int i = (day - 1) * 24 * 60 * 60 + hour * 60 * 60 + minute * 60 + second;
        String s = Integer.toHexString(i);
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
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
     * charset. Each byte is mapped to 0–255 and left-padded, so 0x0a prints '0a'. Returns null if
     * the digest fails; callers uppercase the result.
     */
    public String getMd5(String string) {
        // 摘要后的字符串
        String encodeStr = null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] byteDigest = md5.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < byteDigest.length; offset++) {
                i = byteDigest[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            encodeStr = buf.toString();
            return encodeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes a poller from the map, after which closePayment can no longer reach that reference.
     */
    public static void RemoveThread(String refNum) {
        threadHashMap.remove(refNum);
    }

}
