/*
 * One product comment with the commenter's avatar, nickname and text, exposed only through
 * getters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 商品评论。
 */
public class DisDetail {
	private String userLogo;// 评论人头像
	private String plNick;// 评论人昵称
	private String plContent;// 评论内容

	public String getUserLogo() {
		return userLogo;
	}

	public String getPlNick() {
		return plNick;
	}

	public String getPlContent() {
		return plContent;
	}
}
