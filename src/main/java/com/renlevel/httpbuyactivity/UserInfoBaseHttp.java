/*
 * Sends the user's profile fields to the server and loads the hospital list, then reports each
 * outcome to the caller's Handler as a bare message code. The results themselves travel through
 * shared state rather than the message. A successful submit replaces the cached user and id in
 * CacheUtil, and the hospital call appends to the list the caller passed in. Both store the
 * server's info text in backMsg. Code 0 covers network failures, non-200 status and unparsable
 * JSON.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.HospitalListBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能 :用户基本信息处理类
 * 
 */
public class UserInfoBaseHttp {

	private Context context;
	private Handler handler;
	/**
	 * Overwritten by each parsed response, including ones whose status is not 1, so the caller can
	 * read it while handling 101011, 101012 or 101014.
	 */
	public String backMsg;

	public UserInfoBaseHttp(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * @功能描述 : 提交用户信息
	 * @param list
	 */
	public void submitUserInfo(ArrayList<Map<String, String>> list){
		// 设置参数
		RequestParams params = setParams(list);
		// setParams returns null only for an empty list; that case shows a toast and sends nothing
		// to the handler, so the caller receives no message code at all.
		if (params !=null) {
			YzyHttpClient.postRequestParams(HttpUrlConfig.SubmitUserInfo, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					if(statusCode == 200){
						try {
							JSONObject obj = new JSONObject(content);
							int status = obj.getInt("status");
							backMsg = obj.getString("info");
							// Status 1 replaces CacheUtil.user from the data object and takes
							// CacheUtil.userid from its v_user_id field. If that field is missing,
							// the code throws and sends 0 after the user has already been
							// replaced.
							if(status == 1){
								JSONObject userObj = obj.getJSONObject("data");
								Gson gson = new Gson();
								CacheUtil.user = gson.fromJson(userObj.toString(), UserBean.class);
								CacheUtil.userid = userObj.getInt("v_user_id");
								handler.sendEmptyMessage(101011);
							}else {
								handler.sendEmptyMessage(101012);
							}
						} catch (JSONException e) {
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
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {
				}
			});
		}else {
			Toast.makeText(context, "参数不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * @功能描述 : 设置用户参数
	 * @param list
	 * @return
	 */
	private RequestParams setParams(ArrayList<Map<String, String>> list) {
		RequestParams params = null;
		// Only the first map is read, and keys absent from it come back as null from Map.get. The
		// id is whatever an earlier login or submit left in CacheUtil.userid.
		if (list.size()>0) {
			params = new RequestParams();
			params.put("v_user_id",CacheUtil.userid+"");
			params.put("v_name",list.get(0).get("v_name"));
			params.put("i_sex",list.get(0).get("i_sex"));
			params.put("d_birthday",list.get(0).get("d_birthday"));
			params.put("info_1",list.get(0).get("info_1"));
			params.put("info_2",list.get(0).get("info_2"));
			params.put("info_3",list.get(0).get("info_3"));
			params.put("info_4",list.get(0).get("info_4"));
			params.put("info_5",list.get(0).get("info_5"));
			params.put("info_6",list.get(0).get("info_6"));
			params.put("info_7",list.get(0).get("info_7"));
			params.put("info_8",list.get(0).get("info_8"));
			params.put("info_9",list.get(0).get("info_9"));
			params.put("info_10",list.get(0).get("info_10"));
			params.put("info_11",list.get(0).get("info_11"));
			params.put("info_12",list.get(0).get("info_12"));
		}
		return params;
	}
	
	
	/**
	 * @功能描述 : 获取医院列表
	 * @param list
	 */
	public void getHospitalList(final List<HospitalListBean> list) {
		// Entries are appended to the caller's list without clearing it, so a second call adds
		// duplicates. Code 101014 is sent only for status 1, and a missing data field raises
		// JSONException, which sends 0.
		YzyHttpClient.get(context, HttpUrlConfig.hospitalList, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						JSONObject obj = new JSONObject(content);
						int status = obj.getInt("status");
						backMsg = obj.getString("info");
						String jsonString = obj.getString("data");
						if (status == 1 && jsonString != null) {
							JSONArray jsonArray = new JSONArray(jsonString);
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								HospitalListBean hListBean = gson
										.fromJson(jsonObject.toString(),
												HospitalListBean.class);
								list.add(hListBean);
							}
							// 发送成功处理
							handler.sendEmptyMessage(101014);
						}else {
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
			public void onFailure(int statusCode, Throwable error, String content) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFinish() {
			}

		});
	}
	
}
