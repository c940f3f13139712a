/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory (Umeng social SDK, not served by any
 * registry). No platform (Weibo, QQ, WeChat, SMS) can be reached from this build: the service it
 * hands out keeps nothing, and openShare only logs that sharing is not available.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(final String descriptor) {
		return new UMSocialService() {
			public SocializeConfig getConfig() {
				return new SocializeConfig();
			}

			public void setShareContent(String content) {
			}

			public void setShareMedia(UMImage media) {
			}

			public void openShare(Activity activity, boolean isDirectShare) {
				Log.d(descriptor, "sharing is not available");
			}
		};
	}
}
