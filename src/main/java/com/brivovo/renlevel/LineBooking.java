/*
 * Collects an ID number, a request description and a date, checks them on the device, and posts a
 * booking request to the server. onCreate reads the caller's extras and builds a handler, then
 * initUI wires the submit, date and back buttons. A valid submit calls lineBooking, whose async
 * callback stores the server's text in info and sends message 0 (failure) or 1 (success) to that
 * handler. The handler dismisses the progress dialog shown by lineBooking, toasts info and, on
 * success, closes the screen.
 */
package com.brivovo.renlevel;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LineBooking extends BaseActivity {

	private EditText line_booking_context, line_booking_sfcode;
	private Button line_booking_bnt;
	private Handler handler;
	private TextView line_book_time;
	private ImageView line_book_back;
	private ImageView line_book_time_select;
	private View mTimeView1 = null;

	private String v_product_id = "";
	/**
	 * Stays 0 when the caller passes no doctor id, and is sent to the server as a string either
	 * way.
	 */
	private int v_doctor_id = 0;
	private String v_order_id = "";
	private ProgressDialog pd = null;
	/**
	 * Written by the response callback before it messages the handler, then read by the handler's
	 * toast; on a network failure it keeps whatever it held before.
	 */
	private String info = "";
	/**
	 * Only the value "1" changes behaviour: it adds the friend and order fields to the request and
	 * enables the refresh broadcasts after success.
	 */
	private String is_friend = "";
	// 我的好友列表进入时是2，医生详情页面 是1,
	private String comingType = "";
	private String send1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.line_booking);
		v_product_id = getIntent().getStringExtra("v_product_id");
		v_doctor_id = getIntent().getIntExtra("v_doctor_id", 0);
		is_friend = getIntent().getStringExtra("is_friend");
		v_order_id = getIntent().getStringExtra("v_order_id");
		// 我的好友列表进入时是2，医生详情页面是1
		comingType = getIntent().getStringExtra("comingType");
		// send1 为 true 时，预约成功后跳转到我的预约列表
		if (getIntent().getStringExtra("send1") != null) {
			send1 = getIntent().getStringExtra("send1");
		}
		// Message 0 only reports and leaves the form open for another try; message 1 reports,
		// optionally opens MyDatingList when send1 is "true", then finishes this screen.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					Toast.makeText(LineBooking.this, info, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(LineBooking.this, info, Toast.LENGTH_SHORT)
							.show();

					if (send1 != null && send1.equals("true")) {
						Intent intent = new Intent(LineBooking.this,
								MyDatingList.class);
						LineBooking.this.startActivity(intent);
					}
					finish();
				}
				return false;
			}
		});
		initUI();
	}

	/**
	 * 预约
	 */
	private void lineBooking(String timeStr, String context) {
		// Kept in the field so the handler can dismiss it; it is cancelable, so the user can hide
		// it while the response is still handled later.
		pd = ProgressDialog.show(LineBooking.this, "", "预约信息提交中...");
		pd.setCancelable(true);
		RequestParams params = new RequestParams();
		params.put("v_login_id",
				String.valueOf(CacheUtil.userid));
		params.put("v_doctor_id",
				String.valueOf(v_doctor_id));
		params.put("v_product_id",
				String.valueOf(v_product_id));
		params.put("d_request_date", timeStr);
		// The ID number is read straight from the field here, so it is the value checked by the
		// submit click just before.
		params.put("v_id_no", line_booking_sfcode.getText().toString());
		params.put("v_request_need", context);
		if ("1".equals(is_friend)) {
			params.put("is_friend", is_friend);
			params.put("v_order_id", v_order_id);
		}
		YzyHttpClient
				.postRequestParams(HttpUrlConfig.dating, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String content) {
								super.onSuccess(statusCode, content);
								// Any status other than 200 is treated as a failure without
								// reading the body.
								if (statusCode == 200) {
									try {
										JSONObject obj = new JSONObject(
												content);
										// A missing "info" or "status" key throws JSONException,
										// which lands in the catch below and reports failure.
										info = obj.getString("info");
										if (obj.getInt("status") == 1) {
											// The broadcasts go out before the success message, so
											// the refreshed page is updated while this one closes;
											// a comingType other than "1" or "2" sends none.
											if ("1".equals(is_friend)) {
												if ("2".equals(comingType)) {
													// 从我的好友列表预约返回刷新页面
													Intent intent = new Intent();
													intent.setAction("action.refreshMyfriendList");
													LineBooking.this
															.sendBroadcast(intent);
												} else if ("1"
														.equals(comingType)) {
													// 从医生详情页面中的预约进入
													Intent intent = new Intent();
													intent.setAction("action.refreshDoctorInfoDesc");
													LineBooking.this
															.sendBroadcast(intent);
												}

											}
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
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						});
	}

	/**
	 * Returns true when the text must not be booked. The date parses to local midnight, so
	 * choosing today at any later hour gives a time before now and returns true, while tomorrow
	 * returns false; empty or unparseable text leaves d null and also returns true.
	 */
	public boolean checkTime(String myString) {

		Date nowdate = new Date();
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date d = null;
		try {
			d = sdf.parse(myString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 未选择或无法解析的日期视为不可预约
		if (d == null) {
			return true;
		}
		boolean flag = d.before(nowdate);
		return flag;
	}

	private void initUI() {
		line_booking_context = (EditText) findViewById(R.id.line_booking_context);
		line_booking_sfcode = (EditText) findViewById(R.id.line_booking_sfcode);
		line_booking_bnt = (Button) findViewById(R.id.line_booking_bnt);
		line_book_time = (TextView) findViewById(R.id.line_book_time);
		line_booking_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 身份证号为15或18位，末位可为字母
				Pattern pa = Pattern
						.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
				Matcher ma = pa.matcher(line_booking_sfcode.getText()
						.toString());
				// Checks run in order (ID present, ID format, description present, date allowed),
				// and only the first failure shows a toast.
				if (EmptyUtil.IsNotEmpty(line_booking_sfcode.getText()
						.toString())) {
					if (ma.matches()) {
						if (EmptyUtil.IsNotEmpty(line_booking_context.getText()
								.toString())) {
							if (checkTime(line_book_time.getText().toString())) {
								Toast.makeText(LineBooking.this,
										"对不起，你只能预约今天以后的时间！",
										Toast.LENGTH_SHORT).show();
							} else {
								lineBooking(line_book_time.getText().toString(),
										line_booking_context.getText()
												.toString());
							}
						} else {
							Toast.makeText(LineBooking.this,
									"预约详情描述不能为空！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LineBooking.this, "请输入正确的身份证号码",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(LineBooking.this, "请输入本人身份证",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		line_book_time_select = (ImageView) findViewById(R.id.line_book_time_select);
		line_book_time_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Used as the dialog's starting date when no date has been chosen yet.
				int year = 1999;
				int moth = 1;
				int day = 1;

				String dateString = line_book_time.getText().toString();
				if (dateString != null && !"".equals(dateString)) {
					// Expects the three dash-separated numbers written by onDateSet below, so the
					// text label must only ever be set there.
					String[] dateParts = dateString.split("-");
					year = Integer.parseInt(dateParts[0]);
					moth = Integer.parseInt(dateParts[1]);
					day = Integer.parseInt(dateParts[2]);
				}
				// DatePickerDialog 的月份从0开始
				DatePickerDialog datePicker = new DatePickerDialog(
						LineBooking.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Writes the date without zero padding, e.g. month index 2 and day
								// 7 become "-3-7"; checkTime's parser accepts these single digits.
								line_book_time.setText(new StringBuilder()
										.append(year).append("-")
										.append((monthOfYear + 1)).append("-")
										.append(dayOfMonth).toString());
							}
						}, year, moth - 1, day);
				datePicker.show();
			}
		});
		line_book_back = (ImageView) findViewById(R.id.line_book_back);
		line_book_back.setOnClickListener(new View.OnClickListener() {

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
}
