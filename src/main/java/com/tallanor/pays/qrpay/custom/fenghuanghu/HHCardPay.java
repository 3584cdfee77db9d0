/*
 * Drives a card-payment reader over a serial port with frames made of head byte 0xBF, a two-byte
 * data length, a command byte, a JSON payload and a two-byte CRC-Modbus checksum. A purchase
 * starts in generateQRCode, which opens the port on first use, rejects requests within one second
 * of the last one, converts the price to cents, stores the order and sends a device-state query
 * (0xA5). A 0xB6 reply with code 200 sends the order (0xA1), and order replies start status
 * polling (0xA2) every second through a private Handler until a B2 or B3 reply settles it.
 * OnAnalyseProtocolData cuts buffered hex text into frames, and onCommondAnalyse acts on each by
 * reply type and code. State shared between these steps is the current order, the paying flag and
 * the paramsPay map keyed by order number.
 */
package com.tallanor.pays.qrpay.custom.fenghuanghu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import android_serialport_api.SerialPortController;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.JsonUtil;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class HHCardPay extends YsPayCustomCardBase {
	private final static String TAG 	 = "HHCardPay";
	private final static String CMD_START 	 = "BF";
	private final static int STEP_QUERY_PAY_RESULT = 1;
	/**
	 * Time of the last accepted generateQRCode call, used for the one-second throttle.
	 */
	private long m_lLastPayTime = 0;

	private volatile boolean m_bIsPaying = false; 	//是否在支付中,已收到出货指令

	/**
	 * Only ever set to true, by the first frame that passes the checksum, so it tells whether the
	 * reader has answered at all.
	 */
	private volatile boolean m_bIsSeriPortOk = false; 	//串口同是否可用

	/**
	 * Read by sendOrderPay and queryOrderStatus, and replaced on each accepted generateQRCode
	 * call.
	 */
	private volatile OrderInfoPay m_orderInfoPay = null; //当前订单信息

	/**
	 * Created in initPay; until then sendMessageDelay drops status queries.
	 */
	private Handler m_HHCardHandler = null;

	/***********************************************主要代码实现***********************************/
	@Override
	public void initPay(Handler handler, Context context, String id) {
		super.initPay(handler,context,id);

		// Created once, so repeated initPay calls keep any pending queries.
		if(m_HHCardHandler == null)
			m_HHCardHandler = new HHCardHandler();
	}



	/**
	 * 二维码,刷卡等 获取二维码等公共方法
	 * @param sPrice 价格
	 * @param iSlotNo 货道号
	 * @param sCommondityCode 商品id
	 * @param payType 支付方式
	 * @param iPayTime 支付超时时间
	 * @param orderName 商品名称
	 */
	@Override
	public void generateQRCode(String sPrice, int iSlotNo, String sCommondityCode,
							   int payType, int iPayTime, String orderName, String endOrderNo) {

		if(!isSeriportSet){
			isSeriportSet = true;
			SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance()
					.getICCardComPath(),Integer.valueOf(TcnShareUseData.getInstance().getICCardBaudrate()));

		}

		// Once more than 100 orders are pending the map is emptied, unfinished ones included.
		if(paramsPay.size() > 100){
			paramsPay.clear();
		}

		long lCurTime = System.currentTimeMillis();
		// The first call passes because the last time starts at 0; a request 400 ms after an
		// accepted one is rejected, and rejected calls do not move the window.
		long lDur =  Math.abs(lCurTime - m_lLastPayTime);
		if(lDur<1000){
			TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"generateQRCode","m_bIsSeriPortOk= " + m_bIsSeriPortOk);
			if(!m_bIsSeriPortOk){
				sendMessageData(20,-1,-1,"串口不通");
			}else
				sendMessageData(20,-1,-1,"选货太频繁,请稍后再购买");
			return;
		}

		// A timeout outside 1 to 120 seconds leaves the previous value in place.
		if(iPayTime > 0 && iPayTime  <= 120){
			this.iPayTime = iPayTime;
		}


		String ordetNo = creatOrdetNo(String.valueOf(iSlotNo),payType);
		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"generateQRCode",
				"1"+"value= "+ sPrice +" slotNo "+iSlotNo+" goodsCode "+ sCommondityCode
						+ " type "+payType + " payTime " + iPayTime
						+ " goodsName " + orderName +  " ordetNo " + ordetNo);


		//产品价格转换成分
		BigDecimal bigDecimal = new BigDecimal(sPrice);
		// For example "2.5" gives 250 cents; intValue drops fractions, so "1.005" gives 100.
		bigDecimal = bigDecimal.multiply(new BigDecimal(String.valueOf(100)));

		// Only an exact zero is rejected here.
		if (bigDecimal.compareTo(new BigDecimal(0)) == 0) {
			Toast.makeText(m_context,m_context.getString(R.string.pay_price_error),Toast.LENGTH_SHORT).show();
			return;
		}

		m_orderInfoPay = new OrderInfoPay(payType,iSlotNo,bigDecimal.intValue(),TcnShareUseData.getInstance().getMachineID(),ordetNo);
		m_orderInfoPay.setProductId(sCommondityCode);
		m_orderInfoPay.setProductName(orderName);

		// Stored before the device query so a B2 or B3 reply naming this order number can find it.
		paramsPay.put(ordetNo, m_orderInfoPay);

		m_lLastPayTime = System.currentTimeMillis();
		m_bIsPaying = false; //还没发送支付指令
		//先查询设备状态
		queryDeviceState();
	}

	//只有在支付中才关闭支付
	@Override
	public void closePayment() {
		// Cancelling is only attempted after sendOrderPay has sent the order.
		if(m_bIsPaying){
			super.closePayment();
		}
	}


	@Override
	public void reqRefund(String orderNo,String orderTime) {
		refundOrder();
	}


	@Override
	protected void OnAnalyseProtocolData(int type, byte[] data) {
		// Works on mStringBuilder as hex text, two characters per byte.
		super.OnAnalyseProtocolData(type, data);
		// 数据协议:  头1--数据长度2--指令1--数据--校验2

		while (true){
			// Nothing is parsed until the head and the length field (6 hex characters) are
			// buffered; the full frame length is checked below.
			if (mStringBuilder.length() < 6) break;
			// 首先找到命令的头
			String sHead = mStringBuilder.substring(0, CMD_START.length());
			// Drops one byte and searches again to resynchronise on the next 0xBF.
			if (!sHead.startsWith(CMD_START)){
				mStringBuilder.delete(0,2);
				continue;
			}

			// 十六进制字符数: start[2] + 数据长度[4] + cmd[2] + data + 校验码[4].
			// 数据长度 = data 字节数
			int len = Integer.parseInt(mStringBuilder.substring(2,6),16);

			// For example a length of 0x0010 (16 data bytes) needs 16*2+12 = 44 characters; with
			// fewer buffered it waits for more data.
			if (mStringBuilder.length() < (len*2 + 12)) return;
			String sCmd = mStringBuilder.substring(0, len*2 + 12);

			// 校验数据
			boolean isCorrect = isVaildCmd(sCmd);
			if (isCorrect) {
				TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"OnAnalyseProtocolData()"," verifyCode: true");
			}else {
				TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"OnAnalyseProtocolData()"," verifyCode: false");
				// A bad checksum discards only the head byte, so a real frame starting inside it
				// can still be found.
				mStringBuilder.delete(0,2);
				continue;
			}
			onCommondAnalyse(-1, sCmd);
			mStringBuilder.delete(0, sCmd.length());
		}
	}

	@Override
	protected void onCommondAnalyse(int type, String cmdData) {
		super.onCommondAnalyse(type, cmdData);
		// Any frame that passes the checksum marks the port as working.
		m_bIsSeriPortOk = true;


		String cmdType = cmdData.substring(6,8);
		int len = Integer.parseInt(cmdData.substring(2,6),16);

		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," cmdType: "+cmdType +" cmdData "+ cmdData);
		// Ends at (len+4)*2 = 2*len+8, which takes exactly the data between the command and the
		// checksum; with len 16 that is characters 8 to 40.
		String result = cmdData.substring(8,(len + 4) * 2);
		byte[] hex = hexStringToByteArray(result);
		String resultStr = byteArrayToString(hex);
		// B1 and B2 do nothing when the payload does not parse to a result.
		ResultBean resultData = JsonUtil.jsonStringToObject(resultStr,new TypeReference<ResultBean>() {
		});

		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," resultData: "+resultData);
		switch (cmdType){
			case "B1"://下单
				if(resultData != null){
					int code = resultData.getCode();
					switch (code){
						case 200:
						case 1001:
							// Codes 200 and 1001 start polling; the first status query goes out
							// one second later.
							queryOrderStatus();
							break;
						case 1002:
							sendMessageData(20,-1,-1,"订单重复");
							sendMessageData(61,-1,-1,"订单重复");
							break;
					}
				}
				break;
			case "B2": //支付结果
				// A final result arrived, so any pending status query is cancelled.
				if(m_HHCardHandler != null)
					m_HHCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);

				m_bIsPaying = false;
				if(resultData != null){
					if(resultData.getCode() != 200){
						String mes = resultData.getMes();
						sendMessageData(20,-1,-1,mes);
						sendMessageData(61,-1,-1,mes);
						break;
					}
					// Looked up by the order number in the reply, and removed after handling, so a
					// repeated result for the same order gets the no-dispense message.
					OrderInfoPay orderInfoPay = paramsPay.get(resultData.getOrderNo());
					if(orderInfoPay != null){
						handQueryPaidSuccess(orderInfoPay,null,null,null);
						paramsPay.remove(orderInfoPay.getOrderNo());
					}else{
						TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," 03 扣费成功 orderInfoPay is null");
						sendMessageData(20,-1,-1,"扣费成功,没有对应出货信息");
					}
				}
				break;
			case "B3": { // 查询订单状态
				if(m_HHCardHandler != null)
					m_HHCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);

				int code = resultData.getCode();
				switch (code){
					case 200: {
						int orderStatus = resultData.getOrderStatus();
						switch (orderStatus){
							case 200: {
								OrderInfoPay orderInfoPay = paramsPay.get(resultData.getOrderNo());
								if(orderInfoPay != null){
									handQueryPaidSuccess(orderInfoPay,null,null,null);
									paramsPay.remove(orderInfoPay.getOrderNo());
								}else{
									TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," 03 扣费成功 orderInfoPay is null");
									sendMessageData(20,-1,-1,"扣费成功,没有对应出货信息");
								}
								m_bIsPaying = false;
								break;
							}
							// Status 1001 schedules another query one second later and leaves the
							// paying flag set.
							case 1001:
								queryOrderStatus();
								break;
							default: {
								m_bIsPaying = false;
								String mes = resultData.getMes();
								sendMessageData(20,-1,-1,mes);
								sendMessageData(61,-1,-1,mes);
								break;
							}
						}
						break;
					}
					// Code 100 only reports the message; the pending query was removed above, so
					// polling stops.
					case 100: {
						String mes = resultData.getMes();
						sendMessageData(20,-1,-1,mes);
						sendMessageData(61,-1,-1,mes);
						break;
					}
				}

				break;
			}
			case "B4"://取消支付
				//失败
				if(resultData.getCode() != 200 ){
					String mes = resultData.getMes();
					sendMessageData(61,-1,-1,mes);
				}else{
					m_bIsPaying = false;
					sendMessageData(61,-1,-1,"取消支付成功");
				}
				break;
			case "B5": { // 发起退款
				// Any refund reply clears the paying flag, whatever its code.
				m_bIsPaying = false;

				int code = resultData.getCode();
				switch (code){
					case 100: {
						String mes = "退款失败，本地订单不存在，请联系客服";
						sendMessageData(20,-1,-1,mes);
						sendMessageData(61,-1,-1,mes);
						break;
					}
					case 200:
						sendMessageData(20,-1,-1,"退款成功");
						sendMessageData(61,-1,-1,"退款成功");
						break;
				}
				break;
			}
			case "B6": // 查询设备状态

				switch (resultData.getCode()){
					case 200:
						// With code 100 the order is not sent and stays in paramsPay.
						sendOrderPay();
						break;
					case 100:
						Toast.makeText(m_context,"设备支付中，请稍后重试",Toast.LENGTH_SHORT).show();
						break;
				}
				break;
		}

	}

	@Override
	protected byte[] getCancelCmd(String orderNo) {
		JsonObject orderData = new JsonObject();
		orderData.addProperty("orderNo", orderNo);
		// Frame 0xA3 carrying only the order number as JSON.
		return getCmd((byte) 0xA3, orderData.toString().getBytes());
	}

	//查询设备状态
	private void queryDeviceState() {
		// Empty data gives a six-byte frame: BF 00 00 A5 and the checksum.
		byte[] cmdData = getCmd((byte) 0xA5,new byte[0]);
		writeData(cmdData);
	}

	//发送订单号
	private void sendOrderPay(){
		JsonObject orderInfo = new JsonObject();
		// Amount is in cents; the detail list holds one item of quantity 1 priced at the full
		// amount.
		orderInfo.addProperty("orderNo",m_orderInfoPay.getOrderNo());
		orderInfo.addProperty("orderAmount",m_orderInfoPay.getOrderAmount());

		JsonArray jsonArray = new JsonArray();

		JsonObject jsonObject0 = new JsonObject();

		jsonObject0.addProperty("name",m_orderInfoPay.getProductName());
		jsonObject0.addProperty("price",m_orderInfoPay.getOrderAmount());
		jsonObject0.addProperty("number",1);

		jsonArray.add(jsonObject0);
		orderInfo.add("detail",jsonArray);

		Log.e("orderInfo","-------" + orderInfo.toString());
		byte[] bytes = getCmd((byte) 0xA1,orderInfo.toString().getBytes());

		m_orderInfoPay.setCmdData(bytes);
		paramsPay.put(m_orderInfoPay.getOrderNo(), m_orderInfoPay);

		// Set before writing, so a reply that arrives at once already sees the order as paying.
		m_bIsPaying = true; //订单已下单, 是否在支付中
		writeData(bytes);
	}

	private void refundOrder(){

	}

	//查询订单支付状态
	private void queryOrderStatus(){
		JsonObject orderData = new JsonObject();
		orderData.addProperty("orderNo", m_orderInfoPay.getOrderNo());
		byte[] cmdData = getCmd((byte) 0xA2, orderData.toString().getBytes());
		// Sent after one second through the handler instead of directly; false keeps an earlier
		// pending query, though B2 and B3 replies remove every pending query.
		sendMessageDelay(false,STEP_QUERY_PAY_RESULT, 1000, cmdData);
	}


	/***********************************************End****************************************/
	/***************************************************解析串口数据************************************/

	@Override
	protected boolean isVaildCmd(String info) {// 校验命令
		// 首先将String转换为byte[]
		byte[] bytes = TcnUtility.hexString2Bytes(info);
		// The checksum covers every byte but the last two, and its two bytes are compared in the
		// order they are stored.
		int len = bytes.length;
		byte[] data = new byte[len - 2];
		System.arraycopy(bytes,0,data,0,len-2);
		byte[] verifyCode = CrcModbusUtil.getCRC(data);
		return (verifyCode[0] == bytes[len-2]) && (verifyCode[1] == bytes[len-1]);
	}

	private byte[] getCmd(byte cmd,byte[] data){
		// Four header bytes (head, two length bytes, command) plus two checksum bytes.
		int len = 4 + 2;
		if(data != null){
			len += data.length;
		}

		byte[] cmdData = new byte[len];
		cmdData[0] = (byte) Integer.parseInt(CMD_START,16);

		int dataLength = data == null ? 0:data.length;

		// Big-endian length: 300 data bytes give 0x01 then 0x2C.
		byte[] lenBytes = getDataLength(dataLength);
		cmdData[1] = lenBytes[0];
		cmdData[2] = lenBytes[1];
		cmdData[3] = cmd;
		if(data != null){
			if(data.length > 0)
				System.arraycopy(data,0,cmdData,4,data.length);
		}

		byte[] tempBytes = new byte[len - 2];
		System.arraycopy(cmdData,0,tempBytes,0,tempBytes.length);

		// Computed over the same span that isVaildCmd checks on received frames.
		byte[] verifyCode = CrcModbusUtil.getCRC(tempBytes);

		cmdData[len - 2] = verifyCode[0];
		cmdData[len - 1] = verifyCode[1];
		return cmdData;
	}

	private byte[] getDataLength(int dataLen){
		byte[] len = new byte[2];
		// Only two bytes are kept, so lengths above 65535 wrap.
		len[0] = (byte)(dataLen  / 0x100);
		len[1] = (byte)(dataLen  % 0x100);
		return len;
	}

	public  byte[] hexStringToByteArray(String hex) {
		int len = hex.length();
		byte[] data = new byte[len / 2];
		// Expects an even number of characters; an odd count makes charAt(i+1) throw.
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i+1), 16));
		}
		return data;
	}

	public String byteArrayToString(byte[] array){
		try{
			return new String(array,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this is not reached in practice.
			throw new RuntimeException(e);
		}
	}


	private void sendMessageDelay(boolean bRemoveInstruct, int step, long delay, Object data){
		if(m_HHCardHandler == null)
			return;

		if(bRemoveInstruct)
			m_HHCardHandler.removeMessages(step); //清除该指令

		Message message = m_HHCardHandler.obtainMessage();
		message.what = step;
		message.obj = data;
		// The handler uses the looper of the thread that called initPay, so the write happens
		// there.
		m_HHCardHandler.sendMessageDelayed(message,delay);
	}

	/**************************************************End*****************************************/

	private class HHCardHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Writes the stored query frame when the delay has passed.
			if(msg.what == STEP_QUERY_PAY_RESULT){
				byte[] bytes = (byte[]) msg.obj;
				writeData(bytes);
			}
		}
	}
}
