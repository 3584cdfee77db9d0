package com.tallanor.cpt_base.ysConfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallanor.cpt_base.constants.TcnConstant;

/**
 * The app's settings, kept in one SharedPreferences file. init(Context) must run first; TcnVendIF
 * calls it when the application starts.
 *
 * Each setting is stored under one plain key: the named setters and getters below use the key
 * named beside them, and getOtherData/setOtherData take the key from the caller (the TcnSavaData
 * keys, the TcnPay config keys and the keys of FileConfigure.txt). All share one namespace, so
 * setOtherData("YsServerBaseUrl", url) sets what getYsServerBaseUrl() returns.
 */
public class TcnShareUseData {
    private static final String PREFS_NAME = "TcnShareUseData";

    private static TcnShareUseData m_Instance;

    private SharedPreferences m_prefs;

    public static synchronized TcnShareUseData getInstance() {
        if (m_Instance == null) {
            m_Instance = new TcnShareUseData();
        }
        return m_Instance;
    }

    TcnShareUseData() {
    }

    public void init(Context context) {
        m_prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String defValue) {
        return m_prefs.getString(key, defValue);
    }

    private void putString(String key, String value) {
        m_prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return m_prefs.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        m_prefs.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return m_prefs.getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        m_prefs.edit().putInt(key, value).apply();
    }

    /* ---------------- generic entries ---------------- */

    public String getOtherData(String key, String defValue) {
        return getString(key, defValue);
    }

    public void setOtherData(String key, String value) {
        putString(key, value);
    }

    public int getOtherDataInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public void setOtherDataInt(String key, int value) {
        putInt(key, value);
    }

    public void setOtherDataBoolen(String key, boolean value) {
        putBoolean(key, value);
    }

    /** The PAYPARMS entry the host sent for one pay type code, as JSON text; "" when none. */
    public String getPayParms(int payType) {
        return getString("PayParms" + payType, "");
    }

    public void setPayParms(int payType, String json) {
        putString("PayParms" + payType, json);
    }

    /** Whether the pay type code is switched on. */
    public boolean getPayTypeWay(int payType) {
        return getBoolean("PayTypeWay" + payType);
    }

    public void setPayTypeWay(int payType, boolean isOpen) {
        putBoolean("PayTypeWay" + payType, isOpen);
    }

    /** The code as text ("CustomPayType" of FileConfigure.txt); the same entry as the int form. */
    public void setPayTypeWay(String payType, boolean isOpen) {
        putBoolean("PayTypeWay" + payType, isOpen);
    }

    /* The settings screen's GoPay, DANA, ICBC and GuiZhou ZhongHe switches write these pay type
     * codes, which HttpPayControlAll reads, so the flags the screen shows are the same entries. */

    public boolean isGoPayOpen() {
        return getPayTypeWay(601);
    }

    public boolean isDaNaPayOpen() {
        return getPayTypeWay(602);
    }

    public boolean isIcBcCodePay() {
        return getPayTypeWay(607);
    }

    public boolean isGuiZHouZHongHe() {
        return getPayTypeWay(608);
    }

    /* ---------------- machine, host and update ---------------- */

    public String getMachineID() {
        return getString("MachineID", "");
    }

    public void setMachineID(String machineID) {
        putString("MachineID", machineID);
    }

    public String getApkUrl() {
        return getString("ApkUrl", "");
    }

    public void setApkUrl(String url) {
        putString("ApkUrl", url);
    }

    public int getDriveMachineType() {
        return getInt("DriveMachineType", 0);
    }

    public String getYsBoardType1() {
        return getString("YsBoardType1", "");
    }

    /** One of TcnConstant.YS_SERVER_PAY_TYPE; entry 0 (the YS server is not used) by default. */
    public String getYsServerPayType() {
        return getString("YsServerPayType", TcnConstant.YS_SERVER_PAY_TYPE[0]);
    }

    public void setYsServerPayType(String type) {
        putString("YsServerPayType", type);
    }

