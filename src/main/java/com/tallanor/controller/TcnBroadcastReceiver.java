/*
 * Declares a broadcast receiver whose onReceive does nothing, plus a constant holding the
 * boot-completed action string.
 */
package com.tallanor.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TcnBroadcastReceiver extends BroadcastReceiver{
	protected static final String action_boot="android.intent.action.BOOT_COMPLETED";//系统重启完成广播
    @Override
    public void onReceive(Context context, Intent intent){
    }
}
