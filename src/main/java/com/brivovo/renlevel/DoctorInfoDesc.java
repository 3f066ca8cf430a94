/*
 * Shows a doctor's profile, a list of recommended products, an optional VIP booking product and an
 * add-friend or consult button. The doctor comes either as a serialized DoctorBean in the intent
 * or is fetched by id, arriving at the handler as message 101012. The profile is then rendered and
 * the VIP product and the user relationship are requested. Both HTTP callbacks store their results
 * in fields and post messages 10 and 1 to the same handler, which updates the views. The button
 * click handlers read those fields, so what they do depends on which responses have already
 * arrived.
 */
package com.brivovo.renlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.DoctorHttp;
import com.renlevel.httpbuyactivity.OnLineCharHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.adatper.ProductsDoctorListAdapter;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生详细介绍
 *
 */

public class DoctorInfoDesc extends BaseActivity{
	/**
	 * Created in initUI with the shared handler. initData uses it only when the intent carries a
	 * doctor id and no bean, and the handler's 101012 case then reads a DoctorBean from msg.obj.
	 */
	private DoctorHttp doctorHttp;
	/**
	 * Its getunFinished call is handed consultBeans to fill, and the handler's 101011 case reads
	 * that list afterwards.
	 */
	private OnLineCharHttp oLineCharHttp;
	/**
	 * Shared between the add-friend click and the 101011 case: it is cleared before each query,
	 * and only its first entry is used.
	 */
	private List<ConsultBean> consultBeans;
	/**
	 * Its text also serves as state: the handler sets it to "立即咨询" once the user is a friend, and
	 * the add-friend click compares against that exact text to choose between consulting and
	 * adding a friend.
	 */
	private TextView bottom_txt;
	private ImageView doctor_photo;
	private TextView doctor_name,doctor_title,doctor_h_name,doctor_info_pf,doctor_info_desc
	,doctor_servers_info;
	//头顶返回
	private ImageView doctor_info_desc_back;
	private RelativeLayout doctor_add_friend; 
	private RelativeLayout doctor_add_friend1; 
	private Button vip_dating_save;
	private MyListView recommend_listview;
	//推荐商品列表数据
	private ArrayList<Products> list = new ArrayList<Products>();

	//商品列表适配器
	private ProductsDoctorListAdapter myAdatper;
	//医生详细信息实体类
	public DoctorBean doctor = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private CustomProgressDialog cpd;// 进度条加载dialog层
	private ScrollView sy_scrollview;
	private TextView vip_content ,vip_price;
	private LinearLayout vip_dating_ll;
	private  LinearLayout doctor_servers;
	private ImageView doctor_info_desc_add;

