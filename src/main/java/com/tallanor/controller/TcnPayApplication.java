/*
 * Application entry point that starts the vending service and then initializes the shared
 * TcnVendIF interface when the process is created.
 */
package com.tallanor.controller;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.tallanor.vending.aidl.TcnVendingService;

public class TcnPayApplication extends Application {

	/**
	 * Android runs this once per process, before any activity, service or receiver is created.
	 */
	public void onCreate() {
		super.onCreate();
        //启动服务
        Intent tcnservice = new Intent(this, TcnVendingService.class);
        startService(tcnservice);
        //提前做一些全局变量的初始化 
        TcnVendIF.getInstance().init(this);
	}
	
	@Override
    public void onConfigurationChanged(Configuration config){
		super.onConfigurationChanged(config);
    }
}
