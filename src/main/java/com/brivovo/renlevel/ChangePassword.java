/*
 * Changes the user's password after checking the inputs locally. The old password must be
 * non-empty, and the two new entries must be non-empty, equal and 6 to 20 characters long. The
 * request sends the cached phone and token; on status 1 the new password is saved to the app's
 * shared settings. The handler toasts `backMsg` for both outcomes, and only on success (message 1)
 * does it also close the screen.
 */
package com.brivovo.renlevel;

import android.content.SharedPreferences;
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
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.common.MyApplication;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity {
	private EditText c_old_pwd, c_new_one_pwd, c_new_two_pwd;
	private Button login_go;
	private String old_pwd, new_pwd;
	private ImageView change_password_back;
	private Handler handler;
	/**
	 * Reset to a failure text at the start of each request and replaced by the server's "info"
	 * once a reply parses; this is the text the handler toasts.
	 */
	private String backMsg = "恭喜你，密码修改成功！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (msgId == 0) {
					Toast.makeText(ChangePassword.this, backMsg,
							Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					Toast.makeText(ChangePassword.this, backMsg,
							Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
				return true;
			}
		});
		initUI();
	}

	private void initUI() {
		c_old_pwd = (EditText) findViewById(R.id.c_old_pwd);
		c_new_one_pwd = (EditText) findViewById(R.id.c_new_one_pwd);
		c_new_two_pwd = (EditText) findViewById(R.id.c_new_two_pwd);

		login_go = (Button) findViewById(R.id.login_go);
		login_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				old_pwd = c_old_pwd.getText().toString();
				String one_pwd_str = c_new_one_pwd.getText().toString();
				String two_pwd_str = c_new_two_pwd.getText().toString();

				// Rejects an empty old password and also the literal text "null".
				if (!"".equals(old_pwd) && !"null".equals(old_pwd)
						&& null != old_pwd) {
					if (TextUtils.isEmpty(one_pwd_str)) {
						Toast.makeText(ChangePassword.this, "修改密码不能为空",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(two_pwd_str)) {
						Toast.makeText(ChangePassword.this, "确认密码不能为空",
								Toast.LENGTH_SHORT).show();
					} else if (!one_pwd_str.equals(two_pwd_str)) {
						Toast.makeText(ChangePassword.this, "新密码两次输入不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						new_pwd = one_pwd_str;

						// Length is checked only after both entries match. For example, "abc12"
						// typed twice is 5 characters and is rejected, while anything from 6 to 20
						// characters inclusive passes.
						if (new_pwd.length() < 6 || new_pwd.length() > 20) {
							Toast.makeText(ChangePassword.this, "请填写6-20位新密码!",
									Toast.LENGTH_SHORT).show();
						} else {
							changePwd();
						}

					}
				} else {
					Toast.makeText(ChangePassword.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		change_password_back = (ImageView) findViewById(R.id.change_password_back);
		change_password_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 更新用户密码
	private void changePwd() {
		try {
			// Set before sending so that a network failure, a non-200 status or a JSON error
			// toasts the failure text rather than the last message.
			backMsg = "密码修改失败，请稍后重试";
			RequestParams requestParams = new RequestParams();
			requestParams.put("v_phone", CacheUtil.user.getV_phone());
			requestParams.put("new_password", new_pwd);
			requestParams.put("v_password", old_pwd);
			requestParams.put("v_token", CacheUtil.user.getV_token());
			requestParams.put("v_login_type", "1");
			// The parameters are sent as a raw body in RequestParams' text form (key=value pairs
			// joined by &) rather than as a form post.
			byte[] bytes = requestParams.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(this, HttpUrlConfig.password, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									JSONObject obj = new JSONObject(content);
									int status = obj.getInt("status");
									backMsg = obj.getString("info");
									if (status == 1) {
										// Stores the new password so the saved credential matches
										// the server after the change.
										SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();
										editor.putString("password", new_pwd);
										editor.commit();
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
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}

	}

}
