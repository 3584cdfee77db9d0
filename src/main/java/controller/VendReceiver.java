/*
 * Broadcast receiver built on TcnBroadcastReceiver whose onReceive takes no action for any intent.
 */
package controller;

import android.content.Context;
import android.content.Intent;

import com.tallanor.controller.TcnBroadcastReceiver;

/**
 * 广播事件接收器
 *
 */
public class VendReceiver extends TcnBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
