/*
 * Stand-in for com.umeng.socialize.bean.SocializeConfig (Umeng social SDK, not served by any
 * registry): the share settings. No share board is shown in this build, so the order is not kept.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
