/*
 * Talks to a QR payment server for one pay type. initData loads the endpoint and credentials; each
 * of the four order calls builds a key-sorted map, passes it to httpWay, and turns the reply into
 * onSuccess or onFail. httpWay wraps and signs the map, posts it asynchronously with OkHttp, and
 * hands the parsed reply and its respData part to a Reply. Create must run first, since it stamps
 * the order number that query, close and refund reuse, and initData must run before any call so
 * the fields hold the stored settings.
 */
package com.tallanor.pays.paybase.http.gopay;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.constants.TcnConfigure;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.faceutils.Md5Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * GoPay 二维码支付请求, in the form of LanMiaoHttpRequest: POST JSON {reqData, appid, sign, cmd,
 * timestamp} to basePath, sign = MD5 (upper case) of reqData's "k=v|" sorted by key + secret_key.
 * cmd ORDER_CREATE → respData.qrCodeUrl; ORDER_QUERY → respData.tradeState "success";
 * ORDER_CLOSE / ORDER_REFUND → retCode "000000". Settings: payParms(type) QRAPPKEY0..3 =
 * basePath, appid, secret_key, mercId.
 */
public class GoPayHttpRequest implements HttpPayBase<OrderInfo> {

	/**
	 * Close and refund treat this return code as success; create and query look at respData
	 * instead.
	 */
	static final String OK = "000000";

	/**
	 * The pay type is the key used to read stored settings; the controllers pass their pay code
	 * here.
	 */
	private final int type;
	/**
	 * Protected so a subclass can load these from another store, as GzZhongheiHttpRequest does.
	 */
	protected String basePath = "";
	protected String appid = "";
	protected String secret_key = "";
	protected String mercId = "";

