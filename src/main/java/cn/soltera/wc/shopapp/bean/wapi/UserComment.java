/*
 * Read-only comment record with the same six string fields as TalkRecord: avatar, nickname, city,
 * time, content and like count.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 城惠评论。
 */
public class UserComment {
	private String logo;// 头像
	private String nick;// 昵称
	private String city;// 城市
	private String createTime;// 时间
	private String content;// 内容
	private String zaCount;// 赞的次数

	public String getLogo() {
		return logo;
	}

	public String getNick() {
		return nick;
	}

	public String getCity() {
		return city;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getZaCount() {
		return zaCount;
	}
}