	/**
	 * The four relationship strings below start empty and are overwritten by getRole; until a
	 * response arrives, the user is treated as not a friend.
	 */
	private String v_isappend_friend = ""; // 是否可以添加该医生为好友，0为不可以，1为可以
	private String is_append_friend = ""; // 该医生是否允许加为好友，0为不可以，1为可以
	private String ismyfriend = ""; //是否与该医生是好友，空字符串为不是，其它为是
	private String iscreat = ""; // 是否是医生本人的好友，空为不是，其它为是
	/**是否超过了医生设置的无限好友购买数量 0:否,1:是*/
	int ordernum = 0;
	/**是否加入了该医生的无限好友购买 0:否，1:是*/
	int friendnum = 0;
	/**该会员是否购买了该医生的无限产品服务 0：否，1：是*/
	int isbuynum = 0;
	/**
	 * Order id of the first order on the VIP product, filled by getVipProduct; 0 means no order,
	 * and the refresh broadcast sets it back to 0.
	 */
	private int v_order_id = 0;
	/**
	 * Set to true whenever the VIP response status is 1, even if its data array is empty.
	 */
	private boolean vip_dating_flag = false;//判断是否有VIP约会产品,false为没有
	private boolean vip_dating_save_flag = false;//判断是否已购买过VIP产品,false为没有,
	private boolean isoutnum = true;//标记所加好友购买是否超过医生限制,false为超过
	/**
	 * Set when the booking click sends the user to login, so that onResume reloads the VIP product
	 * and relationship once the user comes back.
	 */
	private boolean isgologin = false;//若未登录，则登录标记
	/**
	 * Fallback id for getVipProduct and getRole while doctor is still null.
	 */
	private String doctorid = "";//接收别处传来的doctorid
	/**
	 * Bound to the looper of the thread that creates the activity, the main thread, so each case
	 * can touch views directly.
	 */
	private Handler handler = new Handler (new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Each message marks the end of a request the dialog may have been shown for, so the
			// dialog is dismissed before any case runs.
			if(cpd != null){
				cpd.dismiss();
			}
			// 1 comes from getRole, 10 from getVipProduct, 101011 after the unfinished-consult
			// query, and 101012 carries fetched doctor details.
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				//判断用户和图文咨询医生之间的关系
				if(!"".equals(ismyfriend)){
					//如果已经是好友关系
					bottom_txt.setText("立即咨询");
					Toast.makeText(DoctorInfoDesc.this, "你和该医生已经是好友了", Toast.LENGTH_SHORT).show();
				}else{
					if(doctor != null){
						String iscreator = doctor.getIscreator();
						String ismember = doctor.getIsmember();
						//两个字段都为0时，只用v_isappend_friend字段来判断
						if("0".equals(iscreator)&&"0".equals(ismember)){
							//判断是否允许加好友，如果允许,则显示按钮
							if("1".equals(v_isappend_friend)){
								doctor_add_friend.setVisibility(View.VISIBLE);
							}else{
								doctor_add_friend.setVisibility(View.GONE);
							}
						}else{
							//判断是否是该用户自己的好友
							if(EmptyUtil.IsNotEmpty(iscreat)){//是该用户自己的好友
								if("1".equals(v_isappend_friend)){//是否允许加为好友，0为不可以，1为可以
									doctor_add_friend.setVisibility(View.VISIBLE);
								}else{
									doctor_add_friend.setVisibility(View.GONE);
								}
							}else{//不是用户自己的好友
								//是否允许加好友
								if("1".equals(is_append_friend)&&"1".equals(v_isappend_friend)){
									//显示按钮
									doctor_add_friend.setVisibility(View.VISIBLE);
								}else{
									doctor_add_friend.setVisibility(View.GONE);
								}
							}
						}
					}

				}

				break;
			case 10: //判断是否有VIP约会产品
				// The price and content come from the fields getVipProduct copied into doctor, and
				// the section is only ever shown here, not hidden.
				if(vip_dating_flag){
					vip_dating_ll.setVisibility(View.VISIBLE);
					vip_price.setText(doctor.getN_price());
					vip_content.setText(doctor.getVip_content());
				}
				break;

			case 101011:
				// A non-empty list reopens the first unfinished consult in OnlineChat. Otherwise a
				// new graphic consult starts with an empty product id and consultType 0.
				if(consultBeans.size() > 0){//有未完成的咨询
					Intent int2 = new Intent(DoctorInfoDesc.this,OnlineChat.class);
					int2.putExtra("comingType", 2);
					int2.putExtra("msgComingType", 1);
					int2.putExtra("consultBean", (Serializable) consultBeans.get(0));
					int2.putExtra("chatID", consultBeans.get(0).getV_consult_id());
					// OnlineChat gets a minimal bean holding only the doctor name and voip id
					// taken from the consult record.
					DoctorBean db = new DoctorBean();
					db.setV_real_name(consultBeans.get(0).getD_name());
					db.setV_rl_voip(consultBeans.get(0).getD_voip());
					int2.putExtra("doctorBean", db);
					startActivity(int2);
				}else{//未咨询。跳转
					Intent int2 = new Intent(DoctorInfoDesc.this,GraphicConsulting.class);
					int2.putExtra("v_product_id", "");
					int2.putExtra("v_doctor_id", doctor.getV_doctor_id());
					int2.putExtra("head_img_path", doctor.getV_photo());
					int2.putExtra("show_name", doctor.getV_real_name() + "医生");
					int2.putExtra("doctorBean", doctor);
					int2.putExtra("consultType", 0);
					startActivity(int2);
				}

				break;
			case 101012:
				// Replaces the current doctor, and list is refilled in place because the adapter
				// holds this same ArrayList instance.
				doctor = (DoctorBean) msg.obj;
				if (doctor != null) {
					list.clear();
					if (doctor.getpList() != null) {
						list.addAll(doctor.getpList());
					}
				}
				inItDataUI();
				/**获取VIP约会商品*/
				getVipProduct();
				// The relationship is requested only when i_is_consult is "1" and a user is logged
				// in; when i_is_consult is not "1", the add-friend button is hidden.
				if(doctor != null && doctor.getI_is_consult() != null && "1".equals(doctor.getI_is_consult())){
					if(CacheUtil.userid>0){
						/***获取与用户关系*/
						getRole();
					}	
				}else{
					doctor_add_friend.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			return true;
		}
	});
	/**
	 * Holds the most recently created instance until it is destroyed. getInstance returns null
	 * when no such instance exists.
	 */
	public static DoctorInfoDesc doctorInfoDesc;
	/**
	 * Gives other code the instance stored in onCreate, or null once that instance has been
	 * destroyed.
	 */
	public static DoctorInfoDesc getInstance(){
		return doctorInfoDesc;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info_desc);
		doctorInfoDesc = DoctorInfoDesc.this;
		// A null bean makes initData fall back to the "doctor_id" extra and fetch over HTTP.
		doctor = (DoctorBean) getIntent().getSerializableExtra("doctor");
		/** 注册广播，接收刷新医生详细页的通知*/
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("action.refreshDoctorInfoDesc");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter2);

		// initUI must run first, because it creates doctorHttp and cpd and finds the views that
		// initData and inItDataUI write to.
		initUI();
		initData();
	}
	private void initData() {
		if (doctor != null) {
			list.clear();
			if (doctor.getpList() != null) {
				list.addAll(doctor.getpList());
			}
			inItDataUI();
			// On this path getRole runs for any logged-in user, without the i_is_consult check
			// made in the 101012 case.
			if(CacheUtil.userid>0){
				/***获取与用户关系*/
				getRole();
			}	
			getVipProduct();
		}else {
			if (getIntent().getStringExtra("doctor_id") != null) {
				doctorid = getIntent().getStringExtra("doctor_id");
				// With neither a bean nor an id, nothing is loaded and the views keep their layout
				// defaults.
				doctorHttp.getTheDoctorInfo(doctorid);
			}
		}
	}

	/**
	 * Fills the profile views from doctor and does nothing while doctor is null; the views are
	 * looked up again on each call.
	 */
	public void inItDataUI() {
		if (doctor != null) {	
			// The services section is shown only for text that is non-null, non-empty and not the
			// literal string "null". This method never hides the section again.
			if(doctor.getService_desc()!=null&&!"null".equals(doctor.getService_desc())&&!"".equals(doctor.getService_desc())){
				doctor_servers.setVisibility(View.VISIBLE);
			}
			doctor_servers_info.setText(doctor.getService_desc());

			doctor_info_pf = (TextView) findViewById(R.id.doctor_info_pf);
			if(EmptyUtil.IsNotEmpty(doctor.getV_inturce())){
				doctor_info_pf.setText(doctor.getV_inturce());
			}else{
				doctor_info_pf.setText("");
			}
			
			doctor_info_desc = (TextView) findViewById(R.id.doctor_info_desc);
			if(EmptyUtil.IsNotEmpty(doctor.getV_demo())){
				doctor_info_desc.setText(doctor.getV_demo());
			}else{
				doctor_info_desc.setText("");
			}
			doctor_photo = (ImageView) findViewById(R.id.doctor_photo);
			// An empty photo URL loads a bundled drawable through the same image loader options.
			if(EmptyUtil.IsNotEmpty(doctor.getV_photo())){
				ImageLoader.getInstance().displayImage(doctor.getV_photo(),
						doctor_photo,
						MyApplication.options, animateFirstListener);
			}else{
				//为无头像时的默认图片
				ImageLoader.getInstance().displayImage(
						"drawable://2130837597",
						doctor_photo,  MyApplication.options,
						animateFirstListener);
			}
			doctor_name = (TextView) findViewById(R.id.doctor_name);
			doctor_name.setText(doctor.getV_real_name());
			doctor_title = (TextView) findViewById(R.id.doctor_title);
			// The title reads as level/office, for example a level name plus "/未设置科室名" when no
			// office is set. It is left untouched when the level name is the empty string.
			String v_office = "未设置科室名";
			if(EmptyUtil.IsNotEmpty(doctor.getV_office())){
				v_office = doctor.getV_office();
			}
			if(!"".equals(doctor.getI_level_name())){
				doctor_title.setText(doctor.getI_level_name() + "/" + v_office);
			}
			doctor_h_name = (TextView) findViewById(R.id.doctor_h_name);
			doctor_h_name.setText(doctor.getV_org_name());

		}

	}
	private void initUI() {
		doctorHttp = new DoctorHttp(this, handler);
		consultBeans = new ArrayList<ConsultBean>();
		oLineCharHttp = new OnLineCharHttp(this, handler);
		//请求网络数据时显示的dialog
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		/**点击立即预约*/
		vip_dating_save = (Button)findViewById(R.id.vip_dating_save);
		vip_dating_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CacheUtil.userid>0){
					// The flag is set before the checks below, so with no order id the user goes
					// to the DatingBuy form.
					vip_dating_save_flag = true;
					// The order id is passed as a string, for example 57 becomes "57", together
					// with the product id copied in by getVipProduct.
					if(v_order_id > 0){//有订单id，直接跳转
						Intent int3 = new Intent(DoctorInfoDesc.this,LineBooking.class);
						int3.putExtra("v_product_id", doctor.getV_product_id());
						int3.putExtra("v_doctor_id", doctor.getV_doctor_id());
						int3.putExtra("v_order_id", v_order_id+"");
						//1.表示从详细咨询页跳转过去的
						int3.putExtra("is_friend", "1");
						int3.putExtra("comingType", "1");
						startActivity(int3);
					}else{//无订单，跳转到VIPDating订单申请表
						if(vip_dating_save_flag){
							Intent int2 = new Intent(DoctorInfoDesc
									.this,DatingBuy.class);
							int2.putExtra("doctor_vip",doctor);
							int2.putExtra("isVip","true");
							startActivity(int2);
						}else{
							if(!isoutnum){
								Toast.makeText(DoctorInfoDesc.this, "您的购买数量超过了医生的设置数量，请加好友无限购买", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(DoctorInfoDesc.this, "您与该医生目前无任何关系，暂时无法进行预约，建议您先加该医生为好友", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else{
					// Flags onResume to reload the VIP product and relationship after login.
					isgologin = true;
					Intent int2 = new Intent(DoctorInfoDesc.this,LoginActivity.class);
					startActivity(int2);
				}
			}
		});

		/** 添加好友接口   **/
		doctor_add_friend = (RelativeLayout) findViewById(R.id.doctor_add_friend);
		doctor_add_friend1 = (RelativeLayout) findViewById(R.id.doctor_add_friend1);
		
		vip_content = (TextView) findViewById(R.id.vip_content);
		vip_price = (TextView) findViewById(R.id.vip_price);
		vip_dating_ll = (LinearLayout) findViewById(R.id.vip_dating_ll);
		doctor_servers = (LinearLayout) findViewById(R.id.doctor_servers);
		doctor_info_desc_add = (ImageView) findViewById(R.id.doctor_info_desc_add);
		doctor_servers_info = (TextView) findViewById(R.id.doctor_servers_info);
		bottom_txt = (TextView) findViewById(R.id.bottom_txt);
		doctor_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CacheUtil.userid>0){
					// The button label tells whether getRole found a friendship; the friend path
					// queries unfinished consults, and its result arrives as 101011.
					if(bottom_txt.getText().toString().equals("立即咨询")){//说明已经是好友，可以跳转
						/**判断用户是否已经和医生咨询过*/
						cpd.setMessage("数据请求中,请稍后");
						cpd.show();
						// Clearing keeps consults from an earlier click from deciding the next
						// screen.
						if(consultBeans != null && consultBeans.size() > 0){
							consultBeans.clear();
						}
						oLineCharHttp.getunFinished(CacheUtil.userid+"",doctor.getV_doctor_id()+"",
								consultBeans);
					}else{
						// Adding a friend needs a complete profile, where getIs_full_info is "1";
						// otherwise the user is sent to UserInfoBase3 first.
						if(CacheUtil.user.getIs_full_info()!=null && "1".equals(CacheUtil.user.getIs_full_info())){
							Intent in = new Intent(DoctorInfoDesc.this,AddFriend.class);
							in.putExtra("doctor_id",doctor.getV_doctor_id());
							startActivity(in);
						}else{
							Intent in = new Intent(DoctorInfoDesc.this,UserInfoBase3.class);
							startActivity(in);
						}
					}
				}
				else{
					Intent in = new Intent(DoctorInfoDesc.this,LoginActivity.class);
					// The login screen gets isaddf and the doctor id.
					in.putExtra("isaddf", "true");
					in.putExtra("doctor_id", doctor.getV_doctor_id());
					startActivity(in);
				}
			}
		});
		
		sy_scrollview = (ScrollView) findViewById(R.id.sy_scrollview);
		/** 返回头标 **/
		doctor_info_desc_back = (ImageView) findViewById(R.id.doctor_info_desc_back);
		doctor_info_desc_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
		//绑定适配器
		myAdatper = new ProductsDoctorListAdapter(this,list);
		recommend_listview.setAdapter(myAdatper);
		//推荐商品点击事件
		recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Products p = list.get(position);
				// Product types 2 and 3 open ProductsInfo02, type 1 opens ProductsInfo, and any
				// other type does nothing.
				if(p.getI_product_type()==3){
					//跳转到商品详情界面
					Intent it = new Intent(DoctorInfoDesc.this, ProductsInfo02.class);
					//将商品传递到
					it.putExtra("product", p);
					startActivity(it);

				}else if(p.getI_product_type()==2){
					//跳转到商品详情界面
					Intent it = new Intent(DoctorInfoDesc.this, ProductsInfo02.class);
					//将商品传递到
					it.putExtra("product", p);
					startActivity(it);
				}else if(p.getI_product_type()==1){
					//跳转到商品详情界面
					Intent it = new Intent(DoctorInfoDesc.this, ProductsInfo.class);
					//将商品传递到
					it.putExtra("product", p);
					startActivity(it);

				}
			}
		});
		sy_scrollview.smoothScrollTo(0, 0);

	}
	@Override
	protected void onResume() {
		// Runs only after the booking click sent the user to login. Here getRole runs without
		// checking i_is_consult, and the new dialog is dismissed by getVipProduct's onFinish or by
		// the handler.
		if(isgologin){//如果未登录
			isgologin = false;
			//请求网络数据时显示的dialog
			cpd = CustomProgressDialog.createDialog(this);
			cpd.setCanceledOnTouchOutside(false);
			cpd.setMessage("拼命加载中,请稍后！");
			cpd.show();
			/**获取VIP约会商品*/
			getVipProduct();
			/**获取与用户关系*/
			getRole();
		}
		super.onResume();
	}
	/**
	 * 设置广播，收到刷新广播时重置订单id
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Resetting the order id makes the next booking click open DatingBuy, unless a later
			// VIP response stores a new order.
			if (action.equals("action.refreshDoctorInfoDesc")) {
				v_order_id = 0;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		// The static is cleared only if it still points to this instance, so a newer instance
		// keeps its reference.
		if (doctorInfoDesc == this) {
			doctorInfoDesc = null;
		}
	}
	/**查看VIP约会产品*/
	private void getVipProduct() {
		// Uses the bean's doctor id, or doctorid while the bean is null, plus the cached user id
		// as strings.
		RequestParams params = new RequestParams();
		if(doctor!=null){
			params.put("v_doctor_id", doctor.getV_doctor_id() + "");
		}else{
			params.put("v_doctor_id", doctorid + "");
		}
		params.put("v_user_id", CacheUtil.userid + "");
		YzyHttpClient.get(this, HttpUrlConfig.getVipProduct, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					String contentStr = "";
					try {
						JSONObject obj = new JSONObject(content);
						int status = obj.getInt("status");
						//status 1为操作成功
						if (status == 1) {
							// The first data entry is copied into doctor, so doctor must be
							// non-null by the time this response arrives.
							vip_dating_flag = true;
							JSONArray dataList = obj.getJSONArray("data");
							if(dataList.length()>0){//有值
								JSONObject dataObj = dataList.getJSONObject(0);
								doctor.setN_price(dataObj.getString("n_price"));
								doctor.setV_product_id(dataObj.getString("v_product_id"));
								doctor.setV_product_name(dataObj.getString("v_product_name"));
								doctor.setI_nofriend_limite_num(dataObj.getString("i_nofriend_limite_num"));
								if(dataObj.has("detial")){
									JSONArray datialList = dataObj.getJSONArray("detial");
									// Each detail is numbered from 1 and separated by newlines,
									// with none after the last: details "A" and "B" give
									// "1.A\n2.B".
									for (int i = 0; i < datialList.length(); i++) {
										JSONObject detialObj = datialList.getJSONObject(i);
										if(i == datialList.length()-1){
											contentStr = contentStr + (i+1) + "." + detialObj.getString("v_dic_desc");
										}else{
											contentStr = contentStr + (i+1) + "." + detialObj.getString("v_dic_desc") + "\n";
										}
									}
									doctor.setVip_content(contentStr);

								}
								if (dataObj.has("order")) {
									JSONArray vipOrderList = dataObj.getJSONArray("order");
									if(vipOrderList.length()>0){
										JSONObject orderObj = vipOrderList.getJSONObject(0);
										// Only the first order's id is kept.
										v_order_id = orderObj.getInt("v_order_id");
									}
								}
							}		
							// Sent even when the data array is empty, so the handler shows the
							// section with whatever price and content doctor already had.
							handler.sendEmptyMessage(10);
						} else {
							vip_dating_flag = false;
						}
					} catch (JSONException e) {
						// A parse error skips message 10, but vip_dating_flag may already be true.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				// Dismisses the dialog whatever the outcome, including failures.
				super.onFinish();
				if(cpd != null){
					cpd.dismiss();
				}
			}
		});
	}
	/**
	 * 获取与用户的关系
	 */
	private void getRole() {
		RequestParams params = new RequestParams();
		if(doctor!=null){
			params.put("v_doctor_id", doctor.getV_doctor_id() + "");
		}else{
			params.put("v_doctor_id", doctorid + "");
		}
		params.put("v_user_id", CacheUtil.userid + "");
		YzyHttpClient.get(this, HttpUrlConfig.getRole, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {

					try {
						// The body is expected to be a JSON array, and only its first object is
						// read.
						JSONArray ja = new JSONArray(content);
						if(ja.length()>0){
							JSONObject myobj = ja.getJSONObject(0);
							v_isappend_friend = myobj.getString("v_isappend_friend");
							is_append_friend = myobj.getString("is_append_friend");
							iscreat = myobj.getString("iscreat");
							//判断是否与该医生是好友关系，若不是该值为空字符串
							ismyfriend = myobj.getString("v_friend_id");
						}
						// Posted even for an empty array, in which case the handler decides using
						// the previous relationship values.
						handler.sendEmptyMessage(1);		

					} catch (JSONException e) {
						e.printStackTrace();
					}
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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes the activity after the default back handling, which the header back icon also
		// triggers.
		this.finish();
	}
}
