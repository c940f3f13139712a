package cn.soltera.wc.shopapp.util;

/**
 * 用于统一管理服务器返回的错误与成功编码
 */
public class Messages {
	
	/**
	 * 访问成功
	 */
	public static final String API_SUCCESS = "0000"; 

}
