/*
 * Holds the logged-in user's account fields, each a String with a plain getter and setter and no
 * checks. Values that look numeric, such as jfBalance, are kept as text, so callers must parse
 * them before doing arithmetic. A new User has every field null until it is set.
 */
package cn.soltera.wc.shopapp.bean;

/**
 * 登录用户
 */
public class User {
	private String userId;
	private String username;
	private String password;
	private String city;
	private String jfBalance;
	private String shopType;
	private String itemType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getJfBalance() {
		return jfBalance;
	}

	public void setJfBalance(String jfBalance) {
		this.jfBalance = jfBalance;
	}

	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
