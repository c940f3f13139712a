/*
 * Generic by-ID detail request reused for two endpoints. It carries the acting user ID and the
 * record ID as Strings.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 按ID查询详情的请求（城惠详情 shop!queryChengHDetail，微帖详情 shop!queryNoteDetail）。
 */
public class DetailQueryRequest extends APIRequest {
	private String userId;// 用户ID
	private String id;// 记录ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
