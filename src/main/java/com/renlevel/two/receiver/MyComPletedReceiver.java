/*
 * On a boot-completed broadcast, starts the JPush client and stores its device id in
 * CacheUtil.imei. It then registers the saved user id as the push alias and shows that id in a
 * toast. JPush reports the alias result to mAliasCallback, which logs only the codes it does not
 * ignore.
 */
package com.renlevel.two.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.common.MyApplication;

import java.util.Set;

//开机自启动的广播接收器
public class MyComPletedReceiver extends BroadcastReceiver {
	private static final String TAG = "BootBroadcastReceiver";
	private static final String ACTION_BOOT ="android.intent.action.BOOT_COMPLETED";

	/**
	 * Codes 0 and 6002 end without action; any other code builds a message string that is
	 * logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					break;

				case 6002:
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}

	};
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "Boot this system , BootBroadcastReceiver onReceive()");

		System.out.print("开机11");
		 // Other actions only produce the log line and console output above.
		 if (intent.getAction().equals(ACTION_BOOT)) {

			 Log.i(TAG, "BootBroadcastReceiver onReceive(), Do thing!");
			 System.out.print("开机");

			 JPushInterface.init(context);
			 JPushInterface.setDebugMode(true);
			 CacheUtil.imei =  JPushInterface.getUdid(context);

			 // The default is "0", so a device with no saved user registers the alias "0".
			 String userid = MyApplication.yzy_setting_config.getString("userid", "0");

			 JPushInterface.setAlias(context, userid+"", mAliasCallback);

			 Toast.makeText(context,userid+"",Toast.LENGTH_LONG).show();
		 }

	}
}
