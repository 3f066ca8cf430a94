/*
 * Shows a paged list of doctors fetched from the server, with pull-to-refresh, load-more, and
 * filters for organisation, office, a two-level category picker and a typed name. Every filter
 * change, the search timer and the refresh broadcast set type to 1 and call getData(1). getData
 * builds DoctorBean objects into the shared list and posts handler messages, and the handler
 * refreshes the adapter and ends the refresh indicators. The httpFinishFalg flag allows only one
 * request at a time. onCreate must call initUI before initData, because initData uses the dialog
 * and the helper object that initUI creates.
 */
package com.renlevel.two.version;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.YYMyfriendHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.DoctorSelectdapter;
import com.brivovo.renlevel.adatper.GuanZhu_office_Adapter;
import com.brivovo.renlevel.adatper.GuanZhuc_office_Adapter;
import com.brivovo.renlevel.adatper.MyFriendListAdapter;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.ZhenZhuangC_Bean;
import com.brivovo.renlevel.bean.ZhenZhuang_Bean;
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

/**
 * 我的朋友列表
 */
public class YYMyFriendListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private RelativeLayout rela_back;
	/**
	 * Backing list shared with myAdapter, so changes appear after notifyDataSetChanged. Item
	 * clicks index into it directly by position.
	 */
	private ArrayList<DoctorBean> list = new ArrayList<DoctorBean>();

	/**
	 * Next page to request on a footer load. A page-1 load resets it to 2, and each non-empty
	 * footer load increments it.
	 */
	private int page = 1;
	private int pagesize = 10;
	private MyFriendListAdapter myAdapter;
	private GuanZhu_office_Adapter adapter;
	private GuanZhuc_office_Adapter adapterc;
	private ListView myClistView;
	/**
	 * 1 means the next response replaces the list and 2 means it is appended. Popup clicks, the
	 * timer, the broadcast and header refresh set it to 1, and onFooterLoad sets it to 2.
	 */
	int type = 1;
	/**
	 * Server message from the last response. The handler shows it as a toast for message 0 when it
	 * is not empty.
	 */
	private String info = "";
	/**
	 * 1 while a request is in flight and 0 otherwise. It is cleared in onFinish, which runs after
	 * both success and failure.
	 */
	private int httpFinishFalg = 0;
	private ListView flistView;
	private ListView clistView;
	private PopupWindow popupWindow;
	private LinearLayout doctor_online_search_ll;
	private List<ZhenZhuang_Bean> listf;
	private List<ZhenZhuangC_Bean> listcbean;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private TextView d_select,h_name, d_office;
	private EditText d_name;
	/**
	 * Debounce timer for the name field. It is created in initUI and cancelled in onDestroy.
	 */
	private TimeCount time = null;
	private CustomProgressDialog cpd;
	

	/**
	 * Runs on the main thread, so response callbacks post here instead of touching the adapter
	 * directly. 0 shows the server info, 5 shows a no-new-data toast, and 1 and 11 refresh the
	 * adapter.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (EmptyUtil.IsNotEmpty(info))
					Toast.makeText(YYMyFriendListActivity.this, info,
							Toast.LENGTH_SHORT).show();
				break;
			case 1:
				myAdapter.notifyDataSetChanged();
				break;
			case 5:
				Toast.makeText(YYMyFriendListActivity.this, "已是最新数据！",
						Toast.LENGTH_SHORT).show();
				myAdapter.notifyDataSetChanged();
				break;
			case 11:
				myAdapter.notifyDataSetChanged();
				break;
			}
			// Runs for every message, including codes that match no case, so both pull indicators
			// are always stopped once a response is handled.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return true;
		}

	});
	private YYMyfriendHttp yyHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_list);
		// The receiver is registered here and unregistered in onDestroy. Another screen can send
		// this action to force a reload of page 1.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshMyfriendList");
		YYMyFriendListActivity.this
				.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// initUI creates cpd, yyHttp and time, which initData and the listeners then rely on.
		initUI();
		initData();
		initSelcetclick();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending debounced search from calling getData after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	protected void onStop() {
		super.onStop();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();

	}

	/**
	 * The list starts empty on creation, so this normally shows the progress dialog and loads page
	 * 1.
	 */
	private void initData() {
		if (list != null && list.size() > 0) {
			// 111 matches no handler case, so this only stops the refresh indicators.
			handler.sendEmptyMessage(111);
		} else {
			cpd.setMessage("数据请求中,请稍后!");
			cpd.show();
			getData(1);
		}
		// Starts filling the option lists that the filter popups display.
		initselectdate();
	}

	private void initUI() {
		// With a total of 1000 ms and an interval of Integer.MAX_VALUE, onTick never fires before
		// the end. onFinish therefore runs 1 s after the last start.
		time = new TimeCount(1000, Integer.MAX_VALUE);// 构造CountDownTimer对象
		yyHttp = new YYMyfriendHttp(YYMyFriendListActivity.this, handler);
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doctor_online_search_ll = (LinearLayout) findViewById(R.id.doctor_online_search_ll);
		doctor_online_search_ll.setVisibility(View.VISIBLE);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myClistView = (ListView) findViewById(R.id.mListView);

		myAdapter = new MyFriendListAdapter(YYMyFriendListActivity.this, list,
				2);

		myClistView.setAdapter(myAdapter);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		// The empty-text view is shown whenever the adapter has no rows.
		myClistView.setEmptyView(list_empty_text);

		myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(YYMyFriendListActivity.this,
						DoctorInfoDesc.class);
				// DoctorBean is cast to Serializable so the whole object can travel in the intent
				// under the "doctor" key.
				intent.putExtra("doctor", (Serializable) list.get(position));
				startActivity(intent);
			}
		});
		
		d_select = (TextView) findViewById(R.id.d_select);
		h_name = (TextView) findViewById(R.id.h_name);
		d_office = (TextView) findViewById(R.id.d_office);
		d_name = (EditText) findViewById(R.id.d_name);

	}
	public void initSelcetclick() {
		
		d_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// d_list is read when the click happens, not when the listener is set, so it uses
				// the list created in initselectdate.
				initPopupwindow(d_list, 1);
			}
		});
		
		h_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopupwindow2();
			}
		});
		
		d_office.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopupwindow(listOFbeans, 2);
			}
		});
		
		d_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit restarts the 1 s timer, so typing "abc" quickly triggers a single
				// search once typing stops.
				timeGetData();
			}
		});

	}
	/**
	 * Current office and organisation filters. An empty string means the filter is left out of the
	 * request.
	 */
	private String doffice = "";
	private String hname = "";

	/**
	 * 加载医生列表
	 * 
	 * @param mypage
	 *            当前页
	 */
	@SuppressWarnings("deprecation")
	private void getData(int mypage) {
		// A second call while a request is running only shows a waiting toast. The call is not
		// queued.
		if (httpFinishFalg == 1)
			Toast.makeText(YYMyFriendListActivity.this,
					HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
		else {
			httpFinishFalg = 1;
			RequestParams params = new RequestParams();
			// Paging and the user id are always sent. Each optional filter is added only when it
			// is non-empty.
			params.put("p", mypage + "");
			params.put("v_user_id", CacheUtil.userid + "");
			if (!TextUtils.isEmpty(hname)) {
				params.put("v_org_name",hname);
			}
			String d_office_str=doffice;
			if (!TextUtils.isEmpty(d_office_str)) {
				params.put("v_office",doffice);
			}
			String d_name_str =d_name.getText().toString();
			if (!TextUtils.isEmpty(d_name_str)) {
				params.put("v_name",d_name.getText().toString());
			}
			if(EmptyUtil.IsNotEmpty(zhuanchangid)){
				params.put("v_zhengzhuang", zhuanchangid);
			}

			YzyHttpClient.get(YYMyFriendListActivity.this,
					HttpUrlConfig.getvipd, params, new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							if (statusCode == 200) {
								try {
									JSONObject obj = new JSONObject(content);
									int status = obj.getInt("status");
									info = obj.getString("info");
									if (status == 1) {
										JSONArray pList = obj
												.getJSONArray("data");
										// For a page-1 load, the old rows are cleared only after a
										// successful status, so a failed refresh keeps the current
										// list on screen.
										if (type == 1) {											
											list.clear();
											page = 2;
										}
										DoctorBean db = null;
										// An empty page leaves page unchanged, so the next footer
										// load asks for the same page again.
										if (pList.length() == 0) {
											handler.sendEmptyMessage(5);
										} else {
											Gson gson = new Gson();
											for (int i = 0; i < pList.length(); i++) {
												JSONObject dObj = pList.getJSONObject(i);
												db = new DoctorBean();
												db.setService_desc(dObj.getString("service_desc"));
												db.setV_doctor_id(dObj.getInt("v_doctor_id"));
												db.setV_rl_voip(dObj.getString("v_rl_voip"));
												db.setV_real_name(dObj.getString("v_real_name"));
												// The photo is stored as the photo directory plus a
												// "thumb_" prefix. It stays unset when the field is
												// empty.
												if (EmptyUtil.IsNotEmpty(dObj.getString("v_photo")))
													db.setV_photo(HttpUrlConfig.photoDir + "thumb_" + dObj.getString("v_photo"));
												db.setV_office(dObj.getString("v_office"));
												db.setV_inturce(dObj.getString("v_inturce"));
												db.setV_demo(dObj.getString("v_demo"));
												db.setI_level_name(dObj.getString("i_level_name"));
												db.setV_org_name(dObj.getString("v_org_name"));
												db.setV_office_unit(dObj.getString("v_office_unit"));

												//v_office_name
												if (dObj.has("doctor_office")) {
													// Only the first entry of doctor_office is used, for
													// the office name.
													JSONArray officeList = dObj
															.getJSONArray("doctor_office");
													if (officeList.length() > 0) {
														JSONObject officeObj = officeList
																.getJSONObject(0);
														db.setV_office_name(officeObj
																.getString("v_office_name"));
													}
												}
												
												//VIP会诊
												if (dObj.has("doctor_product")) {
													// Only the first product is read. Its orders are
													// parsed with Gson, and its detail entries become
													// the VIP text.
													JSONArray docList = dObj.getJSONArray("doctor_product");
													if (docList.length() > 0) {
														JSONObject docObj = docList .getJSONObject(0);
														db.setV_product_id(docObj .getString("v_product_id"));
														db.setV_product_name(docObj .getString("v_product_name"));
														db.setN_price(docObj .getString("n_price"));
														
														if(docObj.has("dtingorder")){
															JSONArray orderList = docObj.getJSONArray("dtingorder");
															if(orderList.length()>0){
																for(int j=0;j<orderList.length();j++){
																	db.getOrderList().add(gson.fromJson(orderList.getString(j), Order.class));
																}
															}
														}
														
														// The entries are numbered and joined with newlines,
														// with none after the last. For example, descs "A"
														// and "B" become "1.A\n2.B". An empty array gives
														// "".
														if(docObj.has("detial")){
															JSONArray datialList = docObj.getJSONArray("detial");
															String contentStr="";
															if(datialList.length()>0){
																for(int j=0;j<datialList.length();j++){
																	JSONObject detialObj = datialList.getJSONObject(j);
																	if(j==datialList.length()-1)
																		contentStr+=(j+1)+"."+detialObj.getString("v_dic_desc");
																	else
																		contentStr+=(j+1)+"."+detialObj.getString("v_dic_desc")+"\n";
																}
															}
															db.setVip_content(contentStr);
														}
													}
												}												
												list.add(db);
											}
											// After an append, page moves to the next page. For
											// example, a refresh sets page to 2, and a footer load
											// of page 2 then sets it to 3.
											if (type == 2) {
												page++;
											}
										}
										handler.sendEmptyMessage(1);
									} else {
										// A "token fail" status sends the user to login instead of
										// showing the message.
										if ("token fail".equals(info)) {
											NoSessionLogin.goLoginActivty(YYMyFriendListActivity.this);
										} else
											handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}
								handler.sendEmptyMessage(1);
							} else
								handler.sendEmptyMessage(0);
						}

						// Network or HTTP failure shows the last stored info text, if there is
						// any.
						public void onFailure(int statusCode, Throwable error,String content) {
							super.onFailure(statusCode, error, content);
							handler.sendEmptyMessage(0);
						}

						// Clearing the flag here, not in onSuccess, unblocks later requests
						// whether the call succeeded or failed.
						public void onFinish() {
							super.onFinish();
							httpFinishFalg = 0;
							if (cpd != null)
								cpd.cancel();
						};
					});
		}
	}

	/**
	 * Once this runs, type stays 2 until a load of page 1 (header refresh, a new filter, the
	 * search timer or the refresh broadcast) sets it back to 1.
	 */
	public void onFooterLoad(AbPullToRefreshView view) {
		// type is switched to 2 only when no request is running, so a busy refresh is not turned
		// into an append.
		if (httpFinishFalg == 0) {
			type = 2;
		}
		getData(page);
	}

	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets to replace mode before asking for page 1.
		type = 1;
		getData(1);
	}

	private ArrayList<String> listOFbeans;
	private ArrayList<String> listOGbeans;
	private ArrayList<String> d_list;
	/**
	 * Each call replaces all three lists with new empty ones and hands them to yyHttp to fill.
	 * Popups opened later read whatever those lists hold at that time.
	 */
	public void initselectdate() {
		listOFbeans = new ArrayList<String>();
		listOGbeans = new ArrayList<String>();
		d_list = new ArrayList<String>();
		listf = new ArrayList<ZhenZhuang_Bean>();
		yyHttp.getZhuanke(listOFbeans);
		yyHttp.getHospital(d_list);
		yyHttp.getdatazhenzhuang(listf);

	}

	/**
	 * The type parameter hides the field. 1 edits the organisation filter and label, and 2 edits
	 * the office filter. Position 0 in either list clears its filter.
	 */
	public void initPopupwindow(final ArrayList<String> d_list , final int type) {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.guanzhu_listdialog_doctor, null);
		flistView = (ListView) contentView.findViewById(R.id.f_listview);
		clistView = (ListView) contentView.findViewById(R.id.c_listview);
		clistView.setVisibility(View.GONE);
		DoctorSelectdapter adapter = new DoctorSelectdapter(this, d_list);
		flistView.setAdapter(adapter);
		flistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				RadioButton rb = (RadioButton) view.findViewById(R.id.album_common_definition);
				rb.setChecked(true);
				// The field is named explicitly because the parameter type hides it, so a filter
				// change always reloads in replace mode.
				YYMyFriendListActivity.this.type = 1;
				switch (type) {
				case 1:
					if(pos == 0){
						hname = "";
					}else{
						hname = d_list.get(pos);
					}
					d_select.setText(d_list.get(pos));
					getData(1);
					break;
				case 2:
					if(pos == 0){
						doffice = "";
						d_office.setText("全部科室");
					}else{
						doffice = d_list.get(pos);
						d_office.setText(doffice);
					}
					getData(1);
					break;
				}
				popupWindow.dismiss();

			}
		});

		popupWindow = new PopupWindow(this);
		// A background drawable is set together with outside-touchable and focusable, so taps
		// outside dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(contentView);
		popupWindow.showAsDropDown(rela_back);

	}

	/**
	 * Two-level picker. Picking a parent fills the right-hand list with that parent's children,
	 * and picking a child applies its id as the v_zhengzhuang filter.
	 */
	public void initPopupwindow2() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.guanzhu_listdialog_doctor, null);
		flistView = (ListView) contentView.findViewById(R.id.f_listview);
		clistView = (ListView) contentView.findViewById(R.id.c_listview);
		clistView.setVisibility(View.VISIBLE);
		adapter = new GuanZhu_office_Adapter(YYMyFriendListActivity.this, listf);
		flistView.setAdapter(adapter);

		flistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {

				// Highlights the chosen parent, then builds a new child adapter over that parent's
				// child list.
				adapter.setSelectItem(pos);
				adapter.notifyDataSetInvalidated();
				listcbean = new ArrayList<ZhenZhuangC_Bean>();
				listcbean = listf.get(pos).getChildlist();
				adapterc = new GuanZhuc_office_Adapter(
						YYMyFriendListActivity.this, listcbean, celectdataList);
				clistView.setAdapter(adapterc);
				adapterc.notifyDataSetChanged();
			}
		});

		clistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The child list clicked is the one set by the last parent click, so positions
				// match the children on screen.
				zhuanchangid = listcbean.get(position).getV_seqid();
				String name = listcbean.get(position).getV_profession_name();
				
				h_name.setText(name);
				popupWindow.dismiss();
				type = 1;
				getData(1);

			}
		});

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(contentView);
		popupWindow.showAsDropDown(rela_back);

	}
	private List<ZhenZhuangC_Bean> celectdataList = new ArrayList<ZhenZhuangC_Bean>();
	private String zhuanchangid = "";
	
	/**
	 * Cancelling before starting makes every call restart the full 1 s wait.
	 */
	private void timeGetData(){
		time.cancel();
		time.start();
	}

	/**
	 * 筛选框自动开始搜索
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs the name search as a fresh page-1 load that replaces the list.
			type = 1;
			getData(1);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	/**
	 * Any matching broadcast reloads page 1 in replace mode. If a request is already running,
	 * getData shows only the waiting toast.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshMyfriendList")){
				type = 1;
				getData(1);
			}
		}
	};
}
