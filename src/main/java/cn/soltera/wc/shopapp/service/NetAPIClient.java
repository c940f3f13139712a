/*
 * Provides the HTTP layer that the service classes inherit. Static helpers build a configured
 * Apache HttpClient, a GET or POST request carrying Host, Cookie and User-Agent headers, and a
 * query string. http_get and http_post run the request with up to three attempts. Two static
 * fields hold state across all callers: the cookie string, loaded lazily from the AppContext
 * property "cookie" and rewritten after each successful response, and the user agent, built once
 * on first use. Each attempt creates its own client and shuts it down in a finally block, and a
 * final failure ends as an AppException.
 */
package cn.soltera.wc.shopapp.service;

import android.os.Build;
import android.util.Log;

import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.util.AppContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class NetAPIClient {
	private static final String TAG = "NetAPIClient";

	public final static String UTF_8 = "UTF-8";
	private final static int TIMEOUT_CONNECTION = 40000;
	private final static int TIMEOUT_SOCKET = 40000;
	/**
	 * Counts total attempts, not retries: with 3, a request is tried at most three times, with a
	 * one-second pause between tries.
	 */
	private final static int RETRY_TIME = 3;

	/**
	 * Holds the serialized cookie string that every request sends. It is set by getCookie's lazy
	 * load or replaced after a successful response.
	 */
	private static String appCookie;
	/**
	 * Built on the first getUserAgent call and then reused for every URL.
	 */
	private static String appUserAgent;

	public static final String DEFAULT_QUERY_PAGE_SIZE = "10";

	/**
	 * Reads the persisted "cookie" property only while the static copy is unset, so a cookie
	 * captured earlier in this process takes precedence over the stored one.
	 */
	public static String getCookie() {
		if(appCookie == null || appCookie == ""){
			appCookie = AppContext.getInstance().getProperty("cookie");
		}
		return appCookie;
	}

	/**
	 * Sets 40-second connect and read timeouts, an 8 KB socket buffer, redirect following, UTF-8
	 * content and the "compatibility" cookie policy. The url only feeds getUserAgent.
	 */
	public static DefaultHttpClient getHttpClient(String url) throws MalformedURLException {
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 40000);
		HttpConnectionParams.setSoTimeout(httpParams, 40000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		// set user agent
		HttpProtocolParams.setUserAgent(httpParams, getUserAgent(url));
		HttpProtocolParams.setContentCharset(httpParams, UTF_8);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		httpClient.getParams().setParameter("http.protocol.content-charset", UTF_8);
		httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		return httpClient;
	}

	public static String getUserAgent(String url) throws MalformedURLException {
		AppContext appContext = AppContext.getInstance();
		if(appUserAgent == null || appUserAgent == ""){
			// The host of the URL passed on the first call prefixes every later agent. For
			// example, host/1.0_3/Android/<release>/<model>/<appId> results when versionName is
			// 1.0 and versionCode is 3.
			StringBuilder ua = new StringBuilder(new URL(url).getHost());
			ua.append('/' + appContext.getPackageInfo().versionName + '_' + appContext.getPackageInfo().versionCode);// App版本
			ua.append("/Android");// 手机系统平台
			ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
			ua.append("/" + Build.MODEL); // 手机型号
			ua.append("/" + appContext.getAppId());// 客户端唯一标识
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	public static HttpGet getHttpGet(String url, String cookie, String userAgent) throws MalformedURLException {
		HttpGet httpGet = new HttpGet(url);
		// Host comes from the parsed URL. The Cookie header carries the whole stored string,
		// including the domain= and path= pairs written after each cookie.
		httpGet.addHeader("Host", (new URL(url)).getHost());
		httpGet.addHeader("charset", "UTF-8");
		httpGet.addHeader("Connection", "Keep-Alive");
		httpGet.addHeader("Cookie", cookie);
		httpGet.addHeader("User-Agent", userAgent);
		httpGet.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		return httpGet;
	}

	public static HttpPost getHttpPost(String url, String cookie, String userAgent) throws MalformedURLException {

		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Host", (new URL(url)).getHost());
		httpPost.addHeader("charset", "UTF-8");
		httpPost.addHeader("Connection", "Keep-Alive");
		httpPost.addHeader("Cookie", cookie);
		httpPost.addHeader("User-Agent", userAgent);
		httpPost.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		return httpPost;
	}

	public static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		if (url.indexOf("?") < 0)
			url.append('?');

		if (params != null) {
			for (String name : params.keySet()) {
				url.append('&');
				url.append(name);
				url.append('=');
				try {
					url.append(URLEncoder.encode(String.valueOf(params.get(name)), UTF_8));
				} catch (UnsupportedEncodingException e) {
					url.append(String.valueOf(params.get(name)));
				}
			}
		}
		return url.toString().replace("?&", "?");
	}

	/**
	 * get请求URL
	 *
	 * @param url
	 * @throws AppException
	 */
	public static String http_get(String url, Map<String, Object> params) throws AppException {
		AppContext appContext = AppContext.getInstance();
		String cookie = getCookie();
		DefaultHttpClient httpClient = null;
		HttpGet httpGet = null;
		String responseBody = "";
		int time = 0;
		// The query string is built once, so every attempt reuses the same URL, and the user agent
		// host comes from it.
		String s = _MakeURL(url, params);
		Log.d("HTTP_GET", url);
		do {
			try {
				// 获取当前的用户代理
				String userAgent = getUserAgent(s);
				// 开启一个客户端 HTTP 请求
				httpClient = getHttpClient(s);
				// 创建 HTTP GET 请求
				httpGet = getHttpGet(s, cookie, userAgent);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// A non-200 status is thrown inside the try, so the catch below retries it like a
				// transport failure.
				if (statusCode != 200) {
					throw AppException.http(statusCode);
				}

				// The store belongs to this attempt's fresh client, so it holds only cookies from
				// this exchange. Each one is written as name=value;domain=d;path=p;, and the
				// joined string replaces both the persisted property and the static copy.
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				StringBuffer tmpcookies = new StringBuffer();
				if(cookies != null && cookies.size() > 0){
					for (Cookie ck : cookies) {
						tmpcookies.append(ck.getName());
						tmpcookies.append("=");
						tmpcookies.append(ck.getValue());
						tmpcookies.append(";");
						tmpcookies.append("domain=");
						tmpcookies.append(ck.getDomain());
						tmpcookies.append(";");
						tmpcookies.append("path=");
						tmpcookies.append(ck.getPath());
						tmpcookies.append(";");
					}
					if(!"".equalsIgnoreCase(tmpcookies.toString())){
						appContext.setProperty("cookie", tmpcookies.toString());
						appCookie = tmpcookies.toString();
					}
				}

				// Decodes the body with the entity's declared charset, falling back to UTF-8 when
				// none is given.
				responseBody = EntityUtils.toString(httpResponse.getEntity(), UTF_8);

				break;
			} catch (Exception e) {
				// Trace with RETRY_TIME 3: the first failure sets time to 1 and the second to 2,
				// each followed by a one-second sleep and another pass. The third sets time to 3
				// and throws AppException.http with the last cause.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						// An interrupt during the pause restores the thread's interrupt flag and
						// stops at once instead of retrying.
						Thread.currentThread().interrupt();
						throw AppException.http(e1);
					}
					continue;
				}
				// 发生网络错误
				e.printStackTrace();
				throw AppException.http(e);
			} finally {
				// 释放连接
				httpGet.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} while (time < RETRY_TIME);
		return responseBody;
	}

	public static String http_post(String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		Log.d(TAG, url);
		AppContext appContext = AppContext.getInstance();
		String cookie = getCookie();
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;

		// The multipart body is built once, before the retry loop, and the same entity is attached
		// to every attempt.
		MultipartEntity multipartEntity = new MultipartEntity();
		if(params != null) {
			for (String name : params.keySet()) {
				try {
					// Text parts use the platform default charset rather than UTF_8. A part that
					// fails to encode is printed and left out, and the call continues.
					Charset charset = Charset.defaultCharset();
			        String p = String.valueOf(params.get(name));
					StringBody value = new StringBody(p, charset);
					multipartEntity.addPart(name, value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}


		if(files != null) {
			for (String fileName : files.keySet()) {
				try {
					// Each map key becomes the form field name of its file part. A file part that
					// cannot be built is printed and skipped in the same way.
					FileBody fileBody = new FileBody(files.get(fileName));
					multipartEntity.addPart(fileName, fileBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String responseBody = "";
		int time = 0;
		do {
			try {
				// 获取当前的用户代理
				String userAgent = getUserAgent(url);
				// 开启一个客户端 HTTP 请求
				httpClient = getHttpClient(url);
				// 创建 HTTP Post 请求
				httpPost = getHttpPost(url, cookie, userAgent);
				httpPost.setEntity(multipartEntity);

				// Status checks, cookie capture and attempt counting work as in http_get, so a
				// non-200 status is caught below and counts as a failed attempt.
				HttpResponse resp = httpClient.execute(httpPost);
				int statusCode = resp.getStatusLine().getStatusCode();
				if (statusCode != 200) {
					throw AppException.http(statusCode);
				}

				if (statusCode == 200) {
					List<Cookie> cookies = httpClient.getCookieStore().getCookies();
					StringBuffer tmpcookies = new StringBuffer();
					if(cookies != null && cookies.size() > 0){
						for (Cookie ck : cookies) {
							tmpcookies.append(ck.getName());
							tmpcookies.append("=");
							tmpcookies.append(ck.getValue());
							tmpcookies.append(";");
							tmpcookies.append("domain=");
							tmpcookies.append(ck.getDomain());
							tmpcookies.append(";");
							tmpcookies.append("path=");
							tmpcookies.append(ck.getPath());
							tmpcookies.append(";");
						}
						if(!"".equalsIgnoreCase(tmpcookies.toString()) && null != appContext) {
							appContext.setProperty("cookie", tmpcookies.toString());
							appCookie = tmpcookies.toString();
						}
					}
				}

				responseBody = EntityUtils.toString(resp.getEntity(), UTF_8);
				break;
			} catch (Exception e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						throw AppException.http(e1);
					}
					continue;
				}
				// 发生网络错误
				e.printStackTrace();
				throw AppException.http(e);
			} finally {
				// 释放连接
				httpPost.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} while (time < RETRY_TIME);
		return responseBody;
	}

}
