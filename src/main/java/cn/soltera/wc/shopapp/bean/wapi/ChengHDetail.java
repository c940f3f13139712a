/*
 * Carries one published entry as a data object: city, id, title, sign-up and like counts, text,
 * photos, sign-up users, publish time, and the isZan and isCr flags. Every scalar is a string,
 * counts included, so arithmetic needs parsing first. The two full constructors fill different
 * subsets, and neither sets isZan or isCr; those come only from their setters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import java.util.Arrays;
import java.util.List;

public class ChengHDetail {

	private String isZan;
	private String isCr;
	
	public String getIsZan() {
		return isZan;
	}

	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}

	public String getIsCr() {
		return isCr;
	}

	public void setIsCr(String isCr) {
		this.isCr = isCr;
	}

	//城市地点
	private String city;
	//订单ID
	private String id;
	//成行标题
	private String msgTitle;
	//报名人数
	private String disCount;
	//赞的次数
	private String zaCount;
	//内容
	private String content;
	//照片
	private String[] pic;
	//报名人信息
	private List<UserDetail> userId;
	//发布时间
	private String time;
	 
	public ChengHDetail(){
		
	}
	
	/**
	 * Sets every listed value but not the sign-up user list, which stays null.
	 */
	public ChengHDetail(String city, String id, String msgTitle,
			String disCount, String zaCount, String content, String[] pic,
			String time) {
		super();
		this.city = city;
		this.id = id;
		this.msgTitle = msgTitle;
		this.disCount = disCount;
		this.zaCount = zaCount;
		this.content = content;
		this.pic = pic;
		this.time = time;
	}

	/**
	 * Sets the sign-up user list but not the city, which stays null. Its parameter order also
	 * differs from the other constructor, starting at id instead of city.
	 */
	public ChengHDetail(String id, String msgTitle, String disCount,
			String zaCount, String content, String[] pic,
			List<UserDetail> userId, String time) {
		super();
		this.id = id;
		this.msgTitle = msgTitle;
		this.disCount = disCount;
		this.zaCount = zaCount;
		this.content = content;
		this.pic = pic;
		this.userId = userId;
		this.time = time;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getDisCount() {
		return disCount;
	}
	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}
	public String getZaCount() {
		return zaCount;
	}
	public void setZaCount(String zaCount) {
		this.zaCount = zaCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns the stored array itself, so changes to its elements show up in this object.
	 */
	public String[] getPic() {
		return pic;
	}
	public void setPic(String[] pic) {
		this.pic = pic;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<UserDetail> getUserId() {
		return userId;
	}
	public void setUserId(List<UserDetail> userId) {
		this.userId = userId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Prints pic element by element through Arrays.toString but leaves out isZan and isCr.
	 */
	@Override
	public String toString() {
		return "ChengHDetail [city=" + city + ", id=" + id + ", msgTitle="
				+ msgTitle + ", disCount=" + disCount + ", zaCount=" + zaCount
				+ ", content=" + content + ", pic=" + Arrays.toString(pic)
				+ ", userId=" + userId + ", time=" + time + "]";
	}
	
	
}
