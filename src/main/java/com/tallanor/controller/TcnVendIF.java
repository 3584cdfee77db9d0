/*
 * Process-wide singleton that keeps the application context, initializes shared data, crash
 * handling and logging, and owns a VendControl worker thread. init must run before
 * startWorkThread, because the worker is built from the stored context. The worker field is
 * static, so it is shared by every caller.
 */
package com.tallanor.controller;

import android.content.Context;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.VendControl;

//tcn主App接口
public class TcnVendIF {
    private static final String TAG = "TcnVendIF";
    private static TcnVendIF m_Instance;//TcnVendIF的实例
    private static VendControl m_VendControl=null;
    private Context m_context = null;//TcnVendIF的上下文

    public static synchronized TcnVendIF getInstance() {
        if (m_Instance == null){
            m_Instance = new TcnVendIF();
        }
        return m_Instance;
    }

    public void init(Context context) {
    	m_context = context;
        //后台共享数据初始
    	TcnShareUseData.getInstance().init(context);
        //异常崩溃处理程序初始
    	TcnCrashHandler.getInstance().init(context);
    	TcnLog.getInstance().LoggerInfo("Drives", TAG, "init", " getVersionName: " + TcnUtility.getVersionName(context));
    }

    //启动工作线程
    public void startWorkThread(){
    	// Quitting and clearing any existing worker first means a second call replaces the old
    	// worker instead of leaving it running.
    	stopWorkThread();
    	m_VendControl = new VendControl(m_context,"VendControl");
    	m_VendControl.start();
    }
    //结束工作线程
    public void stopWorkThread(){
    	if (m_VendControl!=null) {
    		m_VendControl.quit();
    		m_VendControl = null;
		}
    }
    //配置信息是否初始完成
    public boolean isConfigInited(){
    	// Before startWorkThread, or after stopWorkThread, there is no worker, so the
    	// configuration counts as not initialized.
    	if (m_VendControl == null) {
    		return false;
		}
    	return m_VendControl.isConfigInited();
    }

    //打印调试日志
    public void LoggerDebug(String m,String n) {
    	TcnLog.getInstance().LoggerDebug("ComponentPAY", m, "", n);
    }
    //打印调试日志
    public void LoggerDebug(String n,String json,String m) {
    	TcnLog.getInstance().LoggerDebug("ComponentPAY", n, json, m);
    }

	/***获取出货结果接口**/
	public int getShipStatus(String id) {
		// Returns -1 for every id.
		return -1;
	}

}
