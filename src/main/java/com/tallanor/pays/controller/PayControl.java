/*
 * Routes payment requests for goods in numbered slots (QR code creation, cancel, refund, face pay
 * and server test hooks) to whichever payment backends the shared settings switch on. One shared
 * instance is set up by initialize, which stores the handler and context, builds and initializes
 * the enabled backends and records in payType the code of the last one switched on; the other
 * methods read those fields, so initialize has to run first. The six-argument reqQrCode picks a
 * path from the requested type or payType and keeps it in qrPayType, and reqCancelPay then reads
 * both to close the right session. The general backends in basePayment and basePaymentTwo are
 * called on QR requests, cancels and refunds whenever they exist, while most other backends are
 * singletons reached by pay type code or settings flag.
 */
package com.tallanor.pays.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.FacePayMessageBean;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.constants.TcnConstant;
import com.tallanor.cpt_base.constants.TcnPayType;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.IReqAndRsp;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.FaceHttpRequest;
import com.tallanor.pays.face.uni.UnionFaceControll;
import com.tallanor.pays.face.uni.UnionFacePayment;
import com.tallanor.pays.face.wx.WXFaceControll;
import com.tallanor.pays.face.wx.WXFaceOffLineHttpRequest;
import com.tallanor.pays.face.wx.WXFacePayment;
import com.tallanor.pays.paybase.base.HttpPayControlAll;
import com.tallanor.pays.paybase.card.castles.CastlesControl;
import com.tallanor.pays.qrpay.BasePaymentInterface;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.balinpay.BaLinPayControl;
import com.tallanor.pays.qrpay.ccbsmarte.CcbSmartPayControl;
import com.tallanor.pays.qrpay.cspay.CsPayControl;
import com.tallanor.pays.qrpay.custom.YsPayCustomBase;
import com.tallanor.pays.qrpay.custom.cjxinzhongxin.CJXinZhXinZhiCard;
import com.tallanor.pays.qrpay.custom.diankeyuancard.DianKeYuanCard;
import com.tallanor.pays.qrpay.custom.fenghuanghu.HHCardPay;
import com.tallanor.pays.qrpay.custom.huangshichantou.HuangShiChanTouCard;
import com.tallanor.pays.qrpay.custom.jiaxiangxw.JiaXiangXiongWCard;
import com.tallanor.pays.qrpay.custom.kalian.YsKaLianCard;
import com.tallanor.pays.qrpay.custom.lgh.LGHCardPay;
import com.tallanor.pays.qrpay.custom.qinyangcard.QinYangCard;
import com.tallanor.pays.qrpay.custom.shunboface.ShunBoFaceCard;
import com.tallanor.pays.qrpay.custom.vmpay.VMPay;
import com.tallanor.pays.qrpay.custom.xidu.XiDuCard;
import com.tallanor.pays.qrpay.custom.xinkaipu.YsXinKaiPuCard;
import com.tallanor.pays.qrpay.custom.xinzhongxin.XinZhongXinCard;
import com.tallanor.pays.qrpay.custom.xinzhxinzhipan.XinZhXinZhiPanCard;
import com.tallanor.pays.qrpay.custom.xinzxskj130.XinzxSkj130;
import com.tallanor.pays.qrpay.custom.yasai.YaSaiPay;
import com.tallanor.pays.qrpay.custom.yikeshi.YsKeShiCard;
import com.tallanor.pays.qrpay.custom.youyajifen.YsPayYouYaJiFen;
import com.tallanor.pays.qrpay.custom.youyuanshangmao.YouYuanShangMaoFace;
import com.tallanor.pays.qrpay.grab.GrabPay;
import com.tallanor.pays.qrpay.huione.HuiOnePayControl;
import com.tallanor.pays.qrpay.ipay88.IPay88Control;
import com.tallanor.pays.qrpay.kaspipay.KaspiPayControl;
import com.tallanor.pays.qrpay.linepay.LinePayHttpPayControl;
import com.tallanor.pays.qrpay.nequi.NequiPayment;
import com.tallanor.pays.qrpay.offlinepaytm.OffPaytmPayment;
import com.tallanor.pays.qrpay.paytm.PaytmPayment;
import com.tallanor.pays.qrpay.qpay.QPayPayment;
import com.tallanor.pays.qrpay.server.YsPayServer;
import com.tallanor.pays.qrpay.server.utto.UttoPayServer;
import com.tallanor.pays.qrpay.shopee.ShoppePayControl;
import com.tallanor.pays.qrpay.skm.SkmPayControl;
import com.tallanor.pays.qrpay.ssppay.SspPayControl;
import com.tallanor.pays.qrpay.tngd.TngdPay;
import com.tallanor.pays.qrpay.vmipay.VmiPayControl;
import com.tallanor.pays.qrpay.zgpay.ZgPay;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Calling initialize again on the legacy path assigns only the backends whose flags are on now and
 * never clears a field, so backends built by an earlier call stay in place and can still be
 * called.
 */
