/*
 * Wraps the "user" module endpoints as static calls. Each call builds a request bean, sends its
 * parameters through the inherited http_get or http_post, and turns the JSON reply into a typed
 * response with Gson. The home-column, ad and user-center queries use GET, while register and
 * login use POST with no files. Every method shares one error rule: an AppException from the
 * transport passes through unchanged, any other exception is wrapped by AppException.network, and
 * a blank body yields null.
 */
package cn.soltera.wc.shopapp.service;

import android.util.Log;

import cn.soltera.wc.shopapp.bean.APIRequest;
import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.User;
import cn.soltera.wc.shopapp.bean.wapi.IndexAdRequest;
import cn.soltera.wc.shopapp.bean.wapi.IndexAdResponse;
import cn.soltera.wc.shopapp.bean.wapi.IndexColumnRequest;
import cn.soltera.wc.shopapp.bean.wapi.IndexColumnResponse;
import cn.soltera.wc.shopapp.bean.wapi.LoginRequest;
import cn.soltera.wc.shopapp.bean.wapi.LoginResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserInfoRequest;
import cn.soltera.wc.shopapp.bean.wapi.UserInfoResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.util.AppContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class IndexService extends NetAPIClient{

	private static final String TAG = "IndexService";

	/**
	 * 获取一级首页栏目
	 * @return
	 * @throws AppException
	 */
	public static IndexColumnResponse getColumnData() throws AppException{
		IndexColumnRequest req = new IndexColumnRequest();

		IndexColumnResponse res = null;
		try {
			// Parameters come only from a freshly built IndexColumnRequest, so nothing from the
			// caller or the current user is sent. http_get appends them as a query string and
			// makes up to three attempts before throwing.
			String json_str = http_get(AppConfig.APIUrl("user", "indexQuery"), req.getParams());
			Log.d(TAG, json_str);
			// A null or whitespace-only body skips parsing and leaves res null, so callers must
			// read a null return as no data rather than as an error.
			if(json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
			    Type type = new TypeToken<IndexColumnResponse>(){}.getType();
			    res = gson.fromJson(json_str, type);
			    Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			// http_get already throws AppException for non-200 statuses and transport failures.
			// Rethrowing it keeps that cause instead of rewrapping it as a network error.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}

	/**
	 * 获取广告
	 * @return
	 * @throws AppException
	 */
	public static IndexAdResponse getAds() throws AppException{
		IndexAdRequest req = new IndexAdRequest();

		IndexAdResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("user", "indexAdQuery"), req.getParams());
			Log.d(TAG, json_str);
			if(json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
			    Type type = new TypeToken<IndexAdResponse>(){}.getType();
			    res = gson.fromJson(json_str, type);
			    Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}

	/**
	 * 加载用户信息
	 * @return
	 * @throws AppException
	 */
	public static UserInfoResponse getUserInfo() throws AppException{
		Integer pageNum = Integer.valueOf(12);

		UserInfoRequest uir = new UserInfoRequest();
		// The user id is read from AppContext at call time, so this only targets whoever is
		// current when it runs. It travels as a GET parameter to queryUserCenter.
		uir.setUserId(AppContext.getInstance().getCurrentUserId());

		UserInfoResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("user", "queryUserCenter"), uir.getParams());
			Log.d(TAG, json_str);
			if(json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
			    Type type = new TypeToken<UserInfoResponse>(){}.getType();
			    res = gson.fromJson(json_str, type);
			    Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
	/**
	 * 注册用户
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public static APIResponse register(User user) throws AppException{
		// The User becomes the entity of a generic APIRequest, whose getParams supplies the fields
		// that http_post sends as multipart text parts.
		APIRequest<User> r = new APIRequest<User>();
		r.setEntity(user);

		APIResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("user", "register"), r.getParams(), null);
			if(json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
			    Type type = new TypeToken<APIResponse>(){}.getType();
			    res = gson.fromJson(json_str, type);
			    Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
	
	/**
	 * 用户登录
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public static LoginResponse login(LoginRequest user) throws AppException{
		APIRequest<LoginRequest> r = new APIRequest<LoginRequest>();
		r.setEntity(user);

		LoginResponse res = null;
		try {
			// When login succeeds with a 200 response, http_post stores any cookies it received in
			// AppContext and in the shared static cookie. Later requests from every service then
			// send them.
			String json_str = http_post(AppConfig.APIUrl("user", "login"), r.getParams(), null);
			if(json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
			    Type type = new TypeToken<LoginResponse>(){}.getType();
			    res = gson.fromJson(json_str, type);
			    Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
	
}
