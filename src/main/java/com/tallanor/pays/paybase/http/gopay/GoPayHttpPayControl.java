/*
 * Gives a lazily created single QR pay controller that reports handler code 601. It sends its
 * requests through a GoPayHttpRequest built for type 601, which reads the settings stored under
 * that type.
 */
package com.tallanor.pays.paybase.http.gopay;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

/**
 * GoPay 二维码支付 (pay code 601), on the shared QR flow of HttpPaySignControlBase, like LanMiaoHttpPaySignControl.
 */
public class GoPayHttpPayControl extends HttpPaySignControlBase {

	private static volatile GoPayHttpPayControl httpPayControl;

	public GoPayHttpPayControl() {
		init();
	}

	/**
	 * Double-checked locking on the volatile field; the volatile write makes the fully built
	 * instance visible to other threads.
	 */
	public static HttpPayControlBase getInstall() {
		if (httpPayControl == null) {
			synchronized (GoPayHttpPayControl.class) {
				if (httpPayControl == null) {
					httpPayControl = new GoPayHttpPayControl();
				}
			}
		}
		return httpPayControl;
	}

	@Override
	protected void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug("GoPayHttpPayControl", msg);
	}

	@Override
	protected int getHanderWhat() {
		return 601;
	}

	@Override
	public void init() {
		// Repeated init calls keep the first request object rather than building another.
		if (httpPayBase == null) {
			synchronized (this) {
				if (httpPayBase == null) {
					httpPayBase = new GoPayHttpRequest(601);
				}
			}
		}
	}
}
