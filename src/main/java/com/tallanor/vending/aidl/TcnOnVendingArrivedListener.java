/*
 * Receives callbacks from a remote vending process through an AIDL stub and turns each one into a
 * Message on a single Handler. The receiver then handles them on that Handler's thread instead of
 * the binder thread. Each callback puts a TcnMessageToPay command in what and two int values in
 * arg1 and arg2, using -1 when a slot is unused. It puts a string, a comma-joined string or a bean
 * in obj. onQueryInfo also parses its JSON to set the canUse flag and the static machine ID, and
 * it posts writes to TcnShareUseData on the same Handler. setSendHandler changes the target, so
 * later callbacks go to the new Handler.
 */
package com.tallanor.vending.aidl;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.bean.ActionDoOtherBean;
import com.tallanor.cpt_base.bean.ShipResultBean;
import com.tallanor.cpt_base.constants.TcnMessageToPay;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

public class TcnOnVendingArrivedListener extends IOnVendingArrivedListener.Stub {

    /**
     * Every callback uses this handler, so it must be set before the stub is handed to the remote
     * side. Messages already queued on an earlier handler stay on that handler after a swap.
     */
    private Handler m_sendHandler = null;
    /**
     * This is static, so all instances share it. It stays null until an onQueryInfo JSON with a
     * MachineID key arrives.
     */
    public static String staticMachineID;

    /**
     * Returns the value last parsed from the canUse key. It is false until such a JSON arrives,
     * and a later JSON without the key keeps the old value.
     */
    public boolean isCanUse() {
        return this.isCanUse;
    }

    private boolean isCanUse = false;

    public TcnOnVendingArrivedListener(Handler handler) {
        super();
        m_sendHandler = handler;
    }

    /** The handler of a new work thread, when the service has been created again. */
    public void setSendHandler(Handler handler) {
        m_sendHandler = handler;
    }

    @Override
    public void onQueryInfo(final int versionCode, final String versionName, String jsonData) throws RemoteException {
        // The raw JSON is sent before parsing, so the handler gets it even if parsing fails. The
        // settings writes posted below are queued after this message, so they run after it.
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_QUERY_INFO;
        msg.arg1 = versionCode;
        msg.obj = jsonData;
        m_sendHandler.sendMessage(msg);

        try {
            // Null or empty JSON skips parsing and leaves isCanUse and staticMachineID unchanged.
            // Any parse or type error inside the block jumps to the empty catch. Keys after the
            // failing one are then not applied, while writes already posted still run.
            if (!TextUtils.isEmpty(jsonData)) {
                final JsonParser parser = new JsonParser();
                final JsonObject paseInfo = parser.parse(jsonData).getAsJsonObject();
                if (paseInfo.has("canUse")) {
                    isCanUse = paseInfo.get("canUse").getAsBoolean();
                }
                if (paseInfo.has("MachineID")) {
                    final String machineID = paseInfo.get("MachineID").getAsString();
                    Log.e("print", "机器号 machineID= " + machineID);

                    // Posting moves the settings write onto the handler's thread. staticMachineID
                    // is set at once on the binder thread, so it can be read before
                    // TcnShareUseData holds the same value.
                    m_sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TcnShareUseData.getInstance().setMachineID(machineID);
                        }
                    });

                    staticMachineID = machineID;
                }


