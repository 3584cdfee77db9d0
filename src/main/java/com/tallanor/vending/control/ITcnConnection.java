/*
 * Its two methods take the same arguments as Android's ServiceConnection callbacks.
 */
package com.tallanor.vending.control;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * 服务连接回调，BinderPool连接或断开vending服务时通知
 */
public interface ITcnConnection 
{
	void onServiceConnected(ComponentName name, IBinder service);

	void onServiceDisconnected(ComponentName name);
}
