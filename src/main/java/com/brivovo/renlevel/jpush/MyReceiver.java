/*
 * Handles JPush broadcast intents: registration, custom message, notification received and rich
 * push events are only logged, while a tapped notification sends its message id to the server
 * through getinformation. The asynchronous success callback parses a JSON reply, turns its data
 * array into JpushBean objects with Gson, and the information_type of the last one picks which
 * activity to start. The context from the latest onReceive is kept in a field because the callback
 * runs later and needs it to start activities.
 */
package com.brivovo.renlevel.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.IjkInfo;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.MessageInfo;
import com.brivovo.renlevel.MessageInfobyFriend;
import com.brivovo.renlevel.MessageInfobyHongBao;
import com.brivovo.renlevel.MsgHealthTip;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
  private String fileName="";
  private String apk_id="";
  private String apk_name="";
  /**
   * Written on every onReceive and read only by the HTTP callback, so if another broadcast arrives
   * before a reply, that callback starts its activity from the newer context.
   */
  private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
        this.context=context;
		Bundle bundle = intent.getExtras();

		// Each branch compares the intent action with a JPush constant; only
		// ACTION_NOTIFICATION_OPENED leads to further work, and unmatched actions are just logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if(JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())){
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);		
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			// The notification id arrives as an int extra, while the opened branch below reads the
			// message id as a string extra.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);	
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			if (bundle != null) {
				String notifactionId = bundle.getString("cn.jpush.android.MSG_ID");
				System.out.println("消息ID" +notifactionId);
				bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				bundle.getString(JPushInterface.EXTRA_ALERT);
				bundle.getString(JPushInterface.EXTRA_EXTRA);
				// Appending "" turns a null message id into the text "null", so a request is still
				// sent in that case.
				getinformation(notifactionId+"");
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK .equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else {
        	Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
	}
	/**
	 * Sends the message id as the i_msgid query parameter; the result is handled only in the
	 * callback, so this method returns before any activity starts.
	 */
	private void getinformation(String i_msgid) {
		RequestParams params = new RequestParams();
		params.put("i_msgid", i_msgid);
		YzyHttpClient.get(context, HttpUrlConfig.getinformation, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Work continues only for HTTP 200, a JSON status of 1 and a data value that
				// EmptyUtil counts as present, meaning not empty and not the text "null"; any
				// other reply opens nothing.
				if(statusCode==200){
					try {
						JSONObject obj = new JSONObject(content);
						if(obj.getInt("status")==1){
							String dataStr = obj.getString("data");
							if(EmptyUtil.IsNotEmpty(dataStr)){
								// Reads data again as an array; if it is not one, getJSONArray
								// throws a JSONException, which is caught below and no activity
								// opens.
								JSONArray pList = obj.getJSONArray("data");
								Gson gson = new Gson();
								JpushBean jpushBean=null;
								// Each pass overwrites jpushBean, so with three elements only the
								// third decides the screen; an empty array leaves it null and
								// leads to the MainActivity branch.
								for(int i=0;i<pList.length();i++){
									jpushBean = gson.fromJson(pList.getString(i),JpushBean.class);
									if("1".equals(jpushBean.getInformation_type())&&EmptyUtil.IsNotEmpty(jpushBean.getInformation_content())){
										jpushBean.setInformation_content(jpushBean.getInformation_content());
									}
								}
								if(jpushBean!=null){
									// Types "51", "91", "53" and "101" each open their own
									// activity and return early; type "53" also adds the extra ijk
									// set to "true", and any other type falls through to
									// MessageInfo.
									if("51".equals(jpushBean.getInformation_type())){
										Intent intent = new Intent(MyReceiver.this.context,MsgHealthTip.class);
										intent.putExtra("jpushBean", jpushBean);
										// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
										// context is not an activity and cannot start one inside
										// an existing task.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								        MyReceiver.this.context.startActivity(intent);
										return;
									}else if("91".equals(jpushBean.getInformation_type())){
										Intent aIntent = new Intent();
										aIntent.setClass(MyReceiver.this.context, MessageInfobyFriend.class);
										aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										aIntent.putExtra("jpushBean", jpushBean);
										MyReceiver.this.context.startActivity(aIntent);
										return;
									}else if("53".equals(jpushBean.getInformation_type())){
										Intent aIntent = new Intent();
										aIntent.setClass(MyReceiver.this.context, IjkInfo.class);
										aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										aIntent.putExtra("ijk", "true");
										aIntent.putExtra("jpushBean", jpushBean);
										MyReceiver.this.context.startActivity(aIntent);
										return;
									}else if("101".equals(jpushBean.getInformation_type())){
										Intent intent = new Intent(MyReceiver.this.context,MessageInfobyHongBao.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("jpushBean", jpushBean);
										MyReceiver.this.context.startActivity(intent);
										return;
									}
									Intent aIntent = new Intent();
									aIntent.setClass(MyReceiver.this.context, MessageInfo.class);
									aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									aIntent.putExtra("jpushBean", jpushBean);
									MyReceiver.this.context.startActivity(aIntent);						
								}else{
									// Reached when the data array was empty, so there is no bean
									// to pass.
									Intent intent = new Intent(MyReceiver.this.context,MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									MyReceiver.this.context.startActivity(intent);
								}
							}
						}
					} catch (JSONException e) {
						// A parse error is only printed; nothing is opened for that notification.
						e.printStackTrace();
					}
				}
			}

			// A failed request only runs the superclass handler, so tapping the notification opens
			// no screen.
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}		
		});
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// EXTRA_NOTIFICATION_ID is read with getInt because it is stored as an int; every other
		// key is read with getString, which gives null for values that are not strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
