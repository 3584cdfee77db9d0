/*
 * Builds the JSON messages of a payment terminal protocol and writes them to the serial port
 * inside a framed hex packet. initData loads two device identifiers from shared settings; httpCode
 * puts them into an "R21" payment request and sendStates into an "R11" status report, each stamped
 * with getTime. httpCode hands its JSON to the callback instead of sending it, while sendCode and
 * sendStates pass text to sendPos, which adds the length, checksum and end markers. The
 * identifiers and the status counter x are instance state shared by these methods.
 */
package com.tallanor.pays.paybase.card.TaiWanGezi;

import android.util.Log;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.AscllToHexUtils;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.OkHttpClient;

public class TwGeZiJiHttpPayRequest implements HttpPayBase<OrderInfo> {
	String TAG = "HttpRequest";

	private static OkHttpClient.Builder mBuilder;
	// 不确定是否已有交易的标识
	public int refundNum = 0;

	/**
	 * Defaults used until initData replaces them; httpCode does not call initData itself, but
	 * sendStates does.
	 */
	String Fab_no = "FAB18";
	String IVM_dev_na = "FAB18-IVM-01";

	// 成功失败标识
	public static final int intSuccess = 1;
	public static final int intFail = -1;

	private static String url = "https://paygw.softbankc.com/gateway";

	@Override
	public void initData() {
		Fab_no = TcnShareUseData.getInstance().getOtherData(TcnSavaData.TwGeZiGuiQRPAYKEY[0],
				TcnSavaData.TwGeZiGuiQRPAYVALUE[0]);
		IVM_dev_na = TcnShareUseData.getInstance().getOtherData(TcnSavaData.TwGeZiGuiQRPAYKEY[1],
				TcnSavaData.TwGeZiGuiQRPAYVALUE[1]);
	}

	@Override
	public void httpCode(OrderInfo mOrderInfo, final OnHttpResult<OrderInfo> onHttpResult) {
		int _slot = mOrderInfo.getSlot();
		String goodsCode = mOrderInfo.getGoodsCode();

		List<Coil_info> mListCoil = mOrderInfo.getCarList();
		// Only a cart with exactly one item overrides the order's slot and goods code; an empty or
		// multi-item cart keeps the order's own values.
		if (mListCoil != null && mListCoil.size() == 1) {
			Coil_info coil_info = mListCoil.get(0);
			_slot = (coil_info.getCoil_id());
			goodsCode = (coil_info.getGoodsCode());
		}

		String mStringTime = getTime();

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("Command_id", "R21");
		jsonObject.addProperty("Version", "1.0");
		jsonObject.addProperty("Mode", "S");
		jsonObject.addProperty("Fab_no", Fab_no);
		jsonObject.addProperty("IVM_dev_na", IVM_dev_na);
		jsonObject.addProperty("IVM_serno", mOrderInfo.getAndroidOrder());
		// The slot splits into tens and units: slot 23 gives Row 3, Col 3, and slot 10 gives Row
		// 2, Col 0.
		jsonObject.addProperty("Row", (_slot / 10) + 1);
		jsonObject.addProperty("Col", _slot % 10);
		jsonObject.addProperty("GdsNo", goodsCode);
		jsonObject.addProperty("Amt", mOrderInfo.getGoodsPrice());
		// getTime yields "yyyy-MM-ddHH:mm:ss", so the first 10 characters are the date and the
		// rest are the time.
		jsonObject.addProperty("Send_date", mStringTime.substring(0, 10));
		jsonObject.addProperty("Send_time", mStringTime.substring(10));

		if (onHttpResult != null) {
			// No request is sent here; the JSON goes straight back to the caller with code 1 and
			// the same order object.
			onHttpResult.onSuccess(1, jsonObject.toString(), mOrderInfo);
		}
	}

	/**
	 * Passed to sendPos as its log flag, so only the call where it equals 1 logs the text; it
	 * cycles 0 to 10, then returns to 0.
	 */
	int x = 0;

	/**
	 * 发起支付的指令
	 * 发送指令为:ff50+两个字节的长度+JSON字符串+校验码+F0 ； 进行串口发送
	 *
	 * @param str JSON字符串
	 */
	public void sendCode(String str) {
		sendPos("sendCode: ", str, 1);
	}

