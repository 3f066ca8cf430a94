/*
 * Shows and edits the signed-in user's profile: name, sex, birthday, profession, a three-level
 * home address, watched symptoms and two history texts. On create it fills the form from
 * CacheUtil.user, then starts two GET requests that load the province/city/area tree into pbList
 * and the symptom category tree into listf. Each request reports back through the handler with a
 * message code. The pickers are AlertDialogs with list views: the province, city and area pickers
 * are chained through selectpro and citybean, and the symptom picker toggles entries in
 * celectdataList. Saving validates the fields, posts them with the comma-joined symptom ids, and
 * replaces CacheUtil.user with the server's copy; the handler then picks the next screen from
 * comingType.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.two.version.MyyhqHDList;
import com.renlevel.two.view.CustomProgressDialog;
import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.MessageDisplay;
import com.github.yoojia.fireeye.TestResult;
import com.github.yoojia.fireeye.Type;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.GuanZhu_office_Adapter;
import com.brivovo.renlevel.adatper.GuanZhuc_office_Adapter;
import com.brivovo.renlevel.adatper.ProvAreaAdapter;
import com.brivovo.renlevel.adatper.ProvCityAdapter;
import com.brivovo.renlevel.adatper.ProvinceAdapter;
import com.brivovo.renlevel.adatper.ZhuankeAdapter;
import com.brivovo.renlevel.bean.AreaBean;
import com.brivovo.renlevel.bean.CityBean;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.bean.ProvinceBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.bean.ZhenZhuangC_Bean;
import com.brivovo.renlevel.bean.ZhenZhuang_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the intent extras comingType, doctor_id, istrue with v_act, v_actid and hongbao; they
 * change the screen's layout, the save request and where it goes after saving.
 */
public class UserInfoBase2 extends BaseActivity {

	private LinearLayout Relative;
	private TextView countySpinner;
	private TextView citySpinner;
	private TextView provinceSpinner;
	/**
	 * Province whose city list the city picker shows; it is set by the province picker or by
	 * matching the displayed province name when the city field is clicked.
	 */
	private ProvinceBean selectpro;
	private LinearLayout user_alter_info,ryaoshi,rbingshi;
	private Button bnt_save, end, endpass;
	private TextView user_info_base_birthday, user_info_base_job,
			login_name_title;
	private EditText user_info_base_address, user_info_base_name,user_info_yongyao,user_info_beishi;
	private RadioGroup rg_sex;
	private RadioButton rb_man, rb_woman;
	private ImageView user_info_base_back;
	/**
	 * 1 means man and 0 means woman, as set by the radio listener; sent as i_sex.
	 */
	int sex = 0;
	private String v_name = "";
	private String i_vocation = "";
	private FireEye eye;
	private LinearLayout form, user_info_base_ll,lin_name;
	private CustomProgressDialog cpd;
	private TextView zhenzhuang;
	private ArrayList<AreaBean> areList;
	ArrayAdapter<String> provinceAdapter = null; // 创建省份数组适配器
	ArrayAdapter<String> cityAdapter = null; // 创建城市数组适配器
	ArrayAdapter<String> countyAdapter = null; // 创建县/乡数组适配器
	/**
	 * Province tree; each successful area response appends its provinces to this list.
	 */
	private ArrayList<ProvinceBean> pbList = new ArrayList<ProvinceBean>();
	/**
	 * City whose area list the area picker shows; it keeps its last value when a later name search
	 * finds no match.
	 */
	private CityBean citybean;
	private ArrayList<CityBean> ctList;
	private String provinceName = "";
	private String cityName = "";
	private String areaName = "";
	/**
	 * Server info text shown by the handler's toasts; it is cleared after every handled message.
	 */
	private String backMsg = "";
	private boolean getPCCArl = false;
	/**
	 * Sent as v_actid only when non-empty; the v_actid extra overrides the id taken from the v_act
	 * bean.
	 */
	private String v_actid = "";
	/**
	 * Becomes true once a symptom response is handled (message 22); until then a click on the
	 * symptom field fetches the data again instead of opening the picker.
	 */
	private boolean getZZArl = false;
	private GuanZhu_office_Adapter adapter;
	private GuanZhuc_office_Adapter adapterc;
	/**
	 * Symptom categories, each with its own child list; recreated at the start of every symptom
	 * fetch.
	 */
	private List<ZhenZhuang_Bean> listf;
	/**
	 * Children of the category last tapped in the symptom picker; child-row positions index into
	 * this list.
	 */
	private List<ZhenZhuangC_Bean> listcbean;
	/**
	 * Working copy of the selected symptoms: seeded from the cached user, toggled in the picker,
	 * and joined into v_seqid on save.
	 */
	private List<ZhenZhuangC_Bean> celectdataList;
	/**
	 * When it equals "true", leaving with back opens MainActivity.
	 */
	private String istrue = "";
	private Hd_Bean hDbean = null;
	private static final int REQUEST_CODE = 6384;
	private ListView guanzhu_list,guanzhu_clist;
	private TextView dialog_name;
	/**
	 * Lets FireEye show a validation message as the field's error and clear it by setting the
	 * error to null.
	 */
	private MessageDisplay messageDisplay = new MessageDisplay() {

		@Override
		public void dismiss(TextView field) {
			field.setError(null);
		}

		@Override
		public void show(TextView field, String message) {
			field.setError(message);
		}
	};

