/*
 * Opens the login screen by class name from any context.
 */
package com.brivovo.renlevel.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 服务器回复 "token fail"（会话失效）时回到登录页。
 */
public class NoSessionLogin {

	public static void goLoginActivty(Context context) {
		Intent intent = new Intent();
		// The class is named as text, so renaming or moving LoginActivity fails only at run time.
		intent.setClassName(context, "com.brivovo.renlevel.LoginActivity");
		if (!(context instanceof Activity)) {
			// Without this flag startActivity throws when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
