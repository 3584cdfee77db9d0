/*
 * Manual test screen for the PayControl singleton. It switches the controller into test mode and
 * installs a request/response callback that echoes each outgoing and incoming message into one of
 * four pairs of text views. The public creatOrder, queryOrder, closeOrder and refundOrder methods
 * take a View so they can serve as click handlers; each reads its input fields and calls the
 * matching controller method. A successful create response is parsed for a QR URL, which is drawn
 * as a bitmap. onDestroy clears both the callback and test mode.
 */
package com.tallanor.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.paybase.IReqAndRsp;
import com.tallanor.cpt_base.utils.QrCode;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.ui.titlebar.Titlebar;

public class PayTestActivity extends AppCompatActivity {

	private static final String TAG = "PayTestActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_test);

		m_Titlebar = (Titlebar) findViewById(R.id.main_setttings_titlebar);
		if (m_Titlebar != null) {
			m_Titlebar.setButtonType(2);
			m_Titlebar.setButtonName("Test pay");
			m_Titlebar.setTitleBarListener(m_TitleBarListener);
		}

		pay_creat_req_text = (TextView) findViewById(R.id.pay_creat_req_text);
		pay_creat_rcv_text = (TextView) findViewById(R.id.pay_creat_rcv_text);

		pay_query_req_text = (TextView) findViewById(R.id.pay_query_req_text);
		pay_query_rcv_text = (TextView) findViewById(R.id.pay_query_rcv_text);

		pay_close_req_text = (TextView) findViewById(R.id.pay_close_req_text);
		pay_close_rcv_text = (TextView) findViewById(R.id.pay_close_rcv_text);

		pay_refund_req_text = (TextView) findViewById(R.id.pay_refund_req_text);
		pay_refund_rcv_text = (TextView) findViewById(R.id.pay_refund_rcv_text);

		pay_creat_paytype_edit = (EditText) findViewById(R.id.pay_creat_paytype_edit);
		pay_creat_amount_edit = (EditText) findViewById(R.id.pay_creat_amount_edit);

		pay_query_req_edit = (EditText) findViewById(R.id.pay_query_req_edit);
		pay_refund_req_edit = (EditText) findViewById(R.id.pay_refund_req_edit);

		pay_creat_qrcode = (ImageView) findViewById(R.id.pay_creat_qrcode);

