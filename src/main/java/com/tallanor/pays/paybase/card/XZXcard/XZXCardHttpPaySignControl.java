/*
 * Drives card payment through a serial card reader, with a single instance built on
 * HttpPaySignControlBase. initData opens the port named in stored settings and routes received
 * data to MasterHandler, which passes frames to dealData. A card read (frame "0301") is kept in
 * CardNo, and exeCode builds an order and asks the reader to deduct the price; a success reply in
 * frame "0501" or "0601" ships that order. The fields states, seleInfo, CardNo, isCardPay and
 * queryInfos are shared by the UI calls and the serial handler.
 */
package com.tallanor.pays.paybase.card.XZXcard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * 串口刷卡器支付控制
 */
public class XZXCardHttpPaySignControl extends HttpPaySignControlBase {

	/**
	 * Volatile so that the double-checked locking in getInstall sees a fully built instance.
	 */
	static volatile XZXCardHttpPaySignControl httpPayControl;
	/*发起支付的状态开始*/
	public static final int STARTPAY = 1999;
	/*等待支付*/
	public static final int WAITPAY = 1998;
	/*当前选择的货道*/
	Coil_info seleInfo;
	protected Context mContext;
	/**
	 * The order last built by exeCode; ship receives it when a deduction succeeds.
	 */
	protected OrderInfo queryInfos;
	/**
	 * Card number from the last good read, as 8 hex digits; empty means no card is present.
	 */
	private String CardNo = "";
	/**
	 * True when httpCode found a card already read; a later "0301" read then starts no second
	 * deduction.
	 */
	private boolean isCardPay = false;

	private STATES states;

	/**
	 * Re-runs exeCode every 1000 ms while an item is selected and no deduction is pending. It
	 * stops once a deduction starts, the selection is cleared, or removeMessages(1) is called.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (seleInfo != null && states != STATES.STARTPAY) {
					exeCode(seleInfo, 1);
					this.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};


	private XZXCardHttpPaySignControl() {
		super();
		httpPayBase = new XZXCardHttpPayRequest();
		mMasterHandler = new MasterHandler();
	}

	public static XZXCardHttpPaySignControl getInstall() {
		if (httpPayControl == null) {
			synchronized (XZXCardHttpPaySignControl.class) {
				if (httpPayControl == null)
					httpPayControl = new XZXCardHttpPaySignControl();
			}
		}
		return httpPayControl;
	}


	@Override
	public void initData() {
		// The settings are a JSON string; the port opens only if SERIALMSG is not empty and
		// isOpenSerial is still false.
		String InfoData = TcnShareUseData.getInstance().getPayParms(508);
		logx("initData: " + InfoData);
		if (!TextUtils.isEmpty(InfoData)) {
			JsonParser jsonParser = new JsonParser();
			JsonObject parse = jsonParser.parse(InfoData).getAsJsonObject();
			String serialMsg = TcnUtility.getJsonData(parse, "SERIALMSG");
			if (!isOpenSerial) {
				if (!TextUtils.isEmpty(serialMsg)) {
					isOpenSerial = true;
					logx("initData: " + serialMsg);
					SerialPortController.getInstance().openSerialPort(serialMsg, 115200);
					//设置串口接收的handler
					SerialPortController.getInstance().setHandler(mMasterHandler);
				}
			}
		}

	}


	@Override
	protected void exeCancel(OrderInfo mOrderInfo, int webOrAndriod) {

	}

	@Override
	protected int getHanderWhat() {
		return 0;
	}

	@Override
	protected void httpRefund(OrderInfo orderInfo, int i) {

	}

	public void exeCode(Coil_info seleInfo, int i) {
		queryInfos = null;
		// STARTPAY and beforeCodeTime set here make httpCode turn away new selections for 100
		// seconds unless states becomes SHIPMENT.
		states = STATES.STARTPAY;
		beforeCodeTime = System.currentTimeMillis();
		clearQueryMap();
		OrderInfo mOrderInfo = new OrderInfo();
		mOrderInfo.setSlot(seleInfo.getCoil_id());
		mOrderInfo.setShipment(false);
		// 生成订单号
		mOrderInfo.setWebOrder(getOreder(mOrderInfo.getSlot()));
		mOrderInfo.setGoodsPrice(seleInfo.getPar_price());
		mOrderInfo.setGoodsName(seleInfo.getPar_name());
		// The fee is in cents: a price of "12.5" gives 1250.
		mOrderInfo.setFeePrice(new BigDecimal(seleInfo.getPar_price()).multiply(new BigDecimal(100)).intValue());
		mOrderInfo.setShipmentPrice(seleInfo.getPar_price());

		queryInfos = mOrderInfo;

		if (!TextUtils.isEmpty(CardNo)) {
			int sum = (int) Math.ceil(Double.valueOf(new BigDecimal(seleInfo.getPar_price()).multiply(new BigDecimal(100)).intValue()));
			//总金额
			Byte[] bytes = new Byte[4];
			// The amount is four bytes, lowest first: 1250 gives E2 04 00 00, appended after the
			// card number.
			bytes[3] = Integer.valueOf(sum / 256 / 256 / 256).byteValue();
			bytes[2] = Integer.valueOf(sum / 256 / 256).byteValue();
			bytes[1] = Integer.valueOf(sum / 256).byteValue();
			bytes[0] = Integer.valueOf(sum % 256).byteValue();
			String data = CardNo + TcnUtility.bytesToHexString(bytes);
			logx(" 读取卡号为 " + CardNo + " 扣款data " + data);
			((XZXCardHttpPayRequest) httpPayBase).pay(data);
		}
	}

	@Override
	public void httpCode(Handler codeHandler, Coil_info seleInfo, String url) {
		isDIalogShowing = true;
		// Cleared first, so a call turned away leaves no item selected.
		this.seleInfo = null;
		initHandler(codeHandler);

		if (states != STATES.SHIPMENT) {
			// Outside SHIPMENT, a call within 100 seconds of beforeCodeTime, which exeCode sets,
			// is refused with a toast.
			if ((System.currentTimeMillis() - beforeCodeTime) < (100 * 1000)) {
				logx("正在处理刷卡器，请稍候");
				toast("交易频繁，请稍候");
				return;
			}
		}

		this.seleInfo = seleInfo;
		logx("httpCode: 开始寻卡");
		states = STATES.WAITPAY;
		// With a card already read, the deduction starts at once; otherwise the user is prompted
		// and the deduction waits for a "0301" frame in dealData.
		if (!TextUtils.isEmpty(CardNo)) {
			if (seleInfo != null) {
				exeCode(seleInfo, 1);
			}
			isCardPay = true;
		} else {
			toast("请刷卡或者扫码");
			isCardPay = false;
		}
	}


	public void test() {
	}


	/**
	 * 取货函数
	 */
	public void ship(OrderInfo shipOrder) {
		states = STATES.SHIPMENT;
		if (shipOrder != null) {

			// The web order number is reused as the Android order number before httpShip.
			shipOrder.setAndroidOrder(shipOrder.getWebOrder());
			shipOrder.setPaythom("5");
			httpShip(shipOrder);
			seleInfo = null;
		} else {
			logx("ship:  Exception  shipOrder = null");
		}
	}

