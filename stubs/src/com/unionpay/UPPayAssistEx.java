/*
 * Stand-in for com.unionpay.UPPayAssistEx (the UnionPay mobile payment SDK, not served by any
 * registry). No payment can be made from this build: startPay opens the stand-in plugin screen
 * com.unionpay.uppay.PayActivity for result, which answers at once with "pay_result" = "cancel"
 * (nothing paid), the way the real plugin answers when the user cancels. If that screen cannot be
 * started, startPay reports the plugin as not installed; installUPPayPlugin installs nothing.
 */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";

	/** Return codes of startPay, as the SDK documents them. */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;

	/** Request code the plugin's answer arrives with in onActivityResult. */
	private static final int REQUEST_CODE = 10;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		Log.d(TAG, "startPay tn=" + orderInfo + " mode=" + mode);
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "pay plugin screen not declared: " + e.getMessage());
			return PLUGIN_NOT_INSTALLED;
		}
		return PLUGIN_VALID;
	}

	public static boolean installUPPayPlugin(Context context) {
		Log.d(TAG, "installUPPayPlugin: no plugin to install in this build");
		return false;
	}
}
