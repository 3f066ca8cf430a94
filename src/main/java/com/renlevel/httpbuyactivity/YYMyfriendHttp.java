/*
 * Fetches department names, hospital names, a two-level profession tree and one doctor's VIP
 * package from the server. It fills lists owned by the caller, or a shared DatingBuy field, and
 * then signals the caller's Handler with a bare message code. Every request stores the parsed info
 * text in the public info field, which each response overwrites. The department and hospital
 * lookups rebuild their list from scratch, while the profession call appends. Failures report 0,
 * except in the profession call, which reports 2.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.DatingBuy;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.ZhenZhuangC_Bean;
import com.brivovo.renlevel.bean.ZhenZhuang_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYMyfriendHttp {


/**
 * Holds the info text of whichever response was parsed last; calls that overlap overwrite each
 * other's value.
 */
public String info;
	private Context context;
	private Handler handler;

	public YYMyfriendHttp(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
	}
	
	public void getZhuanke(final ArrayList<String> listOFbeans){
		
		RequestParams params=new RequestParams();
		YzyHttpClient.get(context, HttpUrlConfig.getZhuanke, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						// The list is cleared only once a 200 response arrives, so after a network
						// failure it keeps its previous contents. After clearing, the catch-all
						// label goes first, so N departments give N+1 entries.
						listOFbeans.clear();
						listOFbeans.add("全部科室");
						JSONObject obj = new JSONObject(content);
						info = obj.getString("info");
						String json = obj.getString("data");
						int status = obj.getInt("status");
						if (status == 1) {
							if (json != null) {

								Gson gson = new Gson();
								JSONArray array = new JSONArray(json);
								for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										listOFbeans.add(object.getString("v_name"));
						
								}
							}
						}
						// Sent after any parsable reply whatever the status, so a status other
						// than 1 leaves only the catch-all label. A JSON error part way through
						// keeps the names parsed so far and sends 0 instead.
						handler.sendEmptyMessage(65);
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}

				} else {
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
	
	/**
	 * Mirrors getZhuanke for hospitals: the list is rebuilt from each entry's v_org_name behind
	 * its own catch-all label, and code 130 follows any parsable reply.
	 */
	public void getHospital(final ArrayList<String> d_list){
		RequestParams params=new RequestParams();
		YzyHttpClient.get(context, HttpUrlConfig.getHospital, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						d_list.clear();
						d_list.add("全部医院");
						JSONObject obj = new JSONObject(content);
						info = obj.getString("info");
						String json = obj.getString("data");
						int status = obj.getInt("status");
						if (status == 1) {
							if (json != null) {

								Gson gson = new Gson();
								JSONArray array = new JSONArray(json);
								for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										d_list.add(object.getString("v_org_name"));
						
								}
							}
						}
						handler.sendEmptyMessage(130);
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}

				} else {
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

	
	
	/**
	 * 获取诊专类
	 * @param listf
	 */
	public void getdatazhenzhuang(final List<ZhenZhuang_Bean> listf){
		
		RequestParams params=new RequestParams();
		// Unlike the two lookups above, listf is never cleared, so repeated calls append the
		// groups again.
		YzyHttpClient.get(context, HttpUrlConfig.getProfession, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(content);
						info = obj.getString("info");
						String json = obj.getString("data");
						int status = obj.getInt("status");
						if (status == 1) {
							if (json != null) {

								Gson gson = new Gson();
								JSONArray array = new JSONArray(json);
								for (int i = 0; i < array.length(); i++) {
									// A fresh child list is made for each group, so a group
									// without a "child" field still gets an empty list and no two
									// groups share one.
									List<ZhenZhuangC_Bean> childlist=new ArrayList<ZhenZhuangC_Bean>();
										JSONObject object = array.getJSONObject(i);
									
										ZhenZhuang_Bean bean = gson.fromJson(object.toString(), ZhenZhuang_Bean.class);
										if (object.has("child")) {
											String childString = object.getString("child");
											
											JSONArray childarray=new JSONArray(childString);
											for (int h = 0; h < childarray.length(); h++) {
												JSONObject childobject = childarray.getJSONObject(h);
												ZhenZhuangC_Bean childbean = gson.fromJson(childobject.toString(), ZhenZhuangC_Bean.class);
												childlist.add(childbean);
											}
											
										}
										bean.setChildlist(childlist);
										listf.add(bean);
								}
							}
							// Sent only when status is 1; any other status is reported as 2.
							handler.sendEmptyMessage(195);
						} else {
							handler.sendEmptyMessage(2);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}

				} else {
					handler.sendEmptyMessage(2);

				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(2);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
		
	}
	
	/**
	 * 获取某个详情
	 * @param id
	 */
	public void gettheDoctorVIP(String id){
		
		RequestParams params = new RequestParams();
		// The user id is sent only when one has been cached (greater than 0); the id argument is
		// always sent as text.
		if (CacheUtil.userid > 0) {
			params.put("v_user_id", CacheUtil.userid + "");
		}
		params.put("id", id+"");
		YzyHttpClient.get(context, HttpUrlConfig.getvipd, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								info = obj.getString("info");
								switch (status) {
								case 1:
									// getJSONArray throws when data is missing or is not an array,
									// and that path ends in code 0.
									JSONArray pList = obj.getJSONArray("data");
									// An empty array sends only 5; 101012 is not sent.
									if (pList.length() == 0) {
										handler.sendEmptyMessage(5);
										break;
									} else {
										Gson gson = new Gson();
										for (int i = 0; i < pList.length(); i++) {
											JSONObject dObj = pList
													.getJSONObject(i);
											
											DoctorBean db = new DoctorBean();
											db.setService_desc(dObj
													.getString("service_desc"));
											db.setV_doctor_id(dObj
													.getInt("v_doctor_id"));
											db.setV_rl_voip(dObj
													.getString("v_rl_voip"));
											db.setV_real_name(dObj
													.getString("v_real_name"));
											if (EmptyUtil.IsNotEmpty(dObj
													.getString("v_photo"))) {
												// Photo names get the thumbnail prefix, e.g. "a.jpg"
												// becomes photoDir + "thumb_a.jpg"; a name that
												// EmptyUtil.IsNotEmpty rejects leaves v_photo unset.
												db.setV_photo(HttpUrlConfig.photoDir
														+ "thumb_"
														+ dObj.getString("v_photo"));
											}
											db.setV_office(dObj
													.getString("v_office"));
											db.setV_inturce(dObj
													.getString("v_inturce"));
											db.setV_demo(dObj
													.getString("v_demo"));
											db.setI_level_name(dObj
													.getString("i_level_name"));
											db.setV_org_name(dObj
													.getString("v_org_name"));
											db.setV_office_unit(dObj.getString("v_office_unit"));
											// 获取科室
											if (dObj.has("doctor_office")) {
												JSONArray officeList = dObj.getJSONArray("doctor_office");
												if (officeList.length() >0) {
													JSONObject officeObj = officeList.getJSONObject(0);
													
													db.setV_office_name(officeObj.getString("v_office_name"));
												}
											}
											// 获取医生套餐信息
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
													db.setN_price(docObj
															.getString("n_price"));
													
													//设置该vip下相关订单
													if (docObj.has("dtingorder")) {
														
														JSONArray orderList =docObj.getJSONArray("dtingorder");
														
														if (orderList.length() >0) {
															
															for (int j = 0; j < orderList.length(); j++) {
																
																// Orders are appended to the bean's own list, so
																// getOrderList must return a live list at this
																// point.
																db.getOrderList().add(gson.fromJson(orderList.getString(j), Order.class));
																
															}
														}
														
													}
													//获取vip套餐内容描述
													if (docObj.has("detial")) {
														
														JSONArray datialList =docObj.getJSONArray("detial");
														
														String contentStr ="";
														if (datialList.length()>0) {
															
															// Descriptions are numbered from 1 and joined with
															// newlines, with none after the last, e.g. entries A
															// and B give "1.A\n2.B"; an empty array yields an
															// empty string.
															for (int j = 0; j < datialList.length(); j++) {
																JSONObject detialObj =datialList.getJSONObject(j);
																if (j == datialList.length() -1) {
																	contentStr = contentStr+(j+1)+"."+detialObj.getString("v_dic_desc");
																}else{
																	contentStr = contentStr+(j+1)+"."+detialObj.getString("v_dic_desc")+"\n";
																}
															}
														}
														
														db.setVip_content(contentStr);
													}

												}
												
											}
											// Assigned inside the loop, so with several entries
											// the last one wins. If DatingBuy has no instance, the
											// bean is built and dropped, yet 101012 is still sent.
											if (DatingBuy.getInstance() !=null) {
												DatingBuy.getInstance().doctor_vip = db;
											}
											
										}
									}
									// Reached after the loop for a non-empty array. A JSON error
									// in any entry skips this and sends 0, possibly after an
									// earlier entry was already stored in doctor_vip.
									handler.sendEmptyMessage(101012);
									break;

								// Any status other than 1 sends 0, with info already updated from
								// this reply.
								default:
									handler.sendEmptyMessage(0);
									break;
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
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {

					}
				});
	}
	
	
	
}
