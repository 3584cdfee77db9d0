/*
 * Helpers for face payment: getcode turns SDK return codes into display text, httpRefund encrypts
 * an order string and posts it through OkHttpUtils with retries, getPayBeanJosn builds the payment
 * request JSON from a FacePayBean, and initFacePayInfo and getmap convert data for display or
 * logs. One shared instance comes from getInstall. The methods keep no state between calls.
 * Because logx does nothing, every log call here produces no output.
 */
package com.tallanor.pays.face.wx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.FacePayInfo;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.StringCallback;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.bean.RefundBean;
import com.tallanor.pays.face.base.faceutils.RSAEncry;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class WxFaceHttpUtils {

    //单例模式
    static volatile WxFaceHttpUtils faceUtils;
    /**
     * Double-checked locking on the volatile field, so only one instance is ever created.
     */
    public static WxFaceHttpUtils getInstall(){
        if (faceUtils==null) {
            synchronized (WxFaceHttpUtils.class){
                if (faceUtils==null) {
                    faceUtils=new WxFaceHttpUtils();
                }
            }
        }
        return faceUtils;
    }

    /**
     * Codes 1003 and 1005 both mean leaving face pay and 1004 means timeout; any other code, e.g.
     * "9" with message "x", gives "9：x".
     */
    String getcode(String return_code,String return_msg){
        if ("1003".equals(return_code)) {
            return "已退出刷脸支付";
        }else if ("1004".equals(return_code)){
            return "操作超时 ";
        }else if ("1005".equals(return_code)) {
            return "已退出刷脸支付 ";
        }else {
            return return_code + "："+ return_msg;
        }
    }

    /**
     * Encryption failures are caught and logged, so no request is sent and nothing is thrown.
     */
    public void httpRefund(String parm,String path){
        try{
            logx("httpReund :" +path+" order："+parm);
            String encrypted= RSAEncry.EncryRSA(parm);
            getInstall().exeRefund(path,encrypted,parm,3);
        }catch (Exception ex){
            logx("httpReund: " + "退款失败：未知异常");
            ex.printStackTrace();
        }
    }

    /**
     * parm is the already encrypted value sent as field "d"; order is the plain text used only for
     * the final failure log.
     */
    void exeRefund(final String path, final String parm, final String order, final int num){
        OkHttpUtils.post().url(path).addParams("d",parm)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Started with num 3 from httpRefund, a refund that keeps failing is posted four
                // times (3, 2, 1, 0) with no delay between tries before giving up.
                if (num  >0) {
                    exeRefund(path,parm,order,num-1);
                }else {
                    logx("httpReund 退款失败: " + order);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                logx("httpReund: onResponse"+response);
            }

        });
    }

    /**
     * Returns null for a null bean; otherwise copies buyer paid amount, total amount and slot.
     */
    FacePayInfo initFacePayInfo(RefundBean refundBean){
        if (refundBean==null) return null;
        FacePayInfo payInfo =new FacePayInfo();
        payInfo.setPayPrice(refundBean.getBuyerpayamount());
        payInfo.setProductPrice(refundBean.getTotalamount());
        payInfo.setSlot(refundBean.getSlot());
        return payInfo;
    }

    public String getPayBeanJosn(String trade_no,FacePayBean facePayBean){
        JsonObject jsonObject =new JsonObject();
        jsonObject.addProperty("face_code",facePayBean.getAuth_code());
        jsonObject.addProperty("auth_code",trade_no);
        jsonObject.addProperty("mid",facePayBean.getMachine_id());

        // A cart order sends a "slots" array with slotno, price and count per item; a single order
        // sends "slot_no" as a string instead.
        if(facePayBean.isCar()) {
            List<FacePayBean.carBean> list = facePayBean.getList();
            JsonArray jsonArray = new JsonArray();
            for (FacePayBean.carBean cb : list) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("slotno", cb.getSlot());
                jsonObject1.addProperty("price", cb.getPrice());
                jsonObject1.addProperty("count", cb.getCount());
                jsonArray.add(jsonObject1);
            }
            jsonObject.add("slots", jsonArray);
        }else {
            jsonObject.addProperty("slot_no", String.valueOf(facePayBean.getSlot_no()));
        }
        jsonObject.addProperty("out_trade_no",facePayBean.getTerminal_params());//商户总订单号
        jsonObject.addProperty("total_amount",facePayBean.getTotal_amount());
        return jsonObject.toString();
    }

    /**
     * Each entry adds "key value,  ", so a map {a=1} gives "a 1,  "; a null map gives "Map==null".
     */
    String getmap(Map info){
        if (info==null) return "Map==null";
        StringBuffer stringBuffer =new StringBuffer();
        Set set =info.keySet();
        Iterator iterator =set.iterator();
        Object object =null;
        while (iterator.hasNext()) {
            object=iterator.next();
            stringBuffer.append(object+" ");
            stringBuffer.append(info.get(object)+",  ");
        }
        return stringBuffer.toString();
    }

    // Logging is disabled
    void logx(String text){
    }
}
