/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK, not served by any registry):
 * the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SMS("短信");

	private final String name;

	private SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
