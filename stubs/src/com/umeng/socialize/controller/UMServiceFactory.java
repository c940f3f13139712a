/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory (Umeng social SDK, not served by any
 * registry). The service it hands out keeps the share content and shows a share board listing the
 * platforms; no platform (Weibo, QQ, WeChat, SMS) can be reached from this build, so picking one
 * only logs the share and tells the user it was not sent.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/**
	 * One service per descriptor, as the SDK does.
	 */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new SocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	private static class SocialService implements UMSocialService {
		private final String descriptor;
		private final SocializeConfig config = new SocializeConfig();
		private String content;
		private UMImage media;

		SocialService(String descriptor) {
			this.descriptor = descriptor;
		}

		public SocializeConfig getConfig() {
			return config;
		}

		public void setShareContent(String content) {
			this.content = content;
		}

		public void setShareMedia(UMImage media) {
			this.media = media;
		}

		public void openShare(final Activity activity, boolean isDirectShare) {
			final List<SHARE_MEDIA> platforms = config.getPlatformOrder();
			String[] names = new String[platforms.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = platforms.get(i).toString();
			}
			new AlertDialog.Builder(activity).setTitle("分享到")
					.setItems(names, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SHARE_MEDIA platform = platforms.get(which);
							Log.d(descriptor, "share to " + platform.name() + " not available: content=" + content
									+ " image=" + (media == null ? null : media.toUrl()));
							Toast.makeText(activity, "分享失败：无法连接" + platform, Toast.LENGTH_LONG).show();
						}
					}).setNegativeButton("取消", null).show();
		}
	}
}
