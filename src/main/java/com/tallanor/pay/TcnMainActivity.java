/*
 * Base activity for the pay screens. It receives PayMessage events from the default EventBus on
 * the main thread, hands each one to the current fragment, and turns shipping status updates into
 * dialogs. onCreate sets the layout from getLayoutResID, registers with the bus, stores the
 * activity and then calls initFragment. onDestroy undoes the registration and clears the fragment.
 * Subclasses fill in the empty hooks (layout, fragment setup, and configInited on command 30) and
 * assign m_FragmentStatndBase, which is the only receiver of forwarded messages. getHash256 is a
 * static helper that signs a string with HMAC-SHA256 and returns the result in Base64.
 */
package com.tallanor.pay;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.PayMessage;
import com.tallanor.pay.R;
import com.tallanor.pay.base.IControl;
import com.tallanor.pay.fragment.FragmentStatndBase;
import com.tallanor.pay.view.LoadingDialog;
import com.tallanor.pay.view.OutDialog;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.nequi.util.codec.binary.Base64;

import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TcnMainActivity extends AppCompatActivity implements IControl {

    private final static String TAG = "TcnMainActivity";
    private AppCompatActivity m_appCompatActivity = null;
    /**
     * Target for forwarded messages. It stays null until a subclass assigns it, and while it is
     * null forwarded messages go nowhere.
     */
    protected FragmentStatndBase m_FragmentStatndBase = null;

    /**
     * Holds the manager last fetched by getFragmentTransaction, and is null before the first call.
     */
    public FragmentManager m_fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        EventBus.getDefault().register(this);
        // Runs before initFragment so that getAppCompatActivity returns this activity rather than
        // null while fragments are being set up.
        onCreateActivity(this);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling onEventMainThread on a destroyed activity.
        // Clearing the fragment afterwards turns any later onEventMainThreadReceive call into a
        // no-op.
        EventBus.getDefault().unregister(this);
        m_FragmentStatndBase = null;
        onDestroyActivity();
    }

    @Override
    public void sendEventBusMessage(Object otoData) {
        EventBus.getDefault().post(otoData);
    }

    @Override
    public void onEventMainThreadReceive(PayMessage message) {
        if (null != m_FragmentStatndBase) {
            m_FragmentStatndBase.onEventMainThreadReceive(message); // 回调处理
        }
    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return m_appCompatActivity;
    }

    /**
     * ThreadMode.MAIN makes EventBus invoke this on the UI thread whatever thread posted, which
     * the dialog calls below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayMessage message) {

        TcnLog.getInstance().LoggerDebug("ComponentDrives", TAG, "onEventMainThreadReceive", "getCmdType: " + message.getCmdType() + " getParam1: " + message.getParam1() + " getParam2: " + message.getParam2() + " getParam3: " + message.getParam3() + " getParams: " + message.getParams() + " getSlotNo: " + message.getSlotNo() + " getErrCode: " + message.getErrCode() + " getErrMsg: " + message.getErrMsg() + " getShipStatus: " + message.getShipStatus() );

        onEventMainThreadReceive(message);

        // Only command types 5, 6 and 30 are acted on here; any other type is only logged and
        // forwarded.
        switch (message.getCmdType()) {
            case 5:                                                                    // 出货消息
            case 6:
            {
                // Status 1 shows the shipping dialog, 2 replaces it with a success notice and 3
                // with a failure notice; other statuses do nothing. For example, slot 12 with
                // status 1 builds an OutDialog from the text "12".
                if (message.getShipStatus() == 1) {
                    // The OutDialog is kept after dismiss. Later status-1 messages replace it
                    // with one for their slot; each one shows it.
                    if (m_OutDialog == null) {
                        m_OutDialog = new OutDialog(this, String.valueOf(message.getSlotNo()), getString(R.string.ui_base_notify_shipping));
                    } else {
                        // Closing the previous dialog before replacing the reference keeps two
                        // shipping dialogs from being on screen together.
                        m_OutDialog.dismiss();
                        m_OutDialog = new OutDialog(this, String.valueOf(message.getSlotNo()), getString(R.string.ui_base_notify_shipping));
                    }
                    m_OutDialog.show();
                }else if (message.getShipStatus() == 2) {

                    if (m_OutDialog != null) {
                        m_OutDialog.dismiss();
                    }

                    // The LoadingDialog is created once and reused for both outcomes, so an
                    // existing one only gets its texts swapped.
                    if (null == m_LoadingDialog) {
                        m_LoadingDialog = new LoadingDialog(this, getString(R.string.ui_base_notify_shipment_success), getString(R.string.ui_base_notify_receive_goods));
                    }
                    else {
                        m_LoadingDialog.setLoadText(getString(R.string.ui_base_notify_shipment_success));
                        m_LoadingDialog.setTitle(getString(R.string.ui_base_notify_receive_goods));
                    }

                    m_LoadingDialog.setShowTime(2);
                    m_LoadingDialog.show();

                }else if (message.getShipStatus() == 3) {

                    if (m_OutDialog != null) {
                        m_OutDialog.dismiss();
                    }

                    // Unlike status 2, the texts are set again after the null check, so a dialog
                    // first built for success is switched to the failure texts.
                    if (null == m_LoadingDialog) {
                        m_LoadingDialog = new LoadingDialog(this,  getString(R.string.ui_base_notify_shipment_fail), getString(R.string.ui_base_notify_fail_contact));
                    }

                    m_LoadingDialog.setLoadText(getString(R.string.ui_base_notify_shipment_fail));
                    // The title here is passed as a resource id rather than as a resolved string.
                    m_LoadingDialog.setTitle(R.string.ui_base_notify_fail_contact);

                    m_LoadingDialog.setShowTime(2);
                    m_LoadingDialog.show();
                }
            }
            break;
            // Signals that the components have finished setting up; configInited does nothing
            // unless a subclass overrides it.
            case 30: {
                configInited();                                                               // 部组件完成通知
            }
            break;
        }
    }

    private OutDialog m_OutDialog = null;
    public  LoadingDialog m_LoadingDialog = null;

    protected void configInited() {

    }

    /**
     * Hook run last in onCreate, after bus registration and onCreateActivity.
     */
    protected void initFragment() {

    }

    /**
     * onCreate passes this id to setContentView, so a subclass supplies its layout by overriding
     * it instead of returning 0.
     */
    protected int getLayoutResID() {

        return 0;
    }


    @Override
    public void onCreateActivity(AppCompatActivity activity) {
        this.m_appCompatActivity = activity;
    }

    @Override
    public void onShow(Object view) {

    }

    @Override
    public void onHide(Object view) {

    }

    @Override
    public void onDestroyActivity() {


    }

    /**
     * Adds the fragment to the container with the given view id and returns the transaction
     * uncommitted, so the caller must commit it for the fragment to appear. It uses the platform
     * android.app FragmentManager, not the AndroidX one.
     */
    protected FragmentTransaction getFragmentTransaction(int view, Fragment fragment) {
        FragmentTransaction ft = null;
        m_fragmentManager = getFragmentManager();
        ft = m_fragmentManager.beginTransaction();
        ft.add(view, fragment);
        return ft;
    }

    /**
     * Builds a sample request body, converts it to JSON, signs it with getHash256 and logs both
     * strings under the tag "print".
     */
    private void testData() {

        HashMap<String, Object> bodyMessage = new HashMap<>();

        // amount is 10 * 100 = 1000.
        int amount = 10 * 100;
        // The id is the current time in milliseconds with "TCN" appended, so two calls within the
        // same millisecond give the same id.
        bodyMessage.put("request_id", System.currentTimeMillis() + "TCN");
        bodyMessage.put("amount", amount);
        bodyMessage.put("currency", "VND");
        bodyMessage.put("merchant_ext_id", "externalstore");

        bodyMessage.put("store_ext_id", "externalmerchant");
        bodyMessage.put("payment_reference_id", "testreference");

        Log.d("print"," 加密前 " + GsonUtil.toJson(bodyMessage));

        String MAC_VAL = getHash256("YOUR_APP_SECRET", GsonUtil.toJson(bodyMessage));

        Log.d("print"," 加密的 " + MAC_VAL);

    }

    /**
     * Returns the HMAC-SHA256 of value keyed by key, Base64-encoded. Both strings become bytes
     * through the platform default charset, so non-ASCII input depends on that charset. The
     * 32-byte digest encodes to 44 Base64 characters.
     */
    public static String getHash256(String key, String value) {
        String hashValue = "";
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(value.getBytes());
            hashValue = Base64.encodeBase64String(rawHmac);
            System.out.println(hashValue);
        } catch (Exception e) {
            System.out.println("Error");
        }
        return hashValue;
    }

}