    /** One of TcnConstant.BASE_PAY_TYPE; entry 0 (no custom pay) by default. */
    public String getBasePayType() {
        return getString("BasePayType", TcnConstant.BASE_PAY_TYPE[0]);
    }

    /** The YS server's base URL, to which YsPayServer appends "/creat", "/query" and so on. */
    public String getYsServerBaseUrl() {
        return getString("YsServerBaseUrl", "http://pay.vendor.example");
    }

    /** The saved states of the new-pay methods (TcnPay), a JSON array; "" when none. */
    public String getPayStatus() {
        return getString("PayStatus", "");
    }

    public void setPayStatus(String json) {
        putString("PayStatus", json);
    }

    public boolean isNewPay() {
        return getBoolean("NewPay");
    }

    public void isNewPay(boolean isNewPay) {
        putBoolean("NewPay", isNewPay);
    }

    /* ---------------- IC card reader ---------------- */

    public String getICCardComPath() {
        return getString("ICCardComPath", "");
    }

    public void setICCardComPath(String path) {
        putString("ICCardComPath", path);
    }

    /** Callers parse it with Integer.valueOf, so the default is a number. */
    public String getICCardBaudrate() {
        return getString("ICCardBaudrate", "9600");
    }

    public void setICCardBaudrate(String baudrate) {
        putString("ICCardBaudrate", baudrate);
    }

    public void setICCardTips(String tips) {
        putString("ICCardTips", tips);
    }

    /** The port picked on the launcher screen; "" lets each reader use its own default port. */
    public String getICCardComPathCustom() {
        return getString("ICCardComPathCustom", "");
    }

    public void setICCardComPathCustom(String path) {
        putString("ICCardComPathCustom", path);
    }

    public int getWaterNum(int defValue) {
        return getInt("WaterNum", defValue);
    }

    public void setWaterNum(int waterNum) {
        putInt("WaterNum", waterNum);
    }

    public boolean isLLQYCard() {
        return getBoolean("LLQYCard");
    }

    public void isLLQYCard(boolean isOpen) {
        putBoolean("LLQYCard", isOpen);
    }

    public boolean isGDYZCard() {
        return getBoolean("GDYZCard");
    }

    public void isGDYZCard(boolean isOpen) {
        putBoolean("GDYZCard", isOpen);
    }

    public boolean isHuangShiCard() {
        return getBoolean("HuangShiCard");
    }

    public void isHuangShiCard(boolean isOpen) {
        putBoolean("HuangShiCard", isOpen);
    }

    public boolean isZLG_NSCY_Card() {
        return getBoolean("ZLG_NSCY_Card");
    }

    public boolean isTwGeZiJiCard() {
        return getBoolean("TwGeZiJiCard");
    }

    public void isTwGeZiJiCard(boolean isOpen) {
        putBoolean("TwGeZiJiCard", isOpen);
    }

    public boolean isZhengYuaCard() {
        return getBoolean("ZhengYuaCard");
    }

    public boolean isCartles() {
        return getBoolean("Cartles");
    }

    /* ---------------- CsPay (its merchant id is also read by Utto and BaLin) ---------------- */

    public boolean getCsPayIsOpen() {
        return getBoolean("CsPayIsOpen");
    }

    public void setCsPayIsOpen(boolean isOpen) {
        putBoolean("CsPayIsOpen", isOpen);
    }

    public String getCsPayUrl() {
        return getString("CsPayUrl", "");
    }

    public void setCsPayUrl(String url) {
        putString("CsPayUrl", url);
    }

    public String getCsPublicKey() {
        return getString("CsPublicKey", "");
    }

    public void setCsPublicKey(String key) {
        putString("CsPublicKey", key);
    }

    public String getCsPrivateKey() {
        return getString("CsPrivateKey", "");
    }

    public void setCsPrivateKey(String key) {
        putString("CsPrivateKey", key);
    }

    public String getMerchanId() {
        return getString("MerchanId", "");
    }

