/*
 * Contract between an activity and its pay screen parts: lifecycle callbacks, show and hide, and
 * sending and receiving PayMessage events.
 */
package com.tallanor.pay.base;

import androidx.appcompat.app.AppCompatActivity;

import com.tallanor.cpt_base.bean.PayMessage;

public interface IControl {			
	/* 默认部件界面接口  */

	void onCreateActivity(AppCompatActivity appCompatActivity);			// 创建

	void onDestroyActivity();
	
	void onShow(Object otoData);										// 显示	
	
	void onHide(Object otoData);										// 隐藏	

	void sendEventBusMessage(Object otoMessage);

	void onEventMainThreadReceive(PayMessage pBusMegInfor);

	AppCompatActivity getAppCompatActivity();
}
