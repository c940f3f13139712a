/*
 * Carries the fields for publishing a post or a short message; callers fill it through setters
 * before handing it on as an APIRequest. Every field, including the type flag and the public flag,
 * is a String, so the type is held as text such as "1" or "2".
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 发表微帖/说说请求。
 */
public class NoteWriteRequest extends APIRequest {
	private String userId;
	private String msgType;//1 微帖 2 说说
	private String msgTitle;//标题
	private String keyWord;//关键字
	private String content;//内容
	private String atFriends;//@的好友，逗号分隔
	private String status;
	/**
	 * Held as text like every other field; this class does not fix which values are accepted.
	 */
	private String isPublic;//是否公开

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAtFriends() {
		return atFriends;
	}
	public void setAtFriends(String atFriends) {
		this.atFriends = atFriends;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
}
