/*
 * Lets a user reset a password by phone number. The button handler checks the number, and
 * findBackPwd sends it to the forget endpoint. The HTTP callback never touches views directly. It
 * stores the text to show in info and posts a code to handler, which shows a toast and, for code 1
 * only, closes the screen.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPassword extends BaseActivity {

	private ImageView login_back;
	private EditText login_username;
	private Button login_go;

	/**
	 * Built in onCreate before initUI, so it exists before any request can start; the response
	 * callbacks only post message codes to it.
	 */
	private Handler handler;
	/**
	 * Shared by the response callback and handler: written before a code is posted and read when
	 * the toast is shown. Paths that fail before parsing leave its earlier value in place.
	 */
	private String info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_back_password);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgid = msg.what;
				// Code 0 shows info and keeps the screen; code 1 shows it and then leaves through
				// onBackPressed, which also finishes the activity.
				if (msgid == 0) {
					Toast.makeText(FindBackPassword.this, info,
							Toast.LENGTH_SHORT).show();
				} else if (msgid == 1) {
					Toast.makeText(FindBackPassword.this, info,
							Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
				return false;
			}
		});
		initUI();
	}

	@SuppressLint("NewApi")
	private void initUI() {
		login_back = (ImageView) findViewById(R.id.login_back);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FindBackPassword.this.onBackPressed();
			}
		});

		login_username = (EditText) findViewById(R.id.login_username);
		login_go = (Button) findViewById(R.id.login_go);
		login_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = login_username.getText().toString();
				// An empty field is checked first, so it gets its own message, separate from the
				// format check below.
				if (phone.isEmpty()) {
					Toast.makeText(FindBackPassword.this, "手机号不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (isMobileNO(phone)) {
						findBackPwd(phone);
					} else {
						Toast.makeText(FindBackPassword.this, "手机号格式不正确！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@SuppressLint("NewApi")
	private void findBackPwd(String phone) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("v_phone", phone);
		requestParams.put("v_login_type", "1");
		YzyHttpClient.get(this, HttpUrlConfig.forget, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							try {
								// An empty 200 body counts as failure; a non-JSON body or a
								// missing status or info key lands in the catch and also posts 0.
								if (!content.isEmpty()) {
									JSONObject obj = new JSONObject(content);
									int status = obj.getInt("status");
									info = obj.getString("info");
									// On success the server's info is replaced by a fixed local
									// message before the screen closes.
									if (status == 1) {
										info = "已将新密码发送到您的手机号，请尽快登录并修改密码";
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(0);
									}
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
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
					}

				});
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false; otherwise matches() needs the whole string to fit,
		// e.g. 13812345678 passes (1, then 3, then nine digits) while 12812345678 fails on its
		// second digit.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
