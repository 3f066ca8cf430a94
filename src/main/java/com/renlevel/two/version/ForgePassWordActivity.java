/*
 * Lets a user reset a password by phone number in two steps. The get-code button validates the
 * number, locks itself behind a 60-second countdown and requests a verification code. The submit
 * button checks that phone, new password and code are non-empty, shows a progress dialog and posts
 * all three to the same HttpUrlConfig.forget endpoint. Both request callbacks store the server's
 * info text and post an id to handler. Handler toasts that text on the main thread, dismisses the
 * dialog after a reset attempt and closes the screen when the reset succeeds.
 */
package com.renlevel.two.version;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.http.CryptoUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

// Description: 忘记密码Activity
public class ForgePassWordActivity extends BaseActivity {

	private ImageView back_btn;
	private TextView cententitle;
	private EditText login_username, login_pwd, login_yz;
	private Button getyz, SubmitPASS;
	/**
	 * dateEnd recreates this on each code request. onDestroy cancels the latest one so its
	 * callbacks stop changing the button.
	 */
	private CountDownTimer timer;
	private ProgressDialog pDialog;
	/**
	 * The text that handler shows. Callbacks set it before posting an id, except for a non-200 or
	 * empty success response, which leaves the previous value.
	 */
	private String info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		inItView();

	}

	public void inItView() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		cententitle = (TextView) findViewById(R.id.cententitle);

		cententitle.setText("忘记密码");

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		login_username = (EditText) findViewById(R.id.login_username);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_yz = (EditText) findViewById(R.id.login_yz);
		getyz = (Button) findViewById(R.id.getyz);
		SubmitPASS = (Button) findViewById(R.id.SubmitPASS);
		SubmitPASS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String username = login_username.getText().toString();
				String password = login_pwd.getText().toString();
				String yz = login_yz.getText().toString();
				// Only empty strings are rejected. Whitespace passes, and the phone format is not
				// rechecked at this point.
				if ("".equals(username) || "".equals(password)
						|| "".equals(yz)) {
					Toast.makeText(ForgePassWordActivity.this, "参数不能为空", Toast.LENGTH_LONG)
							.show();
				} else {
					pDialog = ProgressDialog.show(ForgePassWordActivity.this,
							"", "请求中，请稍候");
					// Because the dialog can be cancelled, the user may close it first. Handler
					// then skips dismissal because isShowing returns false.
					pDialog.setCancelable(true);
					changePass(username, password, yz);
				}

			}
		});

		getyz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = login_username.getText().toString();
				if (phone.isEmpty()) {
					Toast.makeText(ForgePassWordActivity.this,
									"手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (ForgePassWordActivity.isMobileNO(phone)) {
					// Taps are ignored until the countdown's onFinish makes the button clickable
					// again, so only one code request is sent per 60 seconds.
					getyz.setClickable(false);

					getyz.setBackgroundResource(R.drawable.corners_white_gray_bg);

					// dateEnd must run first, because it creates the timer that is started next.
					dateEnd();
					timer.start();

					findBackPwd(phone); //发送验证码
				} else {
					Toast.makeText(ForgePassWordActivity.this,
									"手机号格式不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findBackPwd(String phone) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("v_phone",phone);
		requestParams.put("v_login_type","1");
		YzyHttpClient.getVcode(this, HttpUrlConfig.forget, requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, String s) {
				try {
					if(i == 200 && !s.isEmpty()) {
						// The code response is decrypted with CryptoUtil before parsing. The reset
						// response in changePass is parsed as plain JSON.
						String decontent = CryptoUtil.decrypt(s,"YOUR_DES_KEY");
						JSONObject obj = new JSONObject(decontent);
						// The value is discarded. A missing status key still throws, and the catch
						// then sets the failure text.
						obj.getInt("status");
						info = obj.getString("info");   //服务器返回的提示信息
					}
				} catch (Exception e) {
					e.printStackTrace();
					info = "获取验证码失败";
				}
			}

			@Override
			public void onFailure(int i, Throwable throwable, String s) {
				// onFailure only stores a failure message; onFinish sends the single toast
				// message.
				info = "获取验证码失败";
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so id 2 is posted once per code request.
				handler.sendEmptyMessage(2);
			}
		});
	}

	private void changePass(String  moble, String v_newpassword, String vcode) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("v_phone",moble);
		requestParams.put("v_login_type","1");
		requestParams.put("v_code",vcode);
		requestParams.put("v_newpassword",v_newpassword);
		// posted, so that the new password is not in the URL
		YzyHttpClient.postRequestParams(HttpUrlConfig.forget, requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, String s) {
				try {
					// A non-200 code or an empty body posts id 0 without changing info.
					if(i == 200 && !s.isEmpty()) {
						JSONObject obj = new JSONObject(s);
						final int status = obj.getInt("status"); // 1是修改成功
						info = obj.getString("info");   //服务器返回的提示信息
							if (status == 1) {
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
			}

			@Override
			public void onFailure(int i, Throwable throwable, String s) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFinish() {

			}
		});

	}

	public static boolean isMobileNO(String mobiles) {
		// For "13800000000", the 1, the 3 and nine more digits make 11 characters, so it matches.
		// "12800000000" fails on its second digit, and "1380000000" fails because it is one digit
		// short. matches needs the whole string to fit.
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	public void dateEnd() {
		// 60000 ms in total with a 1000 ms tick. Integer division truncates, so a tick with 59999
		// ms left shows 59.
		timer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getyz.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				// Enabled and focusable are set along with clickable, although the get-code
				// listener only cleared clickable.
				getyz.setEnabled(true);
				getyz.setFocusable(true);
				getyz.setClickable(true);
				getyz.setBackgroundResource(R.drawable.corners_skyblue);
				getyz.setText("获取验证码");
			}
		};

	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int msgid = msg.what;

			// Every id toasts info, and 1 also closes the activity. Ids 0 and 1 dismiss the
			// dialog if it is still showing.
			if (msgid == 0 || msgid == 2) {
				Toast.makeText(ForgePassWordActivity.this, info, Toast.LENGTH_SHORT).show();
			} else if (msgid == 1) {
				Toast.makeText(ForgePassWordActivity.this, info, Toast.LENGTH_SHORT).show();
				finish();
			}

			// Id 2 skips this step because the code request shows no dialog, so an open dialog
			// from an earlier submit stays up.
			if(msgid != 2 && pDialog!= null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Returning false lets the Handler also run its own handleMessage, which is not
			// overridden here.
			return false;
		}
	});

}