	/**
	 * Each request object builds its own client, so each gets its own connection pool; the 7
	 * second connect and read limits bound the wait before onFailure.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(7000, TimeUnit.MILLISECONDS)
			.readTimeout(7000, TimeUnit.MILLISECONDS)
			.build();

	public GoPayHttpRequest(int type) {
		this.type = type;
	}

	protected void logx(String msg) {
		TcnLog.getInstance().LoggerDebug("TcnPay", "HttpPay", getClass().getSimpleName(), msg);
	}

	@Override
	public void initData() {
		// Settings are one JSON object stored per pay type; when none is stored, the fields keep
		// their earlier values.
		String data = TcnShareUseData.getInstance().getPayParms(type);
		logx("initData: " + data);
		if (!TextUtils.isEmpty(data)) {
			// A stored value that is not a JSON object throws here, out of initData.
			JsonObject js = new JsonParser().parse(data).getAsJsonObject();
			basePath = TcnUtility.getJsonData(js, TcnConfigure.CUSTOMQRAPPKEY[0]);
			appid = TcnUtility.getJsonData(js, TcnConfigure.CUSTOMQRAPPKEY[1]);
			secret_key = TcnUtility.getJsonData(js, TcnConfigure.CUSTOMQRAPPKEY[2]);
			mercId = TcnUtility.getJsonData(js, TcnConfigure.CUSTOMQRAPPKEY[3]);
		}
	}

	@Override
	public void httpCode(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
		// The order number is the machine ID plus a 12 digit yyMMddHHmmss stamp, so two orders
		// created in the same second on one machine share a number.
		String time = (new SimpleDateFormat("yyMMddHHmmss")).format(new Date());
		orderInfo.setAndroidOrder(TcnShareUseData.getInstance().getMachineID() + time);
		TreeMap<String, String> req = new TreeMap<>();
		req.put("mercId", mercId);
		req.put("orderNo", orderInfo.getAndroidOrder());
		// The fee price is sent as is, with no unit conversion here.
		req.put("amount", String.valueOf(orderInfo.getFeePrice()));
		req.put("subject", "自动售卖机交易");
		httpWay("ORDER_CREATE", req, new Reply() {
			@Override
			void onReply(JsonObject all, JsonElement respData) {
				// A missing respData or qrCodeUrl counts as failure; the server's retMsg is shown
				// when present, otherwise a parse error text.
				String url = respData == null ? "" : TcnUtility.getJsonData(respData, "qrCodeUrl");
				if (!TextUtils.isEmpty(url)) {
					httpResult.onSuccess(1, url, orderInfo);
				} else {
					String msg = TcnUtility.getJsonData(all, "retMsg");
					httpResult.onFail(-1, TextUtils.isEmpty(msg) ? "返回数据解析异常" : msg);
				}
			}

			@Override
			void onError(String msg) {
				// Network, parse and URL errors all give the same network message; the passed
				// cause is dropped.
				httpResult.onFail(-1, "网络连接异常，请检查网络");
			}
		});
	}

	@Override
	public void httpQuery(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
		TreeMap<String, String> req = new TreeMap<>();
		req.put("mercId", mercId);
		req.put("orderNo", orderInfo.getAndroidOrder());
		// Counts each query attempt before the request is sent, whether or not a reply arrives.
		orderInfo.setPoolCount(orderInfo.getPoolCount() + 1);
		httpWay("ORDER_QUERY", req, new Reply() {
			@Override
			void onReply(JsonObject all, JsonElement respData) {
				// Only a tradeState of success, in any letter case, reports; any other state,
				// failed call or error stays silent, so nothing is reported until a later query
				// sees success.
				if (respData != null && "success".equalsIgnoreCase(TcnUtility.getJsonData(respData, "tradeState"))) {
					// Stores the server's tradeNo on the order before success is reported, so the
					// success handler can read it.
					orderInfo.setWebOrder(TcnUtility.getJsonData(respData, "tradeNo"));
					httpResult.onSuccess(1, "", orderInfo);
				}
			}

			@Override
			void onError(String msg) {
			}
		});
	}

	@Override
	public void httpCancel(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
		TreeMap<String, String> req = new TreeMap<>();
		req.put("mercId", mercId);
		req.put("orderNo", orderInfo.getAndroidOrder());
		httpWay("ORDER_CLOSE", req, new Reply() {
			@Override
			void onReply(JsonObject all, JsonElement respData) {
				// Close success is judged on the top-level retCode, not on respData.
				if (OK.equals(TcnUtility.getJsonData(all, "retCode"))) {
					httpResult.onSuccess(1, "", orderInfo);
				} else {
					httpResult.onFail(-1, TcnUtility.getJsonData(all, "retMsg"));
				}
			}

			@Override
			void onError(String msg) {
				httpResult.onFail(-1, msg);
			}
		});
	}

	@Override
	public void httpRefund(final OrderInfo orderInfo, final OnHttpResult<OrderInfo> httpResult) {
		TreeMap<String, String> req = new TreeMap<>();
		req.put("mercId", mercId);
		req.put("orderNo", orderInfo.getAndroidOrder());
		// The refund number is the order number with "1" appended, so a second refund of the same
		// order reuses the same refund number.
		req.put("refundNo", orderInfo.getAndroidOrder() + "1");
		// Always asks for the full fee price back.
		req.put("amount", String.valueOf(orderInfo.getFeePrice()));
		httpWay("ORDER_REFUND", req, new Reply() {
			@Override
			void onReply(JsonObject all, JsonElement respData) {
				if (OK.equals(TcnUtility.getJsonData(all, "retCode"))) {
					// The refund flag is set before success is reported, so the handler already
					// sees it.
					orderInfo.setRefundStaus(true);
					httpResult.onSuccess(1, "", orderInfo);
				} else {
					httpResult.onFail(-1, TcnUtility.getJsonData(all, "retMsg"));
				}
			}

			@Override
			void onError(String msg) {
				httpResult.onFail(-1, msg);
			}
		});
	}

	/** "k=v|" of reqData sorted by key, then secret_key; MD5 in upper case. */
	public static String sign(Map<String, String> req, String secretKey) {
		// Copies into a new TreeMap so any map is signed in key order; a null value signs as empty
		// text. E.g. {mercId=M, amount=100} gives "amount=100|mercId=M|" followed by the key, then
		// MD5.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(req).entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('|');
		}
		return Md5Utils.MD5Encode(sb.toString() + secretKey).toUpperCase();
	}

	/**
	 * onReply runs on OkHttp's callback thread; onError may also run on the caller's thread when
	 * the URL is malformed.
	 */
	abstract static class Reply {
		abstract void onReply(JsonObject all, JsonElement respData);

		abstract void onError(String msg);
	}

	/**
	 * reqData is filled from the same sorted map that is signed, so the sent fields and the signed
	 * text match.
	 */
	void httpWay(final String cmd, TreeMap<String, String> req, final Reply reply) {
		JsonObject reqData = new JsonObject();
		for (Map.Entry<String, String> e : req.entrySet()) {
			reqData.addProperty(e.getKey(), e.getValue());
		}
		JsonObject wrap = new JsonObject();
		wrap.add("reqData", reqData);
		wrap.addProperty("appid", appid);
		wrap.addProperty("sign", sign(req, secret_key));
		wrap.addProperty("cmd", cmd);
		// The timestamp is in milliseconds and is not part of the sign.
		wrap.addProperty("timestamp", "" + System.currentTimeMillis());
		logx(cmd + " json: " + wrap);
		Request request;
		try {
			// A malformed basePath makes the builder throw IllegalArgumentException, which is
			// reported through onError without a network call.
			request = new Request.Builder().url(basePath)
					.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wrap.toString()))
					.build();
		} catch (IllegalArgumentException e) {
			reply.onError(e.toString());
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				logx(cmd + " onFailure: " + e);
				reply.onError(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The HTTP status is not checked and any body is parsed; a non-JSON or non-object
				// body goes to onError, as does any exception thrown inside onReply.
				String body = response.body().string();
				logx(cmd + " onResponse: " + body);
				try {
					JsonObject all = new JsonParser().parse(body).getAsJsonObject();
					reply.onReply(all, TcnUtility.getJsonObject(all, "respData"));
				} catch (Exception e) {
					reply.onError(e.toString());
				}
			}
		});
	}
}
