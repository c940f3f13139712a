package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 消息。type：1 系统  2 交易  3 商品评论  4 聊天  5 城惠。
 */
public class Msg {
	private String msgId;// 消息ID
	private String type;// 消息类型
	private String name;// 备注名
	private String nick;// 昵称
	private String logo;// 头像
	private String content;// 内容
	private String time;// 时间
	private String userId;// 对方用户ID
	private String bussId;// 业务ID

	public String getMsgId() {
		return msgId;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getNick() {
		return nick;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getUserId() {
		return userId;
	}

	public String getBussId() {
		return bussId;
	}
}
