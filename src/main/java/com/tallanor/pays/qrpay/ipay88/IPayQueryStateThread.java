/*
 * Polls a payment web service over SOAP for the status of one order, then posts the result to the
 * caller's Handler once it reports success. run sends the first query. Each callback answer then
 * either reports success or starts a fresh thread that sleeps three seconds and queries again, so
 * queryCount, shared by all these threads, is what bounds the chain. ProductXml turns the SOAP
 * reply into flat JSON whose keys are the result element's child names, and Gson maps that JSON
 * onto IpayCodeInfo.
 */
package com.tallanor.pays.qrpay.ipay88;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.io.StringReader;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class IPayQueryStateThread  extends Thread {

    private Handler m_sendHandler = null;
    private String  mMerchantCode = "";
    private String  payUrl = "";
    private String  mAmount  = "";
    private String  mOrderNo = "";
    private int     mSlot = 0;
    /**
     * A query is sent only while the count is at most 50. Starting from 0, that allows up to 51
     * requests (counts 0 through 50), and the call that sees 51 returns without sending.
     */
    private static final int queryCountMax = 50;
    /**
     * Volatile because each retry reads and bumps the count from a different thread. Any value
     * above 50 (the code uses 100) stops the chain at its next step.
     */
    private volatile int    queryCount = 0;
    private boolean isShip = false;


    private Gson gson = null;

    public IPayQueryStateThread(String merchantCode,   Handler handler,String url,String mAmount,String mOrderNo,int mSlot) {
        this.gson =new Gson();
        this.mMerchantCode = merchantCode;
        this.m_sendHandler = handler;
        this.payUrl        = url;
        this.mAmount       = mAmount;
        this.mOrderNo      = mOrderNo;
        this.mSlot         = mSlot;

    }

    /**
     * Setting the count past 50 makes the next scheduled retry return without querying.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    /**
     * Thread.run does nothing here because no Runnable was passed. Only the first query runs on
     * this thread, and later queries run on threads the callbacks start.
     */
    public void run(){
        super.run();
        queryPayStateMethod();
    }

    /**
     * For example, ("Amount", "1.00") gives <Amount>1.00</Amount>, with the value inserted as
     * given.
     */
    String putQueryXml(String name,String value) {
        StringBuilder builder=new StringBuilder();
        builder.append("<"+name+">").append(value).append("</"+name+">");
        return builder.toString();
    }
    /**
     * Same wrapping with the mob: prefix, for example ("RefNo", "A1") gives
     * <mob:RefNo>A1</mob:RefNo>.
     */
    String putCancleXml(String name,String value){
        StringBuilder builder=new StringBuilder();
        builder.append("<mob:"+name+">").append(value).append("</mob:"+name+">");
        return builder.toString();
    }

    /**
     * 查询二维码支付状态
     */
    private void queryPayStateMethod(){

        // The check comes before the increment, so a count of 50 still sends and 51 stops.
        if(queryCount > queryCountMax){
           return;
        }

        queryCount+=1;

        // The envelope carries the merchant code, the order number as ReferenceNo, and the amount,
        // all inside the operation element under the service namespace.
        StringBuffer xml=new StringBuffer("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<soap:Body>").append(" <TxDetailsInquiryCardInfo xmlns=\"https://www.mobile88.com/epayment/webservice\">")
                .append(putQueryXml("MerchantCode",mMerchantCode)).append(putQueryXml("ReferenceNo",mOrderNo))
                .append(putQueryXml("Amount",mAmount)).append(" </TxDetailsInquiryCardInfo>")
                .append("</soap:Body>").append("</soap:Envelope>");


        RequestBody body = RequestBody.create(MediaType.parse("text/xml"), xml.toString());


        try {


            // The stored IPay88InquiryUrl setting overrides the endpoint, and the literal is only
            // the fallback. The SOAPAction header names the same operation as the body element.
            PostRequest<String> request = OkGo.<String>post(TcnShareUseData.getInstance().getOtherData("IPay88InquiryUrl", "https://payment.ipay88.com.my/ePayment/Webservice/TxInquiryCardDetails/TxDetailsInquiry.asmx"))
                    .upRequestBody(body)
                    .headers("Content-Type", "text/xml")
                    .headers("SOAPAction", "https://www.mobile88.com/epayment/webservice/TxDetailsInquiryCardInfo")
                    ;

            // Every retry issues a new request from a thread that this callback starts. The chain ends only when
            // the status is "1", when the result cannot be read by Gson, or when queryCount passes
            // the cap.
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();

                    TcnLog.getInstance().LoggerInfo("IPayQueryStateThread","queryPayStateMethod", "查询返回", "body : " + body);

                    // Type 2 selects the inquiry response path. An empty result means the XML did
                    // not parse or lacked the result element.
                    String queryResult = ProductXml(body, 2);

                    // An unreadable reply is handled like an unpaid status: wait and query again,
                    // still counted against the cap.
                    if(TextUtils.isEmpty(queryResult)){
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            isShip = false;
                            queryPayStateMethod();
                        }).start();
                        return;
                    }

                    try {
                        IpayCodeInfo codeInfo =gson.fromJson(queryResult,IpayCodeInfo.class);
                        // Only status "1" counts as paid. Any other value, including null when the
                        // key is absent, leads to another query.
                        if("1".equals(codeInfo.getStatus())){
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("shipMethod","255");
                            jsonObject.addProperty("amount",mAmount);
                            jsonObject.addProperty("tradeNo",codeInfo.getRefNo());

                            // The success message uses what 56 and arg1 = the slot given at
                            // construction. Its obj is a JsonObject with shipMethod, the queried
                            // amount, and the gateway's RefNo as tradeNo.
                            Message msg = m_sendHandler.obtainMessage();
                            msg.what = 56;
                            msg.arg1 = mSlot;
                            msg.obj  = jsonObject;
                            //发出支付成功结果
                            m_sendHandler.sendMessage(msg);
                            isShip = true;
                            // Any later call to queryPayStateMethod now returns at once.
                            queryCount = 100;// 查询到结果 不再查询了
                        }else{
                            new Thread(() -> {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isShip = false;
                                queryPayStateMethod();
                            }).start();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    new Thread(() -> {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isShip = false;
                        queryPayStateMethod();
                    }).start();
                    //回调重试
                }

            });
        } catch (Exception e) {
            // Reached by exceptions thrown while building or handing off the request, not by
            // failures the callback reports. It posts what 52 with arg2 512 and the message text,
            // then stops polling.
            Message msg = m_sendHandler.obtainMessage();
            msg.what = 52;
            msg.obj  = "query error = " + e.getMessage();
            msg.arg2 = 512;
            m_sendHandler.sendMessage(msg);
            TcnLog.getInstance().LoggerInfo("IPayQueryStateThread","queryPayStateMethod", "查询返回失败", "exception e = " + e.getMessage() );
            queryCount = 100;
        }

    }

    /**
     * xml 解析
     * @param s_xml  xml内容
     * @param type  2 查询支付状态请求
     *              其他 支付请求
     * @return 结果节点转成的 json 字符串，解析失败时为空字符串
     */
    public String ProductXml(String s_xml,int type   )
    {

        // The empty string is the failure value that the caller tests with TextUtils.isEmpty.
        String result="";
        String startElement="";
        String isLoginStart="";
        // Any type other than 2 selects the payment entry response names.
        if(type==2){
            startElement="TxDetailsInquiryCardInfoResponse";
            isLoginStart="TxDetailsInquiryCardInfoResult";
        }else {
            startElement="EntryPageFunctionalityResponse";
            isLoginStart="EntryPageFunctionalityResult";
        }
        try {
            //解析出字符串
            SAXReader reader = new SAXReader();
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = reader.read(new StringReader(s_xml));
            Element response = doc.getRootElement();
            // The path runs from the envelope root to Body, then to the response element, then to
            // the result element. getElement returns null for a null parent, so a missing level
            // falls through to the null check.
            Element body = getElement(response, "Body");
            Element login = getElement(body,
                    startElement);
            Element formSignOn = getElement(login, isLoginStart);
            if (formSignOn == null) {
                return "";
            }
            List<org.dom4j.Element> elems = formSignOn.elements();
            JsonObject jsonObject = new JsonObject();
            // Each child becomes one string property named exactly as the element. For example,
            // <Status>1</Status> becomes "Status":"1", which Gson later matches to the field of
            // that name. A repeated child name overwrites the earlier value.
            for (Element elem : elems) {
                // A QRValue child is stored with the text "QRValue" instead of its content.
                if("QRValue".equalsIgnoreCase(elem.getName())){
                    jsonObject.addProperty(elem.getName(), "QRValue");
                }else{
                    jsonObject.addProperty(elem.getName(), elem.getText());
                }
            }
            result=jsonObject.toString();
            Log.e("IpayQueryStateThread", "OrderXmlUtil  ProductXml: " + jsonObject.toString() );
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return  result;
    }
    /**
     * Returns the first direct child whose local name matches, ignoring case, so a soap: prefix or
     * different capitalisation still matches. Deeper descendants are not searched.
     */
    static Element getElement(Element parent, String elemName)
    {
        if (parent == null) return null;
        List<Element> elems = parent.elements();
        for (Element elem : elems)
        {
            if (elem.getName().equalsIgnoreCase(elemName))
            {
                return elem;
            }
        }
        return null;
    }
}
