/*
 * Shows the user's list of doctors, fetched page by page from the server, with pull-down reloading
 * page 1 and pull-up loading the next page. getData sends the GET request, turns each JSON doctor
 * into a DoctorBean in the shared list, and posts a message to handler; handler then dismisses the
 * progress dialog, refreshes the adapter and ends both pull animations. The type field decides
 * whether a reply replaces or extends the list, and httpFinishFalg blocks a second request until
 * the first one's onFinish runs. Tapping a row asks OnLineCharHttp for unfinished consultations,
 * and its reply on message 101011 opens the right screen. A "action.refreshMyfriendList" broadcast
 * reloads page 1 while the activity is registered.
 */
package com.renlevel.two.version;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.OnLineCharHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.DoctorOnlineList;
import com.brivovo.renlevel.GraphicConsulting;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.MyFriendListAdapterZX;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.gsonDeserializer.ReplyDeSerializer;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXMyFriendListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private ListView myClistView;
	/**
	 * The same list instance is given to the adapter in initData, so edits made in getData become
	 * visible on notifyDataSetChanged, and row positions from clicks index straight into it.
	 */
	private ArrayList<DoctorBean> list = new ArrayList<DoctorBean>();
	private MyFriendListAdapterZX myAdapter;
	/**
	 * Last page number stored by a successful reply; a footer load asks for page + 1.
	 */
	private int page = 1;
	private int pagesize = 10;
	private RelativeLayout rela_back;
	/**
	 * 1 makes the next reply clear the list and reset page to 1; 2 makes it append and store the
	 * requested page number.
	 */
	int type = 1;
	/**
	 * Holds the "info" string of the last server reply; case 0 of handler and case 2 of
	 * handlerconsult show it as a toast.
	 */
	private String info = "";
	/**
	 * 1 while a getData request is in flight, set back to 0 only in that request's onFinish.
	 */
	private int httpFinishFalg = 0;
	private CustomProgressDialog cpd;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private TextView vip_tips;
	private RelativeLayout re;
	/**
	 * Cleared before each row click and passed to getunFinished; case 101011 reads it back.
	 */
	private List<ConsultBean> consultBeans;
	private OnLineCharHttp oLineCharHttp;
	private DoctorBean clickedDoctor;
	private ConsultBean cb;
	private String chatID;
	
	/**
	 * Every message, whatever its code, first dismisses the dialog and at the end finishes both
	 * header and footer animations, so a reply with an unlisted code still stops the spinners.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			if (cpd != null) {
				cpd.dismiss();
			}
			int what = msg.what;
			switch (msg.what) {

			case 1:
				myAdapter.notifyDataSetChanged();
				break;
			case 0:
				// info is empty until a server reply sets it; on a network failure the toast shows
				// whatever the previous reply left there, or nothing.
				if (EmptyUtil.IsNotEmpty(info)) {
					Toast.makeText(ZXMyFriendListActivity.this, info,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:// 从服务器获取成功，但没有数据
				myAdapter.notifyDataSetChanged();
				break;
			case 111:// 已有数据，刷新列表
				myAdapter.notifyDataSetChanged();
				break;
			// Posted through OnLineCharHttp, which was given this handler in initUI. If
			// consultBeans holds an entry, the first one reopens OnlineChat. Otherwise a new
			// consultation starts with the doctor that the item click stores.
			case 101011:
				if(consultBeans.size()>0){
					Intent intent = new Intent(ZXMyFriendListActivity.this, OnlineChat.class);
					intent.putExtra("comingType", 2);			
					intent.putExtra("msgComingType",1);//聊天进入未完成的
					intent.putExtra("consultBean", consultBeans.get(0));
					intent.putExtra("chatID", consultBeans.get(0).getV_consult_id());
					DoctorBean db=new DoctorBean();
					db.setV_real_name(consultBeans.get(0).getD_name());
					db.setV_rl_voip(consultBeans.get(0).getD_voip());
					intent.putExtra("doctorBean",db);//未完成
					startActivity(intent);
					
				}else{
					Intent intent = new Intent(ZXMyFriendListActivity.this, GraphicConsulting.class);
					intent.putExtra("v_product_id","");
					intent.putExtra("v_doctor_id", clickedDoctor.getV_doctor_id());
					intent.putExtra("head_img_path",clickedDoctor.getV_photo());
					intent.putExtra("show_name",clickedDoctor.getV_real_name() + "医生");
					intent.putExtra("doctorBean", clickedDoctor);
					intent.putExtra("consultType", 0);
					startActivity(intent);
				}
				break;
			}
			// Both are finished because the handler cannot tell whether a pull-down or a pull-up
			// started the request.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return true;
		}

	});
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets type to 1 so the reload replaces the list; if a request is still in flight,
			// getData only shows a toast and this refresh is dropped.
			if (intent.getAction().equals("action.refreshMyfriendList")) {// 刷新
				type = 1;
				getData(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_list);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshMyfriendList");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// initUI must run first: initData uses myClistView and cpd, which initUI creates.
		initUI();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	protected void onStop() {

		super.onStop();

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	
	private void initData() {
		myAdapter = new MyFriendListAdapterZX(ZXMyFriendListActivity.this,
				list, 1);
		myClistView.setAdapter(myAdapter);
		// Fills the list only when it has no rows; otherwise it just redraws the rows already
		// held.
		if (list.size() > 0) {
			handler.sendEmptyMessage(111);
		} else {
			// Closed by handler once a message arrives, or cancelled in the request's onFinish.
			cpd.setMessage("数据请求中,请稍后!");
			cpd.show();
			getData(1);
		}
	}

	private void initUI() {
		// Created before the click listener is set, since each click uses both.
		consultBeans=new ArrayList<ConsultBean>();
		// Passing handler lets OnLineCharHttp post message 101011 back to this activity's main
		// thread.
		oLineCharHttp=new OnLineCharHttp(ZXMyFriendListActivity.this, handler);
		cpd = CustomProgressDialog.createDialog(ZXMyFriendListActivity.this);
		cpd.setCanceledOnTouchOutside(false);
		vip_tips = (TextView) findViewById(R.id.vip_tips);
		vip_tips.setVisibility(View.VISIBLE);
		vip_tips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ZXMyFriendListActivity.this,DoctorOnlineList.class);
				startActivity(intent);
			}
		});
		re = (RelativeLayout) findViewById(R.id.re);
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ZXMyFriendListActivity.this.finish();
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myClistView =  (ListView) findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		// The empty text appears whenever the adapter has no rows, for example after a pull-down
		// reply with an empty data array.
		myClistView.setEmptyView(list_empty_text);
		myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Kept for message 101011, which arrives later and reads clickedDoctor.
				clickedDoctor = list.get(arg2);
				cpd.setMessage("数据请求中,请稍后！");
				cpd.show();
				
				consultBeans.clear();
				// Ids become strings by concatenation with "".
				oLineCharHttp.getunFinished(CacheUtil.userid+"", list.get(arg2).getV_doctor_id()+"", consultBeans);
			}
		});

	}

	private void getData(final int mypage) {
		// Example: pulling down while a footer load is pending shows listLoadingWating and sends
		// nothing; the user must pull again after onFinish clears the flag.
		if (httpFinishFalg == 1) {
			Toast.makeText(ZXMyFriendListActivity.this,
					HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
			return;
		} else {
			httpFinishFalg = 1;
		}
		RequestParams params = new RequestParams();
		params.put("p", mypage + "");
		params.put("v_user_id", CacheUtil.userid + "");
		YzyHttpClient.get(ZXMyFriendListActivity.this,
				HttpUrlConfig.getmyfriend, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// Status 1 means success; otherwise "token fail" in info leads to
								// the login screen and any other info is shown by message 0.
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) {
									JSONArray pList = obj.getJSONArray("data");
									// Clearing happens only once the reply is in, so old rows stay
									// visible during a pull-to-refresh. The page counter is also
									// set here.
									if (type == 1) {
										list.clear();
										page = 1;
									} else {
										page = mypage;
									}
									// An empty page still stores its page number when type is 2:
									// an empty page 3 sets page to 3, so the next pull-up asks for
									// page 4.
									if (pList.length() == 0) {
										handler.sendEmptyMessage(5);
									} else {
										// One Gson instance serves all order entries of this
										// reply.
										Gson gson=new Gson();
										for (int i = 0; i < pList.length(); i++) {
											JSONObject dObj = pList
													.getJSONObject(i);
											DoctorBean db = new DoctorBean();
											// getInt and getString throw JSONException when a key
											// is missing, so one malformed doctor ends the loop;
											// rows added before it stay in list and the reply ends
											// with message 0.
											db.setV_doctor_id(dObj
													.getInt("v_doctor_id"));
											db.setV_rl_voip(dObj.getString("v_rl_voip"));
											db.setV_real_name(dObj
													.getString("v_real_name"));
											// The thumbnail path is built only for a non-empty
											// name: "a.jpg" becomes photoDir + "thumb_a.jpg";
											// otherwise the photo stays unset.
											if (EmptyUtil.IsNotEmpty(dObj
													.getString("v_photo"))) {
												db.setV_photo(HttpUrlConfig.photoDir
														+ "thumb_"
														+ dObj.getString(
																"v_photo")
																.toString());
											}
											db.setV_office(dObj
													.getString("v_office"));
											db.setV_org_name(dObj
													.getString("v_org_name"));
											db.setV_office_unit(dObj
													.getString("v_office_unit"));

												db.setI_online_status(dObj
														.getString("i_online_status"));
											
											// Only the first office entry is used, and only when
											// the array has at least one element.
											if (dObj.has("doctor_office")) {
												JSONArray officeList=dObj.getJSONArray("doctor_office");
												if(officeList.length()>0){
													JSONObject officeObj=officeList.getJSONObject(0);
													db.setV_office_name(officeObj.getString("v_office_name"));
												}
											}
											
											// Likewise only the first product is read; its price,
											// orders and detail text fill the bean.
											if (dObj.has("doctor_product")) {
												JSONArray docList = dObj
														.getJSONArray("doctor_product");
												if (docList.length() > 0) {
													JSONObject docObj = docList
															.getJSONObject(0);
													db.setV_product_id(docObj
															.getString("v_product_id"));
													db.setV_product_name(docObj
															.getString("v_product_name"));
													db.setN_price( docObj.getString("n_price"));
													
													if (docObj
															.has("dtingorder")) {
														JSONArray orderList = docObj
																.getJSONArray("dtingorder");
														if (orderList.length() > 0) {
															// Each order element is parsed by Gson from its JSON
															// text into an Order and added to the bean's order
															// list.
															for (int j = 0; j < orderList
																	.length(); j++)
																db.getOrderList()
																		.add(gson.fromJson(
																				orderList
																						.getString(j),
																				Order.class));
														}
													}
													
													if(docObj.has("detial")){
														JSONArray datialList=docObj.getJSONArray("detial");
														String contentStr="";
														if(datialList.length()>0){
															// Entries are numbered from 1 and joined by newlines
															// with none after the last: descriptions "A" and "B"
															// give "1.A\n2.B"; an empty array gives "".
															for(int j=0;j<datialList.length();j++){
																JSONObject detialObj=datialList.getJSONObject(j);
																if(j==datialList.length()-1){
																	contentStr+=((j+1)+"."+detialObj.getString("v_dic_desc"));
																}else{
																	contentStr+=((j+1)+"."+detialObj.getString("v_dic_desc")+"\n");	
																}
															}
														}
														db.setVip_content(contentStr);
													}
												}												
											} 
											list.add(db);
										}
									}
									// Sent after every status-1 reply, so an empty page posts 5
									// and then 1; both only refresh the adapter.
									handler.sendEmptyMessage(1);
								} else if ("token fail".equals(info)) {
									NoSessionLogin
											.goLoginActivty(ZXMyFriendListActivity.this);
								} else {
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error takes the same path as a network failure: dialog
								// closed, animations finished, info toasted if set.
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
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after onSuccess or onFailure, so this is the one place the
						// in-flight guard is released.
						httpFinishFalg = 0;
						if (cpd != null) {
							cpd.cancel();
						}
					}
				});
	}

	@SuppressWarnings("unused")
	private void consult(final int pos) {
		cpd.setMessage("咨询提交中,请稍后!");
		cpd.show();
		RequestParams params = new RequestParams();
		params.put("v_login_id", CacheUtil.userid + "");
		params.put("v_doctor_id", list.get(pos).getV_doctor_id() + "");
		params.put("is_friend", "1");
		params.put("v_name", CacheUtil.user.getV_name());
		params.put("i_sex", CacheUtil.user.getI_sex() + "");
		params.put("i_consult_way", "1");
		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								int status = obj.getInt("status");
								if (status == 1) {

									if (obj.getString("data") != null) {
										JSONObject cObj = new JSONObject(obj
												.getString("data"));
										GsonBuilder gsonBuilder = new GsonBuilder();
										// ReplyDeSerializer is registered so that ReplyBean values
										// inside the ConsultBean are built by it rather than by
										// default reflection.
										gsonBuilder.registerTypeAdapter(ReplyBean.class, new ReplyDeSerializer());
										Gson gson = gsonBuilder.create();
										cb = gson.fromJson(obj.getString("data"),ConsultBean.class);
										// The same data text is parsed twice: Gson builds the
										// bean, and JSONObject supplies v_consult_id.
										chatID = cObj.getString("v_consult_id");
										Message msg = new Message();
										msg.what = 1;
										msg.arg1 = pos;
										handlerconsult.sendMessage(msg);
									}
								} else {
									handlerconsult.sendEmptyMessage(2);
								}
							} catch (JSONException e) {

								// A parse error is only logged: no message is sent, and the dialog
								// is closed by onFinish.
								e.printStackTrace();
							}
						} else {
							handlerconsult.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handlerconsult.sendEmptyMessage(3);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cpd != null) {
							cpd.dismiss();
						}
					}
				});
	}

	//咨询聊天回来线程
	@SuppressWarnings("deprecation")
	private Handler handlerconsult = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			// Opens or reports the result of consult; it reads cb, chatID and info, which
			// consult's reply sets before posting.
			switch (arg0.what) {
			case 0:
				Toast.makeText(ZXMyFriendListActivity.this, "网络链接异常1",
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				int pos = arg0.arg1;
				// 启动聊天别的医生需要
				Intent intent = new Intent(ZXMyFriendListActivity.this,
						OnlineChat.class);
				intent.putExtra("consultBean", cb);
				intent.putExtra("comingType", 4);
				intent.putExtra("chatID", chatID);
				// The doctor is read from list when the message is handled, so a reload in between
				// can make pos point to another row or past the end.
				intent.putExtra("doctorBean", list.get(pos));
				startActivity(intent);
				break;

			case 2:
				Toast.makeText(ZXMyFriendListActivity.this, info,
						Toast.LENGTH_SHORT).show();
				break;
			}

			return true;
		}
	});

	// 下拉刷新
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// type is set even while a request is in flight, where getData only shows a toast.
		type = 1;
		getData(1);

	}

	// 上拉加载更多
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page counter is advanced when the reply arrives, and type 2 makes the reply append to
		// the list.
		if (httpFinishFalg == 0) {
			// When a request is in flight, type is left as it is, so a pending pull-down still
			// replaces the list. Example: with page 2, a pull-up asks for page 3, and page becomes
			// 3 once the reply arrives.
			type = 2;
		}
		getData(page + 1);

	}

}
