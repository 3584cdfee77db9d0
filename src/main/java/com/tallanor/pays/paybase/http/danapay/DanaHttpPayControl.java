/*
 * Gives a lazily created single QR pay controller that reports handler code 602. Its requests go
 * through a GoPayHttpRequest built for type 602, so it reads the settings stored under 602 and
 * otherwise uses the GoPay request form.
 */
package com.tallanor.pays.paybase.http.danapay;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.pays.paybase.http.gopay.GoPayHttpRequest;

/**
 * DANA 二维码支付 (pay code 602), on the shared QR flow of HttpPaySignControlBase, like LanMiaoHttpPaySignControl.
 */
public class DanaHttpPayControl extends HttpPaySignControlBase {

	private static volatile DanaHttpPayControl httpPayControl;

	public DanaHttpPayControl() {
		init();
	}

	/**
	 * Double-checked locking on the volatile field; the volatile write makes the fully built
	 * instance visible to other threads.
	 */
	public static HttpPayControlBase getInstall() {
		if (httpPayControl == null) {
			synchronized (DanaHttpPayControl.class) {
				if (httpPayControl == null) {
					httpPayControl = new DanaHttpPayControl();
				}
			}
		}
		return httpPayControl;
	}

	@Override
	protected void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug("DanaHttpPayControl", msg);
	}

	@Override
	protected int getHanderWhat() {
		return 602;
	}

	@Override
	public void init() {
		// Repeated init calls keep the first request object rather than building another.
		if (httpPayBase == null) {
			synchronized (this) {
				if (httpPayBase == null) {
					httpPayBase = new GoPayHttpRequest(602);
				}
			}
		}
	}
}
