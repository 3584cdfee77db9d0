/*
 * Drives a card-reader sale over the serial port and ships goods when the reader reports a
 * successful payment. `init` installs `XinKaiPuHttpPayRequest` as the request layer and a handler
 * that receives serial data and passes it to `dealData`. `sendcodePoll` enters the querying state
 * and registers the order under a single key. `dealData` parses each received hex frame, looks
 * that key up, and on a success code calls `exeShipment` for the matching order.
 */
package com.tallanor.pays.paybase.card.XinKaiPu;

import android.os.Handler;
import android.os.Message;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.pays.paybase.base.HttpPayCarControl;
import com.tallanor.pays.paybase.base.HttpPayControlBase;

import java.util.ArrayList;
import java.util.List;

public class XinKaiPuCardHttpPayControl extends HttpPayCarControl {
	private static volatile XinKaiPuCardHttpPayControl httpPayControl;

	List<String> list = new ArrayList<>();

	/**
	 * Lazily creates one shared instance; the volatile field plus the second null check inside the
	 * lock stop two first callers from each creating one.
	 */
	public static XinKaiPuCardHttpPayControl getInstall() {
		if (httpPayControl == null) {
			synchronized (XinKaiPuCardHttpPayControl.class) {
				if (httpPayControl == null) {
					httpPayControl = new XinKaiPuCardHttpPayControl();
				}
			}
		}
		return httpPayControl;
	}

	@Override
	public void init() {
		httpPayBase = new XinKaiPuHttpPayRequest();

		mMasterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 100: // 开始出货
						startShip();
						break;
					// The controller buffer is cleaned before parsing, and any exception (for
					// example a null `msg.obj`) is only logged so the handler keeps running.
					case SerialPortController.SERIAL_PORT_RECEIVE_DATA: // 串口返回数据
						SerialPortController.getInstance().clean();
						try {
							String hex = msg.obj.toString();
							dealData(hex);

						} catch (Exception e) {
							e.printStackTrace();
							logx("MasterHandler: " + e.toString());
						}
						break;

				}
			}
		};
	}




	@Override
	protected void sendCode(int payAisle,String amout){

	}

	@Override
	protected void sendcodePoll(int payAisle, String amout, OrderInfo orderInfo) {
		if (isDIalogShowing) {
			long curTime = orderInfo.getCodeOrderTime();// 二维码生成时间
			// Runs only while the dialog is showing and the order's code time is not earlier than
			// `codeOrderTime`.
			if (curTime - codeOrderTime >= 0 ) {
				orderInfo.setPollStatus(true);// 查询订单
				sendCode(payAisle,amout);// 发起支付
				states = HttpPayControlBase.STATES.QUERYING;// 进入查询状态
				queryInfo = null;
				queryOrder = amout;
				queryInfo = orderInfo;
				// The map is cleared under its lock before the new key is added, so at most the
				// latest order can match an incoming result.
				synchronized (queryMap) {
					clearQueryMap();// 清除其它

					queryList.add(amout);
					queryMap.put(amout,orderInfo);
				}
				httpPoll(orderInfo);
			}
		}
	}

	@Override
	protected void httpPoll(OrderInfo orderInfo) {

	}

	/**
	 * 处理返回data
	 */
	public void dealData(String Date) {

		logx("dealData: "+Date);

		// A frame needs more than 16 hex chars (8 bytes) before the substrings are read. Example:
		// "5a000701520001 00..." gives query "0007" (the position where outgoing frames carry the
		// sequence bytes), header "52" and error code "00".
		if (Date.length() > 16) {

			String query = Date.substring(2, 6).toLowerCase();
			String header = Date.substring(8, 10);

			OrderInfo info = queryMap.get(query);

			// 出货结果
			if ("52".equals(header)) {
				if (Date.length() >= 18) {
					String errorCode = Date.substring(14, 16);
					logx("dealData"," query: " +query);
					if ("00".equals(errorCode)) {
						// Shipment needs a frame longer than 20 chars and a registered order whose
						// key equals the lowercased query; otherwise nothing ships.
						if (Date.length() > 20) {
							if (info != null) {
								exeShipment(info);
							}
						} else {
							logx("dealData","出货错误:  返回数据长度错误 "+query);
						}
					} else {

						logx("dealData："+getErrorMsg(errorCode));
						// Code "04" is only logged, not shown to the user.
						if(!"04".equals(errorCode)){
							toast(getErrorMsg(errorCode));
						}

					}
				}
			}
		}
	}

	@Override
	protected void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug("XinKaiPuCardHttpPayControl", msg);
	}

	@Override
	protected int getHanderWhat() {
		return 507;
	}

	/**
	 * 错误码转换为错误信息
	 */
	static String getErrorMsg(String errorCode) {
		String msg = "";
		switch (errorCode) {
		case "01":
			msg = "校验失败";
			break;
		case "02":
			msg = "帧序号错误（未决期间帧序号变)";
			break;
		case "03":
			msg = "不支持该命令";
			break;
		case "04":
			msg = "无卡";
			break;
		case "05":
			msg = "交易失败";
			break;
		case "06":
			msg = "交易未决";
			break;
		case "07":
			msg = "未决超时";
			break;
		case "08":
			msg = "卡号不一致";
			break;
		case "10":
			msg = "系统平台错误";
			break;
		case "20":
			msg = "POS 错误 1（ POS 未开通）";
			break;
		case "21":
			msg = " POS 错误 2（硬件问题）";
			break;
		case "31":
			msg = "卡错误 1 （读卡失败）";
			break;
		case "32":
			msg = "卡错误 2 (卡限额)";
			break;
		case "33":
			msg = "卡错误 3 (余额不足）";
			break;
		case "34":
			msg = "卡错误 4 (卡失效)";
			break;
		case "35":
			msg = "卡错误 5 (卡禁用)";
			break;
		case "41":
			msg = "卡错误 5 （写交易控制信息失败）";
			break;
		default:
			msg = "未知异常";
			break;
		}
		return msg;
	}
}
