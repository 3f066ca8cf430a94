/*
 * Shows one family member, passed in the launching intent as a serialized Family under "family",
 * and lets the user delete it. The delete button asks for confirmation, then posts the member id.
 * On status 1 it broadcasts action.refreshMyDevice and sends message 1, which toasts info and
 * closes the screen; any other outcome sends message 0, which only toasts. The handler runs on the
 * main thread and dismisses pd when one exists.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.renlevel.bean.Family;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberInfo extends BaseActivity {


	private ImageView m_info_back;

	private TextView m_name;
	private ImageView d_img;
	private TextView m_sex;
	private TextView m_birthday;
	private TextView m_height;
	private TextView m_weight;
	
	private Button m_del_bnt;
	
	private ProgressDialog pd = null;
	
	/**
	 * Null when the intent carries no family extra; the text fields then keep their layout values.
	 */
	private Family family = null;
	
	private Handler handler;
	/**
	 * Set by the request callbacks before they signal the handler, which toasts it.
	 */
	private String info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_member_info);
		family = (Family) getIntent().getSerializableExtra("family");
		
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (pd != null)
					pd.dismiss();
				if (msgId == 0) {
					Toast.makeText(MyMemberInfo.this, info, Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					Toast.makeText(MyMemberInfo.this, info, Toast.LENGTH_SHORT).show();
					MyMemberInfo.this.onBackPressed();
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
		initUI();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initUI() {

		m_info_back = (ImageView) findViewById(R.id.m_info_back);
		m_info_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MyMemberInfo.this.onBackPressed();
			}
		});
		
		m_name = (TextView) findViewById(R.id.m_name);
		d_img = (ImageView) findViewById(R.id.d_img);
		m_sex = (TextView) findViewById(R.id.m_sex);
		m_birthday = (TextView) findViewById(R.id.m_birthday);
		m_height = (TextView) findViewById(R.id.m_height);
		m_weight = (TextView) findViewById(R.id.m_weight);
		
		m_del_bnt = (Button) findViewById(R.id.m_del_bnt);
		m_del_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the positive button deletes; cancel just closes the dialog.
				new AlertDialog.Builder(MyMemberInfo.this)
		        .setTitle("提示")
		        .setIcon(R.drawable.ic_launcher)
		        .setMessage("是否删除？")
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int which) {
		                      
		                 }
		         })
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int which) {
		                     delfamily();
		                 }
		        })
		        .show();
			}
			
			private void delfamily() {
				RequestParams params = new RequestParams();
				// The member id from the intent tells the server which record to remove.
				params.put("i_member_id", family.getI_member_id());
				
				YzyHttpClient.postRequestParams(HttpUrlConfig.delfamily, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);

								if (statusCode == 200) {
									try {
										JSONObject obj = new JSONObject(content);
										// Taken before checking status, so both outcomes toast the
										// server's message.
										info = obj.getString("info");
										if (obj.getInt("status") == 1) {
											Intent intent = new Intent();
											// Sent before closing, so any receiver for this action
											// can reload its member list.
											intent.setAction("action.refreshMyDevice");
											sendBroadcast(intent);
											handler.sendEmptyMessage(1);
										} else {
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
							public void onFailure(int statusCode, Throwable error,
									String content) {
								super.onFailure(statusCode, error, content);
								// A failed request has no server text, so a local failure message
								// replaces info.
								info = "删除失败，请检查网络";
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}
		});
		
		if(family != null){
			m_name.setText(family.getV_name());
			// Only an exact "1" selects the male label and avatar; any other value, null included,
			// shows the other label and image.
			if("1".equals(family.getI_sex())){
				m_sex.setText("男");
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.xqx_photo_09, d_img);
			}else{
				m_sex.setText("女");
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.more_share_img, d_img);
			}
			m_birthday.setText(family.getD_birth_day());
			// Height and weight get their unit suffixes appended to the raw values.
			m_height.setText(family.getN_hight()+"cm");
			m_weight.setText(family.getN_weight()+"kg");
		}
	}
}
