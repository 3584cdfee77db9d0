package com.tallanor.pays.qrpay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.pays.qrpay.huione.GsonUtil;

import java.util.HashMap;

/**
 * Default payment control. Every interface method has an empty body and subclasses override what
 * they need.
 */
public class BasePayControl implements BasePaymentInterface{

    protected Context m_context = null;

    /**
     * 用于发送需要返回消息到主线程的Handler 谨慎更改，以及谨慎在消息接受中定义一些msg (int hander_msg type)
     * msg 的格式共有7个可以使用的参数
     * 1.what (新定义一个msg这个参数必须要写，以及保证这个参数与已有的msg参数不重复) 修改在BaseMsgType中
     * 2.arg1 (int 默认可以是0,或一些编号) 修改在需要使用这个参数的地方
     * 3.arg2 (int 默认可以是0,或一些编号) 修改在需要使用这个参数的地方
     * 4.obj (所有与类有关的都是用这个参数eg. JSONObject,Bitmap)
      修改在需要使用这个参数的地方 5.replyTo (废用) 6.sendingUid (废用) 7.data (废用)
     *
     */
    public Handler mHandler;

    /**
     * 工具
     */
    public Gson gson = new Gson();

    /**
     * 日志
     * @param methodName
     * @param message
     */
    protected void TcnLogBase(String methodName, String message) {
        TcnLog.getInstance().LoggerDebug("TcnPay", "BasePayControl", methodName,
                message);
    }

    /**
     * 同接口一样用于支付逻辑聚合之后与设备主流程交互使用
     * 
     * @param mhanderMain
     *            Handler
     * @param context
     *            Context
     * @param config
     *            String
     */
    @Override
    public void initPay(Handler mhanderMain, Context context, String config) {
        // Must run before any send method; until then mHandler is null and sending throws.
        mHandler = mhanderMain;
        m_context = context;
    }

    /**
     * <p>
     * 1.1
     * 
     * @param jsonString
     *            生成二维码的字符串 必须
     * @param qrtype
     *            生成二维码类型 必须
     * @param isQRLogo
     *            后台，前台三种确定保证二维码上的logo 必须
     * @param count
     *            总共generateQRCode被调用的次数 必须
     * @param index
     *            当前的generateQRCode被调用的次数 必须
     * @param userID
     *            保证原通道参数弱有可加上 可选
     * @param QRkey
     *            保证原通道参数弱有可加上 可选
     */
    @Override
    public void generateQRCode(String jsonString, int qrtype, String isQRLogo, int count, int index, String userID, String QRkey) {

    }

    /**
     * <p>
     * 1.2
     */
    @Override
    public void closePayment() {

    }

    /**
     * 发送主线程消息
     * 
     * @param what
     * @param arg1
     * @param arg2
     * @param object
     */
    protected void sendMessageData(int what, int arg1, int arg2, Object object) {
      // obtainMessage takes a Message from the pool instead of allocating a new one.
      Message  message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = object;
        mHandler.sendMessage(message);
    }

    /**
     * Fixed code 51, not a BaseMsgType constant. arg1 carries index and arg2 carries count, the
     * reverse of the parameter order.
     */
    protected void sendQRGenerateSuccess(String orderid, int count, int index) {
        Message  message = mHandler.obtainMessage();
        message.what = 51;
        message.obj = orderid;
        message.arg1 = index;
        message.arg2 = count;
        mHandler.sendMessage(message);
    }

    /**
     * Fixed code 52, with the same arg layout as the success message.
     */
    protected void sendQRGenerateFail(String orderid, int count, int index) {
        Message  message = mHandler.obtainMessage();
        message.what = 52;
        message.obj = orderid;
        message.arg1 = index;
        message.arg2 = count;
        mHandler.sendMessage(message);
    }

    /**
     * Tip message code 20 with both args zero.
     */
    protected void sendTips(String jsonString) {
        Message  message = mHandler.obtainMessage();
        message.what = 20;
        message.arg1 = 0;
        message.arg2 = 0;
        message.obj = jsonString;
        mHandler.sendMessage(message);
    }

    /**
     * Uses the same code 20, but the caller chooses arg1 and arg2.
     */
    protected void sendCustomTips(int arg1,int arg2,String jsonString) {
        Message message = mHandler.obtainMessage();
        message.what = 20;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = jsonString;
        mHandler.sendMessage(message);
    }

    /**
     * 2.1 创建退费逻辑
     * 
     * @param orderId
     *            必须
     * @param money
     *            可以为空
     */
    @Override
    public void reqRefund(String orderId, String money) {

    }

    /**
     * Example: ("abc", 100, 2, 1) gives QRCode "abc", QRType 100, QRTotal 2 and QRNo 1. The keys
     * come from a HashMap, so their order in the JSON is not fixed.
     */
    public static String getBaseTypeJson0729(String QRCode, int qrType, int QRTotal, int QRNo){

        HashMap<String,Object> baseJsonMap = new HashMap<>();
        baseJsonMap.put("QRCode",QRCode);
        baseJsonMap.put("QRType",qrType);
        baseJsonMap.put("QRTotal",QRTotal);
        baseJsonMap.put("QRNo",QRNo);

        return GsonUtil.toJson(baseJsonMap);
    }
}
