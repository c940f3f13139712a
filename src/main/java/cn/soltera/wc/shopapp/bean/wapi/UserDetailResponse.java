/*
 * Response with the user's avatar, nickname, gender, phone number, balance and points balance, all
 * strings with no setters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 用户详情 shop!queryUserDetail 的返回。
 */
public class UserDetailResponse extends APIResponse {
	private String image;// 头像
	private String nick;// 昵称
	private String gender;// 1 男  0 女
	private String mobile;// 手机号
	/**
	 * Balance and points are kept as separate, unparsed strings.
	 */
	private String balance;// 余额
	private String jfBalance;// 积分

	public String getImage() {
		return image;
	}

	public String getNick() {
		return nick;
	}

	public String getGender() {
		return gender;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBalance() {
		return balance;
	}

	public String getJfBalance() {
		return jfBalance;
	}
}
