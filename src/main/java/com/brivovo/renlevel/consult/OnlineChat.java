/*
 * Runs the chat screen for a consultation with a doctor or customer service, in a mode picked by
 * the comingType extra: 0 customer service or after-sale, 1 a new doctor consult, 2 an existing
 * consult, 4 history fetched through OnLineCharHttp. onCreate calls getIntentData, initData and
 * initViews in that order, because each reads fields that the one before sets. Sending goes
 * through ccpReply or ccpVRReply, which store currentMsgId, and then through reply, which shows,
 * saves and posts the row only when that id exists. CCP callbacks and handler messages drive the
 * end-and-rate flow, and needDeleteCount prunes that flow's local rows from the shared consult
 * list.
 */
package com.brivovo.renlevel.consult;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.renlevel.httpbuyactivity.OnLineCharHttp;
import com.renlevel.two.view.SelectPicPopupWindow;
import com.hisun.phone.core.voice.Device;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.VideoConsulting;
import com.brivovo.renlevel.adatper.ChatLVAdapter;
import com.brivovo.renlevel.bean.AfterSaleBean;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.customView.DropdownListView;
import com.brivovo.renlevel.customView.MyEditText;
import com.brivovo.renlevel.customView.ProgressHUD;
import com.brivovo.renlevel.customView.emoji.AppPanel;
import com.brivovo.renlevel.customView.emoji.EmojiGrid;
import com.brivovo.renlevel.customView.emoji.EmoticonUtil;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.event.ChatProtocal;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.Base64Util;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.PictureUtil;
import com.brivovo.renlevel.util.SDUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.ChatHistoryArrayList;
import com.brivovo.common.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The activity itself is the touch listener for the hold-to-talk view and the cancel listener for
 * the recording dialog. It also watches text and focus on the input, takes emoji panel clicks,
 * gives the adapter its icons and consult state, and receives CCP chat callbacks through
 * ChatProtocal. As the add-listener of infos, it gets each row appended after registration.
 */
