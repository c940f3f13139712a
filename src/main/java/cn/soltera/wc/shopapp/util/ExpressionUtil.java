/*
 * Replaces tag markers in text with inline image spans 20 density-independent pixels square,
 * leaving the characters themselves unchanged.
 */
package cn.soltera.wc.shopapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的 "BQ0&nn" 标记显示为表情图片 emo_nn
 */
public class ExpressionUtil {
	/** 表情图片名的序号格式 */
	public static DecimalFormat df = new DecimalFormat("00");
	/** 表情标记的序号格式 */
	public static DecimalFormat df2 = new DecimalFormat("00");

	/**
	 * Exactly two digits must follow the marker, so BQ0&5 does not match, and BQ0&123 matches as
	 * 12 followed by a plain 3.
	 */
	private final static Pattern TAG = Pattern.compile("BQ0&(\\d{2})");

	public static SpannableString getExpressionString(Context context, String text) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		Matcher m = TAG.matcher(ss);
		while (m.find()) {
			// For BQ0&07, the group 07 parses to 7 and is formatted back to emo_07.
			String name = "emo_" + df.format(Integer.parseInt(m.group(1)));
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			// When no drawable has that name the id is 0, and the marker is left as plain text.
			if (resId == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(resId);
			// At a density of 2.0 this comes to 40 pixels.
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
