/*
 * Fills the servlet name and method into the host pattern to build a request URL, e.g. ("User",
 * "login") gives ".../WeiCity/User!login", and logs it.
 */
package cn.soltera.wc.shopapp.util;

public class AppConfig {
    public static String host = "http://203.0.113.10:8804/WeiCity/%s!%s";
	public static String api_key = "YOUR_API_KEY";

    public static String notify_url = "http://203.0.113.10:8804/WeiCity/aliNotifyReceive";
	public static String APIUrl( String servletName, String method)
	{
		String url = String.format(host, servletName, method);
		android.util.Log.d("AppConfig", url);
		return url;
	}
    
}
