/*
 * Builds, signs and sends the JSON requests that create a payment QR code, poll the order state,
 * close the order and refund it, then maps each response onto OnHttpResult callbacks. initData
 * loads the endpoint and credentials from stored pay parameters, so it must run before any request
 * for appid, token and secret_key to be non-null. Each request method fills a reqData object
 * through addBody and passes it to httpWay. httpWay wraps it with appid, token, the command name,
 * a timestamp, terminal info and an MD5 sign built by getOriContent, then posts it asynchronously.
 * httpCode sets the order numbers on OrderInfo that httpQuery, httpCancel and httpRefund later
 * send back.
 */
package com.tallanor.pays.paybase.http.LanMiao;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icbc.api.internal.util.fastjson.parser.Feature;
import com.icbc.api.internal.util.fastjson.JSON;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.constants.TcnConfigure;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.pays.face.base.faceutils.Md5Utils;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * LanMiao 支付请求
 */
public class LanMiaoHttpRequest implements HttpPayBase<OrderInfo> {


	/**
	 * Default endpoint; initData restores this value whenever the configured one fails
	 * TcnUtility.isURL.
	 */
	String basePath = "https://test.wsmsd.cn/sit/bpstrade/api/mch/cmd";

	/**
	 * Set only by initData; secret_key is appended to the sign source in httpWay and is never sent
	 * itself.
	 */
	private String appid ;
	private String token ;
	private String secret_key ;
	/**
	 * Default merchant, terminal and name values, overwritten by initData whenever stored pay
	 * parameters exist.
	 */
	String mercId = "YOUR_MERCHANT_ID";
	String mercName = "自动售卖机测试";
	String termNo = "YOUR_TERMINAL_NO";

	/**
	 * httpCode sends this as webOrder; it stays null until initData loads it.
	 */
	private String exterOrderSource ;
	// 创建 OkHttpClient.Builder
	private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder()
			.connectTimeout(7000, TimeUnit.MILLISECONDS)//设置连接超时时间
			.readTimeout(7000, TimeUnit.MILLISECONDS);  //设置读取超时时间


	void logx(String msg){
		TcnVendIF.getInstance().LoggerDebug("LanMiaoHttpRequest",msg);
	}

