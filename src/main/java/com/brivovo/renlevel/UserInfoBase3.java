/*
 * An Android screen for viewing and editing a member's health profile form, which is submitted to
 * a server and checked against a hospital list loaded from it. onCreate binds the views, pre-fills
 * them from the cached user in CacheUtil.user, attaches listeners, then requests the hospital
 * list. The form state lives in mapid, a key-to-code map also handed to the UserBaseDolg picker
 * helper at construction. Network results come back through handler as message codes 101014
 * (hospital list loaded), 101011 (submit succeeded) and 101012 (submit failed). On submit, getMap
 * merges the text fields into mapid, checkValue requires every needed key, and isHanveTrue
 * requires typed hospital names to match the loaded list before sending. The round1 to round10
 * views are per-field markers turned orange once a field has a value.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.UserInfoBaseHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.two.view.UserBaseDolg;
import com.brivovo.renlevel.bean.HospitalListBean;
import com.brivovo.renlevel.bean.UserInfoChildBean;
import com.brivovo.renlevel.database.DBHelper;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoBase3 extends BaseActivity {

	private LinearLayout user_info_family_ll;

	private LinearLayout user_info_HealthK_ll;
	private LinearLayout user_info_HealthS_ll;
	private LinearLayout user_info_HealthSSum_ll;
	private LinearLayout user_info_HealthdoctorFrom_ll;

	private LinearLayout user_info_HealthConsultServcer_ll;
	private LinearLayout user_info_HealthTodoctor_ll;
	private LinearLayout user_info_HealthProduct_ll;
	private LinearLayout user_info_HealthbeiduoServcer_ll;
	private LinearLayout user_info_birthday_ll;
	private LinearLayout user_info_familydisease_ll;

	private ImageView user_info_base_back;
	private LinearLayout form;
	private EditText user_info_base_name;

	private RadioGroup rg_sex;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	/**
	 * "1" means male and "2" female, matching the rg_sex listener; the "2" default means i_sex is
	 * never empty even if the user never touches the group.
	 */
	private String sex = "2";

	private TextView user_info_base_birthday;
	private TextView user_info_base_family;
	private TextView user_info_base_familydisease;

	// 家庭首选医院编码
	private AutoCompleteTextView user_info_base_familyhospita;
	// 家庭首选医院编码
	private AutoCompleteTextView user_info_base_familyhospita1;
	// 家庭首选医院编码
	private AutoCompleteTextView user_info_base_familyhospita2;

	private TextView user_info_base_HealthK;
	private TextView user_info_base_HealthS;
	private TextView user_info_base_HealthSSum;

	private RadioGroup rg_need1;
	private RadioButton rb_need;
	private RadioButton rb_noneed;
	/**
	 * "1" means the user wants a doctor's help and "2" means not; left empty until chosen, which
	 * makes checkValue report info_7 as missing.
	 */
	private String need = "";

	private TextView user_info_base_HealthdoctorFrom;
	private TextView user_info_base_HealthConsultServcer;

	private AutoCompleteTextView user_info_base_Todoctor;
	private TextView user_info_base_Product;
	private TextView user_info_base_renlevelServcer;

	private LinearLayout renlevelConsult;
	private TextView rigth_submit;

	/**
	 * Holds stored codes keyed "v_name", "i_sex" and "info_1" to "info_12". getMap returns this
	 * same instance, so what gets submitted is the live map, not a copy.
	 */
	private Map<String, String> mapid;
	private UserBaseDolg uBaseDolg;
	private UserInfoBaseHttp uifBaseHttp;
	/**
	 * Created empty in initBaseUI and passed to getHospitalList. Handler case 101014 wires
	 * autocomplete from it only when non-empty, and isHanveTrue validates names against it.
	 */
	private List<HospitalListBean> hospitalListBeanslist;
	/**
	 * Replaced by a new dialog in getIntentdata; the handler dismisses whichever instance is
	 * showing on any message it receives.
	 */
	private CustomProgressDialog cpd;

	// 操作数据的对象
	private DBHelper dbHelper;

	/**
	 * Snapshot of the profile-complete flag taken before editing, so the success toast can tell an
	 * edit of an already complete profile from a first completion.
	 */
	private String beforIs_full_info = "0";
	/**
	 * Copied from the "istrue" intent extra; when it equals "true", every exit path opens
	 * MainActivity before finishing. Kept as "" rather than null when the extra is absent, so the
	 * equals calls on it cannot throw.
	 */
	private String istrue = "";
	// 操作数据的对象
	public DBHelper getDbHelper() {

		// Created once on first call; later calls reuse it together with the list reference it was
		// built with.
		if (dbHelper == null) {
			dbHelper = new DBHelper(UserInfoBase3.this, hospitalListBeanslist);
		}
		return dbHelper;
	}

	private TextView round1;
	private TextView round2;
	private TextView round3;
	private TextView round4;
	private TextView round5;
	private TextView round6;
	private TextView round7;
	private TextView round8;
	private TextView round9;
	private TextView round10;

	/**
	 * Runs on the main thread that builds the activity. Each message first closes the progress
	 * dialog, so the spinner ends on success, failure and list load alike.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (cpd != null) {
				if (cpd.isShowing())
					cpd.dismiss();
			}
			switch (msg.what) {
			// 返回一个成功表示
			case 101011:
				// The "edited" toast needs the flag to be "1" both before and after submitting.
				// For example, before "0" and after "1" shows the reward message instead, and so
				// does a null flag.
				if (CacheUtil.user.getIs_full_info() != null &&
						CacheUtil.user.getIs_full_info().equals("1")&&beforIs_full_info.equals("1")) {
					Toast.makeText(UserInfoBase3.this,"档案修改完成！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UserInfoBase3.this,
							"恭喜您已成为贝多会员，并获100元红包", Toast.LENGTH_LONG).show();
				}
				// Launched from a flow that passed istrue "true", the screen goes on to
				// MainActivity; otherwise it just closes back to its caller.
				if (istrue != null&&istrue.equals("true")) {
					Intent intent = new Intent(UserInfoBase3.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				
				break;
			// 返回一个失败表示
			case 101012:

				// The server message is shown only when non-empty; an empty message fails silently
				// apart from closing the dialog.
				if (!"".equals(uifBaseHttp.backMsg)) {
					Toast.makeText(UserInfoBase3.this, uifBaseHttp.backMsg,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 101014:
				// All four hospital fields get the same list and database helper. getDbHelper must
				// run first so dbHelper is not null here.
				if (hospitalListBeanslist != null&& hospitalListBeanslist.size() > 0) {
					getDbHelper();
					uBaseDolg.getDatainfo3(user_info_base_familyhospita,hospitalListBeanslist,dbHelper);
					uBaseDolg.getDatainfo3(user_info_base_familyhospita1,hospitalListBeanslist,dbHelper);
					uBaseDolg.getDatainfo3(user_info_base_familyhospita2,hospitalListBeanslist,dbHelper);
					uBaseDolg.getDatainfo3(user_info_base_Todoctor,hospitalListBeanslist, dbHelper);
				}
				break;
			}

			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_base_03);
		
		if(getIntent().getStringExtra("istrue")!=null){
			istrue =getIntent().getStringExtra("istrue");
		}
		
		// Order matters: initBaseUI creates mapid, uBaseDolg, uifBaseHttp and the list that
		// initvalue and getIntentdata then use.
		initBaseUI();
		initvalue();
		setListener();
		getIntentdata();
	}

	// 请求医院列表
	private void getIntentdata() {
		// The dialog stays up until the handler receives the hospital-list reply.
		cpd = CustomProgressDialog.createDialog(UserInfoBase3.this);
		cpd.setCanceledOnTouchOutside(false);
		cpd.setMessage("数据请求中,请稍后！");
		cpd.show();
		if (hospitalListBeanslist != null) {
			uifBaseHttp.getHospitalList(hospitalListBeanslist);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initBaseUI() {
		cpd = CustomProgressDialog.createDialog(UserInfoBase3.this);
		cpd.setCanceledOnTouchOutside(false);
		mapid = new HashMap<String, String>();
		uBaseDolg = new UserBaseDolg(UserInfoBase3.this, mapid);
		uifBaseHttp = new UserInfoBaseHttp(UserInfoBase3.this, handler);
		hospitalListBeanslist = new ArrayList<HospitalListBean>();
		form = (LinearLayout) findViewById(R.id.form);

		user_info_base_back = (ImageView) findViewById(R.id.user_info_base_back);
		user_info_base_name = (EditText) findViewById(R.id.user_info_base_name);

		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);

		user_info_base_birthday = (TextView) findViewById(R.id.user_info_base_birthday);

		user_info_base_family = (TextView) findViewById(R.id.user_info_base_family);
		user_info_base_familydisease = (TextView) findViewById(R.id.user_info_base_familydisease);

		// ########################################################################
		// 获取到家庭首选医院编码
		user_info_base_familyhospita = (AutoCompleteTextView) findViewById(R.id.user_info_base_familyhospita);
		user_info_base_familyhospita1 = (AutoCompleteTextView) findViewById(R.id.user_info_base_familyhospita1);
		user_info_base_familyhospita2 = (AutoCompleteTextView) findViewById(R.id.user_info_base_familyhospita2);
		// A threshold of 1 shows hospital suggestions after the first typed character.
		user_info_base_familyhospita.setThreshold(1);
		user_info_base_familyhospita1.setThreshold(1);
		user_info_base_familyhospita2.setThreshold(1);
		// ########################################################################
		user_info_base_HealthK = (TextView) findViewById(R.id.user_info_base_HealthK);

		user_info_base_HealthS = (TextView) findViewById(R.id.user_info_base_HealthS);

		user_info_base_HealthSSum = (TextView) findViewById(R.id.user_info_base_HealthSSum);

		rg_need1 = (RadioGroup) findViewById(R.id.rg_need1);
		rb_need = (RadioButton) findViewById(R.id.rb_need);
		rb_noneed = (RadioButton) findViewById(R.id.rb_noneed);

		user_info_base_HealthdoctorFrom = (TextView) findViewById(R.id.user_info_base_HealthdoctorFrom);

		user_info_base_HealthConsultServcer = (TextView) findViewById(R.id.user_info_base_HealthConsultServcer);

		user_info_base_Todoctor = (AutoCompleteTextView) findViewById(R.id.user_info_base_Todoctor);
		user_info_base_Todoctor.setThreshold(1);

		user_info_base_Product = (TextView) findViewById(R.id.user_info_base_Product);

		user_info_base_renlevelServcer = (TextView) findViewById(R.id.user_info_base_renlevelServcer);

		renlevelConsult = (LinearLayout) findViewById(R.id.renlevelConsult);

		user_info_birthday_ll = (LinearLayout) findViewById(R.id.user_info_birthday_ll);
		user_info_family_ll = (LinearLayout) findViewById(R.id.user_info_family_ll);
		user_info_familydisease_ll = (LinearLayout) findViewById(R.id.user_info_familydisease_ll);

		user_info_HealthK_ll = (LinearLayout) findViewById(R.id.user_info_HealthK_ll);
		user_info_HealthS_ll = (LinearLayout) findViewById(R.id.user_info_HealthS_ll);
		user_info_HealthSSum_ll = (LinearLayout) findViewById(R.id.user_info_HealthSSum_ll);
		user_info_HealthdoctorFrom_ll = (LinearLayout) findViewById(R.id.user_info_HealthdoctorFrom_ll);
		user_info_HealthConsultServcer_ll = (LinearLayout) findViewById(R.id.user_info_HealthConsultServcer_ll);
		user_info_HealthTodoctor_ll = (LinearLayout) findViewById(R.id.user_info_HealthTodoctor_ll);
		user_info_HealthProduct_ll = (LinearLayout) findViewById(R.id.user_info_HealthProduct_ll);
		user_info_HealthbeiduoServcer_ll = (LinearLayout) findViewById(R.id.user_info_HealthbeiduoServcer_ll);
		// The consultation section starts hidden; it is shown only when info_7 or the radio choice
		// is "1".
		renlevelConsult.setVisibility(View.GONE);
		rigth_submit = (TextView) findViewById(R.id.rigth_submit);

		round1 = (TextView) findViewById(R.id.round1);
		round2 = (TextView) findViewById(R.id.round2);
		round3 = (TextView) findViewById(R.id.round3);
		round4 = (TextView) findViewById(R.id.round4);
		round5 = (TextView) findViewById(R.id.round5);
		round6 = (TextView) findViewById(R.id.round6);
		round7 = (TextView) findViewById(R.id.round7);
		round8 = (TextView) findViewById(R.id.round8);
		round9 = (TextView) findViewById(R.id.round9);
		round10 = (TextView) findViewById(R.id.round10);
	}

	public void initvalue() {
		// With no cached user nothing is pre-filled, leaving sex "2", need "" and an empty mapid.
		if (CacheUtil.user != null) {
			round1 = (TextView) findViewById(R.id.round1);
			round2 = (TextView) findViewById(R.id.round2);
			round3 = (TextView) findViewById(R.id.round3);
			round4 = (TextView) findViewById(R.id.round4);
			round5 = (TextView) findViewById(R.id.round5);
			round6 = (TextView) findViewById(R.id.round6);
			round7 = (TextView) findViewById(R.id.round7);
			round8 = (TextView) findViewById(R.id.round8);
			round9 = (TextView) findViewById(R.id.round9);
			round10 = (TextView) findViewById(R.id.round10);
			if(CacheUtil.user.getIs_full_info()!=null){
				beforIs_full_info= CacheUtil.user.getIs_full_info();
			}
			// 获取名称
			if (CacheUtil.user.getV_name() != null) {
				user_info_base_name.setText(CacheUtil.user.getV_name());
				round1.setBackgroundResource(R.drawable.roundorange);
			}
			// 获取性别
			if (CacheUtil.user.getI_sex() ==1) {
				sex = "1";
				rb_man.setChecked(true);
				round2.setBackgroundResource(R.drawable.roundorange);
			} else {
				sex = "2";
				rb_woman.setChecked(true);
				round2.setBackgroundResource(R.drawable.roundorange);
			}

			// 获取时间
			if (CacheUtil.user.getD_birthday() != null&&!"null".equals(CacheUtil.user.getD_birthday())&&!"".equals(CacheUtil.user.getD_birthday())) {
				user_info_base_birthday.setText(TimeUtil.TimeStamp2Date(Long.parseLong(CacheUtil.user.getD_birthday()),"yyyy-MM-dd"));
				round3.setBackgroundResource(R.drawable.roundorange);
			}
			// 获取家庭角色
			if (CacheUtil.user.getInfo_1() != null) {
				// The label is shown, but the raw code goes into mapid, so an untouched field is
				// resubmitted with its original code.
				user_info_base_family.setText(uBaseDolg.getName(CacheUtil.user.getInfo_1(), 1));
				mapid.put("info_1", CacheUtil.user.getInfo_1());
				round4.setBackgroundResource(R.drawable.roundorange);
			}
			// 家庭慢性疾病
			List<UserInfoChildBean> li = uBaseDolg.getMyvalue(CacheUtil.user.getInfo_2());
			if (CacheUtil.user.getInfo_2() != null && li != null) {
				// Both branches append name plus a comma, so names A and B display as "A,B,".
				String name="";
				for (int i = 0; i < li.size(); i++) {
					if(name.equals("")){
						name=li.get(i).getName()+",";
					}else{
						name =name+li.get(i).getName()+",";
					}		
				}
				user_info_base_familydisease.setText(name);
				mapid.put("info_2", CacheUtil.user.getInfo_2());
				round5.setBackgroundResource(R.drawable.roundorange);
			}

			// 家庭首选医院编码
			if (CacheUtil.user.getInfo_3() != null) {
				// 不同的情况
				String[] str = CacheUtil.user.getInfo_3().split(",");
				if (str.length > 0) {
					user_info_base_familyhospita.setText(str[0]);
				}
				if (str.length > 1) {
					user_info_base_familyhospita1.setText(str[1]);
				}
				if (str.length > 2) {
					user_info_base_familyhospita2.setText(str[2]);
				}

				round6.setBackgroundResource(R.drawable.roundorange);
			}
			// 血钾
			if (CacheUtil.user.getInfo_4() != null) {
				user_info_base_HealthK.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_4(), 4));
				mapid.put("info_4", CacheUtil.user.getInfo_4());
				round7.setBackgroundResource(R.drawable.roundorange);
			}
			// 血钠
			if (CacheUtil.user.getInfo_5() != null) {
				user_info_base_HealthS.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_5(), 5));
				mapid.put("info_5", CacheUtil.user.getInfo_5());
				round8.setBackgroundResource(R.drawable.roundorange);
			}
			// 血尿酸
			if (CacheUtil.user.getInfo_6() != null) {
				user_info_base_HealthSSum.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_6(), 6));
				mapid.put("info_6", CacheUtil.user.getInfo_6());
				round9.setBackgroundResource(R.drawable.roundorange);
			}
			// 是否需要医生的帮助
			if (CacheUtil.user.getInfo_7() != null) {
				// Only "1" opens the consultation section; any other non-null value is treated as
				// "2".
				if (CacheUtil.user.getInfo_7().equals("1")) {
					need = "1";
					rb_need.setChecked(true);
					renlevelConsult.setVisibility(View.VISIBLE);
				} else {
					need = "2";
					rb_noneed.setChecked(true);
					renlevelConsult.setVisibility(View.GONE);
				}

				round10.setBackgroundResource(R.drawable.roundorange);
			}

			// 获取到医生来源
			if (CacheUtil.user.getInfo_8() != null) {
				mapid.put("info_8", CacheUtil.user.getInfo_8());
				user_info_base_HealthdoctorFrom.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_8(), 8));
			}
			// 获取咨询类型
			if (CacheUtil.user.getInfo_9() != null) {
				mapid.put("info_9", CacheUtil.user.getInfo_9());
				user_info_base_HealthConsultServcer.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_9(), 9));
			}
			// 贝多医生
			if (CacheUtil.user.getInfo_10() != null) {
				// info_10 is kept as free text rather than a code, because it is an autocomplete
				// hospital name.
				user_info_base_Todoctor.setText(CacheUtil.user.getInfo_10());
			}
			// 贝多产品
			if (CacheUtil.user.getInfo_11() != null) {
				mapid.put("info_11", CacheUtil.user.getInfo_11());
				user_info_base_Product.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_11(), 11));
			}
			// 贝多服务
			if (CacheUtil.user.getInfo_12() != null) {
				mapid.put("info_12", CacheUtil.user.getInfo_12());
				user_info_base_renlevelServcer.setText(uBaseDolg.getName(
						CacheUtil.user.getInfo_12(), 12));
			}
		}
	}

	private void setListener() {
		// 点击事件的处理
		// 点击返回键
		user_info_base_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This tests the cached profile's info_1, not the current form. An empty or null
				// family role shows the reward prompt instead of leaving. Unlike onBackPressed,
				// this button never opens MainActivity.
				if (CacheUtil.user != null) {

					if (CacheUtil.user.getInfo_1() != null
							&& !"".equals(CacheUtil.user.getInfo_1())) {

						finish();

					} else {
						
						//没有填写完整提示
						//告诉用户会获取红包
						kfOut();
					}

				} else {
					finish();
				}

			}
		});
		// 点击提交
		rigth_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// submitUserInfo takes a list, so the single form map is wrapped in one.
				ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> map = getMap();
				// getMap adds nothing when mapid is empty, so a form where no code was ever stored
				// is rejected here.
				if (map.size() > 0) {
					// checkValue returns "true" or the name of the first missing key; only "true"
					// proceeds.
					String checkouta = checkValue(map);
					if (checkouta.equals("true")) {

						if (isHanveTrue(map, hospitalListBeanslist)) {
							list.add(map);
							cpd.setMessage("玩命加载中...");
							cpd.show();
							uifBaseHttp.submitUserInfo(list);
						} else {
							Toast.makeText(UserInfoBase3.this, "所填医院必须属于贝多提供的医院",
									Toast.LENGTH_LONG).show();
						}

					}

					else {
						Toast.makeText(UserInfoBase3.this, "请将资料填写完整",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(UserInfoBase3.this, "请将资料填写完整",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Only the name and first hospital fields get live markers (round1 and round6); the other
		// markers are set by pickers or radio listeners.
		Mtextwatcher mrtextwatcher = new Mtextwatcher(UserInfoBase3.this,
				round1, 1);
		user_info_base_name.addTextChangedListener(mrtextwatcher);
		mrtextwatcher = new Mtextwatcher(UserInfoBase3.this, round6, 2);
		user_info_base_familyhospita.addTextChangedListener(mrtextwatcher);

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == rb_man.getId()) {
					sex = "1";
				} else if (arg1 == rb_woman.getId()) {
					sex = "2";
				}
				round2.setBackgroundResource(R.drawable.roundorange);
			}
		});

		rg_need1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Choosing "not needed" hides the section and blanks info_8 to info_12 in both
				// mapid and the views, so stale consultation answers are not submitted.
				if (arg1 == rb_need.getId()) {
					renlevelConsult.setVisibility(View.VISIBLE);
					need = "1";
				} else if (arg1 == rb_noneed.getId()) {
					renlevelConsult.setVisibility(View.GONE);
					need = "2";
					// 清空咨询相关的数据
					clerneed(mapid);

				}
				round10.setBackgroundResource(R.drawable.roundorange);
			}
		});

		// 出生日期
		user_info_birthday_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				// 初始化日期
				uBaseDolg.inItDay(user_info_base_birthday, round3);
			}
		});

		// 家庭角色
		user_info_family_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				uBaseDolg.initdoS(1, user_info_base_family, round4);
			}
		});

		// 家族慢性病
		user_info_familydisease_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				uBaseDolg.initdoLevel(
						user_info_base_familydisease, round5);
			}
		});

		// 血钾
		user_info_HealthK_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				uBaseDolg.initdoS(4, user_info_base_HealthK, round7);
			}
		});
		// 血钠
		user_info_HealthS_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				uBaseDolg.initdoS(5, user_info_base_HealthS, round8);
			}
		});
		// 血尿酸
		user_info_HealthSSum_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				uBaseDolg.initdo(6, user_info_base_HealthSSum, round9);
			}
		});
		// 医生来源
		user_info_HealthdoctorFrom_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				// A null marker means this picker has no step indicator to update.
				uBaseDolg.initdoS(8, user_info_base_HealthdoctorFrom, null);
			}
		});
		// 咨询类型
		user_info_HealthConsultServcer_ll
				.setOnClickListener(new View.OnClickListener()

				{

					@Override
					public void onClick(View arg0) {
						uBaseDolg.initdoS(9,
								user_info_base_HealthConsultServcer, null);
					}
				});

		// 贝多产品
		user_info_HealthProduct_ll.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				uBaseDolg.initdoS(11, user_info_base_Product, null);
			}
		});
		// 贝多服务
		user_info_HealthbeiduoServcer_ll
				.setOnClickListener(new View.OnClickListener()

				{

					@Override
					public void onClick(View arg0) {
						uBaseDolg.initdo(12,
								user_info_base_renlevelServcer, null);
					}
				});

	}

	/**
	 * Walks the keys in order and stops at the first null or empty value, returning its key, or
	 * "true" when none is missing; a null map gives "". Requires map to contain info_7, since
	 * equals is called on it; getMap always puts need there.
	 */
	public String checkValue(Map<String, String> map) {
		if (map != null) {

			boolean istrue = true;
			String ishuishereturn = "";
			String[] keyMun = { "v_name", "i_sex", "d_birthday", "info_1",
					"info_2", "info_3", "info_4", "info_5", "info_6", "info_7",
					"info_8", "info_9", "info_10", "info_11", "info_12" };
			int i = 0;
			// 不需要咨询时只检查前 10 项
			if (map.get("info_7").equals("2")) {
				i = 10;
			} else {
				i = keyMun.length;
			}
			for (int j = 0; j < i; j++) {
				if (map.get(keyMun[j]) == null
						|| "".equals(map.get(keyMun[j]))) {

					istrue = false;
					ishuishereturn = keyMun[j];
					break;

				}
			}

			if (istrue) {
				return "true";
			} else {
				return ishuishereturn;

			}
		}
		return "";

	}

	/**
	 * @param map
	 * @return 判断时候是贝多提供的医院
	 */
	public boolean isHanveTrue(Map<String, String> map,
			List<HospitalListBean> hospitalListBeanslist) {
		// Returns false when the list is null or info_3 is absent. Each of the first three comma
		// parts of info_3 must equal some hospital's getName exactly, and an empty part leaves its
		// flag false. Example: info_3 "A,B," splits to ["A","B"] and needs both A and B in the
		// list. An empty info_3 splits to [""], so the result is false.
		if (hospitalListBeanslist != null) {
			boolean info_3h1true = false;
			boolean info_3h2true = false;
			boolean info_3h3true = false;
			boolean info_10true = false;
			String jiatinghospita = map.get("info_3");
			if (jiatinghospita != null) {
				String[] names = jiatinghospita.split(",");
				if (names.length > 0) {
					for (int i = 0; i < hospitalListBeanslist.size(); i++) {
						if (names[0] != null && !"".equals(names[0])) {
							if (names[0].equals(hospitalListBeanslist.get(i)
									.getName())) {
								info_3h1true = true;
								break;
							}
						}

					}
				}
				if (names.length > 1) {
					for (int i = 0; i < hospitalListBeanslist.size(); i++) {
						if (names[1] != null && !"".equals(names[1])) {
							if (names[1].equals(hospitalListBeanslist.get(i)
									.getName())) {
								info_3h2true = true;
								break;
							}
						}

					}
				}
				if (names.length > 2) {
					for (int i = 0; i < hospitalListBeanslist.size(); i++) {
						if (names[2] != null && !"".equals(names[2])) {
							if (names[2].equals(hospitalListBeanslist.get(i)
									.getName())) {
								info_3h3true = true;
								break;
							}
						}

					}
				}

				// The doctor's hospital is read from the view rather than the map; leaving it
				// blank counts as valid.
				if (user_info_base_Todoctor.getText().toString() != null
						&& !"".equals(user_info_base_Todoctor.getText()
								.toString())) {
					for (int i = 0; i < hospitalListBeanslist.size(); i++) {
						if (user_info_base_Todoctor.getText().toString()
								.equals(hospitalListBeanslist.get(i).getName())) {
							info_10true = true;
							break;
						}
					}
				} else {
					info_10true = true;
				}

				// Three names require all three matches and two names require two. Any other count
				// checks only the first, which is what a single name needs.
				if (names.length == 3) {
					return info_3h3true && info_3h2true && info_3h1true
							&& info_10true;
				} else if (names.length == 2) {
					return info_3h2true && info_3h1true && info_10true;
				} else {
					return info_3h1true && info_10true;
				}

			}

		}
		return false;

	}

	/**
	 * The keys are kept with empty values rather than removed, so the submitted map still carries
	 * them blank.
	 */
	private void clerneed(Map<String, String> map) {
		if (map != null) {

			String[] keyMun = { "info_8", "info_9", "info_10", "info_11", "info_12" };
			for (int j = 0; j < keyMun.length; j++) {

				map.put(keyMun[j], "");

			}
			user_info_base_HealthdoctorFrom.setText("");
			user_info_base_HealthConsultServcer.setText("");
			user_info_base_Todoctor.setText("");
			user_info_base_Product.setText("");
			user_info_base_renlevelServcer.setText("");
		}

	}

	/**
	 * Runs only when mapid already holds something. Re-putting mapid.get(key) keeps existing codes
	 * but inserts a null entry for an absent key, which checkValue then reports as missing.
	 */
	public Map<String, String> getMap() {
		if (mapid.size() > 0) {
			mapid.put("v_name", user_info_base_name.getText().toString());
			mapid.put("d_birthday", user_info_base_birthday.getText()
					.toString());
			mapid.put("i_sex", sex);
			mapid.put("info_1", mapid.get("info_1"));
			mapid.put("info_2", mapid.get("info_2"));
			// Each non-empty hospital field is appended with a trailing comma. For example, fields
			// "A", "" and "C" give "A,C,", which isHanveTrue splits back into two names.
			String jttext="";
			if(!"".equals(user_info_base_familyhospita.getText().toString())){
				jttext =jttext+ user_info_base_familyhospita
						.getText().toString()+",";
			}
			if(!"".equals(user_info_base_familyhospita1.getText().toString())){
				jttext =jttext+ user_info_base_familyhospita1
						.getText().toString()+",";
			}
			if(!"".equals(user_info_base_familyhospita2.getText().toString())){
				jttext =jttext+ user_info_base_familyhospita2
						.getText().toString()+",";
			}
			mapid.put("info_3", jttext);
			mapid.put("info_4", mapid.get("info_4"));
			mapid.put("info_5", mapid.get("info_5"));
			mapid.put("info_6", mapid.get("info_6"));
			mapid.put("info_7", need);
			mapid.put("info_8", mapid.get("info_8"));
			mapid.put("info_9", mapid.get("info_9"));
			mapid.put("info_10", user_info_base_Todoctor.getText().toString());
			mapid.put("info_11", mapid.get("info_11"));
			mapid.put("info_12", mapid.get("info_12"));
		}
		return mapid;

	}

	/**
	 * Turns a marker view orange while its field has text and gray when it is emptied. Types 1 and
	 * 2 behave the same; any other type leaves the marker unchanged.
	 */
	public class Mtextwatcher implements TextWatcher {
		private Context context;
		private TextView etext;
		private int type = 0;

		private CharSequence temp;

		public Mtextwatcher(Context context, View e, int type) {

			this.context = context;
			etext = (TextView) e;
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Stores the latest text so afterTextChanged, which Android calls after this method,
			// can read its length.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 有内容时标记为橙色, 否则为灰色

			if (type == 1) {
				if (temp.length() > 0) {
					etext.setBackgroundResource(R.drawable.roundorange);

				} else {
					etext.setBackgroundResource(R.drawable.roundgray);
				}
			} else if (type == 2) {
				if (temp.length() > 0) {
					etext.setBackgroundResource(R.drawable.roundorange);
				} else {
					etext.setBackgroundResource(R.drawable.roundgray);
				}
			}
		}

	}

	/**
	 * Replaces the default back behaviour without calling super, so the screen closes only through
	 * the finish calls below. With a cached user whose family role is empty, it shows the reward
	 * prompt and stays on the form.
	 */
	@Override
	public void onBackPressed() {

		if (CacheUtil.user != null) {

			if (CacheUtil.user.getInfo_1() != null
					&& !"".equals(CacheUtil.user.getInfo_1())) {
               if(istrue.equals("true")){
            	   Intent intent = new Intent(UserInfoBase3.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}

			} else {
				//告诉用户会获取红包
				kfOut();
			}

		} else {
			// Without a cached user there is nothing to check, so the screen leaves at once.
			if(istrue.equals("true")){
         	   Intent intent = new Intent(UserInfoBase3.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}

		}

	}

	// 提示用户完善资料可领红包
	
	private void kfOut() {
		// "Keep editing" only dismisses the dialog, leaving the user on the form. "Leave anyway"
		// exits the same way as the back key, including the MainActivity hand-off when istrue is
		// "true".
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("亲，再完善一下就可以领100元红包了哦")
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton("继续完善", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setNegativeButton("去意已决",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if(istrue.equals("true")){
							 	   Intent intent = new Intent(UserInfoBase3.this,MainActivity.class);
									startActivity(intent);
									finish();
								}else{
									finish();
								}

						
					}
				}).create().show();
	}
}