    public void setMerchanId(String merchanId) {
        putString("MerchanId", merchanId);
    }

    public String getCashierId() {
        return getString("CashierId", "");
    }

    public void setCashierId(String cashierId) {
        putString("CashierId", cashierId);
    }

    /** The last CsPay order, "slot~amount~tradeNo~orderNo~state" (state "1" when paid); "" when none. */
    public String getSaveOrder() {
        return getString("SaveOrder", "");
    }

    public void setSaveOrder(String order) {
        putString("SaveOrder", order);
    }

    /* ---------------- Nequi ---------------- */

    public boolean isNeQuiPay() {
        return getBoolean("NeQuiPay");
    }

    public void setNeQuiPay(boolean isOpen) {
        putBoolean("NeQuiPay", isOpen);
    }

    public String getNeQuiMainId() {
        return getString("NeQuiMainId", "");
    }

    public void setNeQuiMainId(String value) {
        putString("NeQuiMainId", value);
    }

    public String getNeQuiAccessKey() {
        return getString("NeQuiAccessKey", "");
    }

    public void setNeQuiAccessKey(String value) {
        putString("NeQuiAccessKey", value);
    }

    public String getNeQuiSecretKey() {
        return getString("NeQuiSecretKey", "");
    }

    public void setNeQuiSecretKey(String value) {
        putString("NeQuiSecretKey", value);
    }

    public String getNeQuiApiKey() {
        return getString("NeQuiApiKey", "");
    }

    public void setNeQuiApiKey(String value) {
        putString("NeQuiApiKey", value);
    }

    public String getNeQuiApiCode() {
        return getString("NeQuiApiCode", "");
    }

    public void setNeQuiApiCode(String value) {
        putString("NeQuiApiCode", value);
    }

    public String getNeQuiApiChannel() {
        return getString("NeQuiApiChannel", "");
    }

    public void setNeQuiApiChannel(String value) {
        putString("NeQuiApiChannel", value);
    }

    public String getNeQuiApiChannelCancel() {
        return getString("NeQuiApiChannelCancel", "");
    }

    public void setNeQuiApiChannelCancel(String value) {
        putString("NeQuiApiChannelCancel", value);
    }

    /* ---------------- QPay ---------------- */

    public boolean isQPay() {
        return getBoolean("QPay");
    }

    public void setQPay(boolean isOpen) {
        putBoolean("QPay", isOpen);
    }

    public String getQPayUserName() {
        return getString("QPayUserName", "");
    }

    public void setQPayUserName(String value) {
        putString("QPayUserName", value);
    }

    public String getQPayPassword() {
        return getString("QPayPassword", "");
    }

    public void setQPayPassword(String value) {
        putString("QPayPassword", value);
    }

    public String getQPayAccessToken() {
        return getString("QPayAccessToken", "");
    }

    public void setQPayAccessToken(String token) {
        putString("QPayAccessToken", token);
    }

    /* ---------------- Paytm ---------------- */

    public boolean isPaytmPay() {
        return getBoolean("PaytmPay");
    }

    public void setPaytmPay(boolean isOpen) {
        putBoolean("PaytmPay", isOpen);
    }

    public boolean isOfflinePaytmPay() {
        return getBoolean("OfflinePaytmPay");
    }

    public void setOfflinePaytmPay(boolean isOpen) {
        putBoolean("OfflinePaytmPay", isOpen);
    }

    /* ---------------- Grab and TNG (TNG shares Grab's daily sequence) ---------------- */

    public boolean isGrabPay() {
        return getBoolean("GrabPay");
    }

    public void setGrabPay(boolean isOpen) {
        putBoolean("GrabPay", isOpen);
    }

    public boolean isTngdPay() {
        return getBoolean("TngdPay");
    }

    public void setTngdPay(boolean isOpen) {
        putBoolean("TngdPay", isOpen);
    }

    /** The day (Formatter.DATE_FORMAT4) of the last sequence number; "" before the first. */
    public String getGrabPayTime() {
        return getString("GrabPayTime", "");
    }

