/*
 * Android screen that collects a family member's name, height, weight, sex and birthday, checks
 * the form with FireEye when Save is pressed, and posts it to the server through addfamily. The
 * network callback puts the text to show in the shared info field and then signals the handler:
 * code 0 only shows a toast, while code 1 also closes the screen. A successful save also
 * broadcasts "action.refreshMyDevice". The sex field is written by the radio group and by two text
 * tabs, and is read when the request is built.
 */
package com.brivovo.renlevel;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.MessageDisplay;
import com.github.yoojia.fireeye.TestResult;
import com.github.yoojia.fireeye.Type;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMember extends BaseActivity {
	/**
	 * 1 for man, 2 for woman, as the listeners below set it; it starts at 1, so the man tab starts
	 * highlighted.
	 */
	int sex = 1;
	private RadioButton rb_man, rb_woman;
	private RadioGroup rg_sex;
	private EditText member_name, member_hight, member_tz;
	private TextView member_birthday;
	private ImageView add_member_back;
	private Button member_save_bnt;
	private Handler handler;
	private View mTimeView1 = null;
	private TextView user_info_desc_man;
	private TextView user_info_desc_weman;
	private ImageView user_info_birthday_img;
	private ProgressDialog pd = null;
	/**
	 * Written by the network callback before it messages the handler, then read by the handler to
	 * fill the toast.
	 */
	private String info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_member);
		// Message 0 shows info as a toast; message 1 shows it and then leaves the screen through
		// onBackPressed.
		handler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(AddMember.this, info, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(AddMember.this, info, Toast.LENGTH_SHORT)
							.show();
					onBackPressed();
				}
				return false;
			}
		});
		initUI();
	}

	private void initUI() {
		// FireEye reports each validation error this way: as an error on the field and as a toast.
		// dismiss clears the field error.
		MessageDisplay messageDisplay = new MessageDisplay() {
			@Override
			public void show(TextView field, String message) {
				field.setError(message);
				Toast.makeText(AddMember.this, message, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void dismiss(TextView field) {
				field.setError(null);
			}
		};
		LinearLayout form = (LinearLayout) findViewById(R.id.form);
		final FireEye eye = new FireEye(form, messageDisplay);

		member_name = (EditText) findViewById(R.id.member_name);
		member_hight = (EditText) findViewById(R.id.member_hight);
		member_tz = (EditText) findViewById(R.id.member_tz);
		member_save_bnt = (Button) findViewById(R.id.member_save_bnt);
		member_birthday = (TextView) findViewById(R.id.member_birthday);
		user_info_birthday_img = (ImageView) findViewById(R.id.user_info_birthday_img);
		user_info_birthday_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on 1999-01-01 when the birthday is empty. Otherwise it opens on
				// the date parsed from the text written by onDateSet below.
				int year = 1999;
				int moth = 1;
				int day = 1;
				String dateString = member_birthday.getText().toString();
				if (dateString != null && !"".equals(dateString)) {
					String[] aString = dateString.split("-");
					year = Integer.parseInt(aString[0]);
					moth = Integer.parseInt(aString[1]);
					day = Integer.parseInt(aString[2]);
				}
				// the stored month is 1-based, the picker expects 0-based
				DatePickerDialog datePicker = new DatePickerDialog(
						AddMember.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The month is stored 1-based with no zero padding. For example, 5
								// March 2000 is written as "2000-3-5", which is the form split
								// above and sent as d_birth_day.
								member_birthday.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1)
										.append("-").append(dayOfMonth));
							}
						}, year, moth - 1, day);
				datePicker.show();
			}
		});

		add_member_back = (ImageView) findViewById(R.id.add_member_back);
		add_member_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		// The radio group and the two text tabs both set sex, and the last one used wins.
		rg_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_man.getId()) {
					sex = 1;
				} else if (checkedId == rb_woman.getId()) {
					sex = 2;
				}
			}
		});
		user_info_desc_man = (TextView) findViewById(R.id.user_info_desc_man);
		user_info_desc_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_info_desc_man.setBackgroundResource(R.drawable.corners_bg);
				user_info_desc_weman
						.setBackgroundResource(R.drawable.corners_white_bg);
				sex = 1;
			}
		});
		user_info_desc_weman = (TextView) findViewById(R.id.user_info_desc_weman);
		user_info_desc_weman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_info_desc_weman
						.setBackgroundResource(R.drawable.corners_bg);
				user_info_desc_man
						.setBackgroundResource(R.drawable.corners_white_bg);
				sex = 2;
			}
		});
		// initUI runs from onCreate before any listener can fire, so sex is still 1 here and the
		// man tab gets the highlight.
		if (sex == 2) {
			user_info_desc_weman.setBackgroundResource(R.drawable.corners_bg);
			user_info_desc_man
					.setBackgroundResource(R.drawable.corners_white_bg);
		} else {
			user_info_desc_man.setBackgroundResource(R.drawable.corners_bg);
			user_info_desc_weman
					.setBackgroundResource(R.drawable.corners_white_bg);
		}
		member_save_bnt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The name needs 2 to 6 characters, and height and weight must be numeric. The
				// birthday has no rule, so an empty one is posted as an empty string.
				eye.add(R.id.member_name, Type.Required, Type.MinLength.value(2L),
						Type.MaxLength.value(6L));
				eye.add(R.id.member_hight, Type.Required, Type.Numeric);
				eye.add(R.id.member_tz, Type.Required, Type.Numeric);
				eye.applyInputType();
				TestResult r = eye.test();
				if (r.passed) {
					addfamily();
				}

			}
		});
	}

	/**
	 * Both the back image and handler message 1 come through here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void addfamily() {
		// The dialog is dismissed in onFinish, which runs after either onSuccess or onFailure.
		pd = ProgressDialog.show(this, "", "保存中");
		RequestParams params = new RequestParams();
		// The cached user id is turned into a string by concatenating it with "".
		params.put("v_userid", CacheUtil.userid + "");
		params.put("v_name", member_name.getText().toString());
		params.put("i_sex", sex + "");
		params.put("n_hight", member_hight.getText().toString());
		params.put("n_weight", member_tz.getText().toString());
		params.put("d_birth_day", member_birthday.getText().toString());
		YzyHttpClient.postRequestParams(HttpUrlConfig.addfamily, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// A save counts as successful only on HTTP 200 with JSON status 1. If the
						// "info" key is missing, a JSONException is thrown and message 0 is sent,
						// so the toast shows whatever info held before.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// info is read before status is checked, so the server's message
								// is shown on both success and rejection.
								info = obj.getString("info");
								if (obj.getInt("status") == 1) {
									Intent intent = new Intent();
									intent.setAction("action.refreshMyDevice");
									sendBroadcast(intent);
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
						super.onFailure(statusCode, error, content);
						// A failure replaces any earlier info with a fixed network error message.
						info = "网络不给力，请检查网络！";
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// pd is set in addfamily before the request starts. The null check covers
						// onFinish running when no dialog was created.
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
	}
}
