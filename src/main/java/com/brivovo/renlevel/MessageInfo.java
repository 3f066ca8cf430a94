/*
 * Shows the detail of one pushed message, received as a JpushBean in the launching Intent, and
 * changes its layout and actions by the message's information type. onCreate builds the progress
 * dialog and two network helpers around one Handler. initData then starts the request that the
 * type needs: marking the message read, looking up a group, or fetching the detail. After that,
 * initUI binds the views and picks which panel and button to show. Results come back to that
 * handler as Message codes, and it updates views, toasts the server's info text or opens the next
 * screen. miHttp.info is the shared text slot it reads and then clears.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.MessageInfoHttp;
import com.renlevel.httpbuyactivity.OnLineCharHttp;
import com.renlevel.two.version.ZXMyFriendListActivity;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DatingBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.bean.MsgHealthTipsBean;
import com.brivovo.renlevel.bean.MsgProduct;
import com.brivovo.renlevel.bean.StaffBean;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情页，根据推送类型（jpushBean.getInformation_type()）显示不同的界面
 * */
public class MessageInfo extends BaseActivity{
	
	private ImageView message_info_back;//返回按钮
	private Button home_add_no,home_add_yes;//拒绝、同意
	private TextView m_02_phone,m_02_name,m_02_reson,m_02_tips;//电话号码、群名称、申请理由、提示
	
