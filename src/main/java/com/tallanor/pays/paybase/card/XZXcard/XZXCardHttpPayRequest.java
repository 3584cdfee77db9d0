/*
 * Builds command frames for a card reader and writes them to the serial port. qiandao, pay and
 * yingda pad or pass their data to getHex, which uses getFX to reverse each field's byte order,
 * adds a CRC from CrcUtilXZX and a header, and has sendPos write the bytes. Each frame takes the
 * next value of the water counter from getWater.
 */
package com.tallanor.pays.paybase.card.XZXcard;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

public class XZXCardHttpPayRequest implements HttpPayBase<OrderInfo> {


	/**
	 * Frame sequence counter; starts at 2 and rises by one for each frame built.
	 */
	int water = 2;

	private void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug("XZXCardHttpPayRequest", msg);
	}

	@Override
	public void initData() {

	}

	@Override
	public void httpCancel(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}

	@Override
	public void httpCode(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}

	@Override
	public void httpQuery(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}

	@Override
	public void httpRefund(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}


	public void qiandao() {
		String dataString = "010030";
		// Zero bytes pad the data to 32 bytes before it is sent as command 201.
		while (dataString.length() / 2 < 32) {
			dataString += "00";
		}
		getHex("201", "03", getWater(), dataString);
	}




	/**
	 * 发送应答
	 */
	public void yingda(String id, String flag, String result) {
		getHex(id, flag, getWater(), result);

	}

	/**
	 * Reverses the order of two-digit byte pairs and pads an odd leading digit: "0201" gives
	 * "0102", and "201" gives "01" then "02", also "0102".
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

	/**
	 * 发起扣款
	 *
	 * @param data 卡号 + 金额(4个字节)，不足28个字节时补00
	 */
	public void pay(String data) {
		// The data is padded to 28 bytes; longer data is sent unchanged.
		while (data.length() / 2 < 28) {
			data += "00";
		}
		getHex("105", "03", getWater(), data);

	}

	public void getHex(String cmd, String flag, String water, String data) {
		StringBuffer piBuffer = new StringBuffer();
		piBuffer.append(flag);
		piBuffer.append("00");
		piBuffer.append(getFX(water));
		// A command shorter than four digits gets a leading zero first, so "105" is sent as
		// "0501".
		if (cmd.length() < 4) {
			piBuffer.append(getFX("0" + cmd));
		} else {
			piBuffer.append(getFX(cmd));
		}
		// The length is the data bytes plus 8: 28 data bytes give 0x24, written "0024" and
		// reversed to "2400" in the header.
		String datalen = Integer.toHexString(data.length() / 2 + 8);
		while (datalen.length() < 4) {
			datalen = "0" + datalen;
		}
		//设置数据包
		piBuffer.append(data);
		System.out.println(piBuffer.toString());
		// CU硬件校验
		String checkSumCU = CrcUtilXZX.calcCRC16(piBuffer.toString()).toUpperCase();
		// The CRC was taken before this "03" end marker, so the marker is outside it; the frame is
		// "02", the length, the CRC, then the body.
		piBuffer.append("03");
		// 生成包头
		String stringBuffer = "02" + getFX(datalen) + checkSumCU + piBuffer.toString();
		//发送串口数据
		sendPos(cmd, stringBuffer);
	}

	public String getWater() {
		int oldWater = water;
		water++;
		// w1 and w2 are the old counter's high and low bytes: counter 2 gives "0002", sent as
		// "0200".
		int w1 = oldWater / 256;
		int w2 = oldWater % 256;
		// Counter values above 65535 lose their high bits in the byte cast, so 65536 gives "0000".
		return TcnUtility.bytesToHexString(new byte[]{Integer.valueOf(w1).byteValue(), Integer.valueOf(w2).byteValue()});
	}

	/**
	 * 发送串口数据
	 */
	public void sendPos(String s, String data) {
		logx("sendport: " + s + "  " + data + "  " + data.length());
		SerialPortController.getInstance().writeData(TcnUtility.hexStringToBytes(data));
	}

	/**
	 * 将应答码转换为提示文字，未知的应答码原样返回
	 *
	 * @return 提示文字
	 */
	public static String getShipErrMsg(String code) {
		switch (code) {
			case "0000":
				code = "交易成功";
				break;
			case "01A0":
				code = "过期卡";
				break;
			case "02A0":
				code = "冻结卡";
				break;
			case "03A0":
				code = "挂失卡";
				break;
			case "04A0":
				code = "身份受限卡";
				break;
			case "05A0":
				code = "刷卡次数超限卡";
				break;
			case "06A0":
				code = "未注册卡";
				break;
			case "07A0":
				code = "卡余额不足";
				break;
			case "08A0":
				code = "写卡失败";
				break;
			case "09A0":
				code = "交易超时";
				break;
			case "0DA0":
				code = "其他错误";
				break;
			case "0EA0":
				code = "交易密码错";
				break;
		}
		return code;
	}

	public void password(String password) {
	}
}
