/*
 * Shows the signed-in user's dating records, fetched page by page from the server with a GET that
 * can be filtered through a popup menu. getData sends the request, and its callback parses the
 * JSON into the shared list. It then posts a message code to the handler, which refreshes the
 * adapter, shows toasts and stops the pull indicators on the UI thread. httpFinishFalg allows one
 * request at a time, type chooses between replacing and appending rows, and page holds the next
 * page for load-more.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.MyDatingListAdapter;
import com.brivovo.renlevel.bean.DatingBean;
import com.brivovo.renlevel.bean.StaffBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDatingList extends BaseActivity {

	private CustomProgressDialog cpd;
	private ListView listView;
	private PopupWindow popupWindow;
	private RelativeLayout products_list_rl, doctor_online_search;
	private LinearLayout layout;

	private AbPullListView ijk_list_listview;

	private MyDatingListAdapter myAdapter;
	private ArrayList<DatingBean> list = new ArrayList<DatingBean>();
	/** 分页起始值 */
	private int page = 1;
	private int pagesize = 10;
	/** 1:默认初始化 2:分页 */
	int type = 1;
	private String is_friend = "all";
	private String info = "";
	/** 0:http请求已经结束 1：http请求还没结束 */
	private int httpFinishFalg = 0;

	/**
	 * Message codes: 0 shows the server info text if present, 1 redraws the list, 5 says nothing
	 * new arrived; every code dismisses the progress dialog and stops both pull indicators.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			int msgId = msg.what;
			if (cpd != null) {
				cpd.dismiss();
			}
			if (msgId == 0) {
				if (EmptyUtil.IsNotEmpty(info)) {
					Toast.makeText(MyDatingList.this, info, Toast.LENGTH_SHORT)
							.show();
				}

			} else if (msgId == 1) {
				myAdapter.notifyDataSetChanged();

			} else if (msgId == 5) {// 已经是最新数据了
				Toast.makeText(MyDatingList.this, "已是最新数据！",
						Toast.LENGTH_SHORT).show();
			}

			ijk_list_listview.stopRefresh();
			ijk_list_listview.stopLoadMore();

			return true;
		}
	});

	private TextView recommend_city;
	private ImageView address_list_add, comment_list_back;

	private String[] cityTitle = new String[] { "全部", "服务套餐", "医生好友" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no cached user id the user and id are read back from the "user" and "userid" bundle
		// keys; without a bundle the activity finishes, though the setup below still runs.
		if (CacheUtil.userid == 0) {
			if (savedInstanceState != null) {
				CacheUtil.user = (UserBean) (savedInstanceState
						.getSerializable("user"));
				CacheUtil.userid = savedInstanceState.getInt("userid");
			} else {
				this.finish();
			}
		}
		setContentView(R.layout.my_dating_list);

		// initUI must run first because initData uses the cpd dialog it creates.
		initUI();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	private void initData() {

		if (!isFinishing() && !cpd.isShowing()) {
			cpd.setMessage("数据请求中,请稍后!");
			cpd.show();
		}
		getData(1);
	}

	private void getData(int mypage) {
		// A second call while a request is pending only shows a toast, so refresh, load-more and
		// filter changes are dropped, not queued.
		if (httpFinishFalg == 1) {
			Toast.makeText(this, HttpUrlConfig.listLoadingWating,
					Toast.LENGTH_SHORT).show();
			return;
		}

		httpFinishFalg = 1;

		RequestParams p = new RequestParams();
		// Sends the login id, the requested page and, when set, the is_friend filter ("all", "0"
		// or "1").
		p.put("v_login_id", CacheUtil.userid + "");
		p.put("p", mypage + "");
		if (EmptyUtil.IsNotEmpty(is_friend)) {
			p.put("is_friend", is_friend + "");
		}
		YzyHttpClient.get(MyDatingList.this, HttpUrlConfig.datinglist, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Only a 200 status is parsed; other codes post no message to the handler.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) {
									JSONArray pList = obj.getJSONArray("data");

									// A type-1 response replaces the list, so it is cleared even
									// when the new page is empty.
									if (type == 1) {
										list.clear();
										page = 2;
									}
									if (pList.length() == 0) {
										// The empty case still falls through to message 1 below,
										// so the handler gets 5 and then 1.
										handler.sendEmptyMessage(5);
									} else {
										if (type == 2) {
											page++;
										}

										Gson gson = new Gson();
										for (int i = 0; i < pList.length(); i++) {
											// Each element is read twice: as a JSONObject for the
											// staff field and through Gson for the bean itself.
											JSONObject dObj = pList
													.getJSONObject(i);
											DatingBean db = gson.fromJson(
													pList.getString(i),
													DatingBean.class);
											if (EmptyUtil.IsNotEmpty(db
													.getV_photo())) {
												// A non-empty photo name becomes photoDir + "thumb_"
												// + name; empty names are left unchanged.
												db.setV_photo(HttpUrlConfig.photoDir
														+ "thumb_"
														+ db.getV_photo());
											}

											// The server may send the string "false" instead of an
											// array, so only a present, non-"false" staff value is
											// parsed into StaffBean objects.
											if (dObj.has("staff")
													&& !"false".equals(dObj
															.getString("staff"))) {
												ArrayList<StaffBean> sbList = new ArrayList<StaffBean>();
												db.setStaffList(sbList);
												JSONArray s = dObj
														.getJSONArray("staff");
												for (int j = 0; j < s.length(); j++) {
													StaffBean sb = gson
															.fromJson(
																	s.getString(j),
																	StaffBean.class);
													sbList.add(sb);
												}

											}
											list.add(db);
										}
									}
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse error the toast shows info from this response if it
								// was read before the failure, otherwise the previous text.
								handler.sendEmptyMessage(0);
							}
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
						httpFinishFalg = 0;
					}
				});
	}

	private void initUI() {

		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		recommend_city = (TextView) findViewById(R.id.recommend_city);
		products_list_rl = (RelativeLayout) findViewById(R.id.products_list_rl);
		doctor_online_search = (RelativeLayout) findViewById(R.id.doctor_online_search);
		doctor_online_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 60 dp converted to pixels with rounding, e.g. density 2.0 gives (int)(120.5) =
				// 120; the x value uses the same formula on phoneWidth.
				int yPx = (int) (60 * CacheUtil.phonedensity + 0.5f);
				int xPx = (int) (CacheUtil.phoneWidth * CacheUtil.phonedensity + 0.5f);
				showPopupWindow(xPx, yPx);
			}
		});

		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);
		myAdapter = new MyDatingListAdapter(this, list);
		ijk_list_listview.setAdapter(myAdapter);
		ijk_list_listview.setPullRefreshEnable(true);
		ijk_list_listview.setPullLoadEnable(true);
		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		ijk_list_listview.setEmptyView(list_empty_text);
		ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is taken by the pull list's header view, so row n maps to list index
				// n - 1.
				if (position > 0) {
					Intent intent = new Intent(MyDatingList.this,
							MyDatingInfo.class);
					intent.putExtra("datingBean",
							(Serializable) list.get(position - 1));
					startActivity(intent);
					// The list closes after opening the detail screen.
					MyDatingList.this.finish();
				}
			}
		});

		ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// type is changed only when idle so a pending request keeps the mode it was
				// started with; getData then rejects the new call if one is pending.
				if (httpFinishFalg == 0) {
					type = 1;
				}
				getData(1);
			}

			@Override
			public void onLoadMore() {
				if (httpFinishFalg == 0) {
					type = 2;
				}
				getData(page);
			}
		});

	}

	/**
	 * Builds a new popup on each call, a third of the screen wide, with the three filter titles.
	 */
	public void showPopupWindow(int x, int y) {

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,
				R.id.tv_text, cityTitle));
		popupWindow = new PopupWindow(this);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation(products_list_rl, Gravity.LEFT
				| Gravity.TOP, x, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				if (httpFinishFalg == 1) {
					Toast.makeText(MyDatingList.this, HttpUrlConfig.listLoadingWating,
							Toast.LENGTH_SHORT).show();
					return;
				}
				recommend_city.setText(cityTitle[postion]);
				// Index 0 maps to "all", 1 to "0" and 2 to "1"; each choice reloads page 1 in
				// replace mode.
				if (postion == 1) {
					type = 1;
					is_friend = "0";// 服务套餐
				} else if (postion == 2) {
					type = 1;
					is_friend = "1";// 医生好友
				} else {
					type = 1;
					is_friend = "all";
				}
				getData(1);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the progress dialog from staying open over a paused activity.
		if (cpd != null && cpd.isShowing()) {
			cpd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
