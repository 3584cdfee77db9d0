/*
 * Drives a serial IC-card reader to charge a card for one vending order, using frames that begin
 * 5A 3C and end DB. generateQRCode stores the order and starts a loop on the private handler that
 * sends a card-query frame every second. When a query reply carries a non-zero card number,
 * onCommondAnalyse stops that loop, sends a debit frame under a fresh sequence number and files
 * the order in paramsPay under that number. The debit reply starts a confirm frame that the
 * handler resends every 520 ms until a confirm reply ends it: success hands the stored order to
 * handQueryPaidSuccess, and other codes are reported as text. Received data, held as hex text in
 * mStringBuilder, is cut into frames and checksum-checked before dispatch, and initPay must run
 * before any delayed step can be scheduled.
 */
package com.tallanor.pays.qrpay.custom.xinzhxinzhipan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * 心之心路线  ---IC卡
 */
public class XinZhXinZhiPanCard extends YsPayCustomCardBase {
	private static final String TAG = "XinZhXinZhiPanCard";

	private final static String CMD_START = "5A3C";
	private final static String CMD_END = "DB";
	private final static String CMD_QUERY_STATUS = "01";
	private final static String CMD_CONSUM = "02";
	private final static String CMD_CONSUM_CONFIRM = "03";
	/**
	 * Twenty-two hex zeros, an 11-byte card field of all zeros; a query reply carrying this means
	 * no card is present.
	 */
	private final static String NO_CARD_DATA = "0000000000000000000000";

	private final static int STEP_INVAILD = -1;
	private final static int STEP_QUERY_STATUS = 0;
	private final static int STEP_QUERY_PAY_RESULT = 1;
	private final static int STEP_CONSUM = 2;

	/**
	 * Time of the last accepted generateQRCode; a new call within 1000 ms of it is refused.
	 */
	private long m_lLastPayTime = 0;
	private volatile int m_currentBuyStep = STEP_INVAILD;
	/**
	 * Sequence byte of the current debit, also the key into paramsPay; it starts at -1 so the
	 * first card read makes it 0, and it wraps from 255 back to 0.
	 */
	private volatile int m_currentSN = -1;
	/**
	 * True from sending a debit frame until a final confirm result clears it; while true, a newly
	 * read card is refused.
	 */
	private volatile boolean m_bIsPaying = false;
	/**
	 * Set by the first valid frame received and never cleared here; it only selects which refusal
	 * text generateQRCode shows.
	 */
	private volatile boolean m_bIsSeriPortOk = false;
	/**
	 * Keeps the STEP_QUERY_STATUS loop alive; cleared by a card read or by closePayment.
	 */
	private volatile boolean m_bNeedQueryCard = false;
	/**
	 * While set, the next query reply that carries a card number is ignored instead of starting a
	 * debit.
	 */
	private volatile boolean m_bIsClosePayingQuery = false;
	/**
	 * The 11 card-number bytes from the last query reply; getPayCmd copies them into the debit
	 * frame, so this must be set before getPayCmd runs.
	 */
	private volatile byte[] cardId11B = null;

	private volatile OrderInfoPay m_orderInfoPay = null;

	private Handler m_XzxCardHandler = null;

