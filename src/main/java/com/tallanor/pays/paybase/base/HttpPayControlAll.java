/*
 * Keeps one shared hub that decides which payment providers are active and passes every payment
 * event on to them. Each provider is a QR-code or card-reader control, held as a singleton and
 * keyed by an integer pay code. The enabled flags live in TcnShareUseData, and initMap reads them
 * to add or drop providers in httpMap and to keep listPay, the ordered list of active QR
 * providers. init sets the context, applies a PAYPARMS array that turns codes on and the rest of a
 * fixed list off, then rebuilds the map, has each provider load its data and publishes a summary
 * through setJson. httpCode, httpShipResult and httpCancel pass sale, shipment and cancel events
 * to every mapped provider, while readConfigure copies settings from a configuration file into the
 * same shared store.
 */
package com.tallanor.pays.paybase.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.MyThread;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.utils.Utils;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.card.AsyCard.AsyCardControl;
import com.tallanor.pays.paybase.card.DianKeYuanCard.DianKeYuanCardControl;
import com.tallanor.pays.paybase.card.HHtanHuang.HHTanHuangControl;
import com.tallanor.pays.paybase.card.LJMCustomerCard.LJMCustomCardPayControl;
import com.tallanor.pays.paybase.card.TaiWanGezi.TwGeZiJiHttpPayControl;
import com.tallanor.pays.paybase.card.XZXcard.XZXCardHttpPaySignControl;
import com.tallanor.pays.paybase.card.XinZhongXin.XinZhongXinCardHttpPayControl;
import com.tallanor.pays.paybase.card.XinKaiPu.XinKaiPuCardHttpPayControl;
import com.tallanor.pays.paybase.card.YouKaTe.YouKaTeHttpPayControl;
import com.tallanor.pays.paybase.card.ZhengYuanPYCard.PengYuanIDCardPayControl;
import com.tallanor.pays.paybase.card.guidong_card.GuiDongCardHttpPaySignControl;
import com.tallanor.pays.paybase.card.huangshi_card.HuangShiCardHttpPaySignControl;
import com.tallanor.pays.paybase.card.jyu.JYuControl;
import com.tallanor.pays.paybase.card.lanjingxiaoniu.NJXiaoNiuCardHttpPaySignControl;
import com.tallanor.pays.paybase.card.wuhanTongCard.WuHanTongHttpPaySignControl;
import com.tallanor.pays.paybase.card.yikeshi.YiKeShiCardHttpPayControl;
import com.tallanor.pays.paybase.card.zhengYuanCard.ZYCardHttpPaySignControl;
import com.tallanor.pays.paybase.card.zlgCard.ZLGLLQYCardHttpPaySignControl;
import com.tallanor.pays.paybase.card.zlgCard.nanShaChaoYang.ZLG_NanShaChaoYang_CardHttpPaySignControl;
import com.tallanor.pays.paybase.http.LanMiao.LanMiaoHttpPaySignControl;
import com.tallanor.pays.paybase.http.danapay.DanaHttpPayControl;
import com.tallanor.pays.paybase.http.gopay.GoPayHttpPayControl;
import com.tallanor.pays.paybase.http.gzzhonghe.GzZhongheiHttpPaySignControl;
import com.tallanor.pays.paybase.http.icbcpay.IcBcHttpPaySignControl;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.paytm.PaytmCarControl;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton obtained through getInstall; its map and lists are shared by every
 * caller.
 */
public class HttpPayControlAll {
    String          TAG               = "HttpPayControlAll";

    /**
     * Pay codes named for the providers they select in initMapBase; for example, 504 picks
     * ZYCardHttpPaySignControl and 509 picks one of the two ZLG card controls.
     */
    int             ZYCARDPAY         = 504;
    int             LLQYCard          = 509;
    int             CMD_GDYZ_CARD     = 624;
    int             DKYCard           = 512;
    int             XZXCARDPAY        = 508;
    int             WuHanTongCARDPAY  = 505;
    int             LanMiaoHttpPAY    = 506;
    int             TWGEZIJICARDPAY   = 603;
    int             XINZHONGXINCARD   = 604;
    int             PAYMT             = 502;
    int             AsyCard           = 510;
    int             HHTanhuang        = 511;

