/*
 * Wraps each shop-server endpoint as a static call that fills a request bean, sends it and turns
 * the JSON reply into a typed response bean. Most methods follow one path: set the current user id
 * from AppContext (and, for list queries, a fixed page size), build the URL with AppConfig.APIUrl
 * from a module and an action name, send the bean's params through the http_post or http_get
 * helper inherited from NetAPIClient, and parse a non-blank reply with Gson. A null or blank reply
 * yields null rather than an error. Failures are logged and rethrown as AppException, with
 * anything not already one wrapped by AppException.network; queryJfHis, getCaptcha and
 * queryVersionUpdate(String) instead log and return null. The two chat-history queries parse by
 * hand with org.json, the two uploads open their own HttpClient for a multipart post, and no
 * method keeps state between calls.
 */
package cn.soltera.wc.shopapp.service;

import android.graphics.Bitmap;
import android.util.Log;

import cn.soltera.wc.shopapp.activity.fragment.order.bean.NoteWriteRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.NoteWriteResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopOrderDetailQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopOrderDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.APIRequest;
import cn.soltera.wc.shopapp.bean.wapi.AdHisQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.AdHisQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.AlbumQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.AlbumQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.CaptchaRequest;
import cn.soltera.wc.shopapp.bean.wapi.CaptchaResponse;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsg;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendResponse;
import cn.soltera.wc.shopapp.bean.wapi.CheckMobileBdRequest;
import cn.soltera.wc.shopapp.bean.wapi.CheckMobileBdResponse;
import cn.soltera.wc.shopapp.bean.wapi.ChengHDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ChengHJoinRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChengHQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChengHQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ChengHjoinResponse;
import cn.soltera.wc.shopapp.bean.wapi.CustomerQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.CustomerQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.DetailQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.bean.wapi.FilmQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.FilmQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.FriendsQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.FriendsQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.HisChatMsgQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.HisChatMsgQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.IncrementAcccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.IncrementAcccountResponse;
import cn.soltera.wc.shopapp.bean.wapi.JfHisQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.JfHisQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.LoginRequest;
import cn.soltera.wc.shopapp.bean.wapi.LoginResponse;
import cn.soltera.wc.shopapp.bean.wapi.MessageQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.MessageQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ModifyUserRequest;
import cn.soltera.wc.shopapp.bean.wapi.ModifyUserResponse;
import cn.soltera.wc.shopapp.bean.wapi.MsgClearRequest;
import cn.soltera.wc.shopapp.bean.wapi.MsgClearResponse;
import cn.soltera.wc.shopapp.bean.wapi.MsgQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.MsgQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.MsgRemarkRequest;
import cn.soltera.wc.shopapp.bean.wapi.MsgRemarkResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountResponse;
import cn.soltera.wc.shopapp.bean.wapi.OrderHisQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.OrderHisQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.PlMsgQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.PlMsgQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ProductTgRequest;
import cn.soltera.wc.shopapp.bean.wapi.ProductTgResponse;
import cn.soltera.wc.shopapp.bean.wapi.QuerySubAccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.QuerySubAccountResponse;
import cn.soltera.wc.shopapp.bean.wapi.QueryUpdateRequest;
import cn.soltera.wc.shopapp.bean.wapi.QueryUpdateResponse;
import cn.soltera.wc.shopapp.bean.wapi.SelfTalkQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopDetailRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopDetailResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopJfRecordQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopJfRecordQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrderRecordQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrderRecordQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopPayRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopPayResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopSuggestRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopSuggestResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopTsAdRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopTsAdResponse;
import cn.soltera.wc.shopapp.bean.wapi.SynCustomerMobileRequest;
import cn.soltera.wc.shopapp.bean.wapi.SynCustomerMobileResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserCenterRequest;
import cn.soltera.wc.shopapp.bean.wapi.UserChangePassRequest;
import cn.soltera.wc.shopapp.bean.wapi.UserChangePassResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetailResponse;
import cn.soltera.wc.shopapp.bean.wapi.VersionUpdateRequest;
import cn.soltera.wc.shopapp.bean.wapi.VersionUpdateResponse;
import cn.soltera.wc.shopapp.bean.wapi.XiaoWoDataRequest;
import cn.soltera.wc.shopapp.bean.wapi.XiaoWoDataResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * @Description: 消费者API
 * @File: UserService.java
 */

// 在该类中对异常类型,进行了处理,调用该类的某方法时,建议对该异常进行处理.
// 如:网络错误,数据解析错误等在UI上给用户提示.

