/*
 * Shows the signed-in user's account screen and signs the user out. On creation it fills the name,
 * avatar and app version from the cached user and the update helper, and wires rows that open the
 * profile editor, password change and info screens. Logout sends the cached user id to the server,
 * and the response is turned into a message for the Handler, which runs on the main thread. The
 * `info` field carries the server's text from that callback to the Handler. Whatever the server
 * answers, `onFinish` clears the cached user, the saved credentials and the push alias, then opens
 * the login screen.
 */
package com.brivovo.renlevel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renlevel.httpbuyactivity.HdHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.customView.ProgressHUD;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.ApkUpdateUtil;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseActivity implements DialogInterface.OnCancelListener {

	/**
	 * Created in onCreate before initUI, so logout callbacks always find it; message 0 toasts
	 * `info`, other ids do nothing.
	 */
	private Handler handler;
	private ImageView user_info_img;
	private TextView user_info_name;
	private ImageView user_info_back;
	private LinearLayout version_upload_ll;
	private ApkUpdateUtil apkUpdater;
	private ProgressHUD progressHUD;
	private Button user_info_logout;
	private LinearLayout user_info_change_pwd;
	private LinearLayout user_info_renlevel_info;
	/**
	 * Last `info` text from the logout response; it is read by the Handler's message 0.
	 */
	private String info = "";
	private HdHttp hdHttp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				switch (msgId) {
				case 0:
					Toast.makeText(UserInfo.this, info, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		initUI();
	}

	private void initUI() {
		hdHttp = new HdHttp(this);
		apkUpdater = new ApkUpdateUtil(this);
		version_upload_ll = (LinearLayout) findViewById(R.id.version_upload_ll);
		// The version row is filled only when the updater found a version name; otherwise the
		// layout's own text stays.
		if(apkUpdater.apkVersion !=null){
			TextView user_info_version_name = (TextView) findViewById(R.id.user_info_version_name);
			user_info_version_name.setText(apkUpdater.apkVersion);
		}
		version_upload_ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				apkUpdater.getNewVersion();
			}
			
		});
		
		user_info_name = (TextView) findViewById(R.id.user_info_name);
		// The name row is hidden when there is no cached user or the name is empty.
		if(CacheUtil.user != null && EmptyUtil.IsNotEmpty(CacheUtil.user.getV_name())){
			user_info_name.setText(CacheUtil.user.getV_name());
		}else{
			user_info_name.setVisibility(View.GONE);
		}
		user_info_logout =  (Button) findViewById(R.id.user_info_logout);
		user_info_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		user_info_img = (ImageView) findViewById(R.id.user_info_img);
		// Sex 1 picks users_default and any other value picks customer_default; with no cached
		// user the layout's image stays.
		if(CacheUtil.user != null){
			if(CacheUtil.user.getI_sex()==1){
				user_info_img.setImageResource(R.drawable.users_default);
			}else{
				user_info_img.setImageResource(R.drawable.customer_default);
			}
		}
		user_info_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, UserInfoDesc.class);
				startActivity(intent);
				// This screen finishes here because the profile editor starts a fresh UserInfo
				// when it saves or goes back.
				finish();
			}
		});
		user_info_back = (ImageView) findViewById(R.id.user_info_back);
		user_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		user_info_change_pwd = (LinearLayout) findViewById(R.id.user_info_change_pwd);
		user_info_change_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, ChangePassword.class);
				startActivity(intent);
			}
		});

		user_info_renlevel_info = (LinearLayout) findViewById(R.id.user_info_renlevel_info);
		user_info_renlevel_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, RenleVelInfo.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * 用户注销
	 * 
	 */
	private void logout() {
		RequestParams requestParams = new RequestParams();
		// The numeric id is sent as text; after a logout it has been reset to 0.
		requestParams.put("v_login_id",CacheUtil.userid+"");
		YzyHttpClient.get(UserInfo.this, HttpUrlConfig.logout, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// A non-200 code, a status other than 1, or unparsable JSON all send
						// message 0. For example, {"status":1,"info":"ok"} sends message 1, which
						// shows nothing.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// `info` is not updated here, so the toast shows the text from any earlier
						// response.
						handler.sendEmptyMessage(0);
					}

					// Runs after success and after failure alike, so the local sign-out always
					// happens even if the server call fails.
					@Override
					public void onFinish() {
						//清楚用户信息
						CacheUtil.user = null;
						CacheUtil.userid = 0;
						//断开容联连接
						CCPUtil.getInstance().disconnectCCP();
						
						// Overwrites the stored username and password with empty strings; `commit`
						// writes synchronously before the login screen starts.
						SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();
						editor.putString("username", "");
						editor.putString("password", "");
						editor.commit();
						
						//首页不要重连
						CacheUtil.strLoginStatus = "false";
						
						//清空推送设置
						JPushInterface.setAlias(getApplicationContext(), "",mAliasCallback);
						
						// Starts the login screen before finishing this one, so the user lands on
						// login.
						Intent intent = new Intent(UserInfo.this, LoginActivity.class);
						startActivity(intent);
						finish();
						
						// The unregister is tried only while MainActivity has an instance. Any
						// exception it throws, such as for a receiver not registered through this
						// context, is caught and ignored so logout continues.
						if(MainActivity.getInstance()!=null){
							try {
								unregisterReceiver(MainActivity.msgreceiver);
							} catch (Exception e) {
				
							}
						}

					}
				});
	}

	/**
	 * Logs the alias result unless the code is 0 or 6002.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias,
				Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				break;
			case 6002:
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("UserInfo", logs);

			}

		}

	};

	@Override
	public void onCancel(DialogInterface dialog) {
		progressHUD.dismiss();
	}
}
