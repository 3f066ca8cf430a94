/*
 * Handles a forced logout when the account is signed in on another device. onReceive shows a
 * progress dialog and sends a logout request for the cached user id. When that request succeeds or
 * fails, clearEverything resets the cached user, blanks the saved username and password,
 * disconnects CCPUtil and opens LoginActivity.
 */
package com.renlevel.two.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.LoginActivity;
import com.brivovo.renlevel.customView.ProgressHUD;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.common.MyApplication;

// Description: 响应账户在其它设备登陆的广播的接收者
public class MyBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set by the constructor. The dialog, the HTTP request and the login screen all use this
	 * context, never the one onReceive is given.
	 */
	private Context context;
	private ProgressHUD alertProgress;

	public MyBroadcastReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context receiverContext, Intent intent) {
		// Only clearEverything dismisses this dialog, and clearEverything runs when the
		// logout request succeeds or fails.
		alertProgress = ProgressHUD.show(context, "您的账号在其它手机上登陆了，退出中", true, true, null);
		RequestParams params = new RequestParams();
		// The numeric id is sent as a string. Once clearEverything has run it is 0.
		params.put("v_login_id",CacheUtil.userid+"");
		YzyHttpClient.get(context, HttpUrlConfig.logout, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, String s) {
				clearEverything();
			}

			@Override
			public void onFailure(int i, Throwable throwable, String s) {
				clearEverything();
			}

			@Override
			public void onFinish() {

			}
		});
	}

	// 清除本地存储，用户数据，取消所有连接，返回登陆界面
	private void clearEverything() {
		// Local session state is cleared once the logout request has completed, whatever its outcome.
		if (alertProgress!= null && alertProgress.isShowing()) {
			alertProgress.dismiss();
		}
		CacheUtil.user = null;
		CacheUtil.userid = 0;

		SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();

		// The keys stay in place with empty values. commit writes them synchronously before
		// CCPUtil is disconnected.
		editor.putString("username", "");
		editor.putString("password", "");
		editor.commit();

		CCPUtil.getInstance().disconnectCCP();

		// The login screen is started from the constructor's context, with no extras.
		Intent intent = new Intent(context,
				LoginActivity.class);
		context.startActivity(intent);
	}
}
