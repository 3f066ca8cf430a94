/*
 * Shows a friend-request notification passed in as a serialized JpushBean extra and lets the
 * signed-in user accept or reject it. onCreate reads the bean. initview binds views, hides the
 * accept and reject buttons once the request is decided, and wires the clicks. initviewDate fills
 * the type, time and content for type "91". Each click calls submitapply, which posts the
 * decision; the shared info field and the handler carry the server's or a fallback message to a
 * toast and dismiss the progress dialog. After every request finishes, a refresh broadcast is
 * sent.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.MessageInfoHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfobyFriend extends BaseActivity {

	private TextView m_info_type, m_info_time, m_02_reson, m_03_reson;
	private Button home_add_no, home_add_yes;
	private ImageView message_info_back;
	private MessageInfoHttp miHttp;
	private ProgressDialog pd;
	private JpushBean jpushBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_infobyfriend);
		// The bean must be present, because initview and initviewDate dereference it without a
		// null check.
		jpushBean = (JpushBean) getIntent().getSerializableExtra("jpushBean");
		miHttp = new MessageInfoHttp(this);
		initview();
		initviewDate();
	}

	public void initview() {
		m_info_type = (TextView) this.findViewById(R.id.m_info_type);
		m_info_time = (TextView) this.findViewById(R.id.m_info_time);

		m_02_reson = (TextView) this.findViewById(R.id.m_02_reson);
		home_add_no = (Button) this.findViewById(R.id.home_add_no);
		home_add_yes = (Button) this.findViewById(R.id.home_add_yes);
		m_03_reson = (TextView) this.findViewById(R.id.m_03_reson);
		message_info_back = (ImageView) this.findViewById(R.id.message_info_back);

		// Status "0" means undecided and keeps both buttons; "1" and "2" replace them with an
		// accepted or rejected note, and any other value just hides them.
		if (!jpushBean.getInformation_status().equals("0")) {
			home_add_yes.setVisibility(View.GONE);
			home_add_no.setVisibility(View.GONE);
			if (jpushBean.getInformation_status().equals("1")) {
				m_03_reson.setVisibility(View.VISIBLE);
				m_03_reson.setText("您已同意了该请求");
			} else if (jpushBean.getInformation_status().equals("2")) {
				m_03_reson.setVisibility(View.VISIBLE);
				m_03_reson.setText("您已拒绝了该请求");
			}
		}

		message_info_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageInfobyFriend.this.finish();
			}
		});

		home_add_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when the bean or cached user is missing; a cached user whose
				// userid is 0 or less is sent to login instead of submitting.
				if (jpushBean != null && CacheUtil.user != null) {
					if (CacheUtil.userid > 0) {
						// Submit type 2 rejects; the user's login id and the notification's type
						// id are sent as the user and doctor ids.
						submitapply(2, CacheUtil.user.getV_login_id() + "", jpushBean.getInformation_type_id() + "");
					} else {
						Intent intent = new Intent(MessageInfobyFriend.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		home_add_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jpushBean != null && CacheUtil.user != null) {
					if (CacheUtil.userid > 0) {
						// Submit type 1 accepts, with the same ids as the reject button.
						submitapply(1, CacheUtil.user.getV_login_id() + "", jpushBean.getInformation_type_id() + "");
					} else {
						Intent intent = new Intent(MessageInfobyFriend.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});

	}

	public void initviewDate() {
		String information_type = jpushBean.getInformation_type();
		// Only type "91" fills the fields; any other type leaves the layout's default text.
		if ("91".equals(information_type)) {
			m_info_type.setText("好友申请消息");
			// The date string is parsed as a long timestamp and formatted with the given pattern;
			// a non-numeric value throws NumberFormatException here.
			m_info_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(jpushBean.getInformation_date()), "yyyy-MM-dd HH:mm:ss"));
			m_02_reson.setText(jpushBean.getInformation_content());
		}

	}

	@Override
	protected void onDestroy() {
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

	/**
	 * Message text shared between the response callbacks and the handler; each path sets it before
	 * sending a handler message so the toast shows the right text.
	 */
	private String info;

	private void submitapply(final int type, String v_userid, String v_doctorid) {
		// The dialog is cancelable by the user and is otherwise dismissed by the handler when a
		// result message arrives.
		pd = ProgressDialog.show(this, "", "提交中...");
		pd.setCancelable(true);

		RequestParams parmas = new RequestParams();
		parmas.put("v_user_id", v_userid + "");
		parmas.put("v_doctor_id", v_doctorid + "");
		// The int becomes "1" or "2", the same codes the status check in initview reads.
		parmas.put("submittype", type + "");
		parmas.put("information_id", jpushBean.getInformation_id() + "");
		YzyHttpClient.postRequestParams(HttpUrlConfig.submitbyfriend, parmas, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode == 200) {
						JSONObject obj = new JSONObject(content);
						// info is read before status, so the server's own message is shown for
						// both an accepted and a refused submission.
						info = obj.getString("info");
						// Only status 1 hides the buttons and shows the outcome; any other status
						// keeps the buttons so the user can submit again.
						if (obj.getInt("status") == 1) {
							home_add_no.setVisibility(View.GONE);
							home_add_yes.setVisibility(View.GONE);
							if (type == 1) {
								m_03_reson.setVisibility(View.VISIBLE);
								m_03_reson.setText("你已同意该申请！");
							} else if (type == 2) {
								m_03_reson.setVisibility(View.VISIBLE);
								m_03_reson.setText("你已拒绝加该申请！");
							}
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					info = "提交失败，请稍后重试";
					handler.sendEmptyMessage(0);
				}
			}

			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				info = "提交失败，请稍后重试";
				handler.sendEmptyMessage(0);
			}

			public void onFinish() {
				super.onFinish();
				sendmsgReceiver();
			}
		});
	}

	/**
	 * Built during construction on the UI thread, so its callback runs there and may touch views;
	 * both codes dismiss the dialog and toast info.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			int i = msg.what;
			if (pd != null) {
				pd.dismiss();
			}
			switch (i) {
			case 1:
				Toast.makeText(MessageInfobyFriend.this, info, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(MessageInfobyFriend.this, info, Toast.LENGTH_LONG).show();
				break;
			}
			return true;
		}
	});

	public void sendmsgReceiver() {
		// 发送接收消息的广播
		Intent intent = new Intent();
		// Any receiver registered for this action is notified; the intent carries no extras.
		intent.setAction("action.refreshMessageList");
		sendBroadcast(intent);
	}

}
