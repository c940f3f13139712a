/*
 * One product comment message: the trade time and product name, plus the commenter's avatar,
 * nickname, text and comment time. All are Strings behind getters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 商品评论消息。
 */
public class ProductPl {
	/**
	 * Differs from time: this is when the trade happened, while time is when the comment was made.
	 */
	private String tradeTime;// 交易时间
	private String productName;// 商品名称
	private String logo;// 头像
	private String nick;// 昵称
	private String content;// 评论内容
	private String time;// 评论时间

	public String getTradeTime() {
		return tradeTime;
	}

	public String getProductName() {
		return productName;
	}

	public String getLogo() {
		return logo;
	}

	public String getNick() {
		return nick;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