public class PayControl {



    private static final String                      TAG                 = "PayControl";
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static PayControl                        m_Instance          = null;
    /**
     * General backend. In initialize, later assignments replace earlier ones in the order Grab,
     * Zg, YsPayServer, Castles, so the last enabled one is kept; setPayType can also replace it on
     * the new-pay path.
     */
    private        BasePaymentInterface              basePayment;
    /**
     * Second general backend, set only for TNG, so it runs alongside whatever basePayment holds
     * and gets every QR request, close and refund that basePayment gets.
     */
    private        BasePaymentInterface              basePaymentTwo;
    /**
     * Custom backend picked from getBasePayType; it is set together with payType 1000, though
     * flags checked later in initialize can still move payType to another code.
     */
    private        YsPayCustomBase                   basePaymentYsCustom;
    /**
     * The four legacy QR backends below are each created only when their flag is on; isPayTypeOn
     * reports their codes as on exactly when the field is non-null.
     */
    private        NequiPayment                      nequiPayment;
    private        QPayPayment                       qPayPayment;
    private        PaytmPayment                      paytmPayment;
    private        OffPaytmPayment                   offpaytmPayment;
    /**
     * Face backends, reached through type 10 in reqsetQrCode and through the final branch of
     * reqRefund.
     */
    private        UnionFacePayment                  unionFacePayment;
    private        WXFacePayment                     wxFacePayment;
    /**
     * Offline face request object, set only with offline WX face pay; used both to start a face
     * payment and to refund one.
     */
    private        FaceHttpRequest                   faceHttpRequest;
    /**
     * Handed to every backend at init; volatile, so a value written by initialize is visible to
     * other threads that later call the request methods.
     */
    private volatile android.os.Handler              m_SendHandler       = null;
    private          Context                         m_context           = null;
    /**
     * Code of the default path; -1 until initialize or setPayType sets it. On the legacy path each
     * enabled flag overwrites it in turn, so the flag checked last decides.
     */
    private          int                             payType             = -1;
    /** Pay type code that the last reqQrCode call dispatched to; -1 until then. */
    private          int                             qrPayType           = -1;

    /**
     * Synchronized, so two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized PayControl getInstance() {
        if (m_Instance == null) {
            m_Instance = new PayControl();
        }
        return m_Instance;
    }

    /**
     * Acts only in new-pay mode. Only 627 and 628 install a backend; any other code just updates
     * payType and re-initializes whatever basePayment already holds, if anything. It uses the
     * handler and context stored by initialize, so a call made before initialize passes nulls to
     * initPay.
     */
    public void setPayType(int payType) {
        if(TcnShareUseData.getInstance().isNewPay()){
            this.payType =payType;
            if(payType==627){
                this.basePayment = new LinePayHttpPayControl();
            }
            if(payType==628){
                this.basePayment = new CastlesControl();
            }
            if (this.basePayment != null) this.basePayment.initPay(m_SendHandler,m_context, null);
        }
    }

