/*
 * Loads one page of comments for an item id into a caller-owned list, then signals the Handler
 * with 1 after a good page and 0 otherwise. Page 1 replaces the list's contents and any other page
 * appends to it.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.PLbean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindHttp {	
	private Context context;
	private Handler handler;
	
	public FindHttp(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
	}
	
	public void getPLdata(String v_id,final int p,final List<PLbean> list){
		
		RequestParams params = new RequestParams();// 请求参数
		params.put("v_id", v_id+"");
		params.put("p", p+"");
		YzyHttpClient.get(context, HttpUrlConfig.getIComment, params,
				new AsyncHttpResponseHandler() {
				
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								String json = obj.getString("data");							
								if(obj.getInt("status")==1){	
									// The list is cleared only after the status check passes, so a
									// failed first-page request keeps the old comments.
									if(p==1){
										list.clear();
									}
									if (json != null) {								     
										    Gson gson = new Gson();
											JSONArray array = new JSONArray(json);
											for (int i=0 ;i<array.length();i++) {										 
											 JSONObject object = array.getJSONObject(i);
											 PLbean bean = gson.fromJson(object.toString(),PLbean.class);
											 // Beans are appended in server order; a JSON error
											 // midway leaves the beans added so far in the list.
											 list.add(bean);										
											} 				
									}
									handler.sendEmptyMessage(1);							
								}else {
									handler.sendEmptyMessage(0);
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
						super.onFailure(statusCode, error, content);
					}
					@Override
					public void onFinish() {
						// This runs after every request, including after a success message of 1,
						// so the Handler always receives 0 last.
						handler.sendEmptyMessage(0);
						super.onFinish();
					}
			
				});
	}
}
