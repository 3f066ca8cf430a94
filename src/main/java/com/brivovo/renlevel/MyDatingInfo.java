/*
 * Shows one appointment passed in the launching Intent as a serialized DatingBean under the key
 * "datingBean", filling the header, state icon, staff list and any stored appraisal. When the
 * computed state is the awaiting-review one, a review form is revealed where the user picks
 * satisfied or not, an optional reason and free text, then posts it. The HTTP callback updates the
 * header state views and the bean's appraise flag, then sends a Message to handler, which shows
 * the server's info as a toast and, on success, swaps the form for the appraisal panel. Back
 * navigation reopens MyDatingList and finishes this screen.
 */
package com.brivovo.renlevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.adatper.StaffListAdapter;
import com.brivovo.renlevel.bean.DatingBean;
import com.brivovo.renlevel.bean.StaffBean;
import com.brivovo.renlevel.customView.MyEditText;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDatingInfo extends BaseActivity{
	private TextView d_state;
	private ImageView d_head_img;
	private ImageView d_state_img;
	private TextView d_state_text;
	private TextView doctor_name;
	private TextView h_name;
	private TextView d_time;
	private TextView dating_time;
	private TextView dating_content;
	private ImageView dating_info_back;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Stays null when the Intent carries no datingBean extra; the setup blocks in initUI check for
	 * that before reading it.
	 */
	private DatingBean datingBean = null;
	
	private LinearLayout dating_comment_show;
	private TextView dating_comment_show_type;
	private TextView dating_comment_show_content;
	
	private LinearLayout dating_info_comment_ll;
	/**
	 * Backs the staff ListView adapter; onCreate fills it before initUI builds the adapter over
	 * this same list.
	 */
	private ArrayList<StaffBean> list = new ArrayList<StaffBean>();
	private MyListView recommend_listview;
	private StaffListAdapter myAdapter;
	private LinearLayout comment_type_select;
	private ImageView image_flag;
	private MyEditText input_sms;
	private Button send_sms;
	private Spinner type1;
	/**
	 * Position in this list decides the i_appraise code sent: position 0 sends "1", position 1
	 * sends "2".
	 */
	ArrayList<String> type1List = new ArrayList<String>();
	ArrayAdapter<String> type1Adapter = null;
	/**
	 * Mirrors the first spinner's position; starts at 0, matching the satisfied entry selected in
	 * initUI.
	 */
	private int typ1Indext = 0;
	private Spinner type2;
	ArrayList<String> type2List = new ArrayList<String>();
	ArrayAdapter<String> type2Adapter = null;
	/**
	 * Indexes type2List for the reason sent with an unsatisfied review; starts at 0.
	 */
	private int typ2Indext = 0;
	InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dating_info);
		datingBean = (DatingBean) getIntent().getSerializableExtra("datingBean");
		if(datingBean!=null){
			// Clearing first keeps the list to exactly the bean's staff entries.
			list.clear();
			list.addAll(datingBean.getStaffList());
		}
		// initData must fill the spinner lists that initUI then hands to the ArrayAdapters.
		initData();
		initUI();
	}

	private void initData() {
		type1List.add("满意");
		type1List.add("不满意");
		type2List.add("咨询时间过短");
		type2List.add("陪同人员服务态度不好");
		type2List.add("其它");
	}
	private void initUI() {
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		dating_comment_show = (LinearLayout) findViewById(R.id.dating_comment_show);
		dating_comment_show_type = (TextView) findViewById(R.id.dating_comment_show_type);
		dating_comment_show_content = (TextView) findViewById(R.id.dating_comment_show_content);
		// A stored appraisal is shown only for dating status "1" with i_appraise not "0"; "2" adds
		// the saved reason after the label, "1" shows the plain label, and any other code leaves
		// the type text as it is while the content is still filled.
		if(datingBean!=null && "1".equals(datingBean.getI_dating_status()) && !"0".equals(datingBean.getI_appraise())){
			dating_comment_show.setVisibility(View.VISIBLE);
			if("2".equals(datingBean.getI_appraise())){
				dating_comment_show_type.setText("不满意  "+datingBean.getV_appraise_reason());
			}else if("1".equals(datingBean.getI_appraise())){
				dating_comment_show_type.setText("满意");
			}
			dating_comment_show_content.setText(datingBean.getV_appraise_content());
		}
		
		type1 = (Spinner) findViewById(R.id.type1);
		type2 = (Spinner) findViewById(R.id.type2);
		
		type1Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type1List);
		type1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type1.setAdapter(type1Adapter);
		type1.setSelection(0,true);
		type1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				typ1Indext = position;
				// The satisfied choice sends an empty reason, so the reason spinner is hidden for
				// it.
				if(position == 0){
					type2.setVisibility(View.GONE);
				}else if(position == 1){
					type2.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		type2Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type2List);
		type2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type2.setAdapter(type2Adapter);
		type2.setSelection(0,true);
		type2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				typ2Indext = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		
		comment_type_select = (LinearLayout) findViewById(R.id.comment_type_select);
		image_flag = (ImageView) findViewById(R.id.image_flag);
		image_flag.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Toggles the selector panel; a panel in the INVISIBLE state is left unchanged.
				if(comment_type_select.getVisibility() == View.GONE){
					comment_type_select.setVisibility(View.VISIBLE);
				}else if(comment_type_select.getVisibility() == View.VISIBLE){
					comment_type_select.setVisibility(View.GONE);
				}
			}
		});
		
		input_sms = (MyEditText) findViewById(R.id.input_sms);
		send_sms = (Button) findViewById(R.id.send_sms);
		send_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before reading the text and sending.
				imm.hideSoftInputFromWindow(input_sms.getWindowToken(), 0);
				String content = input_sms.getText().toString();
				// Example: typ1Indext 1 and typ2Indext 2 call dating_review("2", the third reason
				// string, content).
				if(typ1Indext == 0){
					//满意
					dating_review("1","",content);
				}else if(typ1Indext == 1){
					//不满意
					dating_review("2",type2List.get(typ2Indext),content);
				}
				// The box is cleared at once, before any reply; content was already captured and
				// is passed to the callback so it can still be displayed.
				input_sms.setText("");
			}
			
			// Posts the review fields for this request id; CacheUtil.userid is turned into a
			// string by the "" prefix.
			private void dating_review(final String okType,String noTypeReson,final String content) {
				RequestParams params = new RequestParams();
				params.put("v_login_id", ""+CacheUtil.userid);
				params.put("v_request_id", datingBean.getV_request_id());
				params.put("i_appraise", okType);
				params.put("v_appraise_reason", noTypeReson);
				params.put("v_appraise_content", content);
				YzyHttpClient.postRequestParams(HttpUrlConfig.dating_review, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String contentStr) {
						super.onSuccess(statusCode, contentStr);
						Message msg = new Message();
						msg.what = 0;
						// Only HTTP 200 with a JSON body whose status is 1 counts as success;
						// msg.what stays 0 in every other path.
						if (statusCode == HttpURLConnection.HTTP_OK) {
							try {
								JSONObject obj = new JSONObject(contentStr);
								if (obj.getInt("status") == 1) {
									if("1".equals(okType)){
										// The label is rebuilt from the spinner indices as they
										// stand when the reply arrives.
										dating_comment_show_type.setText(type1List.get(typ1Indext));
									}else if("2".equals(okType)){
										dating_comment_show_type.setText(type1List.get(typ1Indext)+"  "+type2List.get(typ2Indext));
									}
									// Moves the header into the reviewed state and records the
									// code in the bean so it matches the submitted review.
									d_state.setText("(已评论)");
									d_state_img.setBackgroundResource(R.drawable.appointment_done);
									d_state_text.setText("已评论");
									dating_comment_show_content.setText(content);
									datingBean.setI_appraise(okType);
									// what 1 tells handler to hide the form and reveal the
									// appraisal panel.
									msg.what = 1;
									msg.obj = obj.getString("info");
								} else {
									msg.what = 0;
									msg.obj = obj.getString("info");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that is not valid JSON, or lacks status or info, lands
								// here and toasts a format error.
								msg.obj = "接口返回非正确数据格式！";
							}
						} else {
							// A success callback with a code other than 200 still toasts a network
							// error.
							msg.obj = "网络异常，接口未正确返回数据！";
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						super.onFailure(statusCode, error, content);
						Message msg = new Message();
						msg.what = 0;
						// Transport failures only toast a fixed message; the form stays visible
						// for another try.
						msg.obj = "接口请求失败！";
						handler.sendMessage(msg);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			}
		});
		
		
		
		dating_info_comment_ll = (LinearLayout) findViewById(R.id.dating_info_comment_ll);
		recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
		// The adapter receives the confirmation date, or null when no bean was passed.
		myAdapter = new StaffListAdapter(this, list,datingBean!=null ? datingBean.getD_confirm_date() : null);
		recommend_listview.setAdapter(myAdapter);
		
		d_state_img = (ImageView) findViewById(R.id.d_state_img);
		d_state_text = (TextView) findViewById(R.id.d_state_text);
		if(datingBean!=null){
			// The state string decides the icon; a string matching none of the five known states
			// falls back to the confirmed icon.
			String datingStateStr = OrderStateUtil.getDatingState02(datingBean);
			if("待确认".equals(datingStateStr)){
				d_state_img.setBackgroundResource(R.drawable.appointment_wait);
			}else if("已确认".equals(datingStateStr)){
				d_state_img.setBackgroundResource(R.drawable.appointment_success);
			}else if("待评价".equals(datingStateStr)){
				d_state_img.setBackgroundResource(R.drawable.appointment_need_comment);
			}else if("已评价".equals(datingStateStr)){
				d_state_img.setBackgroundResource(R.drawable.appointment_done);
			}else if("已取消".equals(datingStateStr)){
				d_state_img.setBackgroundResource(R.drawable.appointment_cancel);
			}else{
				d_state_img.setBackgroundResource(R.drawable.appointment_success);
			}
			d_state_text.setText(datingStateStr);
		}
		
		// d_state is looked up here, after the state block, and is first written at the header
		// text below or by the review callback.
		d_state = (TextView) findViewById(R.id.d_state);
		d_head_img = (ImageView) findViewById(R.id.d_head_img);
		
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		d_time = (TextView) findViewById(R.id.d_time);
		h_name = (TextView) findViewById(R.id.h_name);
		dating_time = (TextView) findViewById(R.id.dating_time);
		dating_content = (TextView) findViewById(R.id.dating_content);
		
		if(datingBean!=null){
			//只有待评价状态才显示评论框
			if("待评价".equals(OrderStateUtil.getDatingState02(datingBean))){
				dating_info_comment_ll.setVisibility(View.VISIBLE);
			}
			d_state.setText("("+OrderStateUtil.getDatingState02(datingBean)+")");
			ImageLoader.getInstance().displayImage(datingBean.getV_photo(), d_head_img,MyApplication.options,animateFirstListener);
			doctor_name.setText(datingBean.getV_real_name());
			// Dates are stored as numeric timestamp strings converted with Long.parseLong; an
			// empty value shows blank text instead.
			if(EmptyUtil.IsNotEmpty(datingBean.getD_confirm_date())){
				d_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(datingBean.getD_confirm_date()), "yyyy-MM-dd HH:mm"));
			}else{
				d_time.setText("");
			}
			if(EmptyUtil.IsNotEmpty(datingBean.getD_request_date())){
				dating_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(datingBean.getD_request_date()), "yyyy-MM-dd"));
			}else{
				dating_time.setText("");
			}
			// A null or empty org list shows the no-hospital placeholder; otherwise the first
			// org's name is used.
			if(datingBean.getOrg()!=null){
				if(datingBean.getOrg().size()>0){
					h_name.setText(datingBean.getOrg().get(0).getV_org_name());
				}else{
					h_name.setText("无医院名信息");
				}
			}else{
				h_name.setText("无医院名信息");
			}
			dating_content.setText(datingBean.getV_request_need());
		}
		dating_info_back = (ImageView) findViewById(R.id.dating_info_back);
		dating_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the back arrow through onBackPressed so both paths reopen the list
				// screen.
				MyDatingInfo.this.onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then MyDatingList is started and this activity
		// finished.
		super.onBackPressed();
		Intent intent = new Intent(MyDatingInfo.this,MyDatingList.class);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * Runs the toast and panel changes from the messages posted by the review callbacks; what 0
	 * only toasts, what 1 also swaps the panels.
	 */
	private Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			int msgId = msg.what;
			String info = "";
			// A null obj gives an empty toast rather than an exception.
			if(msg.obj!=null){
				info = msg.obj.toString();
			}
			if(msgId == 0){
				Toast.makeText(MyDatingInfo.this, info, Toast.LENGTH_SHORT).show();
			}else if(msgId == 1){
				Toast.makeText(MyDatingInfo.this, info, Toast.LENGTH_SHORT).show();
				dating_info_comment_ll.setVisibility(View.GONE);
				dating_comment_show.setVisibility(View.VISIBLE);
			}
			// Returning true marks the message as handled.
			return true;
		}
		
	});
}
