/*
 * Shows the signed-in user's orders or service packages in a pull-to-refresh list, paging them in
 * from the server and keeping two index-aligned lists, one of Products and one of Order, that the
 * adapter reads. comingType, read from the launching Intent, picks the title, which header
 * counters show, the i_type query value and which detail screen a tap opens. Network callbacks
 * fill shared fields (backMsg, the counters, the lists) and then post a numbered message to the
 * Handler, which dismisses the progress dialog, updates the views and stops the pull animations on
 * the main thread. httpFinishFalg keeps getData from starting a second list request while one is
 * running. A broadcast, a pull-down or a successful activation code reloads from page one;
 * deleting by long press and activating by code are separate POST requests.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.OrderListAdapter;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.bean.ServiceInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProductList extends BaseActivity {

	private TextView all_order;
	private TextView send_person;
	private TextView o_count, o_wait_pay, o_wait_comment;
	private TextView o_wait_comment_text;
	private TextView my_product_list_title;
	private AbPullListView ijk_list_listview;
	private OrderListAdapter myAdapter;
	private ImageView my_product_list_back;

	/**
	 * Both lists always hold the same number of entries in the same order, and entry i describes
	 * list-view row i + 1, because row 0 is the pull header. The adapter receives these same list
	 * objects, so the clears, adds and removes done here show up once it is notified.
	 */
	private ArrayList<Products> list = new ArrayList<Products>();
	private ArrayList<Order> orderList = new ArrayList<Order>();

	private CustomProgressDialog cpd;

	/**
	 * The next page that load-more asks for. A fresh load sets it to 2, and each non-empty
	 * load-more adds one: load page 1 gives page = 2; load-more fetches 2, gets rows and sets 3;
	 * an empty load-more leaves it at 3.
	 */
	private int page = 1;
	private int pagesize = 10;

	/**
	 * 1 means the next response replaces both lists, 2 means it is appended to them. It only
	 * changes while no request is running, so each response is applied in the mode of the request
	 * that produced it.
	 */
	int type = 1;

	/**
	 * Carries the server's info text from a callback to the Handler, which shows it for messages
	 * 0, 10 and 11.
	 */
	private String backMsg = "";
	/**
	 * 0 lists orders, 1 lists packages and shows the activation button; item taps also treat 7
	 * like 0, and getData sends i_type 1 for every value except 0.
	 */
	private int comingType = 0;
	private int count = 0, wait_pay = 0, wait_comment = 0;

	/**
	 * Set to 1 by getData when it sends a request and back to 0 in onFinish; while it is 1,
	 * further list requests only show a wait toast and type is left unchanged.
	 */
	private int httpFinishFalg = 0;

	/**
	 * Holds the info text of the last delete response; it is shown straight from the callback, not
	 * through the Handler.
	 */
	private String info = "";

	/**
	 * Message codes: 0 is a failed request or parse error (shows backMsg if any), 1 applies
	 * counters and rows, 5 means nothing new arrived, 10 is an activation reply, and 11 is a
	 * successful activation that reloads the list first. Every code also ends with the steps below
	 * it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int msgId = msg.what;
			if (cpd != null) {
				cpd.dismiss();
			}
			if (msgId == 0) {// 服务端数据请求异常
				if (EmptyUtil.IsNotEmpty(backMsg)) {
					Toast.makeText(MyProductList.this, backMsg, Toast.LENGTH_SHORT).show();
				}
			} else if (msgId == 1) {
				o_count.setText(count + "");
				o_wait_comment.setText(wait_comment + "");
				o_wait_pay.setText(wait_pay + "");
				myAdapter.notifyDataSetChanged();
			} else if (msgId == 5) {
				Toast.makeText(MyProductList.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
				myAdapter.notifyDataSetChanged();
			} else if (msgId == 10) {
				Toast.makeText(MyProductList.this, backMsg, Toast.LENGTH_SHORT).show();
			} else if (msgId == 11) {
				initData();
				Toast.makeText(MyProductList.this, backMsg, Toast.LENGTH_SHORT).show();
			}
			// Both pull animations are stopped for every message, so a failed refresh or load-more
			// never leaves its spinner running.
			ijk_list_listview.stopRefresh();
			ijk_list_listview.stopLoadMore();
			// Cleared so that a later error arriving without server text does not show this stale
			// message again.
			backMsg = "";
			return true;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_product_list);
		// Read before initUI, because initUI chooses texts and visibility from it.
		comingType = this.getIntent().getIntExtra("comingType", 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshMyProductList");
		// Registered here and unregistered in onDestroy, so the receiver lasts exactly as long as
		// the activity; another screen can send this action to force a reload.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initUI();
		// Runs after initUI because it uses the progress dialog, and the responses use the
		// adapter, both created there.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Starts a replace-mode load of page 1 behind the progress dialog. If a request is still
	 * running, type is left alone and getData just shows its wait toast.
	 */
	private void initData() {
		if (httpFinishFalg == 0) type = 1;
		cpd.setMessage("数据请求中,请稍后!");
		cpd.show();
		getData(1);
	}

	/**
	 * Only in order mode (comingType 0): asks for confirmation, POSTs the order id and, on status
	 * 1, removes the row from both lists. Returning true consumes the long press, so no item click
	 * follows it.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener_http = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

			if (comingType == 0) {
				new AlertDialog.Builder(MyProductList.this).setTitle("删除确认").setIcon(R.drawable.ic_launcher).setMessage("确定要删除该订单么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteAddress();
					}

					private void deleteAddress() {
						cpd.setMessage("数据请求中,请稍后!");
						cpd.show();
						// position - 1 turns the list-view row into a list index, skipping the
						// header row.
						final Order order = orderList.get(position - 1);
						RequestParams params = new RequestParams();
						params.put("v_order_id", order.getV_order_id());
						YzyHttpClient.postRequestParams(HttpUrlConfig.delorder, params, new AsyncHttpResponseHandler() {
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								if (statusCode == 200) {
									try {
										JSONObject obj = new JSONObject(content);
										info = obj.getString("info");
										if (obj.getInt("status") == 1) {
											// Removing at the same index from both lists keeps
											// them aligned for the adapter and for later taps.
											list.remove(position - 1);
											orderList.remove(position - 1);
											myAdapter.notifyDataSetChanged();
										}
										// The server's info text is shown whether or not the
										// delete succeeded.
										Toast.makeText(MyProductList.this, info, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(0);
									}
								} else {
									handler.sendEmptyMessage(0);
								}
							}

							public void onFailure(int statusCode, Throwable error, String content) {
								super.onFailure(statusCode, error, content);
								handler.sendEmptyMessage(0);
							}

							// Runs after both success and failure, so the dialog opened for the
							// delete is closed either way.
							public void onFinish() {
								super.onFinish();
								if (cpd != null) {
									cpd.dismiss();
								}
							}
						});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
			}
			return true;
		}
	};

	/**
	 * Creates the progress dialog, binds the views, adjusts labels and visibility for comingType
	 * and wires the pull, tap, long-press and back listeners.
	 */
	private void initUI() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);

		all_order = (TextView) findViewById(R.id.all_order);
		if (comingType == 1) {
			all_order.setText("所有套餐");
		}

		send_person = (TextView) findViewById(R.id.send_person);
		// The activation button appears only in package mode.
		if (comingType == 0) {
			send_person.setVisibility(View.GONE);
		} else if (comingType == 1) {
			send_person.setVisibility(View.VISIBLE);
		}
		send_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				inputTitleDialog("激活套餐");
			}
		});
		o_count = (TextView) findViewById(R.id.o_count);
		o_wait_pay = (TextView) findViewById(R.id.o_wait_pay);
		o_wait_comment = (TextView) findViewById(R.id.o_wait_comment);
		o_wait_comment_text = (TextView) findViewById(R.id.o_wait_comment_text);
		my_product_list_title = (TextView) findViewById(R.id.my_product_list_title);
		// In package mode the waiting-comment counter and its label are hidden and the title
		// changes.
		if (comingType == 1) {
			my_product_list_title.setText("我的套餐");
			o_wait_comment.setVisibility(View.GONE);
			o_wait_comment_text.setVisibility(View.GONE);
		} else {
			my_product_list_title.setText("我的订单");
		}
		ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);

		// The adapter gets both lists so each row can draw a product together with its order.
		myAdapter = new OrderListAdapter(this, list, orderList);
		ijk_list_listview.setAdapter(myAdapter);
		ijk_list_listview.setPullRefreshEnable(true);
		ijk_list_listview.setPullLoadEnable(true);
		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		// The empty text is shown whenever the adapter has no rows, including after a refresh
		// returns nothing.
		ijk_list_listview.setEmptyView(list_empty_text);

		ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down always asks for page 1. It switches to replace mode only when idle;
				// otherwise getData refuses, and the spinner is stopped by the running request's
				// Handler message.
				if (httpFinishFalg == 0) type = 1;
				// 下拉刷新
				getData(1);
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the page stored in page and appends the rows it gets.
				if (httpFinishFalg == 0) type = 2;
				getData(page);

			}

		});

		ijk_list_listview.setOnItemLongClickListener(onItemLongClickListener_http);
		ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull header and has no entry in the lists.
				if (position > 0) {
					Products products = list.get(position - 1);
					if (comingType == 0 || comingType == 7) {// 我的订单
						Intent intent = new Intent(MyProductList.this, OrderInfo.class);
						intent.putExtra("product", list.get(position - 1));
						intent.putExtra("order", orderList.get(position - 1));
						// A doctor is passed only when the product has a non-empty doctor list,
						// and then it is the first one.
						if (list.get(position - 1).getDoctorList() != null && list.get(position - 1).getDoctorList().size() > 0) {
							intent.putExtra("doctor", list.get(position - 1).getDoctorList().get(0));
						}
						startActivity(intent);
					} else if (comingType == 1) {// 套餐包列表
						// A package whose order i_status is "0" opens OrderInfo02; any other
						// status opens OrderInfo03 and closes this screen.
						if ("0".equals(orderList.get(position - 1).getI_status())) {
							Intent intent = new Intent(MyProductList.this, OrderInfo02.class);
							intent.putExtra("product", list.get(position - 1));
							intent.putExtra("order", orderList.get(position - 1));
							startActivity(intent);
						} else {
							Intent intent = new Intent(MyProductList.this, OrderInfo03.class);
							intent.putExtra("product", list.get(position - 1));
							intent.putExtra("order", orderList.get(position - 1));
							startActivity(intent);
							finish();
						}
					}
				}
			}

		});

		my_product_list_back = (ImageView) findViewById(R.id.my_product_list_back);
		my_product_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyProductList.this.onBackPressed();
			}
		});
	}

	/**
	 * POSTs the user id and the entered code. Status 1 posts message 11, which reloads the list;
	 * any other status, a parse error, a non-200 code or a failure posts 10. Both messages show
	 * backMsg.
	 */
	private void activate_product(String v_code) {
		RequestParams params = new RequestParams();
		params.put("v_login_id", CacheUtil.userid + "");
		params.put("v_code", v_code);
		YzyHttpClient.postRequestParams(HttpUrlConfig.activate_product, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(content);
						backMsg = obj.getString("info");
						if (obj.getInt("status") == 1) {
							handler.sendEmptyMessage(11);
						} else {
							handler.sendEmptyMessage(10);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(10);
					}
				} else {
					handler.sendEmptyMessage(10);
				}
			}

			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(10);
			}

			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Builds an input dialog in code. An empty entry only shows a toast, and the negative button
	 * has no listener, so it just closes the dialog.
	 */
	private void inputTitleDialog(String typeName) {
		final EditText inputServer = new EditText(this);
		inputServer.setHint("输入激活码");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(inputServer);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(typeName).setIcon(R.drawable.ic_launcher).setView(ll).setNegativeButton("返回", null);
		builder.setPositiveButton("激活", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString();
				if (TextUtils.isEmpty(inputName)) {
					Toast.makeText(MyProductList.this, "激活码为空！", Toast.LENGTH_SHORT).show();
				} else {
					activate_product(inputName);
				}
			}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Fetches one page of orders or packages. For each entry it builds an Order with Gson and a
	 * Products from the first item of productlist, adds them to the two lists together, and
	 * reports through the Handler.
	 */
	private void getData(final int mypage) {
		if (httpFinishFalg == 1) {
			Toast.makeText(this, HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
		} else {
			httpFinishFalg = 1;
			RequestParams params = new RequestParams();
			params.put("p", mypage + "");// 分页参数
			params.put("v_login_id", CacheUtil.userid + "");
			String httpPath = HttpUrlConfig.my_product;
			// i_type is 2 in order mode and 1 in every other mode.
			int i_type = 1;
			if (comingType == 1) {
				i_type = 1;
			} else if (comingType == 0) {
				i_type = 2;
			}
			params.put("i_type", i_type + "");
			YzyHttpClient.get(this, httpPath, params, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (statusCode == 200) {
						try {
							JSONObject obj = new JSONObject(content);
							int status = obj.getInt("status");
							backMsg = obj.getString("info");
							if (status == 1) {
								// data carries the three header counters and the product_info
								// array of order entries.
								JSONObject oObj = obj.getJSONObject("data");
								count = oObj.getInt("count");
								wait_pay = oObj.getInt("wait_pay");
								wait_comment = oObj.getInt("wait_comment");

								// A missing or empty product_info is treated as "no new data"
								// (message 5), and the lists are not changed.
								if (EmptyUtil.IsNotEmpty(oObj.getString("product_info"))) {
									JSONArray pList = oObj.getJSONArray("product_info");
									// In replace mode both lists are cleared and page is set to 2,
									// because page 1 is the one being applied.
									if (type == 1) {
										list.clear();
										orderList.clear();
										page = 2;
									}

									// An empty array after a refresh leaves the cleared lists
									// empty and posts 5, whose adapter notify shows the empty
									// view.
									if (pList.length() != 0) {
										// page only advances when a load-more actually returned
										// rows.
										if (type == 2) {
											page++;
										}

										Gson gson = new Gson();
										for (int i = 0; i < pList.length(); i++) {
											JSONObject productObj = pList.getJSONObject(i);
											Order order = gson.fromJson(productObj.getString("order_info"), Order.class);

											JSONArray productList = productObj.getJSONArray("productlist");
											// Only the first product of each entry is used. An
											// empty productlist makes getJSONObject throw, and the
											// catch below posts message 0.
											JSONObject pObj = productList.getJSONObject(0);
											Products p = new Products();
											p.setP_id(pObj.getInt("v_product_id"));
											p.setP_name(pObj.getString("v_product_name"));
											p.setP_info(pObj.getString("v_content"));
											p.setP_price(pObj.getDouble("n_price"));
											p.setP_sales(pObj.getInt("i_sales_num"));
											// The list image is the thumbnail form of the main
											// picture, for example "a.jpg" becomes photoDir +
											// "thumb_a.jpg".
											if (EmptyUtil.IsNotEmpty(pObj.getString("v_main_pic"))) {
												p.setP_imgurl(HttpUrlConfig.photoDir + "thumb_" + pObj.getString("v_main_pic"));
											}
											p.setI_product_type(pObj.getInt("i_product_type"));
											p.setI_sale_online(pObj.getInt("i_sale_online"));
											// Optional numeric fields are first read as text and
											// parsed only when not empty, because getInt on ""
											// throws and would abandon the rest of the page.
											if (EmptyUtil.IsNotEmpty(pObj.getString("v_cooper_id"))) {
												p.setV_cooper_id(pObj.getInt("v_cooper_id"));
											}
											p.setV_service_desc(pObj.getString("v_service_desc"));
											p.setV_other_desc(pObj.getString("v_other_desc"));
											p.setV_price_demo(pObj.getString("v_price_demo"));

											if (EmptyUtil.IsNotEmpty(pObj.getString("i_store_num"))) {
												p.setI_store_num(pObj.getInt("i_store_num"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_status"))) {
												p.setI_status(pObj.getInt("i_status"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("d_date"))) {
												p.setD_date(pObj.getLong("d_date"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_is_active"))) {
												p.setI_is_active(pObj.getInt("i_is_active"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_is_send"))) {
												p.setI_is_send(pObj.getInt("i_is_send"));
											}
											p.setV_man(pObj.getString("v_man"));
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_sale_doctor"))) {
												p.setI_sale_doctor(pObj.getInt("i_sale_doctor"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_app_pub"))) {
												p.setI_app_pub(pObj.getInt("i_app_pub"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_renlevel_pub"))) {
												p.setI_renlevel_pub(pObj.getInt("i_renlevel_pub"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_limite_num"))) {
												p.setI_limite_num(pObj.getInt("i_limite_num"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("i_day"))) {
												p.setI_day(pObj.getInt("i_day"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("d_beg_date"))) {
												p.setD_beg_date(pObj.getLong("d_beg_date"));
											}
											if (EmptyUtil.IsNotEmpty(pObj.getString("d_end_date"))) {
												p.setD_end_date(pObj.getLong("d_end_date"));
											}
											p.setI_is_fare(pObj.getInt("i_is_fare"));
											if (EmptyUtil.IsNotEmpty(pObj.getString("fare_price"))) {
												p.setFare_price(pObj.getDouble("fare_price"));
											}
											p.setV_distribution_service(pObj.getString("v_distribution_service"));
											p.setV_warranty(pObj.getString("v_warranty"));
											p.setV_supplier(pObj.getString("v_supplier"));

											// Pictures use the full-size path: photoDir plus
											// v_pic_url, with no thumbnail prefix.
											if (pObj.has("pics") && EmptyUtil.IsNotEmpty(pObj.getString("pics"))) {
												JSONArray picsList = pObj.getJSONArray("pics");
												ArrayList<PicBean> pics = new ArrayList<PicBean>();
												for (int j = 0; j < picsList.length(); j++) {
													JSONObject picObj = picsList.getJSONObject(j);
													PicBean pb = new PicBean();
													pb.setD_date(picObj.getLong("d_date"));
													pb.setI_pic_type(picObj.getInt("i_pic_type"));
													pb.setV_pic_url(HttpUrlConfig.photoDir + picObj.getString("v_pic_url"));
													pb.setV_picseq_id(picObj.getInt("v_picseq_id"));
													pb.setV_product_id(picObj.getInt("v_product_id"));
													pics.add(pb);
												}
												p.setpList(pics);
											}

											if (pObj.has("item")) {
												// A JSON null comes back from getString as the text
												// "null", so it is checked before getJSONObject.
												String itemStr = pObj.getString("item");// "null"
												if (!TextUtils.isEmpty(itemStr) && !"null".equals(itemStr)) {
													JSONObject itemObj = pObj.getJSONObject("item");
													// Types 1 and 6 always get a doctor list, which may
													// be empty. For type 6, each doctor overwrites the
													// product's image, name and info, so the last doctor
													// in the array wins.
													if (p.getI_product_type() == 1 || p.getI_product_type() == 6) {
														ArrayList<DoctorBean> dbList = new ArrayList<DoctorBean>();
														p.setDoctorList(dbList);
														if (itemObj.has("service_doctor") && EmptyUtil.IsNotEmpty(itemObj.getString("service_doctor"))) {
															JSONArray docList = itemObj.getJSONArray("service_doctor");
															for (int w = 0; w < docList.length(); w++) {
																DoctorBean db = gson.fromJson(docList.getJSONObject(w).toString(), DoctorBean.class);

																if (p.getI_product_type() == 6) {
																	if (EmptyUtil.IsNotEmpty(db.getV_photo())) {
																		p.setP_imgurl(HttpUrlConfig.photoDir + db.getV_photo());
																	}
																	p.setP_name(db.getV_real_name() + "医生VIP门诊预约");
																	p.setP_info(db.getV_org_name() + db.getV_office());
																}
																// The photo is prefixed only after the type-6 branch
																// has read the raw value; the other order would
																// build the product image from an already prefixed
																// path.
																if (EmptyUtil.IsNotEmpty(db.getV_photo())) {
																	db.setV_photo(HttpUrlConfig.photoDir + db.getV_photo());
																}
																dbList.add(db);
															}
														}
													}

													if (itemObj.has("service")) {// 后台可能返回 null，先按字符串判断
														String serviceStr = itemObj.getString("service");// "null"
														if (!TextUtils.isEmpty(serviceStr) && !"null".equals(serviceStr)) {
															// service is an array of arrays; only the first
															// object of each inner array is used, and empty
															// inner arrays add nothing.
															JSONArray one_ss = itemObj.getJSONArray("service");
															ArrayList<ServiceBean> sList = new ArrayList<ServiceBean>();
															for (int s = 0; s < one_ss.length(); s++) {
																JSONArray ss = one_ss.getJSONArray(s);
																ServiceBean sb = new ServiceBean();
																if (ss.length() > 0) {
																	JSONObject sObj = ss.getJSONObject(0);
																	sb.setI_consult_num(sObj.getInt("i_consult_num"));
																	sb.setI_dating_num(sObj.getInt("i_dating_num"));
																	sb.setI_with_num(sObj.getInt("i_with_num"));
																	sb.setV_cooper_id(sObj.getString("v_cooper_id"));
																	sb.setV_doctor_desc(sObj.getString("v_doctor_desc"));
																	sb.setV_ord_id(sObj.getString("v_ord_id"));
																	sb.setV_ser_id(sObj.getInt("v_ser_id"));
																	sb.setV_service_desc(sObj.getString("v_service_desc"));
																	String s_id_str = sObj.getString("v_service_id");
																	// A null service id comes back as the text "null";
																	// getInt would throw on it or on "", so the id is left unset.
																	if (EmptyUtil.IsNotEmpty(s_id_str) && !"null".equals(s_id_str)) {
																		sb.setV_service_id(sObj.getInt("v_service_id"));
																	}
																	sb.setV_service_title(sObj.getString("v_service_title"));
																	sList.add(sb);
																}
															}
															p.setsList(sList);
														}
													}

													if (itemObj.has("service_info") && EmptyUtil.IsNotEmpty(itemObj.getString("service_info"))) {
														JSONArray slist = itemObj.getJSONArray("service_info");
														if (slist.length() > 0) {
															// Only the first service_info element is kept,
															// parsed by Gson from its string form.
															ServiceInfoBean sib = gson.fromJson(slist.getString(0), ServiceInfoBean.class);
															p.setServiceInfo(sib);
														}
													}

													if (itemObj.has("health")) {
														String healthStr = itemObj.getString("health");
														if (!TextUtils.isEmpty(healthStr) && !"null".equals(healthStr)) {
															// health has the same array-of-arrays shape as
															// service and is read the same way.
															JSONArray one_hs = itemObj.getJSONArray("health");
															ArrayList<HealthBean> hList = new ArrayList<HealthBean>();
															for (int h = 0; h < one_hs.length(); h++) {
																JSONArray hs = one_hs.getJSONArray(h);
																HealthBean hb = new HealthBean();
																if (hs.length() > 0) {
																	JSONObject hObj = hs.getJSONObject(0);
																	if (EmptyUtil.IsNotEmpty(hObj.getString("i_type"))) {
																		hb.setI_type(hObj.getInt("i_type"));
																	}
																	hb.setV_cert_desc(hObj.getString("v_cert_desc"));
																	if (EmptyUtil.IsNotEmpty(hObj.getString("v_cooper_id"))) {
																		hb.setV_cooper_id(hObj.getInt("v_cooper_id"));
																	}
																	hb.setV_desc(hObj.getString("v_desc"));
																	if (EmptyUtil.IsNotEmpty(hObj.getString("v_product_id"))) {
																		hb.setV_product_id(hObj.getInt("v_product_id"));
																	}
																	if (EmptyUtil.IsNotEmpty(hObj.getString("v_seq_id"))) {
																		hb.setV_seq_id(hObj.getInt("v_seq_id"));
																	}
																	hList.add(hb);
																}
															}
															p.sethList(hList);
														}
													}

													if (itemObj.has("device")) {
														String deviceStr = itemObj.getString("device");
														if (!TextUtils.isEmpty(deviceStr) && !"null".equals(deviceStr)) {
															JSONArray one_ds = itemObj.getJSONArray("device");
															ArrayList<PDeviceBean> dList = new ArrayList<PDeviceBean>();
															// Every device entry adds one bean, a blank one when
															// the entry or its inner array is empty, so dList
															// has the same length as the device array.
															for (int d = 0; d < one_ds.length(); d++) {
																PDeviceBean db = new PDeviceBean();
																if (EmptyUtil.IsNotEmpty(one_ds.getString(d))) {
																	JSONArray ds = one_ds.getJSONArray(d);
																	if (ds.length() > 0) {
																		db = gson.fromJson(ds.getJSONObject(0).toString(), PDeviceBean.class);
																		db.setV_main_pic(HttpUrlConfig.photoDir + db.getV_main_pic());
																	}
																}
																dList.add(db);
															}
															p.setdList(dList);
														}
													}
												}
											}
											// Added together so that index i refers to the same
											// entry in both lists.
											orderList.add(order);
											list.add(p);
										}
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								} else {
									handler.sendEmptyMessage(5);
								}
							} else {
								// An expired session ("token fail") goes to the login screen
								// instead of showing an error.
								if ("token fail".equals(backMsg)) {
									NoSessionLogin.goLoginActivty(MyProductList.this);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}

				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
					handler.sendEmptyMessage(0);
				}

				// Clears the busy flag whether the request succeeded or failed, so the next
				// refresh or load-more can run.
				public void onFinish() {
					super.onFinish();
					httpFinishFalg = 0;
					if (cpd != null) {
						cpd.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Reloads from page one when the refresh action arrives; the action is checked again although
	 * the filter only lets that one through.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新套餐列表
			if (intent.getAction().equals("action.refreshMyProductList")) {
				initData();
			}
		}
	};

}
