/*
 * Connects the payment control to the ICBC digital-wallet gateway: it registers or looks up a
 * sub-merchant id, requests scan-to-pay QR codes and sends refunds. initPay must run first,
 * because it loads the keys and business codes that every request reads. When no sub-merchant id
 * is stored, initPay starts registration (getZgPayNum), which falls back to QueryNumThread when
 * the gateway returns no id; both write the shared static num. generateQRCode needs num and runs
 * RequestQRCodeThread, which posts the code URL or an error to the handler and starts a
 * ZGPayThread kept in hashMap, which closePayment finds through whenTradeNo.
 */
package com.tallanor.pays.qrpay.zgpay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.IcbcApiException;
import com.icbc.api.internal.util.fastjson.JSONObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePayControl;
import com.tallanor.pays.qrpay.cspay.DateUtils;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalWalletRefundrequestRequestV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalWalletRefundrequestResponseV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalWalletSubmerchantqueryRequestV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalWalletSubmerchantqueryResponseV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalwalletSubmerchantaddRequestV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalwalletSubmerchantaddResponseV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalwalletUnifiedorderRequestV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalwalletUnifiedorderResponseV1;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class ZgPay extends BasePayControl {
    private final static String TAG = "ZgPay";
    /**
     * Built in initPay from the four key settings; every request thread reads its keys from it, so
     * any call made before initPay would hit a null reference here.
     */
    private ClientParam clientParam;
    private String appId; //应用appId
    private String privateKey; //应用私钥
    private String icbcPulicKey; //API网关公钥
    private String encryptKey; //AES密钥
    private String merchantId;
    private String chantype;
    private String walletId;
    private String notifyUrl;
    private String queryURL;
    /**
     * Sub-merchant id used as subMerchantId in QR orders. It is static, so it is shared by all
     * instances; getZgPayNum and QueryNumThread write it from pool threads, and generateQRCode
     * treats an empty value as "not registered yet".
     */
    public static String num;
    //业务种类
    private String busstype;
    //业务代码
    private String busscode;
    /**
     * Maps each outTradeNo to the ZGPayThread started for it; entries are added in requestQrCode
     * and removed only in closePayment.
     */
    private HashMap<String, ZGPayThread> hashMap = new HashMap<>();
    /**
     * The outTradeNo of the most recent QR order that returned code 0; closePayment acts only on
     * this one trade.
     */
    private String whenTradeNo;
    /**
     * Shared task that runs registration; initPay and generateQRCode both submit this same
     * instance whenever num is empty.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //获取收款账户
            getZgPayNum();

        }
    };


    @Override
    public void initPay(Handler handler, Context context,
                        String country) {
        super.initPay(handler, context, country);
        // Loads the sub-merchant id saved by an earlier registration or query; if one is present,
        // no registration request is sent at startup.
        num = TcnShareUseData.getInstance().getZgPayNum();
        // The ten settings are read by index 0 to 9 from the ZhiGuiKey and ZhiGuiValue arrays, in
        // the order appId, private key, gateway public key, AES key, chantype, merchantId,
        // walletId, notifyUrl, busstype, busscode.
        appId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[0], TcnSavaData.ZhiGuiValue[0]);
        privateKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[1], TcnSavaData.ZhiGuiValue[1]);
        icbcPulicKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[2], TcnSavaData.ZhiGuiValue[2]);
        encryptKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[3], TcnSavaData.ZhiGuiValue[3]);
        chantype = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[4], TcnSavaData.ZhiGuiValue[4]);
        merchantId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[5], TcnSavaData.ZhiGuiValue[5]);
        walletId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[6], TcnSavaData.ZhiGuiValue[6]);
        notifyUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[7], TcnSavaData.ZhiGuiValue[7]);
        busstype = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[8], TcnSavaData.ZhiGuiValue[8]);
        busscode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[9], TcnSavaData.ZhiGuiValue[9]);

        clientParam = new ClientParam(appId, privateKey, icbcPulicKey, encryptKey);
        // Registration runs on the executor rather than on the caller's thread because it makes a
        // blocking network call.
        if (TextUtils.isEmpty(num)) {
            ExecutorManager.getInstance().execute(runnable);
        }
        TcnLogBase(TAG, "商户号 = " + num + "机器号 = " + TcnShareUseData.getInstance().getMachineID() + " 基本配置 " + clientParam.toString()
                + " chantype " + chantype + " merchantId " + merchantId + " walletId " + walletId + " notifyUrl " + notifyUrl +
                " busstype " + busstype + " busscode " + busscode);
    }

    @Override
    public void closePayment() {
        super.closePayment();
        // Nothing is cancelled when no QR order has succeeded yet.
        if (TextUtils.isEmpty(whenTradeNo)) {
            return;
        }
        ZGPayThread zgPayThread = hashMap.get(whenTradeNo);
        if (zgPayThread != null) {
            // The tracked thread is handed the value 120 through setQueryCount and is dropped from
            // the map. whenTradeNo is not cleared, so a second call finds no entry and only logs
            // nothing.
            zgPayThread.setQueryCount(120);
            hashMap.remove(whenTradeNo);
            TcnLogBase(TAG, "取消支付 " + whenTradeNo);
        }
    }


    //获取收款账户
    public void getZgPayNum() {
        // Each gateway call builds a new client from the same four values, so the signing and
        // encryption settings are the same for registration, query, order and refund.
        String APP_ID = clientParam.getAPP_ID();
        String MY_PRIVATE_KEY = clientParam.getMY_PRIVATE_KEY();
        String APIGW_PUBLIC_KEY = clientParam.getAPIGW_PUBLIC_KEY();
        String AES_KEY = clientParam.getAESKey();

        //生成uuid作为报文唯一id
        String requestId = UUID.randomUUID().toString();

        //生成请求client
        DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, "RSA2", MY_PRIVATE_KEY, "UTF-8", "json", APIGW_PUBLIC_KEY, "AES",
                AES_KEY, null, null, null, null, null);
        //创建API对应的request类
        MybankPayDigitalwalletSubmerchantaddRequestV1 request = new MybankPayDigitalwalletSubmerchantaddRequestV1();
        //设置网关地址
        request.setServiceUrl(TcnShareUseData.getInstance().getOtherData("ZgPayGatewayUrl", "https://apipcs3.dccnet.com.cn") + "/api/mybank/pay/digitalwallet/submerchantadd/V1");
        //设置业务参数
        MybankPayDigitalwalletSubmerchantaddRequestV1.MybankPayDigitalwalletSubmerchantaddRequestV1Biz bizContent = new MybankPayDigitalwalletSubmerchantaddRequestV1.MybankPayDigitalwalletSubmerchantaddRequestV1Biz();
        // chantype must parse as an integer; otherwise Integer.valueOf throws
        // NumberFormatException before any request is sent, and only IcbcApiException is caught
        // below.
        bizContent.setChantype(Integer.valueOf(chantype));
        bizContent.setBusinessLicense("");
        bizContent.setBusinessLicenseType("NATIONAL_LEGAL_MERGE");
        bizContent.setBusscode(busscode);
        bizContent.setBusstype(busstype);
        bizContent.setCategoryId("");
        // The machine id is sent as channelId, and QueryNumThread sends the same value, so a later
        // query can find the sub-merchant registered here.
        bizContent.setChannelId(TcnShareUseData.getInstance().getMachineID());
        bizContent.setContactEmail("contact@merchant.example");
        bizContent.setContactName("merchant-contact");
        bizContent.setContactPhone("13800000000");
        bizContent.setMerchantId(merchantId);
        bizContent.setMerchantName("特约商户");
        bizContent.setMerchantRemark("特约商户");
        bizContent.setMerchantShortName("特约");
        bizContent.setServicePhone("13800000000");
        bizContent.setWalletId(walletId);
        bizContent.setWalletName("icbc-wallet");
        // Instruction id is the current Unix time in seconds as text, so two registrations in the
        // same second carry the same id.
        bizContent.setInstructionId(System.currentTimeMillis() / 1000 + "");

        request.setBizContent(bizContent);
        TcnLogBase(TAG, "生成商户号请求体 -- > " + GsonUtil.toJson(bizContent));
        //执行请求，调用工行API
        MybankPayDigitalwalletSubmerchantaddResponseV1 response = null;
        try {
            response = client.execute(request, requestId);
            // Three outcomes: success with an id stores it in both the shared setting and num;
            // success with an empty id starts a lookup; a failed response only logs and leaves num
            // empty, so the next generateQRCode retries registration.
            if (response.isSuccess()) {//本次交易成功
                if (!TextUtils.isEmpty(response.getSubMerchantId())) {
                    TcnShareUseData.getInstance().setZgPayNum(response.getSubMerchantId());
                    num = response.getSubMerchantId();
                    TcnLogBase("生成商户号成功", "num = " + JSONObject.toJSONString(response) + "机器号 = " + TcnShareUseData.getInstance().getMachineID());
                } else {
                    TcnLogBase("生成商户号失败，开始查询是否存在商户号", "num = " + JSONObject.toJSONString(response));
                    // The lookup runs as a separate pool task and writes num on its own.
                    QueryNumThread queryNumThread = new QueryNumThread();
                    ExecutorManager.getInstance().execute(queryNumThread);
                }
            } else {
                TcnLogBase("生成商户号失败，网络故障", "解析故障");
            }
        } catch (IcbcApiException e) {
            e.printStackTrace();
            TcnLogBase("生成商户号失败，网络故障", "IcbcApiException 解析故障");
        }
    }


    @Override
    public void generateQRCode(String total_fee, int slotNo, String body, int index, int userid, String machineID,
                               String iotOrderExtParam) {
        super.generateQRCode(total_fee, slotNo, body, index, userid, machineID, iotOrderExtParam);
        // While num is empty no order is sent: the UI gets message 52 with a "please retry" text,
        // and registration is submitted again so that a later attempt can succeed.
        if (TextUtils.isEmpty(num)) {
            Message msg = mHandler.obtainMessage();
            msg.what = 52;
            msg.obj = "商户号正在生成，请稍后尝试！";
            msg.arg2 = 500;
            mHandler.sendMessage(msg);
            // This repeats the outer test; num may have been filled by another thread in between,
            // in which case no new registration is queued.
            if (TextUtils.isEmpty(num)) {
                ExecutorManager.getInstance().execute(runnable);
            }
            return;
        }
        // The order request runs off the caller's thread; its result reaches the UI only through
        // mHandler messages.
        RequestQRCodeThread requestQRCodeThread = new RequestQRCodeThread(total_fee, mHandler, slotNo);
        ExecutorManager.getInstance().execute(requestQRCodeThread);
    }

    @Override
    public void reqRefund(String amount, String outTradeNo) {
        super.reqRefund(amount, outTradeNo);
        // Argument order differs from reqRefund: the thread takes the trade number first and then
        // the amount.
        RefundThread refundThread = new RefundThread(outTradeNo, amount);
        ExecutorManager.getInstance().execute(refundThread);
    }

    /**
     * 获取百度网络时间 格式为 yyyy-MM-dd
     */
    public static String getNetworkTimeDate() {
        try {
            // The gateway time comes from the HTTP Date header of a configurable URL, not from the
            // device clock. If the header is missing, getDate returns 0 and the result is the
            // epoch date; on a bad URL or I/O error the method returns an empty string.
            URL urlD = new URL(TcnShareUseData.getInstance().getOtherData("ZgPayTimeUrl", "http://www.baidu.com")); //取得资源对象
            URLConnection uc = urlD.openConnection(); //生成连接对象
            uc.connect(); //发出连接
            long ld = uc.getDate(); //取得网站日期时间
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            Date date = new Date(ld); //转换为标准时间对象
            // The SimpleDateFormat uses the device's default time zone, so the server time is
            // shown in local time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取百度网络时间 格式为 HH:mm:ss
     */
    public static String getNetworkTimeHours() {
        try {
            // This opens a new connection apart from getNetworkTimeDate, so the date and time in
            // one order come from two separate fetches.
            URL urlD = new URL(TcnShareUseData.getInstance().getOtherData("ZgPayTimeUrl", "http://www.baidu.com")); //取得资源对象
            URLConnection uc = urlD.openConnection(); //生成连接对象
            uc.connect(); //发出连接
            long ld = uc.getDate(); //取得网站日期时间
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            Date date = new Date(ld); //转换为标准时间对象
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            return simpleDateFormat.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty string goes into the order's trantime when the time server cannot be reached.
        return "";
    }


    /**
     * outTradeNo holds Unix seconds (see requestQrCode), so multiplying by 1000 gives milliseconds
     * for Date. The date is formatted in the device's default time zone.
     */
    private static String getOutTradeDate(String outTradeNo) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(outTradeNo) * 1000));
        } catch (NumberFormatException e) {
            return DateUtils.getFormatDate("yyyy-MM-dd");
        }
    }

    /**
     * @description: 工行退款
     */
    private class RefundThread extends Thread {

        /**
         * The trade number being refunded; it is passed to refund as its argument, while amount is
         * read from the field.
         */
        private final String tradNo;
        private final String amount;

        private RefundThread(String tradNo, String amount) {
            this.tradNo = tradNo;
            this.amount = amount;
        }

        @Override
        public void run() {
            super.run();
            refund(tradNo);
        }

        public void refund(String outTradeNo) {
            TcnLogBase(TAG, "发起退款 --- > " + outTradeNo);
            String APP_ID = clientParam.getAPP_ID();
            String MY_PRIVATE_KEY = clientParam.getMY_PRIVATE_KEY();
            String APIGW_PUBLIC_KEY = clientParam.getAPIGW_PUBLIC_KEY();
            String AES_KEY = clientParam.getAESKey();

            //生成uuid作为报文唯一id
            String requestId = UUID.randomUUID().toString();

            //生成请求client
            DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, "RSA2", MY_PRIVATE_KEY, "UTF-8", "json", APIGW_PUBLIC_KEY, "AES",
                    AES_KEY, null, null, null, null, null);
            //创建API对应的request类
            MybankPayDigitalWalletRefundrequestRequestV1 request = new MybankPayDigitalWalletRefundrequestRequestV1();
            //设置网关地址
            request.setServiceUrl(TcnShareUseData.getInstance().getOtherData("ZgPayGatewayUrl", "https://apipcs3.dccnet.com.cn") + "/api/mybank/pay/digitalwallet/refundrequest/V1");
            //设置业务参数
            MybankPayDigitalWalletRefundrequestRequestV1.MybankPayDigitalWalletRefundrequestRequestV1Biz bizContent = new MybankPayDigitalWalletRefundrequestRequestV1.MybankPayDigitalWalletRefundrequestRequestV1Biz();
            bizContent.setChantype(Integer.valueOf(chantype));
            // The trailing "I" keeps the instruction id different from outRefundNo, which is built
            // from the same seconds value.
            bizContent.setInstructionId(System.currentTimeMillis() / 1000 + "" + "I");
            bizContent.setMerchantId(merchantId);
            // Reads the sub-merchant id from storage rather than from num; getZgPayNum and
            // queryNum always write both, so they match once registration has finished.
            bizContent.setSubMerchantId(TcnShareUseData.getInstance().getZgPayNum());
            bizContent.setOutRefundNo(System.currentTimeMillis() / 1000 + "");
            bizContent.setOutTradeNo(outTradeNo);
            bizContent.setOrderId("");
            // The original trade date is taken from the seconds in outTradeNo, or today's local
            // date if it is not numeric.
            bizContent.setOutTradeDate(getOutTradeDate(outTradeNo));
            bizContent.setBusstype(busstype);
            bizContent.setBusscode(busscode);
            // Refunds are stamped with the device's local date and time, whereas QR orders use the
            // network time.
            bizContent.setTrandate(DateUtils.getFormatDate("yyyy-MM-dd"));
            bizContent.setTrantime(DateUtils.getFormatDate("HH:mm:ss"));
            // Yuan to fen: "2.50" × 100 = 250.00, and intValue gives 250. Digits beyond the cents
            // are dropped, so "1.505" becomes 150; a non-numeric amount throws
            // NumberFormatException before the try block.
            BigDecimal bigDecimal = new BigDecimal(amount).multiply(new BigDecimal("100"));
            bizContent.setTotolAmount(String.valueOf(bigDecimal.intValue()));
            // Total and refund amount get the same value, so each request refunds the full amount
            // it is given.
            bizContent.setAmount(String.valueOf(bigDecimal.intValue()));
            bizContent.setCurrtype("CNY");
            bizContent.setRefundDesc("1234");
            request.setBizContent(bizContent);
            TcnLogBase(TAG, "退款发起请求体 --- > " + bizContent.toString());
            //执行请求，调用工行API
            MybankPayDigitalWalletRefundrequestResponseV1 response;
            try {
                response = client.execute(request, requestId);
                //本次请求成功
                if (response.isSuccess()) {
                    TcnLogBase(TAG, "退款请求 --- > " + JSONObject.toJSONString(response));
                } else {
                    TcnLogBase(TAG, "退款请求失败 --- > " + JSONObject.toJSONString(response));
                }
            } catch (Exception e) {
                e.printStackTrace();
                TcnLogBase(TAG, "退款请求错误 --- > ");
            }
        }
    }

    private class RequestQRCodeThread extends Thread {
        private final String price;
        /**
         * The handler given by generateQRCode; result messages go through mHandler, and this
         * reference is passed on to ZGPayThread.
         */
        private final Handler handler;
        private final int slotNo;

        private RequestQRCodeThread(String price, Handler handler, int slotNo) {
            this.price = price;
            this.handler = handler;
            this.slotNo = slotNo;
        }

        @Override
        public void run() {
            super.run();
            requestQrCode(price);
        }

        public void requestQrCode(String price) {
            String APP_ID = clientParam.getAPP_ID();
            String MY_PRIVATE_KEY = clientParam.getMY_PRIVATE_KEY();
            String APIGW_PUBLIC_KEY = clientParam.getAPIGW_PUBLIC_KEY();
            String AES_KEY = clientParam.getAESKey();

            //生成uuid作为报文唯一id
            String requestId = UUID.randomUUID().toString();

            //生成请求client
            DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, "RSA2", MY_PRIVATE_KEY, "UTF-8", "json", APIGW_PUBLIC_KEY, "AES",
                    AES_KEY, null, null, null, null, null);
            //创建API对应的request类
            MybankPayDigitalwalletUnifiedorderRequestV1 request = new MybankPayDigitalwalletUnifiedorderRequestV1();
            //设置网关地址
            request.setServiceUrl(TcnShareUseData.getInstance().getOtherData("ZgPayGatewayUrl", "https://apipcs3.dccnet.com.cn") + "/api/mybank/pay/digitalwallet/unifiedorder/V1");
            //设置业务参数
            MybankPayDigitalwalletUnifiedorderRequestV1.MybankPayDigitalwalletUnifiedorderRequestV1Biz bizContent = new MybankPayDigitalwalletUnifiedorderRequestV1.MybankPayDigitalwalletUnifiedorderRequestV1Biz();
            bizContent.setChantype(Integer.valueOf(chantype));
            // The instruction id and outTradeNo both use the same seconds clock, so two orders in
            // the same second share a trade number and the second one replaces the first in
            // hashMap.
            bizContent.setInstructionId(System.currentTimeMillis() / 1000 + "");
            bizContent.setMerchantId(merchantId);
            bizContent.setSubMerchantId(num);
            bizContent.setAttach("");
            bizContent.setCommodity("商品");
            bizContent.setDetail("商品");
            bizContent.setBusstype(busstype);
            bizContent.setBusscode(busscode);
            // Kept in a local variable because it becomes the hashMap key and whenTradeNo once the
            // order succeeds.
            String outTradeNo = System.currentTimeMillis() / 1000 + "";
            bizContent.setOutTradeNo(outTradeNo);
            // The gateway is asked to let the order expire after 10 minutes.
            bizContent.setExpireMinutes(10);
            bizContent.setTrandate(getNetworkTimeDate());
            bizContent.setTrantime(getNetworkTimeHours());
            // Same conversion as in refunds: "3" becomes 300 fen, and fractions below a fen are
            // dropped.
            bizContent.setAmount(String.valueOf(new BigDecimal(price).multiply(new BigDecimal("100")).intValue()));
            bizContent.setCurrtype("CNY");
            bizContent.setGoodsTag("");
            bizContent.setTradeType("SCANPAY");
            bizContent.setNotifyUrl(notifyUrl);
            bizContent.setOpenid("");
            bizContent.setSubOpenid("");
            bizContent.setTermId("");
            bizContent.setTermIp("");
            bizContent.setReceipt("");
            bizContent.setSceneInfo("");

            request.setBizContent(bizContent);
            TcnLogBase(TAG, "生成二维码请求内容--- > " + bizContent.toString());
            //执行请求，调用工行API
            MybankPayDigitalwalletUnifiedorderResponseV1 response = null;
            try {
                response = client.execute(request, requestId);
                if (response.isSuccess()) {//本次交易成功
                    TcnLogBase(TAG, "生成二维码--- > " + JSONObject.toJSONString(response));
                    // Only return code 0 produces a QR code: message 51 carries the code URL, and
                    // a ZGPayThread is registered and started for this trade. Any other code, a
                    // failed response or an API exception sends message 52 with a text.
                    if (response.getReturnCode() == 0) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 51;
                        msg.obj = response.getCodeUrl();
                        msg.arg2 = 500;
                        mHandler.sendMessage(msg);
                        ZGPayThread zgPayThread = new ZGPayThread(slotNo, price, outTradeNo, handler);
                        // The thread is put into the map and whenTradeNo is set before it runs, so
                        // closePayment can reach it right away.
                        hashMap.put(outTradeNo, zgPayThread);
                        whenTradeNo = outTradeNo;
                        ExecutorManager.getInstance().execute(zgPayThread);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 52;
                        msg.obj = response.getReturnMsg();
                        msg.arg2 = 500;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 52;
                    msg.obj = response.getReturnMsg();
                    msg.arg2 = 500;
                    mHandler.sendMessage(msg);
                }
            } catch (IcbcApiException e) {
                e.printStackTrace();
                Message msg = mHandler.obtainMessage();
                msg.what = 52;
                msg.obj = "调用失败 服务器错误";
                msg.arg2 = 500;
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Fallback used when registration returns no id: it asks the gateway for sub-merchants under
     * the same merchant and channel id.
     */
    private class QueryNumThread extends Thread {
        @Override
        public void run() {
            super.run();
            queryNum();
        }

        public void queryNum() {
            String APP_ID = clientParam.getAPP_ID();
            String MY_PRIVATE_KEY = clientParam.getMY_PRIVATE_KEY();
            String APIGW_PUBLIC_KEY = clientParam.getAPIGW_PUBLIC_KEY();
            String AES_KEY = clientParam.getAESKey();

            //生成uuid作为报文唯一id
            String requestId = UUID.randomUUID().toString();

            //生成请求client
            DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, "RSA2", MY_PRIVATE_KEY, "UTF-8", "json", APIGW_PUBLIC_KEY, "AES",
                    AES_KEY, null, null, null, null, null);
            //创建API对应的request类
            MybankPayDigitalWalletSubmerchantqueryRequestV1 request = new MybankPayDigitalWalletSubmerchantqueryRequestV1();
            //设置网关地址
            request.setServiceUrl(TcnShareUseData.getInstance().getOtherData("ZgPayGatewayUrl", "https://apipcs3.dccnet.com.cn") + "/api/mybank/pay/digitalwallet/submerchantquery/V1");
            //设置业务参数
            MybankPayDigitalWalletSubmerchantqueryRequestV1.MybankPayDigitalWalletSubmerchantqueryRequestV1Biz bizContent = new MybankPayDigitalWalletSubmerchantqueryRequestV1.MybankPayDigitalWalletSubmerchantqueryRequestV1Biz();
            bizContent.setChantype(Integer.valueOf(chantype));
            bizContent.setInstructionId(System.currentTimeMillis() / 1000 + "");
            // The machine id is the channel key, the same value registration sent, which ties the
            // lookup to this machine.
            bizContent.setChannelId(TcnShareUseData.getInstance().getMachineID());
            bizContent.setMerchantId(merchantId);
            bizContent.setMerchantRemark("备注");

            request.setBizContent(bizContent);
            TcnLogBase(TAG, "查询商户号请求体 -- > " + GsonUtil.toJson(bizContent));
            //执行请求，调用工行API
            MybankPayDigitalWalletSubmerchantqueryResponseV1 response = null;
            try {
                response = client.execute(request, requestId);
                //本次请求成功
                if (response.isSuccess()) {
                    // A null or empty list ends the lookup with num unchanged, so generateQRCode
                    // will start registration again.
                    if (response.getMchinfo() == null || response.getMchinfo().size() == 0) {
                        TcnLogBase("查询商户号失败", "num = " + JSONObject.toJSONString(response));
                        return;
                    }
                    System.out.println(response.getMchinfo().get(0).getSubMerchantId());
                    // Only the first entry in the list is used; its id is saved to storage and num
                    // only when it is non-empty.
                    if (!TextUtils.isEmpty(response.getMchinfo().get(0).getSubMerchantId())) {
                        TcnShareUseData.getInstance().setZgPayNum(response.getMchinfo().get(0).getSubMerchantId());
                        num = response.getMchinfo().get(0).getSubMerchantId();
                        TcnLogBase("查询商户号成功", "num = " + JSONObject.toJSONString(response));
                    }
                }
            } catch (IcbcApiException e) {
                e.printStackTrace();
            }
        }
    }
}
