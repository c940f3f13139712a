/*
 * One request type covers creating, editing and deleting a sub-account under the main account
 * userId. Which action it stands for depends on which fields are set and on status.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 子账号新增、修改或删除 shop!opSubAccount 的请求。新增时不带 subUserId，带 userName。
 */
public class OpSubAccountRequest extends APIRequest {
	private String userId;// 主账号ID
	/**
	 * To delete, set subUserId and set status to "0". To create, leave subUserId null and fill in
	 * userName.
	 */
	private String subUserId;// 子账号ID
	private String userName;// 子账号用户名
	/**
	 * A String code, so "1" and "0" must be set as text.
	 */
	private String status;// 1 有效  0 删除
	private String image;// 头像
	private String nick;// 昵称
	/**
	 * Uses the same codes as ModifyUserRequest.gender.
	 */
	private String gender;// 1 男  0 女
	private String pwd;// 密码

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubUserId() {
		return subUserId;
	}

	public void setSubUserId(String subUserId) {
		this.subUserId = subUserId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
