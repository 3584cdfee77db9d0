/*
 * Sets up the application: it enables multidex, configures file logging, points the pay and WeChat
 * offline update checks at stored or default URLs, and may start a WeChat offline download.
 * attachBaseContext runs before onCreate, so logging is ready when onCreate logs.
 * wxOfflineDownload runs only while the WeChat face-pay offline flag is set. On success it clears
 * that flag and, 5 seconds later, broadcasts a config message that turns on the skin app and
 * offline face pay. On failure it retries every 3 minutes up to a limit, and count and maxCount
 * are the only state shared across attempts.
 */
package controller;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanor.controller.TcnPayApplication;
import com.tallanor.cpt_base.ALog;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.downloadfile.util.FileUtils;
import com.ys.self_checker.SelfChecker;
import com.ys.self_checker.communication.WxOfflienDownloadService;

import java.io.File;

public class VendApplication extends TcnPayApplication {

	private static String mCpyPath = "/mnt/sdcard/cpy/logcp";
	public static String mFilePath = "/mnt/sdcard/TcnLog";
	/**
	 * Counts retries already scheduled; with maxCount 3 there are at most four download attempts,
	 * the first plus three retries.
	 */
	int count = 0;//K12 表示重试的次数
	int maxCount = 3;//K12 最大重试次数

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
		initLogNew(this);
	}

	public void initLogNew(Context context) {
		// The ALog directory comes from Environment, while mFilePath and mCpyPath come from
		// TcnUtility's storage root; both of those directories are created before logging is
		// configured.
		String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/TcnLog/";
		mFilePath = TcnUtility.getExternalStorageDirectory() + File.separator + "TcnLog";
		mCpyPath =  TcnUtility.getExternalStorageDirectory() + File.separator + "cpy" + File.separator + "logcpy";
		FileUtils.createOrExistsDir(mFilePath);
		FileUtils.createOrExistsDir(mCpyPath);

		ALog.init(context)
				.setLogSwitch(true)     //log总开关
				.setConsoleSwitch(true) //输出到控制台开关
				.setGlobalTag("TcnVendingApp")  //全局标签
				.setLogHeadSwitch(false)   //log 头部信息开关
				.setLog2FileSwitch(true)    //输出到文件开关
				.setDir(DEFAULT_SAVE_PATH)  //log文件夹的路径
				.setFilePrefix("log-pay")          //log文件名前缀
				.setBorderSwitch(true)      //输出日志是否带边框开关
				.setSingleTagSwitch(true)   //一条日志仅输出一条
				.setConsoleFilter(2)   //log的控制台过滤器，Verbose
				.setFileFilter(2)      //log文件过滤器，Verbose
				.setSaveDays(30)           //日志自动删除天数
				.setStackDeep(1);           //log 堆栈深度
	}

	@Override
	public void onCreate() {
		super.onCreate();

		String APLPAY = "newPay";
		// A stored NewPayUpdateUrl value wins; otherwise the default update.json under the newPay
		// folder is used.
		TcnShareUseData.getInstance().setApkUrl(TcnShareUseData.getInstance().getOtherData("NewPayUpdateUrl", "http://files.vending.example:4103/Android/Vending/Stand/standard/" + APLPAY + "/update.json"));
		/*********自检下载微信离线支付**************/
		SelfChecker.getInstance().init(this).setDownloadWx(true).setJsonUrl(TcnShareUseData.getInstance().getOtherData("WxOfflineUpdateUrl", "http://files.vending.example:4103/Android/Vending/Stand/standard/WxOffline/update.json"));//自检升级
		// Downloads only while the offline face-pay flag is set; a successful download clears it,
		// so later starts skip this.
		if(TcnShareUseData.getInstance().isWXFacePayOffLine() )wxOfflineDownload();//微信下载

		/*采用新支付方式*/
		if (!TextUtils.isEmpty(APLPAY)) {
			// APLPAY is a non-empty constant here, so new pay mode is always switched on.
			TcnShareUseData.getInstance().isNewPay(true);
		}

		TcnLog.getInstance().LoggerDebug("ComponentDrives", "VendApplication", "setBasePayType", "setBasePayType " + TcnShareUseData.getInstance().getBasePayType() + " APK_NAME " + APLPAY);
	}
	private void wxOfflineDownload(){
		TcnLog.getInstance().LoggerDebug("ComponentDrives", "VendApplication", "wxOfflineDownload", "  count : " + count + "  isWXFacePayOffLine : " + TcnShareUseData.getInstance().isWXFacePayOffLine() + "   K12 开始下载");
		SelfChecker.getInstance().startWxOfflineDownload(new WxOfflienDownloadService() {
			@Override //下载成功后提示，并延时广播机器配置
			public void isSuccess() {
				TcnShareUseData.getInstance().setWXFacePayOffLine(false);
				TcnLog.getInstance().LoggerDebug("ComponentDrives", "VendApplication", "wxOfflineDownload", "  count : " + count + "  isWXFacePayOffLine : " + TcnShareUseData.getInstance().isWXFacePayOffLine() + "  K12 下载成功，准备重启机器 ");
				Toast.makeText(VendApplication.this, "安装成功，正准备重启机器， 请稍后...", Toast.LENGTH_LONG).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Broadcasts action com.ys.vending.receiver with CMD_KEY 22 and
						// MESSAGE_KEY holding
						// {"ConfigData":[{"KeyData":"skinAppIsOpen","ValueDataBoolean":true},{"KeyData":"WxFacePayOffLine","ValueDataBoolean":true}]}.
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("com.ys.vending.receiver");
						intent.putExtra("CMD_KEY", 22);

						JsonObject skinJsonObject = new JsonObject();
						skinJsonObject.addProperty("KeyData", "skinAppIsOpen");
						Boolean open = true;
						skinJsonObject.addProperty("ValueDataBoolean", open);

						JsonObject facePayObject = new JsonObject();
						facePayObject.addProperty("KeyData", "WxFacePayOffLine");
						facePayObject.addProperty("ValueDataBoolean", open);
						JsonArray valueArray = new JsonArray();
						valueArray.add(skinJsonObject);
						valueArray.add(facePayObject);

						JsonObject bizJson = new JsonObject();
						bizJson.add("ConfigData", valueArray);
						intent.putExtra("MESSAGE_KEY", bizJson.toString());
						sendBroadcast(intent);
					}
				}, 5000);
			}

			@Override
			public void isFail() {
				TcnLog.getInstance().LoggerDebug("ComponentDrives", "VendApplication", "wxOfflineDownload", "  count : " + count + "  isWXFacePayOffLine : " + TcnShareUseData.getInstance().isWXFacePayOffLine() + "   K12 下载失败，3分钟之后继续轮询下载 ");
				// Trace: failures at count 0, 1 and 2 each schedule a retry after 1000 * 60 * 3 =
				// 180000 ms; the failure seen at count 3 stops retrying.
				if (count >= maxCount) {
					return;
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// count is raised just before the retry, so the next failure compares the
						// updated value against maxCount.
						count++;
						wxOfflineDownload();
					}
				}, 1000 * 60 * 3);
			}
		});
	}//微信下载结束
}
