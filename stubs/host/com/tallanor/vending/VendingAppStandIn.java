/*
 * Stand-in for the vending app (package com.tallanor.vending), the program at the other end of the
 * AIDL link. It answers a bind to com.tallanor.vending/.aidl.TcnVendingService with an IBinderPool
 * whose queryBinder(1) gives an IVendingInterface. It keeps the listener that the pay app registers,
 * sends the vending app's events through it, and records each call the pay app makes on it.
 * Under Robolectric it is bound through ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
package com.tallanor.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tallanor.vending.aidl.IBinderPool;
import com.tallanor.vending.aidl.IOnVendingArrivedListener;
import com.tallanor.vending.aidl.IVendingInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendingAppStandIn {

    public static final ComponentName SERVICE =
            new ComponentName("com.tallanor.vending", "com.tallanor.vending.aidl.TcnVendingService");

    /** One call that the pay app made: the method's name and its arguments. */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Integer> shipStatus = new HashMap<>();
    private IOnVendingArrivedListener listener;
    private String configJson;

    private final IVendingInterface.Stub vending = new Vending();

    private final IBinderPool.Stub pool = new IBinderPool.Stub() {
        @Override
        public IBinder queryBinder(int binderCode) {
            return binderCode == 1 ? vending : null;
        }
    };

    /** Lets a bindService to the vending app's service reach this stand-in. */
    public VendingAppStandIn bindUnder(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(SERVICE), SERVICE, pool);
        return this;
    }

    public IOnVendingArrivedListener listener() {
        return listener;
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The last call of that name, or null. */
    public synchronized Call last(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).method.equals(method)) {
                return calls.get(i);
            }
        }
        return null;
    }

    // Events of the vending app, sent to the registered listener.

    public void sendMachineInfo(int versionCode, String versionName, String json) throws RemoteException {
        listener.onQueryInfo(versionCode, versionName, json);
    }

    public void sendSlotChosen(int index, String slotNo, String json) throws RemoteException {
        listener.onSelectSlotNo(index, slotNo, json);
    }

    public void sendCardPay(int errCode, String cardId, int money, String text) throws RemoteException {
        listener.onReqCardPay(errCode, cardId, money, text);
    }

    /** The vending app's request for a face payment (VendControl passes it on as reqsetQrCode). */
    public void sendFaceRequest(int slot, String amount) throws RemoteException {
        listener.onSetQrCode(10, slot, "{\"slot\":\"" + slot + "\",\"amount\":\"" + amount + "\"}");
    }

    public void sendCancel(String info) throws RemoteException {
        listener.onCancelPay(info);
    }

    public void sendShipResult(int slotNo, int shipStatus, int errCode, String shipMethod, String amount,
                               String tradeNo, String errMsg, String json) throws RemoteException {
        synchronized (this) {
            this.shipStatus.put(tradeNo, shipStatus);
        }
        listener.onShip(slotNo, shipStatus, errCode, shipMethod, amount, tradeNo, errMsg, json);
    }

    private synchronized void record(String method, Object... args) {
        calls.add(new Call(method, args));
    }

    private class Vending extends IVendingInterface.Stub {
        @Override
        public void registerListener(IOnVendingArrivedListener l) {
            record("registerListener", l);
            listener = l;
        }

        @Override
        public void unregisterListener(IOnVendingArrivedListener l) {
            record("unregisterListener", l);
            if (listener != null && l != null && listener.asBinder() == l.asBinder()) {
                listener = null;
            }
        }

        @Override
        public void setConfigJsonData(String jsonData) {
            record("setConfigJsonData", jsonData);
            configJson = jsonData;
        }

        @Override
        public String getConfigJsonData() {
            record("getConfigJsonData");
            return configJson;
        }

        @Override
        public String getCoilInfoJson(int slotNo) {
            record("getCoilInfoJson", slotNo);
            return null;
        }

        @Override
        public List<String> getAliveCoilJson() {
            record("getAliveCoilJson");
            return new ArrayList<>();
        }

        @Override
        public void reqSelectSlotNo(int slotNo, String jsonData) {
            record("reqSelectSlotNo", slotNo, jsonData);
        }

        @Override
        public void ship(int slotNo, int heartTimeSeconds, String shipMethod, String amount, String tradeNo, String jsonData) {
            record("ship", slotNo, heartTimeSeconds, shipMethod, amount, tradeNo, jsonData);
        }

        @Override
        public void shipTest(int startSlotNo, int endSlotNo, int heartTimeSeconds, String jsonData) {
            record("shipTest", startSlotNo, endSlotNo, heartTimeSeconds, jsonData);
        }

        @Override
        public int getInfoStatus(int type) {
            record("getInfoStatus", type);
            return -1;
        }

        @Override
        public String getInfoStatusJson(int type) {
            record("getInfoStatusJson", type);
            return null;
        }

        @Override
        public synchronized int getShipStatus(String tradeNo) {
            record("getShipStatus", tradeNo);
            Integer status = shipStatus.get(tradeNo);
            return status == null ? -1 : status;
        }

        @Override
        public void reqStopCardPay() {
            record("reqStopCardPay");
        }

        @Override
        public void reqCancelPay() {
            record("reqCancelPay");
        }

        @Override
        public void reqCardPay(int slotNo, String price, String jsonData) {
            record("reqCardPay", slotNo, price, jsonData);
        }

        @Override
        public void reqGoToMenu(int type, String jsonData) {
            record("reqGoToMenu", type, jsonData);
        }

        @Override
        public void setRefundResult(int slotNo, int result, String tradeNo, String cardId, String errMsg, String jsonData) {
            record("setRefundResult", slotNo, result, tradeNo, cardId, errMsg, jsonData);
        }

        @Override
        public void setPayResult(int slotNo, int result, String tradeNo, String extra, String cardId, String jsonData) {
            record("setPayResult", slotNo, result, tradeNo, extra, cardId, jsonData);
        }

        @Override
        public void setQrCode(int slotNo, int type, String qrCode, String errMsg, String jsonData) {
            record("setQrCode", slotNo, type, qrCode, errMsg, jsonData);
        }

        @Override
        public void setQueryBalance(String paySystem, String balance, String expirationDate) {
            record("setQueryBalance", paySystem, balance, expirationDate);
        }

        @Override
        public void setTips(int resultCode, int subCode, String message, String jsonData) {
            record("setTips", resultCode, subCode, message, jsonData);
        }

        @Override
        public void reqAllInfo() {
            record("reqAllInfo");
        }

        @Override
        public void reqUploadInfo(int slotNo, int actionId, String jsonData) {
            record("reqUploadInfo", slotNo, actionId, jsonData);
        }

        @Override
        public boolean updateDateSlotNoInfo(int slotNo, int planogram, int doorStatus, int bufferPos, String commodityName,
                                            String commodityImage, String commodityId, String remainingNumber,
                                            String totalNumber, String price, String sellingPrice) {
            record("updateDateSlotNoInfo", slotNo, planogram, doorStatus, bufferPos, commodityName, commodityImage,
                    commodityId, remainingNumber, totalNumber, price, sellingPrice);
            return true;
        }

        @Override
        public void reqUpdateSlotNoInfo(int slotNo, int planogram, int soltStatus, int hallStatus, int reserve,
                                        String videoPath, String picturePath, String newUpdateNo, String commodityName,
                                        String commodityImage, String isAllPlay, String jsonData) {
            record("reqUpdateSlotNoInfo", slotNo, planogram, soltStatus, hallStatus, reserve, videoPath, picturePath,
                    newUpdateNo, commodityName, commodityImage, isAllPlay, jsonData);
        }

        @Override
        public void reqActionDoOther(int type, int action, int parameter1, int parameter2, int parameter3, int parameter4, String jsonData) {
            record("reqActionDoOther", type, action, parameter1, parameter2, parameter3, parameter4, jsonData);
        }

        @Override
        public void reqDoorOpen(int door, int time, int slot, int reserve1, int reserve2, String jsonData) {
            record("reqDoorOpen", door, time, slot, reserve1, reserve2, jsonData);
        }

        @Override
        public void reqDoorClose(int door, int forcible, int reserve, int reserve1, int reserve2, String jsonData) {
            record("reqDoorClose", door, forcible, reserve, reserve1, reserve2, jsonData);
        }

        @Override
        public void reqCleanDriveFaults(int door, String jsonData) {
            record("reqCleanDriveFaults", door, jsonData);
        }
    }
}
