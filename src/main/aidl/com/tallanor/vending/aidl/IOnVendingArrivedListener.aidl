// Events the vending app sends to this app.
package com.tallanor.vending.aidl;

interface IOnVendingArrivedListener {
    void onQueryInfo(int versionCode, String versionName, String jsonData);
    void onSetQrCode(int errorCode, int type, String qrCode);
    void onSetQrCodeResult(int orderNo, String orderState);
    void onSetPayResult(int orderNo, String orderState);
    void onSetRefundResult(int orderNo, int refundNo, int result, String reason, String orderState);
    void onReadCardId(int flag, String readCardId);
    void onReqCardPay(int errCode, String cardId, int money, String text);
    void onReqStopCardPay(int orderNo, String reason);
    void onCancelPay(String info);
    void onReqPay(int actionId, String token, int money, String tradeNo);
    void onCashToShip(int errCode, String requestId, String orderNo, String cashNo);
    void onQueryMachineStatus(int flag, int status, int machineStatus, String mainBoardId, String detail);
    void onShip(int orderNo, int shipResult, int shipMethod, String shipInfo, String tmpCode, String cashNo, String shipResultEx, String info);
    void onShipTest(int slotNo, int shipStatus, int errNo, String errMsg, String jsonData);
    void onSelectSlotNo(int index, String slotNo, String jsonData);
    void onActionDoOther(int machineIndex, int status, int actionType, int data1, int data2, int errCode, String errMsg, String jsonData);
    void onDoorOpen(int machineIdx, int doorType, int doorIdx, String status);
    void onDoorClose(int machineIdx, int doorType, int doorIdx, String status);
    void onCleanDriveFaults(int machineIdx, int deviceType, int deviceIdx, String errorCode, String status);
    void onUploadData(int nDateTime, int nSerialNum, String info);
}
