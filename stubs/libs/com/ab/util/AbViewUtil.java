/* Stand-in for andbase's com.ab.util.AbViewUtil: the one member the app uses. */
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
