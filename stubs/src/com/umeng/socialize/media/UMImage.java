/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK, not served by any registry): an
 * image to share, given by its URL. Nothing is shared in this build, so the URL is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
