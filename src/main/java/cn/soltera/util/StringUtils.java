package cn.soltera.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	private final static Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** null、空串或只含空白时为true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** 是否为11位手机号 */
	public static boolean isMobile(String input) {
		return input != null && MOBILE.matcher(input).matches();
	}
}
