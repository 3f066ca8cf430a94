/*
 * Turns raw consult message text into HTML line breaks before rendering, and strips the trailing
 * whitespace that rendering adds, without dropping any character styling on the text.
 */
package com.brivovo.common;

/**
 * 咨询消息内容处理：消息文本交给 Html.fromHtml 前换行转成 &lt;br/&gt;，显示前去掉结尾的空白。
 */
public class ConsultContentUtil {

	public static String processMessage(String content) {
		if (content == null) {
			return "";
		}
		// The "\r\n" pair is folded first, so it yields one break and no stray carriage return:
		// "a\r\nb" becomes "a<br/>b".
		return content.replace("\r\n", "\n").replace("\n", "<br/>");
	}

	/** Html.fromHtml 会在段落后补换行，这里去掉结尾的空白，保留文字上的样式 */
	public static CharSequence trimTrailingWhitespace(CharSequence source) {
		if (source == null) {
			return "";
		}
		int end = source.length();
		while (end > 0 && Character.isWhitespace(source.charAt(end - 1))) {
			end--;
		}
		return source.subSequence(0, end);
	}
}
