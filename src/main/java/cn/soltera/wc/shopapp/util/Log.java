/*
 * Wraps android.util.Log so each entry is tagged with the calling code's file name and ends with "
 * on " plus the caller's stack frame. Each method builds a Throwable, in which frame 0 is the
 * wrapper itself and frame 1 is its caller; if that frame is missing, the class TAG is used
 * instead.
 */
package cn.soltera.wc.shopapp.util;

public class Log {

	private static final String TAG = "BianlichengBusiness";

	public static final void i(String TAG, String string) {
		StackTraceElement[] stes = new Throwable().getStackTrace();
		if (stes != null && stes.length > 1) {
			// Example: a call from Foo.java logs under the tag "Foo.java" with the text "msg on
			// pkg.Foo.bar(Foo.java:42)".
			android.util.Log.i(stes[1].getFileName(), string + " on "
					+ stes[1].toString());
		} else {
			// Qualified as Log.TAG because the TAG parameter shadows the class field.
			android.util.Log.i(Log.TAG, string);
		}
	}

	public static final void w(String string) {
		StackTraceElement[] stes = new Throwable().getStackTrace();
		if (stes != null && stes.length > 1) {
			android.util.Log.w(stes[1].getFileName(), string + " on "
					+ stes[1].toString());
		} else {
			android.util.Log.w(TAG, string);
		}
	}

	public static final void e(String string) {
		StackTraceElement[] stes = new Throwable().getStackTrace();
		if (stes != null && stes.length > 1) {
			android.util.Log.e(stes[1].getFileName(), string + " on "
					+ stes[1].toString());
		} else {
			android.util.Log.e(TAG, string);
		}
	}

	public static final void v(String TAG, String string) {
		StackTraceElement[] stes = new Throwable().getStackTrace();
		if (stes != null && stes.length > 1) {
			android.util.Log.v(stes[1].getFileName(), string + " on "
					+ stes[1].toString());
		} else {
			android.util.Log.v(Log.TAG, string);
		}
	}

	public static final void d(String string) {
		StackTraceElement[] stes = new Throwable().getStackTrace();
		if (stes != null && stes.length > 1) {
			android.util.Log.d(stes[1].getFileName(), string + " on "
					+ stes[1].toString());
		} else {
			android.util.Log.d(TAG, string);
		}
	}

}