		PayControl.getInstance().setTest(true);
		PayControl.getInstance().setIReqAndRsp(new IReqAndRsp() {

			@Override
			public void onSend(final int type, final Object data) {
				// The update is posted through the title bar view so it runs on the UI thread
				// whatever thread calls onSend. The type code picks the row: 1 create, 2 query, 3
				// close, 4 refund; any other code is ignored.
				m_Titlebar.post(new Runnable() {

					@Override
					public void run() {
						if (type == 1) {
							// data is cast to String, so the controller must pass text here.
							pay_creat_req_text.setText(getString(R.string.background_pay_fs_data) + (String) data);
						} else if (type == 2) {
							pay_query_req_text.setText(getString(R.string.background_pay_fs_data) + (String) data);
						} else if (type == 3) {
							pay_close_req_text.setText(getString(R.string.background_pay_fs_data) + (String) data);
						} else if (type == 4) {
							pay_refund_req_text.setText(getString(R.string.background_pay_fs_data) + (String) data);
						}
					}
				});
			}

			@Override
			public void onReceive(final int type, final Object data) {
				m_Titlebar.post(new Runnable() {

					@Override
					public void run() {

						if (type == 1) {
							pay_creat_rcv_text.setText(getString(R.string.background_pay_js_data) + (String) data);
							try {
								JsonParser parser = new JsonParser();
								// Only a response with code 200 and data.ReturnCode "00" produces
								// a QR image. A non-JSON body, a missing data object or a missing
								// field throws, the exception lands in the catch block, and the
								// previous image stays in place.
								JsonObject element = parser.parse((String) data).getAsJsonObject();
								if (element.has("code")) {
									if (element.get("code").getAsInt() == 200) {
										JsonObject jsonObject = element.getAsJsonObject("data");
										String RetCode = jsonObject.get("ReturnCode").getAsString();
										if ("00".equals(RetCode)) {
											String QRUrl = jsonObject.get("QRUrl").getAsString();
											// The previous bitmap is recycled before a new 150 by
											// 150 image replaces it, so each new order releases
											// the old image's pixels first.
											if (bitmap != null && !bitmap.isRecycled()) {
												bitmap.recycle();
												bitmap = null;
											}
											bitmap = QrCode.createQRImage(QRUrl, 150, 150, null);
											pay_creat_qrcode.setImageBitmap(bitmap);
										}
									}
								}
							} catch (Exception e) {
								TcnLog.getInstance().LoggerError("TcnPay", TAG, "onReceive", "type 1 Exception e= " + e);
							}
						} else if (type == 2) {
							pay_query_rcv_text.setText(getString(R.string.background_pay_js_data) + (String) data);
						} else if (type == 3) {
							pay_close_rcv_text.setText(getString(R.string.background_pay_js_data) + (String) data);
						} else if (type == 4) {
							pay_refund_rcv_text.setText(getString(R.string.background_pay_js_data) + (String) data);
						}
					}
				});
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is removed before m_Titlebar is cleared, because onSend and onReceive both
		// post through m_Titlebar.
		PayControl.getInstance().setIReqAndRsp(null);
		PayControl.getInstance().setTest(false);
		
		if (m_Titlebar != null) {
			m_Titlebar.removeButtonListener();
			m_Titlebar = null;
		}
	}

	
	// 创建订单
	public void creatOrder(View view) {
		TcnLog.getInstance().LoggerDebug("ComponentDrives", TAG, "creatOrder", "creatOrder");
		String typeStr = pay_creat_paytype_edit.getText().toString();
		// A non-numeric type only shows a toast, and type keeps its last valid value, which starts
		// at -1. So a later order can still go out with an earlier type.
		if (TcnUtility.isDigital(typeStr)) {
			 type = Integer.parseInt(typeStr);
		} else {
			Toast.makeText(this, getString(R.string.background_pay_please_input_type), Toast.LENGTH_SHORT).show();
		}
		
		String amount = pay_creat_amount_edit.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			// An empty amount falls back to "0.01"; any other text is passed on as entered, with
			// no number check.
			amount = "0.01";
		}
		TcnLog.getInstance().LoggerDebug("ComponentDrives", TAG, "creatOrder","type : " + type + " amount " + amount);
		
		// Only positive types send a request. For example, type field "3" with an empty amount
		// calls reqQrCode(1, 3, 90, "0.01", null, "123456789", …) with the fixed test product
		// name; type field "0" sends nothing.
		if (type > 0) {
			PayControl.getInstance().reqQrCode(1, type, 90, amount, null, "123456789", "测试商品");
		}
	}

	// 查询订单
	public void queryOrder(View view) {
		String orderId = pay_query_req_edit.getText().toString();
		// The order number is passed exactly as typed, even when empty.
		PayControl.getInstance().queryOrderTest(orderId);
	}

	// 关闭订单
	public void closeOrder(View view) {
		// Takes no input from the screen.
		PayControl.getInstance().reqCancelPay();
	}

	// 退款订单
	public void refundOrder(View view) {
		String orderId = pay_refund_req_edit.getText().toString();
		PayControl.getInstance().reqRefundTest(orderId);

	}

	// 按钮监听
	private class MenuSetTitleBarListener implements Titlebar.TitleBarListener {

		@Override
		public void onClick(View view, int buttonId) {
			// Only title bar button 1 closes the screen; other button ids are ignored.
			if (1 == buttonId) {
				finish();
			}
		}
	}

	/**
	 * The last pay type parsed from the type field. It stays -1 until a numeric value is entered,
	 * which keeps creatOrder from sending.
	 */
	private int type = -1;

	private TextView pay_creat_req_text;
	private TextView pay_creat_rcv_text;

	private TextView pay_query_req_text;
	private TextView pay_query_rcv_text;

	private TextView pay_close_req_text;
	private TextView pay_close_rcv_text;

	private TextView pay_refund_req_text;
	private TextView pay_refund_rcv_text;

	// 支付方式
	private EditText pay_creat_paytype_edit = null;

	// 金额
	private EditText pay_creat_amount_edit = null;

	// 查询的订单号
	private EditText pay_query_req_edit = null;

	// 退款的订单号
	private EditText pay_refund_req_edit = null;

	// 标题条
	private Titlebar m_Titlebar = null;

	/**
	 * The QR image currently shown, kept so it can be recycled before the next one is drawn.
	 */
	private Bitmap bitmap;

	private ImageView pay_creat_qrcode = null;

	// 按钮监听
	private MenuSetTitleBarListener m_TitleBarListener = new MenuSetTitleBarListener();

}
