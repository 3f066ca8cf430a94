/*
 * Requests one doctor record by id, turns the reply into DoctorBean objects with nested product,
 * picture, service, health and device lists, and reports to the Handler given at construction. The
 * work runs in asynchronous response callbacks, so getTheDoctorInfo returns before any result
 * arrives. The Handler gets what=101012 with the bean as obj for each parsed doctor. It gets 1
 * when the reply's status is not 1, and 0 when the call fails, the code is not 200 or the JSON
 * cannot be read.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorHttp {	
	private Context context;
	private Handler handler;
	/**
	 * Set on the callback from the reply's info text, before the status check, so read it once a
	 * Handler message arrives.
	 */
	public String info;
	
	public DoctorHttp(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
	}
	
	public void getTheDoctorInfo(String doctorid) {
		RequestParams params = new RequestParams();// 请求参数	
		// The viewer id is sent only when CacheUtil.userid is positive; with zero or less the
		// request carries just the doctor id.
		if(CacheUtil.userid>0){
			params.put("v_user_id", CacheUtil.userid+"");
		}
		params.put("id", doctorid+"");
		YzyHttpClient.get(context, HttpUrlConfig.getdoctorbyID, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode ==200) {
							try {
								JSONObject obj = new JSONObject(content);
								info=obj.getString("info");
								String json = obj.getString("data");
								if(obj.getInt("status")==1){
									if (json != null) {
										JSONObject jObject=new JSONObject(json);
										// The data field is an object whose own data key holds the
										// doctor array; each element yields its own 101012
										// message, and an empty array sends none.
										String datalist=jObject.getString("data");
										String recommCnt=jObject.getString("recommCnt");								     
										    Gson gson = new Gson();
											JSONArray array = new JSONArray(datalist);
											for (int i=0 ;i<array.length();i++) {										 
											 JSONObject object = array.getJSONObject(i);
											 DoctorBean bean = gson.fromJson(object.toString(),DoctorBean.class);
											 // A non-empty photo name becomes a thumbnail path,
											 // e.g. "a.jpg" turns into photoDir + "thumb_a.jpg";
											 // otherwise the bean keeps whatever Gson set.
											 if(EmptyUtil.IsNotEmpty(object.getString("v_photo"))){
												 bean.setV_photo(HttpUrlConfig.photoDir+"thumb_"+object.getString("v_photo"));
											 }
												// Every doctor element must carry a product array;
												// without one getJSONArray throws and the reply ends
												// in message 0.
												JSONArray mypList=object.getJSONArray("product");
												ArrayList<Products> ps=new ArrayList<Products>();
												for(int j= 0;j<mypList.length();j++){
													JSONObject objectp = mypList.getJSONObject(j);
													Products products=gson.fromJson(objectp.toString(), Products.class);
													if(objectp.has("pics")){
														ArrayList<PicBean> pics=new ArrayList<PicBean>();
														if(EmptyUtil.IsNotEmpty(objectp.getString("pics"))){
															JSONArray picsList=objectp.getJSONArray("pics");
															for(int x=0;x<picsList.length();x++){
																PicBean pb=gson.fromJson(picsList.getJSONObject(x).toString(), PicBean.class);
																pics.add(pb);
															}
														}
														products.setpList(pics);
													}
													if(objectp.has("item")){
														String itemStr = objectp.getString("item");
														if (!TextUtils.isEmpty(itemStr)) {
															// The item value is checked for empty text and for
															// the text "null" before being read as an object, so
															// a JSON null item leaves the service list unset
															// instead of throwing.
															if(!"null".equals(itemStr)){
																JSONObject itemObj = objectp.getJSONObject("item");
																if (itemObj.has("service")) {
																	String serviceStr = itemObj.getString("service");
																	if (!TextUtils.isEmpty(serviceStr)) {
																		if(!"null".equals(serviceStr)){	
																			JSONArray one_ss=itemObj.getJSONArray("service");
																			ArrayList<ServiceBean> sList=new ArrayList<ServiceBean>();
																			for(int s=0;s<one_ss.length();s++){
																				
																				// Services arrive as an array of arrays; only the
																				// first object of each inner array is used and empty
																				// inner arrays are skipped, so sList can be shorter
																				// than the outer array.
																				JSONArray ss=one_ss.getJSONArray(s);
																				if (ss.length() > 0) {
																					JSONObject sObj = ss.getJSONObject(0);
																					ServiceBean sb=gson.fromJson(sObj.toString(),ServiceBean.class);
																					String s_id_str = sObj.getString("v_service_id");
																					// The id is set by hand only when it is not the text
																					// "null"; the title is then copied explicitly over
																					// what Gson produced.
																					if (!"null".equals(s_id_str)) {
																						sb.setV_service_id(sObj.getInt("v_service_id"));
																					}
																					sb.setV_service_title(sObj.getString("v_service_title"));
																					sList.add(sb);
																				}
																			}
																			products.setsList(sList);
																		}
																	}
																}
															}
														}
													}
													if(objectp.has("health")){
														String healthStr = objectp.getString("health");
														if (!TextUtils.isEmpty(healthStr)) {
															//判断标签如果存在
															if(!"null".equals(healthStr)){
																JSONArray one_hs=objectp.getJSONArray("health");
																ArrayList<HealthBean> hList=new ArrayList<HealthBean>();
																for(int h=0;h<one_hs.length();h++){
																	JSONArray hs=one_hs.getJSONArray(h);
																	if (hs.length() > 0) {
																		HealthBean hb=gson.fromJson(hs.getJSONObject(0).toString(),HealthBean.class);
																		hList.add(hb);
																	}
																}
																products.sethList(hList);
															}
														}
													}
													if(objectp.has("device")){
														String deviceStr = objectp.getString("device");
														if (!TextUtils.isEmpty(deviceStr)) {
															//判断标签如果存在
															if(!"null".equals(deviceStr)){
																JSONArray one_ds=objectp.getJSONArray("device");
																ArrayList<PDeviceBean> dList=new ArrayList<PDeviceBean>();
																for(int d=0;d<one_ds.length();d++){
																	// Unlike services and health, every device entry
																	// adds a bean, a blank one when EmptyUtil rejects
																	// the entry or its inner array is empty, so dList
																	// keeps the device array's length.
																	PDeviceBean mydb=new PDeviceBean();
																	if(EmptyUtil.IsNotEmpty(one_ds.getString(d))){
																		JSONArray ds=one_ds.getJSONArray(d);
																		if (ds.length() > 0) {
																			mydb=gson.fromJson(ds.getJSONObject(0).toString(),PDeviceBean.class);
																			// The main picture gets photoDir with no thumbnail
																			// prefix, e.g. "d.png" becomes photoDir + "d.png".
																			mydb.setV_main_pic(HttpUrlConfig.photoDir+mydb.getV_main_pic());
																		}
																	}
																	dList.add(mydb);
																}
																products.setdList(dList);
															}
														}
													}
													ps.add(products);
												}
												bean.setpList(ps);
												Message msgMessage = new Message();
												msgMessage.obj = bean;
												msgMessage.what = 101012;
												handler.sendMessage(msgMessage);										
											} 				
									}
								}else {//请求失败
									handler.sendEmptyMessage(1);
								}							
							} catch (JSONException e) {
								// A malformed or missing field anywhere in the nested parse
								// abandons the rest of the reply and sends 0; doctors already sent
								// stay sent.
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						}else {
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
						
					}
				});
	}
	
}
