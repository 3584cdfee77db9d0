/*
 * Drives QR-code payments against a remote HTTP service. generateQRCode signs an order and posts
 * it to /creat; on a signed reply with a QR URL it reports success and starts a QueryPayRunnable
 * thread that polls /query. A paid poll result stores the order in paramsPay and sends a ship
 * message; reqRefund later finds orders there by order number and posts to /refund. closePayment
 * sets bNeedClose, which shortens running polls, and posts /close for unpaid orders of pay type 52
 * or 53. Those orders are recorded in m_currentTradeNoMapClosed, so a late paid result is refunded
 * instead of shipped. Every body starts from getCommonJson and is signed over all its fields
 * before "sign" is added, and every reply's signature is checked before its fields are read.
 */
package com.tallanor.pays.qrpay.server;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.paybase.IReqAndRsp;
import com.tallanor.cpt_base.utils.GenerateSignatureUtil;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePayControl;
import com.tallanor.pays.qrpay.OrderInfoPay;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YsPayServer extends BasePayControl {
	private static final String TAG = YsPayServer.class.getName();
	
	public static final int STATUS_UNPAID = 1;// 未支付 
	public static final int STATUS_PAID = 2;// 已付款
	public static final int STATUS_FAILD = 3;// 订单交易失败
	/**
	 * Payment window in seconds. generateQRCode replaces it only with values from 1 to 120, and
	 * each new QueryPayRunnable takes iPayTime/5 as its number of queries, so the default 90 gives
	 * 18.
	 */
	private int iPayTime = 90;
	
	/**
	 * Monitor held by queryPayStatus only while it builds and enqueues a query. It is released
	 * before the reply arrives, so replies are handled outside it on OkHttp threads.
	 */
	private Integer iQueryLock = new Integer(20);
	
	private static final int CMD_QUERY_RESULT = 1;
	/**
	 * Set by closePayment and cleared by the next successful QR code; while it is set, a running
	 * poll cuts more than 4 remaining queries down to 4.
	 */
	private boolean bNeedClose = false;
	/**
	 * True from just before a query is enqueued until either of its callbacks runs.
	 */
	private boolean bIsRequesting = false;
	
	/**
	 * When true, generateQRCode stores the order under a time-stamped key and starts no poll, and
	 * QueryPayRunnable skips its first 8-second wait; queryOrderTest and reqRefundTest then drive
	 * queries and refunds by hand.
	 */
	private boolean bIsTest = false;
	/**
	 * Pay type, as a string, mapped to the order number of the latest QR code of that type; a poll
	 * whose order no longer matches here is cut to 4 remaining queries.
	 */
	private ConcurrentHashMap m_currentTradeNoMap = new ConcurrentHashMap();
	/**
	 * Pay type mapped to the OrderInfoPay of the latest QR code, read by closePayment and the test
	 * methods. A new code of the same type replaces the entry; in test mode the key also carries
	 * the current millisecond time, so entries pile up.
	 */
	private ConcurrentHashMap m_currentTradeNoMapOrderInfo = new ConcurrentHashMap();
	/**
	 * Orders sent to /close, by order number; queryPayStatus removes an entry when the order ends
	 * as failed or the reply's ReturnCode is not 00.
	 */
	private ConcurrentHashMap m_currentTradeNoMapClosed = new ConcurrentHashMap();
	/**
	 * Last yyMMddHHmmss stamp used by getTradeNo, compared with the next stamp so two orders in
	 * one second are told apart.
	 */
	private String m_currentTradeNoTime = null;;
	/**
	 * Paid orders by order number, filled by queryPayStatus and read by reqRefund and
	 * closePayment; generateQRCode empties it once it holds more than 30 entries.
	 */
	Map<String, OrderInfoPay> paramsPay = new ConcurrentHashMap<String, OrderInfoPay>(5);
	

	/**
	 * Key given to GenerateSignatureUtil both to sign each outgoing body and to check the
	 * signature of each reply.
	 */
	private static final String APP_SECRET="YOUR_APP_SECRET";
	private static final String APP_ID = "YOUR_APP_ID";
	
	/**
	 * Optional listener for every raw request and reply; the first argument is 1 for /creat, 2 for
	 * /query, 3 for /close and 4 for /refund.
	 */
	private IReqAndRsp mIReqAndRsp = null;
	
    @Override
    public void initPay(Handler mHandler, Context mContext, String payName) {
		super.initPay(mHandler, mContext, payName);

    }
    
    /**
     * 生成二维码
     */
    @Override
    public void generateQRCode(String amount, int slotNo, String goodsCode, int type, int iPayTime, String productName, String remark) {
        super.generateQRCode(amount, slotNo, goodsCode, type, iPayTime, productName, remark);
        // Clearing drops every stored paid order, including one still waiting for reqRefund to
        // find it.
        if (paramsPay.size()>30){
        	paramsPay.clear();
        }
        
        // An out-of-range time, such as 0 or 300, leaves the previous iPayTime in place, so the
        // number of queries for this order is unchanged.
        if (iPayTime > 0 && iPayTime <= 120) {
        	this.iPayTime = iPayTime ;
        }
        
        MediaType mediaTypeJson = MediaType.parse("application/json");
        JsonObject jsonObject = getCommonJson();
        jsonObject.addProperty("productId", goodsCode);
        jsonObject.addProperty("productName", productName);
        
        // Converts the amount to minor units: "1.50" times 100 gives 150.00, sent as "150";
        // intValue drops any further fraction, so "1.505" becomes 150. The same value is kept in
        // the order record on success.
        BigDecimal priceMul = new BigDecimal(amount).multiply(new BigDecimal(String.valueOf(100)));
        
        jsonObject.addProperty("orderAmount", String.valueOf(priceMul.intValue()));
        jsonObject.addProperty("orderNo", getTradeNo(String.valueOf(slotNo)));
        jsonObject.addProperty("payType", String.valueOf(type));
        jsonObject.addProperty("orderDesc", "Vending");
        
        
        // The signature covers every field added so far; "sign" is added only afterwards, so it is
        // not part of its own input.
        Map<String, Object> beanMap = new Gson().fromJson(jsonObject, Map.class);
        String signature = GenerateSignatureUtil.generateSignature(beanMap, APP_SECRET);
        
        jsonObject.addProperty("sign", signature);
        
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "jsonObject= " + jsonObject + "getYsServerBaseUrl " + TcnShareUseData.getInstance().getYsServerBaseUrl());
        
        if (mIReqAndRsp != null) {
        	mIReqAndRsp.onSend(1, jsonObject.toString());
        }
        
        // Posts asynchronously; the callbacks below run on an OkHttp thread, not on the caller's
        // thread.
        Request request = getRequest(RequestBody.create(mediaTypeJson, jsonObject.toString()), "/creat");
        httpBudilder().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "onFailure IOException e= " + e);
				// A transport failure reports a QR failure carrying the exception text and starts
				// no poll.
				sendQRGenerateFail(e.toString(), type, slotNo);
				
		        if (mIReqAndRsp != null) {
		        	mIReqAndRsp.onReceive(1, e.toString());
		        }
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				
				JsonObject json = null;
				String body;
				// Reading the body can fail on its own; that case is reported like a transport
				// failure and ends the callback.
				try {
					body = response.body().string();
				} catch (IOException e) {
					TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "onResponse IOException e= " + e);
					sendQRGenerateFail(e.toString(), type, slotNo);
					if (mIReqAndRsp != null) {
						mIReqAndRsp.onReceive(1, e.toString());
					}
					return;
				}
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "onResponse result= " +  body);
				
				try {
					// The raw reply reaches the listener before its signature is checked, so the
					// listener also sees replies that are then rejected.
					if (mIReqAndRsp != null) {
						mIReqAndRsp.onReceive(1, body);
					}
					
					json = new JsonParser().parse(body).getAsJsonObject();
					Map<String, Object> beanMap = new Gson().fromJson(json, Map.class);
					// A reply whose signature does not match fails the QR request, as does a body
					// that is not a JSON object.
					boolean result = GenerateSignatureUtil.isSignatureValid(beanMap, APP_SECRET);
					if (!result) {
				        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "onResponse isSignatureValid false");
				        sendQRGenerateFail("sign fail", type, slotNo);
				        return;
					}
				} catch (Exception e) {
					TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "onResponse Exception e= " + e);
					sendQRGenerateFail(e.toString(), type, slotNo);
					return;
				}
					
				if (!json.has("code")){
					sendQRGenerateFail("no code message", type, slotNo);
					return;
				}
				
				int code = json.get("code").getAsInt();
				// Success needs code 200, ReturnCode 00 and a non-empty QRUrl; another code
				// reports the reply's message, and another ReturnCode reports SubErrorMessage.
				if (code == 200) {
					JsonObject data = json.getAsJsonObject("data");
					String returnCode = data.get("ReturnCode").getAsString();
					if ("00".equals(returnCode)) {
						String PayType = data.get("PayType").getAsString();
						String OrderNo = data.get("OrderNo").getAsString();
						String QRUrl = data.get("QRUrl").getAsString();
						if (!TextUtils.isEmpty(QRUrl)) {
							// The QR URL is reported before the order is recorded, so the caller
							// already has the code when the poll thread starts.
							sendQRGenerateSuccess(QRUrl, type, slotNo);
							
							// The record keeps the pay type and order number from the reply, not
							// the ones sent, and the amount in minor units.
							OrderInfoPay orderInfoPay = new OrderInfoPay(Integer.parseInt(PayType), slotNo, priceMul.intValue(),
									TcnShareUseData.getInstance().getMachineID(), OrderNo);
							orderInfoPay.setProductId(goodsCode);
							// Clears any earlier close, so polls keep their full count unless
							// closePayment is called again.
							bNeedClose = false;
							// Replacing the latest order number for this pay type makes an older
							// poll of the same type cut itself to 4 remaining queries.
							m_currentTradeNoMap.put(PayType, OrderNo);
							if (bIsTest) {
								m_currentTradeNoMapOrderInfo.put(PayType+String.valueOf(System.currentTimeMillis()), orderInfoPay);
								return;
							}
							
							m_currentTradeNoMapOrderInfo.put(PayType, orderInfoPay);
							// Each successful code gets its own poll thread; threads for older
							// orders run on until their count runs out.
							QueryPayRunnable rnb = new QueryPayRunnable(orderInfoPay);
							new Thread(rnb).start();
						} else {
							sendQRGenerateFail("no QRUrl message", type, slotNo);
							return;
						}
					} else {
						String message = data.get("SubErrorMessage").getAsString();
						sendQRGenerateFail(message, type, slotNo);
					}
				} else {
					String message = json.get("message").getAsString();
					sendQRGenerateFail(message, type, slotNo);
				}
			}
		});
    }
    
    /***
     * 申请退款
     */
    @Override
    public void reqRefund(String remark, final String tradNo) {
    	super.reqRefund(remark, tradNo);
        
		// Only orders that polling found paid are in paramsPay, so an unknown order number ends
		// here and sends nothing.
		if (paramsPay.isEmpty()) {
			TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "paramsPay.isEmpty()");
			return;
		}
		OrderInfoPay orderInfoPay = paramsPay.get(tradNo);
		if (orderInfoPay == null) {
			return;
		}
        //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
		MediaType mediaTypeJson = MediaType.parse("application/json");
		JsonObject jsonObject = getCommonJson();
		// The refund amount is the stored minor-unit amount, the whole order total.
		jsonObject.addProperty("orderAmount", String.valueOf(orderInfoPay.getOrderAmount()));
		jsonObject.addProperty("orderNo", orderInfoPay.getOrderNo());
		jsonObject.addProperty("payType", String.valueOf(orderInfoPay.getPayType()));
		jsonObject.addProperty("machineId", TcnShareUseData.getInstance().getMachineID());
		
        Map<String, Object> beanMap = new Gson().fromJson(jsonObject, Map.class);
        String signature = GenerateSignatureUtil.generateSignature(beanMap, APP_SECRET);
		jsonObject.addProperty("sign", signature);
		
		TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "jsonObject= " + jsonObject);

        if (mIReqAndRsp != null) {
        	mIReqAndRsp.onSend(4, jsonObject.toString());
        }
        
        Request request = getRequest(RequestBody.create(mediaTypeJson, jsonObject.toString()), "/refund");
        httpBudilder().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefund", "onFailure IOException e= " + e);
		        if (mIReqAndRsp != null) {
		        	mIReqAndRsp.onReceive(4, e.toString());
		        }
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				
				String body = response.body().string();
				if (mIReqAndRsp != null) {
					mIReqAndRsp.onReceive(4, body);
				}
				
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "onResponse result= " +  body);
				
				// The entry is removed on any reply, before parsing, so a malformed or unsigned
				// reply still ends it; a transport failure keeps it for another try.
				paramsPay.remove(tradNo);
				
				JsonObject json;
				Map<String, Object> beanMap;
				try {
					json = new JsonParser().parse(body).getAsJsonObject();
					beanMap = new Gson().fromJson(json, Map.class);
				} catch (Exception e) {
					TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefund", "onResponse Exception e= " + e);
					return;
				}
				boolean result = GenerateSignatureUtil.isSignatureValid(beanMap, APP_SECRET);
				if (!result) {
			        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "onResponse isSignatureValid false");
			        return;
				}
				if (!json.has("code")){
					return;
				}
				json.get("code").getAsInt();
			}
		});
    }
    
    @Override
    public void closePayment() {
    	super.closePayment();
    	
    	// Set before the empty check, so running polls shorten even when no order is listed.
    	bNeedClose = true;
		
		if (m_currentTradeNoMapOrderInfo.isEmpty()) {
			TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "m_currentTradeNoMapOrderInfo.isEmpty()");
			return;
		}
		
		// Keys are pay types, so outside test mode at most one order per pay type is closed.
		Set<String>  set =  m_currentTradeNoMapOrderInfo.keySet();
		for (String s : set) {
			OrderInfoPay order = (OrderInfoPay) m_currentTradeNoMapOrderInfo.get(s);
			if (order == null) {
				continue;
			}
			
			// Orders of other pay types get no /close request; their polls only shorten through
			// bNeedClose.
			if (order.getPayType() == 52 || order.getPayType() == 53) {
				// An order already found paid sits in paramsPay and is not closed.
				if (paramsPay.containsKey(order.getOrderNo())) {
					TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "containsKey getOrderNo " + order.getOrderNo());
					continue;
				}
		        //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
				MediaType mediaTypeJson = MediaType.parse("application/json");
				JsonObject jsonObject = getCommonJson();
				jsonObject.addProperty("orderNo", order.getOrderNo());
				jsonObject.addProperty("payType", String.valueOf(order.getPayType()));
				jsonObject.addProperty("machineId", TcnShareUseData.getInstance().getMachineID());
				
		        Map<String, Object> beanMap = new Gson().fromJson(jsonObject, Map.class);
		        String signature = GenerateSignatureUtil.generateSignature(beanMap, APP_SECRET);
		        jsonObject.addProperty("sign", signature);
				
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "jsonObject= " + jsonObject);

		        RequestBody body = RequestBody.create(mediaTypeJson, jsonObject.toString());
		        
		        if (mIReqAndRsp != null) {
		        	mIReqAndRsp.onSend(3, jsonObject.toString());
		        }
		        
		        // The order is marked closed before the request is sent. From now on, a paid
		        // result from polling is refunded, not shipped, whatever /close answers.
		        m_currentTradeNoMapClosed.put(order.getOrderNo(), order);
				
				// The reply is logged and its signature checked, but it changes no map and reports
				// nothing to the caller.
				Request request = getRequest(body, "/close");
		        httpBudilder().newCall(request).enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						TcnLog.getInstance().LoggerError("TcnPay", TAG, "closePayment", "onFailure IOException e= " + e);
				        if (mIReqAndRsp != null) {
				        	mIReqAndRsp.onReceive(3, e.toString());
				        }
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						
						String body = response.body().string();
						TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "onResponse result= " +  body);
						if (mIReqAndRsp != null) {
							mIReqAndRsp.onReceive(3, body);
						}
						
						JsonObject json;
						Map<String, Object> beanMap;
						try {
							json = new JsonParser().parse(body).getAsJsonObject();
							beanMap = new Gson().fromJson(json, Map.class);
						} catch (Exception e) {
							TcnLog.getInstance().LoggerError("TcnPay", TAG, "closePayment", "onResponse Exception e= " + e);
							return;
						}
						boolean result = GenerateSignatureUtil.isSignatureValid(beanMap, APP_SECRET);
						if (!result) {
					        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "onResponse isSignatureValid false");
					        return;
						}
						if (!json.has("code")){
							return;
						}
						int code = json.get("code").getAsInt();
						if (code == 200) {
							JsonObject data = json.getAsJsonObject("data");
						} else {
							String message = json.get("message").getAsString();
						}
					}
				});

		        
			}
		}
    }
    
    /**
     * The base URL is read on every call and the service path appended, so a changed base URL
     * applies to the next request.
     */
    private Request getRequest(RequestBody requestBody, String servicePart) {
        // 创建一个请求
    	String url =TcnShareUseData.getInstance().getYsServerBaseUrl() + servicePart;
        Request request = new Request.Builder()
                .url(url)
                .method("POST", requestBody)
                .addHeader("Content-Type", "application/json")
                .build();
        return request;
    }
    
    /**
     * A new client is built per request with a 6-second connect timeout; read and write timeouts
     * stay at OkHttp's defaults.
     */
    private OkHttpClient httpBudilder() {

		OkHttpClient.Builder b = new OkHttpClient.Builder();
		b.connectTimeout(6, TimeUnit.SECONDS);
		
		return b.build();
	}
    

    /***
     * 查询支付状态
     */
    private class QueryPayRunnable implements Runnable {
    	
    	/**
    	 * Order this thread polls; each round passes it to queryPayStatus.
    	 */
    	OrderInfoPay orderInfoPay = null;
    	
    	/**
    	 * Remaining queries, starting at iPayTime/5. Reply callbacks set it to -1 on a final
    	 * result so the loop ends.
    	 */
    	private int iCount = 0 ;
    
        public QueryPayRunnable(OrderInfoPay orderInfoPay) {
        	this.orderInfoPay = orderInfoPay;
        	iCount = iPayTime/5;
        }
        
        /**
         * queryOrderTest sets 1, so the thread sends a single query.
         */
        public void setCount(int count) {
        	iCount = count;
        }
    	
        @Override
        public void run() {
        	// The first query waits 8 seconds after the code is shown, except in test mode.
        	if (!bIsTest) {
        		try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        	
        	// With 18 queries, the waits after counts 18 to 5 are 5 seconds and the last three are
        	// 8 seconds, so ignoring request time the last query goes out about 8 + 14*5 + 3*8 =
        	// 102 seconds after the thread starts.
        	while (iCount > 0) {
        		// A query still in flight only adds one second before the next one; the loop does
        		// not wait for its reply.
        		if (bIsRequesting) {
        			try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
        		try {
            		// An exception while building or sending is logged and the round still counts.
            		queryPayStatus(orderInfoPay, iCount);
				} catch (Exception e) {
			        TcnLog.getInstance().LoggerError("TcnPay", TAG, "QueryPayRunnable", "Exception e " + e);
			    }
            	iCount -- ;
            	// A callback's -1 may land at any point; after the decrement it is -2 and breaks
            	// here, or if it lands during a wait the while check ends the loop.
            	if (iCount < 1) {
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "QueryPayRunnable", "while break");
            		break;
				}
            	
            	try {
            		if (iCount <= 3) {
            			Thread.sleep(8000);
					} else {
						Thread.sleep(5000);
						
						// After a close, more than 4 remaining queries are cut to 4, leaving four
						// more queries with three 8-second waits between them for a late payment
						// to show.
						if (bNeedClose && iCount > 4) {
							iCount = 4;
						}
						
						// When a newer code of the same pay type has replaced this order number,
						// this older poll is cut to 4 remaining queries the same way.
						String currentTradeNo = (String) m_currentTradeNoMap.get(String.valueOf(orderInfoPay.getPayType()));
						if (!orderInfoPay.getOrderNo().equals(currentTradeNo) && iCount > 4) {
							iCount = 4;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        }
        
        /***
         *  查询支付状态
         */
        private void queryPayStatus(final OrderInfoPay orderInfoPay, int count) {
	        synchronized (iQueryLock) {
		        //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
				MediaType mediaTypeJson = MediaType.parse("application/json");
				JsonObject jsonObject = getCommonJson();
				jsonObject.addProperty("payType", String.valueOf(orderInfoPay.getPayType()));
				jsonObject.addProperty("orderNo", orderInfoPay.getOrderNo());
		
		        Map<String, Object> beanMap = new Gson().fromJson(jsonObject, Map.class);
		        String signature = GenerateSignatureUtil.generateSignature(beanMap, APP_SECRET);
				
				jsonObject.addProperty("sign", signature);
				
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryPayStatus", "count " + count + "currentThread " + Thread.currentThread() +
				" 发送 jsonObject= " + jsonObject);
		
		        if (mIReqAndRsp != null) {
		        	mIReqAndRsp.onSend(2, jsonObject.toString());
		        }
		        RequestBody requestBody = RequestBody.create(mediaTypeJson, jsonObject.toString());
                // Cleared in either callback, so the loop's extra one-second wait applies only
                // while this query is outstanding.
                bIsRequesting = true;
                
				Request request = getRequest(requestBody, "/query");
		        httpBudilder().newCall(request).enqueue(new Callback() {
		
					@Override
					public void onFailure(Call call, IOException e) {

						TcnLog.getInstance().LoggerError("TcnPay", TAG, "queryPayStatus", "onFailure IOException e= " + e);

                        bIsRequesting = false;
                        
				        if (mIReqAndRsp != null) {
				        	mIReqAndRsp.onReceive(2, e.toString());
				        }
					}
		
					@Override
					public void onResponse(Call call, Response response) throws IOException {
                        // Cleared first, so the flag drops even when the reply then fails to parse
                        // or to verify.
                        bIsRequesting = false;
						
						String body = response.body().string();
						TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryPayStatus", "onResponse result= " +  body);

				        if (mIReqAndRsp != null) {
				        	mIReqAndRsp.onReceive(2, body);
				        }
						JsonObject json;
						Map<String, Object> beanMap;
						try {
							json = new JsonParser().parse(body).getAsJsonObject();
							beanMap = new Gson().fromJson(json, Map.class);
						} catch (Exception e) {
							TcnLog.getInstance().LoggerError("TcnPay", TAG, "queryPayStatus", "onResponse Exception e= " + e);
							return;
						}
						boolean result = GenerateSignatureUtil.isSignatureValid(beanMap, APP_SECRET);
						if (!result) {
					        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryPayStatus", "onResponse isSignatureValid false");
					        return;
						}
						if (!json.has("code")){
							return;
						}
						int code = json.get("code").getAsInt();
						// A code other than 200, like an unsigned reply, changes nothing and the
						// poll goes on to its next round.
						if (code == 200) {
							JsonObject data = json.getAsJsonObject("data");
							String returnCode = data.get("ReturnCode").getAsString();
							// Status values match STATUS_PAID (2) and STATUS_FAILD (3); any other
							// value, such as 1 for unpaid, leaves iCount alone and the poll
							// continues.
							int Status = data.get("Status").getAsInt();
							if ("00".equals(returnCode)) {
								// An order already sent to /close is not reported as paid here. If
								// it was paid all the same, the payment is refunded and the poll
								// ends; otherwise the poll keeps running, as iCount is left unchanged.
								if (m_currentTradeNoMapClosed.containsKey(orderInfoPay.getOrderNo())) {
									TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryPayStatus", "onResponse pay success m_currentTradeNoMapClosed containsKey " + orderInfoPay.getOrderNo());
									if (2 == Status) {
										iCount = -1 ;
										// Stored first because reqRefund finds orders only in
										// paramsPay; reqRefund runs right here on the callback
										// thread and enqueues its own request.
										paramsPay.put(orderInfoPay.getOrderNo(), orderInfoPay);
										reqRefund(null, orderInfoPay.getOrderNo());
									}
									return;
								}
								
								// A paid order ends the poll, is kept for a later refund lookup,
								// and is reported as message 56 with its slot, amount and trade
								// number.
								if (2 == Status) {
									//支付成功
									iCount = -1 ;
									paramsPay.put(orderInfoPay.getOrderNo(), orderInfoPay);
				                    JsonObject jsonObject = new JsonObject();
				                    jsonObject.addProperty("shipMethod", "255");
				                    // Converts minor units back: 150 divided by 100 gives "1.5"
				                    // and 100 gives "1", since BigDecimal divide keeps the exact
				                    // quotient without padding to two decimals.
				                    jsonObject.addProperty("amount", new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());
				                    jsonObject.addProperty("tradeNo", orderInfoPay.getOrderNo());
									sendMessageData(56, orderInfoPay.getSlotNo() , -1, jsonObject);
								} else if (3 == Status) {
									// A failed order ends the poll and is dropped from the closed
									// map.
									iCount = -1 ;
									m_currentTradeNoMapClosed.remove(orderInfoPay.getOrderNo());
								}
							} else {
								
								// Any ReturnCode other than 00 also ends the poll, with nothing
								// reported to the caller.
								iCount = -1 ;
								m_currentTradeNoMapClosed.remove(orderInfoPay.getOrderNo());
							}
						}
					}
		        });
	        }
    	}
    }

	/**
	 * Callbacks read the field when they run, so a new listener also receives replies to requests
	 * already in flight.
	 */
	public void setIReqAndRsp(IReqAndRsp iReqAndRsp) {
		this.mIReqAndRsp = iReqAndRsp;
	}
	
	/**
	 * Fields shared by every request; a fresh random nonce and a Unix time stamp in seconds make
	 * each signed body differ even for the same order.
	 */
	private JsonObject getCommonJson() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("machineId", TcnShareUseData.getInstance().getMachineID());
		jsonObject.addProperty("appId", APP_ID);
		jsonObject.addProperty("nonce", UUID.randomUUID().toString());
		jsonObject.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()/1000));
		return jsonObject;
	}
	
	/**
	 * The order number is the machine ID, "00", a 12-digit yyMMddHHmmss stamp and the slot padded
	 * to at least three digits: slot 7 gives "007", 12 gives "012", and 1234 stays "1234".
	 */
	private String getTradeNo(String slotNo) {
		StringBuilder sbTradeNo = new StringBuilder();
		sbTradeNo.append(TcnShareUseData.getInstance().getMachineID());
		sbTradeNo.append("00");
		String sTimer = TcnUtility.getTime("yyMMddHHmmss");
		// When two orders fall in the same second, the stamp is taken again with an extra 1000L
		// argument, and that second stamp is the one remembered.
		if (sTimer.equals(m_currentTradeNoTime)) {
			sTimer = TcnUtility.getTime("yyMMddHHmmss", 1000L);
		}
		sbTradeNo.append(sTimer);
		m_currentTradeNoTime = sTimer;
		int len = slotNo.length();
		if (len == 1) {
			sbTradeNo.append("00");
			sbTradeNo.append(slotNo);
		} else if (len == 2) {
			sbTradeNo.append("0");
			sbTradeNo.append(slotNo);
		} else {
			sbTradeNo.append(slotNo);
		}
		
		return sbTradeNo.toString();
	}

	public void setTest(boolean b) {
		bIsTest = b;
	}
    
	/**
	 * Starts a one-query poll for the order with this number and returns it; with no match it
	 * returns whatever the last loop pass read, or null when the map is empty.
	 */
	public OrderInfoPay queryOrderTest(String tradeNo) {
		OrderInfoPay orderInfoPay = null;
		TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryOrderTest", "tradeNo " + tradeNo);
		if (m_currentTradeNoMapOrderInfo.isEmpty()) {
			TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryOrderTest", "m_currentTradeNoMapOrderInfo.isEmpty()");
			return orderInfoPay;
		}
		
		Set<String>  set =  m_currentTradeNoMapOrderInfo.keySet();
		for (String s : set) {
			orderInfoPay = (OrderInfoPay) m_currentTradeNoMapOrderInfo.get(s);
			if (orderInfoPay == null) {
				continue;
			}
			// In test mode the thread started here also skips the first 8-second wait.
			if (tradeNo.equals(orderInfoPay.getOrderNo())) {
				QueryPayRunnable rnb = new QueryPayRunnable(orderInfoPay);
				rnb.setCount(1);
				new Thread(rnb).start();
				break;
			}
		}
		return orderInfoPay;
	}
	
	/**
	 * Posts /refund for a listed order by its number without needing it in paramsPay, which stays
	 * unchanged; an empty or unknown number sends nothing.
	 */
	public void reqRefundTest(String tradeNo) {
		if (TextUtils.isEmpty(tradeNo)) {
			return;
		}
		Set<String>  set =  m_currentTradeNoMapOrderInfo.keySet();
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "reqRefundTest", "tradeNo " + tradeNo + " keySet " + set );
        for (String s : set) {
			OrderInfoPay orderInfoPay = (OrderInfoPay) m_currentTradeNoMapOrderInfo.get(s);
			if (orderInfoPay == null) {
				continue;
			}
			if (tradeNo.equals(orderInfoPay.getOrderNo())) {
				
				if (orderInfoPay == null) {
					return;
				}
		        //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
				MediaType mediaTypeJson = MediaType.parse("application/json");
				JsonObject jsonObject = getCommonJson();
				jsonObject.addProperty("orderAmount", String.valueOf(orderInfoPay.getOrderAmount()));
				jsonObject.addProperty("orderNo", orderInfoPay.getOrderNo());
				jsonObject.addProperty("payType", String.valueOf(orderInfoPay.getPayType()));
				jsonObject.addProperty("machineId", TcnShareUseData.getInstance().getMachineID());
				
		        Map<String, Object> beanMap = new Gson().fromJson(jsonObject, Map.class);
		        String signature = GenerateSignatureUtil.generateSignature(beanMap, APP_SECRET);
		        jsonObject.addProperty("sign", signature);
				
				TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefundTest", "test jsonObject= " + jsonObject);

				RequestBody body = RequestBody.create(mediaTypeJson, jsonObject.toString());
		        
		        if (mIReqAndRsp != null) {
		        	mIReqAndRsp.onSend(4, jsonObject.toString());
		        }
		        
				Request request = getRequest(body, "/refund");
		        httpBudilder().newCall(request).enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefundTest", "test onFailure IOException e= " + e);
				        if (mIReqAndRsp != null) {
				        	mIReqAndRsp.onReceive(4, e.toString());
				        }
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						
						String body = response.body().string();
						TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefundTest", "test onResponse result= " +  body);
						if (mIReqAndRsp != null) {
							mIReqAndRsp.onReceive(4, body);
						}
						
						JsonObject json;
						Map<String, Object> beanMap;
						try {
							json = new JsonParser().parse(body).getAsJsonObject();
							beanMap = new Gson().fromJson(json, Map.class);
						} catch (Exception e) {
							TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefundTest", "onResponse Exception e= " + e);
							return;
						}
						boolean result = GenerateSignatureUtil.isSignatureValid(beanMap, APP_SECRET);
						if (!result) {
					        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefundTest", "test onResponse isSignatureValid false");
					        return;
						}
						if (!json.has("code")){
							return;
						}
						json.get("code").getAsInt();
					}
				});
				// Stops at the first matching order, so a call sends at most one refund request.
				break;
			}
		}
		
	}
}
