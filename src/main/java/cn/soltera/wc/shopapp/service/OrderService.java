/*
 * Wraps the "shop" module endpoints: shipping, order statistics, order lists, status edits,
 * refunds and order scans. Each method fills or takes a request bean, posts its parameters with
 * the inherited http_post, and parses a non-blank reply with Gson into the matching response type.
 * Failures follow one rule throughout: an AppException from the transport is rethrown unchanged,
 * any other exception is wrapped by AppException.network, and a blank reply returns null.
 */
package cn.soltera.wc.shopapp.service;

import android.util.Log;

import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderEditRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderEditResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderStaticsQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderStaticsQueryResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopDeliveryGoodsRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopDeliveryGoodsResponse;
import cn.soltera.wc.shopapp.bean.wapi.ScanOrderRequest;
import cn.soltera.wc.shopapp.bean.wapi.ScanOrderResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.util.AppContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

public class OrderService extends NetAPIClient{


	private static final String TAG = "OrderService";

	/**
	 * 订单发货
	 * @param orderId
	 * @return
	 * @throws AppException
	 */
	public static ShopDeliveryGoodsResponse deliveryGoods(String [] orderId) throws AppException{
		ShopDeliveryGoodsRequest req = new ShopDeliveryGoodsRequest();
		// StringUtils.join turns {"A1","B2"} into "A1,B2". An empty array gives an empty string
		// and a null array gives null, so the ids always go out as one comma-separated field.
		String ids = StringUtils.join(orderId, ",");
		req.setOrderId(ids);

		ShopDeliveryGoodsResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "deliveryGoods"), req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopDeliveryGoodsResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}


	/**
	 * 订单统计
	 * @return
	 * @throws AppException
	 */
	public static OrderStaticsQueryResponse queryOrderStatics() throws AppException{
		OrderStaticsQueryRequest req = new OrderStaticsQueryRequest();
		// Statistics are requested for the user current in AppContext at call time.
		req.setUserId(AppContext.getInstance().getCurrentUserId());

		OrderStaticsQueryResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "queryTotalOrder"), req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<OrderStaticsQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
	/**
	 * 订单查询
	 * @return
	 * @throws AppException
	 */
	public static OrderQueryResponse queryOrder(OrderQueryRequest req) throws AppException{
		Integer pageNum = Integer.valueOf(12);
		// The caller's request is modified in place: its user id is replaced with the current user
		// and its page size is forced to "12", overriding whatever the caller set.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPageSize(String.valueOf(pageNum));

		OrderQueryResponse res = null;
		try {
			// Only userId and pageSize are filled here; every other query field comes from the
			// caller's req.
			String json_str = http_post(AppConfig.APIUrl("shop", "queryOrder"), req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<OrderQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
	/**
	 * 修改订单状态
	 * @return
	 * @throws AppException
	 */
	public static OrderEditResponse editOrder(OrderEditRequest req) throws AppException{

		// The request is sent exactly as given. No user id or other field is added, so the caller
		// must fill everything.
		OrderEditResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "editOrder"), req.getParams(), null);
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<OrderEditResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}

	/**
	 * 退款
	 * @return
	 * @throws AppException
	 */
	public static ShopDeliveryGoodsResponse refund(ShopDeliveryGoodsRequest req) throws AppException{

		// Refunds reuse the shipping request and response types but post to reBackOrder, so the
		// caller's req alone decides which orders are sent.
		ShopDeliveryGoodsResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "reBackOrder"), req.getParams(), null);
			Log.d(TAG, "退款："+json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopDeliveryGoodsResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
	/**
	 * 商户端扫描订单scanOrder
	 * @return
	 * @throws AppException
	 */
	public static ScanOrderResponse scanOrder(String orderid) throws AppException{
		ScanOrderRequest req = new ScanOrderRequest();
		req.setOrderId(orderid);
		// Both the scanned order id and the current user id are sent, tying each scan to the user
		// logged in at call time.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ScanOrderResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "scanOrder"), req.getParams(), null);
			Log.d(TAG, "商户端扫描订单scanOrder:"+json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ScanOrderResponse>() {
				}.getType();
				// A reply that is not valid JSON for ScanOrderResponse raises a Gson exception,
				// which the catch below wraps as a network AppException.
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,e.getMessage());
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return res;
	}
}
