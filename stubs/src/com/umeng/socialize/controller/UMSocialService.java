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
	 * Answers that sharing is not available: no platform can be reached from this build.
	 */
	void openShare(Activity activity, boolean isDirectShare);
}