                if (paseInfo.has("ICCARDDEVICE")) {
                    // The IC card device path and the baud rate below are both read as strings and
                    // stored through posted writes, in the same way as the machine ID.
                    final String ICCARDDEVICE = paseInfo.get("ICCARDDEVICE").getAsString();

                    m_sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TcnShareUseData.getInstance().setICCardComPath(ICCARDDEVICE);
                        }
                    });
                }

                if (paseInfo.has("ICCARDBAUDRATE")) {
                    final String ICCARDBAUDRATE = paseInfo.get("ICCARDBAUDRATE").getAsString();

                    m_sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TcnShareUseData.getInstance().setICCardBaudrate(ICCARDBAUDRATE);
                        }
                    });
                }

                if (paseInfo.has("ICCardTips")) {
                    final String ICCardTips = paseInfo.get("ICCardTips").getAsString();

                    m_sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TcnShareUseData.getInstance().setICCardTips(ICCardTips);
                        }
                    });
                }


                Log.d("TcnOnVendingArrivedList", "init QueryInfo versionCode " + versionCode
                        + " versionName " + versionName + " jsonData " + jsonData);
                Log.e("print", "机器号 = " + staticMachineID);

            }

        } catch (Exception ex) {

        }

    }

    @Override
    public void onSetQrCode(int errorCode, int type, String qrCode) throws RemoteException {
        // The value logged here is errorCode.
        Log.d("TcnOnVendingArrive", "onSetQrCode(),type=" + errorCode);

        // arg1 carries the error code, arg2 the type and obj the QR code string.
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_SET_QRCODE;
        msg.arg1 = errorCode;
        msg.arg2 = type;
        msg.obj = qrCode;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onSetQrCodeResult(int orderNo, String orderState) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_SET_QRCODE_RESULT;
        msg.arg1 = orderNo;
        // -1 marks arg2 as unused for this command, and the same convention holds in the callbacks
        // below.
        msg.arg2 = -1;
        msg.obj = orderState;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onSetPayResult(int orderNo, String orderState) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_SET_PAY_RESULT;
        msg.arg1 = orderNo;
        msg.arg2 = -1;
        msg.obj = orderState;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onSetRefundResult(int orderNo, int refundNo, int result, final String reason, String orderState) throws RemoteException {
        // The handler receives only the order number, the result and the order state. arg2 holds
        // the result.
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_SET_REFUND_RESULT;
        msg.arg1 = orderNo;
        msg.arg2 = result;
        msg.obj = orderState;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onReadCardId(int flag, String readCardId) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_READ_CARD_ID;
        msg.arg1 = flag;
        msg.arg2 = -1;
        msg.obj = readCardId;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onReqCardPay(int errCode, String cardId, int money, String text) throws RemoteException {
        // arg2 carries the money amount and obj the text. The error code goes in arg1.
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_REQ_CARD_PAY;
        msg.arg1 = errCode;
        msg.arg2 = money;
        msg.obj = text;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onReqStopCardPay(int orderNo, String reason) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_REQ_STOP_CAR_PAY;
        msg.arg1 = orderNo;
        msg.arg2 = -1;
        msg.obj = reason;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onCancelPay(String info) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_CANCEL_PAY;
        msg.arg1 = -1;
        msg.arg2 = -1;
        msg.obj = info;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onReqPay(int actionId, String token, int money, String tradeNo) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_REQ_PAY;
        msg.arg1 = actionId;
        msg.arg2 = money;
        // Two strings share obj through a comma join. For example, token "ab" and tradeNo "T1"
        // become "ab,T1", and a null part becomes "null". A comma inside either value makes the
        // joined string ambiguous to split.
        msg.obj = token + "," + tradeNo;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onCashToShip(int errCode, String requestId, String orderNo, String cashNo) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_CASH_TO_SHIP;
        msg.arg1 = errCode;
        msg.arg2 = -1;
        // Three strings are joined in this order. For example, "r1", "o2" and "c3" become
        // "r1,o2,c3".
        msg.obj = requestId + "," + orderNo + "," + cashNo;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onQueryMachineStatus(int flag, int status, int machineStatus, String mainBoardId, String detail) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_QUERY_MANCHINE_STATUS;
        msg.arg1 = flag;
        msg.arg2 = status;
        // machineStatus does not fit in arg1 or arg2, so it goes first in obj. For example, 3,
        // "MB1" and "ok" become "3,MB1,ok".
        msg.obj = machineStatus + "," + mainBoardId + "," + detail;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onShip(int orderNo, int shipResult, int shipMethod, String shipInfo, String tmpCode, String cashNo, String shipResultEx, String info) throws RemoteException {
        Log.d("TcnOnVendingArrivedL", "onShip,slotNo = " + orderNo + ";shipStatus=" + shipResult + ":amount=" + tmpCode);

        // The bean is filled by position. orderNo becomes the slot number, shipMethod the error
        // code, shipInfo the ship method, tmpCode the amount, cashNo the trade number and
        // shipResultEx the error message. The log line above uses the same mapping.
        ShipResultBean bean = new ShipResultBean();
        bean.setSlotNo(orderNo);
        bean.setShipStatus(shipResult);
        bean.setErrCode(shipMethod);
        bean.setShipMethod(shipInfo);
        bean.setAmount(tmpCode);
        bean.setTradeNo(cashNo);
        bean.setErrMsg(shipResultEx);
        bean.setJsonData(info);


        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_SHIP;
        msg.arg1 = orderNo;
        msg.arg2 = shipResult;
        msg.obj = bean;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onShipTest(int slotNo, int shipStatus, int errNo, String errMsg, String jsonData) throws RemoteException {

        // The test bean has no ship method, amount or trade number set.
        ShipResultBean bean = new ShipResultBean();
        bean.setSlotNo(slotNo);
        bean.setShipStatus(shipStatus);
        bean.setErrCode(errNo);
        bean.setErrMsg(errMsg);
        bean.setJsonData(jsonData);

        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_SHIP_TEST;
        // arg1 and arg2 repeat the slot and status from the bean, so the handler can branch
        // without casting obj.
        msg.arg1 = slotNo;
        msg.arg2 = shipStatus;
        msg.obj = bean;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onSelectSlotNo(int index, String slotNo, String jsonData) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_SELECT_SLOT_NO;
        // arg1 carries the index and obj the JSON data.
        msg.arg1 = index;
        msg.arg2 = -1;
        msg.obj = jsonData;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onActionDoOther(int machineIndex, int status, int actionType, int data1, int data2, int errCode, String errMsg, String jsonData) throws RemoteException {

        // The bean holds all eight values. arg1 and arg2 repeat the machine index and status so
        // the handler can branch on them directly.
        ActionDoOtherBean bean = new ActionDoOtherBean();
        bean.setMachineIndex(machineIndex);
        bean.setStatus(status);

        bean.setActionType(actionType);
        bean.setData1(data1);
        bean.setData2(data2);
        bean.setErrCode(errCode);
        bean.setErrMsg(errMsg);
        bean.setJsonData(jsonData);


        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_ACTION_DO_OTHER;
        msg.arg1 = machineIndex;
        msg.arg2 = status;
        msg.obj = bean;
        m_sendHandler.sendMessage(msg);

    }

    /**
     * @param machineIdx 机器号
     * @param doorType   柜门类型
     * @param doorIdx    柜门号
     * @param status     状态
     * @throws RemoteException
     */
    @Override
    public void onDoorOpen(int machineIdx, int doorType, int doorIdx, final String status) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_DOOR_OPEN;
        msg.arg1 = machineIdx;
        msg.arg2 = doorType;
        // The door index and status are joined into obj. For example, door 2 with status "open"
        // gives "2,open".
        msg.obj = doorIdx + "," + status;
        m_sendHandler.sendMessage(msg);
    }

    /**
     * @param machineIdx 机器号
     * @param doorType   柜门类型
     * @param doorIdx    柜门号
     * @param status     状态
     * @throws RemoteException
     */
    @Override
    public void onDoorClose(int machineIdx, int doorType, int doorIdx, final String status) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_DOOR_CLOSE;
        msg.arg1 = machineIdx;
        msg.arg2 = doorType;
        // The join has the same form as onDoorOpen. Only the command tells the handler whether the
        // door opened or closed.
        msg.obj = doorIdx + "," + status;
        m_sendHandler.sendMessage(msg);
    }

    /**
     * 清除驱动板故障
     * @param machineIdx
     * @param deviceType
     * @param deviceIdx
     * @param errorCode
     * @param status
     * @throws RemoteException
     */
    @Override
    public void onCleanDriveFaults(int machineIdx, int deviceType, int deviceIdx, final String errorCode, final String status) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_CLEAN_DRIVE_FAULTS;
        msg.arg1 = machineIdx;
        msg.arg2 = deviceType;
        // The device index, error code and status are joined with commas. For example, 1, "E5" and
        // "ok" give "1,E5,ok".
        msg.obj = deviceIdx+","+errorCode+","+status;
        m_sendHandler.sendMessage(msg);
    }

    @Override
    public void onUploadData(int nDateTime, int nSerialNum, String info) throws RemoteException {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = TcnMessageToPay.CMD_TCN_TO_PAY_ON_UPLOAD_DATA;
        // Both ints fit into arg1 and arg2, so only info goes in obj.
        msg.arg1 = nDateTime;
        msg.arg2 = nSerialNum;
        msg.obj = info;
        m_sendHandler.sendMessage(msg);
    }


}