	/**
	 * message_info_01 is the general message panel and message_info_02 is the group join
	 * application panel; initUI makes one of them visible based on the type.
	 */
	private LinearLayout message_info_01,message_info_02;
	private TextView m_info_type,m_info_time,m_info_content,m_info_bnt;
	private String v_group_id;//群组id
	private String apply_phone;//申请人的手机号
	private MessageInfoHttp miHttp;
	private OnLineCharHttp ochttp;
	private JpushBean jpushBean = null;
	private ConsultBean consultBean = null;
	/**
	 * Set only by the detail response for type "2"; while it is still null, tapping m_info_bnt
	 * shows a wait toast instead of opening the dating screen.
	 */
	private DatingBean datingBean = null;
	/*********** 创建进度条 ************/
	private CustomProgressDialog cpd = null;
	private ArrayList<MsgHealthTipsBean> msgHealthTipsBeanList = new ArrayList<MsgHealthTipsBean>();//获取Msg健康小贴步骤中的实体类集合
	private String information_type =null;
	/**
	 * Handed to ochttp.getConsultbyid as the list to fill; the handler's 101015 branch opens the
	 * chat from its first entry.
	 */
	private List<ConsultBean> consultBeans = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_info);
		/****	用于实现对话框加载	****/
		cpd = CustomProgressDialog.createDialog(this);
		// Keeps the dialog up until a response or onPause dismisses it.
		cpd.setCanceledOnTouchOutside(false);
		jpushBean = (JpushBean) this.getIntent().getSerializableExtra("jpushBean");
		// The handler field is already set here, because field initializers run when the activity
		// object is constructed, before onCreate.
		ochttp = new OnLineCharHttp(this, handler);//在线咨询网络类初始
		miHttp = new MessageInfoHttp(this, handler);
		consultBeans = new ArrayList<ConsultBean>();
		// initData must run before initUI, because it fills information_type, apply_phone and
		// v_group_id, which initUI displays and its click listeners use.
		initData();
		initUI();
	}
	/**
	 * 数据解析：
	 * 1.判断消息类型
	 * 2.判断消息类型对应的ID
	 * */
	private void initData() {
		/**更改已读*/
		if ("0".equals(jpushBean.getInformation_status())) {
			// Only a status of "0" is marked read, so reopening a message that was already read
			// sends no request.
			miHttp.clickmsg(jpushBean.getInformation_id());
		}
		information_type = jpushBean.getInformation_type();
		if("71".equals(jpushBean.getInformation_type())){
			String[] typeId = null;
			// The type id packs phone and group as "phone,group"; for example "5551234,45" gives
			// apply_phone "5551234" and v_group_id "45".
			if(jpushBean.getInformation_type_id().contains(",")){
				typeId = jpushBean.getInformation_type_id().split(",");
				v_group_id = typeId[1];
				apply_phone = typeId[0];
			}
			miHttp.getgroup(v_group_id);
		}else if("91".equals(jpushBean.getInformation_type()) || "93".equals(jpushBean.getInformation_type())){
			
		}else{
			/**** 其他类型需要加载消息详情 *****/
			cpd.setMessage("拼命加载中....");
			// This dialog is dismissed by the request's onFinish or by the first message the
			// handler receives.
			cpd.show();
			get_information_detail();
		}
	}
	
	/**
	 * 根据消息类型区分界面
	 * */
	private void initUI() {
		m_02_phone = (TextView)findViewById(R.id.m_02_phone);
		m_02_tips = (TextView)findViewById(R.id.m_02_tips);
		m_02_phone.setText("手机号:"+apply_phone);
		m_02_name = (TextView)findViewById(R.id.m_02_name);
		m_02_reson = (TextView)findViewById(R.id.m_02_reson);
		m_02_reson.setText("申请理由:"+jpushBean.getInformation_content());
		
		home_add_yes = (Button)findViewById(R.id.home_add_yes);
		// Agree and reject call the same request and differ only in the first argument, 1 or 0;
		// the handler's 101012 and 101013 branches then hide both buttons and show the outcome.
		home_add_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**********同意*********/
				miHttp.submitapply(1, jpushBean.getInformation_id(),apply_phone,v_group_id);
			}
		});
		home_add_no = (Button)findViewById(R.id.home_add_no);
		home_add_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**********拒绝*********/
				miHttp.submitapply(0, jpushBean.getInformation_id(),apply_phone,v_group_id);
			}
		});
		message_info_01 = (LinearLayout)findViewById(R.id.message_info_01);
		message_info_02 = (LinearLayout)findViewById(R.id.message_info_02);
		m_info_type = (TextView)findViewById(R.id.m_info_type);
		m_info_time = (TextView)findViewById(R.id.m_info_time);
		m_info_content = (TextView)findViewById(R.id.m_info_content);
		m_info_bnt = (TextView)findViewById(R.id.m_info_bnt);//查看内容跳转
		
		if(jpushBean != null){
			/*****入群申请已处理时隐藏按钮并显示处理结果****/
			if( "71".equals(jpushBean.getInformation_type()) && !"0".equals(jpushBean.getInformation_status())){
				home_add_no.setVisibility(View.GONE);
				home_add_yes.setVisibility(View.GONE);
				if("1".equals(jpushBean.getInformation_status())){
					m_02_tips.setVisibility(View.VISIBLE);
					m_02_tips.setText("你已同意加入！");
				}else if("2".equals(jpushBean.getInformation_status())){
					m_02_tips.setVisibility(View.VISIBLE);
					m_02_tips.setText("你已拒绝加入！");
				}
			}
			m_info_type.setText(OrderStateUtil.getJpushState(jpushBean.getInformation_type()));
			// The date string is parsed as a long, so a non-numeric value throws
			// NumberFormatException here and in get_information_detail.
			m_info_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(jpushBean.getInformation_date()),"yyyy-MM-dd HH:mm:ss"));
			m_info_content.setText(jpushBean.getInformation_content());
		}
		
		
		m_info_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(jpushBean != null){
					
					// The dating screen needs the bean from the detail response, so before that
					// response arrives the user only gets the wait toast.
					if("2".equals(information_type)){
						if(datingBean != null){
							Intent intent = new Intent(MessageInfo.this,MyDatingInfo.class);
							intent.putExtra("datingBean", datingBean);
							startActivity(intent);
						}else{
							Toast.makeText(MessageInfo.this, "请稍后", Toast.LENGTH_SHORT).show();
						}
					}
					//每日健康小贴士传值
					else if("51".equals(information_type)){ 
						Intent  intent = new Intent(MessageInfo.this, MsgHealthTip.class);
						intent.putExtra("jpushBean", jpushBean);
						intent.putExtra("msgHealthTipsBeanList", msgHealthTipsBeanList);
						startActivity(intent);
					}else if("51".equals(information_type)){ 
						Intent  intent = new Intent(MessageInfo.this, MsgHealthTip.class);
						intent.putExtra("jpushBean", jpushBean);
						intent.putExtra("msgHealthTipsBeanList", msgHealthTipsBeanList);
						startActivity(intent);
					}else if("106".equals(information_type)){
						// A userid greater than 0 counts as logged in; otherwise the tap goes to
						// the login screen instead of the friend list.
						if(CacheUtil.userid > 0){
							Intent  intent = new Intent(MessageInfo.this, ZXMyFriendListActivity.class);
							intent.putExtra("comingType", 0);
							startActivity(intent);
						}else {
							//未登录时跳转登录
							Intent  intent = new Intent(MessageInfo.this,LoginActivity.class);
							startActivity(intent);
						}
					}else if("92".equals(information_type)){
						if(jpushBean.getInformation_type_id() != null && !"".equals(jpushBean.getInformation_type_id())){
						}
					}
					else if("1".equals(information_type)){
						if(jpushBean.getInformation_type_id() != null && !"".equals(jpushBean.getInformation_type_id())){
							// The dialog is shown only when it is not already showing and the
							// activity is not finishing, so a repeated tap does not show it twice.
							if (null!=cpd&&!cpd.isShowing()&& !isFinishing()) {//当进度条没有显示，以及没有退出时
								cpd.setMessage("数据请求中...请稍后！");
								cpd.show();
							}
							String consultID= jpushBean.getInformation_type_id();
							// Fills consultBeans asynchronously; navigation happens later, in the
							// handler's 101015 branch, not here.
							ochttp.getConsultbyid(consultID, consultBeans);
						}
					}else {
						// For any other type the first tap just hides the button.
						m_info_bnt.setVisibility(View.GONE);
					}
				}
			}
		});
		
		
		message_info_back = (ImageView)findViewById(R.id.message_info_back);
		message_info_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageInfo.this.onBackPressed();
			}
		});
		// This picks the visible panel and button label by type: 71 and 72 use the application
		// panel, 106 and 1 show a labelled button, and most others show panel 01 without a button.
		if(jpushBean != null){
			if("2".equals(jpushBean.getInformation_type())){
				message_info_01.setVisibility(View.VISIBLE);
			}else if("3".equals(jpushBean.getInformation_type())){
				message_info_01.setVisibility(View.VISIBLE);
				m_info_bnt.setVisibility(View.GONE);
			}else if("71".equals(jpushBean.getInformation_type()) || "72".equals(jpushBean.getInformation_type())){
				message_info_02.setVisibility(View.VISIBLE);
			}else if("73".equals(jpushBean.getInformation_type())){
				message_info_01.setVisibility(View.VISIBLE);
				m_info_bnt.setVisibility(View.GONE);
			}else if("92".equals(jpushBean.getInformation_type())){
				message_info_01.setVisibility(View.VISIBLE);
				m_info_bnt.setVisibility(View.GONE);
				m_info_content.setText(jpushBean.getInformation_content());//内容直接显示
			}
			else if("93".equals(jpushBean.getInformation_type())){
				m_info_bnt.setVisibility(View.GONE);
				message_info_01.setVisibility(View.VISIBLE);
				m_info_content.setText(jpushBean.getInformation_content());//内容直接显示
			}
			else if("101".equals(jpushBean.getInformation_type())){//只显示内容，没有跳转按钮
				m_info_bnt.setVisibility(View.GONE);
			}
			else if("106".equals(information_type)){//显示免费咨询按钮
				m_info_bnt.setText("免费咨询");
				message_info_01.setVisibility(View.VISIBLE);
				m_info_bnt.setVisibility(View.VISIBLE);
			}else if("1".equals(information_type)){//显示查看按钮
				m_info_bnt.setText("查看");
				message_info_01.setVisibility(View.VISIBLE);
				m_info_bnt.setVisibility(View.VISIBLE);
			}
			else{
				m_info_bnt.setVisibility(View.GONE);
				message_info_01.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() runs after super.onBackPressed(), so the activity is closed even when the back
		// press is not handled by default.
		finish();
	}
	
	private Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message modeid) {
			// Every message dismisses the progress dialog first, whatever its code.
			int msgId=modeid.what;
			if(cpd != null){
				cpd.dismiss();
			}
			if(msgId == 101012){
				//已同意入群申请
				m_02_tips.setVisibility(View.VISIBLE);
				home_add_no.setVisibility(View.GONE);
				home_add_yes.setVisibility(View.GONE);
				m_02_tips.setText("你已同意加入！");
			}else if(msgId == 101013){
				m_02_tips.setVisibility(View.VISIBLE);
				home_add_no.setVisibility(View.GONE);
				home_add_yes.setVisibility(View.GONE);
				m_02_tips.setText("你已拒绝加入！");
			}else if(msgId==1){//消息详情获取完毕
				if("2".equals(jpushBean.getInformation_type())){
					if(datingBean != null){
						m_info_content.setText(jpushBean.getInformation_content());
					}
				}
			}else if(msgId==2){//群组信息获取完毕
				// A null groupBean means the lookup found no group, so the buttons are hidden
				// because there is nothing left to join.
				if(miHttp.groupBean != null){
					m_02_name.setText("申请加入:"+miHttp.groupBean.getV_group_name());
				}else{
					m_02_name.setText("此群组已不存在了！");
					home_add_no.setVisibility(View.GONE);
					home_add_yes.setVisibility(View.GONE);
				}
				// An info of "true" is treated as a plain success marker and is not toasted; any
				// other non-empty text is shown.
				if(EmptyUtil.IsNotEmpty(miHttp.info)&&!"true".equals(miHttp.info)){
					Toast.makeText(MessageInfo.this, miHttp.info, Toast.LENGTH_SHORT).show();
				}
			}else if(msgId == 3){//同意、拒绝消息发送网络操作
				if(EmptyUtil.IsNotEmpty(miHttp.info)){
					Toast.makeText(MessageInfo.this, miHttp.info, Toast.LENGTH_SHORT).show();
				}
			}else if (msgId == 0) {
				if(EmptyUtil.IsNotEmpty(miHttp.info)){
					Toast.makeText(MessageInfo.this, miHttp.info, Toast.LENGTH_SHORT).show();
				}
			}else if(msgId == 101015){
				// Opens the chat only when the consult lookup returned at least one entry; the
				// DoctorBean is built from that consult's doctor name and voip fields.
				if (consultBeans!=null&&consultBeans.size()>0) {
					/***** 跳入在线咨询详情界面 ******/
					Intent intent = new Intent(MessageInfo.this,OnlineChat.class);
					intent.putExtra("comingType", 2);
					intent.putExtra("msgComingType", 1);
					intent.putExtra("consultBean", (Serializable) consultBeans.get(0));
					intent.putExtra("chatID",  consultBeans.get(0).getV_consult_id());
					DoctorBean db = new DoctorBean();
					db.setV_real_name(consultBeans.get(0).getD_name());
					db.setV_rl_voip(consultBeans.get(0).getD_voip());
					intent.putExtra("doctorBean",  db);
					startActivity(intent);
				}
			
			}
			
			// Cleared after every message so a later code does not toast stale text.
			miHttp.info = "";
			return true;
		}
	});
	
	/***
	 * 获取消息详情
	 * */
	private void get_information_detail() {

		// The request sends the message type, its type id and the message date formatted as
		// yyyy-MM-dd.
		RequestParams params = new RequestParams();
		params.put("information_type", jpushBean.getInformation_type());
		params.put("information_type_id", jpushBean.getInformation_type_id());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		String t_date = TimeUtil.TimeStamp2Date(Long.parseLong(jpushBean.getInformation_date()),"yyyy-MM-dd");
		params.put("t_date", t_date);
		

		YzyHttpClient.get(this, HttpUrlConfig.get_information_detail, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// A success callback with a status other than 200 posts nothing, but
						// onFinish still dismisses the dialog.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// info is stored before status is checked, so the handler's code 0
								// branch can toast the server's reason on failure.
								miHttp.info  = obj.getString("info");
								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									JSONArray data = obj.getJSONArray("data");
									
									// 约会
									if("2".equals(information_type)){
										// Only the first data element is used for a dating
										// message; an empty array leaves datingBean null.
										if (data.length() > 0) {
											JSONObject dObj = data.getJSONObject(0);
											// The same element is read twice: Gson builds the
											// bean, and dObj is kept to check for the nested staff
											// array.
											datingBean = gson.fromJson(data.getString(0), DatingBean.class);
											// The server returns a relative photo path, which is
											// prefixed with photoDir to make it loadable.
											datingBean.setV_photo(HttpUrlConfig.photoDir+datingBean.getV_photo());
											// A missing staff key or the string "false" means no
											// staff, and in that case no staff list is set on the
											// bean.
											if(dObj.has("staff") && !"false".equals(dObj.getString("staff"))){
												ArrayList<StaffBean> sbList = new ArrayList<StaffBean>();
												datingBean.setStaffList(sbList);
												JSONArray s = dObj.getJSONArray("staff");
												for(int j = 0;j < s.length();j++){
													StaffBean sb = gson.fromJson(s.getString(j), StaffBean.class);
													sbList.add(sb);
												}
											}
										}
									}
									//每日健康小贴士类型
									else if("51".equals(information_type)){
										// Each element becomes one tip step, kept in server order
										// in msgHealthTipsBeanList.
										for(int i = 0 ;i < data.length();i++){
											MsgHealthTipsBean mtb = gson.fromJson(data.getString(i), MsgHealthTipsBean.class);
											JSONObject dataObj = data.getJSONObject(i);
											// getString throws JSONException when "product" is
											// missing; the catch below then posts code 0, and any
											// steps added so far stay in the list.
											String productStr = dataObj.getString("product");
											if(EmptyUtil.IsNotEmpty(productStr) && !"false".equals(productStr)){//判断产品中是否有值
												JSONArray pList = dataObj.getJSONArray("product");
												for(int j = 0;j < pList.length();j++){//将产品存放到结果集中
													MsgProduct mp = gson.fromJson(pList.getString(j), MsgProduct.class);
													// Product pictures get the same photoDir prefix as
													// the dating photo.
													mp.setV_main_pic(HttpUrlConfig.photoDir+mp.getV_main_pic());
													mtb.getProductList().add(mp);
												}
											}
											msgHealthTipsBeanList.add(mtb);//步骤结果集
										}
									}
									
									// Code 1 is posted for every successful type, including types
									// whose data is not parsed above.
									handler.sendEmptyMessage(1);//详情获取成功
									
								}else {
									handler.sendEmptyMessage(0);//详情获取失败
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						// A network failure posts the same code 0 as a status failure, so the
						// handler toasts whatever is in miHttp.info.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog closes even
						// when no message was posted.
						if(cpd != null){
							cpd.dismiss();
						}
					}
				});
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only a dialog that is showing is dismissed, so it is not left up over a paused activity.
		if(cpd !=null && cpd.isShowing()){
			cpd.dismiss(); 
		}
	}

}
