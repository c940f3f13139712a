/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social SDK, not served by any
 * registry): the share controller, with only the members the app calls.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareContent(String content);

	void setShareMedia(UMImage media);

	/**
	 * Opens the share board listing the configured platforms.
	 */
	void openShare(Activity activity, boolean isDirectShare);
}
