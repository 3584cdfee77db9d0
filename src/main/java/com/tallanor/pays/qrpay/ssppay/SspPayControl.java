/*
 * Runs orders against one payment gateway: initPay loads the endpoint, channel code, API password,
 * mall code, store number and client IP from stored settings, and each request then sends an
 * envelope of channelCode, 3DES-encrypted data, timestamp and MD5 sign built with ApiUtil.
 * generateQRCodes makes an order number, posts a preorder and reports through the Handler (what 51
 * with the payment URL, what 52 with an error), then starts a SspPayQueryStateThread on
 * ExecutorManager, kept in queryThreadMap under that order number. closePayment and reqRefund act
 * on an order and clear mOrderNo, the current order they share with generateQRCodes. initPay must
 * run first, since it sets the handler, the map and the credentials.
 */
package com.tallanor.pays.qrpay.ssppay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.ipay88.IPay88mentInterFace;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SspPayControl  implements IPay88mentInterFace {
	private static  SspPayControl instance ;
	private Gson gson = new Gson();
	private OkHttpClient okHttpClient;
	private String mMerStoreNo = "";
	/**
	 * Order number of the latest preorder; closePayment acts on it, and it is reset to an empty
	 * string after a close or refund.
	 */
	private String mOrderNo = "";
	private String mChannelMallCode; //渠道商店号
	private String mChannelCode; //渠道号
	private String mApiPassword;//接口密码
	private String mUrl = "https://testwx.jifenfu.net";
	private String mIp = "";
	/**
	 * Order number to polling thread; null until initPay runs, and while null closePayment returns
	 * early.
	 */
	private HashMap<String, SspPayQueryStateThread> queryThreadMap ;
	private String TAG = "SspPayControl";
	private Handler  mHandler ;
	public static SspPayControl getInstance() {
		if(instance == null) {
			synchronized (SspPayControl.class) {
				instance = new SspPayControl();
			}
		}
		return instance;
	}
	private int mSlot = 0;

	@Override
	public void initPay(Handler handler, Context context) {
		okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(1000, TimeUnit.MILLISECONDS)
				.readTimeout(1000, TimeUnit.MILLISECONDS)
				.build();
		mHandler = handler;
		queryThreadMap = new HashMap<>();
		// The two arrays are read by index in parallel: 0 URL, 1 channel code, 2 API password, 3
		// mall code, 4 store number, 5 client IP.
		String [] key = TcnSavaData.SSPPAYKEY;
		String [] value = TcnSavaData.SSPPAYValue;
		mUrl =  TcnShareUseData.getInstance().getOtherData(key[0], value[0]);
		mChannelCode = TcnShareUseData.getInstance().getOtherData(key[1], value[1]);
		mApiPassword = TcnShareUseData.getInstance().getOtherData(key[2], value[2]);
		mChannelMallCode = TcnShareUseData.getInstance().getOtherData(key[3], value[3]);
		mMerStoreNo = TcnShareUseData.getInstance().getOtherData(key[4], value[4]);
		mIp = TcnShareUseData.getInstance().getOtherData(key[5], value[5]);
	}

	/**获取订单*/
	public String getOreder(int slotNo) {
		// Pads the slot to three digits: 7 becomes 007, 45 becomes 045, and 123 or more is used as
		// is.
		String slotNoStr = "" + slotNo;
		if (slotNo < 10) {
			slotNoStr="00" + slotNo;
		} else if (slotNo < 100) {
			slotNoStr = "0" + slotNo;
		}
		// Order number is the machine ID, then the padded slot, then local time as yyMMddHHmmss,
		// so two orders for the same slot within one second get the same number.
		String orderTmp = TcnShareUseData.getInstance().getMachineID()+slotNoStr+new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
		return orderTmp;
	}

	public void generateQRCodes(final String price, final int slotNo, String  id, String  name) {
		mOrderNo = getOreder(slotNo);
		// Kept in a final local so the callbacks and the polling thread keep this order even if
		// mOrderNo changes before the response arrives.
		final String orderNo = mOrderNo;
		// Converts the price to hundredths; intValue drops any remaining fraction, e.g. 1.5 gives
		// 150 and 1.005 gives 100. A non-numeric price throws NumberFormatException here, before
		// any request is sent.
		BigDecimal priceBigDecimal  = new BigDecimal(price);
		priceBigDecimal = priceBigDecimal.multiply(new BigDecimal(100));
		Long timstamp = System.currentTimeMillis();

		JsonObject bodyjo = new JsonObject();
		bodyjo.addProperty("amount",priceBigDecimal.intValue());
		bodyjo.addProperty("channelMallCode",mChannelMallCode);
		bodyjo.addProperty("clientIp",mIp);
		JsonArray jsonElements = new JsonArray();
		JsonObject jsonObject1 =   new JsonObject();
		jsonObject1.addProperty("goodsId",id);
		jsonObject1.addProperty("goodsName",name);
		jsonObject1.addProperty("pirce",priceBigDecimal.intValue());
		jsonObject1.addProperty("num",1);
		jsonElements.add(jsonObject1);
		bodyjo.add("goodsDetails", jsonElements);
		bodyjo.addProperty("merOrderNo",mOrderNo);
		bodyjo.addProperty("merStoreNo",mMerStoreNo);
		logx(TAG, "业务参数 : " + bodyjo.toString() );
		// The API password is the 3DES key, and the sign covers the encrypted text, not the plain
		// JSON.
		String data = ApiUtil.encryptBy3DES(bodyjo.toString(), mApiPassword);
		logx(TAG, "业务参数加密后 : " + data );
		String sign = ApiUtil.generateSign(mChannelCode, timstamp, data, mApiPassword);
		logx(TAG, "MD5加密22 : " + sign);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("channelCode", mChannelCode  );
		jsonObject.addProperty("data",data);
		jsonObject.addProperty("timestamp",timstamp);
		jsonObject.addProperty("sign",sign);
		logx(TAG, "generateQRCodes  参数 : " + jsonObject.toString()  );
		HttpHeaders headers = new HttpHeaders ();
		headers.put("Content-Type","application/json");
		// The response is handled asynchronously in the callbacks below; this method returns
		// before the payment URL is known.
		OkGo.<String>post( mUrl + "/ssporder-service/third/merchant/order/preorder")
				.headers(headers)
				.upJson(jsonObject.toString())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						String body = response.body();
						TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "generateQRCode body = " + body);
						JsonObject jo = new JsonParser().parse(body).getAsJsonObject();
						String code = null;
						try {
							// A missing success, code or data.paymentUrl field throws inside this
							// try and is reported as what 52 with the exception message.
							boolean success = jo.get("success").getAsBoolean();
							if (success ){
								code = jo.get("code").getAsString();
								String paymentUrl = jo.getAsJsonObject("data").get("paymentUrl").getAsString();
								TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "code = " + code + "  paymentUrl : " + paymentUrl );
								// Hands the payment URL to the handler with arg1 the slot and arg2
								// 514, the arg2 used on every message in this method.
								Message message = mHandler.obtainMessage();
								message.what = 51;
								message.obj = paymentUrl;
								message.arg1 = slotNo;
								message.arg2 = 514;
								mHandler.sendMessage(message);
								// Polling starts only after a successful preorder and is
								// registered under the captured order number, where closePayment
								// looks it up.
								SspPayQueryStateThread sspPayQueryStateThread = new SspPayQueryStateThread(orderNo, mHandler, mApiPassword ,
										mChannelCode, mUrl, slotNo, price);
								queryThreadMap.put(orderNo, sspPayQueryStateThread);
								ExecutorManager.getInstance().execute(sspPayQueryStateThread);
							}
							else {
								Log.e("TcnPay",  jo.get("error").getAsString());
								Message message = mHandler.obtainMessage();
								message.what = 52;
								message.obj = jo.get("error").getAsString();
								message.arg2 = 514;
								message.arg1 = slotNo;
								mHandler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message message = mHandler.obtainMessage();
							message.what = 52;
							message.obj = e.getMessage();
							message.arg2 = 514;
							message.arg1 = slotNo;
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						Message message = mHandler.obtainMessage();
						message.what = 52;
						message.obj = response.body();
						message.arg1 = slotNo;
						message.arg2 = 514;
						mHandler.sendMessage(message);
					}
				});
	}

	@Override
	public void reqRefund(String refundPrice, String orderNo) {
		// The refund carries only merOrderNo inside the same signed envelope as the preorder.
		JsonObject jsonObject =  new JsonObject();
		jsonObject.addProperty("merOrderNo",orderNo);
		String data = ApiUtil.encryptBy3DES(jsonObject.toString(), mApiPassword);
		Long timstamp = System.currentTimeMillis();
		String sign = ApiUtil.generateSign(mChannelCode, timstamp, data, mApiPassword);
		JsonObject object = new JsonObject();
		object.addProperty("channelCode", mChannelCode  );
		object.addProperty("data",data );
		object.addProperty("timestamp",timstamp );
		object.addProperty("sign",sign);
		HttpHeaders headers = new HttpHeaders ();
		headers.put("Content-Type","application/json");
		// The catch only sees exceptions thrown while issuing the request; the outcome arrives in
		// the callbacks, which only log it.
		try {
			OkGo.<String>post( mUrl + "/ssporder-service/third/merchant/order/refund")
					.headers(headers)
					.upJson(  object.toString())
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();
							TcnLog.getInstance().LoggerInfo(TAG,  "reqRefund", "退款结果" , "body : " + body);
						}
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							TcnLog.getInstance().LoggerInfo(TAG,  "reqRefund", "退款失败结果" , "body : " + response.body());
						}
					});
		} catch (Exception e) {
			TcnLog.getInstance().LoggerInfo(TAG,  "reqRefund", "退款失败结果" , "body : " + e.getMessage() );
		}
		// Cleared at once, before the refund result is known, so a later closePayment finds no
		// current order and returns early.
		mOrderNo = "";
	}

	@Override
	public void getPaymentStatus(String whenCode, int nextStatus, String amount, String payMethod) {

	}

	/**
	 * Does nothing here; generateQRCodes, which also takes the goods id and name, is the method
	 * that posts the preorder.
	 */
	@Override
	public void generateQRCode(String price, int slotNo) {

	}

	public void closePayment() {
		logx(TAG, "closePayment   whenCode : " + mOrderNo);
		// Nothing to close when initPay has not run or no order is pending, e.g. after reqRefund
		// cleared mOrderNo.
		if (queryThreadMap == null || TextUtils.isEmpty(mOrderNo)) {
			TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + mOrderNo);
			return;
		}
		JsonObject jsonObject =  new JsonObject();
		jsonObject.addProperty("merOrderNo",mOrderNo);
		String data = ApiUtil.encryptBy3DES(jsonObject.toString(), mApiPassword);
		Long timstamp = System.currentTimeMillis();
		String sign = ApiUtil.generateSign(mChannelCode, timstamp, data, mApiPassword);
		JsonObject object = new JsonObject();
		object.addProperty("channelCode", mChannelCode  );
		object.addProperty("data",data );
		object.addProperty("timestamp",timstamp );
		object.addProperty("sign",sign);
		HttpHeaders headers = new HttpHeaders ();
		headers.put("Content-Type","application/json");
		// The close result is only logged, and the local cleanup below runs without waiting for
		// it.
		try {
			OkGo.<String>post( mUrl + "/ssporder-service/third/merchant/order/close")
					.headers(headers)
					.upJson(  object.toString())
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();
							TcnLog.getInstance().LoggerInfo(TAG,  "closePayment", "取消支付" , "body : " + body);
						}
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							TcnLog.getInstance().LoggerInfo(TAG,  "closePayment", "取消支付失败" , "body : " + response.body());
						}
					});
		} catch (Exception e) {
			TcnLog.getInstance().LoggerInfo(TAG,  "closePayment", "取消支付失败" , "body : " + e.getMessage() );
		}
		// The polling thread for this order gets a query count of 100 and is dropped from the map,
		// so it is no longer tracked here.
		SspPayQueryStateThread  sspPayQueryStateThread = queryThreadMap.get(mOrderNo);
		if(sspPayQueryStateThread != null) {
			sspPayQueryStateThread.setQueryCount(100);
			queryThreadMap.remove(mOrderNo);
			TcnLog.getInstance().LoggerInfo(TAG, "closePayment", "getQrcode", "whenCode = " + mOrderNo );
		}
		mOrderNo = "";
	}


	/**
	 * Logs at debug level with TAG first and title third; every caller here passes TAG as the
	 * title as well.
	 */
	void logx(String title, String msg) {
		TcnLog.getInstance().LoggerDebug(TAG, "", title,msg);
	}
}