	/**
	 * Each message re-posts itself with the same frame, so a loop ends only when its messages are
	 * removed or, for card queries, when m_bNeedQueryCard is false.
	 */
	private class XzxCardHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case STEP_QUERY_STATUS: {
				if (m_bNeedQueryCard) {
					byte[] queryCmd = (byte[]) msg.obj;
					if (queryCmd != null) {
						writeData(queryCmd);
					}

					//延时重新查卡
					sendMessageDelay(true, STEP_QUERY_STATUS, -1, -1, 1000, queryCmd);
				}
			}
			break;
			case STEP_QUERY_PAY_RESULT: {
				byte[] queryPayByte = (byte[]) msg.obj;
				writeData(queryPayByte);
				// Resends the confirm frame every 520 ms, keeping the reply's sequence number in
				// arg1; removing older messages first keeps at most one pending.
				sendMessageDelay(true, STEP_QUERY_PAY_RESULT, msg.arg1, -1, 520, queryPayByte);
			}
			break;
			default:
				break;
			}
		}

	}

	public XinZhXinZhiPanCard() {

	}

	@Override
	public void initPay(Handler handler, Context context, String strErrCode) {
		super.initPay(handler, context, strErrCode);
		// The no-argument Handler constructor binds to the calling thread's Looper; until this
		// runs, sendMessageDelay returns without posting, so no polling happens.
		if (m_XzxCardHandler == null) {
			m_XzxCardHandler = new XzxCardHandler();
		}
	}

	@Override
	public void generateQRCode(String value, int slotNo, String productId, int textType, int iPayTime, String goodsBody,
			String orderNo) {
		// The serial port is opened once per instance, with the configured path and baud rate.
		if (!isSeriportSet) {
			isSeriportSet = true;
			SerialPortController.getInstance().openSerialPort(
					TcnShareUseData.getInstance().getICCardComPath(),
					Integer.valueOf(TcnShareUseData.getInstance().getICCardBaudrate()));
		}

		// Past 100 entries the whole map is cleared, unfinished orders included.
		if (paramsPay.size() > 100) {
			paramsPay.clear();
		}

		// Example: a second call 400 ms after the last accepted one is refused on code 20; the
		// text depends on whether any valid frame has arrived yet.
		if (Math.abs(System.currentTimeMillis() - m_lLastPayTime) < 1000L) {
			TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "m_bIsSeriPortOk= " 
					+ m_bIsSeriPortOk);
			if (!m_bIsSeriPortOk) {
				sendMessageData(20, -1, -1, "串口不通");
			} else {
				sendMessageData(20, -1, -1, "选货太频繁,请稍后再购买");
			}
			return;
		}
		
		// Out-of-range values keep the previous payment time.
		if (iPayTime > 0 && iPayTime <= 120) {
			this.iPayTime = iPayTime;
		}
		String ordetNo = creatOrdetNo(String.valueOf(slotNo), textType);

		TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", 
				"1value= " + value + " slotNo " + slotNo + " goodsCode " + productId + " type " + textType
						+ " payTime " + iPayTime + " goodsName " + goodsBody + " ordetNo " + ordetNo);
		
		// Price string in yuan to cents: "12.5" × 100 = 1250; intValue drops any fraction below a
		// cent, so "0.015" gives 1.
		BigDecimal bdPrice = new BigDecimal(value);
		BigDecimal bdPricePC = new BigDecimal(String.valueOf(100));
		int price = bdPrice.multiply(bdPricePC).intValue();

		m_orderInfoPay = new OrderInfoPay(textType, slotNo, price, TcnShareUseData.getInstance().getMachineID(), ordetNo);
		m_orderInfoPay.setProductId(productId);
		m_lLastPayTime = System.currentTimeMillis();
		m_bIsPaying = false;


		byte[] queryCmd = getQueryCmd();
		m_orderInfoPay.setCmdData(queryCmd);
		// The query goes out at once, then repeats each second from the handler until a card is
		// read or closePayment runs.
		writeData(queryCmd);

		m_bNeedQueryCard = true;
		//延时发送查卡命令
		sendMessageDelay(true, STEP_QUERY_STATUS, m_currentSN, -1, 1000, queryCmd);
	}

	@Override
	protected byte[] getPayCmd(int slotNo, String orderNo, String productId, String price, String productName) {
		BigDecimal bdPricePC = new BigDecimal(String.valueOf(100));
		BigDecimal bdPrice = new BigDecimal(price);
		int realPrice = bdPrice.multiply(bdPricePC).intValue();

		// Little-endian amount: 1250 = 0x04E2 gives bytes E2 04 00 00.
		byte[] priceBy = new byte[4];
		priceBy[3] = Integer.valueOf(realPrice / 0x1000000).byteValue();
		priceBy[2] = Integer.valueOf(realPrice / 0x10000 % 0x100).byteValue();
		priceBy[1] = Integer.valueOf(realPrice % 0x10000 / 0x100).byteValue();
		priceBy[0] = Integer.valueOf(realPrice % 0x10000 % 0x100).byteValue();
		// Data area: byte 0 stays zero, card number in bytes 1–11, amount in 12–15; m_currentSN
		// goes into the frame header.
		byte[] data = new byte[16];
		Arrays.fill(data, (byte) 0x00);
		// 卡号
		System.arraycopy(cardId11B, 0, data, 1, cardId11B.length);
		// 扣费金额
		System.arraycopy(priceBy, 0, data, 12, 4);
		return getCmd(TcnUtility.hexStringToBytes(CMD_CONSUM)[0], Integer.valueOf(m_currentSN).byteValue(), data);
	}

	@Override
	protected byte[] getCancelCmd(String orderNo) {
		return super.getCancelCmd(orderNo);
	}

	@Override
	public void closePayment() {
		// Stops the query loop; if a debit is in flight, one more query is sent and flagged so its
		// reply is ignored.
		m_bNeedQueryCard = false;
		if (m_bIsPaying) {
			m_bIsClosePayingQuery = true;
			writeData(getQueryCmd());
		}
	}

	@Override
	protected void OnAnalyseProtocolData(int nPageIndex, byte[] rev) {
		super.OnAnalyseProtocolData(nPageIndex, rev);
		while (true) {
			// Waits for at least 0x36 hex chars (27 bytes). A buffer not starting with the prefix,
			// or a frame failing its checksum, loses one byte (2 chars) and is rescanned. Byte 2
			// gives the length: the frame is size+5 bytes, so 0x12 means 23 bytes, 46 chars.
			if (mStringBuilder.length() >= 0x36) {
				if (!mStringBuilder.substring(0, 4).startsWith(CMD_START)) {
					mStringBuilder.delete(0, 2);
				} else {
					int size = Integer.parseInt(mStringBuilder.substring(4, 6), 16);
					String cmdData = mStringBuilder.substring(0, 10 + size * 2);
					if (isVaildCmd(cmdData)) {
						onCommondAnalyse(-1, cmdData);
						mStringBuilder.delete(0, cmdData.length());
					} else {
						mStringBuilder.delete(0, 2);
					}
				}
			} else {
				break;
			}
		}
	}

	@Override
	protected void onCommondAnalyse(int nPageIndex, String mCmdData) {
		super.onCommondAnalyse(nPageIndex, mCmdData);
		// 得到来自节点的消息,串口通了
		m_bIsSeriPortOk = true;
		// Reply layout: command code in byte 3, sequence in byte 4, status in byte 5.
		String cmdId = mCmdData.substring(6, 8);
		int statusCode = Integer.parseInt(mCmdData.substring(10, 12), 16);
		TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()",
				" cmdType: " + cmdId + " result " + statusCode + " cmdData " + mCmdData
						+ " m_currentSN " + m_currentSN);

		String cardHex = null;
		// 查卡命令，返回卡信息，开始支付
		if (cmdId.equals(CMD_QUERY_STATUS)) {
			// 卡号
			cardHex = mCmdData.substring(12, 34);
			// 00000000000000000 表未检测到卡信息
			if (NO_CARD_DATA.equals(cardHex)) {
				return;
			}

			// 关闭
			if (m_bIsClosePayingQuery) {
				m_bIsClosePayingQuery = false;
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG,
						"onCommondAnalyse()", "CMD_QUERY_STATUS m_bIsClosePayingQuery ");
				return;
			}

			// The query loop stops before the busy check, so even a refused card read ends it.
			m_XzxCardHandler.removeMessages(STEP_QUERY_STATUS);
			m_bNeedQueryCard = false;
			// 存储卡号的11字节数据
			cardId11B = TcnUtility.hexStringToBytes(cardHex);

			// 如果正在支付，就返回
			if (m_bIsPaying) {
				sendMessageData(20, -1, -1, "上一笔正在购买");
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()",
						" 上一笔正在购买cardHex: " + cardHex + " m_orderInfoPay " + m_orderInfoPay);
				return;
			}

			// 检测到卡，发送支付命令
			m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
			m_currentSN += 1;
			if (m_currentSN < 0) {
				m_currentSN = 0;
			} else if (m_currentSN > 0xff) {
				m_currentSN = 0;
			}

			// Order amount in cents back to yuan so getPayCmd's ×100 restores it: 1250 → 12.5 →
			// 1250; dividing by 100 is always exact.
			BigDecimal devData = new BigDecimal(String.valueOf(m_orderInfoPay.getOrderAmount()));
			BigDecimal bdDivisor = new BigDecimal(String.valueOf(100));
			devData = devData.divide(bdDivisor);
			byte[] buyCmd = getPayCmd(m_orderInfoPay.getSlotNo(), m_orderInfoPay.getOrderNo(),
					m_orderInfoPay.getProductId(), devData.toString(), m_orderInfoPay.getProductName());

			// 记录下购买订单的命令
			m_orderInfoPay.setCmdData(buyCmd);
			// The order is stored under its sequence number before the frame is sent, so the
			// confirm reply can find it.
			paramsPay.put(String.valueOf(m_currentSN), m_orderInfoPay);

			m_bIsPaying = true;
			// 发送购买命令
			writeData(buyCmd);
		}
		// 收到节点消息cmdType == 02
		else if (cmdId.equals(CMD_CONSUM)) {
			TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()",
					" 扣款命令 result: " + statusCode + " m_orderInfoPay " + m_orderInfoPay);

			// 流水反馈，510 毫秒后发送确认命令
			int iSn = Integer.parseInt(mCmdData.substring(8, 10), 16);
			cardHex = mCmdData.substring(12, 0x22);
			String cmdTempData = mCmdData.substring(42, 50);
			sendMessageDelay(false, STEP_QUERY_PAY_RESULT, iSn, -1, 510,
					getConfirmCmd(iSn, TcnUtility.hexStringToBytes(cardHex), TcnUtility.hexStringToBytes(cmdTempData)));

		}
		// 最终扣费结果
		//ResultCode结果码：0x00（成功）、0x01（余额不足）、0x03（用户未注册）、0x04（当餐消费限额）、0x07（限制消费：指没有消费权限）、
		// 0x09（卡已过期）、0x15（通讯超时）、0x16（消费机未注册或长时间未联网）、0x17（有撤销记录未上传）、
		//0x1F（系统时间无效）、0x21（用户无效）、0x99（未知错误）、0xFE（非最后一笔交易流水号）、0xff（不处理）
		else if (cmdId.equals(CMD_CONSUM_CONFIRM)) {
			// The reply's sequence selects the order; one missing from paramsPay, for example
			// after the map was cleared, is reported as paid with no matching vend.
			int iSn = Integer.parseInt(mCmdData.substring(8, 0xa), 16);
			if (statusCode == 0) {
				// 停止查询流水信口
				m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);

				cardHex = mCmdData.substring(12, 0x22);
				String realPriceHex = mCmdData.substring(48, 0x32) + mCmdData.substring(46, 0x30)
						+ mCmdData.substring(0x2c, 0x2e) + mCmdData.substring(0x2a, 0x2c);
				int realPrice = TcnUtility.hexStringToDecimal(realPriceHex);

				OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(iSn));
				if (null != orderInfoPay) {
					handQueryPaidSuccess(iSn, orderInfoPay, null, null, null);
					paramsPay.remove(String.valueOf(iSn));
				} else {
					TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()",
							" 03 扣费成功 m_currentSN: " + m_currentSN + " iSn " + iSn + " orderInfoPay is null ");
					sendMessageData(20, -1, -1, "扣费成功,没有对应出货信息");
				}
				m_bIsPaying = false;
			} else {
				switch (statusCode) {
				case 0x01:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "余额不足");
					sendMessageData(61, -1, -1, "余额不足");
					m_bIsPaying = false;
					break;
				case 0x03:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "用户未注册");
					sendMessageData(61, -1, -1, "用户未注册");
					m_bIsPaying = false;
					break;
				case 0x04:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "当餐消费限额");
					sendMessageData(61, -1, -1, "当餐消费限额");
					m_bIsPaying = false;
					break;
				case 0x07:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "限制消费（没有消费权限）");
					sendMessageData(61, -1, -1, "限制消费（没有消费权限）");
					m_bIsPaying = false;
					break;
				case 0x09:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "卡已过期");
					sendMessageData(61, -1, -1, "卡已过期");
					m_bIsPaying = false;
					break;
				// Timeout leaves polling and m_bIsPaying untouched, so the confirm frame keeps
				// being resent; code 0xff below likewise changes nothing.
				case 0x15:
					sendMessageData(20, -1, -1, "通讯超时");
					sendMessageData(61, -1, -1, "通讯超时");
					break;
				case 0x16:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "消费机未注册或长时间未联网");
					sendMessageData(61, -1, -1, "消费机未注册或长时间未联网");
					m_bIsPaying = false;
					break;
				case 0x17:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "有撤销记录未上传");
					sendMessageData(61, -1, -1, "有撤销记录未上传");
					m_bIsPaying = false;
					break;
				case 0x1F:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "系统时间无效");
					sendMessageData(61, -1, -1, "系统时间无效");
					m_bIsPaying = false;
					break;

				case 0x21:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "用户无效");
					sendMessageData(61, -1, -1, "用户无效");
					m_bIsPaying = false;
					break;

				case 0x99:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "未知错误");
					sendMessageData(61, -1, -1, "未知错误");
					m_bIsPaying = false;
					break;

				case 0xFE:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					sendMessageData(20, -1, -1, "非最后一笔交易流水号");
					sendMessageData(61, -1, -1, "非最后一笔交易流水号");
					m_bIsPaying = false;
					break;
				case 0xff:
					break;

				// Other codes are shown in decimal, so 0x20 appears as "32".
				default:
					m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
					String tempStr = "交易异常代码：" + String.valueOf(statusCode);
					sendMessageData(20, -1, -1, tempStr);
					sendMessageData(61, -1, -1, tempStr);
					m_bIsPaying = false;
					break;
				}
			}
		}
	}

	@Override
	protected boolean isVaildCmd(String txtData) {
		// Recomputes the checksum over the received frame and compares it with the second-to-last
		// byte; the end byte is not checked.
		boolean bValid = false;
		byte[] tempCmd = TcnUtility.hexString2Bytes(txtData);
		byte byCheckData = getCheckSum(tempCmd);
		if (byCheckData == tempCmd[tempCmd.length - 2]) {
			bValid = true;
		}
		return bValid;
	}

	/**
	 * 查卡的命令
	 */
	private byte[] getQueryCmd() {
		// With sequence 0 and 16 zero bytes the frame is 5A 3C 12 01 00 followed by sixteen 00,
		// checksum 01, DB.
		byte[] queryCmd = null;
		// 数据区 16 个字节固定
		byte[] data = new byte[16];
		Arrays.fill(data, (byte) 0x00);

		queryCmd = getCmd(TcnUtility.hexStringToBytes(CMD_QUERY_STATUS)[0],
				Integer.valueOf(0).byteValue(), data);
		return queryCmd;
	}

	/**
	 * 得到支付的命令
	 */
	private byte[] getPayCmd(byte[] price) {
		byte[] payCmd = null;
		byte[] data = new byte[16];
		Arrays.fill(data, (byte) 0x00);
		System.arraycopy(price, 0, data, 1, price.length);
		payCmd = getCmd(TcnUtility.hexStringToBytes(CMD_CONSUM)[0], Integer.valueOf(m_currentSN).byteValue(), data);
		return payCmd;
	}

	/**
	 * 得到确认流水查询命令
	 */
	private byte[] getConfirmCmd(int sn, byte[] cardHex, byte[] cmdTempData) {
		// Same data layout as the debit frame: card in bytes 1–11, the four copied bytes in 12–15.
		byte[] confirmCmd = null;
		byte[] data = new byte[16];
		Arrays.fill(data, (byte) 0x00);
		// 卡号
		System.arraycopy(cardHex, 0, data, 0x01, cardHex.length);
		// 金额数据
		System.arraycopy(cmdTempData, 0, data, 0x0c, cmdTempData.length);
		confirmCmd = getCmd(TcnUtility.hexStringToBytes(CMD_CONSUM_CONFIRM)[0], Integer.valueOf(sn)
				.byteValue(), data);
		return confirmCmd;
	}

	/**
	 * 得到命令的封装数据
	 */
	private byte[] getCmd(byte cmdCode, byte cmdBody, byte[] cmdData) {
		// Total length is data + 7; the length byte is total − 5, so 18 for 16 data bytes. The
		// checksum is computed before its own slot is filled.
		int cmdSize = (cmdData.length + 0x05) + 0x02;
		byte[] cmd = new byte[cmdSize];
		cmd[0] = 0x5a;
		cmd[1] = 0x3c;
		cmd[2] = Integer.valueOf(cmdSize - 0x05).byteValue();
		cmd[0x03] = cmdCode;
		cmd[0x04] = cmdBody;
		System.arraycopy(cmdData, 0, cmd, 0x05, cmdData.length);
		cmd[cmdSize - 0x02] = getCheckSum(cmd);
		cmd[cmdSize - 0x01] = (byte) 0xdb;
		return cmd;
	}

	/**
	 * 获取校验码
	 */
	private byte getCheckSum(byte[] cmdData) {
		// Sums bytes 3 through length−3 (code, sequence and data), skipping the checksum and end
		// bytes, and keeps the low 8 bits; the query frame gives 0x01 + 0x00 = 0x01.
		int sum = 0;
		int len = cmdData.length - 0x05;
		for (int i = 0; i < len; i++) {
			sum += cmdData[i + 0x03];
		}
		sum = sum & 0xFF;
		return (byte) sum;

	}

	/**
	 * 发送任务
	 * 
	 * @param taskId
	 * @param iParam1
	 * @param iParam2
	 * @param objData
	 */
	private void sendMessage(int taskId, int iParam1, int iParam2, Object objData) {
		if (m_XzxCardHandler == null) {
			return;
		}
		Message msg = m_XzxCardHandler.obtainMessage();
		msg.what = taskId;
		msg.arg1 = iParam1;
		msg.arg2 = iParam2;
		msg.obj = objData;
		m_XzxCardHandler.sendMessage(msg);
	}

	/**
	 * 
	 * @param removeOlder 移除旧的任务
	 * @param taskId      任务ID
	 * @param iParam1
	 * @param iParam2
	 * @param arrDelay    延时时长
	 * @param objData     任务数据
	 */
	private void sendMessageDelay(boolean removeOlder, int taskId, int iParam1, int iParam2, long arrDelay, Object objData) {

		if (m_XzxCardHandler == null) {
			return;
		}
		// Drops every pending message of this task before posting, so a repeating loop never
		// doubles up.
		if (removeOlder) {
			m_XzxCardHandler.removeMessages(taskId);
		}
		Message msg = m_XzxCardHandler.obtainMessage();
		msg.what = taskId;
		msg.arg1 = iParam1;
		msg.arg2 = iParam2;
		msg.obj = objData;
		m_XzxCardHandler.sendMessageDelayed(msg, arrDelay);

	}
}
