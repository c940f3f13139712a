/*
 * Carries one note as a data object: ids, title, share, discussion, view and like counts, flags,
 * keyword, visibility, creation time, text, photo list and voice value. Every scalar is a string,
 * counts and flags included, so numeric use needs parsing. Only yuyin has a default, the empty
 * string; every other field stays null until a constructor or setter fills it.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import java.util.List;

public class NoteDetail {

	// 消息ID
	private String id;
	// 用户id
	private String userId;
	// 消息标题
	private String msgTitle;
	// 分享转发总数
	private String zzCount;
	// 讨论总数
	private String disCount;
	// 查看总数
	private String seeCount;
	// 赞总数
	private String zaCount;
	// 是否赞过
	private String isZz;
	// 来源说明
	private String sourceId;
	//格子关键字
	private String keyWord;
	//是否公开
	private String isPublic;
	// 创建时间
	private String createTime;
	// 内容
	private String content;
	// 照片
	private List<Pic> pic;
	// 语音
	private String yuyin="";

	public List<Pic> getPic() {
		return pic;
	}
	public void setPic(List<Pic> pic) {
		this.pic = pic;
	}
	/**
	 * Returns "" unless null was passed explicitly through the setter or the full constructor.
	 */
	public String getYuyin() {
		return yuyin;
	}
	public void setYuyin(String yuyin) {
		this.yuyin = yuyin;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
	/**
	 * Leaves every field null except yuyin, which keeps its "" default.
	 */
	public NoteDetail() {
		super();
	}
	
	
	/**
	 * Sets ten fields but not msgTitle, keyWord, isPublic or pic, which stay null; yuyin keeps "".
	 */
	public NoteDetail(String id, String userId, String zzCount,
			String disCount, String seeCount, String zaCount, String isZz,
			String sourceId, String createTime, String content) {
		super();
		this.id = id;
		this.userId = userId;
		this.zzCount = zzCount;
		this.disCount = disCount;
		this.seeCount = seeCount;
		this.zaCount = zaCount;
		this.isZz = isZz;
		this.sourceId = sourceId;
		this.createTime = createTime;
		this.content = content;
	}
	
	
	/**
	 * The parameters run in a different order from the field declarations, with content, pic and
	 * yuyin ahead of createTime. Because most of them are strings, a swapped argument still
	 * compiles. Passing null for yuyin replaces its "" default.
	 */
	public NoteDetail(String id, String userId, String msgTitle,
			String zzCount, String disCount, String seeCount, String zaCount,
			String isZz, String sourceId, String keyWord, String isPublic,String content, List<Pic> pic,String yuyin,
			String createTime) {
		super();
		this.id = id;
		this.userId = userId;
		this.msgTitle = msgTitle;
		this.zzCount = zzCount;
		this.disCount = disCount;
		this.seeCount = seeCount;
		this.zaCount = zaCount;
		this.isZz = isZz;
		this.sourceId = sourceId;
		this.keyWord = keyWord;
		this.isPublic = isPublic;
		this.content = content;
		this.pic = pic;
		this.yuyin = yuyin;
		this.createTime = createTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getZzCount() {
		return zzCount;
	}
	public void setZzCount(String zzCount) {
		this.zzCount = zzCount;
	}
	public String getDisCount() {
		return disCount;
	}
	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}
	public String getSeeCount() {
		return seeCount;
	}
	public void setSeeCount(String seeCount) {
		this.seeCount = seeCount;
	}
	public String getZaCount() {
		return zaCount;
	}
	public void setZaCount(String zaCount) {
		this.zaCount = zaCount;
	}
	public String getIsZz() {
		return isZz;
	}
	public void setIsZz(String isZz) {
		this.isZz = isZz;
	}
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Prints every field, with pic through the list's own toString, so how readable it is depends
	 * on Pic's toString.
	 */
	@Override
	public String toString() {
		return "NoteDetail [id=" + id + ", userId=" + userId + ", msgTitle="
				+ msgTitle + ", zzCount=" + zzCount + ", disCount=" + disCount
				+ ", seeCount=" + seeCount + ", zaCount=" + zaCount + ", isZz="
				+ isZz + ", sourceId=" + sourceId + ", keyWord=" + keyWord
				+ ", isPublic=" + isPublic + ", createTime=" + createTime
				+ ", content=" + content + ", pic=" + pic + ", yuyin=" + yuyin
				+ "]";
	}
	
	
	
}
