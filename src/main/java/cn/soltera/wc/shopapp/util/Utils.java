/*
 * Static helpers that digest text, build a square crop intent, read file bytes and turn timestamps
 * into relative-time labels.
 */
package cn.soltera.wc.shopapp.util;

import android.content.Intent;
import android.net.Uri;

import cn.soltera.util.PictureUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用工具
 */
public class Utils {
	public static SimpleDateFormat SDF_DEFAULT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 与登录、改密码共用同一种摘要 */
	public static String md5(String text) {
		return cn.soltera.util.Utils.md5(text);
	}

	/** 裁剪图片的Intent，裁剪结果以"data"返回 */
	public static Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop output is 200 by 200 pixels, matching the 1:1 aspect set above.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static byte[] getBytes(File file) throws IOException {
		return PictureUtil.translate2ByteArray(file.getPath());
	}

	/** 把"yyyy-MM-dd HH:mm:ss"时间换成距现在多久，如"5分钟前" */
	public static String getInterval(String time) {
		Date date;
		try {
			date = SDF_DEFAULT_DATE_TIME.parse(time);
		} catch (ParseException | NullPointerException e) {
			// Unparseable input is returned unchanged, and null input comes back as null.
			return time;
		}
		// For example, a time 7,300 seconds ago gives 7300 / 3600 = 2, so the label is 2小时前; a
		// time in the future gives negative seconds and reads as 刚刚.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 86400 * 30) {
			return seconds / 86400 + "天前";
		}
		// A time thirty days or more in the past shows the original time string.
		return time;
	}
}
