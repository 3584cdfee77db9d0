// Calls this app makes on the vending app; the order sets the transaction codes.
package com.tallanor.vending.aidl;

import com.tallanor.vending.aidl.IOnVendingArrivedListener;

interface IVendingInterface {
    void registerListener(IOnVendingArrivedListener listener);
    void unregisterListener(IOnVendingArrivedListener listener);
    void setConfigJsonData(String jsonData);
    String getConfigJsonData();
    String getCoilInfoJson(int slotNo);
    List<String> getAliveCoilJson();
    void reqSelectSlotNo(int slotNo, String jsonData);
    void ship(int slotNo, int heartTimeSeconds, String shipMethod, String amount, String tradeNo, String jsonData);
    void shipTest(int startSlotNo, int endSlotNo, int heartTimeSeconds, String jsonData);
    int getInfoStatus(int type);
    String getInfoStatusJson(int type);
    int getShipStatus(String tradeNo);
    void reqStopCardPay();
    void reqCancelPay();
    void reqCardPay(int slotNo, String price, String jsonData);
    void reqGoToMenu(int type, String jsonData);
    void setRefundResult(int slotNo, int result, String tradeNo, String cardId, String errMsg, String jsonData);
    void setPayResult(int slotNo, int result, String tradeNo, String extra, String cardId, String jsonData);
    void setQrCode(int slotNo, int type, String qrCode, String errMsg, String jsonData);
    void setQueryBalance(String paySystem, String balance, String expirationDate);
    void setTips(int resultCode, int subCode, String message, String jsonData);
    void reqAllInfo();
    void reqUploadInfo(int slotNo, int actionId, String jsonData);
    boolean updateDateSlotNoInfo(int slotNo, int planogram, int doorStatus, int bufferPos, String commodityName, String commodityImage, String commodityId, String remainingNumber, String totalNumber, String price, String sellingPrice);
    void reqUpdateSlotNoInfo(int slotNo, int planogram, int soltStatus, int hallStatus, int reserve, String videoPath, String picturePath, String newUpdateNo, String commodityName, String commodityImage, String isAllPlay, String jsonData);
    void reqActionDoOther(int type, int action, int parameter1, int parameter2, int parameter3, int parameter4, String jsonData);
    void reqDoorOpen(int door, int time, int slot, int reserve1, int reserve2, String jsonData);
    void reqDoorClose(int door, int forcible, int reserve, int reserve1, int reserve2, String jsonData);
    void reqCleanDriveFaults(int door, String jsonData);
}
