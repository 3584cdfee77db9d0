package com.tallanor.pay.utils;

import android.content.Context;
import android.widget.Toast;

public class TcnUtilityUI {

	/** Shows text as a short toast. */
	public static void getToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
