/*
 * Sends message, group and consultation requests to the server and turns each JSON reply into
 * results for the calling screen. Each method builds RequestParams and sends them through
 * YzyHttpClient. Its callback reads the reply's "status", "info" and "data" fields, stores results
 * in the shared fields, and reports back through empty messages to the Handler, a refresh
 * broadcast, or the chat screen. getgroup must succeed before submitapply for the group type to be
 * sent, and getdoctorinfo fills doctorBean before it calls consult.
 */
package com.renlevel.httpbuyactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.GroupBean;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.gsonDeserializer.ReplyDeSerializer;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messagings 业务
 * 
 */
public class MessageInfoHttp {

	/**
	 * Receives the numeric result codes sent by consult, getgroup, submitapply and getData. It is
	 * only set by the two-argument constructor.
	 */
	private Handler handler;

	/**
	 * Set by getdoctorinfo from the first "data" element and put into the chat Intent by consult.
	 * It stays null when consult is called directly.
	 */
	private DoctorBean doctorBean;
	
	/**
	 * Filled by getgroup. Callers read it after result code 2, and submitapply reads it to add
	 * v_group_type.
	 */
	public GroupBean groupBean;
	
	/**
	 * Holds the server's last "info" text and is overwritten by every parsed reply. Callers read
	 * it after a Handler message, and the toasts show it.
	 */
	public String info = "";
	
	private Context context;
	
	/**
	 * Leaves handler unset, so only clickmsg and sendmsgReceiver can be used without a Handler.
	 */
	public MessageInfoHttp(Context context){
		this.context=context;
	}
	
	public MessageInfoHttp(Context context,Handler handle){
		this.context=context;
		this.handler=handle;
	}

	/**
	 * 发起咨询，成功后进入在线聊天
	 */
	public void consult(String v_doctorid){
		// 显示进度条
		final ProgressDialog pd = ProgressDialog.show(context, "", "发起咨询提交中...");
		// Cancelling only hides the dialog and does not stop the request. onFinish dismisses it on
		// success and on failure.
		pd.setCancelable(true);
		// 设置参数

		RequestParams params = new RequestParams();

		params.put("v_login_id", CacheUtil.userid+"");
		params.put("v_doctor_id", v_doctorid+"");
		params.put("is_friend", "1");
		// CacheUtil.user is dereferenced directly, so the user must already be cached.
		params.put("v_name", CacheUtil.user.getV_name());
		params.put("i_sex", CacheUtil.user.getI_sex()+"");
		params.put("i_consult_way", "1");

		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params, new AsyncHttpResponseHandler() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// On a non-200 reply, info is not updated here, so the toast shows the previous
				// reply's text or the initial empty string.
				if (statusCode == 200) {
					// 解析返回的json数据
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						info=obj.getString("info");
						// On status 1, code 101011 is sent before the chat screen opens. "data" is
						// then parsed twice: once as a JSONObject for v_consult_id, and once by
						// Gson into a ConsultBean.
						if (obj.getInt("status") == 1) {
							handler.sendEmptyMessage(101011);
							JSONObject dataObj=new JSONObject(obj.getString("data"));
							String chatID=dataObj.getString("v_consult_id");
							GsonBuilder gsonB = new GsonBuilder();
							// Makes Gson use ReplyDeSerializer for every ReplyBean value it meets
							// while building the ConsultBean.
							gsonB.registerTypeAdapter(ReplyBean.class, new ReplyDeSerializer<ReplyBean>());
							Gson gson = gsonB.create();
							ConsultBean cb=gson.fromJson(obj.getString("data"), ConsultBean.class);
							//跳入聊天
							Intent intent = new Intent(context, OnlineChat.class);
							intent.putExtra("consultBean", cb);
							intent.putExtra("comingType", 4);
							intent.putExtra("chatID", chatID);
							intent.putExtra("doctorBean", doctorBean);
							context.startActivity(intent);
						}else{
							Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
						}
					
					} catch (JSONException e) {
						// A parse error is only printed: no toast and no Handler message. The
						// dialog still closes in onFinish.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
				}
			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				
				// The failure itself sets no text, so the toast repeats the info of an earlier
				// reply.
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}

			// 请求完毕
			@Override
			public void onFinish() {
				super.onFinish();
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
	}
	

