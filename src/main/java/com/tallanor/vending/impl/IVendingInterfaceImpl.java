/*
 * Receives vending and payment calls from remote clients: it extends the AIDL-generated Stub, so
 * each interface method here is invoked through a binder. Eight methods write their arguments as
 * one line to TcnLog under the "Pay" category with TAG: slot selection, shipping, test shipping,
 * card payment, menu navigation, and the refund, payment and QR-code results. The rest have empty
 * bodies or return null, 0 or false. No field holds state between calls, so no call order is
 * required.
 */
package com.tallanor.vending.impl;

import android.os.RemoteException;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.vending.aidl.IOnVendingArrivedListener;
import com.tallanor.vending.aidl.IVendingInterface;

import java.util.List;

/**
 * Every method declares RemoteException as the AIDL interface requires, but none of the bodies
 * here throws it.
 */
public class IVendingInterfaceImpl extends IVendingInterface.Stub {

    /**
     * Passed as the tag argument to every TcnLog call in this class, next to the "Pay" category.
     */
    private static final String TAG = "IVendingInterfaceImpl";

    /**
     * The listener argument is not stored, so a listener registered here gets no callbacks from
     * this class.
     */
    @Override
    public void registerListener(IOnVendingArrivedListener listener) throws RemoteException {

    }

    @Override
    public void unregisterListener(IOnVendingArrivedListener listener) throws RemoteException {

    }

    @Override
    public void setConfigJsonData(String jsonData) throws RemoteException {

    }

    @Override
    public String getConfigJsonData() throws RemoteException {
        return null;
    }

    @Override
    public String getCoilInfoJson(int slotNo) throws RemoteException {
        return null;
    }

    @Override
    public List<String> getAliveCoilJson() throws RemoteException {
        // Remote callers get null here, not an empty list, so they must null-check before
        // iterating.
        return null;
    }

    @Override
    public void reqSelectSlotNo(int slotNo, String jsonData) throws RemoteException {
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"reqSelectSlotNo","slotNo: "+slotNo + " jsonData: "+ jsonData);
    }

    @Override
    public void ship(int slotNo, int heartTimeSeconds, String shipMethod, String amount,String tradeNo, String jsonData) throws RemoteException {
        // The message is built by string concatenation, so null strings print as "null"; for
        // example ship(3, 60, "qr", "1.50", "T1", null) logs "slotNo: 3 heartTimeSeconds: 60
        // shipMethod: qr amount: 1.50 tradeNo: T1 jsonData: null".
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"ship","slotNo: "+slotNo + " heartTimeSeconds: "+ heartTimeSeconds
        +" shipMethod: "+shipMethod + " amount: "+amount +" tradeNo: "+tradeNo+" jsonData: "+jsonData);
    }

    @Override
    public void shipTest(int startSlotNo, int endSlotNo,int heartTimeSeconds, String jsonData) throws RemoteException {
        // Only the two range bounds are logged; no slot between startSlotNo and endSlotNo is
        // visited.
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"shipTest","startSlotNo: "+startSlotNo + " endSlotNo: "+ endSlotNo
                +" heartTimeSeconds: "+heartTimeSeconds+" jsonData: "+jsonData);
    }

    @Override
    public int getInfoStatus(int type) throws RemoteException {
        // Returns 0 for every type value, so callers cannot tell types apart by this result.
        return 0;
    }

    @Override
    public String getInfoStatusJson(int type) throws RemoteException {
        return null;
    }

    @Override
    public int getShipStatus(String tradeNo) throws RemoteException {
        // Returns 0 whatever tradeNo is given, null included.
        return 0;
    }

    @Override
    public void reqStopCardPay() throws RemoteException {

    }

    @Override
    public void reqCancelPay() throws RemoteException {

    }

    @Override
    public void reqCardPay(int slotNo, String price, String jsonData) throws RemoteException {
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"reqCardPay","soltNo: "+slotNo + " price: "+ price +" jsonData: "+jsonData);
    }

    @Override
    public void reqGoToMenu(int type, String jsonData) throws RemoteException {
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"reqGoToMenu","type: "+type + " jsonData: "+ jsonData);
    }

    @Override
    public void setRefundResult(int slotNo, int result, String tradeNo,  String cardId, String errMsg, String jsonData) throws RemoteException {
        // The message lists errMsg before cardId, the reverse of the parameter order.
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"setRefundResult","slotNo: "+slotNo + " result: "+ result +" tradeNo: "+tradeNo
                +" errMsg: "+errMsg+" cardId: "+cardId+" jsonData: "+jsonData);
    }

    @Override
    public void setPayResult(int slotNo, int result, String tradeNo, String extra, String cardId,String jsonData) throws RemoteException {
        // extra is accepted but left out of the logged message, so this class records it nowhere.
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"setPayResult","slotNo: "+slotNo + " result: "+ result +" tradeNo: "+tradeNo
                +" cardId: "+cardId+" jsonData: "+jsonData);
    }

    @Override
    public void setQrCode(int slotNo, int type, String qrCode, String errMsg, String jsonData) throws RemoteException {
        TcnLog.getInstance().LoggerInfo("Pay",TAG,"setQrCode","slotNo: "+slotNo + " type: "+ type +" qrCode: "+qrCode
                +" errMsg: "+errMsg+" jsonData: "+jsonData);
    }

    @Override
    public void setQueryBalance(String paySystem, String balance, String expirationDate) throws RemoteException {

    }

    @Override
    public void setTips(int resultCode, int subCode, String message, String jsonData) throws RemoteException {

    }

    @Override
    public void reqAllInfo() throws RemoteException {

    }

    @Override
    public void reqUploadInfo(int slotNo, int actionId, String jsonData) throws RemoteException {

    }

    @Override
    public boolean updateDateSlotNoInfo(int slotNo, int planogram, int doorStatus, int bufferPos, String commodityName, String commodityImage, String commodityId, String remainingNumber, String totalNumber, String price, String sellingPrice) throws RemoteException {
        // Reports false whatever slot data is passed.
        return false;
    }

    @Override
    public void reqUpdateSlotNoInfo(int slotNo, int planogram, int soltStatus, int hallStatus, int reserve, String videoPath, String picturePath,String newUpdateNo, String commodityName, String commodityImage, String isAllPlay, String jsonData) throws RemoteException {

    }

    @Override
    public void reqActionDoOther(int type, int action, int parameter1, int parameter2, int parameter3, int parameter4, String jsonData) throws RemoteException {

    }

    @Override
    public void reqDoorOpen(int door, int time, int slot, int reserve1, int reserve2, String jsonData) throws RemoteException {

    }

    @Override
    public void reqDoorClose(int door, int forcible, int reserve, int reserve1, int reserve2, String jsonData) throws RemoteException {

    }

    @Override
    public void reqCleanDriveFaults(int door, String jsonData) throws RemoteException {

    }
}
