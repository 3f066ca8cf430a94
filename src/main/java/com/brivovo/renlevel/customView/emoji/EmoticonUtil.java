package com.brivovo.renlevel.customView.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji set of the chat. An emoji travels in message text as its code (such as "[微笑]") and
 * is shown as the drawable named beside it (emoji_1 ... emoji_12).
 */
public class EmoticonUtil {

	private static final String[] CODES = { "[微笑]", "[大笑]", "[害羞]", "[难过]", "[生气]", "[惊讶]",
			"[喜欢]", "[再见]", "[强]", "[弱]", "[握手]", "[玫瑰]" };

	/** code -> drawable name, in panel order */
	private static Map<String, String> emojiMap;

	public static synchronized void initEmoji() {
		if (emojiMap == null) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (int i = 0; i < CODES.length; i++) {
				map.put(CODES[i], "emoji_" + (i + 1));
			}
			emojiMap = map;
		}
	}

	public static String[] getEmojiCodes() {
		return CODES.clone();
	}

	/** The drawable id of an emoji code, 0 when it is not one. */
	public static int getEmojiResId(Context context, String code) {
		initEmoji();
		String name = emojiMap.get(code);
		if (name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** Whether the first len characters of the text hold an emoji code. */
	public static boolean containsKeyEmoji(Context context, SpannableString text, int len) {
		initEmoji();
		String s = text.toString().substring(0, Math.min(Math.max(len, 0), text.length()));
		for (String code : emojiMap.keySet()) {
			if (s.contains(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows each emoji code in the text as its picture, size pixels high (the default text height
	 * when size <= 0), aligned to the baseline or to the bottom of the line.
	 */
	public static SpannableString emoji2CharSequence(Context context, String text, int size,
			boolean alignBaseline) {
		initEmoji();
		SpannableString span = new SpannableString(text);
		if (size <= 0) {
			size = (int) (20 * context.getResources().getDisplayMetrics().density);
		}
		for (String code : emojiMap.keySet()) {
			int from = text.indexOf(code);
			while (from >= 0) {
				int id = getEmojiResId(context, code);
				if (id != 0) {
					Drawable d = context.getResources().getDrawable(id);
					d.setBounds(0, 0, size, size);
					span.setSpan(new ImageSpan(d, alignBaseline ? DynamicDrawableSpan.ALIGN_BASELINE
							: DynamicDrawableSpan.ALIGN_BOTTOM), from, from + code.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				from = text.indexOf(code, from + code.length());
			}
		}
		return span;
	}
}
