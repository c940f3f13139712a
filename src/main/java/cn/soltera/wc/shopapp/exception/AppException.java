/*
 * Checked exception for network and server failures, built only through three factories that set a
 * type byte and, for an HTTP status, the code; makeToast turns the type into a short message for
 * the user.
 */
package cn.soltera.wc.shopapp.exception;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：网络或服务器错误
 */
public class AppException extends Exception {

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_HTTP_CODE = 0x02;
	public final static byte TYPE_HTTP_ERROR = 0x03;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Exception cause) {
		// With no cause, the message is the status, so http(500) gives "HTTP 500"; a cause whose
		// message is null gives the text "null".
		super(cause == null ? "HTTP " + code : String.valueOf(cause.getMessage()), cause);
		this.type = type;
		this.code = code;
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	/** 向用户提示异常信息 */
	public void makeToast(Context ctx) {
		String text;
		switch (type) {
		case TYPE_HTTP_CODE:
			text = "服务器错误：" + code;
			break;
		case TYPE_HTTP_ERROR:
			text = "服务器请求失败";
			break;
		// TYPE_NETWORK ends up here, as does any other type value.
		default:
			text = "网络连接失败，请检查网络设置";
		}
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
