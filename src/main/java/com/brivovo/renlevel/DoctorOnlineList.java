/*
 * Shows a paged, pull-to-refresh list of doctors and opens a doctor's detail screen when one is
 * tapped. The list can be narrowed by hospital, department, a two-level category and a typed name.
 * Startup fires three lookup requests that fill the filter pickers, plus one doctor-list request.
 * That request goes through getData for users without a session id, or isLoginbydoctor for users
 * with one; both share the filter fields, the page counter and the type flag. Every HTTP callback
 * posts a numeric code to a single Handler, which hides the loading dialog, refreshes the adapter
 * or marks a picker ready, and always stops the pull header and footer. Typing in the name box is
 * debounced through a one-second CountDownTimer before the first page is reloaded.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.DoctorOnlineListviewAdapter;
import com.brivovo.renlevel.adatper.DoctorSelectdapter;
import com.brivovo.renlevel.adatper.GuanZhu_office_Adapter;
import com.brivovo.renlevel.adatper.GuanZhuc_office_Adapter;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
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
 * 医生集合页面
 */
public class DoctorOnlineList extends BaseActivity {
	private LinearLayout doctor_online_search_ll;
	private ImageView doctor_online_search, doctor_online_back;
	private TextView doctor_online_search_ll_close;
	private Button end;
	private AbPullListView ijk_list_listview;
	/**
	 * The adapter is built on the same ArrayList as the field below, so clearing and adding in
	 * place and then calling notifyDataSetChanged updates the view; assigning a new list object to
	 * the field would leave the adapter showing the old one.
	 */
	private DoctorOnlineListviewAdapter myAdapter;
	private ArrayList<DoctorBean> list = new ArrayList<DoctorBean>();
	/**
	 * Next page to request on load-more. A replacing response sets it to 2, and each non-empty
	 * appending response adds one, so after the first load-more succeeds it is 3.
	 */
	private int page = 1;
	/**
	 * 1 means the next doctor response replaces the list, 2 means it is appended. It is set before
	 * each request but read inside the asynchronous callback, so the callback sees whatever value
	 * was set most recently.
	 */
	int type = 1;
	private String backMsg = "";
	/**
	 * Last "info" text from any response; the handler shows it as a toast on failure code 0 when
	 * it is non-empty.
	 */
	private String info = "";
	TimeCount time = null;
	/**
	 * Busy guard checked and set only by getData and cleared in its onFinish; isLoginbydoctor
	 * neither reads nor writes it.
	 */
	private int httpFinishFalg = 0;// 0:未访问。1正在访问
	ArrayAdapter<String> deviceAdapter = null;
	/**
	 * Collects the real name of every doctor parsed by isLoginbydoctor; nothing in this class
	 * clears it.
	 */
	List<String> strings = new ArrayList<String>();
	private String typeid = "";// 请求参数 type
	private String doffice = "";// 科室 v_office
	private String hname = "";// 医院 v_org_name
	/**
	 * v_seqid of the chosen child category from initD, sent as the v_zhengzhuang parameter.
	 */
	private String zhuanchangid = "";
	private TextView d_select, d_office, h_name;
	/**
	 * Hospital names for the hospital picker, with "全部医院" always at index 0 once getHospital has
	 * parsed a response.
	 */
	ArrayList<String> d_list;
	private GuanZhuc_office_Adapter adapterc;
	private GuanZhu_office_Adapter adapter;
	private ListView guanzhu_list, guanzhu_clist;
	/**
	 * Department names for the department picker, with "全部科室" at index 0; index 0 means no
	 * department filter.
	 */
	private ArrayList<String> listOFbeans;
	/**
	 * Parent categories, each carrying its own child list; replaced by a new empty list every time
	 * getdatazhenzhuang runs.
	 */
	private List<ZhenZhuang_Bean> listf;
	/**
	 * Children of the parent most recently tapped in initD; the child click handler indexes into
	 * it.
	 */
	private List<ZhenZhuangC_Bean> listcbean;
	private ArrayList<String> listOGbeans;
	/**
	 * Set to true by handler code 65 once getZhuanke has parsed a response; the department label
	 * opens its picker only after that.
	 */
	private boolean isdoingO = false;
	/**
	 * Set to true by handler code 130 once getHospital has parsed a response.
	 */
	private boolean isdoingD = false;
	private EditText d_name;
	private CustomProgressDialog cpd;
	/**
	 * Copied from the "istrue" intent extra; only the value "true" changes what back does.
	 */
	private String istrue=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_online_list);
		if (getIntent().getStringExtra("istrue")!=null) {
			istrue =getIntent().getStringExtra("istrue");
		}
		// millisInFuture is 1000 and the tick interval is Integer.MAX_VALUE, so onFinish runs one
		// second after start and onTick only runs at the start. The timer is created before initUI
		// because the text watcher registered there calls timeGetData, which uses it.
		time = new TimeCount(1000, Integer.MAX_VALUE);
		// initUI must run before initData, because initData uses the progress dialog and the name
		// EditText that initUI creates.
		initUI();
		initData();
	}

	private void initData() {
		// The three lookup lists are created here before the requests start, because their
		// callbacks clear and fill them.
		listOFbeans = new ArrayList<String>();
		listOGbeans = new ArrayList<String>();
		d_list = new ArrayList<String>();
		cpd.setMessage("玩命加载中...");
		// Whichever of the four requests answers first posts a handler code, and every code
		// cancels this dialog.
		cpd.show();
		getZhuanke();
		getHospital();
		getdatazhenzhuang();
		// The doctor list goes through isLoginbydoctor only when userid is at least zero and the
		// cached user has a seqid that is not null, not empty and not the text "null". For
		// example, userid 5 with seqid "null" still uses getData.
		if (CacheUtil.userid >= 0) {// 加载过滤列表，先登录成功
			if (CacheUtil.user == null
					|| CacheUtil.user.getV_seqid() == null
					|| "".equals(CacheUtil.user.getV_seqid())
					|| "null".equals(CacheUtil.user.getV_seqid())) {// 没有登陆
				getData(page);
			} else {// 登录

				isLoginbydoctor(page);
			}
		} else {// 没有登陆
			getData(page);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps a pending debounce from starting a request after the activity
		// is gone.
		time.cancel();
		super.onDestroy();
	}

 
	@Override
	public void onBackPressed() {
		// When the screen was opened with istrue "true", MainActivity is started before this
		// activity finishes; with any other value or no extra, the activity just finishes.
		if (istrue != null) {
			if (istrue.equals("true")) {
				Intent intent =new Intent(this,MainActivity.class);
				startActivity(intent);
			}
		}
		finish();
	}

	private void initUI() {
		// The dialog cannot be dismissed by touching outside it, so it stays up until a handler
		// message cancels it.
		cpd = CustomProgressDialog.createDialog(DoctorOnlineList.this);
		cpd.setCanceledOnTouchOutside(false);
		d_select = (TextView) findViewById(R.id.d_select);
		h_name = (TextView) findViewById(R.id.h_name);
		d_office = (TextView) findViewById(R.id.d_office);
		d_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The hospital picker opens with d_list whether or not getHospital has answered
				// yet; before that the list is empty.
				initdo(d_list, 1);
			}
		});
		d_office.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The department picker opens only after code 65; otherwise the department list is
				// requested again and a wait message is shown.
				if (isdoingO == true) {
					initdo(listOFbeans, 2);
				} else {
					getZhuanke();
					Toast.makeText(DoctorOnlineList.this, "数据请求中...请稍后", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		h_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initD();
			}
		});

		d_name = (EditText) findViewById(R.id.d_name);
		d_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit restarts the one-second countdown. Typing three characters quickly
				// therefore sends one request, one second after the last keystroke.
				timeGetData();
			}
		});
		doctor_online_search_ll = (LinearLayout) findViewById(R.id.doctor_online_search_ll);
		doctor_online_search = (ImageView) findViewById(R.id.doctor_online_search);
		doctor_online_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search icon toggles the filter panel between visible and gone.
				if (doctor_online_search_ll.getVisibility() == View.GONE) {
					doctor_online_search_ll.setVisibility(View.VISIBLE);
				} else {
					doctor_online_search_ll.setVisibility(View.GONE);
				}
			}
		});
		doctor_online_search_ll_close = (TextView) findViewById(R.id.doctor_online_search_ll_close);
		doctor_online_search_ll_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doctor_online_search_ll.setVisibility(View.GONE);
			}
		});
		doctor_online_back = (ImageView) findViewById(R.id.doctor_online_back);
		doctor_online_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon follows the same istrue logic as the hardware back key.
				onBackPressed();
			}
		});

		ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);
		myAdapter = new DoctorOnlineListviewAdapter(DoctorOnlineList.this, list,
				false);
		ijk_list_listview.setAdapter(myAdapter);
		ijk_list_listview.setPullRefreshEnable(true);
		ijk_list_listview.setPullLoadEnable(true);
		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		ijk_list_listview.setEmptyView(list_empty_text);
		ijk_list_listview
				.setAbOnListViewListener(new AbOnListViewListener() {

					@Override
					public void onRefresh() {
						// A pull-to-refresh always replaces the list with page 1. This check
						// requires userid above zero, while initData accepts zero.
						type = 1;
						if (CacheUtil.userid > 0) {// 加载过滤列表，先登录成功
							if (CacheUtil.user.getV_seqid() == null
									|| "".equals(CacheUtil.user.getV_seqid())
									|| "null".equals(CacheUtil.user
											.getV_seqid())) {// 没有登陆
								getData(1);
							} else {// 登录

								isLoginbydoctor(1);
							}
						} else {// 没有登陆
							getData(1);
						}
					}

					@Override
					public void onLoadMore() {
						// The mode switches to append only when getData is idle; if a request is
						// in flight, getData rejects the call with a toast, so type is left
						// unchanged.
						if (httpFinishFalg == 0) {
							type = 2;
						}
						if (CacheUtil.userid > 0) {// 加载过滤列表，先登录成功
							if (CacheUtil.user.getV_seqid() == null
									|| "".equals(CacheUtil.user.getV_seqid())
									|| "null".equals(CacheUtil.user
											.getV_seqid())) {// 没有登陆
								// page already holds the next page number, because the previous
								// response set or incremented it.
								getData(page);
							} else {// 登录

								isLoginbydoctor(page);
							}
						} else {// 没有登陆
							getData(page);
						}
					}
				});

		ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 belongs to the pull header, so list indices are one less than the row
				// position: tapping position 3 opens list.get(2).
				if (position > 0) {
					Intent intent = new Intent(DoctorOnlineList.this,
							DoctorInfoDesc.class);
					intent.putExtra("doctor", (Serializable) list
							.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Builds the anonymous doctor-list query from the filter fields and the given page and sends
	 * it to getdoctor. The response is mapped into DoctorBean objects field by field, and the
	 * outcome is reported to the handler.
	 */
	private void getData(int mypage) {

		// Only one getData request may be in flight; a second call shows the waiting text and
		// sends nothing.
		if (httpFinishFalg == 1) {
			Toast.makeText(this, HttpUrlConfig.listLoadingWating,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The flag is set before the request is sent and cleared in onFinish, which the handler
		// calls after both success and failure.
		httpFinishFalg = 1;
		RequestParams params = new RequestParams();
		params.put("p", mypage + "");
		if (!TextUtils.isEmpty(hname)) {
			params.put("v_org_name", hname);
		}
		if (!TextUtils.isEmpty(doffice)) {
			params.put("v_office", doffice);
		}
		// The name filter is read from the box itself, not from a field, so whatever is typed at
		// call time is used.
		String d_name_str = d_name.getText().toString();
		if (!TextUtils.isEmpty(d_name_str)) {
			params.put("v_name", d_name.getText().toString());
		}
		// The type parameter and the user id are sent together, and only when typeid is non-empty.
		if (EmptyUtil.IsNotEmpty(typeid)) {
			// 科室添加
			params.put("type", typeid);
			params.put("v_user_id", CacheUtil.userid + "");
		}
		// v_zhengzhuang is sent even when empty, whereas isLoginbydoctor omits it in that case.
		params.put("v_zhengzhuang", zhuanchangid);
		YzyHttpClient.get(this, HttpUrlConfig.getdoctor, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) {// 为1代表成功
									JSONArray pList = obj.getJSONArray("data");
									// A replacing response empties the list and sets page to 2, so
									// the next load-more asks for page 2.
									if (type == 1) {
										list.clear();
										page = 2;
									}
									// An empty page posts code 5 and leaves page unchanged, so
									// another load-more asks for the same page again.
									if (pList.length() == 0) {
										handler.sendEmptyMessage(5);
									} else {
										// Appending page 2 successfully sets page to 3.
										if (type == 2) {
											page++;
										}
										// Gson is used here only for device entries; every other
										// field is copied by hand below.
										Gson gson = new Gson();
										// getString and getInt throw JSONException when a key is
										// missing, which abandons the whole parse in the catch
										// below; doctors added before that point stay in the list.
										for (int i = 0; i < pList.length(); i++) {
											JSONObject dObj = pList
													.getJSONObject(i);
											DoctorBean db = new DoctorBean();
											db.setService_desc(dObj
													.getString("service_desc"));// 个人服务介绍
											db.setV_rl_acct(dObj
													.getString("v_rl_acct"));// 融联号
											db.setV_rl_voip(dObj
													.getString("v_rl_voip"));
											db.setV_rl_acctpass(dObj
													.getString("v_rl_acctpass"));// 融联密码
											db.setV_rl_voippass(dObj
													.getString("v_rl_voippass"));
											db.setMember_v_office_name(dObj
													.getString("member_v_office_name"));// 科室分类名
											db.setOffice_v_office_name(dObj
													.getString("office_v_office_name"));// 科室子名

											db.setD_accreditation_date(dObj
													.getString("d_accreditation_date"));
											// The birthday is copied only when the server sends a
											// non-empty string.
											if (dObj.getString("d_birthday") != null
													&& !"".equals(dObj
															.getString("d_birthday"))) {
												db.setD_birthday(dObj
														.getString("d_birthday"));
											}
											db.setHistoryCount(0);
											db.setI_black_num(dObj
													.getString("i_black_num"));
											db.setI_is_consult(dObj
													.getString("i_is_consult"));
											db.setI_is_emergency(dObj
													.getString("i_is_emergency"));
											db.setI_is_outpatient(dObj
													.getString("i_is_outpatient"));
											db.setI_level(dObj
													.getString("i_level"));
											db.setI_online_status(dObj
													.getString("i_online_status"));
											db.setI_sex(dObj.getString("i_sex"));
											db.setI_status(dObj
													.getString("i_status"));
											// Every doctor from this path gets state 0, the same
											// status label and a history count of 0, whatever the
											// server sends.
											db.setState(0);
											db.setStateStr("正线");
											db.setV_accreditation(dObj
													.getString("v_accreditation"));
											db.setV_card_no(dObj
													.getString("v_card_no"));
											// The ID card picture becomes a full URL by prefixing
											// photoDir to the returned file name.
											db.setV_card_pic(HttpUrlConfig.photoDir
													+ dObj.getString("v_card_pic"));
											db.setV_card_type(dObj
													.getString("v_card_type"));
											db.setV_demo(dObj.getString("v_demo"));

											db.setV_dept(dObj.getString("v_dept"));

											db.setV_doctor_id(dObj
													.getInt("v_doctor_id"));
											db.setV_doctor_type(dObj
													.getString("v_doctor_type"));
											db.setV_inturce(dObj
													.getString("v_inturce"));
											db.setV_office(dObj
													.getString("v_office"));
											db.setV_org_name(dObj
													.getString("v_org_name"));
											// When v_photo is non-empty it becomes a thumbnail
											// URL; for example "abc.jpg" becomes photoDir +
											// "thumb_abc.jpg". When it is empty the photo is left
											// unset.
											if (EmptyUtil.IsNotEmpty(dObj
													.getString("v_photo"))) {
												db.setV_photo(HttpUrlConfig.photoDir
														+ "thumb_"
														+ dObj.getString("v_photo"));
											}
											db.setV_real_name(dObj
													.getString("v_real_name"));

											db.setV_title(dObj
													.getString("v_title"));

											db.setV_title_name(dObj
													.getString("v_title_name"));

											db.setV_unit_phone(dObj
													.getString("v_unit_phone"));
											db.setIscreator(dObj
													.getString("iscreator"));
											db.setIsmember(dObj
													.getString("ismember"));
											db.setI_level_name(dObj
													.getString("i_level_name"));

											// Each doctor carries its products, parsed from the
											// required "product" array.
											ArrayList<Products> ps = new ArrayList<Products>();
											JSONArray mypList = dObj
													.getJSONArray("product");
											for (int j = 0; j < mypList
													.length(); j++) {
												JSONObject pObj = mypList
														.getJSONObject(j);
												Products p = new Products();
												p.setP_id(pObj
														.getInt("v_product_id"));
												p.setP_name(pObj
														.getString("v_product_name"));
												p.setP_info(pObj
														.getString("v_content"));
												p.setP_price(pObj
														.getDouble("n_price"));
												p.setP_sales(pObj
														.getInt("i_sales_num"));
												p.setP_imgurl(HttpUrlConfig.photoDir
														+ pObj.getString("v_main_pic"));
												p.setI_product_type(pObj
														.getInt("i_product_type"));
												p.setI_sale_online(pObj
														.getInt("i_sale_online"));
												// Optional numeric fields are first read as strings
												// and converted with getInt or getLong only when
												// non-empty, because converting an empty string
												// would throw and abort the parse.
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("v_cooper_id"))) {
													p.setV_cooper_id(pObj
															.getInt("v_cooper_id"));
												}
												p.setV_service_desc(pObj
														.getString("v_service_desc"));
												p.setV_other_desc(pObj
														.getString("v_other_desc"));
												p.setV_price_demo(pObj
														.getString("v_price_demo"));
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_store_num"))) {
													p.setI_store_num(pObj
															.getInt("i_store_num"));
												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_status"))) {
													p.setI_status(pObj
															.getInt("i_status"));
												}
												// d_date and i_is_fare below are read without a
												// guard, so they must be present and numeric.
												p.setD_date(pObj
														.getLong("d_date"));
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_is_active"))) {
													p.setI_is_active(pObj
															.getInt("i_is_active"));
												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_is_send"))) {
													p.setI_is_send(pObj
															.getInt("i_is_send"));
												}
												p.setV_man(pObj
														.getString("v_man"));
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_sale_doctor"))) {
													p.setI_sale_doctor(pObj
															.getInt("i_sale_doctor"));
												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_app_pub"))) {
													p.setI_app_pub(pObj
															.getInt("i_app_pub"));

												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_renlevel_pub"))) {
													p.setI_renlevel_pub(pObj
															.getInt("i_renlevel_pub"));

												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_limite_num"))) {
													p.setI_limite_num(pObj
															.getInt("i_limite_num"));

												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("i_day"))) {
													p.setI_day(pObj
															.getInt("i_day"));

												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("d_beg_date"))) {
													p.setD_beg_date(pObj
															.getLong("d_beg_date"));
												}
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("d_end_date"))) {
													p.setD_end_date(pObj
															.getLong("d_end_date"));
												}
												p.setI_is_fare(pObj
														.getInt("i_is_fare"));
												if (EmptyUtil
														.IsNotEmpty(pObj
																.getString("fare_price"))) {
													p.setFare_price(pObj
															.getDouble("fare_price"));
												}
												p.setV_distribution_service(pObj
														.getString("v_distribution_service"));
												p.setV_warranty(pObj
														.getString("v_warranty"));
												p.setV_supplier(pObj
														.getString("v_supplier"));

												// pics
												if (pObj.has("pics")) {
													ArrayList<PicBean> pics = new ArrayList<PicBean>();
													p.setpList(pics);
													if (EmptyUtil
															.IsNotEmpty(pObj
																	.getString("pics"))) {
														JSONArray picsList = pObj
																.getJSONArray("pics");
														for (int x = 0; x < picsList
																.length(); x++) {
															JSONObject picObj = picsList
																	.getJSONObject(x);
															PicBean pb = new PicBean();
															pb.setD_date(picObj
																	.getLong("d_date"));
															pb.setI_pic_type(picObj
																	.getInt("i_pic_type"));
															pb.setV_pic_url(HttpUrlConfig.photoDir
																	+ picObj.getString("v_pic_url"));
															pb.setV_picseq_id(picObj
																	.getInt("v_picseq_id"));
															pb.setV_product_id(picObj
																	.getInt("v_product_id"));
															pics.add(pb);
														}
													}
												}
												// item
												if (pObj.has("item")) {
													// item may be missing, empty or the text "null"; it
													// is parsed as an object only when it is none of
													// these.
													String itemStr = pObj
															.getString("item");
													if (!TextUtils
															.isEmpty(itemStr)
															&& !"null"
																	.equals(itemStr)) {
														JSONObject itemObj = pObj
																.getJSONObject("item");
														// service
														if (itemObj
																.has("service")) {
															String serviceStr = itemObj
																	.getString("service");
															if (!TextUtils
																	.isEmpty(serviceStr)
																	&& !"null"
																			.equals(serviceStr)) {
																// service is an array of arrays, and only the first
																// object of each inner array is used. For example,
																// [[{...}],[]] yields one ServiceBean, because empty
																// inner arrays are skipped.
																JSONArray one_ss = itemObj
																		.getJSONArray("service");
																ArrayList<ServiceBean> sList = new ArrayList<ServiceBean>();
																for (int s = 0; s < one_ss
																		.length(); s++) {
																	JSONArray ss = one_ss
																			.getJSONArray(s);
																	ServiceBean sb = new ServiceBean();
																	if (ss
																			.length() > 0) {
																		JSONObject sObj = ss
																				.getJSONObject(0);
																		sb.setI_consult_num(sObj
																				.getInt("i_consult_num"));
																		sb.setI_dating_num(sObj
																				.getInt("i_dating_num"));
																		sb.setI_with_num(sObj
																				.getInt("i_with_num"));
																		sb.setV_cooper_id(sObj
																				.getString("v_cooper_id"));
																		sb.setV_doctor_desc(sObj
																				.getString("v_doctor_desc"));
																		sb.setV_ord_id(sObj
																				.getString("v_ord_id"));
																		sb.setV_ser_id(sObj
																				.getInt("v_ser_id"));
																		sb.setV_service_desc(sObj
																				.getString("v_service_desc"));
																		String s_id_str = sObj
																				.getString("v_service_id");
																		// v_service_id is converted to an int only when it
																		// is non-empty and not "null".
																		if (EmptyUtil.IsNotEmpty(s_id_str) && !"null"
																				.equals(s_id_str)) {
																			sb.setV_service_id(sObj
																					.getInt("v_service_id"));
																		}
																		sb.setV_service_title(sObj
																				.getString("v_service_title"));
																		sList.add(sb);
																	}
																}
																p.setsList(sList);
															}
														}
														// health
														if (itemObj
																.has("health")) {
															String healthStr = itemObj
																	.getString("health");
															if (!TextUtils
																	.isEmpty(healthStr)
																	&& !"null"
																			.equals(healthStr)) {
																// health follows the same array-of-arrays layout as
																// service.
																JSONArray one_hs = itemObj
																		.getJSONArray("health");
																ArrayList<HealthBean> hList = new ArrayList<HealthBean>();
																for (int h = 0; h < one_hs
																		.length(); h++) {
																	JSONArray hs = one_hs
																			.getJSONArray(h);
																	HealthBean hb = new HealthBean();
																	if (hs.length() > 0) {
																		JSONObject hObj = hs
																				.getJSONObject(0);
																		hb.setI_type(hObj
																				.getInt("i_type"));
																		hb.setV_cert_desc(hObj
																				.getString("v_cert_desc"));
																		hb.setV_cooper_id(hObj
																				.getInt("v_cooper_id"));
																		hb.setV_desc(hObj
																				.getString("v_desc"));
																		hb.setV_product_id(hObj
																				.getInt("v_product_id"));
																		hb.setV_seq_id(hObj
																				.getInt("v_seq_id"));
																		hList.add(hb);
																	}
																}
																p.sethList(hList);
															}
														}
														// device
														if (itemObj
																.has("device")) {
															String deviceStr = itemObj
																	.getString("device");
															if (!TextUtils
																	.isEmpty(deviceStr)
																	&& !"null"
																			.equals(deviceStr)) {

																JSONArray one_ds = itemObj
																		.getJSONArray("device");
																ArrayList<PDeviceBean> dList = new ArrayList<PDeviceBean>();
																// One PDeviceBean is added for every slot, left
																// blank when the slot is empty. For example,
																// [[{...}], ""] yields two beans, the second with
																// default values.
																for (int d = 0; d < one_ds
																		.length(); d++) {
																	PDeviceBean mydb = new PDeviceBean();
																	if (EmptyUtil
																			.IsNotEmpty(one_ds
																					.getString(d))) {
																		JSONArray ds = one_ds
																				.getJSONArray(d);
																		if (ds.length() > 0) {
																			mydb = gson.fromJson(
																					ds.getJSONObject(
																							0)
																							.toString(),
																					PDeviceBean.class);
																			// The device's main picture becomes a full URL by
																			// prefixing photoDir.
																			mydb.setV_main_pic(HttpUrlConfig.photoDir
																					+ mydb.getV_main_pic());
																		}
																	}
																	dList.add(mydb);
																}
																p.setdList(dList);
															}
														}
													}
												}

												ps.add(p);
											}
											db.setpList(ps);
											list.add(db);
										}

									}
									// Code 1 refreshes the adapter; it is also posted after code
									// 5, so an empty page still stops the pull indicators.
									handler.sendEmptyMessage(1);
								} else {
									// A non-success status goes to the login screen when backMsg
									// is "token fail"; otherwise code 0 shows the server's info
									// text.
									if ("token fail".equals(backMsg)) {
										NoSessionLogin
												.goLoginActivty(DoctorOnlineList.this);
									} else {
										handler.sendEmptyMessage(0);// 加载失败
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
							// Code 1 is posted for every 200 response, after whatever codes the
							// branches above have posted.
							handler.sendEmptyMessage(1);
						} else {// 加载失败
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);// 加载失败
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clearing the flag here allows the next getData call to proceed.
						httpFinishFalg = 0;
					}
				});
	}

	/**
	 * v_user_id : 用户id v_org_name:医院名 v_office : 科室
	 * */
	public void isLoginbydoctor(int mypage) {

		// Builds the logged-in doctor query and sends it to getDoctor, a different HttpUrlConfig
		// constant from the getdoctor used by getData. The response is mapped mostly with Gson and
		// uses the same type/page rules.
		RequestParams params = new RequestParams();
		params.put("v_user_id", CacheUtil.userid + "");
		if (!TextUtils.isEmpty(hname)) {
			params.put("v_org_name", hname);
		}
		String d_office_str = doffice;
		if (!TextUtils.isEmpty(d_office_str)) {
			params.put("v_office", doffice);
		}
		String d_name_str = d_name.getText().toString();
		if (!TextUtils.isEmpty(d_name_str)) {
			params.put("v_name", d_name.getText().toString());
		}
		if (EmptyUtil.IsNotEmpty(typeid)) {
			// 科室添加
			params.put("type", typeid);
			params.put("v_user_id", CacheUtil.userid + "");
		}
		// The category filter is sent only when one has been chosen.
		if (EmptyUtil.IsNotEmpty(zhuanchangid)) {
			params.put("v_zhengzhuang", zhuanchangid);
		}
		params.put("p", mypage + "");
		YzyHttpClient.get(DoctorOnlineList.this, HttpUrlConfig.getDoctor,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								// In this response, data is itself an object text that holds the
								// doctor array under "data" and a count under "recommCnt".
								String json = obj.getString("data");
								if (obj.getInt("status") == 1) {
									if (json != null) {
										JSONObject jObject = new JSONObject(
												json);
										String datalist = jObject
												.getString("data");
										// The count is kept in the static datacount, so it
										// outlives this activity instance.
										datacount = jObject
												.getString("recommCnt");

										Gson gson = new Gson();
										JSONArray array = new JSONArray(
												datalist);
										// Same paging rules as getData: a replacing response
										// clears the list and sets page to 2, and a non-empty
										// appending response adds one.
										if (type == 1) {
											list.clear();
											page = 2;
										}
										if (array.length() == 0) {
											handler.sendEmptyMessage(5);
										} else {
											if (type == 2) {
												page++;
											}
										}

										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											// Gson fills the doctor fields by name, and v_photo is
											// then overwritten with the thumbnail URL built the
											// same way as in getData.
											DoctorBean bean = gson.fromJson(
													object.toString(),
													DoctorBean.class);
											if (EmptyUtil.IsNotEmpty(object
													.getString("v_photo"))) {
												bean.setV_photo(HttpUrlConfig.photoDir
														+ "thumb_"
														+ object.getString("v_photo"));
											}
											// 医生的产品列表
											JSONArray mypList = object
													.getJSONArray("product");
											ArrayList<Products> ps = new ArrayList<Products>();
											for (int j = 0; j < mypList
													.length(); j++) {
												JSONObject objectp = mypList
														.getJSONObject(j);
												// Products are mapped whole by Gson, and their
												// nested lists are then rebuilt from the raw JSON
												// below.
												Products products = gson
														.fromJson(
																objectp.toString(),
																Products.class);

												// pics
												if (objectp.has("pics")) {
													ArrayList<PicBean> pics = new ArrayList<PicBean>();
													if (EmptyUtil
															.IsNotEmpty(objectp
																	.getString("pics"))) {
														JSONArray picsList = objectp
																.getJSONArray("pics");
														for (int x = 0; x < picsList
																.length(); x++) {
															JSONObject picObj = picsList
																	.getJSONObject(x);
															PicBean pb = gson
																	.fromJson(
																			picObj.toString(),
																			PicBean.class);
															pics.add(pb);
														}
													}
													// Pictures from this path keep the URL exactly as
													// returned, with no photoDir prefix.
													products.setpList(pics);
												}
												// item
												if (objectp.has("item")) {
													String itemStr = objectp
															.getString("item");
													if (!TextUtils
															.isEmpty(itemStr)
															&& !"null"
																	.equals(itemStr)) {
														JSONObject itemObj = objectp
																.getJSONObject("item");
														// service
														if (itemObj
																.has("service")) {
															String serviceStr = itemObj
																	.getString("service");
															if (!TextUtils
																	.isEmpty(serviceStr)
																	&& !"null"
																			.equals(serviceStr)) {
																JSONArray one_ss = itemObj
																		.getJSONArray("service");
																ArrayList<ServiceBean> sList = new ArrayList<ServiceBean>();
																for (int s = 0; s < one_ss
																		.length(); s++) {
																	JSONArray ss = one_ss
																			.getJSONArray(s);
																	if (ss
																			.length() > 0) {
																		JSONObject sObj = ss
																				.getJSONObject(0);
																		ServiceBean sb = gson
																				.fromJson(
																						sObj.toString(),
																						ServiceBean.class);
																		String s_id_str = sObj
																				.getString("v_service_id");
																		if (!"null"
																				.equals(s_id_str)) {
																			sb.setV_service_id(sObj
																					.getInt("v_service_id"));
																		}
																		sb.setV_service_title(sObj
																				.getString("v_service_title"));
																		sList.add(sb);
																	}
																}
																products.setsList(sList);
															}
														}
													}
												}
												// health
												if (objectp.has("health")) {
													String healthStr = objectp
															.getString("health");
													if (!TextUtils
															.isEmpty(healthStr)
															&& !"null"
																	.equals(healthStr)) {

														JSONArray one_hs = objectp
																.getJSONArray("health");
														ArrayList<HealthBean> hList = new ArrayList<HealthBean>();
														for (int h = 0; h < one_hs
																.length(); h++) {
															JSONArray hs = one_hs
																	.getJSONArray(h);
															if (hs.length() > 0) {
																HealthBean hb = gson
																		.fromJson(
																				hs.getJSONObject(
																						0)
																						.toString(),
																				HealthBean.class);
																hList.add(hb);
															}
														}
														products.sethList(hList);
													}
												}
												// device
												if (objectp.has("device")) {
													String deviceStr = objectp
															.getString("device");
													if (!TextUtils
															.isEmpty(deviceStr)
															&& !"null"
																	.equals(deviceStr)) {

														JSONArray one_ds = objectp
																.getJSONArray("device");
														ArrayList<PDeviceBean> dList = new ArrayList<PDeviceBean>();
														for (int d = 0; d < one_ds
																.length(); d++) {
															// As in getData, every device slot adds a bean,
															// blank when the slot is empty, so one entry exists
															// per slot.
															PDeviceBean mydb = new PDeviceBean();
															if (EmptyUtil
																	.IsNotEmpty(one_ds
																			.getString(d))) {
																JSONArray ds = one_ds
																		.getJSONArray(d);
																if (ds.length() > 0) {
																	mydb = gson
																			.fromJson(
																					ds.getJSONObject(
																							0)
																							.toString(),
																					PDeviceBean.class);
																	mydb.setV_main_pic(HttpUrlConfig.photoDir
																			+ mydb.getV_main_pic());
																}
															}
															dList.add(mydb);
														}
														products.setdList(dList);
													}
												}
												ps.add(products);
											}
											bean.setpList(ps);
											String dv = bean.getV_real_name();
											strings.add(dv);
											list.add(bean);
										}
											// Posted after the loop, even when code 5 was already
											// sent for an empty page.
											handler.sendEmptyMessage(1);
										}

									} else {
										// A non-success status empties the list only for a
										// replacing request; code 1 just refreshes the adapter and
										// shows no toast.
										if (type == 1) {
											list.clear();
										}
										handler.sendEmptyMessage(1);

									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);// 请求失败
								}
							} else {// 加载失败
								handler.sendEmptyMessage(0);
							}
						}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);// 加载失败
					}

					@Override
					public void onFinish() {
						// There is no busy flag to clear here, because this path never sets one.
						super.onFinish();

					}
				});
	}

	/**
	 * Loads the department names into listOFbeans for the department picker.
	 */
	public void getZhuanke() {
		RequestParams params = new RequestParams();
		YzyHttpClient.get(this, HttpUrlConfig.getZhuanke, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								// The list is reset with the "全部科室" entry first, so index 0 always
								// means no filter, even if parsing then fails.
								listOFbeans.clear();
								listOFbeans.add("全部科室");
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								String json = obj.getString("data");
								if (obj.getInt("status") == 1) {
									if (json != null) {
										Gson gson = new Gson();
										JSONArray array = new JSONArray(json);
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											listOFbeans.add(object
													.getString("v_name"));
										}
									}
								}
								// Code 65 is posted whenever the body parses, even when status is
								// not 1, in which case the picker holds only the "all" entry.
								handler.sendEmptyMessage(65);
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);// 加载失败
							}
						} else {// 加载失败
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);// 加载失败
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Loads the hospital names into d_list for the hospital picker.
	 */
	public void getHospital() {
		RequestParams params = new RequestParams();
		YzyHttpClient.get(this, HttpUrlConfig.getHospital, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								// As with departments, "全部医院" is put at index 0 before parsing,
								// and initdo treats index 0 as no hospital filter.
								d_list.clear();
								d_list.add("全部医院");
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								String json = obj.getString("data");
								if (obj.getInt("status") == 1) {
									if (json != null) {
										Gson gson = new Gson();
										JSONArray array = new JSONArray(json);
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											d_list.add(object
													.getString("v_org_name"));
										}
									}
								}
								// Code 130 is posted for any parsed body, whatever its status.
								handler.sendEmptyMessage(130);
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);// 加载失败
							}
						} else {// 加载失败
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);// 加载失败
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void timeGetData() {
		// Cancelling before starting restarts the full second on each call, so only the last of
		// several rapid calls reaches onFinish.
		time.cancel();
		time.start();
	}

	/**
	 * Shows a single-column picker for d_list. Mode 1 sets the hospital filter and mode 2 the
	 * department filter; either choice reloads page 1. The parameters d_list and type shadow the
	 * fields with the same names.
	 */
	public void initdo(ArrayList<String> d_list, final int type) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		if (dlg.isShowing()) {// 如果存在，先关闭那个框
			dlg.dismiss();
		}
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);// 可以点击外部区域关闭对话框
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialog_doctor);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Offsets the dialog window 275 pixels vertically from its default position.
		layoutParams.y = -275;
		window.setAttributes(layoutParams);
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		// The second column is hidden, because this picker has only one level.
		guanzhu_clist.setVisibility(View.GONE);
		DoctorSelectdapter adapter = new DoctorSelectdapter(this, d_list);
		guanzhu_list.setAdapter(adapter);
		guanzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Checks the radio button in the tapped row before the dialog closes.
				RadioButton rb = (RadioButton) arg1
						.findViewById(R.id.album_common_definition);
				rb.setChecked(true);
				// The outer field is named explicitly, because the parameter type here is the
				// picker mode; setting it to 1 makes the reload replace the list.
				DoctorOnlineList.this.type = 1;
				switch (type) {
				case 1:
					// Index 0 is the prepended "all" entry, so choosing it clears the hospital
					// filter, while the label still shows the entry's text.
					if (pos == 0) {
						hname = "";
					} else {
						hname = d_list.get(pos);
					}
					d_select.setText(d_list.get(pos));
					if (CacheUtil.userid > 0) {// 加载过滤列表，先登录成功
						if (CacheUtil.user.getV_seqid() == null
								|| "".equals(CacheUtil.user.getV_seqid())
								|| "null".equals(CacheUtil.user.getV_seqid())) {// 没有登陆
							getData(1);
						} else {// 登录
							isLoginbydoctor(1);
						}
					} else {// 没有登陆
						getData(1);
					}
					break;
				case 2:
					// For departments, index 0 clears doffice and resets the label; any other
					// index filters by the chosen name. This branch reads listOFbeans, which is
					// the list passed in for mode 2.
					if (pos == 0) {
						doffice = "";
						d_office.setText("全部科室");
					} else {
						doffice = listOFbeans.get(pos);
						d_office.setText(doffice);
					}
					if (CacheUtil.userid > 0) {// 加载过滤列表，先登录成功
						if (CacheUtil.user.getV_seqid() == null
								|| "".equals(CacheUtil.user.getV_seqid())
								|| "null".equals(CacheUtil.user.getV_seqid())) {// 没有登陆
							getData(1);
						} else {// 登录
							isLoginbydoctor(1);
						}
					} else {// 没有登陆
						getData(1);
					}

					break;
				}
				// The dialog closes only after the reload has been started.
				dlg.dismiss();
			}
		});
	}

	/**
	 * Shows a two-column picker: tapping a parent category fills the right column with its
	 * children, and tapping a child sets the category filter and reloads page 1.
	 */
	public void initD() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);// 可以点击外部区域关闭对话框
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialog_doctor);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.y = -275;
		window.setAttributes(layoutParams);
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		// Both columns are shown; the right one stays empty until a parent is tapped.
		guanzhu_clist.setVisibility(View.VISIBLE);
		adapter = new GuanZhu_office_Adapter(this, listf);
		guanzhu_list.setAdapter(adapter);
		guanzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// Highlights the tapped parent and builds a new child adapter from that parent's
				// list, together with celectdataList.
				adapter.setSelectItem(pos);
				adapter.notifyDataSetInvalidated();
				listcbean = new ArrayList<ZhenZhuangC_Bean>();

				listcbean = listf.get(pos).getChildlist();
				adapterc = new GuanZhuc_office_Adapter(DoctorOnlineList.this,
						listcbean, celectdataList);
				guanzhu_clist.setAdapter(adapterc);
				adapterc.notifyDataSetChanged();
			}
		});
		guanzhu_clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Relies on listcbean having been set by an earlier parent tap; the child's
				// v_seqid becomes the v_zhengzhuang filter.
				zhuanchangid = listcbean.get(arg2).getV_seqid();
				String name = listcbean.get(arg2).getV_profession_name();

				h_name.setText(name);
				dlg.dismiss();
				// No parameter shadows the field here, so this sets replace mode for the reload.
				type = 1;
				if (CacheUtil.userid > 0) {// 加载过滤列表，先登录成功
					if (CacheUtil.user.getV_seqid() == null
							|| "".equals(CacheUtil.user.getV_seqid())
							|| "null".equals(CacheUtil.user.getV_seqid())) {// 没有登陆
						getData(1);
					} else {// 登录
						isLoginbydoctor(1);
					}
				} else {// 没有登陆
					getData(1);
				}
			}
		});
	}

	/**
	 * Loads the two-level category tree into listf. listf is replaced before the request is sent,
	 * so initD opened before the response arrives shows an empty tree.
	 */
	public void getdatazhenzhuang() {
		listf = new ArrayList<ZhenZhuang_Bean>();
		RequestParams params = new RequestParams();
		YzyHttpClient.get(DoctorOnlineList.this, HttpUrlConfig.getProfession,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								String json = obj.getString("data");
								if (obj.getInt("status") == 1) {
									if (json != null) {
										Gson gson = new Gson();
										JSONArray array = new JSONArray(json);
										for (int i = 0; i < array.length(); i++) {
											List<ZhenZhuangC_Bean> childlist = new ArrayList<ZhenZhuangC_Bean>();
											JSONObject object = array
													.getJSONObject(i);
											ZhenZhuang_Bean bean = gson
													.fromJson(
															object.toString(),
															ZhenZhuang_Bean.class);
											// The child value is read as text and re-parsed as an
											// array; a parent without a child key gets an empty
											// child list.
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
									// The handler has no case for codes 22 and 2; they only cancel
									// the loading dialog and stop the pull indicators.
									handler.sendEmptyMessage(22);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);// 加载失败
							}
						} else {// 加载失败
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(2);// 加载失败
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Central callback for every request result. Each code first cancels the loading dialog: 0
	 * shows the last info text, 1 and 5 refresh the doctor list, 65 and 130 mark the department
	 * and hospital pickers ready, and other codes do nothing more.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			// Any result, including a lookup list answering before the doctor list, closes the
			// loading dialog.
			if (cpd != null) {
				cpd.cancel();
			}
			switch (msg.what) {
			case 0:// 加载失败
				if (EmptyUtil.IsNotEmpty(info)) {
					Toast.makeText(DoctorOnlineList.this, info,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				myAdapter.notifyDataSetChanged();
				break;
			case 5:
				myAdapter.notifyDataSetChanged();
				break;
			case 65:
				isdoingO = true;
				break;
			case 130:
				isdoingD = true;
				break;
			}
			// Always stopped, so a pull gesture never stays spinning whichever request answered.
			ijk_list_listview.stopRefresh();
			ijk_list_listview.stopLoadMore();
			return true;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Passed to every child-category adapter created in initD.
	 */
	private List<ZhenZhuangC_Bean> celectdataList = new ArrayList<ZhenZhuangC_Bean>();
	private String v_actid = "";

	/**
	 * One-shot debounce timer: only onFinish does work, one second after the most recent start.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// A typed name always reloads the first page in replace mode, routed by the same login
			// check as the other reloads.
			type = 1;
			if (CacheUtil.userid > 0) {// 加载过滤列表，先登录成功
				if (CacheUtil.user.getV_seqid() == null
						|| "".equals(CacheUtil.user.getV_seqid())
						|| "null".equals(CacheUtil.user.getV_seqid())) {// 没有登陆
					getData(1);
				} else {// 登录
					isLoginbydoctor(1);
				}
			} else {// 没有登陆
				getData(1);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Static, so it keeps the recommCnt value from the latest logged-in response across instances
	 * and can be read from elsewhere.
	 */
	public static String datacount = "";
}
