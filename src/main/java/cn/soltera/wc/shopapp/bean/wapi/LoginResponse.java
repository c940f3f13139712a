/*
 * Login result carrying the user's profile fields. toUser turns them into a User for use
 * elsewhere.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.User;

/**
 * 登录 shop!login 的返回，带当前用户的资料。
 */
public class LoginResponse extends APIResponse {
	private String userId;// 用户ID
	private String city;// 城市
	private String jfBalance;// 积分
	private String shopType;// 店铺类型
	private String itemType;// 经营类目

	/**
	 * 生成登录用户，每次调用返回新对象。
	 */
	public User toUser() {
		// Copies five fields onto a fresh User. Any field that is absent from the response is
		// passed to its setter as null.
		User user = new User();
		user.setUserId(userId);
		user.setCity(city);
		user.setJfBalance(jfBalance);
		user.setShopType(shopType);
		user.setItemType(itemType);
		return user;
	}
}
