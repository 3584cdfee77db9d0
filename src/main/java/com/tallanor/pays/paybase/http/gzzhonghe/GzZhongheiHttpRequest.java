package com.tallanor.pays.paybase.http.gzzhonghe;

import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.http.gopay.GoPayHttpRequest;

/**
 * 贵州中黑二维码支付请求: the GoPay request form, with its settings from TcnSavaData.GZZhongHeiQRPAYKEY
 * (server URL, merchant ID, key; [3] the discount, read by HttpPaySignControlBase). The app id is
 * the merchant ID.
 */
public class GzZhongheiHttpRequest extends GoPayHttpRequest {

	public GzZhongheiHttpRequest() {
		super(608);
	}

	@Override
	public void initData() {
		TcnShareUseData data = TcnShareUseData.getInstance();
		basePath = data.getOtherData(TcnSavaData.GZZhongHeiQRPAYKEY[0], TcnSavaData.GZZhongHeiQRPAYVALUE[0]);
		mercId = data.getOtherData(TcnSavaData.GZZhongHeiQRPAYKEY[1], TcnSavaData.GZZhongHeiQRPAYVALUE[1]);
		appid = mercId;
		secret_key = data.getOtherData(TcnSavaData.GZZhongHeiQRPAYKEY[2], TcnSavaData.GZZhongHeiQRPAYVALUE[2]);
		logx("initData: " + basePath + " " + mercId);
	}
}
