/*
 * Keeps one process-wide connection to the remote vending service and hands out sub-binders by
 * code. init stores the context and callback, then binds. The connection callback turns the
 * returned binder into an IBinderPool proxy and passes connect and disconnect events on to the
 * registered ITcnConnection. queryBinder and getIVendingInterface return null until that callback
 * has set the proxy. connectBinderPoolService uses the stored context, so before init it throws on
 * the null context and the exception is only logged.
 */
package com.tallanor.vending.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.vending.aidl.IBinderPool;
import com.tallanor.vending.aidl.IVendingInterface;
import com.tallanor.vending.impl.IVendingInterfaceImpl;

import java.util.concurrent.CountDownLatch;

/**
 * 获取远程bind池子
 */
public class BinderPool 
{
    private static final String TAG = "BinderPool";
    
    /** 标准出货 */
    public static final int BINDER_CODE_VENDING_COMMON	= 0x01;
    /** 自定义出货1 */
    public static final int BINDER_CODE_VENDING_1		= 0x02;
    
	private Context m_context = null;
	private ITcnConnection m_ITcnConnection = null;
    private static volatile BinderPool sInstance;
    private IBinderPool mBinderPool;
    private CountDownLatch mConnectBinderPoolCountDownLatch;

    /**
     * 获取实例
     * @return  BinderPool 实例
     */
    public static BinderPool getInsance() 
    {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one. Declaring
        // sInstance volatile makes other threads see the instance only after it is fully built.
        if (sInstance == null) 
		{
            synchronized (BinderPool.class) 
			{
                if (sInstance == null) 
				{
                    sInstance = new BinderPool();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化服务
     * @param context       上下文
     */
    public void init(Context context, ITcnConnection ITcnConnection) 
    {
        m_context = context;
		m_ITcnConnection = ITcnConnection;
		connectBinderPoolService();
    }
	
	/**
     * 注册
	 * @param ITcnConnection 接口
     */
	public void setTcnConnection(ITcnConnection ITcnConnection)
	{
		m_ITcnConnection = ITcnConnection;
	}
	
	/**
     * 获取vending出货接口
	 * @return 接口
     */
	public IVendingInterface getIVendingInterface()
	{
		IVendingInterface mIVendingInterface = null;
		// Null here covers both "pool not connected yet" and "remote query failed", because
		// queryBinder logs RemoteException and returns null.
		IBinder vendingBinder = queryBinder(BINDER_CODE_VENDING_COMMON);
		if(null != vendingBinder)
		{
			mIVendingInterface = IVendingInterfaceImpl.asInterface(vendingBinder);
		}
		
		return mIVendingInterface;
	}


    /**
	 * 服务连接
     */
    synchronized public void connectBinderPoolService() 
	{
        // Any exception, including the null context before init, is only logged, so a failed bind
        // leaves the pool unconnected without telling the caller.
        try 
		{
			Intent intent = new Intent();
			/** 设置服务包名 设置应用包名 */
			intent.setComponent(new ComponentName("com.tallanor.vending", "com.tallanor.vending.aidl.TcnVendingService"));
			TcnLog.getInstance().LoggerInfo("Conmboard", "BinderPool", "connectBinderPoolService()", "start ");
			// Binds first by explicit component. When bindService returns false, it retries with
			// an action plus package intent for the same app, and the log then shows the second
			// attempt's result.
			boolean bRet = m_context.bindService(intent, mBinderPoolConnection, Context.BIND_AUTO_CREATE);
			if(!bRet)
			{
				intent = new Intent();
				/** 设置服务名 */
				intent.setAction("com.tallanor.vending.VendingInterface");
				/** 设置应用包名 */
				intent.setPackage("com.tallanor.vending");
				bRet = m_context.bindService(intent, mBinderPoolConnection, Context.BIND_AUTO_CREATE);
	 		}
			TcnLog.getInstance().LoggerInfo("Conmboard", "BinderPool", "connectBinderPoolService()", "end  bRet: " + bRet);
        } 
		catch(Exception e)
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", "BinderPool", "connectBinderPoolService()", " Exception e: " + e);
        }
    }

    /**
     * 服务连接  
     */
    private ServiceConnection mBinderPoolConnection = new ServiceConnection() 
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) 
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", "BinderPool", "onServiceConnected()", " name: " + name + " service: " + service);
			try
			{
				// Set before the callback is passed on, because the listener's onServiceConnected
				// calls getIVendingInterface, which reads mBinderPool through queryBinder.
				mBinderPool = IBinderPool.Stub.asInterface(service);
				if(null != m_ITcnConnection)
				{
					m_ITcnConnection.onServiceConnected(name, service);
				}
			}
			catch(Exception e)
			{
				TcnLog.getInstance().LoggerError("Conmboard", "BinderPool", "onServiceConnected()", "Exception e: " + e);
			}
        }

        @Override
        public void onServiceDisconnected(ComponentName name) 
		{
			TcnLog.getInstance().LoggerInfo("Conmboard", "BinderPool", "onServiceDisconnected()", " name: " + name);
			// Passing this on lets the owner clear its own interface reference and decide whether
			// to bind again.
			if(null != m_ITcnConnection)
			{
				m_ITcnConnection.onServiceDisconnected(name);
			}
        }
    };

    private IBinder.DeathRecipient mBinderPoolDeathRecipient = new IBinder.DeathRecipient()
    {
        @Override
        public void binderDied()
        {
			mBinderPool.asBinder().unlinkToDeath(mBinderPoolDeathRecipient, 0);
			mBinderPool = null;
        }
    };


    /**
     * 获取二级Binder
     * @param binderCode  Binder事务码
     * @return Binder，未连接时为null
     */
    public IBinder queryBinder(int binderCode)
    {
        IBinder binder = null;
        try 
		{
			// While not connected this returns null instead of throwing, so callers must
			// null-check the result.
			if(null != mBinderPool)
			{
				binder = mBinderPool.queryBinder(binderCode);
			}
        } 
        catch (RemoteException e) 
		{
            e.printStackTrace();
			TcnLog.getInstance().LoggerError("Conmboard", "BinderPool", "queryBinder()", " binderCode: " + binderCode + " RemoteException e: " + e);
        }
        return binder;
    }
}
