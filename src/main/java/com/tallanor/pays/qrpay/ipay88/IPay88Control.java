/*
 * Requests a payment QR code from an iPay88 SOAP gateway and reports every outcome to an Android
 * Handler supplied by the caller. initPay must run first: it sets the handler, creates the
 * polling-thread map and loads the merchant key and merchant code from stored settings.
 * generateQRCodes builds a signed SOAP envelope under a new order number and posts it
 * asynchronously. ProductXml flattens the reply into JSON; on success the QR text is posted and an
 * IPayQueryStateThread keyed by that order number is started. mOrderNo and mSlot hold the latest
 * order, which reqRefund compares against and closePayment uses to stop its polling thread.
 */
package com.tallanor.pays.qrpay.ipay88;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class IPay88Control implements IPay88mentInterFace {

    private static IPay88Control control;
    private Gson gson = new Gson();
    private OkHttpClient okHttpClient;
    private Handler mHandler;
    /**
     * Polling threads keyed by order number: created empty in initPay, filled after a successful
     * QR reply, and removed from by closePayment.
     */
    private HashMap<String, IPayQueryStateThread> queryThreadMap;
    private String mAmount = "";
    /**
     * Order number of the latest request; reqRefund and closePayment clear it to "" once they have
     * acted on it.
     */
    private String mOrderNo = "";
    private String TAG = "IPay88Control";
    private String merkey;
    private String merchantCode;
    private String paymentId;
    /**
     * Default gateway endpoint; a stored "IPay88GatewayUrl" setting overrides it each time a
     * request or polling thread is built.
     */
    private String mUrl = "https://payment.ipay88.com.my/ePayment/WebService/MHGatewayService/GatewayService.svc";

    private int mSlot = 0;

    public static IPay88Control getInstance() {
        if (control == null) {
            synchronized (IPay88Control.class) {
                control = new IPay88Control();
            }
        }
        return control;
    }

    /**
     * Emits an mhp-prefixed element named by key, HTML-encoding the value so characters such as <
     * or & in a product title cannot break the envelope.
     */
    String putXml(String key, String value) {
        return "<mhp:" + key + ">" + (value == null ? value : TextUtils.htmlEncode(value)) + "</mhp:" + key + ">";
    }

    @Override
    public void initPay(Handler handler, Context context) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .readTimeout(1000, TimeUnit.MILLISECONDS)
                .build();
        mHandler = handler;
        queryThreadMap = new HashMap<>();
        // Merchant key and code come from entries 0 and 1 of the stored iPay88 settings, with the
        // paired defaults; generateQRCodes signs with them, so this must run before it.
        merkey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.IPay88PAYKEY[0], TcnSavaData.IPay88PAYValue[0]);
        merchantCode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.IPay88PAYKEY[1], TcnSavaData.IPay88PAYValue[1]);

    }


    /**
     * Order number is the machine ID, the slot padded to three digits, then a yyMMddHHmmss
     * timestamp; slot 7 gives "007", slot 42 gives "042", slot 123 stays "123".
     */
    public String getOreder(int slot) {
        String slotNo = slot + "";
        if (slot < 10) {
            slotNo = "00" + slot;
        } else if (slot < 100) {
            slotNo = "0" + slot;
        }
        return TcnShareUseData.getInstance().getMachineID() + slotNo + new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
    }


    public void generateQRCode(String amount, int slot) {
    }

    public void generateQRCodes(String amount, int slot, String desc, String title) {
        // Slot and order number are kept in fields so that reqRefund and closePayment can later
        // match against this request.
        mSlot = slot;
        mOrderNo = "";
        mOrderNo = getOreder(slot);
        MediaType mediaType = MediaType.parse("text/xml");
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        StringBuffer sb = new StringBuffer();
        sb.append(
                "<soapenv:Envelope " +
                        "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                        "xmlns:mob=\"https://www.mobile88.com\" " +
                        "xmlns:mhp=\"http://schemas.datacontract.org/2004/07/MHPHGatewayService.Model\"" +
                        ">");

        String amount2 = mOrderNo;
        // Truncates rather than rounds to two decimals: "12.999" becomes "12.99", and "5" becomes
        // "5.00".
        mAmount = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_DOWN).toString();

        // The signature takes the amount without its decimal point, so "12.99" becomes "1299".
        String md5 = mAmount.replace(".", "");

        // Signature plaintext is merchant key, merchant code, order number (held in amount2),
        // amount digits and "MYR", in that order; it is hashed with SHA-256 below.
        String signature = merkey + merchantCode + amount2 + md5 + "MYR";


        sb.append("<soapenv:Header/>");
        sb.append("<soapenv:Body>");
        sb.append(" <mob:EntryPageFunctionality>");
        sb.append("<mob:requestModelObj>");
        sb.append(putXml("Amount", mAmount));
        sb.append(putXml("BackendURL", ""));
        sb.append(putXml("BarcodeNo", ""));
        sb.append(putXml("Currency", "MYR"));
        sb.append(putXml("MerchantCode", merchantCode));
        sb.append(putXml("PaymentId", "233"));
        // An empty title falls back to a fixed product description.
        if (TextUtils.isEmpty(title)) {
            sb.append(putXml("ProdDesc", "测试"));
        } else {
            sb.append(putXml("ProdDesc", title));
        }
        sb.append(putXml("RefNo", amount2));
        sb.append(putXml("Remark", ""));
        sb.append(putXml("Signature", SHAUtil.getSHA256(signature)));
        sb.append(putXml("SignatureType", "SHA256"));
        sb.append(putXml("TerminalID", ""));
        sb.append(putXml("UserContact", "1234567789"));
        sb.append(putXml("UserEmail", "test@gmail.com"));
        sb.append(putXml("UserName", "Test"));
        sb.append(putXml("Lang", "UTF-8"));
        sb.append(putXml("xfield1", ""));
        sb.append(putXml("xfield2", ""));
        sb.append("</mob:requestModelObj>");
        sb.append("</mob:EntryPageFunctionality>");
        sb.append("</soapenv:Body>");
        sb.append("</soapenv:Envelope>");


        logx(TAG, "generateQRCodes  参数 : "+sb.toString());
        RequestBody body = RequestBody.create(mediaType, sb.toString());
        // The SOAPAction header selects the gateway's EntryPageFunctionality operation.
        Request request = new Request.Builder()
                .url(TcnShareUseData.getInstance().getOtherData("IPay88GatewayUrl", mUrl))
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .addHeader("SOAPAction", "https://www.mobile88.com/IGatewayService/EntryPageFunctionality")
                .build();
        // Final copies pin this request's order number and amount, so the callback and polling
        // thread use them even if a later call overwrites the fields.
        final String orderNo = mOrderNo;
        final String orderAmount = mAmount;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the handler gets what 52 with the exception text, arg1 the
                // slot and arg2 512.
                logx(TAG, "generateQRCodes  onFailure : " + e.toString());
                Message message = mHandler.obtainMessage();
                message.what = 52;
                message.obj = e.toString();
                message.arg2 = 512;
                message.arg1 = slot;
                mHandler.sendMessage(message);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    logx(TAG, "generateQRCodes  onResponse : " + string);
                    // TYPE 1 extracts the children of EntryPageFunctionalityResult as flat JSON.
                    String prodBean = ProductXml(string, 1);
                    if (!TextUtils.isEmpty(prodBean)) {
                        IpayCodeInfo ipayCodeInfo = new Gson().fromJson(prodBean, IpayCodeInfo.class);
                        // Success needs Status "1" and a non-empty QRCode; the QR text goes out as
                        // what 51.
                        if ("1".equals(ipayCodeInfo.getStatus()) && !TextUtils.isEmpty(ipayCodeInfo.getQRCode())) {
                            Message message = mHandler.obtainMessage();
                            message.what = 51;
                            message.obj = ipayCodeInfo.getQRCode();
                            message.arg1 = slot;
                            message.arg2 = 512;
                            mHandler.sendMessage(message);

                            // The thread is stored in the map before it is started, so
                            // closePayment can find it while it is still running.
                            IPayQueryStateThread queryStateThread = new IPayQueryStateThread(ipayCodeInfo.getMerchantCode(), mHandler, TcnShareUseData.getInstance().getOtherData("IPay88GatewayUrl", mUrl), orderAmount, orderNo, slot);
                            queryThreadMap.put(orderNo, queryStateThread);
                            ExecutorManager.getInstance().execute(queryStateThread);

                        } else {
                            // A non-"1" status or an empty QRCode is reported as what 52, carrying
                            // the gateway's error description.
                            Log.e("TcnPay", ipayCodeInfo.getErrDesc());
                            Message message = mHandler.obtainMessage();
                            message.what = 52;
                            message.obj = ipayCodeInfo.getErrDesc();
                            message.arg2 = 512;
                            message.arg1 = slot;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // An empty result means the XML did not parse or the Result element was
                        // missing.
                        Message message = mHandler.obtainMessage();
                        message.what = 52;
                        message.obj = "Invalid gateway response";
                        message.arg2 = 512;
                        message.arg1 = slot;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any other exception, such as a JSON mapping failure, is reported as what 52
                    // with its message.
                    Message message = mHandler.obtainMessage();
                    message.what = 52;
                    message.obj = e.getMessage();
                    message.arg2 = 512;
                    message.arg1 = slot;
                    mHandler.sendMessage(message);
                }
            }
        });

    }


    public void getPaymentStatus(String tradNo, int slort, String transaction_id, String amount) {
    }

    @Override
    public void reqRefund(String amount, String tradNo) {
        logx(TAG, "reqRefund   tradNo : " + tradNo + " transaction_id : " + mOrderNo);
        if (!tradNo.equals(mOrderNo)) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 20;
        message.arg1 = mSlot;
        message.obj = "出货失败，请联系客服";
        mHandler.sendMessage(message);
        mSlot = 0;
        mOrderNo = "";
    }

    /**
     * Gives the current order's polling thread a query count of 17, drops it from the map and
     * clears mOrderNo; if no thread is found, mOrderNo is kept.
     */
    public void closePayment() {
        logx(TAG, "closePayment   whenCode : " + mOrderNo);
        // Before initPay the map is null, and after a clear the order number is empty; either way
        // it only logs.
        if (queryThreadMap == null || TextUtils.isEmpty(mOrderNo)) {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + mOrderNo);
            return;
        }
        IPayQueryStateThread queryStateThread = queryThreadMap.get(mOrderNo);
        if (queryStateThread != null) {
            queryStateThread.setQueryCount(17);
            queryThreadMap.remove(mOrderNo);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode = " + mOrderNo);
            mOrderNo = "";
        }
    }


    /**
     * Walks from the root through Body, then code1 and code2, matching names case-insensitively,
     * and turns each child of the result element into a JSON string property. For example, Status
     * 1 and QRCode abc give {"Status":"1","QRCode":"abc"}. TYPE 2 selects the
     * TxDetailsInquiryCardInfo response; any other value selects EntryPageFunctionality. Returns
     * "" on a parse failure or a missing element.
     */
    public String ProductXml(String json, int TYPE) {
        String code1;
        String code2;
        if (TYPE == 2) {
            code1 = "TxDetailsInquiryCardInfoResponse";
            code2 = "TxDetailsInquiryCardInfoResult";
        } else {
            code1 = "EntryPageFunctionalityResponse";
            code2 = "EntryPageFunctionalityResult";
        }
        try {
            Document doc = DocumentHelper.parseText(json);
            Element rootElement = doc.getRootElement();

            rootElement = getElement(rootElement, "Body");
            rootElement = getElement(rootElement, code1);
            rootElement = getElement(rootElement, code2);
            if (rootElement == null) {
                logx(TAG, "ProductXml  element2Map: null ");
                return "";
            }
            List<Element> els = rootElement.elements();//拿到结果元素下的所有子元素
            JsonObject jsonObject = new JsonObject();
            for (Element e : els) {
                if ("QRValue".equalsIgnoreCase(e.getName())) {
                    // A QRValue element is stored as the literal "QRValue" instead of its text.
                    jsonObject.addProperty(e.getName(), "QRValue");
                } else {
                    jsonObject.addProperty(e.getName(), e.getText());
                }

            }
            logx(TAG, "OrderXmlUtil  ProductXml: " + jsonObject.toString());
            return jsonObject.toString();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return "";

    }


    /**
     * Returns the first direct child whose name matches, ignoring case, searching direct children
     * only. A null input gives null, so ProductXml can chain calls and test once at the end.
     */
    static Element getElement(Element element, String elementName) {
        if (element == null) {
            return null;
        }
        List<Element> els = element.elements();
        for (Element e : els) {
            if (e.getName().equalsIgnoreCase(elementName)) {
                return e;
            }
        }
        return null;
    }


    /**
     * Passes the caller's tag as the third argument; the class TAG always goes first.
     */
    void logx(String tag, String content) {
        TcnLog.getInstance().LoggerDebug(TAG, "", tag, content);
    }

}