	/**
	 * Turns message codes from the HTTP callbacks into UI actions; every message first closes the
	 * progress dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int msgId = msg.what;
			if (cpd != null && cpd.isShowing()) {
				cpd.dismiss();
			}
			// 101 means the save succeeded. comingType "2" goes to AddFriend with doctor_id, "3"
			// and "4" go to MyyhqHDList, and any other value, including null, only closes the
			// screen.
			if (msgId == 101) {
				if ("2".equals(comingType)) {
					Intent intent = new Intent(UserInfoBase2.this,
							AddFriend.class);
					intent.putExtra("doctor_id", doctor_id);
					startActivity(intent);
					finish();
				} else if ("3".equals(comingType)) {

					Intent intent = new Intent(UserInfoBase2.this,
							MyyhqHDList.class);
					startActivity(intent);
					finish();
				} else if ("4".equals(comingType)) {
					Intent intent = new Intent(UserInfoBase2.this,
							MyyhqHDList.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			} else if (msgId == 0) {
				Toast.makeText(UserInfoBase2.this, backMsg, Toast.LENGTH_SHORT)
						.show();
			} else if (msgId == 10) {
				Toast.makeText(UserInfoBase2.this, backMsg, Toast.LENGTH_SHORT)
						.show();
				finish();
			} else if (msgId == 1) {
				getPCCArl = true;
			} else if (msgId == 22) {
				 if (cpd != null && cpd.isShowing()) {
					 cpd.dismiss();
				 }
				getZZArl = true;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			backMsg = "";
			return false;
		}
	});
	/**
	 * Replaced in onCreate by the comingType extra, which may be null; null fails every equals
	 * check in the handler.
	 */
	private String comingType = "1";
	private int doctor_id = 0;
	/**
	 * Rebuilt by initjob before each profession picker; the picker reads chosen text from it by
	 * position.
	 */
	private List<String> jobList = new ArrayList<String>();
	/**
	 * Info text of the last symptom response.
	 */
	private String info ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_base_02);
		// Views must be bound first, because the istrue branch below uses user_alter_info.
		initBaseUI();
		comingType = getIntent().getStringExtra("comingType");
		doctor_id = getIntent().getIntExtra("doctor_id", 0);
		// Expects a serializable Hd_Bean under v_act whenever istrue is present; its act id
		// becomes v_actid.
		if (getIntent().getStringExtra("istrue") != null) {
			istrue = getIntent().getStringExtra("istrue");
			hDbean = (Hd_Bean) getIntent().getSerializableExtra("v_act");
			v_actid = hDbean.getAct_id() + "";
			user_alter_info.setVisibility(View.VISIBLE);
		}
		if (getIntent().getStringExtra("v_actid") != null) {
			v_actid = getIntent().getStringExtra("v_actid");
		}
		if ("2".equals(comingType)) {
		}
		// The listeners are attached before the requests start; initData uses the progress dialog
		// that initBaseUI created.
		setclick();
		initData();
	}

	/**
	 * Copies the cached symptom selection, shows the progress dialog and starts both fetches. The
	 * first handler message from either request closes the dialog.
	 */
	private void initData() {
		celectdataList = new ArrayList<ZhenZhuangC_Bean>();
		// addAll fills a new list, so toggles in the picker change this copy and not the cached
		// user's list.
		if (CacheUtil.user != null && CacheUtil.user.getZhenZhuangC_Beans()!= null&& CacheUtil.user.getZhenZhuangC_Beans().size() > 0) {
			celectdataList.addAll(CacheUtil.user.getZhenZhuangC_Beans());
		}
		cpd.setMessage("数据请求中,请稍后！");
		cpd.show();
		getData();
		getdatazhenzhuang();
	}

	/**
	 * Binds views, applies the red-packet variant, attaches listeners, and fills the fields from
	 * CacheUtil.user.
	 */
	@SuppressLint("ResourceAsColor")
	private void initBaseUI() {
		// Created before anything else because initData and updateUser show it.
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		login_name_title = (TextView) findViewById(R.id.login_name_title);
		zhenzhuang = (TextView) findViewById(R.id.zhenzhuang);
		user_info_beishi = (EditText) findViewById(R.id.user_info_beishi);
		user_info_yongyao = (EditText) findViewById(R.id.user_info_yongyao);
		ryaoshi=(LinearLayout) findViewById(R.id.ryaoshi);
		rbingshi=(LinearLayout) findViewById(R.id.rbingshi);
		user_alter_info = (LinearLayout) findViewById(R.id.user_alter_info);
		provinceSpinner = (TextView) findViewById(R.id.address_add_province);
		citySpinner = (TextView) findViewById(R.id.address_add_city);
		countySpinner = (TextView) findViewById(R.id.address_add_area);
		user_info_base_address = (EditText) findViewById(R.id.user_info_base_address);
		bnt_save = (Button) findViewById(R.id.bnt_save);
		user_info_base_job = (TextView) findViewById(R.id.user_info_base_job);
		user_info_base_birthday = (TextView) findViewById(R.id.user_info_base_birthday);
		user_info_base_name = (EditText) findViewById(R.id.user_info_base_name);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		user_info_base_back = (ImageView) findViewById(R.id.user_info_base_back);
		// With a hongbao extra, the history sections are hidden and the save button and title get
		// red-packet text and background.
		if (getIntent().getStringExtra("hongbao") != null) {
			ryaoshi.setVisibility(View.GONE);
			rbingshi.setVisibility(View.GONE);
			user_alter_info.setVisibility(View.VISIBLE);
			bnt_save.setText("立即抢红包");
			login_name_title.setText("健康档案");
			bnt_save.setBackgroundResource(R.drawable.corners_bg_get);
		}
		form = (LinearLayout) findViewById(R.id.form);
		// Binds the validator to the form container; check() adds the rules later.
		eye = new FireEye(form, messageDisplay);
		user_info_base_ll = (LinearLayout) findViewById(R.id.user_info_base_ll);
		zhenzhuang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the picker only after data has arrived. Loaded but empty data gives a
				// toast; data not yet loaded starts a new fetch.
				if (getZZArl) {
					if (listf.size() > 0) {
						initD();
					} else {
						Toast.makeText(UserInfoBase2.this, "没有症状数据...",
								Toast.LENGTH_LONG).show();
					}
				} else {

					getdatazhenzhuang();
				}
			}
		});

		bnt_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Copies the current field texts into fields so that updateUser sends what is on
				// screen.
				v_name = user_info_base_name.getText().toString();
				provinceName = provinceSpinner.getText().toString();
				cityName = citySpinner.getText().toString();
				areaName = countySpinner.getText().toString();
				i_vocation = user_info_base_job.getText().toString();
				// Any of the five empty texts blocks the save. The symptom check runs only inside
				// this branch, so when all five are filled an empty selection does not stop the
				// save.
				if (!EmptyUtil.IsNotEmpty(i_vocation)
						|| !EmptyUtil.IsNotEmpty(provinceName)
						|| !EmptyUtil.IsNotEmpty(cityName)
						|| !EmptyUtil.IsNotEmpty(areaName)
						|| !EmptyUtil.IsNotEmpty(v_name)) {
					// Joins the missing labels: the first one is added bare and each later one is
					// prefixed with "、". With the job and the city empty, the result is the job
					// label, then "、", then the city label.
					String tipsStr = "";
					if ("".equals(i_vocation)) {
						if (EmptyUtil.IsNotEmpty(tipsStr)) {
							tipsStr = tipsStr + "、从事行业";
						} else {
							tipsStr = tipsStr + "从事行业";
						}
					}
					if ("".equals(provinceName)) {
						if (EmptyUtil.IsNotEmpty(tipsStr)) {
							tipsStr = tipsStr + "、家庭地址省份";
						} else {
							tipsStr = tipsStr + "家庭地址省份";
						}
					}
					if ("".equals(cityName)) {
						if (EmptyUtil.IsNotEmpty(tipsStr)) {
							tipsStr = tipsStr + "、家庭地址城市";
						} else {
							tipsStr = tipsStr + "家庭地址城市";
						}
					}
					if ("".equals(areaName)) {
						if (EmptyUtil.IsNotEmpty(tipsStr)) {
							tipsStr = tipsStr + "、家庭地址区域";
						} else {
							tipsStr = tipsStr + "家庭地址区域";
						}
					}
					if (!EmptyUtil.IsNotEmpty(v_name)) {
						if (EmptyUtil.IsNotEmpty(tipsStr)) {
							tipsStr = tipsStr + "、真实姓名";
						} else {
							tipsStr = tipsStr + "真实姓名";
						}
					}
					if(celectdataList.size()<1){
						if (EmptyUtil.IsNotEmpty(tipsStr)) {
							tipsStr = tipsStr + "、关注症状";
						} else {
							tipsStr = tipsStr + "关注症状";
						}
					}
					if (EmptyUtil.IsNotEmpty(tipsStr)) {
						tipsStr = "不能偷懒哦，先将这些内容完善一下吧：" + tipsStr;
						Toast.makeText(UserInfoBase2.this, tipsStr,
								Toast.LENGTH_LONG).show();
					}

				} else {
				
					// The FireEye required rules on name, birthday and address must also pass
					// before the request goes out.
					if (check()) {
						updateUser(1);
					}
					}
			}
		});

		user_info_base_job.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refills the list first so repeated taps do not duplicate entries.
				initjob();
				initHYdo(jobList);
			}
		});

		user_info_base_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts at 1999-01-01 when no birthday is shown.
				int year = 1999;
				int moth = 1;
				int day = 1;
				String dateString = user_info_base_birthday.getText()
						.toString();
				// Expects three dash-separated integers; other text throws NumberFormatException.
				// For example, "1990-5-7" gives 1990, 5, 7, and the picker receives month 4.
				if (dateString != null && !"".equals(dateString)) {
					String[] aString = dateString.split("-");
					year = Integer.parseInt(aString[0]);
					moth = Integer.parseInt(aString[1]);
					day = Integer.parseInt(aString[2]);
				}

				// DatePickerDialog expects a zero-based month
				DatePickerDialog datePicker = new DatePickerDialog(
						UserInfoBase2.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Writes the date without zero padding: picking 7 May 1990 gives
								// "1990-5-7", which is sent as d_birthday.
								user_info_base_birthday.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}

						}, year, moth - 1, day);
				datePicker.show();
			}
		});

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				if (checkedId == rb_man.getId()) {
					sex = 1;
				} else if (checkedId == rb_woman.getId()) {
					sex = 0;
				}
			}
		});
		user_info_base_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Runs after the sex listener is attached, so checking a radio button here also updates
		// sex through that listener.
		if (CacheUtil.user != null) {
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getI_province())) {
				provinceSpinner.setText(CacheUtil.user.getI_province());
			}
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getI_market())) {
				citySpinner.setText(CacheUtil.user.getI_market());
			}
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getI_county())) {
				countySpinner.setText(CacheUtil.user.getI_county());
			}
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getV_address())) {
				user_info_base_address
						.setText(CacheUtil.user.getV_address());
			}
			// 0 checks woman and any other value checks man. If the check changes, the listener
			// then resets sex, so a cached 2 ends up as 1.
			sex = CacheUtil.user.getI_sex();
			if (sex == 0) {
				rb_woman.setChecked(true);
			} else {
				rb_man.setChecked(true);
			}
			v_name = CacheUtil.user.getV_name();
			user_info_base_name.setText(v_name);

			// The cached birthday is parsed as a long and formatted as yyyy-MM-dd; text that is
			// not a number makes parseLong throw.
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getD_birthday() + "")) {
				user_info_base_birthday
						.setText(TimeUtil.TimeStamp2Date(Long.valueOf(Long
								.parseLong(CacheUtil.user.getD_birthday())),
								"yyyy-MM-dd"));
			}
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getI_profession())) {
				user_info_base_job
						.setText(CacheUtil.user.getI_profession());
			}
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getI_bingshi())) {
				user_info_beishi
				.setText(CacheUtil.user.getI_bingshi());
			}
			if (EmptyUtil.IsNotEmpty(CacheUtil.user.getI_yaoshi())) {
				user_info_yongyao
				.setText(CacheUtil.user.getI_yaoshi());
			}
			if (CacheUtil.user.getZhenzhuang() != null&&!CacheUtil.user.getZhenzhuang().equals("")) {
				zhenzhuang.setText(CacheUtil.user.getZhenzhuang());
			}
		}
		
	}

	/**
	 * The home screen opens only when istrue is "true"; in every case the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (istrue.equals("true")) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			this.finish();
		}
	}

	/**
	 * GETs the area tree. When the JSON status is 1, each element of data becomes a ProvinceBean
	 * in pbList and message 1 follows; other outcomes send no message.
	 */
	@SuppressLint("NewApi")
	private void getData() {
		RequestParams params = new RequestParams();
		YzyHttpClient.get(this, HttpUrlConfig.area, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									JSONArray array = obj.getJSONArray("data"); // 查找JSON数组
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										ProvinceBean pb = gson.fromJson(
												object.toString(),
												ProvinceBean.class);
										pbList.add(pb);
									}
									handler.sendEmptyMessage(1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
					}
				});
	}

	/**
	 * Returns true only when FireEye's test passes; failing fields show their errors through
	 * messageDisplay.
	 */
	private boolean check() {
		boolean flag = false;
		eye.add(R.id.user_info_base_name, Type.Required);
		eye.add(R.id.user_info_base_birthday, Type.Required);
		eye.add(R.id.user_info_base_address, Type.Required);
		eye.applyInputType();
		final TestResult r = eye.test();
		if (r.passed) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Posts the profile. A success replaces CacheUtil.user and sends 101; "token fail" opens
	 * login; other failures send 0.
	 */
	private void updateUser(final int type) {
		cpd.setMessage("信息保存中,请稍后!");
		cpd.show();
		RequestParams requestParams = new RequestParams();
		if (!v_actid.equals("") && v_actid != null) {
			requestParams.put("v_actid", v_actid);
		}
		// Login id, phone and token come from CacheUtil.user, so a cached user must exist here.
		requestParams.put("v_login_id", CacheUtil.user.getV_login_id()
				+ "");
		requestParams.put("v_phone", CacheUtil.user.getV_phone());
		requestParams.put("v_name", v_name);
		requestParams.put("v_login_type", "1");
		requestParams.put("d_birthday", user_info_base_birthday.getText()
				.toString() + "");
		requestParams.put("i_sex", sex + "");
		requestParams.put("v_token", CacheUtil.user.getV_token());
		requestParams.put("i_province", provinceName);
		requestParams.put("i_market", cityName);
		requestParams.put("i_county", areaName);
		requestParams.put("v_address", user_info_base_address.getText()
				.toString());
		requestParams.put("i_profession", i_vocation);
		// Joins the selected symptom ids with commas: ids 3 and 8 give "3,8", and an empty
		// selection gives "".
		String v_seqidString = "";
		for (int i = 0; i < celectdataList.size(); i++) {

			if ("".equals(v_seqidString)) {
				v_seqidString = celectdataList.get(i).getV_seqid();
			} else {
				v_seqidString = v_seqidString + "," + celectdataList.get(i).getV_seqid();
			}
		}	
		requestParams.put("v_seqid", v_seqidString);
		// Hiding the fields does not change their text, so both history texts are still sent.
		user_info_beishi.setVisibility(View.GONE);
		user_info_yongyao.setVisibility(View.GONE);
		requestParams.put("i_bingshi", user_info_beishi.getText()
				.toString());
		requestParams.put("i_yaoshi", user_info_yongyao.getText()
				.toString());
		YzyHttpClient.postRequestParams(HttpUrlConfig.info, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								backMsg = obj.getString("info");
								if (status == 1) {
									JSONObject userObj = obj
											.getJSONObject("data");
									Gson gson = new Gson();
									// The whole cached user is replaced by the object parsed from
									// data.
									CacheUtil.user = gson.fromJson(
											userObj.toString(),
											UserBean.class);
									CacheUtil.userid = userObj.getInt("v_login_id");
									String znameString = "";
									// zhzhuang holds a JSON array as a string; each element
									// becomes a ZhenZhuangC_Bean, and its v_profession_name is
									// added to a comma list.
									String zhenzhuang = userObj.getString("zhzhuang");
									if (zhenzhuang!=null&&!"".equals(zhenzhuang)) {
										JSONArray array = new JSONArray(zhenzhuang);
										List<ZhenZhuangC_Bean> list = new ArrayList<ZhenZhuangC_Bean>(); 
										for (int j = 0; j < array.length(); j++) {
											JSONObject object = array.getJSONObject(j);
											ZhenZhuangC_Bean zzcBean = gson.fromJson(object.toString(), ZhenZhuangC_Bean.class);
											list.add(zzcBean);
											// The same list object is set on each pass, so the
											// cached user ends with every parsed entry. An empty
											// array leaves the list Gson parsed.
											CacheUtil.user.setZhenZhuangC_Beans(list);
											String nameString = object.getString("v_profession_name");
											if (znameString.equals("")) {
												znameString = nameString;
											} else {
												znameString = znameString+","+nameString;
											}
										}
									}
									CacheUtil.user.setZhenzhuang(znameString);
									handler.sendEmptyMessage(101);
								} else {
									// An expired token sends the user to login instead of a toast;
									// onFinish still closes the progress dialog.
									if ("token fail".equals(backMsg)) {
										NoSessionLogin
												.goLoginActivty(UserInfoBase2.this);
									} else {
										handler.sendEmptyMessage(0);
									}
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
						if (cpd != null) {
							cpd.dismiss();
						}
					}
				});
	}

	/**
	 * Symptom picker: the left list shows categories and the right list shows the children of the
	 * tapped category. Each child tap toggles celectdataList at once, so closing with endpass
	 * keeps those changes; only end writes the names to the field.
	 */
	public void initD() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown first so its window is set up; the custom layout set afterwards
		// replaces AlertDialog's default content.
		dlg.show();
		dlg.setCanceledOnTouchOutside(true); // 设置窗口外可点击关闭
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialog);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		dialog_name = (TextView) window.findViewById(R.id.dialog_name);
		lin_name = (LinearLayout) window.findViewById(R.id.lin_name);
		lin_name.setVisibility(View.VISIBLE);
		guanzhu_clist.setVisibility(View.VISIBLE);
		dialog_name.setText("选择你的关注");
		end = (Button) window.findViewById(R.id.end);
		endpass = (Button) window.findViewById(R.id.endpass);
		adapter = new GuanZhu_office_Adapter(this, listf);
		guanzhu_list.setAdapter(adapter);
		endpass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});

		end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				String nameString = "";
				for (int i = 0; i < celectdataList.size(); i++) {

					// Names are joined with commas; an empty selection clears the field.
					if (i==0) {
						nameString = celectdataList.get(i).getV_profession_name();
					} else {
						nameString = nameString+","+celectdataList.get(i).getV_profession_name();
					}
				}	
				zhenzhuang.setText(nameString);
			}
		});
		guanzhu_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// Highlights the tapped category and rebuilds the child adapter over its child
				// list and the shared selection.
				adapter.setSelectItem(pos);
				adapter.notifyDataSetInvalidated();
				listcbean = new ArrayList<ZhenZhuangC_Bean>();
				// listcbean now refers to the category's own child list.
				listcbean = listf.get(pos).getChildlist();
				adapterc = new GuanZhuc_office_Adapter(UserInfoBase2.this,
						listcbean, celectdataList);
				guanzhu_clist.setAdapter(adapterc);
				adapterc.notifyDataSetChanged();
			}
		});
		// Looks up the tapped child in the selection by v_seqid. A match is removed and no match
		// is added, so tapping a selected symptom twice leaves it selected.
		guanzhu_clist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				boolean fal = false;
				int pos = -1;
				if (celectdataList.size() > 0) {
					for (int i = 0; i < celectdataList.size(); i++) {
						if (celectdataList
								.get(i)
								.getV_seqid()
								.equals(listcbean.get(arg2).getV_seqid())) {
							fal = true;
							pos = i;
							break;
						}
					}
				}
				if (fal) {
					celectdataList.remove(pos);
				} else {
					celectdataList.add(listcbean.get(arg2));
				}
				adapterc.notifyDataSetChanged();
			}
		});
	}

	/**
	 * GETs the symptom tree into a fresh listf. It sends 22 when the JSON status is 1, and 2 for
	 * any other status, HTTP error or parse error.
	 */
	public void getdatazhenzhuang() {
		listf = new ArrayList<ZhenZhuang_Bean>();
		RequestParams params = new RequestParams();
		YzyHttpClient.get(this, HttpUrlConfig.getProfession, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// info and data are read before status is checked; a missing key
								// throws JSONException, which becomes message 2.
								info = obj.getString("info");
								String json = obj.getString("data");

								if (obj.getInt("status") == 1) {
									if (json != null) {
										Gson gson = new Gson();
										JSONArray array = new JSONArray(json); // 查找JSON数组
										for (int i = 0; i < array.length(); i++) {
											List<ZhenZhuangC_Bean> childlist = new ArrayList<ZhenZhuangC_Bean>();
											JSONObject object = array
													.getJSONObject(i);
											ZhenZhuang_Bean bean = gson
													.fromJson(object.toString(),
															ZhenZhuang_Bean.class);
											// Categories without a child key get an empty child
											// list instead of null.
											if (object.has("child")) {
												String childString = object
														.getString("child");
												JSONArray childarray = new JSONArray(
														childString);
												for (int j = 0; j < childarray
														.length(); j++) {
													JSONObject childobject = childarray
															.getJSONObject(j);
													ZhenZhuangC_Bean childbean = gson
															.fromJson(
																	childobject
																			.toString(),
																	ZhenZhuangC_Bean.class);
													childlist.add(childbean);
												}
											}
											bean.setChildlist(childlist);
											listf.add(bean);
										}
									}

									// Sent even for zero categories; the symptom click then finds
									// listf empty and shows a toast.
									handler.sendEmptyMessage(22);

								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}

						} else {
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns an empty string in every case; its effect is the setZhenzhuang call on the cached
	 * user.
	 */
	public String getzzID(String znameString){
		String znameid = "";
		if (zhenzhuang!=null&&!"".equals(zhenzhuang)) {
		try {
			JSONArray array = new JSONArray(zhenzhuang);
			for (int j = 0; j < array.length(); j++) {
				JSONObject object = array.getJSONObject(j);
				String nameString = object.getString("v_profession_name");
				if (znameString.equals("")) {
					znameString = nameString;
				} else {
					znameString = znameString+","+nameString;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		CacheUtil.user.setZhenzhuang(znameString);
		return znameid;
	}
	
	/**
	 * Address picker: type 1 lists pbList, 2 lists selectpro's cities and 3 lists citybean's
	 * areas. A tap stores the choice, writes its name and closes the dialog.
	 */
	public void initdo(final int type) { 
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true); // 设置窗口外可点击关闭
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialogother);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		dialog_name = (TextView) window.findViewById(R.id.dialog_name);
		lin_name = (LinearLayout) window.findViewById(R.id.lin_name);
		Relative = (LinearLayout) window.findViewById(R.id.Relative);
		Relative.setVisibility(View.GONE);
		lin_name.setVisibility(View.VISIBLE);
		guanzhu_clist.setVisibility(View.GONE);
		switch (type) {
		case 1:
			dialog_name.setText("选择省份");// 所在省
			ProvinceAdapter adapter = new ProvinceAdapter(pbList, this, 1);
			guanzhu_list.setAdapter(adapter);
			break;
		case 2:
			dialog_name.setText("选择城市");// 选择城市 
			ProvCityAdapter adapter1 = new ProvCityAdapter(selectpro, this, 2);
			guanzhu_list.setAdapter(adapter1);
			break;
		case 3:
			dialog_name.setText("选择县");// 选择县 
			ProvAreaAdapter adapter2 = new ProvAreaAdapter(citybean,this,3);
			guanzhu_list.setAdapter(adapter2);
			break;
		}

		
		guanzhu_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Checks the row's radio button as feedback before the dialog closes.
				RadioButton rbButton = (RadioButton) arg1
						.findViewById(R.id.album_common_definition);
				rbButton.setChecked(true);
				switch (type) {
				case 1:
					// Choosing a province does not clear the city or area text already shown.
					selectpro = pbList.get(arg2);
					provinceSpinner.setText(pbList.get(arg2)
							.getV_province_name());
					dlg.dismiss();
					break;
				case 2:
					citybean = selectpro.getCity().get(arg2);
					citySpinner.setText(selectpro.getCity().get(arg2).getV_city_name());
					dlg.dismiss();
					break;
				case 3:
					countySpinner.setText(citybean.getArea().get(arg2).getV_areaname());
					dlg.dismiss();
					break;

				}

			}
		});
	}

	public void setclick() {
		provinceSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no province data, shows a toast and fetches again.
				if (pbList != null && pbList.size() > 0) {
					initdo(1);
				} else {
					Toast.makeText(UserInfoBase2.this, "无省份数据", Toast.LENGTH_LONG)
							.show();
					getData();
				}
			}
		});

		citySpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Matches the displayed province name so that a name filled from the cache works
				// without picking it again; no match leaves selectpro unchanged.
				String province = provinceSpinner.getText().toString();
				String province_name;
				if (province != null && !"".equals(province) && pbList.size() > 0) {
					for (int i = 0; i < pbList.size(); i++) {
					     province_name = pbList.get(i).getV_province_name();
					    if (province.equals(province_name)) {
						selectpro = pbList.get(i);
						break;
					   }
					}
				}

				// A province with a city list is required; otherwise the city text is cleared.
				if (selectpro != null && selectpro.getCity() != null) {
					initdo(2);
				} else {
					citySpinner.setText("");
					Toast.makeText(UserInfoBase2.this, "请先选择省份",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		countySpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String market = citySpinner.getText().toString();
				String city_name = null;
				try {
					// The first city whose name matches in any province wins. Provinces with no
					// city list are skipped. Any exception from the search is ignored, and
					// citybean keeps its previous value.
					if (market != null && !"".equals(market) && pbList.size() > 0) {
						// search every province's cities for the chosen city name
						search:
						for (int i = 0; i < pbList.size(); i++) {
							if (pbList.get(i).getCity() == null) {
								continue;
							}
							for (int k = 0; k < pbList.get(i).getCity().size(); k++) {
								city_name = pbList.get(i).getCity().get(k).getV_city_name();
								if (market.equals(city_name)) {
									citybean = pbList.get(i).getCity().get(k);
									break search;
								}
							}
						}
				}
				} catch (Exception e) {
				}

				// Opens only for a city with an area list; otherwise the area text is cleared.
				if (citybean != null && citybean.getArea() != null) {
					initdo(3);
				} else {
					countySpinner.setText("");
					Toast.makeText(UserInfoBase2.this, "请先选择城市",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Profession picker. The item text is read from jobList by position, so the list passed in
	 * must be jobList or match it index for index.
	 */
	public void initHYdo(List<String> List) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true); // 设置窗口外可点击关闭
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialogother);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		dialog_name = (TextView) window.findViewById(R.id.dialog_name);
		lin_name = (LinearLayout) window.findViewById(R.id.lin_name);
		Relative = (LinearLayout) window.findViewById(R.id.Relative);
		Relative.setVisibility(View.GONE);
		lin_name.setVisibility(View.VISIBLE);
		guanzhu_clist.setVisibility(View.GONE);
		dialog_name.setText("选择行业");
		ZhuankeAdapter adapter = new ZhuankeAdapter(this, List);
		guanzhu_list.setAdapter(adapter);
		guanzhu_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				RadioButton rbButton = (RadioButton) arg1
						.findViewById(R.id.album_common_definition);
				rbButton.setChecked(true);
				user_info_base_job.setText(jobList.get(arg2));
				i_vocation = jobList.get(arg2);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Clears and refills nine fixed profession labels in display order.
	 */
	public void initjob() {
		 jobList.clear();
		 jobList.add("政府机关");
		 jobList.add("事业单位");
		 jobList.add("房产建筑业");
		 jobList.add("保险服务");
		 jobList.add("文化传媒");
		 jobList.add("医药医疗器械");
		 jobList.add("互联网");
		 jobList.add("汽车");
		 jobList.add("其他");
	}
}
