/*
 * Polls the SSP order service's order-detail endpoint for one merchant order. merOrderNo is
 * encrypted with 3DES under the API password and sent with channelCode, a millisecond timestamp
 * and a signature. The thread itself makes only the first request; each retry runs on a new thread
 * that sleeps 3 s and then calls queryPayStateMethod again, and all of them share queryCount.
 * orderStatus 1 sends message 56 with the slot, amount and tradeNo. orderStatus 2 sends message 52
 * with arg2 514. Either one ends polling; any other answer retries until the count passes
 * queryCountMax.
 */
package com.tallanor.pays.qrpay.ssppay;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_base.TcnLog;

public class SspPayQueryStateThread extends Thread{
	private  String TAG = "SppPayQueryStateThread";
	
	private boolean isShip = false;
	private Handler m_sendHandler = null;
	private String mOrderNo = "";
	private String mApiPassword = "";
	private String mChannelCode = "";
	private String mUrl = "";
	private String mMerchantCode;
	private int  mSlot = -1;
	private String mAmount = "";
	/**
	 * Requests run while queryCount is 0 through 30, so there are at most 31, about 90 s of retry
	 * sleeps.
	 */
	private static final int queryCountMax = 30;
	/**
	 * volatile because successive calls run on different retry threads, and setQueryCount may come
	 * from yet another thread.
	 */
	private volatile int queryCount = 0;
	public SspPayQueryStateThread(String orderNo,Handler sendHandler ,
			String apiPassword,String channelCode, String url,int slot,
			String amount){
		mOrderNo = orderNo;
		m_sendHandler = sendHandler;
		mApiPassword = apiPassword;
		mChannelCode = channelCode;
		mUrl = url;
		mSlot = slot;
		mAmount = amount;
		logx("查询参数 ： ","mOrderNo : " + mOrderNo   +"  mslot : " + mSlot );
	}

	@Override
	public void run() {
		super.run();
		queryPayStateMethod();
	}
	/**
	 * A value above 30 stops the next pending request; 0 grants a fresh set of 31 tries.
	 */
	public void  setQueryCount( int count   ) {
		queryCount = count;
	}
	private void  queryPayStateMethod(){
		// Checked on every call, including each retry, before anything is sent.
		if( queryCount > queryCountMax) {
			return;
		}
		queryCount += 1;
		JsonObject jsonObject =  new JsonObject();
		jsonObject.addProperty("merOrderNo",mOrderNo);
		// Only the order number is encrypted; channelCode and the timestamp travel in clear.
		String data = ApiUtil.encryptBy3DES(jsonObject.toString(), mApiPassword);
		Long timstamp = System.currentTimeMillis();
		// The signature covers channelCode, the timestamp, the encrypted data and the password.
		// Each retry builds a new timestamp, so each request carries a new signature.
		String sign = ApiUtil.generateSign(mChannelCode, timstamp, data, mApiPassword);
		JsonObject object = new JsonObject();
		object.addProperty("channelCode", mChannelCode  );
		object.addProperty("data",data );
		object.addProperty("timestamp",timstamp );
		object.addProperty("sign",sign);
		HttpHeaders headers = new HttpHeaders ();
		headers.put("Content-Type","application/json");
		try {
			// execute with a callback is asynchronous: this method returns at once, and the
			// outcome arrives in onSuccess or onError.
			OkGo.<String>post( mUrl + "/ssporder-service/third/merchant/order/detail")
					.headers(headers)
					.upJson(  object.toString())
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();
							TcnLog.getInstance().LoggerInfo(TAG,  "queryPayStateMethod", "查询返回" , "body : " + body);
							JsonObject jo = new JsonParser().parse(body).getAsJsonObject();
							String code = null;
							try {
								boolean success = jo.get("success").getAsBoolean();
								if (success ){
									code = jo.get("code").getAsString();
									// A code other than "0", even with success true, is not final
									// and goes to a retry.
									if (code.equals("0")) {
										int  orderStatus = jo.getAsJsonObject("data").get("orderStatus").getAsInt();
										// Only 1 and 2 are final; any other status is retried
										// after 3 s.
										if(orderStatus == 1) {
											JsonObject jsonObject =  new JsonObject();
											jsonObject.addProperty("shipMethod","255");
											jsonObject.addProperty("amount", mAmount);
											jsonObject.addProperty("tradeNo",mOrderNo);
											Message message = m_sendHandler.obtainMessage();
											message.what = 56;
											message.arg1 = mSlot ;
											message.obj = jsonObject;
											m_sendHandler.sendMessage(message);
											// 100 is above queryCountMax, so any retry still
											// pending returns at once without sending a request.
											queryCount = 100;
										}else  if(orderStatus == 2){
											Message message = m_sendHandler.obtainMessage();
											message.what = 52;
											message.obj = "订单已作废";
											// arg2 514 marks the failure message with this
											// provider's code.
											message.arg2 = 514;
											m_sendHandler.sendMessage(message);
											queryCount = 100;
										}else {
											// Sleeping on a fresh thread keeps the callback from
											// blocking for 3 s.
											new Thread(() -> {
												try {
													Thread.sleep(3000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												queryPayStateMethod();
											}).start();
										}
									}
									else {
										new Thread(() -> {
											try {
												Thread.sleep(3000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											queryPayStateMethod();
										}).start();
									}
								}
								else {
									// success false, or a reply without it, is retried the same
									// way.
									new Thread(() -> {
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										queryPayStateMethod();
									}).start();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							// A failed request retries after 3 s and counts against the same
							// limit.
							new Thread(() -> {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								queryPayStateMethod();
							}).start();
						}
					});
		} catch (Exception e) {
			// Reached only if building or enqueuing the request throws; this sends the same 52/514
			// failure message with the exception text and stops polling.
			Message message = m_sendHandler.obtainMessage();
			message.what = 52;
			message.obj = "query error = " + e.getMessage();
			message.arg2 = 514;
			m_sendHandler.sendMessage(message);
			TcnLog.getInstance().LoggerInfo("IPayQueryStateThread", "queryPayStateMethod", "查询返回失败", "exception e = " + e.getMessage());
			queryCount = 100;
		}
	}
	void logx(String title, String msg) {
		TcnLog.getInstance().LoggerDebug(TAG, "", title,msg);
	}
}
