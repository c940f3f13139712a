/*
 * Response bean for a user's summary: avatar, nickname, like and visit totals, level, and four
 * counts for lists and favourites. All values are Strings with plain accessors, so counts are text
 * and need parsing before any arithmetic.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class XiaoWoDataResponse extends APIResponse {
	private String logo;// 用户头像
	private String name;// 昵称
	private String zanNum;// 赞
	private String seeNum;// 访问
	private String degree;// 等级
	// 微梯列表
	private String weiTCount;
	// 图片列表
	private String picCount;
	// 好友列表
	private String friendsCount;
	// 收藏
	private String ssCount;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	public String getSeeNum() {
		return seeNum;
	}

	public void setSeeNum(String seeNum) {
		this.seeNum = seeNum;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getWeiTCount() {
		return weiTCount;
	}

	public void setWeiTCount(String weiTCount) {
		this.weiTCount = weiTCount;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public String getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}

	public String getSsCount() {
		return ssCount;
	}

	public void setSsCount(String ssCount) {
		this.ssCount = ssCount;
	}

	@Override
	public String toString() {
		// Lists every declared field in declaration order, then appends getResultCode() and
		// getResultDesc() from APIResponse, so a null field prints as the bare word null.
		return "ChengCenterQueryResponse [logo=" + logo + ", name=" + name
				+ ", zanNum=" + zanNum + ", seeNum=" + seeNum + ", degree="
				+ degree + ", weiTCount=" + weiTCount + ", picCount="
				+ picCount + ", friendsCount=" + friendsCount + ", ssCount="
				+ ssCount + ", getResultCode()=" + getResultCode()
				+ ", getResultDesc()=" + getResultDesc() + "]";
	}

}
