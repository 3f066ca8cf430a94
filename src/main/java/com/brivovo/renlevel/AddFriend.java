/*
 * Sends one friend request per tap of save. It posts the current user id, the doctor id and the
 * typed note. The HTTP callback stores the server's message in info and posts 1 or 0 to a handler.
 * The handler closes the dialog, shows and clears info, and finishes the page only on 1.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brivovo.renlevel.util.EmptyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向医生发好友申请（可附一句留言）。由 DoctorInfoDesc 和 UserInfoBase2 打开，extra doctor_id (int)。
 * 服务器的 info 用 Toast 显示，申请成功后关闭本页；医生同意后，该医生出现在“我的医生”里。
 */
public class AddFriend extends BaseActivity {
	private ImageView back;
	private EditText note;// 申请留言
	private Button save;// 发送申请
	private int doctor_id;
	private ProgressDialog pd;
	/**
	 * Written by the HTTP callback before it posts a message, then read and reset by the handler.
	 */
	private String info = "";

	// 1 申请已发出，关闭本页；0 失败，只显示 info
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// pd can be null if a message ever arrives before any request has been made.
			if (pd != null) {
				pd.dismiss();
			}
			if (EmptyUtil.IsNotEmpty(info)) {
				Toast.makeText(AddFriend.this, info, Toast.LENGTH_SHORT).show();
			}
			// Cleared so a later result without a message does not repeat the old text.
			info = "";
			if (msg.what == 1) {
				finish();
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);
		// A missing extra yields 0, which is still sent as the doctor id.
		doctor_id = getIntent().getIntExtra("doctor_id", 0);
		initUI();
	}

	private void initUI() {
		note = (EditText) findViewById(R.id.note);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend(note.getText().toString());
			}
		});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void addFriend(String v_reason) {
		// The dialog is cancelable, but cancelling does not stop the request, whose result is
		// still handled.
		pd = ProgressDialog.show(this, "", "提交中...");
		pd.setCancelable(true);
		RequestParams params = new RequestParams();
		params.put("v_user_id", CacheUtil.userid + "");
		params.put("v_doctor_id", doctor_id + "");
		params.put("v_reason", v_reason);
		YzyHttpClient.postRequestParams(HttpUrlConfig.addfriend, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							info = obj.getString("info");
							// Any status other than 1 keeps the page open. If status is missing
							// after info was read, info is still shown through the catch branch.
							handler.sendEmptyMessage(obj.getInt("status") == 1 ? 1 : 0);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						super.onFailure(statusCode, error, content);
						// Any HTTP failure is reported with the same network message, whatever the
						// status code.
						info = "网络超时，请检查网络";
						handler.sendEmptyMessage(0);
					}
				});
	}
}