public class OnlineChat extends BaseActivity
		implements
			View.OnTouchListener,
			DialogInterface.OnCancelListener,
			TextWatcher,
			EmojiGrid.OnEmojiItemClickListener,
			View.OnFocusChangeListener,ChatLVAdapter.UserIconListener,ChatLVAdapter.ConsultStateListener,
			ChatProtocal,ChatHistoryArrayList.ChatHistoryArrayListAddProtocal{
	// 所有信息
	private ChatHistoryArrayList infos = new ChatHistoryArrayList();
	// 底部按钮栏
	private LinearLayout bottom;
	// ListView
	private DropdownListView mListView;
	/**
	 * Built in initViews over infos, so every append to infos must be followed by
	 * notifyDataSetChanged (or a handler message 5) for the row to appear.
	 */
	private ChatLVAdapter mLvAdapter;
	// 返回键
	private ImageView online_chat_back;
	/**
	 * type1 picks satisfied or unsatisfied for the rating; type2 picks the reason and is shown
	 * only while type1 is at position 1.
	 */
	private Spinner type1,type2;

	/**
	 * 在ListView中显示的提示栏
	 */
	private LinearLayout dating_comment_show;
	/**
	 * Show the submitted rating (result, plus the reason when unsatisfied) and its free-text
	 * detail after a successful review call.
	 */
	private TextView dating_comment_show_type,dating_comment_show_content;

	/**
	 * 语音发送按钮
	 */
	private ImageView input_type_btn;
	private TextView c_voice;
	/**
	 * Path of the voice file being recorded; set on ACTION_DOWN and read again on ACTION_UP to
	 * check its duration and send it.
	 */
	private String currentRecordFile;
	private MyEditText input;
	private LinearLayout comment_type_select;
	private ImageView emoji_btn, chat_tel,image_flag_02;
	/**
	 * 0 customer service or after-sale, 1 new doctor consult, 2 existing consult, 4 server
	 * history; nearly every branch in this class switches on it.
	 */
	private int comingType = 0;
	/**
	 * Only read in mode 2: 0 takes consultBean from the shared MyConsultationList at
	 * consultBeanIndex, any other value takes it from the consultBean extra.
	 */
	private int msgComingType = 0;
	/**
	 * Only read in mode 0: 0 and 1 start with a greeting row, other values load the after-sale
	 * reply list and show the after-sale panel, and 2 also asks the server to assign an agent.
	 */
	private int csComintType = 0;
	// chatId就是v_consult_id，
	private String chatId = "";
	private String chatContent = "";
	private MyEditText input_sms_02;
	private Button send_sms,send_sms_02;
	// 聊天界面标题
	private TextView chat_title;
	private LinearLayout dating_info_comment_ll,dating_info_comment_save_ll,customer_service_ll;
	private String show_name = "";

	/**
	 * VoIP account of the other party; ccpReply sends to it and stored rows use it as the peer. It
	 * comes from the intent, a bean, or the assigned-service response.
	 */
	private String toVoip = "";
	/**
	 * Position of consultBean in the shared MyConsultationList list, or -1 when the consult did
	 * not come from there; every write into the shared list checks it against the list size first.
	 */
	private int currentConsultBeanIndex = -1;
	private TextView cs_name,cs_time,cs_desc,vip_tips;
	
	
	private DoctorBean doctorBean = null;

	/**
	 * Shown while a review is posted; the handler dismisses it on any message and the success path
	 * dismisses it directly.
	 */
	private ProgressDialog pd = null;

	private ConsultBean consultBean = null;
	
	private ArrayList<String> type1List = new ArrayList<String>();
	private ArrayAdapter<String> type1Adapter = null;
	/**
	 * Selected type1 position: 0 sends i_result "1" (satisfied), 1 sends i_result "2" plus the
	 * type2 reason.
	 */
	private int typ1Indext = 0;

	private ArrayList<String> type2List = new ArrayList<String>();
	private ArrayAdapter<String> type2Adapter = null;
	/**
	 * Index into type2List of the chosen dissatisfaction reason, sent as v_reason.
	 */
	private int typ2Indext = 0;

	private InputMethodManager imm;

	/**
	 * Server message from the review response; handler message 0 shows it and only falls back to
	 * the message's "info" extra while it is null or empty.
	 */
	private String info = "";
	
	/**
	 * 需要删除的消息栏位置
	 */
	private ArrayList<Integer> needDeleteCount = new ArrayList<Integer>();
	/**
	 * After-sale record from the intent in mode 0; its reply list seeds infos and its fields fill
	 * the after-sale panel.
	 */
	private AfterSaleBean afterSaleBean = null;
	
	//Timer 
	TimeCount time = null;
	
	
	/**
	 * Saves the beans and mode fields that onCreate reads back when the static login cache is
	 * empty after the process was recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("doctorbean", doctorBean);
		outState.putSerializable("consultbean", consultBean);
		outState.putInt("comingType", comingType);
		outState.putInt("msgComingType", msgComingType);
		outState.putInt("csComintType", csComintType);
		outState.putString("chatId", chatId);
		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only logs; the saved fields are read back in onCreate, before the views exist.
		Log.d("HELLO","HELLO:如果应用进程被系统咔嚓，则再次打开应用的时候会进入");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A zero CacheUtil.userid means the static cache holds no logged-in user, so the saved
		// bundle is the only source for the mode fields; with no bundle the screen closes at once.
		if (CacheUtil.userid == 0) {
			if(savedInstanceState!=null){
				CacheUtil.user = (UserBean) savedInstanceState
						.getSerializable("user");
				CacheUtil.userid = savedInstanceState.getInt("userid");
				consultBean =(ConsultBean) savedInstanceState
						.getSerializable("consultbean");
				doctorBean = (DoctorBean)savedInstanceState.getSerializable("doctorbean");
				comingType = savedInstanceState.getInt("comingType");
				msgComingType = savedInstanceState.getInt("msgComingType");
				csComintType = savedInstanceState.getInt("csComintType");
				chatId = savedInstanceState.getString("chatId");
			}else{
				// finish() does not end onCreate by itself, so the method returns here.
				finish();
				return;
			}
		}

		setContentView(R.layout.chat_main);
		// OnLineCharHttp is created before getIntentData, initData and initViews run; those three
		// must keep this order because initData reads the beans and modes getIntentData sets, and
		// initViews binds the infos initData filled.
		olchHttp = new OnLineCharHttp(this);
		//主动开启扬声器
		SDUtil.OpenSpeaker(this);
		// Makes this activity the receiver of CCP chat callbacks; onResume registers it again and
		// onDestroy clears it so callbacks stop reaching a finished screen.
		CCPUtil.getInstance().setChatResponder(this);
		// 获取数据
		getIntentData();
		// 初始化数据
		initData();
		// 初始化控件
		initViews();

		// Mode 4 starts with no local rows; OnLineCharHttp is handed infos, the adapter and the
		// list so it can fill them from the server reply list for this consult.
		if (comingType == 4) {
			olchHttp.setdata(infos, mLvAdapter,mListView);
			olchHttp.get_reply(chatId, toVoip);
		}
		
		// The add-listener is set only after initData and initViews, so rows built from the shared
		// reply list, and the local end row, are not mirrored back; later appends reach
		// didAddChatInfoBean.
		if(MyConsultationList.getInstance()!=null&&MyConsultationList.getInstance().getConsultList().size()>0){
			infos.setChatProtocal(OnlineChat.this);
		}

		/**
		 * consultType为1时直接发起视频请求
		 */
		if(getIntent().getIntExtra("consultType", 0)==1){
			
			// A consultType of 1 opens the video call at once by simulating a tap on chat_tel,
			// which needs initViews to have set its click listener.
			chat_tel.performClick();
		}
		
		
		
		// Runs after initViews, so in mode 0 this VISIBLE replaces the GONE initViews gives
		// chat_tel when i_consult_way is not "3".
		if(comingType==0){
			chat_tel.setVisibility(android.view.View.VISIBLE);
			ContentValues values = new ContentValues();
			// Marks stored rows read: in mode 0 every customer-service row, in other modes every
			// row whose cId is this chatId.
			values.put("readState", 1);
			DataSupport.updateAll(ChatInfoBean.class, values, "isFromCustomerService=1");
		}else{
			ContentValues values = new ContentValues();
			values.put("readState", 1);
			DataSupport.updateAll(ChatInfoBean.class, values, "cId=?", chatId);
		}
	}

	@Override
	protected void onResume() {
		// Static flag telling other screens a chat is open; onDestroy resets it to false.
		MainActivity.ischat=true;
		CCPUtil.getInstance().setChatResponder(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Detaches the CCP callbacks and stops the vip_tips timer so neither touches views after
		// destroy.
		super.onDestroy();
		CCPUtil.getInstance().setChatResponder(null);
		needDeleteCount.clear();
		// After destroy needDeleteCount is null, so it must not be used by any late callback.
		needDeleteCount = null;
		if(time!=null){
			time.cancel();
		}
		MainActivity.ischat=false;
	}
	
	private OnLineCharHttp olchHttp;
	/**
	 * Static end flag shared across instances; reset for each new screen and set true by handler
	 * message 1 when the user agrees to end.
	 */
	public static boolean isend = false;
	public void getIntentData() {
		// The whole body sits in one catch-all, so any exception, such as a null doctorBean in
		// mode 1, stops reading extras and leaves the remaining fields at their current values.
		try {
			isend = false;
			comingType = getIntent().getIntExtra("comingType", 0);
			msgComingType = getIntent().getIntExtra("msgComingType", 0);
			csComintType = getIntent().getIntExtra("csComintType", 0);
			if(getIntent().getStringExtra("chatID")!=null)
				chatId = getIntent().getStringExtra("chatID");
			if(getIntent().getStringExtra("chatContent")!=null)
				chatContent = getIntent().getStringExtra("chatContent");
			
			if (comingType == 0) {
				if(csComintType!=0){
					afterSaleBean = (AfterSaleBean)getIntent().getSerializableExtra("afterSaleBean");
					// Only csComintType 2 with an after-sale record takes its consult id and asks
					// the server to assign an agent; gotoCustomerService replaces toVoip
					// asynchronously.
					if (csComintType == 2) {
						if(afterSaleBean!=null){
							chatId = afterSaleBean.getV_consult_id();
							gotoCustomerService();
						}
					}
				}
			}
				
				
			if (comingType == 2){
				if(msgComingType==0){
					// 所有的 soap 咨询全都从上一个界面传过来
					currentConsultBeanIndex = getIntent().getExtras().getInt("consultBeanIndex");
					// When the index is past the end of the shared list, consultBean keeps
					// whatever value it had, and reading its name on the next line can throw into
					// the catch.
					if(MyConsultationList.getInstance()!=null&&MyConsultationList.getInstance().getConsultList().size()>currentConsultBeanIndex)
						this.consultBean = MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex);;
					show_name = consultBean.getD_name();
				}else if(msgComingType ==1){
					consultBean = (ConsultBean)getIntent().getSerializableExtra("consultBean");
					show_name = consultBean.getD_name();
				}else{
					consultBean = (ConsultBean)getIntent().getSerializableExtra("consultBean");
					show_name = consultBean.getD_name();
				}
				// i_consult_way is set only here, so in modes 0, 1 and 4 it stays "1" and
				// initViews shows the text bar instead of the video button.
				if(this.consultBean!=null)
					i_consult_way=this.consultBean.getI_consult_way();
			} else if(comingType == 1) {
				this.consultBean = (ConsultBean)getIntent().getSerializableExtra("consultBean");
				this.doctorBean = (DoctorBean)getIntent().getSerializableExtra("doctorBean");
				show_name = doctorBean.getV_real_name();
				toVoip = doctorBean.getV_rl_voip();
			}else if (comingType == 4){
				if(getIntent().getSerializableExtra("consultBean")!=null)
					this.consultBean = (ConsultBean)getIntent().getSerializableExtra("consultBean");
				if(getIntent().getSerializableExtra("doctorBean")!=null)
					this.doctorBean = (DoctorBean)getIntent().getSerializableExtra("doctorBean");			
				if(doctorBean!=null){
					show_name = doctorBean.getV_real_name();
					toVoip = doctorBean.getV_rl_voip();
				}
				// Five-second countdown with a 1 ms tick; only its onFinish matters, hiding
				// vip_tips. initViews starts it.
				time = new TimeCount(5000, 1);//构造CountDownTimer对象		
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Builds the rows shown before any live message: a greeting, the after-sale replies, or the
	 * consult question followed by its replies, depending on comingType.
	 */
	private void initData() {
		
		// Order matters: position 0 maps to i_result "1" and position 1 to i_result "2" with a
		// reason taken from type2List.
		type1List.add("满意");
		type1List.add("不满意");
		
		type2List.add("长时间无回复");
		type2List.add("回复过于简单");
		type2List.add("回复与提问无关");
		type2List.add("广告营销嫌疑");
		type2List.add("其它");
		
		if (comingType == 0) {
			// Mode 0 rows use the customerVoip extra as the peer; gotoCustomerService may later
			// replace toVoip, but these rows keep the first value.
			toVoip = getIntent().getStringExtra("customerVoip");
			if(csComintType==0||csComintType==1){
				// Greeting row shown as coming from the agent; it is added to infos but not saved.
				ChatInfoBean chatmsg = new ChatInfoBean();
				chatmsg.setcId(chatId);
				chatmsg.setContent("您好，请问有什么可以帮到你的？");
				chatmsg.setcType(ChatInfoBean.MessageTypeText);
				chatmsg.setFromVoip(toVoip);
				chatmsg.setToVoip(CacheUtil.user.getV_rl_voip());
				chatmsg.setReadState(1);
				chatmsg.setTime(TimeUtil.getDateTime());
				chatmsg.setMessageStatus(ChatInfoBean.MessageStatusSuccess);
				infos.add(chatmsg);
			}else{
				if(afterSaleBean!=null){
					if(afterSaleBean.getrList()!=null&&afterSaleBean.getrList().size()>0){
						// Each ReplyBean becomes a ChatInfoBean; a reply whose replier id equals
						// the logged-in user id, compared as text, is shown as sent by the user,
						// and any other reply as sent by the peer.
						for(int i = 0;i<afterSaleBean.getrList().size();i++){
							ReplyBean rb = afterSaleBean.getrList().get(i);
							ChatInfoBean info = new ChatInfoBean();
							info.setMsgId(rb.getV_reply_id());
							info.setcId(afterSaleBean.getV_consult_id());
							/**
							 * 设置消息来自voip
							 */
							if(rb.getV_repler_id().equals(CacheUtil.userid+"")){
								info.setFromVoip(CacheUtil.user.getV_rl_voip());
								info.setToVoip(toVoip);
							}else{
								info.setFromVoip(toVoip);
								info.setToVoip(CacheUtil.user.getV_rl_voip());
							}
							/**
							 * 设置消息类型
							 */
							if(Integer.parseInt(rb.getI_reply_way())==1){
								info.setcType(ChatInfoBean.MessageTypeText);
							}else if(Integer.parseInt(rb.getI_reply_way())==2){
								info.setcType(ChatInfoBean.MessageTypeVoice);
							}else if(Integer.parseInt(rb.getI_reply_way())==3){
								info.setcType(ChatInfoBean.MessageTypeVoipFile);
							}
							
							// A text reply carrying a file becomes a file row with its name taken
							// after the last "/"; for example "upload/a/b.jpg" gives the filename
							// "b.jpg" in userdata.
							if(rb.getV_file()!=null&&rb.getV_file().length()>0&&Integer.parseInt(rb.getI_reply_way())==1){
								info.setcType(ChatInfoBean.MessageTypeFile);
								String file = rb.getV_file();
								String filename = file.substring(file.lastIndexOf("/")+1);
								info.setUserdata("{\"filename\":\""
										+ filename + "\"}");
							}
							
							// File and voice rows resolve their path in three steps: an existing
							// local file is used as is, an http or https URL is kept, and anything
							// else is joined under photoDir with a "/".
							if(info.getcType()==ChatInfoBean.MessageTypeFile||info.getcType()==ChatInfoBean.MessageTypeVoice){
								if(new File(rb.getV_file()).exists()){
									info.setFilePath(rb.getV_file());
								}else{
									if(rb.getV_file().startsWith("http://")||rb.getV_file().startsWith("https://")){
										info.setFilePath(rb.getV_file());
									}else{
										info.setFilePath(HttpUrlConfig.photoDir+"/"+rb.getV_file());
									}
								}
							}
							
							info.setContent(rb.getV_reply_content());
							//re_end为1时对方申请结束咨询
							if(Integer.parseInt(rb.getRe_end())==1){
								String content = "{\"cId\":\""
										+ rb.getV_consult_id() + "\",\"re_end\":\"YES\",\"content\":\"" + "对方想结束这次咨询，您是否同意？" + "\"}";
								info.setContent(content);
							}
							
							// d_create_date is tried as a numeric timestamp formatted by TimeUtil;
							// if parsing or formatting throws, the raw string is shown as the
							// time.
							try{
								info.setTime(TimeUtil.TimeStamp2Date(Long.parseLong(rb.getD_create_date()),"yyyy-MM-dd HH:mm:ss"));
							}catch(Exception e){
								info.setTime(rb.getD_create_date());
							}
							infos.add(info);
						}
					}
				}
			}
		} else if (comingType == 1) {
			// Mode 1 shows the question just submitted as the first row, marked isfirst and
			// carrying the patient sex and age, with empty strings when those are missing.
			if (EmptyUtil.IsNotEmpty(consultBean.getV_content())) {
				ChatInfoBean firstInfo = new ChatInfoBean();
				firstInfo.setcId(chatId);
				firstInfo.setIsfirst(true);
				//第一条信息要传递性别和年龄
				if(consultBean.getPatient_sex()!=null&&EmptyUtil.IsNotEmpty(consultBean.getPatient_sex())){
					firstInfo.setSex(consultBean.getPatient_sex());
				}else{
					firstInfo.setSex("");
				}
				if(consultBean.getPatient_age()!=null&&EmptyUtil.IsNotEmpty(consultBean.getPatient_age())){
					firstInfo.setAge(consultBean.getPatient_age());
				}else{
					firstInfo.setAge("");
				}
				
				// A question with an attachment becomes a file row whose path is photoDir followed
				// directly by the stored path.
				if (EmptyUtil.IsNotEmpty(consultBean.getV_file())) {
					firstInfo.setcType(ChatInfoBean.MessageTypeFile);
					firstInfo.setFilePath(HttpUrlConfig.photoDir + consultBean.getV_file());
				} else {
					firstInfo.setcType(ChatInfoBean.MessageTypeText);
				}
				
				firstInfo.setFromVoip(CacheUtil.user.getV_rl_voip());
				firstInfo.setToVoip(toVoip);
				firstInfo.setReadState(1);
				// The question time must be a numeric timestamp here; unlike the reply rows there
				// is no fallback to the raw string.
				firstInfo.setTime(TimeUtil.TimeStamp2Date(Long.parseLong(consultBean
								.getD_create_time()), "yyyy-MM-dd HH:mm:ss"));
				firstInfo.setMessageStatus(ChatInfoBean.MessageStatusSuccess);
				String content = consultBean.getV_content();
				if (EmptyUtil.IsNotEmpty(consultBean.getV_file())) {
					String file = consultBean.getV_file();
					String ext = file.substring(file.lastIndexOf(".") + 1);
					if (ext.equals("JPEG") || ext.equals("jpg")
							|| ext.equals("jpeg") || ext.equals("bmp")
							|| ext.equals("png")) {
					}
				}
				firstInfo.setContent(content);
				infos.add(firstInfo);
			}
		} else if (comingType == 2) {
			if (consultBean != null) {
				// Mode 2 adds the original question first (only when it has text) and then every
				// reply, so infos holds one more row than the reply list when the question is
				// present.
				if (EmptyUtil.IsNotEmpty(consultBean.getV_content())) {
					ChatInfoBean firstInfo = new ChatInfoBean();
					firstInfo.setIsfirst(true);
					//第一条信息要传递性别和年龄
					if(consultBean.getPatient_sex()!=null&&EmptyUtil.IsNotEmpty(consultBean.getPatient_sex())){
						firstInfo.setSex(consultBean.getPatient_sex());
					}else{
						firstInfo.setSex("");
					}
					if(consultBean.getPatient_age()!=null&&EmptyUtil.IsNotEmpty(consultBean.getPatient_age())){
						firstInfo.setAge(consultBean.getPatient_age());
					}else{
						firstInfo.setAge("");
					}
					
					firstInfo.setcId(chatId);
					//来源系统，1：医生，0用户
					firstInfo.setFrom_sys(consultBean.getFrom_sys());
					if (EmptyUtil.IsNotEmpty(consultBean.getV_file())) {
						firstInfo.setcType(ChatInfoBean.MessageTypeFile);
						firstInfo.setFilePath(HttpUrlConfig.photoDir + consultBean.getV_file());
					} else {
						firstInfo.setcType(ChatInfoBean.MessageTypeText);
					}
					toVoip = consultBean.getD_voip();
					// from_sys "1" marks a consult started by the doctor, so the first row is
					// drawn as coming from the peer; any other value, or null, draws it as the
					// user's.
					if(consultBean.getFrom_sys()!=null&&consultBean.getFrom_sys().equals("1")){
						firstInfo.setFromVoip(toVoip);
						firstInfo.setToVoip(CacheUtil.user.getV_rl_voip());						
					}else{
						firstInfo.setFromVoip(CacheUtil.user.getV_rl_voip());
						firstInfo.setToVoip(toVoip);
					}
					firstInfo.setReadState(1);
					firstInfo.setTime(TimeUtil.TimeStamp2Date(
							Long.parseLong(consultBean.getD_create_time()),
							"yyyy-MM-dd HH:mm:ss"));
					firstInfo.setMessageStatus(ChatInfoBean.MessageStatusSuccess);
					String content = consultBean.getV_content();
					if (EmptyUtil.IsNotEmpty(consultBean.getV_file())) {
						String file = consultBean.getV_file();
						String ext = file.substring(file.lastIndexOf(".") + 1);
						if (ext.equals("JPEG") || ext.equals("jpg")
								|| ext.equals("jpeg") || ext.equals("bmp")
								|| ext.equals("png")) {
						}
					}
					firstInfo.setContent(content);
					infos.add(firstInfo);
				}
				// chatId and toVoip are taken from the consult even when the question row was
				// skipped for empty content.
				chatId = consultBean.getV_consult_id();
				toVoip = consultBean.getD_voip();
				if (consultBean.getReplylist() != null
						&& consultBean.getReplylist().size() > 0) {
					for (int i = 0; i < consultBean.getReplylist().size(); i++) {
						ReplyBean rb = consultBean.getReplylist().get(i);
						ChatInfoBean info = new ChatInfoBean();
						info.setIsfirst(false);
						info.setMsgId(rb.getV_reply_id());
						info.setcId(consultBean.getV_consult_id());
						/**
						 * 设置消息来自voip
						 */
						if(rb.getV_repler_id().equals(CacheUtil.userid+"")){
							info.setFromVoip(CacheUtil.user.getV_rl_voip());
							info.setToVoip(toVoip);
						}else{
							info.setFromVoip(toVoip);
							info.setToVoip(CacheUtil.user.getV_rl_voip());
						}
						/**
						 * 设置消息类型
						 */
						if(Integer.parseInt(rb.getI_reply_way())==1){
							info.setcType(ChatInfoBean.MessageTypeText);
						}else if(Integer.parseInt(rb.getI_reply_way())==2){
							info.setcType(ChatInfoBean.MessageTypeVoice);
						}else if(Integer.parseInt(rb.getI_reply_way())==3){
							info.setcType(ChatInfoBean.MessageTypeVoipFile);
						}else if(Integer.parseInt(rb.getI_reply_way())==5){
							info.setcType(ChatInfoBean.MessageTypeTJ);
						}else if(Integer.parseInt(rb.getI_reply_way())==6){
							info.setcType(ChatInfoBean.MessageTypeTJ6);
						}
						
						if(rb.getV_file()!=null&&rb.getV_file().length()>0&&Integer.parseInt(rb.getI_reply_way())==1){
							info.setcType(ChatInfoBean.MessageTypeFile);
							String file = rb.getV_file();
							String filename = file.substring(file.lastIndexOf("/")+1);
							
							info.setUserdata("{\"filename\":\""
									+ filename + "\"}");
						}
						
						if(info.getcType()==ChatInfoBean.MessageTypeFile||info.getcType()==ChatInfoBean.MessageTypeVoice){
							if(new File(rb.getV_file()).exists()){
								info.setFilePath(rb.getV_file());
							}else{
								if(rb.getV_file().startsWith("http://")||rb.getV_file().startsWith("https://")){
									info.setFilePath(rb.getV_file());
								}else{
									info.setFilePath(HttpUrlConfig.photoDir+"/"+rb.getV_file());
								}
							}
						}
						
						info.setContent(rb.getV_reply_content());
						//re_end为1时对方申请结束咨询
						if(Integer.parseInt(rb.getRe_end())==1){
							String content = "{\"cId\":\""
									+ rb.getV_consult_id() + "\",\"re_end\":\"YES\",\"content\":\"" + "对方想结束这次咨询，您是否同意？" + "\"}";
							info.setContent(content);
						}
						
						try{
							info.setTime(TimeUtil.TimeStamp2Date(Long.parseLong(rb.getD_create_date()),"yyyy-MM-dd HH:mm:ss"));
						}catch(Exception e){
							info.setTime(rb.getD_create_date());
						}
						
						// Only ways 5 and 6 carry object id, two descriptions, an image and a
						// name; other rows leave these fields unset.
						if(Integer.parseInt(rb.getI_reply_way())==5||Integer.parseInt(rb.getI_reply_way())==6){
							info.setObject_id(rb.getObject_id());
							info.setTj_desc1(rb.getDesc1());
							info.setTj_desc2(rb.getDesc2());
							info.setTj_image(rb.getImage());
							info.setTj_name(rb.getName());
						}
						
						// These appends happen before onCreate registers the add-listener, so rows
						// that came from the shared reply list are not appended to it a second
						// time.
						infos.add(info);
					}
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only mode 2 edits the shared consult list on leaving: rows recorded in needDeleteCount
		// (rating and end rows) are taken out of its reply list.
		if(comingType==2){
			if(needDeleteCount.size()>0&&MyConsultationList.getInstance()!=null&&currentConsultBeanIndex>-1&&currentConsultBeanIndex<MyConsultationList.getInstance().getConsultList().size()){
				// Positions in needDeleteCount are positions in infos. infos also holds the rows
				// shown before the mirroring began (the question), so they are shifted by the
				// difference in size to index the shared consult's reply list. Removing from the
				// highest index down keeps earlier removals from shifting the ones still to come.
				ArrayList<ReplyBean> replylist = MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex).getReplylist();
				int offset = infos.size()-replylist.size();
				// For example, with 12 rows in infos and 10 replies the offset is 2; recorded
				// positions 9 and 11 remove reply indexes 9 and then 7.
				for(int i = needDeleteCount.size()-1; i >= 0; i--){
					replylist.remove(needDeleteCount.get(i).intValue()-offset);
				}
			}
			super.onBackPressed();
			finish();
		}else if(comingType==0){
			// In mode 0 back does not leave directly; kfOut asks for confirmation and ends the
			// service first.
			kfOut();
		}else{
			super.onBackPressed();
			finish();
		}
	}

	
	/**
	 * Tells the server the customer-service consult for chatId is over; the response is only
	 * logged and has no effect on the screen.
	 */
	private void end_service(){
		RequestParams params = new RequestParams();
        params.put("v_consult_id", chatId);
        YzyHttpClient.get(this, HttpUrlConfig.end_service, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						System.out.println("结束客服咨询："+content);
					}
					
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						System.out.println("结束客服咨询："+content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}
	
	/**
	 * Looks up and wires every view, then sets visibility from comingType, the consult status and
	 * i_consult_way; it must run after initData because the adapter is built over infos.
	 */
	private void initViews() {
		vip_tips = (TextView)findViewById(R.id.vip_tips);
		// In mode 4 the tip is hidden at once, and the timer started at the end of this method
		// hides it again on finish.
		if(comingType==4){
			vip_tips.setVisibility(android.view.View.GONE);
		}
		dating_comment_show = (LinearLayout)findViewById(R.id.dating_comment_show);
		dating_comment_show_type = (TextView)findViewById(R.id.dating_comment_show_type);
		dating_comment_show_content = (TextView)findViewById(R.id.dating_comment_show_content);
		send_sms = (Button) findViewById(R.id.send_sms);
		chat_title = (TextView) findViewById(R.id.chat_title);
		if (comingType == 1||comingType==2||comingType==4) {
			// The title falls back to the doctor's phone when the name is empty or the string
			// "null" and a doctorBean is present.
			if(("".equals(show_name)||"null".equals(show_name))&&doctorBean!=null) {
				chat_title.setText(doctorBean.getV_phone());
			} else {
				chat_title.setText(show_name);
			}
			send_sms.setEnabled(true);
		}
		customer_service_ll = (LinearLayout)findViewById(R.id.customer_service_ll);
		cs_name = (TextView)findViewById(R.id.cs_name);
		cs_time = (TextView)findViewById(R.id.cs_time);
		cs_desc = (TextView)findViewById(R.id.cs_desc);
		// Mode 0 with a non-zero csComintType shows the after-sale panel: device name with serial
		// in brackets, the report time from a numeric timestamp, and the description.
		if (comingType == 0) {
			if(csComintType==0){
				
			}else{
				customer_service_ll.setVisibility(android.view.View.VISIBLE);
				chat_title.setText("售后详情");
				if(afterSaleBean!=null){
					cs_name.setText(afterSaleBean.getV_device_name()+"("+afterSaleBean.getV_device_sn()+")");
					if(EmptyUtil.IsNotEmpty(afterSaleBean.getT_date())){
						cs_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(afterSaleBean.getT_date()),"yyyy-MM-dd HH:mm:ss"));
					}else{
						cs_time.setText("无时间信息");
					}
					cs_desc.setText(afterSaleBean.getV_desc());
				}
			}
		}

		/**
		 * 主要用于医生评价
		 */
		dating_info_comment_ll = (LinearLayout)findViewById(R.id.dating_info_comment_ll);
		input_sms_02 = (MyEditText)findViewById(R.id.input_sms_02);
		send_sms_02 = (Button)findViewById(R.id.send_sms_02);
		// Submit button of the rating panel: posts the review with the typed detail, clears the
		// field and hides the keyboard.
		send_sms_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				review(input_sms_02.getText().toString());
				input_sms_02.setText("");
				imm.hideSoftInputFromWindow(input_sms_02.getWindowToken(),0);
			}
			
			@SuppressWarnings("deprecation")
			private void review(final String content) {
				pd = ProgressDialog.show(OnlineChat.this, "", "数据提交中...");
				pd.setCancelable(true);
				RequestParams params = new RequestParams();
				params.put("v_login_id", CacheUtil.userid + "");
				params.put("v_consult_id", chatId);
				// Stored in the i_result field; inside onSuccess a local i_result holding the
				// label text shadows it.
				i_result = "1";
				if(typ1Indext==1){
					i_result = "2";
					params.put("v_reason", type2List.get(typ2Indext));
				}
				params.put("i_result", i_result);
				params.put("i_result_content", content);
				YzyHttpClient.postRequestParams(HttpUrlConfig.review, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, String body) {
								super.onSuccess(statusCode, body);
								if (statusCode == 200) {
									try {
										JSONObject obj = new JSONObject(body);
										// info is read before status is checked, so a failing
										// response still leaves its message for handler message 0
										// to show.
										info = obj.getString("info");
										if (obj.getInt("status") == 1) {
											pd.dismiss();
											if(comingType==2){
												if(MyConsultationList.getInstance()!=null&&currentConsultBeanIndex<MyConsultationList.getInstance().getConsultList().size()&&currentConsultBeanIndex>-1){
													// Status "11" is the rated state; isConsultFinished
													// and the "11" branch in initViews treat it as
													// closed, and the list screen sees it through the
													// shared bean.
													MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex).setI_status("11");
													MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex).setI_result(i_result);
													MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex).setV_reason(content);
												}
											}
											bottom.setVisibility(View.GONE);
											chat_tel.setVisibility(View.GONE);
											dating_info_comment_ll
													.setVisibility(View.GONE);
											dating_info_comment_save_ll.setVisibility(View.GONE);
											dating_comment_show.setVisibility(View.GONE);
											String i_result = "满意";
											if(typ1Indext==1){
												i_result = "不满意";
												dating_comment_show_type.setText(i_result+"  "+type2List.get(typ2Indext));
											}else{
												dating_comment_show_type.setText(i_result);
											}
											dating_comment_show_content.setText(content);
											// Each rating line is sent through ccpReply first, so
											// reply gets a message id; without one, reply adds
											// nothing and does not post.
											ccpReply("评价："+i_result, null);	
											reply("评价："+i_result, 1, null, true);
											if(typ1Indext==1){
												ccpReply("不满意原因："+type2List.get(typ2Indext), null);	
												reply("不满意原因："+type2List.get(typ2Indext), 1, null, true);
											}
											
											// Records only the last row added so far: the result
											// row when satisfied, or the reason row when not; the
											// detail row is recorded separately below.
											needDeleteCount.add(infos.size()-1);
										
											if(content!=null&&!"".equals(content)){
												ccpReply("评价详情："+content, null);	
												reply("评价详情："+content, 1, null, true);
												needDeleteCount.add(infos.size()-1);
											}
										} else {
											handler.sendEmptyMessage(0);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(0);
									}
								}else{
									handler.sendEmptyMessage(0);
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
									String content) {
								super.onFailure(statusCode, error, content);
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}

		});

		dating_info_comment_save_ll = (LinearLayout)findViewById(R.id.dating_info_comment_save_ll);
		type1 = (Spinner)findViewById(R.id.type1);
		type2 = (Spinner)findViewById(R.id.type2);
		// Both spinners start at position 0 without firing their listeners' initial state into
		// typ1Indext and typ2Indext, which already default to 0.
		type1Adapter = new ArrayAdapter<String>(this, R.layout.spinner_checked_text, type1List);
		type1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type1.setAdapter(type1Adapter);
		type1.setSelection(0,true);
		
		type1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				typ1Indext = position;
				// Position 0 hides the reason spinner; position 1 (unsatisfied) shows it so a
				// reason can be picked.
				if(position==0){
					type2.setVisibility(android.view.View.GONE);
					
				}else if(position==1){
					type2.setVisibility(android.view.View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		type2Adapter = new ArrayAdapter<String>(this, R.layout.spinner_checked_text, type2List);
		type2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type2.setAdapter(type2Adapter);
		type2.setSelection(0,true);
		
		type2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				typ2Indext = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		comment_type_select = (LinearLayout)findViewById(R.id.comment_type_select);
		image_flag_02 = (ImageView)findViewById(R.id.image_flag_02);
		// Toggles the rating type selector between visible and gone.
		image_flag_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(comment_type_select.getVisibility() == android.view.View.GONE){
					comment_type_select.setVisibility(android.view.View.VISIBLE);
				}else if(comment_type_select.getVisibility() == android.view.View.VISIBLE){
					comment_type_select.setVisibility(android.view.View.GONE);
				}
			}
		});
		
		// 底部
		bottom = (LinearLayout) findViewById(R.id.bottom);
		
		ImageView attachmentbtn = (ImageView)findViewById(R.id.send_attachment);
		attachmentbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker returns resultCode 2 with a "file" path or resultCode 1 with an
				// image; onActivityResult handles both for FILE_RESULT_CODE.
				startActivityForResult(new Intent(OnlineChat.this, SelectPicPopupWindow.class), FILE_RESULT_CODE);
			}
		});
		
		
		c_voice = (TextView)findViewById(R.id.c_voice);
		// Touches on the hold-to-talk view go to this activity's onTouch, which records, cancels
		// or sends voice.
		c_voice.setOnTouchListener(this);
		
		emoji_btn = (ImageView)findViewById(R.id.image_face);
		input_type_btn = (ImageView)findViewById(R.id.image_voice);
		input_type_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Switches between voice and text input: voice mode hides the text row and emoji
				// button and shows the keyboard icon; the other branch restores text input.
				if(c_voice.getVisibility()==android.view.View.GONE){
					c_voice.setVisibility(android.view.View.VISIBLE);
					emoji_btn.setVisibility(android.view.View.GONE);
					input_type_btn.setImageResource(R.drawable.keyboard);
					findViewById(R.id.input_ll).setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(input_sms_02.getWindowToken(),0);
				}else{
					c_voice.setVisibility(android.view.View.GONE);
					emoji_btn.setVisibility(android.view.View.VISIBLE);
					input_type_btn.setImageResource(R.drawable.voice);
					findViewById(R.id.input_ll).setVisibility(View.VISIBLE);
				}
			}
		});
		
		send_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends only non-empty text and only while the CCP device reports ONLINE; ccpReply
				// runs before reply so reply has the new message id.
				if (!TextUtils.isEmpty(input.getText().toString())) {

					if (CCPUtil.getInstance().getCCPDevice() != null
							&& CCPUtil.getInstance().getCCPDevice().isOnline() == Device.State.ONLINE) {

						ccpReply(input.getText().toString(),null);							
						reply(input.getText().toString(),1,"",true);
						input.setText("");
					} else {
						Toast.makeText(OnlineChat.this, "服务已经离线，正在重新链接！或者重新登录",Toast.LENGTH_SHORT).show();
						// When offline, the CCP connection is dropped and getInstance is called
						// again; the typed text is kept in the field.
						if (CCPUtil.getInstance() != null) {
							CCPUtil.getInstance().disconnectCCP();
							CCPUtil.getInstance();
						} else {
							CCPUtil.getInstance();
						}
					}
				}
			}
		});

		chat_tel = (ImageView) findViewById(R.id.chat_tel);
		
		if (comingType == 2&&consultBean!=null) {
			if("10".equals(consultBean.getI_status())){
				bottom.setVisibility(android.view.View.GONE);
				chat_tel.setVisibility(android.view.View.GONE);
			}
		}
		
		chat_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Mode 0 opens the video call with the agent directly; modes 1 and 2 first ask the
				// server whether the doctor is logged in, and mode 4 does nothing on tap.
				if (CCPUtil.getInstance().getCCPDevice() != null
						&& CCPUtil.getInstance().getCCPDevice().isOnline() == Device.State.ONLINE) {
					Intent intent = new Intent(OnlineChat.this,
							VideoConsulting.class);
					intent.putExtra("toVoip", toVoip);
					intent.putExtra("v_consult_id", chatId);
					if (comingType == 0) {
						intent.putExtra("comingType", 0);
						intent.putExtra("show_name", "贝多客服");
						startActivity(intent);
					} else if (comingType == 2) {
						if (consultBean != null) {
							login_status(consultBean.getV_doctor_id() + "");
						} else {
							Toast.makeText(OnlineChat.this, "医生不在线，不能发语音",
									Toast.LENGTH_SHORT).show();
						}

					} else if (comingType == 1) {
						if (doctorBean != null) {
							login_status(doctorBean.getV_doctor_id() + "");
						} else {
							Toast.makeText(OnlineChat.this, "医生不在线，不能发语音",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(OnlineChat.this, "服务器已经离线，正在重新链接！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		online_chat_back = (ImageView) findViewById(R.id.online_chat_back);
		online_chat_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		input = (MyEditText) findViewById(R.id.input_sms);
		input.addTextChangedListener(this);
		input.setOnFocusChangeListener(OnlineChat.this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		EmoticonUtil.initEmoji();

		mAppPanel = (AppPanel) findViewById(R.id.chatting_app_panel);
		mAppPanel.setOnEmojiItemClickListener(OnlineChat.this);

		emoji_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrHideEmoji();
			}
		});

		mListView = (DropdownListView) findViewById(R.id.message_chat_listview);
		mLvAdapter = new ChatLVAdapter(this, infos);
		mLvAdapter.setConsultStateListener(this);
		mLvAdapter.setIconListener(this);
		mLvAdapter.setHandler(handler);
		mListView.setAdapter(mLvAdapter); 
		// Only mode 4 allows pull-to-refresh, which asks OnLineCharHttp to reload the replies for
		// this consult.
		if(comingType==4){
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(false);
			mListView.getHeaderView().setHeaderProgressBarDrawable(
					this.getResources().getDrawable(R.drawable.progress_circular));
			
			 mListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			
		}else{
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		}
		
		mListView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				System.out.println("refresh");
				olchHttp.setdata(infos, mLvAdapter,mListView);
				olchHttp.get_reply(chatId, toVoip);
			}

			@Override
			public void onLoadMore() {
				System.out.println("loadmore");
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false lets the list still scroll after the panel
				// and keyboard are hidden.
				if (OnlineChat.this.imm.isActive()
						|| mAppPanel.getVisibility() == View.VISIBLE) {
					mAppPanel.setPanelGone();
					imm.hideSoftInputFromWindow(
							OnlineChat.this.input.getWindowToken(), 0);
				}
				return false;
			}
		});
		
		// Status "10" means ending was agreed but the consult is not yet rated: the rating panel
		// is shown, the list is laid out above it, and a local row is added without posting it to
		// the server.
		if (comingType == 2) {
			if (consultBean != null) {
				if("10".equals(consultBean.getI_status())){
					bottom.setVisibility(android.view.View.GONE);
					chat_tel.setVisibility(android.view.View.GONE);
					dating_info_comment_ll.setVisibility(android.view.View.VISIBLE);
					dating_info_comment_save_ll.setVisibility(android.view.View.VISIBLE);
					RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(mListView.getLayoutParams());
			        layout.addRule(RelativeLayout.ABOVE, R.id.dating_info_comment_ll);
			        layout.addRule(RelativeLayout.BELOW, R.id.header);
			        mListView.setLayoutParams(layout);
					reply("同意结束该咨询。", 1, null, false);
				}else if("11".equals(consultBean.getI_status())){
					bottom.setVisibility(android.view.View.GONE);
					chat_tel.setVisibility(android.view.View.GONE);
					dating_info_comment_ll.setVisibility(android.view.View.GONE);
					dating_info_comment_save_ll.setVisibility(android.view.View.VISIBLE);
					
					if("2".equals(consultBean.getI_result())){
						
					}
				}
			}
		}
		if(comingType==4&&time!=null){
			time.start();
		}
		// This block runs last, so its choices for bottom and chat_tel replace any made above; way
		// "3" (video) hides the text bar and shows the call button unless the consult is rated,
		// and other ways do the reverse.
		if("3".equals(i_consult_way)){
			bottom.setVisibility(android.view.View.GONE);
			if(comingType == 2){
				if("11".equals(consultBean.getI_status())){
					chat_tel.setVisibility(android.view.View.GONE);
				}else{
					chat_tel.setVisibility(android.view.View.VISIBLE);
				}
			}else{
				chat_tel.setVisibility(android.view.View.VISIBLE);
			}
		}else{
			chat_tel.setVisibility(android.view.View.GONE);
			if(comingType == 2){
				if("11".equals(consultBean.getI_status())){
					bottom.setVisibility(android.view.View.GONE);
				}else{
					bottom.setVisibility(android.view.View.VISIBLE);
				}
			}else{
				bottom.setVisibility(android.view.View.VISIBLE);
			}
		}
	}

	/**
	 * Toggles between the emoji panel and the keyboard; opening the panel hides the keyboard
	 * first, and closing it refocuses the input and asks for the keyboard again.
	 */
	public void showOrHideEmoji() {
		if (mAppPanel.getVisibility() == View.GONE) {
			imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
			emoji_btn.setImageResource(R.drawable.keyboard);
			mAppPanel.swicthToPanel(AppPanel.APP_PANEL_NAME_DEFAULT);
			mAppPanel.setVisibility(View.VISIBLE);
		} else {
			emoji_btn.setImageResource(R.drawable.faceicon);
			mAppPanel.setPanelGone();
			input.setFocusable(true);
			input.requestFocus();
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Id of the last CCP message or recording, reset to null before each send, so a failed send
	 * leaves it null and reply then skips the row.
	 */
	private String currentMsgId;
	
	/**
	 * 用户回复
	 */
	public void reply(String content,int type,String filePath,boolean sendToServerEnabled) {
		
		// When the row must go to the server but no CCP message id exists, nothing is added at
		// all, locally or remotely.
		if(sendToServerEnabled&&!EmptyUtil.IsNotEmpty(currentMsgId)){
			return;
		}
		
		ChatInfoBean chatmsg = new ChatInfoBean();
		chatmsg.setcId(chatId);
		chatmsg.setContent(content);
		chatmsg.setcType(type);
		/**
		 * 发件人
		 */
		chatmsg.setFromVoip(CacheUtil.user.getV_rl_voip());
		chatmsg.setToVoip(toVoip);
		chatmsg.setReadState(1);
		chatmsg.setTime(TimeUtil.getDateTime());
		chatmsg.setMsgId(currentMsgId);
		chatmsg.setFilePath(filePath);
		// File rows (type 3) store the name after the last "/" in userdata; "/sdcard/pics/a.jpg"
		// gives "a.jpg". filePath must not be null for this type.
		if(type==3){
			chatmsg.setUserdata("{\"filename\":\"" + filePath.substring(filePath.lastIndexOf("/")+1)+ "\"}");
		}
		
		chatmsg.setMessageStatus(ChatInfoBean.MessageStatusSuccess);
		infos.add(chatmsg);
		mLvAdapter.notifyDataSetChanged(); //注意使用最新的
		mListView.setSelection(infos.size()-1);
		// Persists the row through LitePal so unread counts and history survive; it is saved even
		// when it is not posted.
		chatmsg.save();
		if(sendToServerEnabled){
			
			RequestParams params = new RequestParams();
			
			params.put("v_consult_id", chatId);
			params.put("v_repler_id", CacheUtil.userid + "");
			params.put("i_reply_type", "2");
			/**
			 * 回复方式：1：文字；2：语音
			 */
			if(type==1 || type==3){
				params.put("i_reply_way", "1");
			}else if(type==2){
				params.put("i_reply_way", "2");
			}
			
			if(EmptyUtil.IsNotEmpty(filePath)){
				File myFile = new File(filePath);   
		        try {
		        	if(myFile.exists()){
		        		params.put("v_file", myFile);  
		        	}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			// The text is posted Base64-encoded with the send time in epoch milliseconds and the
			// CCP id, so the server copy matches the message sent through CCP.
			params.put("v_reply_content", Base64Util.encodeBase64(content));
			params.put("d_create_date", Long.valueOf(System.currentTimeMillis()));
	        params.put("msgid", currentMsgId);
			YzyHttpClient.postRequestParams(HttpUrlConfig.reply, params,
					new AsyncHttpResponseHandler() {
	
						@Override
						public void onSuccess(int statusCode, String body) {
							System.out.println(body);
						}
	
						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							System.out.println(statusCode);
						}
	
						@Override
						public void onFinish() {
							super.onFinish();
						}
	
					});
		}
	}
	
	/**
	 * Sends a CCP instant message to toVoip with userData holding the consult id, sender name,
	 * icon and VoIP account, plus the file name when a file is attached. Any exception, such as a
	 * null device, leaves currentMsgId null.
	 */
	private void ccpReply(String content,String filePath) {
		currentMsgId = null;
		try {
			JSONObject userData = new JSONObject();
			userData.put("cId", chatId);	
			userData.put("name", CacheUtil.user.getV_name());	
			userData.put("usericon", CacheUtil.user.getU_img_url());	
			// isendRep is a one-shot flag set by handler message 1; the next send carries re_end
			// "YES" and clears it.
			if(isendRep){
				isendRep = false;
				userData.put("re_end", "YES");
			}
			userData.put("v_rl_voip", CacheUtil.user.getV_rl_voip());	
			if(filePath!=null&&filePath.length()>0){
				userData.put("filename", filePath.substring(filePath.lastIndexOf("/")+1));
			}
			currentMsgId = CCPUtil.getInstance().getCCPDevice().sendInstanceMessage(toVoip, content,filePath,userData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("消息ID："+currentMsgId);
	}
	
	/**
	 * Starts a CCP voice recording into filePath with the same userData as a text message; the
	 * returned id becomes currentMsgId for the reply posted when the recording is sent.
	 */
	private void ccpVRReply(String filePath) {
		currentMsgId = null;
		try {
			JSONObject userData = new JSONObject();
			userData.put("cId", chatId);	
			userData.put("name", CacheUtil.user.getV_name());	
			userData.put("usericon", CacheUtil.user.getU_img_url());	
			userData.put("v_rl_voip", CacheUtil.user.getV_rl_voip());	
			currentMsgId = CCPUtil.getInstance().getCCPDevice().startVoiceRecording(toVoip, filePath, false, userData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 语音
	 */
	ProgressHUD recordProgressHUD;
	/**
	 * Six recording icons, one per band between consecutive ampValue thresholds.
	 */
	private static final int[] ampIcon = {
		R.drawable.voice_interphone01,
		R.drawable.voice_interphone02,
		R.drawable.voice_interphone03,
		R.drawable.voice_interphone04,
		R.drawable.voice_interphone05,
		R.drawable.voice_interphone06};
	 /**
	  * Seven thresholds give six bands [ampValue[i], ampValue[i+1]); an amplitude below 10 or at
	  * 100 and above matches none and leaves the icon unchanged.
	  */
	 private static final int[] ampValue = {
		 	10,20,30,45,60,85,100};  //将100平均分成7分
	/**
	 * Request code of showChooser; onActivityResult acts only on FILE_RESULT_CODE and resultCode
	 * 1.
	 */
	private static final int REQUEST_CODE = 6384;
	private String i_result;
	private String i_consult_way = "1";//1:图文2语音3视频
	private int page = 1;
	@Override
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	public boolean onTouch(View v, MotionEvent event) {
		if (c_voice == null) {
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LayoutInflater inflate =
	                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	        View dialog_view = inflate.inflate(R.layout.voiceinterphone, null);
	        
			recordProgressHUD  = ProgressHUD.show(this,"recording", true, true, this, dialog_view);
			
			c_voice.setSelected(true);
			String amrpath = "";
			// With no SD path the file gets a bare relative name and ishavesdk turns false, so a
			// failed recording later shows the SD card message instead of the too-short one.
			if("".equals(SDUtil.getSDPath())){
				amrpath = "";
				ishavesdk = false;
			}else{
				ishavesdk = true;
				amrpath = SDUtil.getSDPath()+"/renlevel"+"/";
			}
			// A random UUID names every recording, so each press writes a new file, for example
			// "<sd>/renlevel/<uuid>.amr".
			currentRecordFile = amrpath+UUID.randomUUID().toString()+".amr";
			ccpVRReply(currentRecordFile);
			
			break;
		case MotionEvent.ACTION_UP:
			CCPUtil.getInstance().getCCPDevice().stopVoiceRecording();
			
			if (event.getY() < 0 || event.getX() < 0) {
				
			} else {
				// Only recordings that CCP reports at 100 or more are sent; shorter ones show a
				// toast and are not posted.
				if(CCPUtil.getInstance().getCCPDevice().getVoiceDuration(currentRecordFile)>=100){

					// Voice goes through ccpReply with empty text and the file, then reply as type
					// 2 with the file attached to the server post.
					ccpReply("", currentRecordFile);
					
					reply("点击播放录音", 2, currentRecordFile,true);
				}else{
					if(ishavesdk){
						Toast.makeText(OnlineChat.this, "时间太短啦！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(OnlineChat.this, "请检查SD卡是否存在与可使用内存", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			c_voice.setSelected(false);
			recordProgressHUD.dismiss();
			
			break;
		case MotionEvent.ACTION_CANCEL:
			if (event.getY() > 0 || event.getX() > 0) {
			}
			c_voice.setSelected(false);
			recordProgressHUD.dismiss();
			
			break;
		case MotionEvent.ACTION_MOVE:

			
			// While dragging, the dialog swaps between the cancel icon with the release hint
			// (finger at negative x or y) and the level image with the slide-up hint.
			View layout =recordProgressHUD.findViewById(R.id.voice_rcd_rl);
			TextView textv = (TextView) layout.findViewById(R.id.voice_rcd_cancel);
			ImageView cancelImage = (ImageView) layout.findViewById(R.id.voice_rcd_cancle_icon);
			ImageView dialog_img = (ImageView) layout.findViewById(R.id.dialog_img);
			if (event.getY() < 0 || event.getX() < 0) {
				textv.setText(getString(R.string.voice_cancel_rcd_release));
				cancelImage.setVisibility(android.view.View.VISIBLE);
				dialog_img.setVisibility(android.view.View.GONE);
			} else {
				textv.setText(getString(R.string.voice_cancel_rcd));
				cancelImage.setVisibility(android.view.View.GONE);
				dialog_img.setVisibility(android.view.View.VISIBLE);
				
			}
			c_voice.setSelected(true);
			break;
		default:
			break;
		}
		// Every branch returns the activity's onTouchEvent result for this event.
		return super.onTouchEvent(event);
	}
	
	private void showChooser() {
		// Use the GET_CONTENT intent from the utility class
		Intent target = FileUtils.createGetContentIntent();
		// Create the chooser Intent
		Intent intent = Intent.createChooser(target,
				"选择方式");
		try {
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	/** 选择图片回调 */
	public static final int FILE_RESULT_CODE = 1;
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		
		// The file picker returns resultCode 2 with a path in "file"; an empty path sends nothing.
		if (FILE_RESULT_CODE == requestCode && resultCode == 2) {
			// 上传文件
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String path = bundle.getString("file");
					if(EmptyUtil.IsNotEmpty(path)){
						ccpReply("", path);
						reply("", 3, path, true);
					}
				}
			}
		}else if(resultCode == 1 && intent != null) { 
            // 选择照片的情况
            Uri originalUri = intent.getData(); 
            // resultCode 1 carries an image: either a gallery Uri, or a camera bitmap in "data"
            // when the Uri is null, which is first inserted into the media store to get a path.
            String file = "";
            Bitmap smallbm=null;
            if (originalUri != null) {
            	// 直接从原图中取出来的文件路径
            	String filePath = FileUtils.getPath(this, originalUri);
            	if (filePath == null) {
            		return;
            	}
            	File f = new File(filePath);
            	smallbm = PictureUtil.getSmallBitmap(filePath);
            	// 文件名含"-"时改用时间戳命名
            	if (f.getName().indexOf("-") > 0) {
            		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            		String timeStamp = format.format(new Date());
            		file = timeStamp + ".jpg";
            	} else {
            		file = f.getName();
            	}
            } else {
            	// 拍照返回的图片先写入媒体库
            	Bundle bundle = intent.getExtras(); 
                if (bundle != null) { 
                	Bitmap photo = (Bitmap) bundle.getParcelable("data");
                	originalUri = Uri.parse(MediaStore.Images.Media.insertImage(OnlineChat.this.getContentResolver(), photo, null, null));
                	if(originalUri!=null){
                		String filePath = FileUtils.getPath(this, originalUri);
                		if (filePath == null) {
                			return;
                		}
                		File f = new File(filePath);
                		smallbm = PictureUtil.getSmallBitmap(filePath);
                		file = f.getName();
                	}
                }
            }
            
            // Without a scaled bitmap, from a missing path or no camera data, nothing is written
            // or sent.
            if (smallbm == null) {
            	return;
            }
           // 转化图片
            FileOutputStream fos = null;
            try {
               // The scaled image is re-encoded as JPEG at quality 20 into the album directory as
               // "small_" plus the name; that file, not the original, is sent.
               fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + file));
               smallbm.compress(Bitmap.CompressFormat.JPEG, 20, fos);
           } catch (FileNotFoundException e1) {
               e1.printStackTrace();
           } finally {
           		if (fos != null) {
           			try {
           				fos.flush();
           				fos.close();
                    } catch (IOException ex) {
                       ex.printStackTrace();
                    }
           		}        
            	   
           }
            String recordPath = PictureUtil.getAlbumDir()+ "/"+ "small_" + file;
            if(EmptyUtil.IsNotEmpty(recordPath)){
				ccpReply("", recordPath);
				reply("", 3, recordPath, true);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the recording dialog only closes it.
		recordProgressHUD.dismiss();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty input shows the send button in place of the attachment button; clearing the
		// text swaps them back.
		if (!TextUtils.isEmpty(s.toString())) {
			findViewById(R.id.send_sms).setVisibility(android.view.View.VISIBLE);
			findViewById(R.id.send_attachment).setVisibility(android.view.View.GONE);
		} else {
			findViewById(R.id.send_sms).setVisibility(android.view.View.GONE);
			findViewById(R.id.send_attachment).setVisibility(android.view.View.VISIBLE);
		}
	}
	/**
	 * False when the last recording had no SD path; picks which toast explains a recording too
	 * short to send.
	 */
	private boolean ishavesdk = true;
	@Override
	public void onRecordingAmplitude(double amplitude) {
		// 按音量区间切换录音图标
		for(int i=0;i<ampValue.length-1;i++){
			// For example an amplitude of 50 falls in [45, 60) at i = 3 and shows the fourth icon.
			if(amplitude>=ampValue[i]&&amplitude<ampValue[i+1]){
				ImageView ampImage = (ImageView)recordProgressHUD.findViewById(R.id.voice_rcd_rl).findViewById(R.id.dialog_img);
				ampImage.setBackgroundResource(ampIcon[i]);
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private AppPanel mAppPanel;

	@Override
	public void onEmojiItemClick(int emojiid, String emojiName) {
		// Inserts the emoji's name into the input; MyEditText renders it.
		input.setEmojiText(emojiName);
	}

	@Override
	public void onEmojiDelClick() {
		if (input != null) {
			// A synthetic DEL key with soft-keyboard flags deletes one character before the cursor
			// as the keyboard would.
			KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0,
					0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			input.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the input while the emoji panel is open closes the panel and hands focus back;
		// otherwise the keyboard is shown.
		if (mAppPanel.getVisibility() == View.VISIBLE) {
			showOrHideEmoji();
			v.clearFocus();
		} else {
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public String fromIcon() {
		// Always the placeholder key for the user's own icon.
		return "unknow_user";
	}

	@Override
	public String toIcon() {
		// Doctor image from consultBean, or the same placeholder key when there is no consult or
		// image.
		if(consultBean!=null){
			if(consultBean.getD_img()!=null){
				return consultBean.getD_img();
			}else{
				return "unknow_user";
			}
		}else{
			return "unknow_user";
		}
	}

	@Override
	public boolean isConsultFinished() {
		// Statuses "10" (end agreed) and "11" (rated) both count as finished for the adapter.
		if(consultBean!=null&&consultBean.getI_status()!=null&&("11".equals(consultBean.getI_status())||"10".equals(consultBean.getI_status()))){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onReceiveInstanceMessage(ChatInfoBean msg) {
		try {
			// Only messages whose userdata cId equals chatId as an integer are shown; a missing
			// cId or a non-numeric chatId throws, and the message is dropped in the catch.
			JSONObject json = new JSONObject(msg.getUserdata());
			if(json.getInt("cId")!=Integer.parseInt(chatId)){
				return;
			}
			msg.setReadState(1);
			ContentValues values = new ContentValues();
			values.put("readState", 1);
			// The stored copy is marked read by msgId since the user is looking at this chat.
			DataSupport.updateAll(ChatInfoBean.class, values, "msgId=?", msg.getMsgId());
			infos.add(msg);
			mLvAdapter.notifyDataSetChanged(); //注意使用最新的
			mListView.setSelection(infos.size()-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveTransferConsultInfo(JSONObject transferdata) {
		try {
			// Only a transfer of this consult shows the notice and leaves on confirm, but the
			// transferred consult is removed from the shared list in every case.
			if(transferdata.getInt("cId")==Integer.parseInt(chatId)){
				new AlertDialog.Builder(this).setTitle("提示").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	onBackPressed();
				        }
				    }).setMessage("当前咨询被转诊").show();
			}
			removeTransferedConsult(transferdata.getInt("cId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the first shared consult whose id, parsed as an integer, equals cid; with no match
	 * the list is unchanged.
	 */
	private void removeTransferedConsult(int cid){
		int removeIndex = -1;
		if(MyConsultationList.getInstance()!=null){
			ArrayList<ConsultBean> cb = MyConsultationList.getInstance().getConsultList();
			for(int i=0;i<cb.size();i++){
				ConsultBean c = cb.get(i);
				if(Integer.parseInt(c.getV_consult_id())==cid){
					removeIndex = i;
					break;
				}
			}
			if(removeIndex>=0){
				MyConsultationList.getInstance().getConsultList().remove(removeIndex);
			}
		}
	}

	@Override
	public void didAddChatInfoBean(ChatInfoBean info) {
		ReplyBean reply = new ReplyBean();
		reply.setV_consult_id(info.getcId());
		reply.setContent(info.getContent());
		if(info.getFromVoip()!=null&&info.getFromVoip().equals(CacheUtil.user.getV_rl_voip())){
			reply.setV_repler_id(CacheUtil.user.getV_login_id()+"");
		}else{
			reply.setV_repler_id("");
		}
		reply.setI_reply_type("2");
		reply.setD_create_date(info.getTime());
		reply.setV_file(info.getFilePath());
		reply.setRe_end(info.getIsAskFinished()?"1":"0");
		// This is the reverse of the i_reply_way mapping in initData. cType 5, 6 and 2 keep their
		// number and cType 4 is stored as way "3"; every other cType, including 3, is stored as way "1".
		String way = "1";
		if(info.getcType()==ChatInfoBean.MessageTypeTJ){
			way = "5";
		}else if(info.getcType()==ChatInfoBean.MessageTypeTJ6){
			way = "6";
		}else if(info.getcType()==ChatInfoBean.MessageTypeVoice){
			way = "2";
		}else if(info.getcType()==ChatInfoBean.MessageTypeVoipFile){
			way = "3";
		}
		
		reply.setI_reply_way(way);
		if(info.getObject_id()!=null){
			reply.setObject_id(info.getObject_id());
		}
		if(info.getTj_desc1()!=null){
			reply.setDesc1(info.getTj_desc1());
		}
		if(info.getTj_desc2()!=null){
			reply.setDesc2(info.getTj_desc2());
		}
		if(info.getTj_image()!=null){
			reply.setImage(info.getTj_image());
		}
		if(info.getTj_name()!=null){
			reply.setName(info.getTj_name());
		}
		// Only mode 2 with a valid index writes back; other modes only build the ReplyBean.
		if(comingType==2&&MyConsultationList.getInstance()!=null&&currentConsultBeanIndex>-1&&currentConsultBeanIndex<MyConsultationList.getInstance().getConsultList().size()){
			MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex).getReplylist().add(reply);
		}
	}
	
	/**
	 * Asks before leaving a customer-service chat; confirming sends an exit notice through CCP
	 * only (not stored or posted), tells the server to end the service and closes the screen.
	 */
	private void kfOut(){

		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否要退出与该客服的咨询？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								ccpReply("用户已退出会话！", null);	
								end_service();
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	
	
	}

	/**
	 * 分配客服
	 */
	private void gotoCustomerService() {
		// Asks the server for an agent; on status 1 toVoip becomes the agent's VoIP account, and
		// any other status, bad JSON or failure only shows a toast.
		YzyHttpClient.get(this, HttpUrlConfig.assigned_service,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								if(obj.getInt("status")==1){
									JSONObject cccc = obj.getJSONObject("data");
									toVoip = cccc.getString("v_rl_voip");
								}else{
									Toast.makeText(MyApplication.getContext(), obj.getString("info"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(MyApplication.getContext(), "分配客服失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Throwable error,String content) {
						Toast.makeText(MyApplication.getContext(), "分配客服失败", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, error, content);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	/*
	 * 判断医生是否登陆
	 */
	@SuppressLint("ShowToast")
	private void login_status(String v_login_id) {
		// Asks the server whether the doctor is logged in; i_login_status "1" opens the video
		// call, other values show a toast, and failures are silent.
		RequestParams params = new RequestParams();
		params.put("v_login_id", v_login_id);
		YzyHttpClient.get(this, HttpUrlConfig.login_status, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								if (obj.getInt("status") == 1) {
									// getString returns an object value as its JSON text, so this
									// parses whether data arrives as a nested object or as a
									// string holding one.
									JSONObject data = new JSONObject(obj
											.getString("data"));
									String i_login_status = data
											.getString("i_login_status");
									if ("1".equals(i_login_status)) {
										Intent intent = new Intent(
												OnlineChat.this,
												VideoConsulting.class);
										intent.putExtra("toVoip", toVoip);
										intent.putExtra("v_consult_id", chatId);
										// Both doctor modes open the call as comingType 1; mode 2
										// takes name and image from consultBean, mode 1 from
										// show_name and toIcon.
										if (comingType == 2) {
											intent.putExtra("comingType", 1);
											intent.putExtra("show_name",
													consultBean.getD_name());
											intent.putExtra("head_img_path",
													consultBean.getD_img());
										} else if (comingType == 1) {
											intent.putExtra("comingType", 1);
											intent.putExtra("show_name",
													show_name);
											intent.putExtra("head_img_path",
													toIcon());
										}
										startActivity(intent);
									} else {
										Toast.makeText(OnlineChat.this,
												"医生不在线，不能发语音",
												Toast.LENGTH_SHORT).show();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	 /**
	  * Messages from the adapter and the review call: 0 shows info, 1 agrees to end the consult, 5
	  * refreshes the list, 10 re-enables send and 99 declines the end request; any message first
	  * dismisses pd.
	  */
	 private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (pd != null)
					pd.dismiss();
				if (msgId == 0) {
					// Once info holds text from a review response, later error messages show that
					// same text instead of their own "info" extra.
					if(info==null||info.length()==0){
						info = msg.getData().getString("info");
					}
					Toast.makeText(OnlineChat.this, info,
							Toast.LENGTH_SHORT).show();
				}else if(msgId == 1){
					isend = true;
					// Setting isendRep before ccpReply makes this end message carry re_end "YES";
					// ccpReply clears the flag.
					isendRep = true;
					String conent = "{\"cId\":\""
							+ consultBean.getV_consult_id() + "\",\"re_end\":\"YES\",\"content\":\"" + "同意结束该咨询。" + "\"}";
					ccpReply(conent,null);	
					reply("同意结束该咨询。", 1, null, true);
					
					// The agree row is local to this end step and is recorded so onBackPressed can
					// remove it from the shared reply list.
					needDeleteCount.add(infos.size()-1);
					bottom.setVisibility(android.view.View.GONE);
					dating_info_comment_ll.setVisibility(android.view.View.VISIBLE);
					input_sms_02.requestFocus();
					chat_tel.setVisibility(android.view.View.GONE);
					// Mode 2 also lays the list out above the rating panel and marks the shared
					// consult "10"; any exception from that update is swallowed.
					if(comingType==2){
                        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(mListView.getLayoutParams());
				        layout.addRule(RelativeLayout.ABOVE, R.id.dating_info_comment_ll);
				        layout.addRule(RelativeLayout.BELOW, R.id.header);
				        mListView.setLayoutParams(layout);
				        try{
				        	if(MyConsultationList.getInstance()!=null&&currentConsultBeanIndex<=MyConsultationList.getInstance().getConsultList().size()&&currentConsultBeanIndex>-1)
				        	MyConsultationList.getInstance().getConsultList().get(currentConsultBeanIndex).setI_status("10");
				        }catch(Exception e){
				        	
				        }
					}
					// reloadData lets the adapter rebuild its rows now that the consult reports
					// finished.
					mLvAdapter.reloadData();
				}else if(msgId ==10){
					send_sms.setEnabled(true);
				}else if(msgId ==5){
					mLvAdapter.notifyDataSetChanged();			
				}else if(msgId == 99){
					ccpReply("不同意结束该咨询。", null);	
					reply("不同意结束该咨询。", 1, null, true);
				}
				return true;
			}
		});
	  
	  /**
	   * Countdown whose only effect is hiding vip_tips when it ends; ticks are ignored.
	   */
	  class TimeCount extends CountDownTimer {         
		    public TimeCount(long millisInFuture, long countDownInterval) {  
		     super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		    }
		    @Override  
		    public void onFinish() {//计时完毕时触发  
		    	vip_tips.setVisibility(android.view.View.GONE);  
		    }  
		    @Override  
		    public void onTick(long millisUntilFinished){//计时过程显示  
		    } 
	  }
	  
	  /**
	   * One-shot flag: set by handler message 1 and cleared by the next ccpReply, which adds
	   * re_end "YES" to that message.
	   */
	  private boolean isendRep = false;
}
