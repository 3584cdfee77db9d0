/*
 * Provides one lazily created shared instance that plugs LanMiaoHttpRequest into
 * HttpPaySignControlBase, tags its log output and returns 506 as its handler code, the same number
 * LanMiaoHttpRequest.initData uses to load its settings.
 */
package com.tallanor.pays.paybase.http.LanMiao;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

/**
 * LanMiao 支付控制
 *
 */
public class LanMiaoHttpPaySignControl extends HttpPaySignControlBase {

	private static volatile LanMiaoHttpPaySignControl httpPayControl;

	public LanMiaoHttpPaySignControl() {
		//初始化
		init();
	}

	/**
	 * Double-checked locking on the class; the volatile field lets other threads see only a fully
	 * built instance.
	 */
	public static HttpPaySignControlBase getInstall() {
		if (httpPayControl == null) {
			synchronized (LanMiaoHttpPaySignControl.class) {
				if (httpPayControl == null) {
					httpPayControl = new LanMiaoHttpPaySignControl();
				}
			}
		}
		return httpPayControl;
	}

	@Override
	protected void logx(String msg) {
		TcnVendIF.getInstance().LoggerDebug("LanMiaoHttpPayControl", msg);
	}

	@Override
	protected int getHanderWhat() {
		return 506;
	}

	@Override
	public void init() {
		if (httpPayBase == null) {
			synchronized (this) {
				if (httpPayBase == null) {
					httpPayBase = new LanMiaoHttpRequest();
				}
			}
		}
	}

}
