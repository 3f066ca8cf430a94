/*
 * Wraps the app's asynchronous HTTP calls for activities: paged activity lists, a single
 * activity's details, order creation, claiming and listing red packets, comments, and opening a
 * customer-service chat. Each call builds RequestParams, sends them through YzyHttpClient, and
 * reads a JSON reply holding status, info and data. It copies info into the public field and
 * reports the result to the caller's Handler as an empty message of 101011, 101012 or 0.
 * gethongbao reports to the internal handler2 instead, which opens a screen and closes the
 * HD_Detial instance. Customer service takes two steps: gotoCustomerService stores an agent id in
 * customerVoip, and createCSConsult then uses it, both sharing the cpd dialog.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renlevel.two.version.HD_Detial;
import com.renlevel.two.version.MyyhqHDList;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.UserInfoBase3;
import com.brivovo.renlevel.bean.CommentBean;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HdHttp {
	private Context context;
	/**
	 * Holds the info text from the most recently parsed reply; every request overwrites it, so it
	 * reflects whichever call answered last.
	 */
	public String info = "";
	private Handler hd_Handler;
	/**
	 * Shared progress dialog: gethongbao and gotoCustomerService create it, and createCSConsult
	 * dismisses the one gotoCustomerService created.
	 */
	private CustomProgressDialog cpd;
	private boolean fanl;
	/**
	 * Agent id filled by gotoCustomerService and read by createCSConsult, so it must be set before
	 * the consult request runs.
	 */
	private String customerVoip;
	/**
	 * Filled only by addOrderhd, and only before it sends 101011, so callers should read it after
	 * that message.
	 */
	public Order order;
	/**
	 * Set to the activity id only when a red-packet claim returns status 3.
	 */
	private String vc_id;

	/**
	 * Leaves hd_Handler unset, so it suits only gethongbao, gotoCustomerService and
	 * createCSConsult, which never post to hd_Handler.
	 */
	public HdHttp(Context context) {
		this.context = context;
	}

	public HdHttp(Context context, Handler handler) {
		this.context = context;
		this.hd_Handler = handler;
	}

	/**
	 * Loads one page of activities into ad_Data. Page 1 replaces the list and later pages append,
	 * so pages 1 then 2 leave both pages' items in order. Passing type 1 silences every handler
	 * message, so the list fills without notifying the caller.
	 */
	public void getHD(final List<Hd_Bean> ad_Data, final int page,
			String is_banner, final int type) {
		RequestParams params = new RequestParams();
		// The user id is sent only when positive, so a value of 0 or less requests the list
		// without it.
		if (CacheUtil.userid > 0) {
			params.put("v_user_id", String.valueOf(CacheUtil.userid));

		}
		// The banner filter is added only for the exact value "1"; any other value omits it.
		if (is_banner.equals("1")) {
			params.put("is_banner", is_banner);
		}
		params.put("p", String.valueOf(page));
		YzyHttpClient.get(context, HttpUrlConfig.gethdlist, params,new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						if (arg0 == 200) {
							try {

								JSONObject jsonObject = new JSONObject(arg1);
								info = jsonObject.getString("info");
								// A missing data key makes getString throw, which the catch below
								// turns into message 0 when type is not 1.
								String actData = jsonObject.getString("data");
								if (jsonObject.getInt("status") == 1) {
									if (actData != null) {
										if (page == 1) {
											ad_Data.clear();
										}
										Gson gson = new Gson();
										JSONArray actArray = new JSONArray(
												actData);
										int num = actArray.length();
										for (int i = 0; i < num; i++) {
											JSONObject actObj = actArray
													.getJSONObject(i);
											// Each array element is turned back into text and
											// mapped by Gson onto Hd_Bean fields.
											Hd_Bean hd_Bean = gson.fromJson(
													actObj.toString(),
													Hd_Bean.class);
											ad_Data.add(hd_Bean);

										}
									}
								// 101012 is sent only when status is 1. Any other status sends 0
								// when type is not 1.
								if(type!=1){
									hd_Handler
											.sendEmptyMessage(101012);
								
								}
								} else if(type!=1){
									hd_Handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if(type!=1){
								hd_Handler.sendEmptyMessage(0);
								}
							}
						} else {
							if(type!=1){
							hd_Handler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {

						super.onFailure(arg0, arg1, arg2);
						if(type!=1){
						hd_Handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	// 创建订单
	public void addOrderhd(Hd_Bean hd_Bean, String price, String sum) {
		RequestParams params = new RequestParams();
		params.put("v_product_id", hd_Bean.getAct_id());
		params.put("v_product_name", hd_Bean.getName());
		params.put("i_product_type", hd_Bean.getType());
		params.put("v_userid", String.valueOf(CacheUtil.userid));
		params.put("n_price", String.valueOf(hd_Bean.getPrice()));
		params.put("i_quantity", String.valueOf(sum));
		params.put("n_real_cash",
				String.valueOf(price));
		byte[] ent = null;
		try {
			ent = params.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(ent);
		YzyHttpClient.post(context, HttpUrlConfig.order, entity,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						if (arg0 == 200) {
							try {
								JSONObject jsonObject = new JSONObject(arg1);
								info = jsonObject.getString("info");
								if (jsonObject.getInt("status") == 1) {
									Gson gson = new Gson();

									JSONObject oobj = jsonObject
											.getJSONObject("data");

									JSONArray prlist = oobj
											.getJSONArray("orderlist");
									// An empty orderlist makes get(0) throw JSONException, which
									// lands in the catch and sends 0.
									String jobl = prlist.get(0).toString();
									order = gson.fromJson(jobl, Order.class);

									hd_Handler
											.sendEmptyMessage(101011);

								} else {
									hd_Handler
											.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();

								hd_Handler.sendEmptyMessage(0);
							}
						}

					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {

						super.onFailure(arg0, arg1, arg2);
						hd_Handler.sendEmptyMessage(0);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
	}

	/**
	 * Claims a red packet while a progress dialog is shown. Status 3 sends 101012 to handler2,
	 * which opens UserInfoBase3, and status 1 sends 101011, which opens MyyhqHDList. Anything else
	 * sends 0, which opens nothing but still runs handler2's HD_Detial handling.
	 */
	public void gethongbao(final Hd_Bean hd_Bean) {
		cpd = CustomProgressDialog.createDialog(context);
		cpd.setMessage("数据请求中,请稍后！");
		cpd.show();
		RequestParams params = new RequestParams();
		params.put("v_userid", String.valueOf(CacheUtil.userid));
		params.put("v_actid",
				String.valueOf(hd_Bean.getAct_id()));
		byte[] ent = null;
		try {
			ent = params.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		ByteArrayEntity entity = new ByteArrayEntity(ent);

		YzyHttpClient.post(context, HttpUrlConfig.getHB, entity,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						if (arg0 == 200) {
							try {
								JSONObject jsonObject = new JSONObject(arg1);
								info = jsonObject.getString("info");
								if (jsonObject.getInt("status") == 3) {
									vc_id = hd_Bean.getAct_id();
									handler2
											.sendEmptyMessage(101012);
								} else if (jsonObject.getInt("status") == 1) {
									handler2
											.sendEmptyMessage(101011);
								} else {
									handler2
											.sendEmptyMessage(0);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								handler2.sendEmptyMessage(0);
							}

						} else {
							handler2.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {

						super.onFailure(arg0, arg1, arg2);
						handler2.sendEmptyMessage(0);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						cpd.dismiss();
						// This runs after every outcome, so the toast may show an empty or earlier
						// `info` when the reply was never parsed.
						Toast.makeText(context, info, Toast.LENGTH_LONG).show();

					}
				});
	}

	// 获取领取到的红包
	public void getMyhongbao(final List<HongBaoBean> hdBeans, final int page) {

		RequestParams params = new RequestParams();
		params.put("v_userid", String.valueOf(CacheUtil.userid));
		params.put("p", String.valueOf(page));

		YzyHttpClient.get(context, HttpUrlConfig.getuserhongbaoReceived,params, new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						if (arg0 == 200) {
							try {
								JSONObject jsonObject = new JSONObject(arg1);
								info = jsonObject.getString("info");
								String actData = jsonObject.getString("data");
								if (jsonObject.getInt("status") == 1) {
									if (page == 1) {
										hdBeans.clear();
									}
									if (actData != null) {
										Gson gson = new Gson();
										JSONArray actArray = new JSONArray(
												actData);
										int num = actArray.length();
										for (int i = 0; i < num; i++) {
											JSONObject actObj = actArray
													.getJSONObject(i);
											HongBaoBean hdbb = gson.fromJson(
													actObj.toString(),
													HongBaoBean.class);
											hdBeans.add(hdbb);

										}
									}
									hd_Handler.sendEmptyMessage(101011);
								} else {
									hd_Handler
											.sendEmptyMessage(101012);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								hd_Handler
										.sendEmptyMessage(101012);
							}
						} else {
							hd_Handler.sendEmptyMessage(101012);
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {

						super.onFailure(arg0, arg1, arg2);
						hd_Handler.sendEmptyMessage(101012);
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
	}

	/**
	 * Built in a field initializer with Handler(Callback), so it binds to the Looper of the thread
	 * that constructs HdHttp. After any message, 0 included, it may open MainActivity when
	 * HD_Detial's istrue is "true" and then finishes HD_Detial, launching before finishing.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 101011:
				Intent myhdintent = new Intent(context, MyyhqHDList.class);
				context.startActivity(myhdintent);
				break;
			case 101012:
				Intent myhbintent = new Intent(context, UserInfoBase3.class);
				context.startActivity(myhbintent);
				break;
			default:
				break;

			}
			if (HD_Detial.getInstance() != null) {
				if (HD_Detial.getInstance().istrue.equals("true")) {
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);

				}
			}
			if (HD_Detial.getInstance() != null) {
				HD_Detial.getInstance().finish();
			}

			return true;
		}
	});

	/**
	 * 获取评论列表
	 */
	public void getCommentList(final List<CommentBean> commentBeans, String actid) {
		RequestParams params = new RequestParams();
		params.put("p", "1");
		params.put("v_product_id", String.valueOf(actid));
		YzyHttpClient.get(context, HttpUrlConfig.get_Product_comment, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						try {
							if (arg0 == 200) {

								JSONObject obj = new JSONObject(arg1);
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) {
									JSONArray cList = obj.getJSONArray("data");
									for (int i = 0; i < cList.length(); i++) {
										CommentBean cb = new CommentBean();
										JSONObject cObj = cList.getJSONObject(i);
										cb.setContent(cObj.getString("content"));
										cb.setId(cObj.getInt("v_com_id"));
										cb.setName(cObj.getString("v_phone"));
										// c_time is kept raw and also formatted through TimeUtil
										// into a date-time string for display.
										cb.setC_time(cObj.getLong("c_time"));
										cb.setTime(TimeUtil
												.TimeStamp2Date(
														cb.getC_time(),
														"yyyy-MM-dd HH:mm:ss"));
										commentBeans.add(cb);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {
						super.onFailure(arg0, arg1, arg2);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hd_Handler.sendEmptyMessage(101011);
					}
				});

	}

	/**
	 * 获取客服
	 */
	public void gotoCustomerService() {
		cpd = CustomProgressDialog.createDialog(context);
		cpd.setMessage("客服链接中,请等待！");
		cpd.show();
		YzyHttpClient.get(context,
				HttpUrlConfig.assigned_service, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						try {
							if (arg0 == 200) {
								JSONObject obj = new JSONObject(arg1);
								if (obj.getInt("status") == 1) {
									JSONObject dataObj = obj
											.getJSONObject("data");
									customerVoip = dataObj
											.getString("v_rl_voip");
									createCSConsult();
								}else{
									Toast.makeText(context,obj.getString("info"), Toast.LENGTH_LONG).show();
								}
							} else {
								cpd.dismiss();
							}

						} catch (JSONException e) {
							fanl = true;
							Toast.makeText(context, "当前客服正忙，请稍后联系客服",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {
						// 分配客服失败
						fanl = true;
						Toast.makeText(context, "当前客服正忙，请稍后联系客服",
								Toast.LENGTH_LONG).show();
						super.onFailure(arg0, arg1, arg2);
						cpd.dismiss();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (cpd != null) {
							cpd.cancel();
						}
					}
				});
	}

	/**
	 * 创建咨询
	 */
	protected void createCSConsult() {
		RequestParams params = new RequestParams();
		params.put("v_login_id", String.valueOf(CacheUtil.userid));
		params.put("i_consult_way", "1");
		params.put("new_version", "1");
		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						try {
							JSONObject obj = new JSONObject(arg1);
							if (obj.getInt("status") == 1) {
								Intent intent = new Intent(context,OnlineChat.class);
								intent.putExtra("comingType", 0);
								String dataString = obj.getString("data");
								// org.json returns the text "null" for a JSON null, so a null data
								// value skips opening the chat and shows nothing.
								if (!"null".equals(dataString)) {
									JSONObject dataObj = obj.getJSONObject("data");
									intent.putExtra("chatID", dataObj.getString("v_consult_id"));
									intent.putExtra("customerVoip", customerVoip);
									// Before opening the chat screen, it sends the agent an
									// instant message through the CCP device with a JSON payload
									// of the form {"cId":"<consult id>"}.
									CCPUtil.getInstance().getCCPDevice().sendInstanceMessage(customerVoip,"咨询贝多客服", null,"{\"cId\":\"" + dataObj.getString("v_consult_id") + "\"}");
									context.startActivity(intent);
								}
							} else {
								Toast.makeText(context, obj.getString("info"), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							cpd.dismiss();
							fanl = true;
							Toast.makeText(context, "当前客服正忙，请稍后联系客服", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {
						super.onFailure(arg0, arg1, arg2);
						fanl = true;
						Toast.makeText(context, "当前客服正忙，请稍后联系客服", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						cpd.dismiss();
						super.onFinish();
					}
				});
	}

	// 加载活动指定ID的活动详情
	public void getTheHD(final String hd_id) {
		RequestParams params = new RequestParams();
		if (CacheUtil.userid > 0) {
			params.put("v_user_id", String.valueOf(CacheUtil.userid));

		}
		params.put("v_product_id", hd_id);

		YzyHttpClient.get(context, HttpUrlConfig.gethdlist, params,new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						if (arg0 == 200) {
							try {

								JSONObject jsonObject = new JSONObject(arg1);
								info = jsonObject.getString("info");
								String actData = jsonObject.getString("data");
								if (jsonObject.getInt("status") == 1) {
									if (actData != null) {

										Gson gson = new Gson();
										JSONArray actArray = new JSONArray(
												actData);
										JSONObject actObj = actArray
												.getJSONObject(0);
										if (HD_Detial.getInstance() != null) {
											HD_Detial.getInstance().hdBean = gson
													.fromJson(
															actObj.toString(),
															Hd_Bean.class);
											
											hd_Handler
													.sendEmptyMessage(101012);
										}else{
											hd_Handler
											.sendEmptyMessage(0);}
										
									} else {
										hd_Handler
												.sendEmptyMessage(0);
									}

								}else{
									hd_Handler
									.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								hd_Handler.sendEmptyMessage(0);
							}
						} else {
							hd_Handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1, String arg2) {

						super.onFailure(arg0, arg1, arg2);
						hd_Handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
	}
}
