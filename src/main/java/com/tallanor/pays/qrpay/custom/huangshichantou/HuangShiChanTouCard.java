/*
 * Runs an IC card payment for one vending order over a serial port. generateQRCode converts the
 * price to cents, sends a query frame and starts a one-second poll through CardHandler that
 * repeats while m_bNeedQueryCard is set. Reader bytes collect as hex text in mStringBuilder;
 * OnAnalyseProtocolData cuts out checksummed frames and onCommondAnalyse dispatches them by type
 * byte. A found card with enough balance stops the poll and triggers a pay frame whose order is
 * kept in paramsPay under its sequence number, which the pay reply uses to find it and report
 * success (message 56) or failure (messages 20 and 61).
 */
package com.tallanor.pays.qrpay.custom.huangshichantou;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;

/**
 * 黄石产投 IC 卡定制。
 *
 * 说明：
 * 1. HEX 与数值互转使用 {@link TcnUtility}；
 * 2. IC 卡余额为分单位，{@link OrderInfoPay} 金额为分。
 */
public class HuangShiChanTouCard extends YsPayCustomCardBase
{

	// ==================== 特有常量 ====================
	private static final String TAG = "HuangShiChanTouCard";

	// 指令类型
	private static final String STX_QUERY = "01"; // 查询卡
	/**
	 * These codes are matched against the first hex byte of each reply, while getCmd callers pass
	 * the matching bytes 1, 2 and 3 as literals.
	 */
	private static final String STX_PAY = "02"; // 消费
	private static final String STX_CANCEL = "03"; // 消费取消

	// 流程步骤(handler delay 消息 what)
	private static final int STEP_QUERY_STATUS = 0;

	// ==================== 特有状态变量 ====================
	// 串口通信帧序号
	private int m_iSn = -1;
	// 本次支付时间戳
	private long m_lLastPayTime = 0;
	// 订单信息，查询时需要获取对应的支付金额
	private volatile OrderInfoPay m_orderInfoPay = null;
	// 是否需要继续查询卡
	private volatile boolean m_bNeedQueryCard = false;

	// ==================== 特有 Handler 变量 ====================
	// 查询卡状态
	private Handler m_CardHandler = null;

	@Override
	public void initPay(Handler handler,Context context, String mch_id)
	{
		super.initPay(handler,context, mch_id);
		// Created only once, so repeated initPay calls keep one poll queue; a no-argument Handler
		// binds to the calling thread's Looper, so initPay must run on a thread that has one.
		if( m_CardHandler == null )
		{
			m_CardHandler =  new CardHandler();
		}
	}

	// ==================== 支付生成(串口) ====================

	@Override
	public void generateQRCode(String payUrl,int iSlotNo,String erwei_img_url,int iShipMode,int iPayTime,String goodsName,String paySource)
	{
		if( isSeriportSet == false )
		{
			isSeriportSet = true;
			// 19200 串口通信
			SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 19200);
		}

		// 订单缓存过多时清空
		if( paramsPay.size() > 30 )
		{
			// Entries dropped here can no longer be matched, so a late pay reply for one of them
			// ends in "消费信息丢失".
			paramsPay.clear();
		}

		// Values outside 1..120 keep the previous iPayTime.
		if( iPayTime > 0 && iPayTime <= 120 )
		{
			this.iPayTime = iPayTime;
		}

		// The sequence number wraps within 0..255 to fit its one-byte field; starting from -1, the
		// first frame uses 0.
		m_iSn++;
		if( m_iSn > 0xff )
		{
			m_iSn = 0;
		}