	// 获取医生信息后发起咨询
		public void getdoctorinfo(final String v_doctor_id) {
			// 设置参数
			RequestParams params = new RequestParams();
			// The doctor id is sent as v_group_id to the same getgroup endpoint that getgroup
			// uses.
			params.put("v_group_id", v_doctor_id);
			YzyHttpClient.get(context, HttpUrlConfig.getgroup, params, new AsyncHttpResponseHandler() {
				// 请求成功
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (statusCode == 200) {
						JSONObject obj = null;
						try {
							obj = new JSONObject(content);
							info=obj.getString("info");
							if (obj.getInt("status") == 1) {
								Gson mgson = new Gson();
								JSONArray dataList = obj.getJSONArray("data");
								// Only the first element is used. An empty list, a status other
								// than 1, or a failure ends quietly without consulting and without
								// any Handler message.
								if (dataList.length() > 0) {
									doctorBean = mgson.fromJson(dataList.getString(0), DoctorBean.class);
									//发起咨询
									consult(v_doctor_id);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// 请求失败
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
				}

				// 请求完毕
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
		
	// 获取群组信息
	public void getgroup(final String v_group_id) {
		// 设置参数
		RequestParams params = new RequestParams();
		params.put("v_group_id", v_group_id);
		// Sends code 2 when status is 1. Sends code 0 for any other status, a parse error, a
		// non-200 reply or a request failure.
		YzyHttpClient.get(context, HttpUrlConfig.getgroup, params, new AsyncHttpResponseHandler() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(content);
						info=obj.getString("info");
						if (obj.getInt("status") == 1) {
							Gson mgson = new Gson();
							JSONArray dataList = obj.getJSONArray("data");
							if (dataList.length() > 0) {
								// When "data" is an empty array, groupBean keeps its earlier value
								// but code 2 is still sent.
								groupBean = mgson.fromJson(dataList.getString(0), GroupBean.class);
							}
							handler.sendEmptyMessage(2);
						}
						else {
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}

				}else{
					handler.sendEmptyMessage(0);
				}
			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				// Sets a fixed text before code 0, so the screen has a message to show for a
				// network failure.
				info="接口请求返回异常！";
				handler.sendEmptyMessage(0);
			}

			// 请求完毕
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	// 提交申请
	public void submitapply(final int type,String information_id, String apply_phone,String v_group_id) {
		// 设置参数
		RequestParams parmas = new RequestParams();
		parmas.put("information_id", information_id);
		parmas.put("apply_phone", apply_phone);
		// Type 1 sends the group id and type 0 omits it. With any other type the request is still
		// made, but success only sends the broadcast.
		if(type==1){
			parmas.put("v_group_id", v_group_id);
		}
		// v_group_type is added only if an earlier getgroup left a non-null groupBean.
		if(groupBean!=null)
			parmas.put("v_group_type", groupBean.getV_group_type());
		YzyHttpClient.postRequestParams(HttpUrlConfig.submitapply, parmas, new AsyncHttpResponseHandler() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A non-200 reply sends nothing to the Handler.
				if (statusCode == 200) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(content);
						info=obj.getString("info");
						if (obj.getInt("status") == 1) {
							Intent intent = new Intent();
							intent.setAction("action.refreshMessageList");
							// Tells message list screens to reload before the Handler gets 101012
							// (type 1) or 101013 (type 0).
							context.sendBroadcast(intent);
							if(type==1){
								handler.sendEmptyMessage(101012);
							}else if(type==0){
								handler.sendEmptyMessage(101013);
							}
							
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(0);
			}

			// 请求完毕
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	// 点击消息
	public void clickmsg(String information_id) {
		// 设置参数
		RequestParams params = new RequestParams();
		params.put("information_id", information_id);
		// Any 200 reply triggers the refresh broadcast without reading the body. Failure and
		// finish are only printed.
		YzyHttpClient.postRequestParams(HttpUrlConfig.clickmsg, params, new AsyncHttpResponseHandler() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					System.out.println("成功");
					sendmsgReceiver();
				}
			}
			// 请求失败
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				System.out.println("失败");
			}

			// 请求完毕
			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("完成");
			}
		});
	}
	
	/**
	 * Broadcasts the same action that submitapply sends, so the same receivers reload their list.
	 */
	public void sendmsgReceiver(){
		Intent intent=new Intent();
		intent.setAction("action.refreshMessageList");
		context.sendBroadcast(intent);
	}

	/**
	 * Fetches page mypage (sent as "p") of the user's messages for type_id into the caller's list.
	 * Type 1 replaces the list's contents and any other type appends to it.
	 */
	public void getData(final int mypage,final int type, final ArrayList<JpushBean> list ,String type_id) {
		// 设置参数
		RequestParams params = new RequestParams();
		params.put("v_login_id", CacheUtil.userid+"");
		params.put("p", mypage + "");
		params.put("information_roof", "1");
		params.put("type_id", type_id);
		YzyHttpClient.get(context, HttpUrlConfig.get_information, params, new AsyncHttpResponseHandler() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode == 200) {
						JSONObject obj = new JSONObject(content);
						int status=obj.getInt("status");
						info=obj.getString("info");
                        if(status==1){
                        	String dataStr=obj.getString("data");
                            // A "data" value of "false" means nothing is stored. The list is
                            // cleared and info gets a fixed text, but code 1 is still sent.
                            if(!"false".equals(dataStr)){
                            	// getJSONArray throws if "data" is not an array. Because the clear
                            	// comes after it, the list is left untouched and code 0 is sent.
                            	JSONArray pList = obj.getJSONArray("data");
                            	if (type == 1) {
            						list.clear();
            					}
                            	// An empty array sends code 5, and then code 1 below. For example,
                            	// status 1 with "data": [] makes the Handler receive 5, then 1.
                            	if (pList.length() == 0) {
                    				handler.sendEmptyMessage(5);
                    			} else {
                    				Gson mgson = new Gson();
                    				for (int i = 0; i < pList.length(); i++) {
                    					JpushBean db = mgson.fromJson(pList.getString(i), JpushBean.class);
                    					if("1".equals(db.getInformation_type())){
                    						if(EmptyUtil.IsNotEmpty(db.getInformation_content())){
                    							db.setInformation_content(db.getInformation_content());
                    						}
                    					}
                    					list.add(db);
                    				}
                    			}
                            }else{
                            	list.clear();
                            	info = "暂无相关类型消息";
                            }
                         // Sent once for every status 1 reply that parses, after the list has been
                         // updated.
                         handler.sendEmptyMessage(1);
                        }else{
                        	// A status other than 1 leaves the list as it was.
                        	handler.sendEmptyMessage(0);
                        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(0);
			}

			// 请求完毕
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
