/*
 * Registers a phone account and supports the sign-up screen by checking whether a number is taken,
 * requesting an SMS code and uploading a picture. regGo posts encrypted parameters, decrypts the
 * reply, caches the new user in CacheUtil and sets the push alias. It then starts LoginHttp's
 * configuration load and sends message 1, or 0 on any failure. When the push service confirms the
 * alias, SetJGpush asks the server to bind push for that login id. The other methods report only
 * through toasts or not at all.
 */
package com.renlevel.httpbuyactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.RegiestActivity;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.CryptoUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.RequestParamsUtils;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegiestHttp {
	private Context context;
	private Handler handler;
	/**
	 * Set from the "info" field of each decrypted registration reply and public so the screen can
	 * read the server's text after message 0 or 1.
	 */
	public String backMsg = "";
	private LoginHttp lHttp;
	public RegiestHttp(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		// LoginHttp gets only the Context, not the Handler, and is used here just for getCCPCfg
		// after registration.
		this.lHttp = new LoginHttp(context);
	}
	
	//注册账号
	public void regGo(String DevID, String username, String pwd, String code,String rg_two_tjid) {
	    // Parameters are turned into their string form, encoded as UTF-8 and wrapped in a byte
	    // entity so ParamsEncrypt can encrypt the body. The catch below covers only getBytes; if
	    // it fires, no request is sent and the handler gets no message.
	    try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("v_phone", username);
			requestParams.put("v_password", pwd);
			requestParams.put("v_code", code);
			// Login type "1" marks phone registration, the same value getphone sends.
			requestParams.put("v_login_type", "1");//手机注册
			requestParams.put("v_invite_code",rg_two_tjid);
			requestParams.put("device_id", DevID);
			String params = requestParams.toString();
			byte[] array = params.getBytes("utf-8");
			ByteArrayEntity en = new ByteArrayEntity(array);
			final String pathURL = HttpUrlConfig.addClient;
	        YzyHttpClient.postVcode(context, pathURL, RequestParamsUtils.ParamsEncrypt(en), new AsyncHttpResponseHandler() {
	          @Override
	          public void onSuccess(int statusCode, String content) {
	            super.onSuccess(statusCode, content);
	            if (statusCode == 200){
	            	try {
	            		// The reply body is encrypted; a decryption or JSON error falls to the
	            		// catch below and sends 0.
	            		String decontent = CryptoUtil.decrypt(content, "YOUR_KEY");
	            		JSONObject obj = new JSONObject(decontent);
	            		int status = obj.getInt("status");
	            		backMsg = obj.getString("info");
	            		if (status == 1){
	            			JSONObject obj_d_tmp = obj.getJSONObject("data");
	            			Gson gson = new Gson();
	            			
	            			// CacheUtil.user and userid are shared state that the alias callback
	            			// reads later, so they must be set before setAlias runs.
	            			CacheUtil.user = gson.fromJson(obj_d_tmp.toString(), UserBean.class);
	            			CacheUtil.userid = obj_d_tmp.getInt("v_login_id");
	                		// 异步设置推送别名
	                		JPushInterface.setAlias(context,CacheUtil.user.getV_login_id()+"", mAliasCallback);
	                		// The alias call and the configuration load are not awaited; message 1
	                		// goes out immediately after starting them.
	                		lHttp.getCCPCfg();
	            			handler.sendEmptyMessage(1);
	            		}else{
	            			handler.sendEmptyMessage(0);
	            		}	            		            		
	            	} catch (Exception e) {
	                  e.printStackTrace();
	                  handler.sendEmptyMessage(0);
	                }
	            }else{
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
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    }
	}
	/**
	 * Runs when the push service answers setAlias: code 0 binds push on the server for the cached
	 * user, 6002 is dropped without logging, and any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0://成功
            	// Takes the id from CacheUtil.user rather than the alias argument, so it depends
            	// on the user cached in regGo.
            	SetJGpush(CacheUtil.user.getV_login_id()+"");
                break;
            case 6002:
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.e("RegiestHttp", logs);
            }
        }
    };
	/**
	 * @desc 绑定推送
	 */
	private void SetJGpush(String loginid){
		RequestParams params = new RequestParams();
	    // Sends the login id to the binding endpoint; success and failure are both ignored.
	    params.add("v_login_id", loginid);
	    YzyHttpClient.get(context, HttpUrlConfig.setJGpush, params,
	        new AsyncHttpResponseHandler() {
	          @Override
	          public void onSuccess(int statusCode, String content) {
	            super.onSuccess(statusCode, content);
	            
	          }
	          
	          @Override
	          public void onFailure(int statusCode, Throwable error,
	                                String content) {
	            super.onFailure(statusCode, error, content);

	          }

	          @Override
	          public void onFinish() {
	            super.onFinish();
	          }
	        });
	}
	//验证手机号是否被注册过
	public void getphone(String phone){
		RequestParams params = new RequestParams();
	    // Looks up the account for this phone number as login type 1; any data value other than
	    // the text "null" means the number is taken and shows a toast. The handler is never
	    // messaged.
	    params.add("v_login_id", phone);
	    params.add("v_login_type", "1");
	    YzyHttpClient.get(context, HttpUrlConfig.getinfo, params,
	        new AsyncHttpResponseHandler() {
	          @Override
	          public void onSuccess(int statusCode, String content) {
	            super.onSuccess(statusCode, content);
	            // An empty body is skipped and a non-JSON body is only printed, so no toast
	            // appears in either case.
	            if(!content.isEmpty()){
	            try {
	            	JSONObject obj = new JSONObject(content);
	            	int status = obj.getInt("status");
	            	String back = obj.getString("data");
	            	if(!"null".equals(back)){
	            		 Toast.makeText(context, "该号码已经被注册，请直接登录！", Toast.LENGTH_LONG)
	        	              .show();
	            	}	
	            	
	            } catch (JSONException e) {
	              e.printStackTrace();
	            	}
	            }
	          }
	          
	          @Override
	          public void onFailure(int statusCode, Throwable error,
	                                String content) {
	            super.onFailure(statusCode, error, content);

	          }

	          @Override
	          public void onFinish() {
	            super.onFinish();
	          }
	        });
	}
	
	/**
	 * 获取验证码
	 * @param time 验证码获取时间
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public void getCode(String rg_username, View rg_code_bnt, RegiestActivity.TimeCount time){
		// An empty number only shows a prompt. Otherwise the countdown starts and the button is
		// disabled and greyed before the request, so taps are blocked even if the request fails;
		// nothing in this method re-enables the button.
		if (!rg_username.isEmpty()) {
			Toast.makeText(context,"获取注册验证码已发送,请耐心等待短信！",Toast.LENGTH_SHORT).show();
			time.start();
			rg_code_bnt.setClickable(false);
			// 设置按钮为灰色
			rg_code_bnt.setBackgroundColor(context.getResources().getColor(R.color.gray));
			RequestParams params = new RequestParams();
			params.add("v_phone", rg_username);
			YzyHttpClient.getVcode(context, HttpUrlConfig.smscode, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (!content.isEmpty()) {
						try {
							// The reply is decrypted and parsed only as a check; its contents are
							// not used and errors are just printed.
							String decontent = CryptoUtil.decrypt(content, "YOUR_KEY");
							new JSONObject(decontent);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
					System.out.println("失败返回状态" + content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} else {
			Toast.makeText(context,"请填写手机号！",Toast.LENGTH_SHORT).show();
		}
	}
	
	//图片上传
	public void sendPic(String filePath) {
		File file = new File(filePath);
		// A missing file returns at once, with no request and no toast.
		if (file == null || !file.exists()) {
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("file_type", "jpg");
		// The upload is described as a jpg with resize text "250X250", sent alongside the file
		// part.
		requestParams.put("resize", "250X250");
		try {
			// If the file cannot be opened here, the error is printed and the request still goes
			// out without the uploads part.
			requestParams.put("uploads", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		YzyHttpClient.postRequestParams(HttpUrlConfig.addClient,requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failure shows the error and body in a toast; on success the reply is only
				// parsed.
				Toast.makeText(context, "图片上传失败："+error.toString()+content, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {                    // 上传成功的回调处理
				super.onSuccess(response);
				try {
					new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
}
