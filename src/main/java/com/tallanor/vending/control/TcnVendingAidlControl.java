/*
 * Wraps the remote vending interface for the rest of the app. init creates the arrival listener,
 * records the pay types, binds through BinderPool and registers a receiver that binds again when
 * the vending app starts. When BinderPool reports a connection, the inner TcnConnection fetches
 * the vending interface, registers the listener, requests all info and sends the pay types as
 * config JSON. Request methods do nothing, or return -1 or null, while the interface is null, and
 * only print a RemoteException. setQrCode adds pay flags, logo paths and tip text through
 * handLePay for some company codes.
 */
package com.tallanor.vending.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.constants.TcnConstant;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.vending.aidl.IVendingInterface;
import com.tallanor.vending.aidl.TcnOnVendingArrivedListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** 
 * 出货服务AIDL控制
 */
public class TcnVendingAidlControl 
{
    private static final String TAG = "TcnVendingAidlControl";
    
    private static TcnVendingAidlControl m_Instance;
	private Context m_context = null;
    private volatile boolean m_isInited = false;

    private Handler m_ReceiveHandler = null;
	/** 出货接口 */
	public volatile IVendingInterface	iIVendingInterface = null;
	private TcnOnVendingArrivedListener m_TcnOnVendingArrivedListener = null;
	private TcnConnection m_TcnConnection = null;
	private AidlBroadcastReceiver m_AidlBroadcastReceiver;
	
	/**
	 * Read once in init, so every later reconnect sends these same values in the config JSON.
	 * handLePay instead reads the current values each time.
	 */
	private String strYsServerPayType = null;
	private String strBasePayType = null;

    /**
     * Synchronized lazy creation: the first caller builds the instance and later callers get the
     * same one.
     */
    public static synchronized TcnVendingAidlControl getInstance() 
	{
        if (m_Instance == null) 
		{
            m_Instance = new TcnVendingAidlControl();
        }
        return m_Instance;
    }

    public TcnVendingAidlControl()
	{

    }

