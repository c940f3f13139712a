/*
 * Read-only user record whose toString serialises every field to JSON, using a new Gson instance
 * on each call.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import com.google.gson.Gson;

/**
 * 用户（子账号、城惠报名人）。toString 给出JSON对象。
 */
public class UserDetail {
	private String id;// 用户ID
	private String userName;// 用户名
	private String image;// 头像
	private String nick;// 昵称
	private String gender;// 1 男  0 女

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getImage() {
		return image;
	}

	public String getNick() {
		return nick;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * The output has the form {"id":"1","nick":"a"}, and Gson by default leaves out fields that
	 * are null.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
