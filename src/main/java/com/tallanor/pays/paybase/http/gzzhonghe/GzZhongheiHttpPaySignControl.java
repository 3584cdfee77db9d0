/*
 * Gives a lazily created single QR pay controller that reports handler code 608. Its requests go
 * through GzZhongheiHttpRequest, the GoPay request form with settings read from its own stored
 * keys instead of the per-type pay parameters.
 */
package com.tallanor.pays.paybase.http.gzzhonghe;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

/**
 * 贵州中黑(中惠通) 二维码支付, with the discount of HttpPaySignControlBase (pay code 608), on the shared QR flow of HttpPaySignControlBase, like LanMiaoHttpPaySignControl.
 */
public class GzZhongheiHttpPaySignControl extends HttpPaySignControlBase {

	private static volatile GzZhongheiHttpPaySignControl httpPayControl;

	public GzZhongheiHttpPaySignControl() {
		init();
	}

	/**
	 * Double-checked locking on the volatile field; the volatile write makes the fully built
	 * instance visible to other threads.
	 */
	public static HttpPayControlBase getInstall() {
		if (httpPayControl == null) {
			synchronized (GzZhongheiHttpPaySignControl.class) {
				if (httpPayControl == null) {
					httpPayControl = new GzZhongheiHttpPaySignControl();
				}
			}
		}
		return httpPayControl;
	}

	@Override
	protected void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug("GzZhongheiHttpPaySignControl", msg);
	}

	@Override
	protected int getHanderWhat() {
		return 608;
	}

	@Override
	public void init() {
		// Repeated init calls keep the first request object rather than building another.
		if (httpPayBase == null) {
			synchronized (this) {
				if (httpPayBase == null) {
					httpPayBase = new GzZhongheiHttpRequest();
				}
			}
		}
	}
}
