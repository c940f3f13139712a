/*
 * Carries a user id and a shop style text field for an API request; the list overload of
 * setShopStyle turns style objects into that text.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ManageGoodCategoryRequest extends APIRequest {
	private String userId;
	private String shopStyle;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShopStyle() {
		return shopStyle;
	}

	public void setShopStyle(String shopStyle) {
		this.shopStyle = shopStyle;
	}
	
	/**
	 * Joins each style's toJSON output with commas inside brackets, so two styles give "[a,b]" and
	 * an empty list gives "[]"; whichever setter runs last wins.
	 */
	public void setShopStyle(List<ShopStyle> list){
		List<String> jl = new ArrayList<String>(list.size());
		
		for(ShopStyle t : list){
			jl.add(t.toJSON());
		}
		try{
			this.shopStyle = "[" + StringUtils.join(jl, ",") + "]";
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