	/**
	 * 发送状态
	 */
	public void sendStates() {
		initData();
		String mStringTime = getTime();

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("Command_id", "R11");
		jsonObject.addProperty("Version", "1.0");
		jsonObject.addProperty("Mode", "S");
		jsonObject.addProperty("Fab_no", Fab_no);
		jsonObject.addProperty("IVM_dev_na", IVM_dev_na);
		jsonObject.addProperty("IVM_status", "0");

		jsonObject.addProperty("Send_date", mStringTime.substring(0, 10));
		jsonObject.addProperty("Send_time", mStringTime.substring(10));
		sendPos("状态发送", jsonObject.toString(), x);
		x++;
		if (x > 10) {
			x = 0;
		}
	}

	/**
	 * Two lowercase hex digits per byte, with a leading zero below 16: {0x0A, 0xFF} gives "0aff".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		{
			for (int i = 0; i < src.length; i++) {
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() == 1) {
					stringBuilder.append('0');
				}
				stringBuilder.append(hv);
			}
			return stringBuilder.toString();
		}
	}

	/**
	 * XORs every byte except the last, which the loop leaves out; null or arrays shorter than 2
	 * give 0. For {0x01, 0x03, 0x7F} the result is 0x02.
	 */
	public byte getCheckXorDataCustom(byte[] mIdbuf) {
		if (null == mIdbuf) {
			return 0;
		}
		if (mIdbuf.length < 2) {
			return 0;
		}
		byte xorData = mIdbuf[0];
		for (int i = 1; i < mIdbuf.length - 1; i++) {
			xorData ^= mIdbuf[i];
		}
		return xorData;
	}

	/**
	 * Reads the input as two-digit hex bytes, sums them, takes the sum modulo 0xFF and returns two
	 * uppercase digits: "000241" sums 0+2+65 = 67, giving "43". Only a single digit is padded, so
	 * longer input must have an even digit count.
	 */
	public static String getChecksumHex(String inputData) {
		if (inputData == null || inputData.equals("")) {
			return "";
		}
		String inputData2 = inputData;
		if (inputData.startsWith("0x") || inputData.startsWith("0X")) {
			inputData2 = inputData.substring(2);
		}
		if (inputData2.length() == 1) {
			inputData2 = "0" + inputData2;
		}
		int i = 0;
		int iLength = inputData2.length();
		int iSum = 0;

		while (i < iLength) {
			int iHeadIndex = i;
			int iTailIndex = i + 2;
			iSum += Integer.parseInt(inputData2.substring(iHeadIndex, iTailIndex), 16);
			i = iTailIndex;
		}
		Log.d("TwGeZiJiHttpPayRequest", "getChecksumHex total: " + iSum);
		iSum = iSum % 0xFF;
		Log.d("TwGeZiJiHttpPayRequest", "getChecksumHex mod: " + iSum);
		String returnValue = Integer.toHexString(iSum);
		if (returnValue.startsWith("0x") || returnValue.startsWith("0X")) {
			returnValue = returnValue.substring(2);
		}

		if (returnValue.length() < 2) {
			returnValue = "0" + returnValue;
		}
		return returnValue.toUpperCase();
	}

	public void sendPos(String TAG, String message, int jsonOrString) {
		if (jsonOrString == 1) {
			logx(TAG + ": " + message);
		} else {
			logx(TAG);
		}

		//转化为ASICC码
		String toHexStr = AscllToHexUtils.str2HexStr(message);
		// The length field is the payload bytes plus one, as four hex digits: a 6-digit hex
		// payload (3 bytes) gives "0004".
		String transferString = Integer.toHexString(toHexStr.length() / 2 + 1);
		while (transferString.length() < 4) {
			transferString = "0" + transferString;
		}
		transferString = transferString + toHexStr;
		// The checksum covers the length and the payload; the "ff50" head and "F0" tail are added
		// after it.
		String Checksum = getChecksumHex(transferString);
		transferString = transferString + Checksum;
		transferString = "ff50" + transferString + "F0";

		logx("sendPos: " + transferString);
		SerialPortController.getInstance().writeData(TcnUtility.hexStringToBytes(transferString));
	}

	void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug(this.getClass().getSimpleName(), msg);
	}

	@Override
	public void httpQuery(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}

	@Override
	public void httpCancel(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}

	@Override
	public void httpRefund(OrderInfo mOrderInfo, OnHttpResult<OrderInfo> onHttpResult) {

	}

	String getTime() {
		return new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").format(System.currentTimeMillis());
	}
}