    /**
     * Set by init; until then initMapBase skips the init(mContext) call for the broadcast card
     * providers.
     */
    private Context mContext;

    /**
     * Active providers keyed by pay code, filled and pruned by initMapBase; because this is a
     * HashMap, events reach providers in hash order, not in the order the codes were enabled.
     */
    Map<Integer, HttpPayControlBase> httpMap = new HashMap<>();

    /**
     * Active QR providers in the order they were first enabled; getPayLocal returns positions in
     * this list, and its size is published as CmdPayQRNUM.
     */
    List<Integer> listPay = new ArrayList<>();

    /**
     * volatile so that the double-checked locking in getInstall sees a fully built instance.
     */
    static volatile HttpPayControlAll httpPayControlAll;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static HttpPayControlAll getInstall() {
        if (null == httpPayControlAll) {
            synchronized (HttpPayControlAll.class) {
                if (null == httpPayControlAll) {
                    httpPayControlAll = new HttpPayControlAll();
                }
            }
        }
        return httpPayControlAll;
    }


    /**
     * synchronized so that two init calls cannot interleave their map rebuilds. With a null
     * jsonObject, only the handler is handed to the providers already mapped; the configuration
     * path below does not call initHandler.
     */
    public synchronized void init(Context context, Handler handler, JsonObject jsonObject) {
        this.mContext = context;

        // Builds the map from the flags already stored, so the null-config branch has providers to
        // give the handler to.
        initMap();

        readConfigure();

        if (jsonObject == null) {
            if (httpMap.size() > 0) {
                for (Map.Entry<Integer, HttpPayControlBase> entry : httpMap.entrySet()) {
                    entry.getValue().initHandler(handler);
                }
            }
            return;
        }
        TcnVendIF.getInstance().LoggerDebug(TAG, "init JsonObject: " + jsonObject.toString());
        // PAYPARMS is read as an array of objects, each carrying its pay code in PAYTYPEMSG.
        JsonElement jsonElement = jsonObject.getAsJsonObject().get("PAYPARMS");
        if (jsonElement != null) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray != null) {
                List<Integer> listHave = new ArrayList<>();
                // Every code this method may switch off; codes named in PAYPARMS are struck out
                // below and whatever remains is disabled. Codes outside this list, such as 601,
                // 607 or 625, are never turned off here.
                List<Integer> listStop = new ArrayList<>();
                listStop.add(504);
                listStop.add(508);
                listStop.add(505);
                listStop.add(506);
                listStop.add(507);
                listStop.add(603);
                listStop.add(604);
                listStop.add(606);
                listStop.add(623);
                listStop.add(624);
                listStop.add(626);
                listStop.add(502);
                listStop.add(509);
                listStop.add(512);
                listStop.add(510);
                listStop.add(511);
                listStop.add(513);
                listStop.add(628);


                for (JsonElement element : jsonArray) {
                    JsonObject object = element.getAsJsonObject();
                    int type=TcnUtility.getJsonDataAsInt(object, "PAYTYPEMSG");
                    // The cast makes this remove(Object), which deletes the code value; a plain
                    // int would remove by index instead. Example: type 504 strikes the entry 504
                    // from listStop.
                    listStop.remove((Integer) type);
                    listHave.add(type);
                    // Enables the code and stores the whole element as its parameters, so the
                    // matching provider can read its own settings later.
                    TcnShareUseData.getInstance().setPayTypeWay(type, true);
                    TcnShareUseData.getInstance().setPayParms(type, object.toString());
                }

                // The leftovers are disabled only when PAYPARMS named at least one code; an empty
                // array leaves every flag as it was. Example: a PAYPARMS holding only 502 disables
                // the other seventeen codes of listStop.
                if (listHave != null && listHave.size() > 0 && listStop != null && listStop.size() > 0) {
                    for (int i = 0; i < listStop.size(); i++) {
                        TcnShareUseData.getInstance().setPayTypeWay(listStop.get(i), false);
                    }
                }
            }
        }
        // Rebuilt after the flags change, so newly enabled providers join and disabled ones leave
        // before initData and setJson run.
        initMap();
        initData();
        setJson();
    }

    /**
     * The last order passed on by httpShipResult and the time it was passed on; together they are
     * used to drop a repeated result.
     */
    String shipOrder;
    long shipmentTime;

    /**
     * Wraps one sale in a Coil_info and offers it to every active provider. An empty price is sent
     * as "0"; GoodsCode is set only when present, while isQNYDiscount is always copied whenever
     * jsonObject is given.
     */
    public void httpCode(String parmPrice, int coilId, int timeout, Handler handler, JsonObject jsonObject) {
        TcnVendIF.getInstance().LoggerDebug(TAG, "httpCode: " + coilId);
        Coil_info coil_info = new Coil_info();
        String par_price = parmPrice;
        if (TextUtils.isEmpty(parmPrice)) {
            par_price = "0";
        }
        coil_info.setCoil_id(coilId);
        coil_info.setPar_price(par_price);
        if (jsonObject != null) {
            String GoodsCode = TcnUtility.getJsonData(jsonObject, "GoodsCode");
            int isQNYDiscount = TcnUtility.getJsonDataAsInt(jsonObject, "isQNYDiscount");

            if (!TextUtils.isEmpty(GoodsCode))
                coil_info.setGoodsCode(GoodsCode);
            coil_info.setEnableDiscount(isQNYDiscount);
        }


        // Refreshes the map first, so a provider enabled since the last init also receives this
        // sale.
        initMap();
        if (httpMap.size() > 0) {
            for (Map.Entry<Integer, HttpPayControlBase> entry : httpMap.entrySet()) {
                entry.getValue().httpCode(handler, coil_info);
            }
        }
    }

    /**
     * Batch form: after the same map refresh, the whole list of slots goes to each active
     * provider.
     */
    public void httpCode(List<Coil_info> list, Handler handler) {
        TcnVendIF.getInstance().LoggerDebug(TAG, "httpCode: list.size = " + list.size());
        initMap();
        if (httpMap.size() > 0) {
            for (Map.Entry<Integer, HttpPayControlBase> entry : httpMap.entrySet()) {
                TcnVendIF.getInstance().LoggerDebug(TAG, "httpCode: entry.getKey() =  " + entry.getKey() + " ,entry.getValue()" + entry.getValue().getClass() + "");
                entry.getValue().httpCode(handler, list);
            }
        }
    }

    /**
     * Passes a shipment outcome to every active provider; any exception is logged rather than
     * thrown back to the caller.
     */
    public void httpShipResult(boolean mLaneOut, int location, String message, String shipOrder, String shipmentType) {
        TcnVendIF.getInstance().LoggerDebug("HttpPayControlAll", "httpShipResult isSuccess " + mLaneOut + " " + location + "  " + message + "   " + shipOrder + "   " + shipmentType);

        try {
            // Ignore a repeated result for the same order within 2 seconds
            if ((System.currentTimeMillis() - shipmentTime < 2000) && !TextUtils.isEmpty(this.shipOrder) && !TextUtils.isEmpty(shipOrder) && shipOrder.equals(this.shipOrder)) {
                TcnVendIF.getInstance().LoggerDebug("HttpPayControlAll", "重复出货结果  " + mLaneOut + " " + location + "  " + message + "   " + shipOrder + "   " + shipmentType);
                return;
            }
            // Recorded before the providers are called, so a repeat that arrives while they are
            // still handling this one is also dropped. Example: order A at time t and again at
            // t+1500 ms is dropped, but at t+2500 ms it is passed on again; an empty order number
            // is never treated as a repeat.
            this.shipOrder = shipOrder;
            shipmentTime = System.currentTimeMillis();
            if (httpMap.size() > 0) {
                for (Map.Entry<Integer, HttpPayControlBase> entry : httpMap.entrySet()) {
                    entry.getValue().httpShipResult(mLaneOut, location, message, shipOrder, shipmentType);
                }
            }
        } catch (Exception e) {
            TcnVendIF.getInstance().LoggerDebug("HttpPayControlAll", "httpShipResult e  " + e);
        }

    }

    /**
     * The cancel goes only to providers already in the map; unlike httpCode, this method does not
     * refresh the map first.
     */
    public void httpCancel() {
        TcnVendIF.getInstance().LoggerDebug(TAG, "httpCancel");
        if (httpMap.size() > 0) {
            for (Map.Entry<Integer, HttpPayControlBase> entry : httpMap.entrySet()) {
                entry.getValue().httpCancel();
            }
        }
    }


    // Codes of the providers that show a QR code (counted in listPay); the rest are card readers.
    static final int[] QR_TYPES = {502, 506, 601, 602, 607, 608};
    /**
     * Card codes join the map but not listPay. Codes 510, 511, 512 and 628 appear in init's
     * listStop but in neither array, so initMap builds no provider for them.
     */
    static final int[] CARD_TYPES = {504, 505, 507, 508, 509, 513, 603, 604, 606, 609, 611, 620, 622, 623, 624, 625, 626};
    /**
     * Codes whose provider has already been given init(mContext), so that broadcast setup runs
     * once per code.
     */
    List<Integer> listReceiver = new ArrayList<>();

    /**
     * QR codes come first, so QR providers enabled together into an empty listPay take the order
     * of QR_TYPES.
     */
    public void initMap() {
        for (int type : QR_TYPES) initMapBase(type, true);
        for (int type : CARD_TYPES) initMapBase(type, false);
    }

    /**
     * Syncs one code with its stored flag: an enabled code gets its provider singleton put into
     * httpMap, and into listPay when isList is true; a disabled code is removed from both.
     */
    public void initMapBase(Integer type, boolean isList) {
        if (TcnShareUseData.getInstance().getPayTypeWay(type)) {
            HttpPayControlBase httpPayControlBase = null;
            // Each code maps to one provider singleton; codes 624 and 509 choose between two
            // controls by a stored flag.
            switch (type) {
                case 611:
                    httpPayControlBase= NJXiaoNiuCardHttpPaySignControl.getInstall();
                    break;
                case 606:
                    httpPayControlBase = YiKeShiCardHttpPayControl.getInstall();
                    break;
                case 623:
                    httpPayControlBase = DianKeYuanCardControl.getInstall();
                    break;

                //JYu
                case 513:
                    httpPayControlBase = JYuControl.getInstall();
                    break;

                //paytm
                case 502:
                    httpPayControlBase = PaytmCarControl.getInstall();
                    break;

                case 626:
                    httpPayControlBase = HHTanHuangControl.getInstall();
                    break;

//dana
                case 602:
                    httpPayControlBase = DanaHttpPayControl.getInstall();
                    break;
//gopay
                case 601:
                    httpPayControlBase = GoPayHttpPayControl.getInstall();
                    break;
                case 624:
                    httpPayControlBase = TcnShareUseData.getInstance().isGDYZCard()
                            ? GuiDongCardHttpPaySignControl.getInstall() : AsyCardControl.getInstall();
                    break;
                case 607:
                    httpPayControlBase = IcBcHttpPaySignControl.getInstall();
                    break;
                case 507:
                    httpPayControlBase = XinKaiPuCardHttpPayControl.getInstall();
                    break;
                case 609:
                    httpPayControlBase = YouKaTeHttpPayControl.getInstall();
                    break;

                case 608:
                    httpPayControlBase = GzZhongheiHttpPaySignControl.getInstall();
                    break;
                case 504:
                    httpPayControlBase = ZYCardHttpPaySignControl.getInstall();
                    break;
                case 505:
                    httpPayControlBase = WuHanTongHttpPaySignControl.getInstall();
                    break;
                case 506:
                    httpPayControlBase = LanMiaoHttpPaySignControl.getInstall();
                    break;
                case 508:
                    httpPayControlBase = XZXCardHttpPaySignControl.getInstall();
                    break;
                case 509:
                    httpPayControlBase = TcnShareUseData.getInstance().isZLG_NSCY_Card()
                            ? ZLG_NanShaChaoYang_CardHttpPaySignControl.getInstall() : ZLGLLQYCardHttpPaySignControl.getInstall();
                    break;
                case 603:
                    httpPayControlBase = TwGeZiJiHttpPayControl.getInstall();
                    break;
                case 604:
                    httpPayControlBase = XinZhongXinCardHttpPayControl.getInstall();
                    break;
                case 620:
                    httpPayControlBase = LJMCustomCardPayControl.getInstall();
                    break;
                case 622:
                    httpPayControlBase = PengYuanIDCardPayControl.getInstall();
                    break;
                case 625:
                    httpPayControlBase = HuangShiCardHttpPaySignControl.getInstall();
                    break;
            }
            // Reached for an enabled code with no case above; nothing is added for it.
            if (httpPayControlBase == null) {
                TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), "支付方式初始化出厂   httpPayControlBase == null: ");
                return;
            }
            // An existing entry is kept, so if the 624 or 509 flag changes after the code was
            // mapped, the earlier control stays in the map.
            if (!httpMap.keySet().contains(type)) {
                httpMap.put(type, httpPayControlBase);
            }
            // The card-by-broadcast providers listen for the card number once they have a context.
            if (mContext != null && !listReceiver.contains(type)) {
                listReceiver.add(type);
                if (httpPayControlBase instanceof HuangShiCardHttpPaySignControl) ((HuangShiCardHttpPaySignControl) httpPayControlBase).init(mContext);
                if (httpPayControlBase instanceof GuiDongCardHttpPaySignControl) ((GuiDongCardHttpPaySignControl) httpPayControlBase).init(mContext);
                if (httpPayControlBase instanceof ZLGLLQYCardHttpPaySignControl) ((ZLGLLQYCardHttpPaySignControl) httpPayControlBase).init(mContext);
                if (httpPayControlBase instanceof ZLG_NanShaChaoYang_CardHttpPaySignControl) ((ZLG_NanShaChaoYang_CardHttpPaySignControl) httpPayControlBase).init(mContext);
            }
            if (isList) {
                if (!listPay.contains(type)) {
                    listPay.add(type);
                }
            }
        } else {
            if (httpMap.keySet().contains(type))
                httpMap.remove(type);
            // type is an Integer, so this is remove(Object) and drops the code rather than an
            // index; removing a code that is not listed changes nothing.
            listPay.remove(type);
        }
    }

    /**
     * Returns the position of a QR code in listPay, or 0 when fewer than two QR providers are
     * active or the code is not listed. Example: with listPay [502, 607], 607 gives 1 and 601
     * gives 0; with only [502], every code gives 0.
     */
    public int getPayLocal(int type) {
        if (listPay.size() < 2) {
            return 0;
        }
        for (int i = 0; i < listPay.size(); i++) {
            if (type == listPay.get(i)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Has each active provider load its stored data; init calls it after rebuilding the map.
     */
    public void initData() {
        if (httpMap.size() > 0) {
            for (Map.Entry<Integer, HttpPayControlBase> entry : httpMap.entrySet()) {
                entry.getValue().initData();
            }
        }
    }


    /**
     * Publishes the state through TcnVendingAidlControl as {"CUSTOMUSEKEY":
     * {"CUSTOMPAYTYPEWAY601": bool, "CUSTOMPAYTYPEWAY602": bool, "CmdPayQRNUM": n}}, where n is
     * the number of active QR providers.
     */
    public void setJson() {
        JsonObject jsonObject = new JsonObject();
        for (int i = 601; i <= 602; i++) {
            jsonObject.addProperty("CUSTOMPAYTYPEWAY" + i, TcnShareUseData.getInstance().getPayTypeWay(i));
        }
        jsonObject.addProperty("CmdPayQRNUM", listPay.size());
        JsonObject jsonObject1 = new JsonObject();
        jsonObject1.add("CUSTOMUSEKEY", jsonObject);
        TcnVendingAidlControl.getInstance().setConfigJsonData(jsonObject1.toString());

        // When 608 is on, a second payload sends each GZZhongHeiQRPAYKEY key with its stored
        // value; the fallback is the entry at the same index in GZZhongHeiQRPAYVALUE, so the two
        // arrays are read as parallel.
        if (TcnShareUseData.getInstance().getPayTypeWay(608)) {
            Map<String, String> stringMap = new HashMap<>();
            for (int i = 0; i < TcnSavaData.GZZhongHeiQRPAYKEY.length; i++) {
                String s = TcnShareUseData.getInstance().getOtherData(TcnSavaData.GZZhongHeiQRPAYKEY[i], TcnSavaData.GZZhongHeiQRPAYVALUE[i]);
                stringMap.put(TcnSavaData.GZZhongHeiQRPAYKEY[i], s);
            }
            String json = GsonUtil.toJson(stringMap);
            TcnVendingAidlControl.getInstance().setConfigJsonData(json);
        }
    }

    /**
     * Key under which readConfigure keeps its count of completed reads.
     */
    String FileTcnPayParmRead = "FileTcnPayParmRead";

    /**
     * Copies FileConfigure.txt into the shared store, running the work through MyThread.
     * CmdPayQRAPP is stored as a boolean, CustomPayType enables the pay type it names, and every
     * other key is stored as a string. The result reaches httpMap only through a later initMap.
     */
    public void readConfigure() {
        MyThread.getInstace().execute(new Runnable() {
            @Override
            public void run() {
                int times = TcnShareUseData.getInstance().getOtherDataInt(FileTcnPayParmRead, 0);
                String content = TcnUtility.readFile("/TcnFolder/TcnPayParm", "FileConfigure.txt");
                TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), "readConfigure   content: " + content);
                // A missing or empty file returns before the counter is raised, so it uses up none
                // of the allowed reads.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // After more than 3 reads, only continue if the clean marker file exists (it is consumed)
                if (times > 2) {
                    // Example: three reads store counts 1, 2 and 3; the fourth sees times 3, needs
                    // FileConfigureClean.txt, deletes it and restarts from 0, so that read stores
                    // 1 again.
                    String trim = Utils.getExternalStorageDirectory() + "//TcnFolder/TcnPayParm";
                    String s = trim + "/FileConfigureClean.txt";
                    File file = new File(s);
                    if (!file.exists()) {
                        return;
                    }
                    file.delete();
                    times = 0;
                }
                // Keys that get special handling instead of being stored as plain strings.
                List<String> listCmd = new LinkedList<>();
                listCmd.add("CmdPayQRAPP");
                listCmd.add("CustomPayType");
                JsonParser parser = new JsonParser();
                JsonElement je;
                // Malformed JSON ends the run without counting it as a read.
                try {
                    je = parser.parse(content);
                } catch (Exception e) {
                    TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), "readConfigure   parse e: " + e);
                    return;
                }
                if (je != null && je.isJsonObject()) {
                    JsonObject object = je.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        String key = entry.getKey();
                        JsonElement value6 = entry.getValue();
                        if (listCmd.contains(key)) {
                            if ("CustomPayType".equals(key)) {
                                String value = value6.getAsString();
                                if (value != null)
                                    TcnShareUseData.getInstance().setPayTypeWay(value, true);
                            } else {
                                boolean value = value6.getAsBoolean();
                                TcnShareUseData.getInstance().setOtherDataBoolen(key, value);
                            }
                        } else {
                            String value = value6.getAsString();
                            TcnShareUseData.getInstance().setOtherData(key, value);
                        }
                    }
                }
                // Counted even when the content parsed to something other than a JSON object.
                TcnShareUseData.getInstance().setOtherDataInt(FileTcnPayParmRead, (times + 1));
            }
        });

    }
}
