/*
 * Runs a WeChat face-payment flow for a slot-based machine through the WxPayFace SDK and a remote
 * server. initData stores the machine ID and initializes the SDK. exeFace fetches rawdata from the
 * SDK, getTcnAuthinfo exchanges it with the server for merchant data, and OpenCamera checks that
 * data and writes the server's out_trade_no into the FacePayBean. The four-argument httpTcnPay
 * pays with that trade number; on success it keeps the returned number in slotNewOrder and posts a
 * delayed message to m_sendHandler, and exeReFund(tradeNo, payCode) refunds only that number. All
 * HTTP calls finish in callbacks, and failures reach the caller only through setError.
 */
package com.tallanor.pays.face.wx;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.FacePayInfo;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.StringCallback;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.FaceHttpRequest;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.bean.OrderBean;
import com.tallanor.pays.face.base.bean.RefundBean;
import com.tallanor.pays.face.base.faceutils.RSAEncry;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WXFaceHttpRequest extends FaceHttpRequest {

    /**
     * Keys of the parameter maps that the payment steps build and print through logMap.
     */
    private static final String PARAMS_MCH_ID = "mch_id";

    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_TOTAL_FEE = "total_fee";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_sub_mch_id = "sub_mch_id";
    private static final String PARAMS_AUTHINFO = "authinfo";

    /**
     * Volatile so that the double-checked locking in getInstall never hands out a partly built
     * instance.
     */
    private static volatile WXFaceHttpRequest httpRequest;
    /**
     * Same value the four-argument httpTcnPay passes to setError for payment failures.
     */
    final int HttpFail = -4;

	/**
	 * The OkHttp client with 8-second connect and read timeouts is installed into OkHttpUtils only
	 * when the instance is first created, inside the lock, so later calls keep that client for the
	 * OkHttpUtils requests below.
	 */
	public static WXFaceHttpRequest getInstall() {
		if (httpRequest == null) {
			synchronized (WXFaceHttpRequest.class) {
				if (httpRequest == null) {
					httpRequest = new WXFaceHttpRequest();
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(8000L, TimeUnit.MILLISECONDS).readTimeout(8000L, TimeUnit.MILLISECONDS).build();
                    OkHttpUtils.initClient(okHttpClient);
				}
			}
		}
		return httpRequest;
	}

	/**
	 * Only faceId 3 has any effect; other ids leave macId unset, and getTcnAuthinfo and httpTcnPay
	 * send macId as "mid". The SDK reply is only logged, and an exception thrown during
	 * initialization is logged and swallowed, so the caller never learns that setup failed.
	 */
	@Override
	public void initData(Context context,int faceId) {
		switch(faceId) {
	        case 3://微信人脸支付
	        	macId = TcnShareUseData.getInstance().getMachineID();
                Log.d("WXFaceHttpRequest","initData,macId="+macId);

                try {
                    WxPayFace.getInstance().initWxpayface(context, new IWxPayfaceCallback() {
                        @Override
                        public void response(java.util.Map map) throws RemoteException {
                            try {
                                // If the reply has no return_msg, null is logged; a null map
                                // throws and the catch below logs the failure.
                                Object errorStr = map.get("return_msg");
                                Log.d("WXFaceHttpRequest","initData,initWxpayface="+errorStr );

                            } catch (Exception ex) {
                                Log.d("WXFaceHttpRequest","initData,initWxpayface   fail");
                            }
                        }

                    });
                } catch (Exception e) {
                    Log.d("WXFaceHttpRequest", "init Build.SERIAL  微信加载失败： " + e.toString());


                }
                break;

        }
	}

	/**
	 * No result is returned here: the rawdata callback continues the chain into getTcnAuthinfo,
	 * and every failure goes to setError.
	 */
	@Override
	public void exeFace(FacePayBean coilInfo) {
        Log.d("WXFaceHttpRequest", "exeFace");

		WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
			@Override
			public void response(java.util.Map map) {
				try {
					String result = "";
					Object retObj = map.get("rawdata"); // 业务下单参数，详见【微信刷脸下单Rawdata数据说明】
					// A missing and an empty rawdata both give setError(-5, ...) with all reply
					// entries joined without separators; for example, entries return_code=ERROR
					// and return_msg=x give "return_code=ERRORreturn_msg=x".
					if (retObj == null) {
						// 获取RawData失败，后续流程无法继续
						for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
							result += it.next().toString();
						}
						setError(-5, result);
						logx(result);
						return;
					}

					String rawdata = retObj.toString();
					if (!TextUtils.isEmpty(rawdata)) {
						getTcnAuthinfo(rawdata, coilInfo);
					} else {
						for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
							result += it.next().toString();
						}
						setError(-5, result);
						logx(result);
					}
				} catch (Exception e) {
					// Any exception in this callback, including one caused by a null reply map, is
					// reported with code -5 and a fixed camera-info message.
					e.printStackTrace();
					setError(-5,"未获取摄像头信息");
				}

			}
		});
	}

    /**
     * Sends mid and rawdata as form fields. An errcode of 0 leads to OpenCamera; any other errcode
     * gives -2 with the server's errmsg. Exceptions thrown inside OpenCamera, such as a
     * non-numeric price in getStringprice, are caught here too and reported as an Authinfo parse
     * error with -2.
     */
    public void getTcnAuthinfo(String rawdata,FacePayBean coilInfo) {
    	String url = urlpath+"/wxfacepay/getauthinfo";
		logx("url："+url);
		logx("mid："+macId);
		logx("rawdata："+rawdata);
		logx("getTcnAuthinfo: "+url);
		OkHttpUtils.post().url(url).addParams("mid", macId).addParams("rawdata",rawdata).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				logx("getTcnAuthinfo 网络连接失败");
				setError(-2,"网络异常,请求Authinfo失败");
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response, int id) {
                logx("getTcnAuthinfo response: "+response);
                try {
					Gson gson = new Gson();
					AuthBean bean = gson.fromJson(response, AuthBean.class);
					if(bean.getErrcode()==0) {
						OpenCamera(bean, coilInfo);
					} else {
						logx("Auth请求异常："+bean.getErrmsg());
						setError(-2,"Auth请求异常："+bean.getErrmsg());
					}
				} catch (Exception e) {
					logx("getTcnAuthinfo 数据解析异常");
					setError(-2,"Authinfo 数据解析异常");
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Rejects an empty appid or mch_id, or either one equal to the string "null", with -3.
     * Otherwise it builds the FACEPAY parameter map and logs it. It then stores out_trade_no in
     * the FacePayBean's terminal params, which the four-argument httpTcnPay later sends as
     * out_trade_no.
     */
    void OpenCamera(AuthBean bean,FacePayBean coilInfo) {
		if(TextUtils.isEmpty(bean.getAppid())||TextUtils.isEmpty(bean.getMch_id())||"null".equals(bean.getAppid())||"null".equals(bean.getMch_id())) {
			logx("getTcnPay 人脸信息获取异常：face_code==openid==null");
			setError(-3,"人脸信息获取异常");
			return;
		} 
		
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
        resultMap.put(PARAMS_APPID, bean.getAppid());
        resultMap.put(PARAMS_MCH_ID, bean.getMch_id());
        resultMap.put(PARAMS_STORE_ID, bean.getStore_id());
        resultMap.put(PARAMS_OUT_TRADE_NO,bean.getOut_trade_no());
        // The amount is sent in hundredths, for example "2.50" becomes "250".
        resultMap.put(PARAMS_TOTAL_FEE ,getStringprice(coilInfo.getTotal_amount()));
        if(!"null".equals(bean.getAppid())&&!"null".equals(bean.getMch_id()))
        resultMap.put(PARAMS_sub_mch_id,bean.getSub_mch_id());
        resultMap.put(PARAMS_AUTHINFO, bean.getAuthinfo());
        logMap(resultMap);
        coilInfo.setTerminal_params(bean.getOut_trade_no());
    }
    
    /**
     * Builds a JSON body with WxFaceHttpUtils from face_code and coilInfo and posts it to cartpay
     * with enqueue, so the callbacks run on OkHttp's background thread. An errcode of 0 calls
     * firstShop. Otherwise the server's errmsg with "\nftoken=" and the auth code appended is
     * reported. Errors here use the one-argument setError, so a listener receives code 2.
     */
    void httpTcnPay(String face_code,AuthBean authBean,FacePayBean coilInfo) {
    	String json = WxFaceHttpUtils.getInstall().getPayBeanJosn(face_code, coilInfo);
    	String url = urlpath+"/wxfacepay/cartpay";
		logx("payFace json: "+json);
    	logx("payFace path: "+url);
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = FormBody.create(JSON, json);
		Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
            	String result;
            	try {
            		// The body can be read only once; if reading fails, the method reports a
            		// network error and returns before resultMap is created or logged.
            		result = response.body().string();
            	} catch (IOException e) {
            		e.printStackTrace();
            		logx("payFace: onResponse："+" 请求支付结果网络连接异常 "+e.toString());
            		setError("请求支付结果网络连接异常");
            		return;
            	}
            	logx("payFace: onResponse" + result);
            	Map<String, String> resultMap = new HashMap<String, String>();
            	try {
					// A null authBean or an unparsable body throws into the catch below and is
					// reported as a data parse failure; the finally block logs whatever resultMap
					// holds by then.
					if(coilInfo!=null) {
						resultMap.put(PARAMS_APPID, authBean.getAppid());
						resultMap.put(PARAMS_MCH_ID, authBean.getMch_id());
						resultMap.put(PARAMS_STORE_ID, authBean.getStore_id());
						resultMap.put(PARAMS_AUTHINFO, authBean.getAuthinfo());
						Gson gson = new Gson();
						OrderBean bean = gson.fromJson(result, OrderBean.class);
						if(bean.getErrcode()==0) {
							resultMap.put("payresult", "SUCCESS");
							firstShop(bean,coilInfo);
					    } else {
					    	resultMap.put("payresult", "FAIL");
							setError(bean.getErrmsg()+"\nftoken="+coilInfo.getAuth_code());
						}
					} else {
						setError("未查询到商品信息");
						logx("payFace: onResponse info == null");
					}
				} catch (Exception e) {
					e.printStackTrace();
					setError("支付数据解析失败"+e.toString());
				} finally {
					logMap(resultMap);
				}
        }
            
            @Override
            public void onFailure(Call call, IOException e) {
            	e.printStackTrace();
            	logx("payFace: onResponse："+" 请求支付结果网络连接异常 "+e.toString());
            	setError("请求支付结果网络连接异常");
            }
        });
    }
    
    /**
     * 用人脸码和openid请求支付，成功后发送出货消息
     */
    public void httpTcnPay(String face_code,String openid,AuthBean authBean,FacePayBean coilInfo) {
    	// The out_trade_no sent here is the terminal params that OpenCamera wrote, so this call
    	// expects a successful OpenCamera for the same coilInfo; the slot number goes out as the
    	// string field "solt".
    	String url = urlpath+"/wxfacepay/Pay";
    	OkHttpUtils.post().url(url).addParams("face_code", face_code).addParams("openid",openid)
    							.addParams("mid", macId).addParams("out_trade_no", coilInfo.getTerminal_params())
    							.addParams("price", coilInfo.getTotal_amount()).addParams("solt", coilInfo.getSlot_no()+"")
    							.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				setError(-4,"支付异常");
				logx("httpTcnPay 支付异常："+e.toString());
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response, int id) {
				logx("httpTcnPay："+response);
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put(PARAMS_APPID, authBean.getAppid());
				resultMap.put(PARAMS_MCH_ID, authBean.getMch_id());
				resultMap.put(PARAMS_STORE_ID, authBean.getStore_id());
				resultMap.put(PARAMS_AUTHINFO, authBean.getAuthinfo());
				try {
					Gson gson = new Gson();
					PayInfo bean = gson.fromJson(response, PayInfo.class);
					// On success the server's errmsg is used as the trade number, both in the
					// posted message and in slotNewOrder, which exeReFund(tradeNo, payCode)
					// checks.
					if(bean.getErrcode()==0) {
						resultMap.put("payresult", "SUCCESS");
						JsonObject outTradeObj = new JsonObject();
						outTradeObj.addProperty("shipMethod", "75");
						outTradeObj.addProperty("amount", coilInfo.getTotal_amount());
						outTradeObj.addProperty("tradeNo", bean.getErrmsg());
						slotNewOrder = bean.getErrmsg();

						// The message has what 56, arg1 set to the slot and obj set to JSON with
						// shipMethod "75" (the value getPayMent returns), the amount and the trade
						// number; it is sent after a 1000 ms delay.
						Message msg = m_sendHandler.obtainMessage();
						msg.what = 56;
						msg.arg1 = coilInfo.getSlot_no();
						msg.obj = outTradeObj;
						m_sendHandler.sendMessageDelayed(msg, 1000);
					} else {
						// Both a non-zero errcode and a parse exception report -4; the finally
						// block logs resultMap with payresult SUCCESS or FAIL, or with no
						// payresult if parsing threw.
						resultMap.put("payresult", "FAIL");
						setError(-4,bean.getErrmsg());
						logx("httpTcnPay 支付数据异常："+bean.getErrmsg());
					}
				} catch (Exception e) {
					setError(-4,"支付数据异常");
					logx("httpTcnPay 支付数据异常："+e.toString());
					e.printStackTrace();
				} finally {
					logMap(resultMap);
				}
			}
		});
    }
    
    /**
     * Multiplies the decimal string by 100 and truncates toward zero with intValue: "1.5" gives
     * 150, and "0.015" gives 1.5 and then 1. A null or non-numeric string throws from the
     * BigDecimal constructor, and values outside int range wrap because intValue keeps only the
     * low 32 bits.
     */
    String getStringprice(String price) {
    	BigDecimal p=new BigDecimal(price);
    	BigDecimal p100=new BigDecimal(100);
    	p = p.multiply(p100);
    	return p.intValue()+"";
    }

    /**
     * Hands the outcome to exeResult and returns null whether or not exeResult produced a
     * RefundBean.
     */
    public FacePayInfo httpReuslt(boolean isSuccess,int slot,String shopOrder,String orderNo,int once) {

        logx("httpResult: "+isSuccess+"  "+slot+"   order: "+shopOrder);

        RefundBean info =  exeResult(isSuccess, slot, shopOrder, orderNo);
        // Cleared after exeResult returns, in both the null and the non-null case.
        shipMentInfo = null;
        if(info==null) {
            return null;
        }

	    Map<String, String> resultMap = new HashMap<String, String>();
	    resultMap.put(PARAMS_MCH_ID, TcnShareUseData.getInstance().getMachineID());
	    resultMap.put(PARAMS_OUT_TRADE_NO, info.getTrade_no());
        return null;
    }
    
    /**
     * Logs each entry of a raw Map as key=value. A null map is ignored, and exceptions are logged
     * and swallowed, so the finally blocks that call this never throw.
     */
    void logMap(Map resultMap) {
    	try {
    		if(resultMap==null)return;
    		for (Object entry : resultMap.entrySet()) {
                logx("logMap: " + entry);
            }
		} catch (Exception e) {
			logx("logMap"+e.toString());
		}
    }

    /**
     * 退款数据经RSA加密后以参数"d"提交
     */
    public void exeReFund(String refundData) {
		// Errors parsing the response are only logged and not reported, and a null bean from an
		// empty response reports nothing. The final log line runs as soon as the request is handed
		// off, before any response arrives.
		String url = urlpath+"/wxmall/JRefund";
		logx("httReFund："+refundData);
		try {
			// If encryption throws, no request is sent and the failure is reported through setError.
			// A response with a non-zero errcode is reported the same way.
			OkHttpUtils.post().url(url).addParams("d", RSAEncry.EncryRSA(refundData)).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					logx("httReFund 网络连接失败");
					e.printStackTrace();
					setError("退款请求失败："+refundData);
				}

				@Override
				public void onResponse(String response, int id) {
					logx("httReFund response: "+response);
					try {
						PayInfo bean = new Gson().fromJson(response, PayInfo.class);
						if(bean != null && bean.getErrcode() != 0) {
							setError("退款失败："+bean.getErrmsg()+" "+refundData);
						}
					} catch (Exception e) {
						logx("httReFund 数据解析异常："+e.toString());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			setError("退款请求失败："+refundData);
		}

		logx("httReFund: "+url);
    }

    /**
     * 支付结果请求退款
     */
	@Override
	public void exeReFund(String tradeNo,String payCode) {
		// Only the trade last stored by a successful four-argument httpTcnPay is refunded, and
		// other trade numbers are ignored without an error. The payload is tradeNo, "|", then
		// payCode; for example "T1" and "P2" give "T1|P2".
		if(slotNewOrder.equals(tradeNo)==false)return;
		String sb = "";
		sb += tradeNo;
		sb += "|";
		sb += payCode;
		exeReFund(sb);
	}

	/**
	 * With a listener registered, the message is delivered at once with code 2; otherwise it
	 * overwrites errorMsg, so only the latest message is kept.
	 */
	@Override
	public void setError(String errorMsg) {
		if(onErrorInterFace!=null) {
			logx("setError: "+errorMsg);
			onErrorInterFace.onError(2, errorMsg);
		} else {
			this.errorMsg = errorMsg;
			logx("setError onErrorInterFace == null："+errorMsg);
		}
		
	}

	/**
	 * Counterpart of the initWxpayface call made in initData for faceId 3.
	 */
	public void httpRelease(Context context) {
		WxPayFace.getInstance().releaseWxpayface(context);
	}

	/**
	 * Same code that httpTcnPay writes as shipMethod in the message it posts after a payment.
	 */
	@Override
	public String getPayMent() {
		return "75";
	}
}
