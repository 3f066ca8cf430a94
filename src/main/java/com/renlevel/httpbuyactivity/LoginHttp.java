/*
 * Logs a user in against the server and fills the shared CacheUtil state from the reply. login
 * sends phone and password, decrypts the answer, builds CacheUtil.user and CacheUtil.userid,
 * registers the push alias, saves the credentials in MyApplication.yzy_setting_config and then
 * calls getCCPCfg. The outcome reaches the UI as an empty message on the handler, what 1 for
 * success and 0 for any failure, with the server or network text left in the public field info.
 * getCCPCfg, getPermissions and configUserPhone each store their results in CacheUtil or in
 * preferences, not in this object.
 */
package com.renlevel.httpbuyactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.RongLianCfgBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.bean.ZhenZhuangC_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.CryptoUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.RequestParamsUtils;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.common.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp {
	private Context context;
	public String info;
	private Handler handler;
	/**
	 * Created only by the two-argument constructor and reused by every sendmsm call.
	 */
	private Message message;
	private HdHttp hdHttp;

	// 设置标签和别名回调
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> toString) {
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
					Log.e("LoginHttp", logs);
			}
		}
	};

	public LoginHttp(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		message = new Message();
		hdHttp=new HdHttp(context);
	}
	/**
	 * Leaves handler and message null, so login and sendmsm need the other constructor; getCCPCfg,
	 * getPermissions and configUserPhone do not use them.
	 */
	public LoginHttp(Context context){
		this.context = context;
		hdHttp=new HdHttp(context);
	}
	
	public void sendmsm(String msm){
		message.obj=msm;
		handler.sendMessage(message);
	}
	
	@SuppressLint("CommitPrefEdits")
	public void login(final String username, final String pwd) {
		try {
			RequestParams params = new RequestParams();
			params.put("v_phone", username);
			params.put("v_password", pwd);
			params.put("v_login_type", "1");
			// The parameters' text form is turned into UTF-8 bytes and passed through
			// RequestParamsUtils.ParamsEncrypt before postVcode sends them.
			byte[] content=params.toString().getBytes("utf-8");
			ByteArrayEntity entity=new ByteArrayEntity(content);
			YzyHttpClient.postVcode(context, HttpUrlConfig.login, RequestParamsUtils.ParamsEncrypt(entity), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String str_data) {
					if(statusCode == 200) {
						try {
							// The body is decrypted with CryptoUtil and the key shown before
							// parsing; a decrypt or JSON error lands in the catch below and sends
							// 0.
							str_data=CryptoUtil.decrypt(str_data, "12345678");
							JSONObject object = new JSONObject(str_data);
							int status = object.getInt("status");
							// Read before the status check, so a refusal message from the server
							// is also available to the UI when 0 is sent.
							info =object.getString("info");
							if(status == 1) {

								JSONObject data = object.getJSONObject("data");
								Gson gson = new Gson();
							// The whole data object becomes the UserBean; its two zhzhuang-derived
							// fields are then set from the loop below.
							CacheUtil.user = gson.fromJson(data.toString(), UserBean.class);


								String znameString = "";

								// 诊桩
								String zhenzhuang = data.getString("zhzhuang");
								// The field holds a JSON array as text; getString throws if the
								// key is absent, which ends in the catch and a 0 message.
								if(zhenzhuang != null && !"".equals(zhenzhuang)) {
									List<ZhenZhuangC_Bean> zhenZhuangC_Beans = new ArrayList<ZhenZhuangC_Bean>();
									JSONArray jsonArray = new JSONArray(zhenzhuang);
									for(int i = 0; i < jsonArray.length(); i++) {
										JSONObject zo = jsonArray.getJSONObject(i);
										String name= zo.getString("v_profession_name");
										ZhenZhuangC_Bean zc = gson.fromJson(zo.toString(), ZhenZhuangC_Bean.class);
										zhenZhuangC_Beans.add(zc);
										// The same growing list is set on each pass, so after the
										// loop the user holds every entry; an empty array never
										// calls the setter.
										CacheUtil.user.setZhenZhuangC_Beans(zhenZhuangC_Beans);

										// Joins the names with commas, for example entries named A
										// then B give "A,B"; with no entries it stays "".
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

								//保存用户登录信息
								SharedPreferences.Editor editor = MyApplication.yzy_setting_config.edit();
								// The password is stored as entered, next to the phone and the id,
								// in the app-wide settings; commit writes synchronously.
								editor.putString("username", username);
								editor.putString("password", pwd);
								editor.putString("userid", CacheUtil.user.getV_login_id()+"");
								editor.commit();


								// Starts the asynchronous config request before success is
								// reported, so its values may arrive after message 1 is handled.
								getCCPCfg();

								CacheUtil.strLoginStatus = "true";
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						} catch(Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}else{
						// A non-200 status is reported with the same network text and code 0 as a
						// transport failure.
						info = "网络不给力，请检查网络！";
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable arg1,
						String arg2) {
					info = "网络不给力，请检查网络！";
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {
				}
				
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	
	// 获取融连配置信息
		public void getCCPCfg() {
			RequestParams params = new RequestParams();
			params.put("name", "ronglianapi");
			params.put("list", "1");
			// Plain parameters are sent through getrl, and the reply is parsed as JSON without
			// decryption.
			YzyHttpClient.getrl(context, HttpUrlConfig.cfg, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String obj) {
					super.onSuccess(statusCode, obj);
					if(statusCode == 200) {
						try {
							JSONObject object = new JSONObject(obj);
							int status = object.getInt("status");
							if(status == 1) {
								JSONArray jsonArray = object.getJSONArray("data");

								Gson gson = new Gson();
								for(int i = 0; i < jsonArray.length(); i++) {
									RongLianCfgBean clb = gson.fromJson(jsonArray.getString(i), RongLianCfgBean.class);

									// Only the two codes shown are copied into their own CacheUtil
									// fields; every entry, matched or not, is appended to the
									// list.
									if("ronglianServer".equals(clb.getV_dic_code())) {
										CacheUtil.ronglianServer = clb.getV_dic_desc();
									} else if("ronglianPort".equals(clb.getV_dic_code())) {
										CacheUtil.ronglianPort = clb.getV_dic_desc();
									}

									// The list is not cleared first, so each call adds its entries
									// after those already stored.
									CacheUtil.rongLianCfgBean.add(clb);
								}
							}
							// Runs after any parsed reply, including one whose status is not 1.
							CCPUtil.getInstance();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "网络超时，请检查网络", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "网络超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable arg1, String arg2) {
					super.onFailure(statusCode, arg1, arg2);
					Toast.makeText(context, "网络超时，请检查网络", Toast.LENGTH_LONG).show();
				}
			});
		}


		// 获取预约权限
		public void getPermissions(int id) {
			RequestParams params = new RequestParams();
			params.put("v_login_id", id+"");
			YzyHttpClient.get(context, HttpUrlConfig.get_permissions, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String obj) {
					super.onSuccess(statusCode, obj);
					if(statusCode == 200) {
						try {
							JSONObject object = new JSONObject(obj);
							// Stores the server's status value as given; on failure or a parse
							// error the previous CacheUtil.status stays.
							CacheUtil.status = object.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable arg1, String arg2) {
					super.onFailure(statusCode, arg1, arg2);
					System.out.println("咨询预约权限状态获取失败！");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}


	/**
	 * 配置登录过的用户手机号
	 */
	public void configUserPhone() {
		String phone = MyApplication.yzy_setting_config.getString("username", "");
		// userphone is a comma-separated list of phones that have logged in.
		SharedPreferences prefs = context.getSharedPreferences("userPhoneconfig",Context.MODE_PRIVATE);
		String userphone=prefs.getString("userphone", "");
		// A phone is appended only if it is absent: with "139,138" and phone 137 the inner loop
		// finds no match and the result is "139,138,137"; with 138 a match resets the flag on each
		// outer pass and the list is unchanged.
		if(!userphone.equals("")){
			boolean isPhone = true;
			String[] userphones=userphone.split(",");
			for(int i=0;i<userphones.length;i++){
				for(int j=0;j<userphones.length;j++){
				if(userphones[j].equals(phone)){
					isPhone=false;
					break;
				}};
				if(isPhone){
				userphone += (','+phone);
				break;}
				else {isPhone=true;}
			}
		}
		else{userphone=phone;}
		
		SharedPreferences userPhoneconfig = context.getSharedPreferences("userPhoneconfig",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPhoneconfig.edit();
		editor.putString("userphone", userphone);
		editor.commit();
	}
	
}
