/*
 * Read-only friend entry: user id, avatar, nickname and signature, each a string with no setter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 好友。
 */
public class Vip {
	private String id;// 用户ID
	private String image;// 头像
	private String nick;// 昵称
	private String content;// 签名

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getNick() {
		return nick;
	}

	public String getContent() {
		return content;
	}
}