    public void setGrabPayTime(String day) {
        putString("GrabPayTime", day);
    }

    public int getGrabPayCount() {
        return getInt("GrabPayCount", 0);
    }

    public void setGrabPayCount(int count) {
        putInt("GrabPayCount", count);
    }

    /* ---------------- ZgPay ---------------- */

    public boolean isZgPay() {
        return getBoolean("ZgPay");
    }

    public void setZgPay(boolean isOpen) {
        putBoolean("ZgPay", isOpen);
    }

    /** The sub-merchant id the gateway gave; "" until one is obtained. */
    public String getZgPayNum() {
        return getString("ZgPayNum", "");
    }

    public void setZgPayNum(String num) {
        putString("ZgPayNum", num);
    }

    /* ---------------- other providers' on/off flags ---------------- */

    /** Ottu: the settings screen writes it with setUttoPayIsOpen; the same entry. */
    public boolean getUttoIsOpen() {
        return getBoolean("UttoPayIsOpen");
    }

    public void setUttoPayIsOpen(boolean isOpen) {
        putBoolean("UttoPayIsOpen", isOpen);
    }

    public boolean getCcbSmartPayIsOpen() {
        return getBoolean("CcbSmartPayIsOpen");
    }

    public void setCcbSmartPayIsOpen(boolean isOpen) {
        putBoolean("CcbSmartPayIsOpen", isOpen);
    }

    public boolean getJYuPay() {
        return getBoolean("JYuPay");
    }

    public void setJYuPay(boolean isOpen) {
        putBoolean("JYuPay", isOpen);
    }

    public boolean isSSPPay() {
        return getBoolean("SSPPay");
    }

    public void setSSPPay(boolean isOpen) {
        putBoolean("SSPPay", isOpen);
    }

    public boolean isIPay88() {
        return getBoolean("IPay88");
    }

    public void setIPay88(boolean isOpen) {
        putBoolean("IPay88", isOpen);
    }

    public boolean isHuiOnePay() {
        return getBoolean("HuiOnePay");
    }

    public void setHuiOnePay(boolean isOpen) {
        putBoolean("HuiOnePay", isOpen);
    }

    public boolean isVMIPay() {
        return getBoolean("VMIPay");
    }

    public void setVMIPay(boolean isOpen) {
        putBoolean("VMIPay", isOpen);
    }

    public boolean isKaspiPay() {
        return getBoolean("KaspiPay");
    }

    public void setKaspiPay(boolean isOpen) {
        putBoolean("KaspiPay", isOpen);
    }

    public boolean isBaLinPay() {
        return getBoolean("BaLinPay");
    }

    public void setBaLinPay(boolean isOpen) {
        putBoolean("BaLinPay", isOpen);
    }

    public boolean isShoppePay() {
        return getBoolean("ShoppePay");
    }

    public void setShoppePay(boolean isOpen) {
        putBoolean("ShoppePay", isOpen);
    }

    public boolean isSKMPay() {
        return getBoolean("SKMPay");
    }

    public void setSKMPay(boolean isOpen) {
        putBoolean("SKMPay", isOpen);
    }

    /* ---------------- face pay ---------------- */

    public boolean isUnionFace() {
        return getBoolean("UnionFace");
    }

    public void setUnionFace(boolean isOpen) {
        putBoolean("UnionFace", isOpen);
    }

    public String getUnionFaceDepCode() {
        return getString("UnionFaceDepCode", "");
    }

    public void setUnionFaceDepCode(String depCode) {
        putString("UnionFaceDepCode", depCode);
    }

    public boolean isWXFacePay() {
        return getBoolean("WXFacePay");
    }

    public boolean isWXFacePayOffLine() {
        return getBoolean("WXFacePayOffLine");
    }

    public void setWXFacePayOffLine(boolean isOpen) {
        putBoolean("WXFacePayOffLine", isOpen);
    }
}
