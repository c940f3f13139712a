/*
 * Wraps the shop back end's goods endpoints as static calls. Each call builds or takes a request
 * bean, usually stamps it with the current user id from AppContext, and sends its parameters to an
 * AppConfig.APIUrl("shop", action) address through the inherited http_post or http_get. A reply
 * body with any non-whitespace text is parsed by Gson into the matching response bean, and a blank
 * or null body makes the method return null. An AppException raised inside passes through
 * unchanged, while every other exception, JSON parse errors included, is rewrapped with
 * AppException.network. The methods keep no state between calls, so they can run in any order.
 */
package cn.soltera.wc.shopapp.service;

import android.util.Log;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.FilmAddRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.FilmAddResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboSetRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboSetResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ManageGoodCategoryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ManageGoodCategoryResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.QueryInnerShopCategoryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.QueryInnerShopCategoryResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetGoodCategorySeqRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetGoodCategorySeqResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetGoodSaleStatusRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetGoodSaleStatusResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetInShopRecRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetInShopRecResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ShopGoodCategoryQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ShopGoodCategoryQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ContactsQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ContactsQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.GoodDelRequest;
import cn.soltera.wc.shopapp.bean.wapi.GoodDelResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopAdConfigQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopAdConfigQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductDetailQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.util.AppContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GoodService extends NetAPIClient {
	
	/**
	 * Log tag built from the simple class name, "GoodService".
	 */
	private static final String TAG = GoodService.class.getSimpleName();
	
	private static AppContext ctx = AppContext.getInstance();
	
	/**
	 * 上传电影
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static FilmAddResponse addFilm(FilmAddRequest req) throws AppException{
		// The user id is stamped before the URL is chosen, so both the add request and the edit
		// request carry it.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		FilmAddResponse res = null;
		try {
			String url = "";
			// A request that already holds a product id is an edit: id "88" goes to editFilm, and
			// an empty id goes to addFilm.
			if(!StringUtils.isEmpty(req.getProductId())){
				url = AppConfig.APIUrl("shop", "editFilm");
			}else{
				url = AppConfig.APIUrl("shop", "addFilm");
			}
			String json_str = http_post(url,req.getParams(),null);
			Log.d(TAG,"电影url addFilm is：" + json_str);
			// Only a body with visible text is parsed, so a reply of "   " leaves res null and the
			// caller gets null rather than an exception.
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures the concrete response type, and Gson
				// reads fields into it from that type.
				Type type = new TypeToken<FilmAddResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			// An AppException from the HTTP layer is rethrown as is to keep its original kind;
			// anything else, such as a Gson syntax error, becomes a network AppException below.
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		return res;
	}
	
	/**
	 * 上传菜品
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static GoodAddResponse addDishes(GoodAddRequest req) throws AppException{
		
		// Uses the same edit-or-add split as addFilm, with editDishes and addDishes, but sets no
		// user id here, so the parameters are only what the caller put into the request.
		GoodAddResponse res = null;
		try {
			String url = "";
			if(!StringUtils.isEmpty(req.getProductId())){
				url = AppConfig.APIUrl("shop", "editDishes");
			}else{
				url = AppConfig.APIUrl("shop", "addDishes");
			}
			String json_str = http_post(url,req.getParams(),null);
			Log.d(TAG,json_str);
		
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<GoodAddResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// Only the message is logged, not the stack trace, before the exception is rethrown or
			// wrapped.
			Log.e(TAG, "Exception is:" + e.getMessage());
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		return res;
	}
	
	
	/**
	 * 管理商品分类
	 * @param req
	 * @return
	 */
	public static ManageGoodCategoryResponse manageGoodCategories(ManageGoodCategoryRequest req)throws AppException{
		// Any user id the caller set is overwritten with the current one before the POST to
		// manageShopProStyle.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		ManageGoodCategoryResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "manageShopProStyle"),req.getParams(),null);
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ManageGoodCategoryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			// Unlike the add calls, this path prints the stack trace before rethrowing, so the
			// full trace goes to standard error rather than through the TAG logger.
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	/**
	 * 业务范畴
	 * @return
	 * @throws AppException
	 */
	public static ItemQueryResponse queryBusinessCategory()throws AppException{
		// Differs from queryDishSaleType and querySaleType only in the sales mould code ("2"
		// here); all three send degree "1" and parent id "0".
		ItemQueryRequest req = new ItemQueryRequest();
		req.setSalesMould("2");
		req.setDegree("1");
		req.setParentId("0");
		return queryCategory(req);
	}
	
	/**
	 * 查询菜品类型
	 * @return
	 * @throws AppException
	 */
	public static ItemQueryResponse queryDishSaleType()throws AppException{
		// Same fixed query as the other category wrappers, with sales mould code "4".
		ItemQueryRequest req = new ItemQueryRequest();
		req.setSalesMould("4");
		req.setDegree("1");
		req.setParentId("0");
		return queryCategory(req);
		
	}
	
	/**
	 * 销售模式分类
	 * @return
	 */
	public static ItemQueryResponse querySaleType()throws AppException{
		// Same fixed query as the other category wrappers, with sales mould code "1".
		ItemQueryRequest req = new ItemQueryRequest();
		req.setSalesMould("1");
		req.setDegree("1");
		req.setParentId("0");
		return queryCategory(req);
	}
	
	/**
	 * 分类查询
	 * @param req
	 * @return
	 */
	public static ItemQueryResponse queryCategory(ItemQueryRequest req)throws AppException{
		ItemQueryResponse res = null;
		
		// The user id is set here for every caller, so the three wrappers above do not need to set
		// it themselves.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			// Category lookups are read-only and go as a GET to the queryItem action.
			String json_str = http_get(AppConfig.APIUrl("shop", "queryItem"),req.getParams());
			Log.d(TAG,"推广信息queryCategory is：" + json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ItemQueryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
		
	}
	
	/**
	 * 查询城市广告链接价格配置
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static ShopAdConfigQueryResponse queryShopAdConfig(ShopAdConfigQueryRequest req)throws AppException{
		// No user id is stamped, so the request is sent exactly as the caller filled it.
		ShopAdConfigQueryResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "queryShopAdConfig"),req.getParams());
			Log.d(TAG,"城市广告链接价格查询 is：" + json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ShopAdConfigQueryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	/**
	 * 设置组合商品折扣
	 * @param req
	 * @return
	 * @throws AppException
	 */
	public static GoodComboSetResponse setGoodCombo(GoodComboSetRequest req)throws AppException{
		GoodComboSetResponse res = null;
		// The current user id replaces any value on the caller's request before the POST to
		// setCombProduct.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "setCombProduct"),req.getParams(),null);
			Log.d(TAG, "重置套餐折扣 setGoodCombo is：" + json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<GoodComboSetResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	/**
	 * 查询组合商品
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static GoodComboResponse queryGoodCombo(String page,String pageSize)throws AppException{
		GoodComboResponse res = null;
		// Page and page size are passed through as strings with no checks, for example page "1"
		// and pageSize "20".
		GoodComboRequest req = new GoodComboRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPage(page);
		req.setPageSize(pageSize);
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "queryCombProduct"),req.getParams());
			Log.d(TAG,"获取组合商品queryGoodCombo is：" + json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<GoodComboResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	/**
	 * 查询店铺分类信息
	 * 
	 * @return
	 */
	public static ShopGoodCategoryQueryResponse queryShopGoodCatetory(ShopGoodCategoryQueryRequest req)throws AppException{
		ShopGoodCategoryQueryResponse res = null;
		// The current user id is stamped on the caller's request, and the query then goes out as a
		// GET.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "queryShopProStyle"),req.getParams());
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ShopGoodCategoryQueryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	
	/**
	 * 店铺商品推荐设置
	 * @param ids
	 * @param isRec
	 * @return
	 * @throws AppException
	 */
	public static SetInShopRecResponse setInShopRec(String[] ids,boolean isRec)throws AppException{
		SetInShopRecResponse res = null;
		SetInShopRecRequest req = new SetInShopRecRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		// The boolean is turned into the string flag the server reads: true sends "1" and false
		// sends "0".
		req.setTjInShop(isRec?"1":"0");
		// Ids are joined with commas into one parameter, so {"12","15"} is sent as "12,15"; an
		// empty array joins to an empty string.
		req.setProductId(org.apache.commons.lang3.StringUtils.join(ids, ","));
		
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "setInnerTj"),req.getParams());
			Log.d(TAG,"设置推荐：" + json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<SetInShopRecResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	
	/**
	 * 查询二级店铺分类
	 * @return
	 */
	public static QueryInnerShopCategoryResponse queryInnerShopCategory()throws AppException{
		QueryInnerShopCategoryResponse res = null;
		QueryInnerShopCategoryRequest req = new QueryInnerShopCategoryRequest();
		// The request carries only the current user id and no filter.
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "queryInnerStyleProduct"),req.getParams());
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<QueryInnerShopCategoryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	
	/**
	 * 商品分类排序
	 * @param styId
	 * @return
	 * @throws AppException
	 */
	public static SetGoodCategorySeqResponse setGoodCategorySeq(String[] styId)throws AppException{
		SetGoodCategorySeqRequest req = new SetGoodCategorySeqRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		// The array order is kept in the joined string, so {"a","b","c"} is sent as "a,b,c", and
		// that order is the sequence sent to manageShopStyleIndex.
		req.setStyId(org.apache.commons.lang3.StringUtils.join(styId, ","));
		SetGoodCategorySeqResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "manageShopStyleIndex"),req.getParams());
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<SetGoodCategorySeqResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	
	/**
	 * Switches the listed products on or off sale in a single GET. isSale true sends pubStatus "1"
	 * and false sends "0", and ids {"3","7"} go as productId "3,7".
	 */
	public static SetGoodSaleStatusResponse setGoodSaleStatus(String[] ids,boolean isSale)throws AppException{
		SetGoodSaleStatusResponse res = null;
		
		SetGoodSaleStatusRequest req = new SetGoodSaleStatusRequest();
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		req.setPubStatus(isSale?"1":"0");
		req.setProductId(org.apache.commons.lang3.StringUtils.join(ids, ","));
		
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "setProductPubStatus"),req.getParams());
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<SetGoodSaleStatusResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	/**
	 * 删除商品
	 * @return
	 */
	public static GoodDelResponse goodDel(String productId)throws AppException{
		// Deletes one product by id through a GET to delProduct; the request carries no user id.
		GoodDelRequest req = new GoodDelRequest();
		req.setProductId(productId);
		GoodDelResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "delProduct"),req.getParams());
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<GoodDelResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		
		return res;
	}
	
	/**
	 * Saves a general product with the same edit-or-add split used for films: a request with a
	 * product id goes to editProduct, and one without goes to addProduct, after the current user
	 * id is stamped.
	 */
	public static GoodAddResponse addGood(GoodAddRequest req)throws AppException{
		GoodAddResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String url = "";
			if(!StringUtils.isEmpty(req.getProductId())){
				url = AppConfig.APIUrl("shop", "editProduct");
			}else{
				url = AppConfig.APIUrl("shop", "addProduct");
			}
			String json_str = http_post(url,req.getParams(),null);
			// Concatenating with "" lets a null reply be logged as the text "null" instead of
			// being passed straight to Log.d.
			Log.d(TAG,"" + json_str);
		
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<GoodAddResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		return res;
	}
	
	/**
	 * Lists the current user's products with a POST to queryProduct; paging fields other than page
	 * size come from the caller's request.
	 */
	public static ShopProductQueryResponse queryProduct(ShopProductQueryRequest req)throws AppException{
		
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		// The page size is always forced to "10", overriding any value the caller set.
		req.setPageSize(String.valueOf("10"));
		ShopProductQueryResponse res = null;
		try {
				req.setUserId(AppContext.getInstance().getCurrentUserId());
				String json_str = http_post(AppConfig.APIUrl("shop", "queryProduct"),req.getParams(),null);
				Log.d(TAG,"查询商品：" + json_str);
				if(json_str != null && !json_str.trim().equals(""))
				{
					Gson gson = new Gson();
					Type type = new TypeToken<ShopProductQueryResponse>(){}.getType();
					res = gson.fromJson(json_str,type);
					Log.d(TAG, res.getResultCode());
				}
			// The result is returned from inside the try, and it is still null when the reply body
			// was blank.
			return res;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 查询商品详情
	 * @param productId 商品id
	 * @return
	 * @throws AppException
	 */
	public static ShopProductDetailQueryResponse queryProductDetail(String productId)throws AppException{
		// Fetches one product's detail by id with a GET to queryProductDetail, without a user id.
		ShopProductDetailQueryRequest req = new ShopProductDetailQueryRequest();
		ShopProductDetailQueryResponse res = null;
		req.setProductId(productId);
		try {
			String json_str = http_get(AppConfig.APIUrl("shop", "queryProductDetail"),req.getParams());
			Log.d(TAG,"queryProductDetail 得到商品详情：" + json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ShopProductDetailQueryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				// The raw reply text is stored on the response next to the parsed fields, so the
				// JSON stays available after parsing.
				res.setDataStr(json_str);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		
		return res;
	}
	
	
	/**
	 * Searches the current user's customers by name with a POST to queryCustomer; the search name
	 * is passed through unchanged.
	 */
	public static ContactsQueryResponse queryContacts(String searchName)throws AppException{
		
		ContactsQueryRequest req = new ContactsQueryRequest();
		req.setName(searchName);
		ContactsQueryResponse res = null;
		req.setUserId(AppContext.getInstance().getCurrentUserId());
		try {
			String json_str = http_post(AppConfig.APIUrl("shop", "queryCustomer"),req.getParams(),null);
			Log.d(TAG,json_str);
			if(json_str != null && !json_str.trim().equals(""))
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ContactsQueryResponse>(){}.getType();
				res = gson.fromJson(json_str,type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		
		// Returns null when the server sent a blank body, so callers must check for null before
		// reading the result code.
		return res;
	}
}
