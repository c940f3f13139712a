/*
 * Profile update request: the user ID plus the gender, avatar, nickname and mobile to change. Each
 * is a String that stays null unless it is set.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 修改个人资料 shop!userModify 的请求。只发送设置过的字段。
 */
public class ModifyUserRequest extends APIRequest {
	private String userId;// 用户ID
	/**
	 * The codes are Strings, so "1" and "0" must be set as text, not as numbers.
	 */
	private String gender;// 1 男  0 女
	private String image;// 头像地址
	private String nick;// 昵称
	private String mobile;// 手机号

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
