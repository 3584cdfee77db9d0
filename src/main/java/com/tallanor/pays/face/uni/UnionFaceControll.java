/*
 * Runs face payments and their reversals through the UnpayFce SDK and turns each SDK answer into a
 * Handler message for the caller. getInstall returns one shared instance, and init must give it a
 * Context and Handler before openFace or cancePayFace runs, since both use the SDK object and
 * handler that init stores. openFace records the slot, installs the payment listener and sends a
 * type-10 request; on a 00 answer the listener posts message 56 and remembers the trace number.
 * cancePayFace sends a type-11 request only for that remembered number and installs a listener
 * that posts 58 or 59; in every other case it posts a what-20 text tip.
 */
package com.tallanor.pays.face.uni;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.pays.R;
import com.tallanor.pays.face.uni.bean.UnionPayReceiveBean;
import com.tallanor.pays.face.uni.bean.UnionPayRequestBean;
import com.tallanor.pays.face.uni.utils.UtilsErrorCodeToMessage;

import face.chinaums.com.umsface.sdk.UMSFacePayListener;
import face.chinaums.com.umsface.sdk.UnpayFce;

import java.util.HashMap;
import java.util.Map;

public class UnionFaceControll {
    /**
     * Volatile so that a thread seeing a non-null reference also sees a fully built object, which
     * the double-checked locking in getInstall relies on.
     */
    private static volatile UnionFaceControll unionFaceControll;
    private UnpayFce unpayFce = null;
    private Context mContext = null;
    private Handler m_sendHandler = null;
    /**
     * Slot of the current payment, -1 until openFace runs; the payment listener reads this field
     * when the SDK answers, so a second openFace before that answer changes the arg1 of the
     * pending result.
     */
    private  int slotNo = -1;
    /**
     * Trace number of the latest payment answered with 00; stays null until one succeeds.
     */
    private String nowDecpordCode = null;
    /**
     * The outer test skips the lock once the instance exists, and the inner test stops two threads
     * that both saw null from each creating one.
     */
    public static UnionFaceControll getInstall(){
        if(unionFaceControll == null){
            synchronized (UnionFaceControll.class){
                if(unionFaceControll == null){
                    unionFaceControll = new UnionFaceControll();
                }
            }
        }
        return unionFaceControll;
    }

    /**
     * Must run before openFace or cancePayFace, which use unpayFce and m_sendHandler without a
     * null check.
     */
    public void init(Context context,Handler sendHandler){
        mContext = context;
        unpayFce = UnpayFce.getInstance(context);
        m_sendHandler = sendHandler;
    }

    public void openFace(UnionPayRequestBean pay,int slotNo){
        this.slotNo = slotNo;
        Bundle bundle = new Bundle();
        // Type 10 is the request whose answer the payFaceResult listener handles; cancePayFace
        // sends 11 with the same amount and depcode keys.
        bundle.putString("transType","10");
        bundle.putString("amount",pay.getAmount());
        bundle.putString("depcode",pay.getDepcode());

        try {

            // The listener is attached first: Facepay reports its result (or a bind failure) to it.
            payFaceResult();

            unpayFce.Facepay(bundle);

        } catch (RemoteException e) {
            e.printStackTrace();
            // An SDK call failure is posted like a declined payment, as what 57 with a JsonObject
            // holding errMsg, so the handler reads one shape for both.
            Map<String,String> map = new HashMap<>();
            map.put("errMsg",e.toString());
            m_sendHandler.sendMessage(m_sendHandler.obtainMessage(57, slotNo, 0, new Gson().toJsonTree(map).getAsJsonObject()));
        }
    }

