/*
 * Builds a day-by-day checklist for a health plan, then fills in completion flags and notes from
 * the server. onCreate reads the HealthyLifeBean extra and creates handler. It then calls
 * initData, which expands the plan's tip templates into one HealthyLifeBean per day that has at
 * least one matching tip and starts the paged gettips_reply request. Last, initUI binds that same
 * list to AdviceListDetailAdapter. The response callback changes list entries in place and posts a
 * code to handler, which refreshes the adapter or shows info in a toast. Codes 1 and 5 use
 * adapter, which is set only after the request is sent; queued messages run after onCreate
 * returns, so adapter exists by then.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.AdviceListDetailAdapter;
import com.brivovo.renlevel.adatper.HealthyLifeInfoListAdapter;
import com.brivovo.renlevel.bean.HealthyBean;
import com.brivovo.renlevel.bean.HealthyLifeBean;
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HealthyLifeInfo
 * @Description: 健康生活两天详情
 */
public class HealthyLifeInfo extends BaseActivity {
	private ListView listview;
	private TextView adviceTitle;
	private RelativeLayout adviceTitleLayout;
	private AdviceListDetailAdapter adapter;
	private ImageView backBtn, comment_list_back;
	private HealthyLifeInfoListAdapter myAdapter;
	private TextView healthy_life_info_title, buyProductBtn;
	private RelativeLayout healthy_life_info_notice_rl;
	private ImageView healthy_life_info_file;
	/**
	 * One entry per built day that has tips; the adapter shows this same object, and the response
	 * merge finds entries by date string.
	 */
	private ArrayList<HealthyLifeBean> list = new ArrayList<HealthyLifeBean>();
	private ArrayList<HealthyBean> rList = new ArrayList<HealthyBean>();
	/**
	 * page becomes 2 after the first non-null data array because type stays 1 in this class; with
	 * type 2 it would instead grow by one per non-empty page.
	 */
	private int page = 1;
	private int pagesize = 10;
	int type = 1;
	private ProgressDialog pd = null;
	private HealthyLifeBean healthyLifeBean = null;
	private ArrayList<HealthyLifeInfoItemBean> myList = null;
	private String info = "";
	/**
	 * Result of TimeUtil.getBetweenDays on the plan start time; it limits how many days initData
	 * builds.
	 */
	private int listsize = 0;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_advice_detail);
		healthyLifeBean = (HealthyLifeBean) getIntent().getSerializableExtra(
				"healthyLifeBean");
		myList = healthyLifeBean.getHliiList();
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				// Code 1 refreshes after a merge or a parse failure, code 0 toasts info, and code
				// 5 flags every day as loaded after an empty data array.
				if (msg.what == 1) {

					adapter.notifyDataSetChanged();

				} else if (msg.what == 0) {
					Toast.makeText(HealthyLifeInfo.this, info,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {

					for (int i = 0; i < list.size(); i++) {
						list.get(i).setFlag(1);
						adapter.notifyDataSetChanged();
					}
				}
				return true;
			}
		});
		initData();
		initUI();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 根据标签的时间类型显示对应的某一天的列表
		// 只显示有对应标签的日期
		// 计算开始方案所有到目前日期的备注、日程信息，
		listsize = TimeUtil.getBetweenDays(TimeUtil
				.getStrTime3(healthyLifeBean.getH_time()));

		System.out.println("listsize------------>" + listsize);
		int theSmaller;
		// theSmaller is min(listsize, continuedays). Example: listsize 3 with continuedays 10
		// gives 3, so offsets 3, 2, 1, 0 are built (4 days at most); listsize 20 with continuedays
		// 10 gives 10, so 11 days are built.
		if (listsize < healthyLifeBean.getContinuedays()) {
			theSmaller = listsize;
		} else {
			theSmaller = healthyLifeBean.getContinuedays();
		}
		// Offsets run from theSmaller down to 0 inclusive; offset 0 is the plan's start time
		// itself.
		for (int i = theSmaller; i > -1; i--) {
			// 根据日期返回周几
			String dateStr = TimeUtil.getDateAfterNDay(
					healthyLifeBean.getH_time(), i);
			System.out.println("日期后" + i + "天的日期是" + dateStr);
			Date date = TimeUtil.getDateAfterNDay1(
					healthyLifeBean.getH_time(), i);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; day is the day of the month (1 to 31)
			// used for monthly tips.
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			int day = c.get(Calendar.DAY_OF_MONTH);

			HealthyLifeBean detail = new HealthyLifeBean();
			// 取得当前方案日期下的标签；用于判断是否取得对应的内容
			ArrayList<HealthyLifeInfoItemBean> tiplist = new ArrayList<HealthyLifeInfoItemBean>();
			for (int j = 0; j < healthyLifeBean.getHliiList().size(); j++) {
				// Each day gets fresh copies of the plan's tips with isok reset to 0, so flags
				// merged later belong to that day alone.
				HealthyLifeInfoItemBean tip = new HealthyLifeInfoItemBean();
				tip.setId(healthyLifeBean.getHliiList().get(j).getId());
				tip.setSuggestid(healthyLifeBean.getHliiList().get(j)
						.getSuggestid());
				tip.setContent(healthyLifeBean.getHliiList().get(j)
						.getContent());
				tip.setI_notify_day(healthyLifeBean.getHliiList().get(j)
						.getI_notify_day());
				tip.setIsok(0);
				tip.setI_notify_cycle(healthyLifeBean.getHliiList().get(j)
						.getI_notify_cycle());
				// Cycle 1 means every day, 7 weekly and 30 monthly; any other number adds nothing
				// for that tip, and a non-numeric cycle makes parseInt throw
				// NumberFormatException.
				int cycle = Integer.parseInt(healthyLifeBean.getHliiList()
						.get(j).getI_notify_cycle());
				String[] notifydays = healthyLifeBean.getHliiList().get(j)
						.getI_notify_day().split(",");
				if (cycle == 1) {// 每天
					tiplist.add(tip);
				} else if (cycle == 7) {
					// 周日为一周的第7天
					int week = weekday - 1;
					// Converts Calendar's Sunday=1 to Monday=1 through Sunday=7: Monday (2)
					// becomes 1, and Sunday (1) becomes 0 and then 7, so notify days "1,3" match
					// Monday and Wednesday.
					if (week == 0) {
						week = 7;
					}
					// A tip is added once per matching entry, so a duplicated day such as "3,3"
					// adds the same tip twice.
					for (int k = 0; k < notifydays.length; k++) {
						if (notifydays[k].equals(week + "")) {
							tiplist.add(tip);
						}
					}
				} else if (cycle == 30) {
					for (int k = 0; k < notifydays.length; k++) {
						// The day of month is compared as text, so "5" matches the 5th but "05"
						// never matches.
						if (notifydays[k].equals(day + "")) {
							tiplist.add(tip);
						}
					}
				}
			}
			// Days with no matching tip are left out, so positions in list do not line up with day
			// offsets.
			if (tiplist.size() > 0) {
				detail.setDate(dateStr);
				detail.setHliiList(tiplist);
				detail.setCustomernote(null);
				detail.setDoctornote(null);
				detail.setV_suggest_id(healthyLifeBean.getV_suggest_id());
				detail.setH_user_id(healthyLifeBean.getH_user_id());
				// Flag 0 marks a day whose server data has not been merged yet.
				detail.setFlag(0);
				list.add(detail);
			}
		}
		// 此处取得具体的内容；标签是否完成以及备注的内容
		gettips_reply(1);

	}

	/**
	 * Fetches one page of per-day tip status and notes for the plan and merges it into list by
	 * date.
	 */
	private void gettips_reply(int mypage) {
		RequestParams param = new RequestParams();
		param.put("v_suggest_id", healthyLifeBean.getV_suggest_id());
		param.put("p", mypage + "");
		YzyHttpClient.get(this, HttpUrlConfig.gettips_reply, param,
				new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// A non-200 success sends no handler message.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");

								if (obj.getInt("status") == 1) {
									// A data value of "" or "null" is skipped without any message,
									// so the list is not refreshed.
									if (!obj.getString("data").isEmpty()
											&& !obj.getString("data").equals("")
											&& !obj.getString("data").equals(
													"null")) {
										JSONArray datalist = obj
												.getJSONArray("data");
										if (type == 1) {
											page = 2;
										}
										// An empty data array has nothing to merge and sends code
										// 5.
										if (datalist.length() != 0) {
											if (type == 2) {
												page++;
											}

											for (int i = 0; i < datalist
													.length(); i++) {
												JSONObject datajb = datalist
														.getJSONObject(i);
												String tipdate = datajb
														.getString("d_date");// 跟list中的一致
												for (int j = 0; j < list.size(); j++) {
													TimeUtil.getStrTime3(tipdate);
													// Matching is exact string equality between
													// getStrTime3(d_date) and the date stored in
													// initData, so both must produce the same format.
													if (TimeUtil
															.getStrTime3(tipdate)
															.equals(list
																	.get(j)
																	.getDate())) {
														TimeUtil.getStrTime3(tipdate);
														// 取得日程内容
														JSONArray tiplist = datajb
																.getJSONArray("tips");
														for (int g = 0; g < tiplist
																.length(); g++) {
															tiplist.length();

															JSONObject tipjb = tiplist
																	.getJSONObject(g);
															// Server tips are applied by position: the g-th
															// server tip sets isok on the g-th tip of that day,
															// so the server's order must match the order
															// initData built. A missing or JSON-null i_is_ok
															// gives 0.
															if (!tipjb
																	.optString(
																			"i_is_ok", "null")
																	.equals(
																			"null")
																	&& tipjb.getString("i_is_ok") != null) {
																list.get(j)
																		.getHliiList()
																		.get(g)
																		.setIsok(
																				tipjb.getInt("i_is_ok"));
															} else {
																list.get(j)
																		.getHliiList()
																		.get(g)
																		.setIsok(
																				0);
															}
														}
														// 取得每日的备注
														JSONArray replylist = datajb
																.getJSONArray("reply");
														// Only the first reply entry is read. An empty reply
														// array throws JSONException, which ends the merge
														// and shows what was merged so far.
														JSONObject replyjb=replylist.getJSONObject(0);
														list.get(
																j)
																.setCustomernote(
																		replyjb.getString(
																				"v_user_content"));
														list.get(
																j)
																.setDoctornote(
																		replyjb.getString(
																				"d_doctor_content"));
													}
													// Runs for every list entry on every server day,
													// matched or not, so one non-empty page flags every
													// day 1.
													list.get(j).setFlag(1);
												}
											}
											handler.sendEmptyMessage(1);
										} else {
											handler.sendEmptyMessage(5);
										}
									}
								} else {
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse failure sends code 1, not 0, so no toast appears. Only a
								// non-1 status or a network failure toasts info.
								handler.sendEmptyMessage(1);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * Requests tip data without a page number, parses each data element with Gson into HealthyBean
	 * and appends it to rList, then sends code 2, which in handler only dismisses pd.
	 */
	private void gettips_reply() {

		RequestParams param = new RequestParams();
		param.put("v_suggest_id", healthyLifeBean.getV_suggest_id());
		YzyHttpClient.get(this, HttpUrlConfig.gettips_reply, param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");

								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									String dataStr = obj.getString("data");
									if (EmptyUtil.IsNotEmpty(dataStr)) {
										JSONArray myRList = obj
												.getJSONArray("data");
										for (int i = 0; i < myRList.length(); i++) {
											HealthyBean hb = gson.fromJson(
													myRList.getString(i),
													HealthyBean.class);
											rList.add(hb);
										}
									}

									handler.sendEmptyMessage(2);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);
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
		this.finish();
	}

	private void initUI() {
		listview = (ListView) this.findViewById(R.id.advice_detail_listview);
		adviceTitle = (TextView) this.findViewById(R.id.advice_title);
		adviceTitleLayout = (RelativeLayout) this
				.findViewById(R.id.advice_title_layout);
		adviceTitle.setText(healthyLifeBean.getH_info());


		backBtn = (ImageView) this.findViewById(R.id.back_btn);
		// The adapter holds the same list object that initData filled and the response changes, so
		// notifyDataSetChanged is enough to show merged data.
		adapter = new AdviceListDetailAdapter(this, list);
		listview.setAdapter(adapter);
		adviceTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击标题，显示备查的内容
				Intent intent = new Intent(HealthyLifeInfo.this,
						HealthyLifeInfoNotice.class);
				// Tapping the title opens the notice page with the full plan bean, including its
				// tip templates.
				intent.putExtra("healthyLifeBean", healthyLifeBean);
				startActivity(intent);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
