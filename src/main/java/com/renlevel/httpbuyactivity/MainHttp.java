/*
 * Wraps the main screen's server calls: a background re-login, the banner list download and the
 * tap routing for banners. login repeats LoginHttp's parsing into CacheUtil from an unencrypted
 * request and reply, then sets the push alias, asks the held LoginHttp for the messaging config
 * and refreshes the unread badge; it neither saves preferences nor notifies the handler.
 * getMainImg fills a list owned by the caller and reports through the handler. clickIntent maps a
 * banner's type to an activity and passes the banner's ref as that screen's id.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renlevel.two.version.HD_Detial;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.DatingBuy;
import com.brivovo.renlevel.DoctorInfoDesc;
import com.brivovo.renlevel.IjkInfo;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.ProductsInfo02;
import com.brivovo.renlevel.bean.MainImageBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.bean.ZhenZhuangC_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHttp {
	private Context context;
	private Handler handler;
	private String info;
	private LoginHttp lhttp;
	private HdHttp hdHttp;
	
	// 设置标签和别名回调
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					break;
				default:
					logs = "Failed with errorCode = " + code;
			}
			System.out.println(logs);
		}
	};
	
	/**
	 * Without a handler only login and clickIntent can be used; getMainImg posts to the handler.
	 */
	public MainHttp(Context context){
		this.context = context;
		// Built without a handler, so only its methods that do not post messages, such as
		// getCCPCfg, can be called on it.
		lhttp=new LoginHttp(context);
		hdHttp=new HdHttp(context);
	}
	
	public MainHttp(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		lhttp=new LoginHttp(context);
		hdHttp=new HdHttp(context);
	}
	
	public void login(String username, String pwd) {
		try {
			RequestParams params = new RequestParams();
			params.put("v_phone", username);
			params.put("v_password", pwd);
			params.put("v_login_type", "1");
			byte[] content=params.toString().getBytes("utf-8");
			ByteArrayEntity entity=new ByteArrayEntity(content);
			// Unlike LoginHttp, the entity goes through post unencrypted and the reply below is
			// parsed without decryption.
			YzyHttpClient.post(context, HttpUrlConfig.login, entity, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String str_data) {
					try {
						// Non-200 replies, status other than 1 and transport failures all end
						// silently; only a JSON error is printed.
						if(statusCode == 200) {
							JSONObject object = new JSONObject(str_data);
							int status = object.getInt("status");
							if(status == 1) {

								JSONObject data = object.getJSONObject("data");
								Gson gson = new Gson();
								CacheUtil.user = gson.fromJson(data.toString(), UserBean.class);


								String znameString = "";

								// 诊桩
								String zhenzhuang = data.getString("zhzhuang");
								if(zhenzhuang != null && !"".equals(zhenzhuang)) {
									JSONArray jsonArray = new JSONArray(zhenzhuang);
									List<ZhenZhuangC_Bean> zhenZhuangC_Beans = new ArrayList<ZhenZhuangC_Bean>();
									for(int i = 0; i < jsonArray.length(); i++) {
										JSONObject zo = jsonArray.getJSONObject(i);
										ZhenZhuangC_Bean zc = gson.fromJson(zo.toString(), ZhenZhuangC_Bean.class);
										zhenZhuangC_Beans.add(zc);
										// The list is set again on each pass, ending with all
										// entries; names join as "A,B" for two entries named A and
										// B.
										CacheUtil.user.setZhenZhuangC_Beans(zhenZhuangC_Beans);
										String name= zo.getString("v_profession_name");
										if(znameString.equals("")) {
											znameString = name;
										} else {
											znameString += "," + name;
										}
									}
								}

								CacheUtil.user.setZhenzhuang(znameString);

								int id = data.getInt("v_login_id");
								CacheUtil.userid = id;

								// 设置别名
								JPushInterface.setAlias(context, CacheUtil.user.getV_login_id() + "", mAliasCallback);

								lhttp.getCCPCfg();

								// Resets the unread display through MainActivity's static method
								// once login data is in place.
								MainActivity.showAllUnread("0");
							}
						}
						
					} 
					catch(JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Throwable arg1, String arg2) {
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to imgbBeans without clearing it, so the caller must empty the list before a
	 * repeated call.
	 */
	public void getMainImg(final List<MainImageBean> imgbBeans){
		RequestParams params = new RequestParams();
		YzyHttpClient.get(context, HttpUrlConfig.getAdvertiSing, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String obj) {
				super.onSuccess(statusCode, obj);
				if(statusCode == 200) {
					try {
						JSONObject jsonObject=new JSONObject(obj);
						// Both info and data are read before status; a missing key throws and
						// sends 0.
						info = jsonObject.getString("info");
						String json=jsonObject.getString("data");
						if(jsonObject.getInt("status")==1){
							if(json!=null){
							Gson gson = new Gson();
							JSONArray jsonArray = new JSONArray(json);
						
							for(int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								MainImageBean mainImageBean =gson.fromJson(object.toString(), MainImageBean.class);
								imgbBeans.add(mainImageBean);
							}
							}
						// 101012 is sent only after every banner has been added, so the handler
						// sees the full list.
						handler.sendEmptyMessage(101012);}
						else{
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

			@Override
			public void onFailure(int statusCode, Throwable arg1, String arg2) {
				super.onFailure(statusCode, arg1, arg2);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	
	
	public void clickIntent(MainImageBean mainImageBean,int status){
		// Any status outside 1 to 5 starts nothing; each case passes getRef under the extra key
		// its target screen reads.
		switch(status){
		case 1:// 活动
			Intent hdIntent = new Intent(context, HD_Detial.class);
			hdIntent.putExtra("hd_id", mainImageBean.getRef());
			context.startActivity(hdIntent);
			break;
		case 2:// 预购
			Intent Intent = new Intent(context, ProductsInfo02.class);
			Intent.putExtra("product_id", mainImageBean.getRef());
			context.startActivity(Intent);
			break;
		case 3://视频
			Intent Intent2 = new Intent(context, IjkInfo.class);
			Intent2.putExtra("ijk_id", mainImageBean.getRef());
			context.startActivity(Intent2);
			break;
		case 4://预约医生
			Intent Intent3 = new Intent(context, DatingBuy.class);
			Intent3.putExtra("doctor_id", mainImageBean.getRef());
			// The flag is passed as the string "true", not a boolean.
			Intent3.putExtra("isVip", "true");
			context.startActivity(Intent3);
			break;
		case 5://医生详情
			Intent Intent4 = new Intent(context, DoctorInfoDesc.class);
			Intent4.putExtra("doctor_id", mainImageBean.getRef());
			context.startActivity(Intent4);
			break;
		}
	}
}
