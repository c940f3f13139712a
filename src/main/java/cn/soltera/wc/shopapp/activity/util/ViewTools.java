/*
 * Static helpers for views and input that share no state and can be called in any order. They
 * recolor buttons from color resources, parse strings to numbers with 0 as the fallback, hide an
 * activity's soft keyboard, test for blank strings and round to two decimals.
 */
package cn.soltera.wc.shopapp.activity.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.soltera.wc.shopapp.R;

import com.umeng.socialize.utils.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ViewTools {

	/**
	 * 设置按下按钮时的颜色
	 * 
	 * @param ctx
	 * @param btn
	 */
	public static void setSelectColor(Context ctx, Button btn) {
		int orangeColor = ctx.getResources().getColor(
				R.color.orange_text_color);
		btn.setTextColor(orangeColor);
	}

	/**
	 * 设置其他buttons默认文字颜色
	 * 
	 * @param ctx
	 * @param btn
	 */
	public static void initTextColor(Context ctx, Button... btn) {
		int deaultColor = ctx.getResources().getColor(
				R.color.searchbar_text_color);
		// With no buttons passed, the array is empty and nothing changes.
		for (int i = 0; i < btn.length; i++) {
			btn[i].setTextColor(deaultColor);
		}
	}

	public static float StringConverFloat(String vs) {
		float fs = 0;
		// Null or empty input skips parsing, and unparsable text is logged and also yields 0, so
		// the result alone does not tell "0" from bad input.
		if (vs != null && vs.length() != 0) {
			try {
				fs = Float.parseFloat(vs);
			} catch (Exception e) {
				Log.d(ViewTools.class.getSimpleName(),
						"Exception:" + e.getMessage());
			}
		}
		return fs;
	}

	/**
	 * The value is boxed on return, and because it starts at 0 the returned Double is never null.
	 */
	public static Double StringConverDouble(String vs) {
		double fs = 0;
		if (vs != null && vs.length() != 0) {
			try {
				fs = Double.parseDouble(vs);
			} catch (Exception e) {
				Log.d(ViewTools.class.getSimpleName(),
						"Exception:" + e.getMessage());
			}
		}
		return fs;
	}

	public static int StringConverInt(String vs) {
		int fs = 0;
		if (vs != null && vs.length() != 0) {
			try {
				fs = Integer.parseInt(vs);
			} catch (Exception e) {
				Log.d(ViewTools.class.getSimpleName(),
						"Exception:" + e.getMessage());
			}
		}
		return fs;
	}

	/**
	 * 隐藏软键盘
	 */
	@SuppressLint("NewApi")
	public static void hideSoftKey(Activity context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 字符串判空
	 */
	public static boolean strIsEmpty(String str) {
		// Whitespace-only text counts as empty, e.g. "   " trims to length 0.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 
	 * 精确到小数点后两位
	 */

	public static String preciseTwo(double money) {
		// The "0.00" pattern always prints two decimals and at least one integer digit, e.g. 3.5
		// gives "3.50" and 0.456 gives "0.46".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(money);
	}

	/**
	 * 
	 * 精确到小数点后两位
	 */

	public static double preciseTwoDouble(double money) {
		// new BigDecimal(double) keeps the exact binary value, so 1.005, stored slightly below
		// itself, rounds HALF_UP to 1.0 rather than 1.01.
		double f = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return f;

	}

}