    public void payFaceResult(){
        unpayFce.setPayListener(new UMSFacePayListener(){
            @Override
            public void onResult(String result, Bundle bundle) {
                // Bundle.getString gives null for a missing key; a null rspCode throws
                // NullPointerException at the 00 test below.
                UnionPayReceiveBean receiveBean = new UnionPayReceiveBean();
                receiveBean.setRspCode(bundle.getString("rspCode"));
                receiveBean.setRspChin(bundle.getString("rspChin"));
                receiveBean.setCardNO(bundle.getString("cardNO"));
                receiveBean.setAmount(bundle.getString("amount"));
                receiveBean.setBankCode(bundle.getString("bankCode"));
                receiveBean.setBankName(bundle.getString("bankName"));
                receiveBean.setTraceNO(bundle.getString("traceNO"));
                receiveBean.setBatchNO(bundle.getString("batchNO"));
                receiveBean.setRefNO(bundle.getString("refNO"));
                receiveBean.setAuthNO(bundle.getString("authNO"));
                receiveBean.setSettleDate(bundle.getString("settleDate"));
                receiveBean.setMerchId(bundle.getString("merchId"));
                receiveBean.setTermId(bundle.getString("termId"));
                receiveBean.setTransDate(bundle.getString("transDate"));
                receiveBean.setTransTime(bundle.getString("transTime"));
                receiveBean.setTransRefNo(bundle.getString("transRefNo"));
                receiveBean.setTransMemo(bundle.getString("transMemo"));

                Gson gson = new Gson();

                boolean isNullTraseNo = TextUtils.isEmpty(receiveBean.getTraceNO());

                // Only 00 counts as paid; any other code, including one erCodeToMsg does not know,
                // goes to the 57 branch.
                if(receiveBean.getRspCode().equals("00")){
                    JsonObject object = new JsonObject();
                    // 255+"" is the string "255"; amount is the value the SDK returned, not the
                    // requested one.
                    object.addProperty("shipMethod",255+"");
                    object.addProperty("amount",receiveBean.getAmount());
                    object.addProperty("tradeNo",receiveBean.getTraceNO());

                    // Success is what 56 (ship) with the slot in arg1; failure is what 57 (pay
                    // result) with a JsonObject too, as the handler reads both.
                    Message message = m_sendHandler.obtainMessage();
                    message.what = 56;
                    message.arg1 = slotNo;
                    message.obj = object;
                    m_sendHandler.sendMessage(message);
                    // Set only after 56 is sent; cancePayFace must later get this exact trace
                    // number as its reference.
                    nowDecpordCode = receiveBean.getTraceNO();
                }else {

                    Map<String,String> map = new HashMap<>();
                    // erCodeToMsg returns an empty string for codes it has no case for, so errMsg
                    // can be empty while code still holds the raw value.
                    map.put("errMsg",UtilsErrorCodeToMessage.erCodeToMsg(receiveBean.getRspCode()));
                    map.put("tradeNo",receiveBean.getTraceNO());
                    map.put("code",receiveBean.getRspCode());
                    Message message = m_sendHandler.obtainMessage();
                    message.what = 57;
                    message.arg1 = slotNo;
                    message.obj = gson.toJsonTree(map).getAsJsonObject();
                    m_sendHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * pay is final because the refund listener reads it when the SDK answers, after this method
     * has returned.
     */
    public void cancePayFace(final UnionPayRequestBean pay){
        Bundle bundle = new Bundle();
        bundle.putString("transType","11");
        bundle.putString("amount",pay.getAmount());
        bundle.putString("depcode",pay.getDepcode());
        bundle.putString("transRefNo",pay.getTransRefNo0());
        // only the last successfully paid trade can be reversed
        if(nowDecpordCode != null && nowDecpordCode.equals(pay.getTransRefNo0())){
            try {
                // The reversal's answer is a refund result (58 ok, 59 failed), not a new payment.
                unpayFce.setPayListener(new UMSFacePayListener() {
                    @Override
                    public void onResult(String result, Bundle bundle) {
                        JsonObject object = new JsonObject();
                        object.addProperty("tradeNo", pay.getTransRefNo0());
                        object.addProperty("errMsg", UtilsErrorCodeToMessage.erCodeToMsg(bundle.getString("rspCode")));
                        // Only rspCode 00 posts 58; all other codes post 59, both with tradeNo set
                        // to the requested reference, not a value taken from the answer.
                        m_sendHandler.sendMessage(m_sendHandler.obtainMessage("00".equals(bundle.getString("rspCode")) ? 58 : 59, slotNo, 0, object));
                    }
                });
                unpayFce.Facepay(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Both an SDK failure here and a non-matching reference below reach the handler as
                // what-20 text, never as 59.
                sendTips(mContext.getString(R.string.board_notify_union_refund_fail));
            }
        }else {
            sendTips(mContext.getString(R.string.board_notify_union_refund_fail_transrefno));
        }
    }

    /**
     * Puts a plain String in obj, unlike the JsonObject carried by 56 to 59.
     */
    private void sendTips(String tips) {
        Message message = m_sendHandler.obtainMessage();
        message.what = 20;
        message.arg1 = this.slotNo;
        message.obj = tips;
        m_sendHandler.sendMessage(message);
    }
}
