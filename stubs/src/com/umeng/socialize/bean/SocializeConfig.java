/*
 * Stand-in for com.umeng.socialize.bean.SocializeConfig (Umeng social SDK, not served by any
 * registry): holds the order in which the share board lists the platforms.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		platformOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	/** Used by the share board of this stand-in. */
	public List<SHARE_MEDIA> getPlatformOrder() {
		return platformOrder;
	}
}
