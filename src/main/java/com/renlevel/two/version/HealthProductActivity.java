/*
 * Shows a pull-to-refresh list of products of types 3 and 2, fetched page by page from the server,
 * and opens a detail screen for a tapped product. initData and the header and footer pull
 * listeners set the type field and call getData. getData's response callback builds each Products
 * with Gson, then with setP and the nested pics, service, health and device arrays. It then
 * changes the shared list and page and, except on "token fail", posts a code to the handler. The
 * handler runs on the main thread, closes the progress dialog, may show a toast, notifies the
 * adapter and ends both pull animations.
 */
package com.renlevel.two.version;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.ProductsInfo;
import com.brivovo.renlevel.ProductsInfo02;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.ProductsListAdapter;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康产品
 * 
 */
public class HealthProductActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private ListView myClistView;
	private ProductsListAdapter myAdapter;
	/**
	 * The same object the adapter was built with and never reassigned, so clearing or adding to it
	 * and then notifying the adapter is what updates the rows.
	 */
	private ArrayList<Products> list;
	private TextView titlename;
	private ImageView doctor_online_back;

	// 加载框
	private CustomProgressDialog cpd;

	private AbPullToRefreshView mAbPullToRefreshView = null;

	/**
	 * Written by the network callback and read by the handler for the toast in case 0.
	 */
	String backMsg;

	// 0: error, 1: refresh list, 5: no more data
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only initData shows the dialog, but every message cancels it, so any result closes
			// it if it is still open.
			if (cpd != null) {
				cpd.cancel();
			}
			switch (msg.what) {
			case 0:

				// backMsg holds the last "info" read. If parsing failed before "info" was read,
				// this shows an earlier message or null.
				Toast.makeText(HealthProductActivity.this, backMsg, Toast.LENGTH_SHORT).show();
				myAdapter.notifyDataSetChanged();
				break;
			case 1:

				myAdapter.notifyDataSetChanged();
				break;
			case 5:

				Toast.makeText(HealthProductActivity.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
				myAdapter.notifyDataSetChanged();
				break;
			}
			// Both finish calls run for every code, so whichever pull started the request stops
			// its animation.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return true;
		}

	});
	/**
	 * The next page a footer load asks for. A successful refresh sets it to 2, and each nonempty
	 * append adds one. For example, after a refresh it is 2; a footer load asks for 2 and gets
	 * rows, so it becomes 3; if page 3 comes back empty it stays 3 and is asked for again.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_list);
		// initView must run first, since getData's callback and the handler use the list, adapter,
		// dialog and pull view it creates.
		initView();
		initData();
	}

	public void initView() {
		// 提示等待框
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);

		// Must exist before the adapter is built from it below.
		list = new ArrayList<Products>();

		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText("健康产品特供");
		doctor_online_back = (ImageView) findViewById(R.id.doctor_online_back);
		doctor_online_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myClistView = (ListView) findViewById(R.id.mListView);
		myAdapter = new ProductsListAdapter(this, list);
		myClistView.setAdapter(myAdapter);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		myClistView.setEmptyView(list_empty_text);
		myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position is used directly as an index into list; no header views are added to
				// this ListView.
				Products p = list.get(position);
				// Types 3 and 2 both open ProductsInfo02, and type 1 opens ProductsInfo; type 0
				// and any other value do nothing.
				if (p.getI_product_type() == 3) {
					Intent intent = new Intent(HealthProductActivity.this,
							ProductsInfo02.class);
					intent.putExtra("product", (Serializable) list.get(position));
					startActivity(intent);
				} else if (p.getI_product_type() == 2) {
					Intent intent = new Intent(HealthProductActivity.this,
							ProductsInfo02.class);
					intent.putExtra("product", (Serializable) list.get(position));
					startActivity(intent);
				} else if (p.getI_product_type() == 1) {
					Intent intent = new Intent(HealthProductActivity.this,
							ProductsInfo.class);
					intent.putExtra("product", (Serializable) list.get(position));
					startActivity(intent);
				} else if (p.getI_product_type() == 0) {
					
				}

			}
		});

	}

	public void initData() {
		cpd.setMessage("数据请求中,请稍后!");
		cpd.show();
		// Type 1 makes the response replace the list rather than append to it.
		type = 1;
		getData(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fetches one page of products of types 3 and 2. The field type, as it is when the request is
	 * sent, decides what happens: 1 replaces the list, 2 appends and advances page. The first load
	 * uses 1.
	 */
	private void getData(int mypage) {
		final int reqType = type;
		RequestParams params = new RequestParams();
		params.put("p", mypage + "");
		// Both product types are asked for in one request, as a comma-separated string.
		params.put("i_product_type", "3,2");
		YzyHttpClient.get(this, HttpUrlConfig.product, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Only status 200 is parsed; any other code reaching onSuccess posts 0.
						if (statusCode == 200) {

							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								backMsg = obj.getString("info");

								if (status == 1) {
									JSONArray pList = obj.getJSONArray("data");
									// The old rows are cleared only once status is 1, so a failed
									// refresh keeps the current list shown. page is reset to 2
									// even when the first page is empty.
									if (reqType == 1) {
										list.clear();
										page = 2;
									}

									// An empty page posts 5 and then still falls through to post 1
									// below, so the handler runs twice for it.
									if (pList.length() == 0) {
										handler.sendEmptyMessage(5);
									} else {
										// page advances only on an append that returned rows, so
										// an empty page is requested again by the next footer
										// load.
										if (reqType == 2) {
											page++;
										}
										// One Gson instance is reused for the device objects
										// below.
										Gson gson = new Gson();
										for (int i = 0; i < pList.length(); i++) {
											JSONObject pObj = pList
													.getJSONObject(i);
											// Gson fills the fields whose names match the JSON
											// keys. setP then sets fields from named keys and
											// catches its own JSONException, so a bad key there
											// stops only setP and the product is still kept.
											Products p = gson.fromJson(
													pObj.toString(),
													Products.class);

											setP(p, pObj);
											// Any JSONException in this loop abandons the rest of
											// the response and posts 0. Products already added
											// stay in list, and the adapter is notified of them.
											if (pObj.has("pics")) {
												if (EmptyUtil.IsNotEmpty(pObj
														.getString("pics"))) {
													JSONArray picsList = pObj
															.getJSONArray("pics");
													ArrayList<PicBean> pics = new ArrayList<PicBean>();
													for (int j = 0; j < picsList
															.length(); j++) {
														JSONObject picObj = picsList
																.getJSONObject(j);
														PicBean pb = new PicBean();
														pb.setD_date(picObj
																.getLong("d_date"));
														if (EmptyUtil
																.IsNotEmpty(picObj
																		.getString("i_pic_type")))
															pb.setI_pic_type(picObj
																	.getInt("i_pic_type"));
														// Picture paths get the photo directory prefixed
														// but, unlike the main picture in setP, no "thumb_"
														// part.
														pb.setV_pic_url(HttpUrlConfig.photoDir
																+ picObj.getString("v_pic_url"));
														if (EmptyUtil
																.IsNotEmpty(picObj
																		.getString("v_picseq_id")))
															pb.setV_picseq_id(picObj
																	.getInt("v_picseq_id"));
														if (EmptyUtil
																.IsNotEmpty(picObj
																		.getString("v_product_id")))
															pb.setV_product_id(picObj
																	.getInt("v_product_id"));
														pics.add(pb);
													}
													p.setpList(pics);
												}

											}
											if (pObj.has("item")) {
												String itemStr = pObj
														.getString("item");
												// A JSON null reads through getString as the text
												// "null", so both empty and "null" are skipped
												// before getJSONObject.
												if (!TextUtils
														.isEmpty(itemStr)
														&& !"null"
																.equals(itemStr)) {
													JSONObject itemObj = pObj
															.getJSONObject("item");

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
															// "service" is an array of arrays, and only the
															// first object of each inner array is read. An empty
															// inner array adds nothing, so [[{...}],[]] gives
															// one ServiceBean.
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
																	if (EmptyUtil
																			.IsNotEmpty(sObj
																					.getString("v_cooper_id")))
																		sb.setV_cooper_id(sObj
																				.getString("v_cooper_id"));
																	sb.setV_doctor_desc(sObj
																			.getString("v_doctor_desc"));
																	if (EmptyUtil
																			.IsNotEmpty(sObj
																					.getString("v_ord_id")))
																		sb.setV_ord_id(sObj
																				.getString("v_ord_id"));
																	if (EmptyUtil
																			.IsNotEmpty(sObj
																					.getString("v_ser_id")))
																		sb.setV_ser_id(sObj
																				.getInt("v_ser_id"));
																	sb.setV_service_desc(sObj
																			.getString("v_service_desc"));
																	String s_id_str = sObj
																			.getString("v_service_id");
																	// A literal "null" or an empty string is skipped
																	// here, as getInt would throw on it.
																	if (EmptyUtil.IsNotEmpty(s_id_str)
																			&& !"null".equals(s_id_str)) {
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
													if (itemObj
															.has("health")) {
														String healthStr = itemObj
																.getString("health");
														if (!TextUtils
																.isEmpty(healthStr)
																&& !"null"
																		.equals(healthStr)) {
															JSONArray one_hs = itemObj
																	.getJSONArray("health");
															ArrayList<HealthBean> hList = new ArrayList<HealthBean>();
															// Same layout as service: one HealthBean per
															// nonempty inner array, and empty ones are skipped.
															for (int h = 0; h < one_hs
																	.length(); h++) {
																JSONArray hs = one_hs
																		.getJSONArray(h);
																HealthBean hb = new HealthBean();
																if (hs.length() > 0) {
																	JSONObject hObj = hs
																			.getJSONObject(0);
																	if (EmptyUtil
																			.IsNotEmpty(hObj
																					.getString("i_type")))
																		hb.setI_type(hObj
																				.getInt("i_type"));
																	hb.setV_cert_desc(hObj
																			.getString("v_cert_desc"));
																	if (EmptyUtil
																			.IsNotEmpty(hObj
																					.getString("v_cooper_id")))
																		hb.setV_cooper_id(hObj
																				.getInt("v_cooper_id"));
																	hb.setV_desc(hObj
																			.getString("v_desc"));
																	if (EmptyUtil
																			.IsNotEmpty(hObj
																					.getString("v_product_id")))
																		hb.setV_product_id(hObj
																				.getInt("v_product_id"));
																	if (EmptyUtil
																			.IsNotEmpty(hObj
																					.getString("v_seq_id")))
																		hb.setV_seq_id(hObj
																				.getInt("v_seq_id"));
																	hList.add(hb);
																}
															}

															p.sethList(hList);
														}
													}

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
															// Unlike service and health, every device entry adds
															// a bean, so dList is as long as one_ds. An empty
															// entry or an empty inner array adds a blank
															// PDeviceBean, so [[{...}],[]] gives two beans, the
															// second with default fields.
															for (int d = 0; d < one_ds
																	.length(); d++) {
																PDeviceBean db = new PDeviceBean();
																if (EmptyUtil
																		.IsNotEmpty(one_ds
																				.getString(d))) {
																	JSONArray ds = one_ds
																			.getJSONArray(d);
																	if (ds.length() > 0) {
																		db = gson.fromJson(
																				ds.getJSONObject(
																						0)
																						.toString(),
																				PDeviceBean.class);
																		// The main picture path that Gson filled gets the
																		// photo directory prefixed in place.
																		db.setV_main_pic(HttpUrlConfig.photoDir
																				+ db.getV_main_pic());
																	}

																}
																dList.add(db);
															}

															p.setdList(dList);
														}
													}

												}

											}

											// Added only after all of its nested parts parsed; a
											// throw in any of them leaves this product out.
											list.add(p);
										}
									}

									handler.sendEmptyMessage(1);
								} else if ("token fail".equals(backMsg)) {
									NoSessionLogin
											.goLoginActivty(HealthProductActivity.this);
								} else {
									handler.sendEmptyMessage(0);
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
						super.onFailure(statusCode, error, content);
						// Network failures post 0, and the toast shows whatever backMsg last held.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Reads each field by key. For many integer fields the string form is checked with EmptyUtil
	 * first, so an empty value leaves the field as Gson set it. A missing key or a non-number
	 * throws, and the catch below skips every later field in this method. For example, with no
	 * "v_cooper_id" key, getString throws there, and the service description through the supplier
	 * keep their Gson values.
	 */
	public void setP(Products p, JSONObject pObj) {
		try {
			p.setP_id(pObj.getInt("v_product_id"));
			p.setP_name(pObj.getString("v_product_name"));
			p.setP_info(pObj.getString("v_content"));
			p.setP_price(pObj.getDouble("n_price"));
			p.setP_sales(pObj.getInt("i_sales_num"));
			// The list image uses the thumbnail name; for a v_main_pic of a.jpg the URL is
			// photoDir followed by thumb_a.jpg.
			p.setP_imgurl(HttpUrlConfig.photoDir + "thumb_"
					+ pObj.getString("v_main_pic"));
			p.setI_product_type(pObj.getInt("i_product_type"));
			p.setI_sale_online(pObj.getInt("i_sale_online"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("v_cooper_id")))
				p.setV_cooper_id(pObj.getInt("v_cooper_id"));
			p.setV_service_desc(pObj.getString("v_service_desc"));
			p.setV_other_desc(pObj.getString("v_other_desc"));
			p.setV_price_demo(pObj.getString("v_price_demo"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_store_num")))
				p.setI_store_num(pObj.getInt("i_store_num"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_status")))
				p.setI_status(pObj.getInt("i_status"));
			p.setD_date(pObj.getLong("d_date"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_is_active")))
				p.setI_is_active(pObj.getInt("i_is_active"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_is_send")))
				p.setI_is_send(pObj.getInt("i_is_send"));
			p.setV_man(pObj.getString("v_man"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_sale_doctor")))
				p.setI_sale_doctor(pObj.getInt("i_sale_doctor"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_app_pub")))
				p.setI_app_pub(pObj.getInt("i_app_pub"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_renlevel_pub")))
				p.setI_renlevel_pub(pObj.getInt("i_renlevel_pub"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_limite_num")))
				p.setI_limite_num(pObj.getInt("i_limite_num"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("i_day")))
				p.setI_day(pObj.getInt("i_day"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("d_beg_date")))
				p.setD_beg_date(pObj.getLong("d_beg_date"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("d_end_date")))
				p.setD_end_date(pObj.getLong("d_end_date"));
			p.setI_is_fare(pObj.getInt("i_is_fare"));
			if (EmptyUtil.IsNotEmpty(pObj.getString("fare_price")))
				p.setFare_price(pObj.getDouble("fare_price"));
			p.setV_distribution_service(pObj
					.getString("v_distribution_service"));
			p.setV_warranty(pObj.getString("v_warranty"));
			p.setV_supplier(pObj.getString("v_supplier"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set by the pull listeners and initData before getData runs. getData copies it when the
	 * request is sent, so a later pull does not change how an earlier response is applied.
	 */
	int type;

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		type = 2;
		// Asks for page as the last response left it; it stays 1 until a refresh response sets it
		// to 2.
		getData(page);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		type = 1;
		// A refresh always asks for page 1, and the list is cleared only if that response
		// succeeds.
		getData(1);

	}

}
