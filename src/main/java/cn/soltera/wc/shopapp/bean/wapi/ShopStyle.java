/*
 * In-shop product category that can be edited and then serialised by toJSON into a JSON string of
 * its id, name and status.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店内商品分类。
 */
public class ShopStyle {
	private String styId;// 分类ID
	private String name;// 分类名称
	/**
	 * This field has a setter but no getter, so only toJSON reads it.
	 */
	private String status;// 1 有效  0 删除
	private String count;// 商品数

	public String getStyId() {
		return styId;
	}

	public void setStyId(String styId) {
		this.styId = styId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCount() {
		return count;
	}

	/**
	 * 提交给 shop!manageShopProStyle 的JSON对象，只含 styId、name、status 中不为空的项。
	 */
	public String toJSON() {
		// The count field is left out, so toJSON never sends it back.
		JSONObject jo = new JSONObject();
		try {
			jo.put("styId", styId);
			jo.put("name", name);
			jo.put("status", status);
		} catch (JSONException e) {
			// 键名固定且值为字符串，不会发生
		}
		return jo.toString();
	}
}
