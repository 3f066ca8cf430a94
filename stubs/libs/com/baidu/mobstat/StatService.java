// Stand-in for the Baidu mobile statistics service (a plain stand-in: nothing is counted or sent).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