    /**
     * 初始化方法
     * @param sendHandler
     * @param context
     */
    public void initialize(android.os.Handler sendHandler,Context context) {
        // Stored before anything else, because setPayType and every backend's initPay read them.
        this.m_SendHandler = sendHandler;
        this.m_context =context;
        if(TcnShareUseData.getInstance().isNewPay()){
            // TcnPay supplies currentPayId, so it is initialized before that id is read on the
            // next line.
            TcnPay.getInstance().init();
            setPayType(TcnPay.getInstance().currentPayId);
        }else{
            // Legacy mode. Each enabled flag below overwrites payType, so when several are on, the
            // one checked last sets the default path; for example, with both Nequi and Kaspi on,
            // payType ends as the Kaspi code.
            if(TcnShareUseData.getInstance().isNeQuiPay()){
                this.nequiPayment = new NequiPayment(m_SendHandler);
                payType = TcnPayType.CMD_PAY_TYPE_NEQUI;
            }
            if(TcnShareUseData.getInstance().isQPay()){
                this.qPayPayment = new QPayPayment(m_SendHandler);
                payType = TcnPayType.CMD_PAY_TYPE_QPAY;
            }
            if(TcnShareUseData.getInstance().isPaytmPay()){//Paytm
                this.paytmPayment = new PaytmPayment(m_SendHandler);
                payType = TcnPayType.CMD_PAY_TYPE_PAYTM;
            }
            if(TcnShareUseData.getInstance().isOfflinePaytmPay()){//离线
                this.offpaytmPayment = new OffPaytmPayment(m_SendHandler);
                payType = TcnPayType.CMD_PAY_TYPE_OFF_PAYTM;
            }
            // The face backends set no payType, so enabling them leaves the default QR path
            // unchanged.
            if(TcnShareUseData.getInstance().isUnionFace()) {//人脸识别
                this.unionFacePayment = new UnionFacePayment(m_SendHandler);
                UnionFaceControll.getInstall().init(context,m_SendHandler);
            }
            if(TcnShareUseData.getInstance().isWXFacePayOffLine()){//离线人脸
                this.wxFacePayment = new WXFacePayment(m_SendHandler);
                WXFaceControll.getInstall().init(context,m_SendHandler);
                this.faceHttpRequest = WXFaceOffLineHttpRequest.getInstall();
                this.faceHttpRequest.initContext(context,m_SendHandler);
                this.faceHttpRequest.initData(context,3);
            }

            // CS and UTTO are singletons: they are initialized here and reached later through
            // getInstance, not through fields.
            if(TcnShareUseData.getInstance().getCsPayIsOpen()){
                CsPayControl.getInstance().initPay(sendHandler,context);
                payType = TcnPayType.CMD_PAY_TYPE_CS;
            }
            if(TcnShareUseData.getInstance().getUttoIsOpen()){
                UttoPayServer.getInstance().initPay(sendHandler,context,null);
                payType = TcnPayType.CMD_PAY_TYPE_UTTO;
            }
            // Grab, TNG and Zg all record 508. TNG goes into basePaymentTwo and can coexist with
            // Grab or Zg, while Zg replaces Grab in basePayment when both are on.
            if(TcnShareUseData.getInstance().isGrabPay()){
                this.basePayment = new GrabPay();//Grab支付
                payType = 508;
            }
            if(TcnShareUseData.getInstance().isTngdPay()){
                this.basePaymentTwo = new TngdPay();//TNG支付
                payType = 508;
            }
            if (TcnShareUseData.getInstance().isZgPay()) {
                this.basePayment = new ZgPay();
                payType = 508;
            }
            String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
            // Any server type other than the first entry replaces whatever basePayment held with
            // YsPayServer. The set*Test methods and setIReqAndRsp cast basePayment back to
            // YsPayServer under this same condition, while it still holds one.
            if (!TcnConstant.YS_SERVER_PAY_TYPE[0].equals(payServerType)) {
                this.basePayment = new YsPayServer();//外网服务
            }
            // Only the second server type also sets payType, to 50; the others keep the payType
            // set above.
            if (TcnConstant.YS_SERVER_PAY_TYPE[1].equals(payServerType)) {
                payType = 50;
            }
            //自定义的支付服务
            String customServerType = TcnShareUseData.getInstance().getBasePayType();

            // Else-if chain, so at most one custom backend is built, and every match sets payType
            // 1000. Index 14 has no branch, and a value matching no entry leaves
            // basePaymentYsCustom null and payType as it was.
            if (TcnConstant.BASE_PAY_TYPE[1].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new YsPayYouYaJiFen();
            }else if (TcnConstant.BASE_PAY_TYPE[2].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new YaSaiPay();
            } else if (TcnConstant.BASE_PAY_TYPE[3].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new YsKaLianCard();
            } else if (TcnConstant.BASE_PAY_TYPE[4].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new YsXinKaiPuCard();
            } else if (TcnConstant.BASE_PAY_TYPE[5].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new XinZhongXinCard();
            } else if (TcnConstant.BASE_PAY_TYPE[6].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new XinZhXinZhiPanCard();
            } else if (TcnConstant.BASE_PAY_TYPE[7].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new VMPay();
            } else if (TcnConstant.BASE_PAY_TYPE[8].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new HuangShiChanTouCard();
            } else if (TcnConstant.BASE_PAY_TYPE[9].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new JiaXiangXiongWCard();
            } else if (TcnConstant.BASE_PAY_TYPE[10].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new XiDuCard();
            } else if (TcnConstant.BASE_PAY_TYPE[11].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new YsKeShiCard();
            } else if (TcnConstant.BASE_PAY_TYPE[12].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new YouYuanShangMaoFace();
            } else if (TcnConstant.BASE_PAY_TYPE[13].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new XinzxSkj130();
            } else if (TcnConstant.BASE_PAY_TYPE[15].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new QinYangCard();
            } else if (TcnConstant.BASE_PAY_TYPE[16].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new ShunBoFaceCard();
            }else if (TcnConstant.BASE_PAY_TYPE[17].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new DianKeYuanCard();
            } else if (TcnConstant.BASE_PAY_TYPE[18].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new CJXinZhXinZhiCard();
            } else if (TcnConstant.BASE_PAY_TYPE[19].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new LGHCardPay();
            }else if (TcnConstant.BASE_PAY_TYPE[20].equals(customServerType)) {
                payType = 1000;
                this.basePaymentYsCustom = new HHCardPay();
            }
            //是否开通Castles信用卡
            if(TcnShareUseData.getInstance().isCartles()){
                this.basePayment = new CastlesControl();
                payType = 628;
            }
            // initPay runs only after every replacement of basePayment is done, so only the
            // backend that remains is initialized; the ones it replaced are dropped without
            // initialization.
            if (this.basePayment != null) this.basePayment.initPay(sendHandler,context, null);
            if (this.basePaymentTwo != null) this.basePaymentTwo.initPay(sendHandler, context, null);
            if (this.basePaymentYsCustom != null) {
                // The custom backend gets its IC card port and baud rate as a JSON string with the
                // keys ICCARDDEVICE and ICCARDBAUDRATE.
                JsonObject objectJson = new JsonObject();
                objectJson.addProperty("ICCARDDEVICE", TcnShareUseData.getInstance().getICCardComPath());
                objectJson.addProperty("ICCARDBAUDRATE", TcnShareUseData.getInstance().getICCardBaudrate());
                this.basePaymentYsCustom.initPay(sendHandler, context, objectJson.toString());
            }

            // These flags come after the general and custom backends are initialized and can still
            // override payType, including the 628 or 1000 set above.
            if (TcnShareUseData.getInstance().isVMIPay()) {
                VmiPayControl.getInstance().initPay(sendHandler,context);
                payType = TcnPayType.CMD_PAY_TYPE_VMI;
            }

            if(TcnShareUseData.getInstance().isKaspiPay()){
                KaspiPayControl.getInstance().initPay(sendHandler,context);
                payType = TcnPayType.CMD_PAY_TYPE_KASPI;
            }
            if(TcnShareUseData.getInstance().isHuiOnePay()){
                HuiOnePayControl.getInstance().initPay(sendHandler,context);
                payType = TcnPayType.CMD_PAY_TYPE_HUIONE;
            }
            if(TcnShareUseData.getInstance().isIPay88()){
                IPay88Control.getInstance().initPay(sendHandler,context);
                payType = TcnPayType.CMD_PAY_TYPE_IPAY88;
            }
            if(TcnShareUseData.getInstance().isSSPPay()){
                SspPayControl.getInstance().initPay(sendHandler,context);
                payType = TcnPayType.CMD_PAY_TYPE_SSPPAY;
            }
            // BaLin, Shopee, SKM and CCB all record 500 and have no reqQrCode branch of their own;
            // this class never asks them for a QR code, and reqCancelPay closes them by their
            // flags.
            if(TcnShareUseData.getInstance().isBaLinPay()){
                BaLinPayControl.getInstance().initPay(sendHandler,context);
                payType = 500;
            }
            if(TcnShareUseData.getInstance().isShoppePay()){
                ShoppePayControl.getInstance().initPay(sendHandler,context);
                payType = 500;
            }
            if(TcnShareUseData.getInstance().isSKMPay()){
                SkmPayControl.getInstance().initPay(sendHandler,context);
                payType = 500;
            }
            // ZhengYuan card only sets payType; reqQrCode logs for it and calls no backend of its
            // own.
            if(TcnShareUseData.getInstance().isZhengYuaCard()){
                payType = TcnPayType.CMD_PAY_TYPE_ZHYUANCARD;//卡支付按二维码支付处理
            }

            if(TcnShareUseData.getInstance().getCcbSmartPayIsOpen()){
                CcbSmartPayControl.getInstance().initPay(sendHandler,context);
                payType = 500;
            }
        }
    }