    /**
     * Binds only once; a later call (a new work thread) only hands its SendHandler to the listener.
     * The listener and pay types must be set before BinderPool.init, because the connect callback
     * uses both.
     */
    public void init(Handler ReceiveHandler, Handler SendHandler,Context context)
    {
        // The check and the set are separate steps, so two threads calling init at the same moment
        // could both see false. The intended caller passes through once.
        if (!m_isInited)
        {
            m_isInited = true;
			m_ReceiveHandler = ReceiveHandler;
			m_context = context;
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "init()", "");

			m_TcnOnVendingArrivedListener = new TcnOnVendingArrivedListener(SendHandler);
			
			/** 记录用于vending版显示 */
			strYsServerPayType = TcnShareUseData.getInstance().getYsServerPayType();
			strBasePayType = TcnShareUseData.getInstance().getBasePayType();

			m_TcnConnection = new TcnConnection();
			BinderPool.getInsance().init(m_context, m_TcnConnection);

			/** 监听vending应用启动广播以重新连接 */
			m_AidlBroadcastReceiver = new AidlBroadcastReceiver();
			// The filter matches only the action AidlBroadcastReceiver checks. On that broadcast
			// it calls connectBinderPoolService directly, even when already connected, unlike
			// reConnectService, which checks first.
			IntentFilter filter = new IntentFilter(AidlBroadcastReceiver.ACTION_VENDING_APP_START);
			m_context.registerReceiver(m_AidlBroadcastReceiver, filter);
        }
        else
        {
            m_TcnOnVendingArrivedListener.setSendHandler(SendHandler);
        }
    }

   	/**
	 * 连接成功后就会调用
	 */
	private class TcnConnection implements ITcnConnection 
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "onServiceConnected()", "name: " + name + " service: " + service);
			try
			{  
				/** 获取AIDL */
				iIVendingInterface = BinderPool.getInsance().getIVendingInterface();
				TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "onServiceConnected()", "iIVendingInterface: " + iIVendingInterface);
				if(null != iIVendingInterface)
				{		
					/** 注册接收数据 */
					iIVendingInterface.registerListener(m_TcnOnVendingArrivedListener);

					iIVendingInterface.reqAllInfo();
					JsonObject mJsonObject = new JsonObject();
				
					/** 记录用于vending版显示 */
					mJsonObject.addProperty("YsServerPayType", strYsServerPayType);
					mJsonObject.addProperty("BasePayType", strBasePayType);

					// Works because iIVendingInterface was assigned just above. A null pay type
					// becomes a JSON null, for example {"YsServerPayType":null,"BasePayType":...}.
					setConfigJsonData(mJsonObject.toString());		
				}			
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
				TcnLog.getInstance().LoggerError("Conmboard", TAG, "onServiceConnected()", "RemoteException e: " + e);
			}
			catch(Exception e)
			{
				TcnLog.getInstance().LoggerError("Conmboard", TAG, "onServiceConnected()", "Exception e: " + e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "onServiceDisconnected()", "name: " + name + " isCanUse: " + isCanUse());
			// Cleared first so isServiceConnected returns false and reConnectService really binds
			// again rather than returning at once.
			iIVendingInterface = null;
			if(isCanUse())
			{
				reConnectService();
			}
		}
	}

    /**
	 * 设置提示语
     * @param PackId        通道号
     * @param nTipsType     需要显示的文本类型
     * @param nTipsText     提示语
     * @param MacAddress    地址
     */
	public void setTips(int PackId, int nTipsType, String nTipsText, String MacAddress)
	{
		// Local copy: if a disconnect sets the field to null between the check and the call, this
		// method still uses a non-null reference. Every request method below follows the same
		// pattern.
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "setTips()", "msg: " + nTipsText);
			vendingInterface.setTips(PackId, nTipsType, nTipsText, MacAddress);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
    /**
	 * 设置刷卡
     * @param PackId        通道号
     * @param strTradeNo    商户订单号/退款单号
     * @param strJsonData   具体信息见通讯文档
     */
	public void reqCardPay(int PackId, String strTradeNo, String strJsonData)
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "reqCardPay()", "slot: " + PackId 
			+ "   " + strTradeNo + "    json=" + strJsonData);
			vendingInterface.reqCardPay(PackId, strTradeNo, strJsonData);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * 设置二维码
	 * @param PackId 通道号
	 * @param nCompany 公司
	 * @param strQrCode 二维码字符
	 * @param strTradeNo 商户订单号/退款单号
	 */
	public void setQrCode(int PackId, int nCompany, String strQrCode, String strTradeNo) 
	{
		setQrCode(PackId, nCompany, strQrCode, strTradeNo, null);
	}
	
	/**
     * 设置二维码(新增参数用于拓展)
	 * @param PackId    通道号
	 * @param nCompany  公司
	 * @param strQrCode 二维码字符
	 * @param strTradeNo 单号
	 * @param strJsonData 具体信息见通讯文档
	 */
	public void setQrCode(int PackId, int nCompany, String strQrCode, String strTradeNo, String strJsonData) 
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{	
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "setQrCode()",
			"type: " + nCompany +" slotNo: " + PackId + " qrCode " + strQrCode + " errMsg " + strTradeNo
			+ " jsonData " + strJsonData);
			
			JsonObject mJsonObject = null;
			// Empty or null input starts from an empty object, so a plain call with no extra data
			// sends "{}".
			if(TextUtils.isEmpty(strJsonData))
			{
				mJsonObject = new JsonObject();
			}
			else
			{
				try
				{
					// A string that is not a JSON object, such as "abc" or "[1]", throws here. The
					// object then stays null, handLePay returns it unchanged and null is sent as
					// the JSON.
					mJsonObject = new JsonParser().parse(strJsonData).getAsJsonObject();
				}
				catch(Exception e)
				{
					TcnLog.getInstance().LoggerError("Conmboard", TAG, "setQrCode()", "Exception e: " + e);
				}
			}
			
			/** 标准接口 */
			if(nCompany > 30 && nCompany < 100)
			{
				mJsonObject = handLePay(nCompany, mJsonObject);
			}
			
			else if(nCompany == 1000)
			{
				mJsonObject = handLePay(nCompany, mJsonObject);
			}
			
			/** null则使用默认的字符 不为null则使用绑定的字符  扩展支付在此添加 */
			if(null == mJsonObject)
			{
				vendingInterface.setQrCode(PackId, nCompany, strQrCode, strTradeNo, null);
			}
			else
			{
				vendingInterface.setQrCode(PackId, nCompany, strQrCode, strTradeNo, mJsonObject.toString());
			}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * 返回支付结果
     * @param PackId    通道号
     * @param nPayCode  支付结果码
     * @param strMoney  支付金额
     * @param strNote   备注
     * @param strJson   具体信息见通讯文档
     */
	public void setPayResult(int PackId, int nPayCode, String strMoney, String strNote, String strJson) 
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			vendingInterface.setPayResult(PackId, nPayCode, strMoney, strNote, strJson, null);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * 返回退款结果
     * @param PackId 通道号
     * @param nPayCode 支付结果码
     * @param strMoney 退款金额
     * @param strNote 备注
     * @param strJson 具体信息见通讯文档
     */
	public void setRefundResult(int PackId, int nPayCode, String strMoney, String strNote, String strJson) 
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			vendingInterface.setRefundResult(PackId, nPayCode, strMoney, strJson, strNote, null);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * 清除故障标记
	 * @param nSlotNo 通道号 -1全部
	 */
	public void reqCleanDriveFaults(int nSlotNo) 
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			vendingInterface.reqCleanDriveFaults(nSlotNo, null);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 取消支付 */
	public void reqCancelPay() 
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			vendingInterface.reqCancelPay();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * 出货
	 * @param SlotNo 		货道编号
     * @param nShipType 	货道出货类型
	 * @param nOutGoodsNo 	商品编号
	 * @param nGoodsPrice 	商品定价
	 * @param strLogicNo 	逻辑单号
	 * @param strJsonData 	见通讯文档
	 */
	public void ship(int SlotNo, int nShipType, String nOutGoodsNo, String nGoodsPrice, String strLogicNo, String strJsonData) 
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "ship()", "slotNo: " 
			+ SlotNo + " shipMethod: "  + nOutGoodsNo + " amount: "  + nGoodsPrice + " tradeNo: "  + strLogicNo
			+ " jsonData: " + strJsonData);
			
			vendingInterface.ship(SlotNo, nShipType, nOutGoodsNo, nGoodsPrice, strLogicNo, strJsonData);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	public void shipTest(int startSlotNo, int endSlotNo, int nChgAisleMode, CopyOnWriteArrayList<Integer> slotNos)
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}

		try
		{
			JsonObject mJsonObject = new JsonObject();
			Gson mGson = new Gson();
			if(null != slotNos )
			{
				// Gson serialises the list to a JSON array string, which is then stored as a
				// string property. For example, [1,2] becomes {"slotNoList":"[1,2]"} with the
				// array quoted. A null list sends "{}".
				mJsonObject.addProperty("slotNoList", mGson.toJson(slotNos));
			}
			
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "shipTest()", "startSlotNo: " + startSlotNo +
			" endSlotNo: " + endSlotNo + " mJsonObject: " + mJsonObject);

			vendingInterface.shipTest(startSlotNo, endSlotNo, nChgAisleMode, mJsonObject.toString());
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	
	}
	
	public void reqSelectSlotNo(int slotNo, boolean queryUsable)
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			JsonObject mJsonObject = new JsonObject();
			/** 系统设置可用货道运行选择的商品，返回结果， */
			mJsonObject.addProperty("queryUsable", queryUsable);
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "reqSelectSlotNo()", "slotNo: " 
			+ slotNo + " jsonData: " + mJsonObject);

			vendingInterface.reqSelectSlotNo(slotNo, mJsonObject.toString());
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 设置本地数据到服务
	 * @param strJsonData 
	 */
	public void setConfigJsonData(String strJsonData)
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "setConfigJsonData()", "json: " + strJsonData);
			vendingInterface.setConfigJsonData(strJsonData);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
     * 请求上报数据
	 * @param nMachineIndex 机器序号
	 * @param nType 		上报类型
	 * @param strJsonData 	具体信息见通讯文档
	 */
	public void reqUploadInfo(int nMachineIndex, int nType, String strJsonData)
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			return;
		}
		
		try
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", TAG, "reqUpdate()", 
			"machineIndex: " + nMachineIndex 
			+ " type: "  + nType 
			+ " jsonData: " + strJsonData);

			vendingInterface.reqUploadInfo(nMachineIndex, nType, strJsonData);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 根据逻辑单号获取出货结果
	 * @param strLogicNo
	 */
	public int getShipStatus(String strLogicNo)
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			// -1 is returned both when not connected and when the remote call throws, so callers
			// cannot tell these cases apart.
			return -1;
		}
		
		int nStatus = -1;
		try
		{
			nStatus = vendingInterface.getShipStatus(strLogicNo);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		
		return nStatus;
	}
	
	/**
	 * 获取服务配置数据
	 * @return 配置json，未连接时为null
	 */
	public String getConfigJsonData()
	{
		IVendingInterface vendingInterface = iIVendingInterface;
		if(null == vendingInterface)
		{
			// As with getShipStatus, null covers both "not connected" and a failed remote call.
			return null;
		}
		
		String strJsonData = null;
		try
		{
			strJsonData = vendingInterface.getConfigJsonData();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		
		return strJsonData;
	}

	/** 
	 * 获取对象是否可用
	 * @return 是否可用
	 */
	public boolean isCanUse()
	{
		boolean bCanUse = false;
		// Before init there is no listener, so this reports false. A disconnect at that point
		// would then not trigger a rebind.
		if(null != m_TcnOnVendingArrivedListener)
		{
			bCanUse = m_TcnOnVendingArrivedListener.isCanUse();
		}
		
		return bCanUse;
	}
	
	/** 是否连接服务 */
	public boolean isServiceConnected()
	{	
		// True only between a connect that obtained the interface and the next disconnect, which
		// clears it.
		if(null == iIVendingInterface)
		{
			return false;
		}
		
		return true;
	}
	
	/** 重新连接服务 */
	public void reConnectService()
	{
		/** 判断有没有连接 */
		if(isServiceConnected())
		{
			// Skipping when connected avoids binding a second time while the current connection is
			// alive.
			return ;
		}
		
		/** 重新连接 */
		BinderPool.getInsance().connectBinderPoolService();
	}
	/** 拓展手机支付  begin*/
	private JsonObject handLePay(int nCompany, JsonObject mJsonObject)
	{
		// A null object, from a JSON parse failure in setQrCode, is returned as null with nothing
		// added.
		if (null != mJsonObject) 
		{
			// These locals hide the fields of the same name and hold the current shared settings,
			// not the values captured in init.
			String strYsServerPayType = TcnShareUseData.getInstance().getYsServerPayType();
			String strBasePayType = TcnShareUseData.getInstance().getBasePayType();

			// When the server pay type equals element 4 of YS_SERVER_PAY_TYPE, code 53 is flagged
			// "YsPay1" and every other code "YsPay". Otherwise "BasePay" is set unless the base
			// type equals element 0, in which case no flag is added.
			if(TcnConstant.YS_SERVER_PAY_TYPE[4].equals(strYsServerPayType))
			{
				if(nCompany == 52)
				{
					mJsonObject.addProperty("PayTypeFlag", "YsPay");
				}
				else if(nCompany == 53)
				{
					mJsonObject.addProperty("PayTypeFlag", "YsPay1");
				}
				else
				{
					mJsonObject.addProperty("PayTypeFlag", "YsPay");
				}
			}
			/** 自定义 */
			else
			{
				if(!TcnConstant.BASE_PAY_TYPE[0].equals(strBasePayType))
				{
					mJsonObject.addProperty("PayTypeFlag", "BasePay");
				}
			}
	
			/** 按支付类型查找支付LOGO */
			StringBuilder mPayLogoSbuilder = new StringBuilder();
			// For example, code 52 first tries <storage>/TcnFolder/PayLogo/PayLogo52.jpg, then
			// PayLogo52.png. If neither file exists, PayLogoUrl is set to an empty string.
			mPayLogoSbuilder.append(TcnUtility.getExternalStorageDirectory());
			mPayLogoSbuilder.append("/TcnFolder/PayLogo/PayLogo");
			mPayLogoSbuilder.append(nCompany);
			mPayLogoSbuilder.append(".jpg");
			if(TcnUtility.isFileExit(mPayLogoSbuilder.toString()))
			{
				mJsonObject.addProperty("PayLogoUrl", mPayLogoSbuilder.toString());
			}
			/** 尝试从png获取 */
			else
			{
				// Removes the last four characters, ".jpg", so the same base path can be tried
				// with ".png".
				mPayLogoSbuilder.delete(mPayLogoSbuilder.length() - 4, mPayLogoSbuilder.length());
				mPayLogoSbuilder.append(".png");
				if(TcnUtility.isFileExit(mPayLogoSbuilder.toString()))
				{
					mJsonObject.addProperty("PayLogoUrl", mPayLogoSbuilder.toString());
				}
				else
				{
					mJsonObject.addProperty("PayLogoUrl", "");
				}
			}

			/** 支付时扫码LOGO */
			StringBuilder mQrLogoSbuilder = new StringBuilder();
			// Same jpg-then-png lookup as the pay logo, but with the QrLogo prefix. For example,
			// code 50 gives QrLogo50.jpg or QrLogo50.png, else an empty string.
			mQrLogoSbuilder.append(TcnUtility.getExternalStorageDirectory());
			mQrLogoSbuilder.append("/TcnFolder/PayLogo/QrLogo");
			mQrLogoSbuilder.append(nCompany);
			mQrLogoSbuilder.append(".jpg");

			if(TcnUtility.isFileExit(mQrLogoSbuilder.toString()))
			{
				mJsonObject.addProperty("QrLogoUrl", mQrLogoSbuilder.toString());
			}
			else
			{
				/** 尝试从png获取 */
				mQrLogoSbuilder.delete(mQrLogoSbuilder.length() - 4, mQrLogoSbuilder.length());
				mQrLogoSbuilder.append(".png");
				if(TcnUtility.isFileExit(mQrLogoSbuilder.toString()))
				{
					mJsonObject.addProperty("QrLogoUrl", mQrLogoSbuilder.toString());
				}
				else
				{
					mJsonObject.addProperty("QrLogoUrl", "");
				}
			}

			// Stays null unless a case below matches. Because of the else-if order, code 50 or 53
			// takes its own fixed text even when the base type equals element 1.
			String strPayLogoTips = null;

			/** 农行扫码 */
			if(nCompany == 50)
			{
				strPayLogoTips = "\u519c\u884c\u638c\u94f6\n\u626b\u7801\u4eab\u4f18\u60e0";
			}
			/** 数字人民币 */
			else if(nCompany == 53)
			{
				strPayLogoTips = "\u6570\u5b57\u4eba\u6c11\u5e01\u652f\u4ed8";
			}
			/** 积分支付 */
			else if(TcnConstant.BASE_PAY_TYPE[1].equals(strBasePayType))
			{
				strPayLogoTips = "\u79ef\u5206\u652f\u4ed8";
			}

			/** 读取自定义提示语文件 */
			StringBuilder mTipsSbuilder = new StringBuilder();
			// Beside the logos; when the file exists, its content replaces any fixed tip.
			mTipsSbuilder.append(TcnUtility.getExternalStorageDirectory());
			mTipsSbuilder.append("/TcnFolder/PayLogo/PayLogoTips");
			mTipsSbuilder.append(nCompany);
			mTipsSbuilder.append(".json");
			if(TcnUtility.isFileExit(mTipsSbuilder.toString()))
			{
				// The file content is used as it is returned, so whatever readFile yields becomes
				// the tip.
				String strTips = TcnUtility.readFile(null, mTipsSbuilder.toString());
				strPayLogoTips = strTips;
			}

			// When no case matched and no file exists, the tip is null and Gson stores it as a
			// JSON null.
			mJsonObject.addProperty("PayLogoTips", strPayLogoTips);
		}
		// The same object passed in is returned after being changed in place, so the caller's
		// reference already holds the new properties.
		return mJsonObject;
	}
	/** 拓展手机支付  end*/
}
