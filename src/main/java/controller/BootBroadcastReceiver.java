/*
 * Receives broadcasts through TcnBroadcastReceiver; onReceive only checks that context and intent
 * are non-null and whether the action is boot-completed.
 */
package controller;

import android.content.Context;
import android.content.Intent;

import com.tallanor.controller.TcnBroadcastReceiver;

/*
 * 开机广播接收器
 */
public class BootBroadcastReceiver extends TcnBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null && intent != null) {
			boolean bBootCompleted = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
	        
		}
	}

}
