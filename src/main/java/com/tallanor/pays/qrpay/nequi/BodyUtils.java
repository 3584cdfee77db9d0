/*
 * Builds the JSON bodies for the payment gateway calls that generate a QR code, poll its status,
 * reverse a payment and cancel a QR payment. Each public builder puts an operation-specific object
 * under RequestMessage.RequestBody.any. It pairs that object with a header from getRequestHeader,
 * which carries the timestamp from getDataString. The org.json tree is then reserialized into a
 * Gson JsonObject for the gateway client. A JSONException is printed and the builder returns null,
 * so callers must handle a null body.
 */
package com.tallanor.pays.qrpay.nequi;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyUtils {

    /**
     * These three settings are read once, when the class is initialized, so later changes to them
     * are not seen by these builders.
     */
    private static String CHANNEL        = TcnShareUseData.getInstance().getNeQuiApiChannel();
    private static String CHANNEL_CANCEL = TcnShareUseData.getInstance().getNeQuiApiChannelCancel();
    private static String CODE           = TcnShareUseData.getInstance().getNeQuiApiCode();


    /**
     * Builds the date, a T, the time to whole seconds, a dot, the milliseconds and a trailing Z.
     * The time is formatted in one pattern and then split three characters from its end, so
     * 14:03:07045 becomes 14:03:07 and 045, giving T14:03:07.045Z.
     */
    private static String getDataString(){
        Date date = new Date();
        TimeZone gmtTime = TimeZone.getTimeZone("UTC-5");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ssSSS");

        sdf.setTimeZone(gmtTime);
        sdf1.setTimeZone(gmtTime);
        String date_str = sdf.format(date);
        String time_str = sdf1.format(date);
        String ss = time_str.substring(0, time_str.length() - 3);
        String ms = time_str.substring(time_str.length() - 3);
        ms = ms.length() == 1 ? "00" + ms : ms;
        ms = ms.length() == 2 ? "0" + ms : ms;
        return date_str + "T" + ss + "." + ms + "Z";
    }

    /**
     * Assembles the header that every request carries: channel, request timestamp, message id, the
     * phone as client id, and a Destination naming service, operation and version with the region
     * fixed to C001. The channel argument lets the reverse and cancel builders use the cancel
     * channel.
     */
    private static JSONObject getRequestHeader(String messageID, String phone, String serviceName, String serviceOperation, String serviceVersion, String channel) throws JSONException {
        String system_time = String.valueOf(System.currentTimeMillis());

        JSONObject header = new JSONObject();
        header.put("Channel", channel);
        header.put("RequestDate", getDataString());
        // without an explicit id, the last 9 digits of the current time are used
        header.put("MessageID", TextUtils.isEmpty(messageID) ? system_time.substring(system_time.length() - 9) : messageID);
        header.put("ClientID", phone);

        JSONObject destination = new JSONObject();
        destination.put("ServiceName", serviceName);
        destination.put("ServiceOperation", serviceOperation);
        destination.put("ServiceRegion", "C001");
        destination.put("ServiceVersion", serviceVersion);
        header.put("Destination", destination);
        return header;
    }

    /**
     * 生成二维码body
     */
    public static JsonObject getBodyGenerateQR(String phone, String price, String orderNum, String serviceName, String messageID) {
        JSONObject body;
        try {
            body = new JSONObject();
            // No message id is passed to the header here, so it gets the time-derived id. The
            // caller's messageID travels only as reference3, after the order number and service
            // name in references 1 and 2.
            body.put("RequestHeader", getRequestHeader(null, phone, "PaymentsService", "generateCodeQR", "1.2.0", CHANNEL));
            JSONObject requestBody = new JSONObject();
            JSONObject any = new JSONObject();
            JSONObject generateCodeQRRQ = new JSONObject();
            generateCodeQRRQ.put("code", CODE);
            generateCodeQRRQ.put("value", price);
            generateCodeQRRQ.put("reference1", orderNum);
            generateCodeQRRQ.put("reference2", serviceName);
            generateCodeQRRQ.put("reference3", messageID);
            any.put("generateCodeQRRQ", generateCodeQRRQ);
            requestBody.put("any", any);
            body.put("RequestBody", requestBody);

            JSONObject requestMessage = new JSONObject();
            requestMessage.put("RequestMessage", body);
            // Going through the string hands the gateway client a Gson tree in place of the
            // org.json one.
            return new Gson().fromJson(requestMessage.toString(), JsonObject.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject getBodyGetStatusPayment(String phone, String codeQr) {
        JSONObject body;
        try {
            body = new JSONObject();
            body.put("RequestHeader", getRequestHeader(null, phone, "PaymentsService", "getStatusPayment", "1.2.0", CHANNEL));
            JSONObject requestBody = new JSONObject();
            JSONObject any = new JSONObject();
            JSONObject getStatusPaymentRQ = new JSONObject();
            getStatusPaymentRQ.put("codeQR", codeQr);
            any.put("getStatusPaymentRQ", getStatusPaymentRQ);
            requestBody.put("any", any);
            body.put("RequestBody", requestBody);

            JSONObject requestMessage = new JSONObject();
            requestMessage.put("RequestMessage", body);
            // Every backslash-quote pair in the serialized text is removed, so a QR code
            // containing a double quote is sent with that quote deleted rather than escaped.
            String param = requestMessage.toString().replace("\\\"", "");
            return new Gson().fromJson(param, JsonObject.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject getBodyReversionQR(String phone, String price, float realPrice, String messageID, String obj) {
        JSONObject body;
        try {
            body = new JSONObject();
            // Unlike the QR builders, the reversal uses the caller's messageID both in the header
            // and as messageId in the body, and goes out on the cancel channel.
            body.put("RequestHeader", getRequestHeader(messageID, phone, "ReverseServices", "reverseTransaction", "1.0.0", CHANNEL_CANCEL));
            JSONObject requestBody = new JSONObject();
            JSONObject any = new JSONObject();
            JSONObject reversionRQ = new JSONObject();
            reversionRQ.put("phoneNumber", phone);
            reversionRQ.put("code", CODE);
            // Going through Float.toString keeps the float's short decimal form, so 1.1f is sent
            // as 1.1 rather than as the widened double 1.100000023841858.
            reversionRQ.put("value", Double.parseDouble(Float.toString(realPrice)));
            reversionRQ.put("messageId", messageID);
            reversionRQ.put("type", obj);
            any.put("reversionRQ", reversionRQ);
            requestBody.put("any", any);
            body.put("RequestBody", requestBody);

            JSONObject requestMessage = new JSONObject();
            requestMessage.put("RequestMessage", body);
            String param = requestMessage.toString();
            return new Gson().fromJson(param, JsonObject.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject getBodyCancelQR(String phone, String tradeNo, String messageID) {
        JSONObject body;
        try {
            body = new JSONObject();
            body.put("RequestHeader", getRequestHeader(messageID, phone, "ReverseServices", "reverseTransaction", "1.0.0", CHANNEL_CANCEL));
            JSONObject requestBody = new JSONObject();
            JSONObject any = new JSONObject();
            JSONObject reversionRQ = new JSONObject();
            // The trade number goes in as transactionId, and the only other field is the merchant
            // code.
            reversionRQ.put("transactionId", tradeNo);
            reversionRQ.put("code", CODE);
            any.put("cancelQrPaymentRQ", reversionRQ);
            requestBody.put("any", any);
            body.put("RequestBody", requestBody);

            JSONObject requestMessage = new JSONObject();
            requestMessage.put("RequestMessage", body);
            String param = requestMessage.toString();
            return new Gson().fromJson(param, JsonObject.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