public class UserService extends NetAPIClient {

	/**
	 * Log tag for every method here except the upload success lines, which log under "UPLOAD".
	 */
	private static final String TAG = "UserService";
	/**
	 * 默认每页显示12条
	 */
	public static final int DEFAULT_QUERY_PAGE_SIZE = 12;

	/**
	 * 影讯查询
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static FilmQueryResponse queryFilm(FilmQueryRequest req)
			throws AppException {
		// Overwrites any page size the caller put on the request: a caller that set 20 still sends
		// "12", so the page size is fixed by this class and not by the screen using it.
		req.setPageSize(String.valueOf(DEFAULT_QUERY_PAGE_SIZE));
		FilmQueryResponse res = null;
		try {
			// APIUrl builds the endpoint address from a module name and an action name; the action
			// string has to match the server's action exactly, since nothing here checks it.
			String url = AppConfig.APIUrl("shop", "queryFilm");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "影讯查询queryFilm is：" + json_str);
			// A null, empty or whitespace-only body skips parsing and leaves res null, so every
			// caller must handle a null return as well as a response whose result code reports
			// failure.
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures the target type; for a non-generic
				// bean this is the same as FilmQueryResponse.class.
				Type type = new TypeToken<FilmQueryResponse>() {
				}.getType();
				// Malformed JSON makes Gson throw, and the catch below turns that into a network
				// AppException, so a bad reply looks the same to the caller as a failed
				// connection.
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			// An AppException raised by the HTTP helper is already classified, so it passes
			// through unchanged; any other exception, including Gson parse errors and runtime
			// errors from the logging lines, is wrapped by AppException.network, giving callers a
			// single checked type to catch.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}

	/**
	 * 用户增加金额
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static IncrementAcccountResponse incrementAcccount(
			IncrementAcccountRequest req) throws AppException {
		// Replaces any user id the caller set with the logged-in user's id from AppContext, so the
		// call always acts on the current account; the rest of the request is sent exactly as the
		// caller built it.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		IncrementAcccountResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "incrementAcccount");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<IncrementAcccountResponse>() {
				}.getType();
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
	 * 查询积分记录，错误时只记日志并返回null
	 * 
	 * @param req
	 * @return
	 */
	public static JfHisQueryResponse queryJfHis(JfHisQueryRequest req)
			throws AppException {
		// Same fixed page size of 12 as queryFilm; the user id is also forced to the current user.
		req.setPageSize(String.valueOf(DEFAULT_QUERY_PAGE_SIZE));
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		JfHisQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryJfHis");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<JfHisQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// Unlike its neighbours this catch swallows everything, AppException included, so a
			// network failure, a parse failure and a blank body all come back as null and the
			// declared throws clause never fires from this body.
			Log.e(TAG, "" + e.getMessage());

		}
		return res;
	}

	/**
	 * 查询余额记录
	 * 
	 * @param req
	 * @return
	 */
	public static AdHisQueryResponse queryAdHis(AdHisQueryRequest req)
			throws AppException {
		// Page size and user id are overwritten before sending, so only the remaining filter
		// fields and the page number come from the caller.
		req.setPageSize(String.valueOf(DEFAULT_QUERY_PAGE_SIZE));
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		AdHisQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryAdHis");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<AdHisQueryResponse>() {
				}.getType();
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
	 * 查询订单记录
	 * 
	 * @param req
	 * @return
	 */
	public static OrderHisQueryResponse queryOrderHis(OrderHisQueryRequest req)
			throws AppException {
		// Same paging rule: twelve per page for the current user, whatever the caller set.
		req.setPageSize(String.valueOf(DEFAULT_QUERY_PAGE_SIZE));
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		OrderHisQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryOrderHis");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<OrderHisQueryResponse>() {
				}.getType();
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
	 * 提交建议
	 * 
	 * @param req
	 * @return
	 */
	public static ShopSuggestResponse suggest(ShopSuggestRequest req)
			throws AppException {
		// Only the user id is forced; the suggestion content comes from the caller unchanged.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ShopSuggestResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "suggest");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopSuggestResponse>() {
				}.getType();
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
	 * 消费
	 * 
	 * @param req
	 * @return
	 */
	public static ShopPayResponse payShop(ShopPayRequest req)
			throws AppException {
		// The payment is always posted for the current user, since the caller's user id, if any,
		// is replaced here.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ShopPayResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "payShop");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopPayResponse>() {
				}.getType();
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
	 * 推广产品
	 * 
	 * @param req
	 * @return
	 */
	public static ProductTgResponse tgProduct(ProductTgRequest req)
			throws AppException {
		// User id is forced to the logged-in user before the request is posted.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ProductTgResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "tgProduct");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "推广产品tgProduct is：" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ProductTgResponse>() {
				}.getType();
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
	 * app版本升级查询
	 * 
	 * @return
	 */
	public static QueryUpdateResponse queryVersionUpdate() throws AppException {
		// Builds its own request, so callers pass nothing; the installed version name comes from
		// AppContext.
		QueryUpdateRequest req = new QueryUpdateRequest();
		req.setVersion(AppContext.getInstance().getVersionName());
		// Phone type "1" and source "android" are fixed values sent with every call.
		req.setPhoneType("1");
		req.setSource("android");
		QueryUpdateResponse res = null;
		try {
			// Uses the "system" module rather than "shop", the same endpoint the
			// queryVersionUpdate(String) overload calls, but this one parses into
			// QueryUpdateResponse and propagates errors.
			String url = AppConfig.APIUrl("system", "queryVersionUpdate");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<QueryUpdateResponse>() {
				}.getType();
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
	 * 清除消息
	 * 
	 * @param req
	 * @return
	 */
	public static MsgClearResponse clearMsg(MsgClearRequest req)
			throws AppException {
		// Forces the current user id; which messages are cleared is left to the fields the caller
		// set.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		MsgClearResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "clearMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<MsgClearResponse>() {
				}.getType();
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
	 * 说说评论查询
	 * 
	 * @param req
	 * @return
	 */
	public static NoteTalkQueryResponse queryTalkNote(NoteTalkQueryRequest req)
			throws AppException {
		// No user id is set here, so the request goes out exactly as the caller filled it.
		NoteTalkQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryTalkNote");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteTalkQueryResponse>() {
				}.getType();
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
	 * 查询ChengH详情
	 * 
	 * @param req
	 * @return
	 */
	public static ChengHDetailQueryResponse queryChengHDetail(
			DetailQueryRequest req) throws AppException {
		// Takes the same DetailQueryRequest type as queryNoteDetail; only the action name and the
		// response bean differ.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ChengHDetailQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryChengHDetail");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ChengHDetailQueryResponse>() {
				}.getType();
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
	 * 查询说说详情
	 * 
	 * @param req
	 * @return
	 */
	public static NoteDetailQueryResponse queryNoteDetail(DetailQueryRequest req)
			throws AppException {
		// Same request type as queryChengHDetail, posted to queryNoteDetail and parsed into
		// NoteDetailQueryResponse.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		NoteDetailQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryNoteDetail");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteDetailQueryResponse>() {
				}.getType();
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
	 * 广告投诉
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static ShopTsAdResponse tsShopAd(ShopTsAdRequest req)
			throws AppException {
		// The user id is forced to the current user before the complaint is posted.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ShopTsAdResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "tsShopAd");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopTsAdResponse>() {
				}.getType();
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
	 * 我的朋友
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static FriendsQueryResponse queryFriends(FriendsQueryRequest req)
			throws AppException {
		// This overload takes a caller-built FriendsQueryRequest; the Integer overload below
		// builds its own request with a fixed page size and hits the same endpoint.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		FriendsQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "queryFriends");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<FriendsQueryResponse>() {
				}.getType();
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
	 * 针对某消息进行评论
	 * 
	 * @param msgId
	 * @param content
	 * @param opt
	 * @return
	 * @throws AppException
	 */
	public static MsgRemarkResponse remarkMsg(String msgId, String content,
			String opt) throws AppException {
		// The three arguments are copied into the bean unchecked, with opt going into the op
		// field; the user id comes from AppContext.
		MsgRemarkRequest req = new MsgRemarkRequest();
		req.setContent(content);
		req.setMsgId(msgId);
		req.setOp(opt);
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		MsgRemarkResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "remarkMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<MsgRemarkResponse>() {
				}.getType();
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
	 * 针对说说评论
	 * 
	 * @param msgId
	 *            说说id
	 * @param content
	 *            评论内容
	 * @return
	 * @throws AppException
	 */
	public static NoteTalkResponse zanPl(String msgId, String content)
			throws AppException {
		// Builds a NoteTalkRequest, the same bean talkNote takes, with msgId as its id and the
		// given content, but posts it to the zanPl action instead of talkNote.
		NoteTalkRequest req = new NoteTalkRequest();
		req.setId(msgId);
		req.setContent(content);
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		NoteTalkResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "zanPl");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteTalkResponse>() {
				}.getType();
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
	 * 查看某消息的评论
	 * 
	 * @param msgId
	 * @return
	 * @throws AppException
	 */
	public static PlMsgQueryResponse queryPlMsg(String msgId)
			throws AppException {
		// Only the message id is sent; no user id is added.
		PlMsgQueryRequest req = new PlMsgQueryRequest();
		req.setMsgId(msgId);
		PlMsgQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryPlMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<PlMsgQueryResponse>() {
				}.getType();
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
	 * 历史聊天记录请求
	 * 
	 * @param chatUser
	 * @param page
	 * @param time
	 * @return
	 * @throws AppException
	 */
	public static HisChatMsgQueryResponse queryHisChatMsg(Integer chatUser,
			Integer page, Date time) throws AppException {
		// The chat history request is built before the try block, so a null chatUser, page or time
		// throws NullPointerException straight to the caller instead of being wrapped as
		// AppException.
		HisChatMsgQueryRequest req = new HisChatMsgQueryRequest();
		// The Date is rendered with Utils.SDF_DEFAULT_DATE_TIME and sent as the stop time;
		// queryChatMsg sends the same value as a start time instead.
		req.setStopTime(Utils.SDF_DEFAULT_DATE_TIME.format(time));
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setChatUserId(chatUser.toString());
		req.setPage(page.toString());
		// Page size is the literal "12", equal to DEFAULT_QUERY_PAGE_SIZE but not tied to it, so
		// changing the constant leaves the chat queries at twelve.
		req.setPageSize("12");
		HisChatMsgQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "queryHisChatMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "queryHisChatMsg 聊天记录查询" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				// The reply must be a JSON object; an array or bare value fails this cast with
				// ClassCastException, which the catch wraps as a network error.
				JSONObject jo = (JSONObject) new JSONTokener(json_str)
						.nextValue();
				res = new HisChatMsgQueryResponse();
				// getString and getInt throw JSONException when a key is missing or cannot be
				// converted, so a reply lacking any of these fields fails the whole call rather
				// than returning partial data.
				res.setResultCode(jo.getString("resultCode"));
				res.setResultDesc(jo.getString("resultDesc"));
				res.setSize(jo.getInt("size"));
				JSONArray ja = jo.getJSONArray("list");
				// The list is sized to the array length up front; an empty "list" array gives an
				// empty list, not null.
				res.setList(new ArrayList<ChatMsg>(ja.length()));
				for (int i = 0; i < ja.length(); i++) {
					JSONObject o = ja.getJSONObject(i);
					ChatMsg msg = new ChatMsg();
					msg.setTime(o.getString("time"));
					// Content is read with get().toString() so a non-string value, such as a
					// nested object or a number, is kept as its JSON text; every other field goes
					// through getString and must be present.
					msg.setContent(o.get("content").toString());
					msg.setF(o.getString("f"));
					msg.setT(o.getString("t"));
					msg.setFrom(o.getString("from"));
					msg.setType(o.getString("type"));
					msg.setBussId(o.getString("bussId"));
					// The logo and mobile fields are read only in this method, so a history reply
					// missing any of them fails here while queryChatMsg would still succeed.
					msg.setF_logo(o.getString("f_logo"));
					msg.setT_logo(o.getString("t_logo"));
					msg.setF_mobile(o.getString("f_mobile"));
					msg.setT_mobile(o.getString("t_mobile"));
					res.getList().add(msg);
				}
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
	 * 从给定时间开始的聊天记录请求
	 * 
	 * @param chatUser
	 * @param page
	 * @param time
	 * @return
	 * @throws AppException
	 */
	public static HisChatMsgQueryResponse queryChatMsg(Integer chatUser,
			Integer page, Date time) throws AppException {
		// Same request bean and parsing as queryHisChatMsg, but the time is sent as a start time
		// and the reply goes to the queryChatMsg action.
		HisChatMsgQueryRequest req = new HisChatMsgQueryRequest();
		// A null time throws NullPointerException here, outside the try, reaching the caller
		// unwrapped.
		req.setStartTime(Utils.SDF_DEFAULT_DATE_TIME.format(time));
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setChatUserId(chatUser.toString());
		req.setPage(page.toString());
		req.setPageSize("12");
		HisChatMsgQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "queryChatMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				// The same object cast and required-key rules as the history query apply, so any
				// missing key fails the call with a network AppException.
				JSONObject jo = (JSONObject) new JSONTokener(json_str)
						.nextValue();
				res = new HisChatMsgQueryResponse();
				res.setResultCode(jo.getString("resultCode"));
				res.setResultDesc(jo.getString("resultDesc"));
				res.setSize(jo.getInt("size"));
				JSONArray ja = jo.getJSONArray("list");
				res.setList(new ArrayList<ChatMsg>(ja.length()));
				for (int i = 0; i < ja.length(); i++) {
					JSONObject o = ja.getJSONObject(i);
					ChatMsg msg = new ChatMsg();
					// Only seven fields are read per message, so f_logo, t_logo, f_mobile and
					// t_mobile stay unset on every ChatMsg this method returns.
					msg.setTime(o.getString("time"));
					msg.setContent(o.get("content").toString());
					msg.setF(o.getString("f"));
					msg.setT(o.getString("t"));
					msg.setFrom(o.getString("from"));
					msg.setType(o.getString("type"));
					msg.setBussId(o.getString("bussId"));
					res.getList().add(msg);
				}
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
	 * 发送消息请求
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static ChatMsgSendResponse sendChatMsg(ChatMsgSendRequest req)
			throws AppException {
		// The sender is always the current user, set from AppContext before posting.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ChatMsgSendResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "sendChatMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ChatMsgSendResponse>() {
				}.getType();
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
	 * 个人说说请求查询
	 * 
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public static NoteQueryResponse querySelfTalkNew(Integer page)
			throws AppException {

		// Reuses AlbumQueryRequest purely to carry user id, page and a fixed page size of 12; a
		// null page throws NullPointerException here, before the try block.
		AlbumQueryRequest req = new AlbumQueryRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPage(page.toString());
		req.setPageSize("12");
		NoteQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			// Same querySelfTalk action as querySelfTalk below, but the reply is parsed into
			// NoteQueryResponse, so only fields that bean declares are kept.
			String url = AppConfig.APIUrl("shop", "querySelfTalk");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteQueryResponse>() {
				}.getType();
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
	 * 个人说说请求查询
	 * 
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public static SelfTalkQueryResponse querySelfTalk(Integer page)
			throws AppException {

		// Identical request to querySelfTalkNew; the only difference is that Gson fills
		// SelfTalkQueryResponse from the reply.
		AlbumQueryRequest req = new AlbumQueryRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPage(page.toString());
		req.setPageSize("12");
		SelfTalkQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "querySelfTalk");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<SelfTalkQueryResponse>() {
				}.getType();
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
	 * 请求我的朋友查询
	 * 
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public static FriendsQueryResponse queryFriends(Integer page)
			throws AppException {
		// Builds the request from the page number with AlbumQueryRequest, a fixed size of 12 and
		// the current user, instead of taking a FriendsQueryRequest like the other overload.
		AlbumQueryRequest req = new AlbumQueryRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPage(page.toString());
		req.setPageSize("12");
		FriendsQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "queryFriends");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<FriendsQueryResponse>() {
				}.getType();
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
	 * 相册查询
	 * 
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public static AlbumQueryResponse queryAlbum(Integer page)
			throws AppException {
		// Album pages are requested twelve at a time for the current user; a null page fails
		// before the request is sent.
		AlbumQueryRequest req = new AlbumQueryRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPage(page.toString());
		req.setPageSize("12");
		AlbumQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = AppConfig.APIUrl("shop", "queryAlbum");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<AlbumQueryResponse>() {
				}.getType();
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
	 * 说说评论请求
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static NoteTalkResponse talkNote(NoteTalkRequest req)
			throws AppException {
		NoteTalkResponse res = null;
		// Forces the current user id as the author of the comment; the target and text come from
		// the caller.
		req.setUserId(AppContext.getInstance().getCurrentUserId());

		try {
			String url = AppConfig.APIUrl("shop", "talkNote");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteTalkResponse>() {
				}.getType();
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
	 * 个人消息查询
	 * 
	 * @param msgType
	 * @return
	 * @throws AppException
	 */
	public static MessageQueryResponse queryMessage(String msgType)
			throws AppException {
		// Only the message type comes from the caller; the user id is always the current one.
		MessageQueryRequest req = new MessageQueryRequest();
		req.setType(msgType);
		MessageQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			// Posts to "queryMsg" under the "shop" module, while queryMsg below uses the "user"
			// module with a different request and response bean.
			String url = AppConfig.APIUrl("shop", "queryMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "查询客服消息 is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<MessageQueryResponse>() {
				}.getType();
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
	 * 获取订单详情
	 * 
	 * @param orderNumber
	 * @return
	 * @throws AppException
	 */
	public static ShopOrderDetailQueryResponse queryOrderDetail(String orderNumber)
			throws AppException {
		// Sends just the order id, with no user id, and uses the GET helper of the parent class
		// rather than POST.
		ShopOrderDetailQueryRequest req = new ShopOrderDetailQueryRequest();
		req.setOrderId(orderNumber);
		ShopOrderDetailQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryOrderDetail");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, "订单详情：" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopOrderDetailQueryResponse>() {
				}.getType();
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
	 * 登录验证
	 * 
	 * @param user
	 * @return
	 */
	public static LoginResponse login(LoginRequest user) throws AppException {
		// The login bean is wrapped in the generic APIRequest envelope, and the params sent are
		// the envelope's, not the bean's own.
		APIRequest<LoginRequest> r = new APIRequest<LoginRequest>();
		r.setEntity(user);
		LoginResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "login");
			// No user id is set here, since login runs before there is a current user.
			String json_str = http_post(url, r.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<LoginResponse>() {
				}.getType();
				res = (LoginResponse) gson.fromJson(json_str, type);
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
	 * 上传语音文件
	 * 
	 * @param file
	 * @return
	 * @throws AppException
	 */
	public static FileUploadResponse uploadVoice(File file) throws AppException {
		// Each upload opens its own DefaultHttpClient instead of the parent's helpers; the finally
		// block shuts its connection manager down so connections are released on success and on
		// failure alike.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(AppConfig
					.APIUrl("file", "upload"));

			// BROWSER_COMPATIBLE mode writes multipart headers the way a browser form post does.
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The whole file is read into memory before sending, so memory use grows with the file
			// size.
			byte[] data = Utils.getBytes(file);

			// The voice file goes under the same part names that uploadIcon uses, with the fixed
			// name "voice.mp3" whatever the real file is called.
			entity.addPart("userPhotoFileName", new StringBody("voice.mp3"));
			entity.addPart("userPhoto", new ByteArrayBody(data, "voice.mp3"));
			httpPost.setEntity(entity);
			HttpResponse res = httpClient.execute(httpPost, localContext);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					res.getEntity().getContent(), "UTF-8"));
			// Only the first line of the body is read, so the server's reply is expected as
			// single-line JSON; more lines would be ignored and the cut text may fail to parse.
			String sRes = reader.readLine();
			Log.d("UPLOAD", sRes);
			FileUploadResponse response = null;
			// A body with no line at all gives a null response rather than an error.
			if (sRes != null) {
				Gson gson = new Gson();
				Type targetType = new TypeToken<FileUploadResponse>() {
				}.getType();
				response = (FileUploadResponse) gson.fromJson(sRes, targetType);
			}
			return response;

		} catch (Exception e) {
			// Errors here are not logged before being rethrown or wrapped, unlike uploadIcon,
			// which logs them at debug level.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param bitmap
	 * @return
	 * @throws AppException
	 */
	public static FileUploadResponse uploadIcon(Bitmap bitmap)
			throws AppException {
		// Same upload flow as uploadVoice, including the per-call client and its shutdown in
		// finally.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(AppConfig
					.APIUrl("file", "upload"));

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The bitmap is encoded as JPEG at quality 100 into memory; a null bitmap throws
			// inside the try and comes back as a network AppException.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
			// Sent under the fixed name "temp.jpg" with the same part names as the voice upload,
			// to the same file/upload endpoint.
			entity.addPart("userPhotoFileName", new StringBody("temp.jpg"));
			entity.addPart("userPhoto", new ByteArrayBody(data, "temp.jpg"));
			httpPost.setEntity(entity);
			HttpResponse res = httpClient.execute(httpPost, localContext);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					res.getEntity().getContent(), "UTF-8"));
			// As in uploadVoice, only the first line of the reply is parsed.
			String sRes = reader.readLine();
			Log.d("UPLOAD", sRes);
			FileUploadResponse response = null;
			if (sRes != null) {
				Gson gson = new Gson();
				Type targetType = new TypeToken<FileUploadResponse>() {
				}.getType();
				response = (FileUploadResponse) gson.fromJson(sRes, targetType);
			}
			return response;
		} catch (Exception e) {
			// Failures are logged with toString at debug level, which also names the exception
			// class.
			Log.d(TAG, e.toString());
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 发表说说
	 * 
	 * @param req
	 * @return
	 */
	public static NoteWriteResponse writeNote(NoteWriteRequest req)
			throws AppException {

		// The author is forced to the current user before the note is posted.
		req.setUserId(AppContext.getInstance().getCurrentUserId());

		// The request is logged through its toString before sending.
		Log.d(TAG, req.toString());

		NoteWriteResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "writeNote");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteWriteResponse>() {
				}.getType();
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
	 * 说说查询
	 * 
	 * @param req
	 * @return
	 */
	public static NoteQueryResponse queryNote(NoteQueryRequest req)
			throws AppException {

		// User id and page size are both overwritten, so the caller controls only the other
		// filters and the page number; the query goes out through the GET helper.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPageSize(String.valueOf(DEFAULT_QUERY_PAGE_SIZE));

		NoteQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryNote");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<NoteQueryResponse>() {
				}.getType();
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
	 * ChengH中心数据
	 * 
	 * @return
	 */
	public static XiaoWoDataResponse queryXiaoWoData() throws AppException {

		// Builds its own request carrying only the current user id.
		XiaoWoDataRequest req = new XiaoWoDataRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());

		XiaoWoDataResponse res = null;
		try {
			// The action sent is "queryChengCenter", and the reply is parsed into
			// XiaoWoDataResponse.
			String url = AppConfig.APIUrl("shop", "queryChengCenter");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<XiaoWoDataResponse>() {
				}.getType();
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
	 * 修改密码
	 * 
	 * @param req
	 * @return
	 */
	public static UserChangePassResponse changePassword(
			UserChangePassRequest req) throws AppException {

		// The password change always applies to the current user; the old and new values come from
		// the caller.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		UserChangePassResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "changePassword");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserChangePassResponse>() {
				}.getType();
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
	 * 获取验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public static CaptchaResponse getCheckCode(String mobile)
			throws AppException {
		// The mobile number is sent both as mobile and as username, through the GET helper; unlike
		// getCaptcha, which hits the same endpoint, this method propagates errors.
		CaptchaRequest cr = new CaptchaRequest();
		cr.setMobile(mobile);
		cr.setUsername(mobile);
		CaptchaResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "getCheckCode");
			String json_str = http_get(url, cr.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<CaptchaResponse>() {
				}.getType();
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
	 * 手机号码绑定检测
	 * 
	 * @param mobile
	 * @return
	 */
	public static CheckMobileBdResponse checkMobileBd(String mobile)
			throws AppException {
		// Sends the number to check together with the current user id through the GET helper.
		CheckMobileBdRequest req = new CheckMobileBdRequest();
		req.setMobile(mobile);
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		CheckMobileBdResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "checkMobileBd");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<CheckMobileBdResponse>() {
				}.getType();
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
	 * 用户修改 里面的内容信息
	 * 
	 * @param req
	 * @return
	 */
	public static ModifyUserResponse userModify(ModifyUserRequest req)
			throws AppException {
		// Forces the current user id, so a profile change can only target the logged-in account.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ModifyUserResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "userModify");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ModifyUserResponse>() {
				}.getType();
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
	 * 查询子账户
	 * 
	 * @return QuerySubAccountResponse
	 * @throws AppException
	 */
	public static QuerySubAccountResponse querySubAccount() throws AppException {
		// Builds its own request with only the current user id and queries through GET.
		QuerySubAccountRequest req = new QuerySubAccountRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		QuerySubAccountResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "querySubAccount");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<QuerySubAccountResponse>() {
				}.getType();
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
	 * 子账户操作
	 * 
	 * @param req
	 * @return OpSubAccountResponse
	 * @throws AppException
	 */
	public static OpSubAccountResponse opSubAccount(OpSubAccountRequest req)
			throws AppException {
		// Unlike querySubAccount, changes go through POST; the operation details come from the
		// caller and the user id from AppContext.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		OpSubAccountResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "opSubAccount");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<OpSubAccountResponse>() {
				}.getType();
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
	 * 积分账户明细查询
	 * 
	 * @return
	 */
	public static ShopJfRecordQueryResponse queryJfRecord() throws AppException {
		// No paging fields are set, so the request holds only the current user id; sent through
		// GET.
		ShopJfRecordQueryRequest req = new ShopJfRecordQueryRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ShopJfRecordQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryJfRecord");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopJfRecordQueryResponse>() {
				}.getType();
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
	 * 订单账户明细查询
	 * 
	 * @return
	 */
	public static ShopOrderRecordQueryResponse queryOrderRecord()
			throws AppException {
		// Same shape as queryJfRecord: current user id only, via GET, parsed into
		// ShopOrderRecordQueryResponse.
		ShopOrderRecordQueryRequest req = new ShopOrderRecordQueryRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ShopOrderRecordQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryOrderRecord");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopOrderRecordQueryResponse>() {
				}.getType();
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
	 * 店铺详情查询
	 * 
	 * @return
	 */
	public static ShopDetailResponse queryShopDetail() throws AppException {
		// Builds its own request with the current user id and fetches through GET.
		ShopDetailRequest req = new ShopDetailRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ShopDetailResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryShopDetail");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopDetailResponse>() {
				}.getType();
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
	 * 用户详情查询
	 * 
	 * @return
	 */
	public static UserDetailResponse queryUserDetail() throws AppException {
		// Sends a UserCenterRequest carrying only the current user id to queryUserDetail via GET.
		UserCenterRequest req = new UserCenterRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		UserDetailResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryUserDetail");
			String json_str = http_get(url, req.getParams());
			Log.d(TAG, "店铺信息：" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserDetailResponse>() {
				}.getType();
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
	 * ChengH大厅
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static ChengHQueryResponse chengHQuery(ChengHQueryRequest req)
			throws AppException {
		// Page size fixed at 12 and user id forced, as in the other list queries, before posting
		// to queryChengH.
		req.setPageSize(String.valueOf(DEFAULT_QUERY_PAGE_SIZE));
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ChengHQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryChengH");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ChengHQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// This catch prints the stack trace instead of logging under TAG, but rethrows or
			// wraps exactly like the other methods.
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}

	/**
	 * 加入ChengH
	 * 
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static ChengHjoinResponse joinChengH(ChengHJoinRequest req)
			throws AppException {
		// The current user is always the one joining; the remaining fields come from the caller's
		// request.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ChengHjoinResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "joinChengH");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "joinChengH 成灰参与：" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ChengHjoinResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// Errors are printed as a stack trace, then rethrown or wrapped as a network
			// AppException.
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}

	/**
	 * 同步手机号
	 * 
	 * @param req
	 * @return
	 */
	public static SynCustomerMobileResponse synCustomerMobile(
			SynCustomerMobileRequest req) throws AppException {
		// The mobile number is synced for the current user, set from AppContext.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		SynCustomerMobileResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "synCustomerMobile");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "同步手机号 ------" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<SynCustomerMobileResponse>() {
				}.getType();
				// Unlike the other parsers this one does not log the result code after parsing.
				res = gson.fromJson(json_str, type);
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
	 * 消息查询
	 * */
	public static MsgQueryResponse queryMsg(MsgQueryRequest req)
			throws AppException {
		// The user id is forced before posting to the "user" module's queryMsg action, not the
		// "shop" one that queryMessage uses.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		MsgQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("user", "queryMsg");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<MsgQueryResponse>() {
				}.getType();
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
	 * 通讯录查询
	 * */
	public static CustomerQueryResponse queryCustomer(CustomerQueryRequest req)
			throws AppException {
		// The contact list is queried for the current user; the other filters come from the
		// caller.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		CustomerQueryResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "queryCustomer");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "通讯录查询" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<CustomerQueryResponse>() {
				}.getType();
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
	 * 获取验证码，错误时只记日志并返回null
	 * */
	public static CaptchaResponse getCaptcha(String mobile) {
		// Sends only the mobile number, with no username, to the same getCheckCode endpoint that
		// getCheckCode uses.
		CaptchaRequest cr = new CaptchaRequest();
		cr.setMobile(mobile);
		CaptchaResponse res = null;
		try {
			String url = AppConfig.APIUrl("shop", "getCheckCode");
			String json_str = http_get(url, cr.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<CaptchaResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// Every failure, network or parse, is only logged, so the caller gets null and cannot
			// tell a failure from a blank reply.
			Log.e(TAG, "" + e.getMessage());
		}
		return res;
	}

	/**
	 * 版本更新查询，错误时只记日志并返回null
	 **/
	public static VersionUpdateResponse queryVersionUpdate(String version) {
		// Sends only the given version, without the phone type and source that the no-argument
		// queryVersionUpdate adds, and parses into VersionUpdateResponse.
		VersionUpdateRequest req = new VersionUpdateRequest();
		req.setVersion(version);
		VersionUpdateResponse res = null;
		try {
			String url = AppConfig.APIUrl("system", "queryVersionUpdate");
			String json_str = http_post(url, req.getParams(), null);
			Log.d(TAG, "版本更新=queryVersionUpdate=" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<VersionUpdateResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so this overload returns null on any failure
			// instead of throwing.
			Log.e(TAG, "" + e.getMessage());
		}
		return res;
	}
}