    /**
     * 生成二维码方法
     * @param slotNo
     * @param type
     * @param payTime
     * @param amount
     * @param GoodsCode
     * @param goodsName
     */
    public void reqQrCode(int slotNo, int type, int payTime, String amount, String GoodsCode, String goodsName) {
        // Both general backends are called first, whatever payType is. The chain below then adds
        // the path-specific call: that of the requested type when its backend is on, else that of
        // the last backend switched on.
        int payType = isPayTypeOn(type) ? type : this.payType;
        // reqCancelPay reads this as well as payType, so the session opened by this request is
        // closed even when it is not on the default path.
        this.qrPayType = payType;
        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"reqQrCode","slotNo " + slotNo + " type " + type + " payTime " + payTime + " amount " + amount + " GoodsCode " + GoodsCode + " goodsName " + goodsName + ";payType=" + payType);
        if (basePayment != null) basePayment.generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, null);
        if (basePaymentTwo != null) basePaymentTwo.generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, null);
        // Example: payType holds the Kaspi code and type is the CS code with CS open, so the CS
        // branch runs; with CS off, isPayTypeOn fails and the Kaspi branch runs instead.
        if(payType == 1000){
            if (null != basePaymentYsCustom) basePaymentYsCustom.generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, null);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_CS){
            CsPayControl.getInstance().generateQRCode(amount, slotNo);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_UTTO){
            UttoPayServer.getInstance().generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, null);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_VMI){
            VmiPayControl.getInstance().generateQRCodes(amount, slotNo, GoodsCode);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_KASPI){
            KaspiPayControl.getInstance().generateQRCodes(amount, slotNo, GoodsCode);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_IPAY88){
            IPay88Control.getInstance().generateQRCodes(amount, slotNo, GoodsCode, goodsName);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_SSPPAY){
            SspPayControl.getInstance().generateQRCodes(amount, slotNo, GoodsCode, goodsName);
        }
        else if(payType == TcnPayType.CMD_PAY_TYPE_HUIONE){
            HuiOnePayControl.getInstance().generateQRCodes(amount, slotNo, GoodsCode);
        }else if(payType == TcnPayType.CMD_PAY_TYPE_ZHYUANCARD){//卡支付按二维码支付处理
            TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"reqQrCode  CMD_PAY_TYPE_ZHYUANCARD","slotNo " + slotNo + " type " + type + " payTime " + payTime + " amount " + amount + " GoodsCode " + GoodsCode + " goodsName " + goodsName);
        }else{
            // This fallback tests the requested type, not payType, so a legacy backend runs only
            // when it is asked for by its own code; a fallback to a payType named by no branch
            // above ends here with no further call.
            if (type == TcnPayType.CMD_PAY_TYPE_NEQUI) {
                if (null != nequiPayment){
                    nequiPayment.generateQRCode(amount, slotNo);
                }
            }
            if (type == TcnPayType.CMD_PAY_TYPE_QPAY) {
                if (null != qPayPayment) {
                    qPayPayment.generateQRCode(amount, slotNo);
                }
            }
            if (type == TcnPayType.CMD_PAY_TYPE_PAYTM) {
                if (null != paytmPayment)  {
                    paytmPayment.createQRCode(amount, slotNo);
                }
            }
            if (type == TcnPayType.CMD_PAY_TYPE_OFF_PAYTM) {
                if (null != offpaytmPayment){
                    offpaytmPayment.createQRCode(amount, slotNo);
                }
            }
        }
    }
    /** Whether initialize switched on the backend that serves this pay type code. */
    private boolean isPayTypeOn(int type) {
        // Custom and legacy backends count as on when initialize created them, the singleton
        // backends when their settings flag is on at the time of the call; any code not listed
        // returns false, so reqQrCode keeps this.payType.
        TcnShareUseData data = TcnShareUseData.getInstance();
        switch (type) {
            case 1000: return basePaymentYsCustom != null;
            case TcnPayType.CMD_PAY_TYPE_CS: return data.getCsPayIsOpen();
            case TcnPayType.CMD_PAY_TYPE_UTTO: return data.getUttoIsOpen();
            case TcnPayType.CMD_PAY_TYPE_VMI: return data.isVMIPay();
            case TcnPayType.CMD_PAY_TYPE_KASPI: return data.isKaspiPay();
            case TcnPayType.CMD_PAY_TYPE_IPAY88: return data.isIPay88();
            case TcnPayType.CMD_PAY_TYPE_SSPPAY: return data.isSSPPay();
            case TcnPayType.CMD_PAY_TYPE_HUIONE: return data.isHuiOnePay();
            case TcnPayType.CMD_PAY_TYPE_NEQUI: return nequiPayment != null;
            case TcnPayType.CMD_PAY_TYPE_QPAY: return qPayPayment != null;
            case TcnPayType.CMD_PAY_TYPE_PAYTM: return paytmPayment != null;
            case TcnPayType.CMD_PAY_TYPE_OFF_PAYTM: return offpaytmPayment != null;
            default: return false;
        }
    }

    /**
     * 生成二维码方法
     * @param slotNo
     * @param type
     * @param payTime
     * @param amount
     * @param obj
     * @param GoodsCode
     * @param goodsName
     */
    public void reqQrCodeBase(int slotNo, int type, int payTime, String amount, JsonObject obj, String GoodsCode, String goodsName){
        // Both settings are read at call time, not taken from initialize, so a change since
        // initialize is seen here.
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        String customServerType = TcnShareUseData.getInstance().getBasePayType();
        // Does nothing unless both settings hold their first, default entry, meaning no server
        // backend and no custom backend was picked. Then the shared HTTP controller is asked for a
        // code with obj before the usual path, which still calls any enabled general and legacy
        // backends.
        if (TcnConstant.YS_SERVER_PAY_TYPE[0].equals(payServerType) && TcnConstant.BASE_PAY_TYPE[0].equals(customServerType)) {
            HttpPayControlAll.getInstall().httpCode(amount, slotNo, payTime, m_SendHandler, obj);
            reqQrCode(slotNo, type, payTime, amount, GoodsCode, goodsName);
        }
    }
    /**
     * 生成二维码方法
     * @param slotNo
     * @param type
     * @param payTime
     * @param amount
     * @param goodObj
     * @param GoodsCode
     * @param goodsName
     */
    public void reqQrCode(int slotNo, int type, int payTime, String amount, JsonObject goodObj, String GoodsCode, String goodsName){
        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"reqQrCode","slotNo " + slotNo + " type " + type + " payTime " + payTime + " amount " + amount + " GoodsCode " + GoodsCode + " goodsName " + goodsName);
        String jsonGood = null;
        // Types 31 to 99 inclusive, besides CMD_PAY_TYPE_CUSTOM, go to both general backends with
        // the goods JSON; for example, type 40 with a null goodObj sends null as that JSON.
        if (type == TcnPayType.CMD_PAY_TYPE_CUSTOM || (30 < type && type < 100)) {
            if(goodObj != null){
                jsonGood = goodObj.toString();
            }
            if (basePayment != null) basePayment.generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, jsonGood);
            if (basePaymentTwo != null) basePaymentTwo.generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, jsonGood);
        }else if(type == 1000){//自定义的
            if (basePaymentYsCustom != null) {
                if(goodObj != null){
                    jsonGood = goodObj.toString();
                }
                basePaymentYsCustom.generateQRCode(amount, slotNo, GoodsCode, type, payTime, goodsName, jsonGood);
            }
        }else if(!TcnShareUseData.getInstance().isNewPay()){//旧支付的二维码生成
            reqQrCode(slotNo, type, payTime, amount, GoodsCode, goodsName);
        }
    }

    //获取设备的ip地址
    public String getIPAddress() {
        // Needs the context stored by initialize.
        ConnectivityManager connectivityManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Returns null unless the active network is connected and is either mobile or Wi-Fi.
        if (null != activeNetwork && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // Scans every network interface, not only the one behind the active network,
                    // and returns the first non-loopback IPv4 address it meets; the Wi-Fi branch
                    // runs the same scan.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();

                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    // A SocketException is printed and the method goes on to return null.
                    e.printStackTrace();
                }
            }
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /*
     {
        "carJson":[
            {"GoodsCode":"1","amount":"1", "slotNo":"1"},
            {"GoodsCode":"2","amount":"2", "slotNo":"2"}]
    }*/
    public void reqQrCode(JsonObject obj, int type, int slotNo, String GoodsCode, int payTime, String goodsName) {
        JsonObject obj1 = obj.getAsJsonObject();
        // Without a carJson member nothing happens; when present it has to be an array, or Gson's
        // getAsJsonArray throws.
        JsonElement Element = obj1.get("carJson");
        if(null != Element){
            JsonArray arrayJson = Element.getAsJsonArray();
            List<Coil_info> coil_infos = new ArrayList<>();
            // Each cart entry becomes a Coil_info with slotNo as coil id and amount as price, in
            // the order of the array.
            for (JsonElement value : arrayJson) {
                Coil_info coil_info = new Coil_info();
                coil_info.setCoil_id(TcnUtility.getJsonDataAsInt(value, "slotNo"));
                coil_info.setPar_price(TcnUtility.getJsonData(value, "amount"));
                // An empty or null amount is stored as "0", so an entry with "amount":"" still
                // goes into the list, priced 0.
                if(TextUtils.isEmpty(coil_info.getPar_price())) coil_info.setPar_price("0");
                coil_infos.add(coil_info);
            }
            // Only CUSTOM and PAYTM forward the cart, both through the same HTTP call; any other
            // type parses the cart and discards it.
            if (type == TcnPayType.CMD_PAY_TYPE_CUSTOM) {
                HttpPayControlAll.getInstall().httpCode(coil_infos, m_SendHandler);
            }
            if (type == TcnPayType.CMD_PAY_TYPE_PAYTM) {
                HttpPayControlAll.getInstall().httpCode(coil_infos, m_SendHandler);
            }
        }
    }

    /**
     * Tears down every path that may hold an open payment. BaLin, Shopee, SKM and CCB are closed by
     * their feature flags because they share payType 500 with Nequi. For the same reason, the
     * Nequi cancel also runs when one of those four is the active path.
     */
    public void reqCancelPay() {
        // The log shows only payType; qrPayType also steers the closes below.
        TcnVendIF.getInstance().LoggerDebug(TAG, "reqCancelPay payType = " + payType);
        if (payType == TcnPayType.CMD_PAY_TYPE_NEQUI || qrPayType == TcnPayType.CMD_PAY_TYPE_NEQUI) {
            if (nequiPayment != null) {
                nequiPayment.cancelDelayPayment();
            }
        }

        if(TcnShareUseData.getInstance().isBaLinPay()){
            BaLinPayControl.getInstance().closePayment();
        }

        if(TcnShareUseData.getInstance().isShoppePay()){
            //二维码支付-ShoppePay
            ShoppePayControl.getInstance().closePayment();
        }
        if(TcnShareUseData.getInstance().isSKMPay()){
            SkmPayControl.getInstance().closePayment();
        }
        if(TcnShareUseData.getInstance().getCcbSmartPayIsOpen()){
            CcbSmartPayControl.getInstance().closePayment();
        }

        if (payType == TcnPayType.CMD_PAY_TYPE_QPAY || qrPayType == TcnPayType.CMD_PAY_TYPE_QPAY) {
            if (qPayPayment != null) {
                qPayPayment.cancelDelayPayment();
            }
        }
        if (payType == TcnPayType.CMD_PAY_TYPE_PAYTM || qrPayType == TcnPayType.CMD_PAY_TYPE_PAYTM) {
            if (paytmPayment != null) {
                paytmPayment.cancelPay();
            }
        }
        // Example: a CS request made while payType holds the Kaspi code leaves qrPayType at the CS
        // code, so the CS session is closed here even though the default path is Kaspi.
        if (payType == TcnPayType.CMD_PAY_TYPE_CS || qrPayType == TcnPayType.CMD_PAY_TYPE_CS) {
            CsPayControl.getInstance().closePayment();
        }
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        // The general and custom backends are closed whenever they exist, whatever payType or
        // qrPayType hold.
        if (basePayment != null) basePayment.closePayment();
        if (null != basePaymentTwo)basePaymentTwo.closePayment();
        if (null != basePaymentYsCustom)basePaymentYsCustom.closePayment();

        if(payType == TcnPayType.CMD_PAY_TYPE_VMI || qrPayType == TcnPayType.CMD_PAY_TYPE_VMI){
            VmiPayControl.getInstance().closePayment();
        }

        if(payType == TcnPayType.CMD_PAY_TYPE_KASPI || qrPayType == TcnPayType.CMD_PAY_TYPE_KASPI){
            KaspiPayControl.getInstance().closePayment();
        }
        if(payType == TcnPayType.CMD_PAY_TYPE_IPAY88 || qrPayType == TcnPayType.CMD_PAY_TYPE_IPAY88){
            IPay88Control.getInstance().closePayment();
        }

        if(payType == TcnPayType.CMD_PAY_TYPE_SSPPAY || qrPayType == TcnPayType.CMD_PAY_TYPE_SSPPAY){
            SspPayControl.getInstance().closePayment();
        }

        if(payType == TcnPayType.CMD_PAY_TYPE_HUIONE || qrPayType == TcnPayType.CMD_PAY_TYPE_HUIONE){
            HuiOnePayControl.getInstance().closePayment();
        }
        // The shared HTTP controller is cancelled last in every case, so a code started through
        // reqQrCodeBase or the cart request is stopped too.
        HttpPayControlAll.getInstall().httpCancel();
    }

    /**
     * The basePayment and basePaymentTwo refunds, and the Shopee and CCB refunds at the end, run
     * in every case. Within the final else, every legacy backend that exists is refunded, not only
     * the active one.
     */
    public void reqRefund(int slot, String amount, String orderNo) {
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        // Only payType picks the branch below; qrPayType is not read here.
        if (basePayment != null) basePayment.reqRefund(amount, orderNo);
        if (null != basePaymentTwo)basePaymentTwo.reqRefund(amount, orderNo);
        // Example: with payType 1000, the general backends refund first, then the custom backend,
        // and then Shopee and CCB if their flags are on.
        if (payType == 1000) {
            if (null != basePaymentYsCustom)basePaymentYsCustom.reqRefund(amount, orderNo);
        } else if (payType == TcnPayType.CMD_PAY_TYPE_CS) {
            CsPayControl.getInstance().reqRefund(amount, orderNo);
        } else if (payType == TcnPayType.CMD_PAY_TYPE_VMI) {
            VmiPayControl.getInstance().reqRefund(amount, orderNo);
        } else if (payType == TcnPayType.CMD_PAY_TYPE_KASPI) {
            KaspiPayControl.getInstance().reqRefund(amount, orderNo);
        } else if (payType == TcnPayType.CMD_PAY_TYPE_IPAY88) {
            IPay88Control.getInstance().reqRefund(amount, orderNo);
        } else if (payType == TcnPayType.CMD_PAY_TYPE_SSPPAY) {
            SspPayControl.getInstance().reqRefund(amount, orderNo);
        } else if (payType == TcnPayType.CMD_PAY_TYPE_HUIONE) {
            HuiOnePayControl.getInstance().reqRefund(amount, orderNo);
        }else if (payType == TcnPayType.CMD_PAY_TYPE_OFF_PAYTM) {//离线Paytm
            // Offline Paytm refunds by order number alone; amount is not passed.
            if (null != offpaytmPayment) offpaytmPayment.refund(orderNo);
        }else {
        // Face refund also needs the slot number, which only this backend receives.
        if(TcnShareUseData.getInstance().isUnionFace()){//人脸识别退款也支持
            if (null != unionFacePayment)  unionFacePayment.reqRefund(slot,amount,orderNo);
        }
        if (null != nequiPayment) {
            nequiPayment.reqRefund(amount, orderNo);
        }
        if (null != faceHttpRequest) {
            Log.d(TAG,"faceHttpRequest,reqRefund,amount="+amount);
            // The context and handler are set again before exeResult, just as before the face
            // start in reqsetQrCode.
            faceHttpRequest.initContext(m_context, m_SendHandler);
            faceHttpRequest.exeResult(false, slot, orderNo, amount);
        }
        if (null != qPayPayment) {
            Log.d(TAG,"qPayPayment,reqRefund");
            // QPay's refund call takes neither amount nor order number.
            qPayPayment.reqRefund();
        }
        if (null != paytmPayment) {
            paytmPayment.refund(orderNo);
        }

    }
        if(TcnShareUseData.getInstance().isShoppePay()){//ShoppePay
            ShoppePayControl.getInstance().reqRefund(amount, orderNo);
        }
        if(TcnShareUseData.getInstance().getCcbSmartPayIsOpen()){
            CcbSmartPayControl.getInstance().reqRefund(amount, orderNo);
        }
    }


    /**
     * 请求刷脸支付方法
     *
     * @param type
     * @param slotNo
     * @param messge
     */
    public void reqsetQrCode(int type, int slotNo, String messge) {
        Log.d(TAG,"reqsetQrCode(),type="+type);
        // Only type 10 does anything; every other type is logged and ignored.
        if (type == 10) {
            if(TcnShareUseData.getInstance().isUnionFace()){
                if (null != unionFacePayment) {
                    // The message is JSON for FacePayMessageBean, and slot and amount are read
                    // from it; a null result from Gson skips the face start.
                    FacePayMessageBean facePayMessageBean = new Gson().fromJson(messge, FacePayMessageBean.class);
                    if(facePayMessageBean != null){
                        unionFacePayment.reqOpenFace(facePayMessageBean.getSlot(), facePayMessageBean.getAmount());
                    }
                }
            }

            // Runs independently of the union branch above, so with both face backends on, one
            // call starts both.
            if (null != wxFacePayment) {
                Log.d(TAG,"reqsetQuCode(),WXFacePay");
                FacePayMessageBean facePayMessageBean = new Gson().fromJson(messge, FacePayMessageBean.class);
                if(null != faceHttpRequest){
                    faceHttpRequest.initContext(m_context, m_SendHandler);
                    // The slot has to be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    faceHttpRequest.startFace(Integer.parseInt(facePayMessageBean.getSlot()), facePayMessageBean.getAmount());
                }
            }
        }
    }

    //服务器支付初始化方法
    public void init(Context context, JsonObject object) {
        try {
            // Passes the handler stored by initialize, which is still null if initialize has not
            // run.
            HttpPayControlAll.getInstall().init(context, m_SendHandler, object);
        } catch (Exception e){
            // Any exception is logged and swallowed, so a failed server init shows only in the
            // log.
            TcnVendIF.getInstance().LoggerDebug(TAG, "init: " + e.toString());
        }
    }

    /**
     * Acts only for a non-default server type, and only while basePayment holds a YsPayServer; the
     * backend that Castles installs in its place is skipped.
     */
    public void setIReqAndRsp(IReqAndRsp iReqAndRsp) {
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        // instanceof is false for null, so an empty basePayment needs no separate check.
        if (!TcnConstant.YS_SERVER_PAY_TYPE[0].equals(payServerType) && basePayment instanceof YsPayServer) {
            YsPayServer ysPayServer = (YsPayServer) basePayment;
            ysPayServer.setIReqAndRsp(iReqAndRsp);
        }

    }

    /**
     * Returns null for the default server type, and when basePayment holds no YsPayServer, as in
     * setIReqAndRsp.
     */
    public OrderInfoPay queryOrderTest(String orderNo) {
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        OrderInfoPay orderInfoPay = null;
        // instanceof is also false for a Castles backend that has replaced the server one.
        if (!TcnConstant.YS_SERVER_PAY_TYPE[0].equals(payServerType) && basePayment instanceof YsPayServer) {
            YsPayServer ysPayServer = (YsPayServer) basePayment;
            orderInfoPay = ysPayServer.queryOrderTest(orderNo);
        }
        return orderInfoPay;
    }

    /**
     * Same guard as setIReqAndRsp; when it fails, the refund request is dropped without any log.
     */
    public void reqRefundTest(String orderNo) {
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        if (!TcnConstant.YS_SERVER_PAY_TYPE[0].equals(payServerType) && basePayment instanceof YsPayServer) {
            YsPayServer ysPayServer = (YsPayServer) basePayment;
            ysPayServer.reqRefundTest(orderNo);
        }
    }

    /**
     * Same guard; switches the YsPayServer's test flag and does nothing for other backends.
     */
    public void setTest(boolean isTEST) {
        String payServerType = TcnShareUseData.getInstance().getYsServerPayType();
        if (!TcnConstant.YS_SERVER_PAY_TYPE[0].equals(payServerType) && basePayment instanceof YsPayServer) {
            YsPayServer ysPayServer = (YsPayServer) basePayment;
            ysPayServer.setTest(isTEST);
        }
    }


}
