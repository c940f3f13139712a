/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK, not served by any registry): an
 * image to share, given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	/** Used by the share board of this stand-in. */
	public String toUrl() {
		return url;
	}
}
