/* Stand-in for io.inspace.jtimeago.JTimeAgo: how long ago a time was, in Chinese words ("3分钟前"). */
package io.inspace.jtimeago;

import java.util.Date;

public class JTimeAgo {

	private final Date date;

	public JTimeAgo(Date date) {
		this.date = date;
	}

	public String getTimeAgo() {
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		long minutes = seconds / 60, hours = minutes / 60, days = hours / 24;
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (hours < 24) {
			return hours + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days < 30) {
			return days + "天前";
		}
		if (days < 365) {
			return days / 30 + "个月前";
		}
		return days / 365 + "年前";
	}
}