		String order_Num = creatOrdetNo(String.valueOf(iSlotNo),iShipMode);

		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"generateQRCode","1value= " + payUrl + " slotNo " + iSlotNo +" goodsCode "+erwei_img_url+
			" type " + iShipMode + " payTime " + iPayTime + " goodsName " + goodsName + " ordetNo "+order_Num+" m_iSn "+m_iSn);

		// payUrl holds the price in yuan, e.g. "2.5" × 100 = 250 cents; intValue drops any
		// fraction below a cent.
		BigDecimal iPay = new BigDecimal(payUrl);
		BigDecimal iPayPow = new BigDecimal(String.valueOf(100));
		iPay = iPay.multiply(iPayPow);

		m_orderInfoPay = new OrderInfoPay(iShipMode,iSlotNo,iPay.intValue(),TcnShareUseData.getInstance().getMachineID(),order_Num);
		m_orderInfoPay.setProductId(erwei_img_url);
		// 记录上次支付时间戳
		m_lLastPayTime = System.currentTimeMillis();

		// 获取查询卡指令
		byte[] byteCommond  = getQueryCmd();
		writeData(byteCommond);

		// CardHandler repeats the query only while this flag is true; finding a card, a query
		// error or closePayment clears it.
		m_bNeedQueryCard = true;
		// 1 秒后查询卡状态
		sendMessageDelay(true,STEP_QUERY_STATUS,m_iSn,-1,1000,byteCommond);
		// 提示刷卡
		sendMessageData(20,-1,-1,"请刷卡");

	}

	@Override
	protected byte[] getPayCmd(int slotNo,String orderNo,String productId,String orderAmount,String productName) 
	{
		// Example: "12.34" gives 1234 cents, split little-endian into D2 04 00 00.
		int iMoney = new BigDecimal(orderAmount).multiply(new BigDecimal(String.valueOf(100))).intValue();//分为单位
		byte[] byteMoney = new byte[4];
		byteMoney[0] = Integer.valueOf(iMoney%65536%256).byteValue();
		byteMoney[1] = Integer.valueOf(iMoney%65536/256).byteValue();
		byteMoney[2] = Integer.valueOf(iMoney/65536%256).byteValue();
		byteMoney[3] = Integer.valueOf(iMoney/65536/256).byteValue();

		// Gives 02 05 sn D2 04 00 00 checksum; sn is the current m_iSn, so the caller advances it
		// first, as onCommondAnalyse does.
		return getCmd((byte) 2,Integer.valueOf(m_iSn).byteValue(),byteMoney);
	}

	@Override
	protected byte[] getCancelCmd(String cmd) 
	{
		// A cancel takes its own fresh sequence number; the cmd argument is not used.
		m_iSn++;
		if( m_iSn > 0xff )
		{
			m_iSn = 0;
		}

		return getCmd((byte) 3,Integer.valueOf(m_iSn).byteValue(),null);
	}

	@Override
	public void reqRefund(String mCout,String signInfo)
	{
		super.reqRefund(mCout,signInfo);
	}

	@Override
	public void closePayment()
	{
		byte[] byteCommond = getCancelCmd(null);
		writeData(byteCommond);
		// Stops the poll at its next tick, because CardHandler reschedules only while the flag is
		// set; the pending message itself stays queued.
		m_bNeedQueryCard = false;
	}

	// ==================== 支付成功处理 ====================

	@Override
	protected void handQueryPaidSuccess(int mI_sn,OrderInfoPay orderInfoPay,String balance,String name,String ConsumMoney)
	{
		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"handQueryPaidSuccess","orderInfoPay "+orderInfoPay+" balance "+balance+" name "+name+" consumMoney "+ConsumMoney);

		// The order is re-registered under its sequence number here; the pay branch removes it
		// right after this call.
		paramsPay.put(String.valueOf(mI_sn),orderInfoPay);

		// JsonObject：amount 为元（orderAmount 分÷100），tradeNo 用订单号
		JsonObject result = new JsonObject();
		result.addProperty("shipMethod","255");
		// Cents back to yuan: 1234 gives "12.34", 1200 gives "12".
		result.addProperty("amount",new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());
		result.addProperty("tradeNo",orderInfoPay.getOrderNo());
		if( !TextUtils.isEmpty(balance) )
			result.addProperty("balance",balance);
		if( !TextUtils.isEmpty(name) )
			result.addProperty("name",name);
		if( !TextUtils.isEmpty(ConsumMoney) )
			result.addProperty("consumMoney",ConsumMoney);
		sendMessageData(56,orderInfoPay.getSlotNo(),-1,result);
	}

	// ==================== 串口数据解析 ====================

	@Override
	protected void OnAnalyseProtocolData(int length,byte[] Buffer) 
	{
		super.OnAnalyseProtocolData (length,Buffer);
		try
		{
			// The buffer holds two hex characters per byte, so at least five bytes must be present
			// before parsing.
			while ( mStringBuilder.length() >= 10 )
			{
				String str = mStringBuilder.substring(0,2);
				if( str.startsWith ("01") || str.startsWith ("02") || str.startsWith ("03") )
				{
					// 数据长度
					int iLength = Integer.parseInt(mStringBuilder.substring(2,4),16);
					// A frame spans type (2 chars), length (2), iLength bytes of sequence number
					// and parameters, and checksum (2); e.g. length 05 needs 16 characters.
					if( mStringBuilder.length () < ( iLength * 2 + 6 ) )
					{
						TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"OnAnalyseProtocolData()"," iLength: " + iLength+" mStringBuilder "+mStringBuilder);
						// An incomplete frame stays in the buffer until more data arrives.
						return;
					}
					String cmd = mStringBuilder.substring(0,iLength * 2 + 6);
					boolean isValid = isVaildCmd(cmd);
					if( isValid )
					{
						mStringBuilder.delete(0,cmd.length ());
						onCommondAnalyse(-1,cmd);
					}
					else 
					{
						TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"OnAnalyseProtocolData()"," not isVaildCmd mStringBuilder "+mStringBuilder);
						// A bad checksum drops only the first byte, so a real header inside the
						// rejected bytes can still be found.
						mStringBuilder.delete(0,2);
					}
				}
				else 
				{
					mStringBuilder.delete(0,2);
				}
			}
		}
		catch( Exception e )
		{
			TcnLog.getInstance().LoggerError("TcnPay",TAG,"OnAnalyseProtocolData()"," Exception e: " + e);
		}
	}

	// ==================== 指令解析 ====================

	@Override
	protected void onCommondAnalyse(int iSerialType,String cmd) 
	{
		super.onCommondAnalyse (iSerialType,cmd);

		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," cmd: " + iSerialType+" cmdData "+cmd);
		String errMsg ;

		String cardCmd = cmd.substring(0,2);
		// Reply layout is type, length, sequence number, then status code at characters 6–8.
		String strSn = cmd.substring(4,6);		// 帧序号

		try
		{
			int mI_sn = Integer.parseInt(strSn,16);
			if( cardCmd.equals(STX_QUERY) )// 查询指令返回余额或错误信息
			{
				String code = cmd.substring(6, 8);
				if( "00".equals(code) )
				{
					// 26 characters are type, length, sequence, status, eight data bytes and
					// checksum.
					if( cmd.length() < 26 )
					{
						return;
					}

					if( !m_bNeedQueryCard )
					{
						return;
					}
					// Only the first card reply during a poll is handled; clearing the flag stops
					// the poll even when the balance check below fails.
					m_bNeedQueryCard = false;
					String cardNo = cmd.substring(8, 24);
					String cardNum = cardNo.substring(0, 8);

					// 余额：4字节，十六进制→十进制(分)。拼装 LSB 序字符串传 TcnUtility 解析
					String amount = cardNo.substring(8, 16);
					// The balance arrives little-endian, so bytes are reversed before parsing:
					// "D2040000" becomes "000004D2", i.e. 1234 cents.
					long lAmount = TcnUtility.hexStringToDecimal(
							amount.substring(6, 8) + amount.substring(4, 6)
									+ amount.substring(2, 4) + amount.substring(0, 2));
					// Both sides are in cents.
					if( lAmount < m_orderInfoPay.getOrderAmount() )
					{
						sendMessageData(20,-1,-1,"余额不足");
						return;
					}

					TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 00 寻卡成功  cardId: " + cardNum+" 余额 lAmount "+lAmount);
					// 分→元
					BigDecimal bigAmount = new BigDecimal(String.valueOf(m_orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100)));

					// The pay frame gets a new sequence number, and the pay reply is matched to
					// the order by the number it carries.
					m_iSn++;
					if( m_iSn > 0xff )
					{
						m_iSn = 0;
					}

					byte[] byteCommond = getPayCmd(m_orderInfoPay.getSlotNo(),m_orderInfoPay.getOrderNo(),m_orderInfoPay.getProductId(),bigAmount.toString(),m_orderInfoPay.getProductName());
					// Kept so reSendPay can write the identical bytes, with the same sequence
					// number, when the reader reports a pending transaction.
					m_orderInfoPay.setCmdData(byteCommond);
					paramsPay.put(String.valueOf(m_iSn),m_orderInfoPay);

					writeData(byteCommond);
				}
				else if( !"03".equals(code) )// 03 无卡时继续查询
				{
					m_bNeedQueryCard = false;
					errMsg = getErrorMsgQuery(code);
					TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 寻卡错误 01 errMsg: " + errMsg+" m_orderInfoPay "+m_orderInfoPay);
					sendMessageData(20,-1,-1,errMsg);
					sendMessageData(61,-1,-1,errMsg);
				}
			}
			else if( cardCmd.equals(STX_PAY) )// 消费结果
			{
				String code = cmd.substring(6, 8);
				TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 消费 02 iSn "+mI_sn+" code "+code);

				// Looked up by the reply's sequence number, as registered when the pay frame was
				// sent.
				OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(mI_sn));
				if( orderInfoPay == null)
				{
					TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," 消费 orderInfoPay is null,iSn "+mI_sn);
					sendMessageData(20,-1,-1,"消费信息丢失");
					return;
				}

				if( "00".equals(code) )
				{
					// "卡号(4字节)+消费金额(4字节)+扣费后余额(4字节)"
					if( cmd.length() >= 78 )
					{
						String cardNum = cmd.substring(8, 16);
						String ConsumMoney = cmd.substring(16, 24);
						String balance = cmd.substring(24, 32);
						String gid = cmd.substring(32, 48);
						String orderNo = cmd.substring(48, 54);
						TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 扣费成功 iSn: " + mI_sn+" cardId : "+cardNum+" amountConsum : "+ConsumMoney+" balance : "+balance+" gid : "+gid+" water : "+orderNo);
					}

					handQueryPaidSuccess(mI_sn,orderInfoPay,null,null,null);
					// Only success removes the entry; failure codes leave it until generateQRCode
					// clears the cache.
					paramsPay.remove(String.valueOf(mI_sn));
				}
				else if( "06".equals(code) )// 交易未决
				{
					// Each 06 reply triggers another write of the stored frame.
					reSendPay(orderInfoPay);
				}
				else
				{
					errMsg = getErrorMsgPay(code);
					sendMessageData(20,-1,-1,errMsg);
					sendMessageData(61,-1,-1,errMsg);
				}
			}
			else if( cardCmd.equals(STX_CANCEL)) // 取消消费
			{
				TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 消费取消 iSn "+mI_sn);
			}
		}
		catch (Exception ex)
		{
			TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," Exception e: " + ex);
		}
	}

	// ==================== 指令校验 ====================

	@Override
	protected boolean isVaildCmd(String cmd) 
	{
		if( TextUtils.isEmpty(cmd) )
		{
			return false;
		}
		if( cmd.length() < 4 )
		{
			return false;
		}

		// hexString2Bytes turns the hex text back into bytes so the trailing checksum byte can be
		// compared.
		byte[] data = TcnUtility.hexString2Bytes(cmd);
		byte byteSumData = data[data.length - 1];// 输入校验和
		// Arrays shorter than 4 bytes yield 0 here, so such a frame passes only if its last byte
		// is 0.
		byte byteCheckData = getCheckSumData(data);
		if( byteSumData == byteCheckData )
		{
			return true;
		}
		return false;
	}

	// ==================== 工具方法 ====================

	/**
	 * 通过 {@link #m_CardHandler} 延迟发送消息。
	 */
	private void sendMessageDelay(boolean isRemoveMsg,int mWhat,int iArgs1,int iArgs2,long timer,Object obj)
	{
		if( m_CardHandler == null ) return;
		// Removing queued messages of the same type keeps at most one poll pending.
		if (isRemoveMsg) m_CardHandler.removeMessages(mWhat);
		Message message = m_CardHandler.obtainMessage();
		message.what = mWhat;
		message.arg1 = iArgs1;
		message.arg2 = iArgs2;
		message.obj = obj;
		m_CardHandler.sendMessageDelayed(message, timer);
	}

	/** 交易未决，重发消费指令 */
	private void reSendPay(OrderInfoPay orderInfoPay)
	{
		TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"reSendPay()"," orderInfoPay: " + orderInfoPay);
		if( orderInfoPay == null ) return;
		// Without stored bytes from the query branch there is nothing to resend.
		if( orderInfoPay.getCmdData() == null ) return;

		writeData(orderInfoPay.getCmdData());
	}

	// ==================== 错误码映射 ====================

	private String getErrorMsgQuery(String errCode)
	{
		String errMsg;
		// onCommondAnalyse never passes "03" here, since no card keeps polling instead.
		switch ( errCode )
		{
		case "01":
			errMsg = "校验失败";
			break;
		case "02":
			errMsg = "帧序号错误";
			break;
		case "03":
			errMsg = "无卡";
			break;
		case "04":
			errMsg = "POS错误1（硬件）";
			break;
		case "05":
			errMsg = "POS错误2（未授权）";
			break;
		case "06":
			errMsg = "卡错误（读卡失败）";
			break;
		default:
			errMsg = "未知异常";
			break;
		}
		return errMsg; 
	}

	private String getErrorMsgPay(String errCode) 
	{
		String errMsg;
		switch ( errCode )
		{
		case "01":
			errMsg = "校验失败";
			break;
		case "02":
			errMsg = "帧序号错误（未决期间帧序号变)";
			break;
		case "03":
			errMsg = "不支持该命令";
			break;
		case "04":
			errMsg = "无卡";
			break;
		case "05":
			errMsg = "交易失败";
			break;
		case "06":
			errMsg = "交易未决";
			break;
		case "07":
			errMsg = "未决超时";
			break;
		case "08":
			errMsg = "卡号不一致";
			break;
		case "09":
			errMsg = "POS错误1（硬件）";
			break;
		case "0A":
			errMsg = "POS错误2（未授权）";
			break;
		case "0B":
			errMsg = "卡错误（读卡失败）";
			break;
		case "0C":
		case "0D":
			errMsg = "待定";
			break;
		default:
			errMsg = "未知异常";
			break;
		}
		return errMsg;
	}

	// ==================== 指令构建 ====================

	/**
	 * 查询卡指令
	 */
	private byte[] getQueryCmd()
	{
		return getCmd((byte) 1,Integer.valueOf(m_iSn).byteValue(),null);
	}
	
	/**
	 * 获取串口发送信息
	 * 格式：指令类型 + 长度(帧序号+参数) + 帧序号 + 参数 + 校验和
	 * @param stx         指令类型
	 * @param sn          帧序号
	 * @param byteCmdData 参数，可为 null
	 * @return 输出指令
	 */
	private byte[] getCmd(byte stx,byte sn,byte[] byteCmdData) 
	{
		byte[] byteCmd ;
		if( byteCmdData == null )
		{
			byteCmd = new byte[4];
		}
		else 
		{
			byteCmd = new byte[byteCmdData.length + 4];
		}

		byteCmd[0] = stx;

		if( byteCmdData == null )
		{
			// With no parameters the length byte counts only the sequence number.
			byteCmd[1] = 1;
		}
		else
		{
			byteCmd[1] = Integer.valueOf(byteCmdData.length + 1).byteValue();
		}
		byteCmd[2] = sn;

		if( byteCmdData != null )
		{
			System.arraycopy (byteCmdData,0,byteCmd,3,byteCmdData.length);
		}
		// The last slot is still 0 when the checksum is computed, and getCheckSumData skips it
		// anyway.
		byteCmd[byteCmd.length-1] = getCheckSumData(byteCmd);
		return byteCmd;
	}

	/**
	 * 计算输入指令校验和(不含最后一字节校验和)
	 */
	private byte getCheckSumData(byte[] mCmdByte)
	{
		if( mCmdByte == null )
		{
			return 0;
		}
		int mCmdByteLen = mCmdByte.length;
		// Frames of at least 4 bytes are type, length, sequence and checksum, the minimum a
		// checksum is computed for.
		if( mCmdByteLen < 4 )
		{
			return 0;
		}
		byte CheckSumData = mCmdByte[0];
		// 去除最后校验和
		for( int i = 1; i < mCmdByteLen - 1; i++ )
		{
			// Byte addition wraps modulo 256; for a query with sequence 0, 01 + 01 + 00 = 02,
			// giving 01 01 00 02.
			CheckSumData += mCmdByte[i];
		}
		return CheckSumData;
	}

	// ==================== Handler ====================

	/**
	 * Card 专用 Handler，负责轮询查询卡状态。
	 */
	private class CardHandler extends Handler
	{
		@Override
		public void  handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if( msg.what == STEP_QUERY_STATUS )
			{
				if( m_bNeedQueryCard )
				{
					// The same bytes are resent each time, so every poll repeats the sequence
					// number chosen in generateQRCode.
					byte[] byteCommond = (byte[])msg.obj;
					if( byteCommond != null )
					{
						writeData(byteCommond);
					}
					// 重发查询指令
					sendMessageDelay(true,STEP_QUERY_STATUS,-1,-1,1000,byteCommond);
				}
			}
		}
	}
}
