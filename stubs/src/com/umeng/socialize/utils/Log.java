/*
 * Stand-in for com.umeng.socialize.utils.Log (the Umeng social SDK's log helper; the SDK is not
 * served by any registry). Only d(String, String), which logs through android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
