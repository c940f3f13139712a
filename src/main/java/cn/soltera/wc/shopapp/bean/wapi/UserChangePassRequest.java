/*
 * Password change request that holds the old and new passwords plus the recovery fields; the class
 * itself sets no rule on which combination must be filled.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 修改密码 shop!changePassword 的请求。
 * 忘记密码时带 getPassword 和 userName，不带原密码。
 */
public class UserChangePassRequest extends APIRequest {
	private String userId;// 用户ID
	/**
	 * Holds whatever string the caller sets; Utils.md5 is the digest shared with login, so whether
	 * this value is plain or digested depends on the caller.
	 */
	private String pwd;// 原密码
	private String newPwd;// 新密码
	/**
	 * Because the field is named getPassword, its getter is called getGetPassword.
	 */
	private String getPassword;// 找回密码标记
	private String userName;// 用户名

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getGetPassword() {
		return getPassword;
	}

	public void setGetPassword(String getPassword) {
		this.getPassword = getPassword;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
