/*
 * Listens for the vending app's start broadcast and asks the shared BinderPool to bind again, so
 * the remote vending service connection is rebuilt after that app starts.
 */
package com.tallanor.vending.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallanor.cpt_base.TcnLog;

public class AidlBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "AidlBroadcastReceiver";

    /** Tcn 广播 begin */
    public static final String ACTION_VENDING_APP_START = "Tcn.action.vending.start";

    /** Tcn 广播 end */

	@Override
	public void onReceive(Context context, Intent intent)
	{
		TcnLog.getInstance().LoggerInfo("Pay", TAG, "onReceive()", "getAction: " + intent.getAction());
		if (ACTION_VENDING_APP_START.equals(intent.getAction())) 
		{
			BinderPool.getInsance().connectBinderPoolService();
		}
	}
}