	/**
	 * Requests a dynamic QR code for the order. Success needs respData with a non-empty qrCodeUrl
	 * and a non-null httpResult, which then receives the URL. Every other outcome reports
	 * onFail(-1, info). info is a fixed parse-error text when respData lacks the URL, retMsg when
	 * respData is missing and retMsg is non-empty, the raw body otherwise, or the exception text.
	 */
	@Override
	public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {
		TreeMap<String,String> mParamsMap = new TreeMap<>();

		// The local order number is the machine ID followed by a 12-digit yyMMddHHmmss time, so
		// two calls on one machine within the same second produce the same number.
		String time = (new SimpleDateFormat("yyMMddHHmmss")).format(new Date());
		orderInfo.setAndroidOrder(TcnShareUseData.getInstance().getMachineID()+time);
		// webOrder starts as the configured source, and httpQuery later replaces it with the
		// platform order number.
		orderInfo.setWebOrder(exterOrderSource);

		JsonObject orderExtInfo=new JsonObject();
		orderExtInfo.addProperty("amount",orderInfo.getFeePrice());
		orderExtInfo.addProperty("exterOrderSource",orderInfo.getWebOrder());
		orderExtInfo.addProperty("exterMerOrderNo",orderInfo.getAndroidOrder());
		orderExtInfo.addProperty("subject","自动售卖机交易");
		JsonObject txnfield=new JsonObject();
		txnfield.addProperty("settleType","0");
		txnfield.addProperty("notifyUrl","http://abc.com");

		JsonObject reqData=new JsonObject();
		addBody(reqData,mParamsMap,"mercId",mercId);
		addBody(reqData,mParamsMap,"termNo",termNo);
		addBody(reqData,mParamsMap,"merName",mercName);
		// Every value goes in as a string, including the nested order and transaction objects, so
		// getOriContent sees a flat map of strings.
		addBody(reqData,mParamsMap,"codeValidPeriod","75");
		addBody(reqData,mParamsMap,"orderField",orderExtInfo.toString());
		addBody(reqData,mParamsMap,"txnField",txnfield.toString());

		httpWay("httpCode", "LABS_DYCODE_CREATE", reqData, true, new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				//请求结果(请求失败)
				logx("httpCode onFailure: " + e.toString());

				// A null httpResult simply drops the outcome.
				if (httpResult !=null){
					httpResult.onFail(-1,"网络连接异常，请检查网络");
				}
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String resultBack = response.body().string();
				logx("httpCode onResponse: " + resultBack);

				String info = resultBack;
				try {
					//请求结果(请求成功)
					JsonParser parser = new JsonParser();
					JsonElement respall = parser.parse(resultBack);
					JsonElement respData=TcnUtility.getJsonObject(respall,"respData");
					if(respData!=null) {
						String url = TcnUtility.getJsonData(respData, "qrCodeUrl");
						if(!TextUtils.isEmpty(url)){
							if (httpResult !=null){
								httpResult.onSuccess(1,url,orderInfo);
								return;
							}
						}
						// Reached when respData exists but has no URL, or when httpResult is null
						// on the URL path.
						info="返回数据解析异常";

					}else{
						String msg=TcnUtility.getJsonData(respall, "retMsg");
						if (!TextUtils.isEmpty(msg)) {
							info = msg;
						}

					}


				}  catch (Exception e) {

					//异常
					info = e.toString();
					logx("httpCode onResponse: " + e.toString());
					e.printStackTrace();
				}

				if (httpResult !=null){
					httpResult.onFail(-1,info);
				}
			}
		});
	}

	/**
	 * Polls the order state. A callback fires only when tradeState equals success (ignoring case)
	 * and httpResult is non-null. Any other state, network failure or parse error returns
	 * silently, so the caller gets no failure signal.
	 */
	@Override
	public void httpQuery(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {

		TreeMap<String,String> mParamsMap = new TreeMap<>();
		JsonObject reqData=new JsonObject();
		addBody(reqData,mParamsMap,"mercId",mercId);
		addBody(reqData,mParamsMap,"termNo",termNo);


		addBody(reqData,mParamsMap,"exterOrderSource",orderInfo.getWebOrder());
		addBody(reqData,mParamsMap,"exterMerOrderNo",orderInfo.getAndroidOrder());
		// Request details are logged only when the poll count is a multiple of 4 before it is
		// incremented. Counts 0, 4 and 8 log and counts 1 to 3 do not, which keeps repeated
		// polling from flooding the log.
		boolean debug=orderInfo.getPoolCount()%4==0?true:false;
		orderInfo.setPoolCount(orderInfo.getPoolCount()+1);
		httpWay("httpQuery", "LABS_EXT_ORDER_QUERY", reqData, debug, new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				//请求结果(请求失败)
				logx("httpQuery onFailure: " + e.toString());
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String resultBack = response.body().string();
				logx("httpQuery onResponse: " + resultBack);

				try {
					//请求结果(请求成功)
					JsonParser parser = new JsonParser();
					JsonElement respall = parser.parse(resultBack);
					JsonElement respData=TcnUtility.getJsonObject(respall,"respData");
					if(respData!=null) {

						String tradeState = TcnUtility.getJsonData(respData, "tradeState");
						logx("httpQuery onResponse tradeState: " + tradeState
								+ "   "+orderInfo.getAndroidOrder()
								+ "  " + orderInfo.getPoolCount()
						);
						if ("success".equalsIgnoreCase(tradeState)) {
							if (httpResult != null) {

								// Replaces webOrder with the platform order number, which
								// httpRefund later sends as lklOrderNo.
								String tradeNo = TcnUtility.getJsonData(respData, "lklOrderNo");
								orderInfo.setWebOrder(tradeNo);
								httpResult.onSuccess(1, "", orderInfo);
								return;
							}
						}
					}

				}  catch (Exception e) {
					//异常
					logx("httpQuery onResponse: " + e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Closes the order, sending webOrder and androidOrder as the original source and id. Success
	 * is detected only when the raw body contains the text 交易结束; anything else, including a
	 * network failure, produces no callback.
	 */
	@Override
	public void httpCancel(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {

		TreeMap<String,String> mParamsMap = new TreeMap<>();
		JsonObject reqData=new JsonObject();
		addBody(reqData,mParamsMap,"mercId",mercId);
		addBody(reqData,mParamsMap,"termNo",termNo);


		addBody(reqData,mParamsMap,"ornOrderSource",orderInfo.getWebOrder());
		addBody(reqData,mParamsMap,"ornMerOrderId",orderInfo.getAndroidOrder());
		httpWay("httpCancel", "LABS_ORDER_CLOSE", reqData, true, new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				//请求结果(请求失败)
				logx("httpCancel onFailure: " + e.toString());
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String resultBack = response.body().string();
				logx("httpCancel onResponse: " + resultBack);
				try {
					//请求结果(请求成功)
					if (resultBack.contains("交易结束")) {
						if (httpResult != null) {
							httpResult.onSuccess(1, "", orderInfo);
							return;
						}
					}

				}  catch (Exception e) {
					//异常
					logx("httpCancel onResponse: " + e.toString());
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Refunds the order using the platform number stored in webOrder. Success requires the raw
	 * body to contain 订单已退款. An empty body, any other text, an exception or a network failure ends
	 * in onFail(-1, "").
	 */
	@Override
	public void httpRefund(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {

		TreeMap mParamsMap = new TreeMap();
		JsonObject reqData=new JsonObject();
		addBody(reqData,mParamsMap,"mercId",mercId);
		addBody(reqData,mParamsMap,"termNo",termNo);
		// String concatenation appends the digit 1, so a local order ABC123 yields the refund id
		// ABC1231, which differs from the payment order number.
		addBody(reqData,mParamsMap,"refundOrderId",orderInfo.getAndroidOrder()+1);
		addBody(reqData,mParamsMap,"amount",orderInfo.getFeePrice());
		addBody(reqData,mParamsMap,"lklOrderNo",orderInfo.getWebOrder());
		

		httpWay("httpRefund", "LABS_ORDER_REFUND", reqData, true, new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				//请求结果(请求失败)
				logx("httpRefund onFailure: " + e.toString()+ "  "
						+ orderInfo.getSlot()  + "  " +orderInfo.getAndroidOrder());
				if (httpResult != null) {
					httpResult.onFail(-1,"");
				}
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String resultBack = response.body().string();
				logx("httpRefund onResponse: " + resultBack
						+ "  "
						+ orderInfo.getSlot()  + "  " +orderInfo.getAndroidOrder()
				);
				try {
					//请求结果(请求成功)
					if (!TextUtils.isEmpty(resultBack)){
						if (resultBack.contains("订单已退款")) {
							if (httpResult != null) {
								httpResult.onSuccess(1, "", orderInfo);
								return;
							}
						}
					}

				}  catch (Exception e) {
					//异常
					logx("httpRefund onResponse: " + e.toString());
					e.printStackTrace();
				}
				if (httpResult != null) {
					httpResult.onFail(-1,"");
				}

			}
		});
	}

	/**
	 * Reads the stored parameters under key 506 as a JSON object and maps CUSTOMQRAPPKEY entries 0
	 * to 7 onto the endpoint, appid, token, secret key, merchant id, terminal, merchant name and
	 * order source. An empty string leaves every field unchanged, while text that is not a JSON
	 * object makes Gson throw out of this method.
	 */
	@Override
	public void initData() {
		String data = TcnShareUseData.getInstance().getPayParms(506);
		logx("initData: "+data);
		if (!TextUtils.isEmpty(data)){
			JsonParser parser = new JsonParser();
			JsonObject js = parser.parse(data).getAsJsonObject();
			basePath = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[0]);
			if (!TcnUtility.isURL(basePath)){
				basePath = "https://test.wsmsd.cn/sit/bpstrade/api/mch/cmd";
			}
			appid  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[1]);
			token  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[2]);
			secret_key  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[3]);
			mercId  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[4]);
			termNo  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[5]);
			mercName  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[6]);
			exterOrderSource  = TcnUtility.getJsonData(js,TcnConfigure.CUSTOMQRAPPKEY[7]);
			
		}

	}


	private static SSLSocketFactory createSSLSocketFactory() {

		SSLSocketFactory ssfFactory = null;

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());

			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
		}

		return ssfFactory;
	}

	private static class TrustAllCerts implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {

			return new X509Certificate[0];
		}
	}


	private static class TrustAllHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	/**
	 * Wraps req in the request envelope and posts it asynchronously on a new OkHttpClient built
	 * from mBuilder, with 7-second connect and read timeouts. fc runs on OkHttp's dispatcher
	 * thread, not the caller's. flag only labels log lines, and debug decides whether the sign
	 * source, path and full body are logged.
	 */
	public void httpWay(final String flag, String cmd, JsonObject req, boolean debug, Callback fc){

		PayControl payControl= PayControl.getInstance();
		String ip=payControl.getIPAddress();
		logx("ip: " + ip);
		JsonObject termExtInfo = new JsonObject();//三方扩展信息
		addInfo(termExtInfo,"termSN", Build.SERIAL);
		addInfo(termExtInfo,"termIp",ip);
		addInfo(termExtInfo,"termType","04");

		//加密sign
		String timestamp=""+System.currentTimeMillis();
		// Only reqData is signed. For reqData holding mercId M1 and termNo T1 the source is
		// mercId=M1|termNo=T1|, and the sign is taken over that string followed by secret_key.
		String origStrData=getOriContent(req.toString());
 		String originStr=origStrData+secret_key;

		JsonObject wrap=new JsonObject();
		wrap.add("reqData",req);
		wrap.addProperty("ver","1.0.0");
		wrap.addProperty("appid",appid);
		//原串明文+密钥 采用MD5算法加密后的签名, 字符全部大写
		wrap.addProperty("sign", Md5Utils.MD5Encode(originStr).toUpperCase());
		wrap.addProperty("cmd",cmd);
		wrap.addProperty("token",token);
		wrap.addProperty("timestamp",timestamp);
		wrap.add("termExtInfo",termExtInfo);

		String json =wrap.toString();
		if (debug){
			logx(flag+"  sign: " + origStrData);
			logx(flag+"  path: " + basePath);
			logx(flag+"  json: " + json);
		}

        // 创建一个请求实体对象 RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        //创建一个请求
        final Request request = new Request.Builder()
                .url(basePath)
                .post(body)
                .build();
        //创建一个Call
        final Call call = mBuilder.build().newCall(request);
        //执行请求
        call.enqueue(fc);
	}


	public void addInfo(JsonObject bodyinfo,String key, String value) {
		bodyinfo.addProperty(key, value);
	}


	/**
	 * Writes each field to the JSON body and the parallel map together, so both hold the same
	 * keys; a repeated key overwrites its value in both.
	 */
	void addBody(JsonObject bodyinfo,Map<String,String> bodyMap,String key, String value){
		bodyinfo.addProperty(key,value);
		bodyMap.put(key,value);
	}

	// 按 key 排序拼接成 key=value| 形式的签名原串
	private String getOriContent(String js){

		StringBuffer sb=new StringBuffer("");
		// Parsing into a SortedMap makes the keys iterate in sorted order, for example mercId
		// before termNo. Nested objects were added as strings, so each one contributes a single
		// value.
		Map<String, String> stringMap = JSON.parseObject(js,SortedMap.class,
				Feature.IgnoreNotMatch,
				Feature.OrderedField);

		Set<String> set = stringMap.keySet();
		for (String s : set) {
			String value=null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				value = Objects.toString(stringMap.get(s), "");
			}
			sb.append(s);
			sb.append("=");
			sb.append(value);
			sb.append("|");
		}
		return sb.toString();
	}

	/**
	 * The int overload stores the number as a JSON number in the body but as its decimal text in
	 * the map.
	 */
	void addBody(JsonObject bodyinfo,Map<String,String> bodyMap,String key ,int value){
		bodyinfo.addProperty(key,value);
		bodyMap.put(key,value+"");
	}


	/**
	 * Picks each character uniformly from the 62 letters and digits using java.util.Random; a
	 * length of zero or less returns an empty string because the loop never runs.
	 */
	public static String getRandomString(int length){ //length表示生成字符串的长度
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
    }



}
