/*
 * Read-only detail of one ChengH entry: title, text, time, pictures, sign-ups, counters and
 * comments. Every field has a getter and none has a setter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 城惠详情 shop!queryChengHDetail 的返回。
 */
public class ChengHDetailQueryResponse extends APIResponse {
	private String msgTitle;// 标题
	private String content;// 内容
	private String time;// 发布时间
	private String[] pic;// 照片
	/**
	 * Despite its name, this holds a list of UserDetail objects for the people who signed up, not
	 * a single ID.
	 */
	private List<UserDetail> userId;// 报名人信息
	/**
	 * The counters arrive as Strings and must be parsed before any arithmetic.
	 */
	private String disCount;// 评论数
	private String zaCount;// 赞的次数
	private List<UserComment> listPl;// 评论列表

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String[] getPic() {
		return pic;
	}

	public List<UserDetail> getUserId() {
		return userId;
	}

	public String getDisCount() {
		return disCount;
	}

	public String getZaCount() {
		return zaCount;
	}

	public List<UserComment> getListPl() {
		return listPl;
	}
}
