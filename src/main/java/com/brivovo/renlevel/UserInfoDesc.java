/*
 * Edits the cached user's name, birthday and sex and posts them to the server. `onCreate` runs
 * `initUI`, which reads the optional "consult" extra, fills the fields from `CacheUtil.user` and
 * wires the listeners, and then `initData`, which sets the sex and the formatted birthday. Saving
 * calls `updateUser`: it shows a progress dialog and posts the form. On status 1 the returned data
 * replaces `CacheUtil.user` and `userid`. Each result reaches the Handler, which dismisses the
 * dialog, toasts `backMsg` and, on success, leaves according to `consult`. `CacheUtil.user` is
 * dereferenced in `initUI` and `updateUser`, so a cached user is required.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDesc extends BaseActivity {
	private ImageView user_info_desc_back;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private RadioGroup rg_sex;
	private Button login_go;
	private EditText user_info_phone;
	private EditText user_info_name;
	private LinearLayout user_info_birthday_ll;
	private EditText user_info_birthday;
	private ImageView user_info_birthday_img;
	private View mTimeView1 = null;
	/**
	 * 1 means man and 0 means woman. It is set by the radio group, the two text buttons and the
	 * cached user, and is sent as `i_sex`.
	 */
	int sex = 0;
	private TextView user_info_desc_man;
	private TextView user_info_desc_weman;
	private ProgressDialog pd;
	/**
	 * Starts as the success text and is replaced by the server's `info` or by the failure text;
	 * the Handler toasts it for every message.
	 */
	private String backMsg = "恭喜你，操作成功！";
	/**
	 * Becomes "true" only when the starting intent says so; it decides where a successful save
	 * leads.
	 */
	private String consult = "false";
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int msgId = msg.what;
			// The dialog exists only after `updateUser` has run, hence the null check.
			if(pd!=null){
				pd.dismiss();
			}
			Toast.makeText(UserInfoDesc.this, backMsg, Toast.LENGTH_SHORT).show();
			switch (msgId) {
			case 0:
				break;
			case 1:
				
				// In consult mode this screen just closes and returns to its caller. Otherwise a
				// new UserInfo is started, because UserInfo finished itself when it opened this
				// screen.
				if("true".equals(consult)){
					 finish();
				}else{
					Intent intent = new Intent(UserInfoDesc.this, UserInfo.class);
					startActivity(intent);
					finish();
				}
				
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info_desc);
		initUI();
		initData();
	}
	private void initData(){
		if (CacheUtil.user != null) {
			sex = CacheUtil.user.getI_sex();
			// The birthday is shown only when it is non-null, non-empty and not the literal text
			// "null", and it is formatted as yyyy-MM-dd.
			if(CacheUtil.user.getD_birthday()!=null&& !"".equals(CacheUtil.user.getD_birthday())&& !"null".equals(CacheUtil.user.getD_birthday())){
				user_info_birthday.setText(TimeUtil.getformatTime(CacheUtil.user.getD_birthday(), "yyyy-MM-dd"));
			}
		}
		
	}
	private void updateUser() {
			pd = ProgressDialog.show(UserInfoDesc.this, "", "保存中，请稍后……");
			pd.setCancelable(true);
			RequestParams requestParams = new RequestParams();
			// The id, phone and token come from the cache, while the name and birthday come from
			// the fields. The birthday is sent as typed, for example "1999-1-1" from the picker.
			requestParams.put("v_login_id", CacheUtil.user.getV_login_id()+"");
			requestParams.put("v_phone", CacheUtil.user.getV_phone());
			requestParams.put("v_name", user_info_name.getText().toString());
			requestParams.put("v_login_type", "1");
			requestParams.put("d_birthday", user_info_birthday.getText().toString());
			requestParams.put("i_sex", sex+"");
			requestParams.put("v_token",CacheUtil.user.getV_token());
			YzyHttpClient.postRequestParams(HttpUrlConfig.info, requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									JSONObject obj = new JSONObject(content);
									int status = obj.getInt("status");
									backMsg = obj.getString("info");
									if (status == 1) {
										JSONObject userObj = obj.getJSONObject("data");
										Gson gson = new Gson();
										// The server's data object replaces the cached user, and
										// `userid` is read from the same object.
										CacheUtil.user = gson.fromJson(userObj.toString(), UserBean.class);
										CacheUtil.userid = userObj.getInt("v_login_id");
										handler.sendEmptyMessage(1);
									}else{
										// A "token fail" reply goes to NoSessionLogin and sends no
										// Handler message, so no toast is shown on this path.
										if("token fail".equals(backMsg)){
											NoSessionLogin.goLoginActivty(UserInfoDesc.this);
										}else{
											handler.sendEmptyMessage(0);
										}
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Bad JSON, a non-200 code and a transport failure all share
									// the same failure text and message 0.
									backMsg = "保存失败，请稍后重试！";
									handler.sendEmptyMessage(0);
								}
							} else {
								backMsg = "保存失败，请稍后重试！";
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							backMsg = "保存失败，请稍后重试！";
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});

	}

	@SuppressLint("NewApi")
	private void initUI() {
		if(getIntent().getStringExtra("consult")!=null){
			consult = getIntent().getStringExtra("consult");
		}
		
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		// Checked ids other than the two buttons leave `sex` unchanged.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_man.getId()) {
					sex = 1;
				} else if (checkedId == rb_woman.getId()) {
					sex = 0;
				}
			}
		});
		login_go = (Button) findViewById(R.id.login_go);
		login_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					updateUser();
			}
		});

		user_info_phone = (EditText) findViewById(R.id.user_info_phone);
		// The phone is shown but disabled; `updateUser` sends the cached phone, not this field.
		user_info_phone.setText(CacheUtil.user.getV_phone());
		user_info_phone.setEnabled(false);
		user_info_name = (EditText) findViewById(R.id.user_info_name);
		user_info_name.setText(CacheUtil.user.getV_name());
		user_info_birthday_ll = (LinearLayout) findViewById(R.id.user_info_birthday_ll);
		user_info_birthday = (EditText) findViewById(R.id.user_info_birthday);
		user_info_birthday_img = (ImageView) findViewById(R.id.user_info_birthday_img);
		user_info_birthday_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWheeldate(user_info_birthday);
			}
		});
		user_info_desc_man = (TextView) findViewById(R.id.user_info_desc_man);
		user_info_desc_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text buttons change only their backgrounds and `sex`; they do not move the
				// radio check.
				user_info_desc_man.setBackgroundResource(R.drawable.corners_bg);
				user_info_desc_weman.setBackgroundResource(R.drawable.corners_white_bg);
				sex = 1;
			}
		});
		user_info_desc_weman = (TextView) findViewById(R.id.user_info_desc_weman);
		user_info_desc_weman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				user_info_desc_weman.setBackgroundResource(R.drawable.corners_bg);
				user_info_desc_man.setBackgroundResource(R.drawable.corners_white_bg);
				sex = 0;
			}
		});
		// 0 checks woman and any other value checks man. The group listener then sets `sex` to 1
		// (for example 2 becomes 1), but `initData` runs next and resets it to the cached value.
		sex = CacheUtil.user.getI_sex();
		if(sex==0){
			rb_woman.setChecked(true);
		}else{
			rb_man.setChecked(true);
		}
		
		user_info_desc_back = (ImageView) findViewById(R.id.user_info_desc_back);
		user_info_desc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back always opens a new UserInfo, whatever `consult` says.
				Intent intent = new Intent(UserInfoDesc.this, UserInfo.class);
				startActivity(intent);
				finish();
			}
		});

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Opens a date picker that starts at the field's date, or at 1999-1-1 when the field is empty
	 * or cannot be read, and writes the picked date back to the field.
	 */
	public void initWheeldate(final TextView user_info_base_birthday) {
		int years = 1999;
		int moth = 1;
		int day = 1;;
		String dateString = user_info_base_birthday.getText().toString();
		if(dateString !=null && !"".equals(dateString)){
			try {
				// "2001-07-15" gives 2001, 7 and 15, and the dialog then receives month 6. The
				// defaults are replaced only after all three parts parse.
				String[] aString = dateString.split("-");
				int y = Integer.parseInt(aString[0].trim());
				int m = Integer.parseInt(aString[1].trim());
				int d = Integer.parseInt(aString[2].trim());
				years = y;
				moth = m;
				day = d;
			} catch (NumberFormatException e) {
				// unreadable text: keep the default date
			} catch (ArrayIndexOutOfBoundsException e) {
				// unreadable text: keep the default date
			}
		}
		
		// the dialog counts months from 0, the text from 1
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
            @Override  
            public void onDateSet(DatePicker view, int year, int monthOfYear,  
                    int dayOfMonth) {  
            	// Written without zero padding, for example 2001-7-5.
            	user_info_base_birthday.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
            }  
        }, years, moth - 1, day);//默认显示的日期  

        datePicker.show();//显示  
}
}