	@Override
	public void httpShipResult(boolean isLocalShip, int cmd, String strMsg, String localOrder, String goodsType) {
		logx("httpShipResult: " + isLocalShip + " " + cmd + "  " + strMsg + "   " + localOrder + "   " + goodsType);
		// Every ship result, success or not, ends the session through httpCancel, which also
		// clears CardNo.
		httpCancel();
	}


	class MasterHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Case 50 carries received serial data; case 58 asks for sign-in; case 59 is a write
			// that the serial port put off.
			switch (msg.what) {
				case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
					try {
						SerialPortController.getInstance().clean();
						dealData(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
						logx("MasterHandler: " + e.toString());
					}
					break;
				case 58:
					//签到
					logx("签到 ");
					((XZXCardHttpPayRequest) httpPayBase).qiandao();
					break;
				case SerialPortController.SERIAL_PORT_WRITE_DATA_BYTES:
					SerialPortController.getInstance().writeData((byte[]) msg.obj);
					break;

			}
		}
	}


	/**
	 * 处理串口数据
	 */
	void dealData(String msg) {
		if (TextUtils.isEmpty(msg.trim())) {
			logx("dealData: TextUtils.isEmpty(msg.trim()");
			return;
		}

		msg = msg.toUpperCase();
		// Any non-blank received frame removes pending WAITPAY and STARTPAY messages from the
		// serial handler.
		mMasterHandler.removeMessages(WAITPAY);
		mMasterHandler.removeMessages(STARTPAY);
		// Frames start with "02" and hold fields at fixed hex positions, with the command id at
		// characters 18 to 21; frames that are shorter than 10 characters or do not start with
		// "02" reopen the serial port.
		if (msg.length() >= 10 && msg.startsWith("02")) {

			// 返回大类ID
			String packId = msg.substring(2, 6);
			// 硬件错误码
			String errorCode = msg.substring(10, 12);
			String send_id = msg.substring(18, 22);
			logx("dealData: " + send_id + "    " + msg + "   " + msg.length() + "  " + states);
			switch (send_id) {
				case "0301":
					// Error code 02 is a successful read. It is acknowledged before the card state
					// check; a bad state clears CardNo.
					if (errorCode.equals("02")) {
						// 读卡成功
						//设置钱包服务应答
						((XZXCardHttpPayRequest) httpPayBase).yingda("103", "05", "0000");

						// The card number is the 8 hex digits from character 26; the state byte
						// from character 22 must be "00".
						CardNo = msg.substring(26, 34);

						String stateCode = msg.substring(22, 24);

						if (!stateCode.equals("00")) {
							CardNo = "";
							toast("卡片状态异常");
							return;
						}

						if (!isCardPay) {
							if (isDIalogShowing) {
								if (seleInfo != null) {
									exeCode(seleInfo, 1);
								}
								handler.sendEmptyMessageDelayed(1, 1000);
							} else {
								toast("请选货");
							}
						}

					}
					break;

				case "0401":
					// Card removed: the number is cleared and the reader gets an acknowledgement
					// with id "104".
					CardNo = "";
					//发送拿走卡
					((XZXCardHttpPayRequest) httpPayBase).yingda("104", "05", "0000");
					break;

				case "0501":
					/**
					 * 授权码
					 * 应答码
					 * 交易码
					 */
					String authCode = msg.substring(22, 26);
					// The reply code at characters 50 to 53 decides the outcome: "0000" ships
					// queryInfos, and any other code is shown as text from getShipErrMsg.
					if (msg.length() > 28) {
						String tranCode = msg.substring(46, 50);
						String replyCode = msg.substring(50, 54);
						//清除指令队列
						handler.removeMessages(1);
						if (replyCode.equals("0000")) {
							//出货
							ship(queryInfos);

						} else {
							toast(XZXCardHttpPayRequest.getShipErrMsg(replyCode));
							logx("错误码 --- > " + XZXCardHttpPayRequest.getShipErrMsg(replyCode));
						}
					}
					break;

				case "0601":
					/**
					 * 错误码
					 * runIdTrin
					 * 命令
					 * 金额
					 * 返回码
					 */
					String errorMsg = msg.substring(22, 26);
					CardNo = msg.substring(26, 34);
					String orderNum = msg.substring(34, 36);
					String money = msg.substring(36, 44);
					String replyCode = msg.substring(44, 52);
					//清除指令队列
					handler.removeMessages(1);
					// Here the code at characters 22 to 25 decides the outcome; of the other
					// parsed fields, only CardNo is kept.
					if (errorMsg.equals("0000")) {
						//出货
						ship(queryInfos);
					} else {
						toast(XZXCardHttpPayRequest.getShipErrMsg(errorMsg));
						logx("错误码 --- > " + XZXCardHttpPayRequest.getShipErrMsg(errorMsg));
					}
					break;

			}

		} else {
			// 重新开启串口
			SerialPortController.getInstance().closeSerialPort();
			// Reopens the port read in initData.
			isOpenSerial = false;
			initData();
			logx("dealData: msg.length() < 10:  " + msg);
		}
	}


	@Override
	public String getOreder(int slot) {
		String slotID = "" + slot;
		// The slot is padded to three digits (5 gives "005", 42 gives "042", 100 and above stay as
		// they are) and sits between the machine ID and a yyMMddHHmmss timestamp.
		if (slot < 10) {
			slotID = "00" + slot;
		} else if (slot < 100) {
			slotID = "0" + slot;
		}
		return TcnShareUseData.getInstance().getMachineID() + slotID + new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
	}


	@Override
	public void httpCancel() {
		logx("httpCancel: 取消");
		this.seleInfo = null;
		isDIalogShowing = false;
		// SHIPMENT lets the next httpCode skip the 100-second wait.
		states = STATES.SHIPMENT;

		CardNo = "";
	}

	/**
	 * Same byte-pair reversal as XZXCardHttpPayRequest.getFX: "201" gives "0102".
	 */
	public String getFX(String h) {
		StringBuilder stringBuilder = new StringBuilder();
		int len = h.length() - 1;
		while (len - 1 >= 0) {
			stringBuilder.append(h.substring(len - 1, len + 1));
			len = len - 2;
		}
		if (len == 0) {
			stringBuilder.append("0" + h.substring(0, 1));
		}
		return stringBuilder.toString();
	}

	@Override
	protected void logx(String str) {
		TcnVendIF.getInstance().LoggerDebug("XZXCardHttpPayControl", str);
	}

	@Override
	public void toast(String string) {
		// Every toast goes through sendTips with both leading arguments set to 1.
		sendTips(1, 1, string);
	}

	enum STATES {
		// 发起支付
		STARTPAY,
		// 出货中
		SHIPMENT,
		// 等待交易
		WAITPAY
	}
}
