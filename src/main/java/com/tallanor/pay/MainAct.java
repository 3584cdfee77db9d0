/*
 * Activity that immediately starts MainActNew and finishes itself, yet still runs the rest of
 * onCreate, which logs the board type and sets up the title bar if the layout has one. When
 * configuration is ready, a single FragmentStand is created through initFragment or configInited,
 * assigned to m_FragmentStatndBase and shown in the main fragment container. The title bar's
 * second button opens a single-choice dialog of serial ports, and a confirmed choice is saved
 * through setICCardComPathCustom. A private test method builds a signed JSON advert request and
 * posts it asynchronously with OkHttp, logging the outcome.
 */
package com.tallanor.pay;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.GenerateSignatureUtil;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pay.fragment.FragmentStand;
import com.tallanor.pay.utils.TcnUtilityUI;
import com.tallanor.ui.titlebar.Titlebar;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainAct extends TcnMainActivity
{
    private final String CLASSNAME = getClass().getSimpleName();

    //==================================================================================
    private static final String TAG = "MainAct";
    /**
     * Created once and reused; its transaction is kept so later config callbacks show the same
     * fragment.
     */
    private FragmentStand m_FragmentStand = null;
    FragmentTransaction m_fragmentTransactionStand = null;
    //标题
    private Titlebar m_Titlebar = null;
    /**
     * A single listener instance, attached in onCreate and removed in onDestroy.
     */
    private MenuSetTitleBarListener m_TitleBarListener = new MenuSetTitleBarListener();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // finish only marks the activity to close, so every statement after it in onCreate still
        // runs.
        startActivity(new Intent(this, MainActNew.class));
        finish();


        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onCreate", "getYsBoardType1: " + TcnShareUseData.getInstance().getYsBoardType1());
        //标题栏
        m_Titlebar = (Titlebar) findViewById(R.id.main_setttings_titlebar);
        // The layout may lack the title bar view, so setup is skipped when findViewById returns
        // null.
        if (null != m_Titlebar)
        {
            //设置标题栏按钮属性
            m_Titlebar.setButtonType(1);
            // The listener below reacts to which values 1 and 2.
            m_Titlebar.setButtonName(R.string.background_menu_settings);
            m_Titlebar.setButtonSecondName("port");

            //标题栏监听
            m_Titlebar.setTitleBarListener(m_TitleBarListener);
        }

    }

    /**
     * Creates the directory chain if it is absent and logs whether mkdirs succeeded; an existing
     * path of any kind is only logged.
     */
    private void createFileRoot(String str){
        File filePath = new File(str);
        if(!filePath.exists()){
            boolean isc = filePath.mkdirs();
            Log.d("createFileRoot", " isCreate "+ isc  + " => "+str);
        }else{
            Log.d("createFileRoot", " isHas "+str);
        }
    }
    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onResume", "");

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onPause", "");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onDestroy", "");

        // Detaches the listener before dropping the reference, so a later title bar event cannot
        // reach this destroyed activity.
        if (null != m_Titlebar)
        {
            m_Titlebar.removeButtonListener();
            m_Titlebar = null;
        }

        m_FragmentStand   = null;
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.activity_main;
    }

    //==================================================================================
    @Override
    protected void initFragment()
    {
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "initFragment", " isConfigInited: " + TcnVendIF.getInstance().isConfigInited());

        // Nothing happens until TcnVendIF reports config ready; configInited runs the same
        // creation without this check.
        if (TcnVendIF.getInstance().isConfigInited())
        {
            if (null == m_FragmentStand)
            {
                // getFragmentTransaction ties the fragment to the main_drives_fragment container;
                // the base-class field is pointed at the same instance.
                m_FragmentStand = new FragmentStand(this);
                m_fragmentTransactionStand = getFragmentTransaction(R.id.main_drives_fragment, m_FragmentStand);
                m_FragmentStatndBase = m_FragmentStand;
            }
            if (null != m_fragmentTransactionStand)
            {
                // Both initFragment and configInited reach this commit whenever a stored
                // transaction exists.
                m_fragmentTransactionStand.show(m_FragmentStand).commit();
            }
        }
    }

    @Override
    protected void configInited()
    {
        super.configInited();
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "configInited", "");

        // Same guarded creation as initFragment, so the fragment is only built once, whichever
        // method runs first.
        if (null == m_FragmentStand)
        {
            m_FragmentStand = new FragmentStand(this);
            m_fragmentTransactionStand = getFragmentTransaction(R.id.main_drives_fragment, m_FragmentStand);
            m_FragmentStatndBase = m_FragmentStand;
        }
        if (null != m_fragmentTransactionStand)
        {
            m_fragmentTransactionStand.show(m_FragmentStand).commit();
        }
    }


    //*************************************************************************
    //*                     点击监听器类
    //*************************************************************************
    private class MenuSetTitleBarListener implements Titlebar.TitleBarListener
    {
        @Override
        public void onClick(View v, int which)
        {
            // which 1 closes the activity; which 2 opens the port list with nothing preselected.
            if (1 == which)
            {
               finish();
            }
            else if (2 == which)
            {
                // An empty valueName leaves index at -1, so no row starts checked.
                showSelectDialog(-1, "请选择串口", "", getPortList());
            }
        }
    }

    //*************************************************************************
    //*                    提供外部调用
    //*************************************************************************


    public String[] getPortList()
    {
        // Port choices come from the port_setting_params string array resource.
        String[] mDatas = getResources().getStringArray(R.array.port_setting_params);
        return mDatas;
    }

    //==================================================================================
    private int singleitem = 0;
    /**
     * The index of valueName in mDatas becomes the preselected row: if valueName equals mDatas[2],
     * the third row starts checked; if it is absent or empty, the index is -1.
     */
    protected void showSelectDialog(int which, String keyName, String valueName, final String[] mDatas)
    {
        if(mDatas != null)
        {
            int index = -1;
            if (valueName != null && valueName.length() > 0)
            {
                for(int i = 0; i < mDatas.length; i++)
                {
                    if (mDatas[i].equals(valueName))
                    {
                        index = i;
                        break;
                    }
                }
            }
            // singleitem is shared by both dialog listeners and reset here, so an earlier dialog's
            // choice does not carry over.
            singleitem = index;
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(keyName);
            dialog.setSingleChoiceItems(mDatas, index, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Tracks the row tapped most recently; nothing is saved until OK is pressed.
                    singleitem = which;
                }
            });

            dialog.setPositiveButton(getString(R.string.backgroound_ensure), new DialogInterface.OnClickListener() //设置确定按钮
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // With no preselection and no tap, singleitem is still -1, so OK saves
                    // nothing.
                    if (singleitem < 0)
                    {
                        return;
                    }
                    TcnShareUseData.getInstance().setICCardComPathCustom(mDatas[singleitem]);
                    // The toast tells the user that the new port takes effect only after a device
                    // restart.
                    TcnUtilityUI.getToast(MainAct.this, "设置" + mDatas[singleitem] + "成功，重启设备生效！");
                }
            });
            dialog.setNegativeButton(getString(R.string.ui_base_backgroound_cancel),  new DialogInterface.OnClickListener()   //设置取消按钮
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

            dialog.show();
        }
    }


    /**
     * Fills the advert fields, adds a timestamp and a nonce, signs the field map, adds the
     * signature as sign, then posts the JSON asynchronously.
     */
    private void test() {
        MediaType mediaType = MediaType.parse("application/json");
        //创建请求参数，要传的Param 属性
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("adSpaceName","main advert");
        jsonObject.addProperty("code","1234567899");
        jsonObject.addProperty("adDesc","主广告位");
        jsonObject.addProperty("adScale","16:9");
        jsonObject.addProperty("adType","0");
        jsonObject.addProperty("imgFormat","0");
        jsonObject.addProperty("imgCount","0");
        jsonObject.addProperty("imgSize","0");
        jsonObject.addProperty("videoFormat","0");
        jsonObject.addProperty("link_addr","0");
        // Seconds since the epoch, cut down by integer division: 1700000000123 ms becomes
        // "1700000000".
        jsonObject.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()/1000));

        // A random UUID, so every call carries a different nonce.
        jsonObject.addProperty("nonce", UUID.randomUUID().toString());

        // Gson turns the JSON object into a Map of its fields; sign is added only afterwards, so
        // it is not part of the signed values.
        String sign= GenerateSignatureUtil.generateSignature(new Gson().fromJson(jsonObject, Map.class),"YOUR_SIGN_KEY");
        jsonObject.addProperty("sign",sign);

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "jsonObject= "+jsonObject);
        //创建request请求
        Request request = getRequest(RequestBody.create(mediaType, jsonObject.toString()), "http://203.0.113.10:19100/advert/advert/v1/creat");
        //创建Call回调对象
        Call call= httpBudilder().newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // OkHttp runs these callbacks on a background thread, so they only log and never touch
            // the UI.
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onFailure", "e= "+e);
            }
            @Override
            public void onResponse(Call call, Response response)throws IOException {
                // string() reads the whole body into memory and closes it; it can be called only
                // once per response.
                String result=response.body().string();
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onResponse", "result= "+result);

            }
        });
    }


    /**
     * 配置request请求
     *
     * @param body 传递参数
     * @param url  请求地址
     * @return request
     */
    private Request getRequest(RequestBody body, String url) {
        // Builds a POST request with a JSON content type and an Authorization header, using the
        // caller's body and URL.
        Request.Builder builder = new Request.Builder();
        return builder.url(url)
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization",
                        "Bearer YOUR_ACCESS_TOKEN").build();

    }

    /**
     * 创建OkHttpClient对象
     *
     * @return OkHttpClient
     */
    private OkHttpClient httpBudilder() {
        // A new client is built for each call, with a 6-second connect timeout; the other timeouts
        // keep OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(6, TimeUnit.SECONDS);
        return builder.build();
    }
}
