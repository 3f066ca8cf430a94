/*
 * Registers a device serial number to the current user. The serial either comes from the scanner
 * activity or is typed into sn_all. The scanned value arrives in onActivityResult and is kept in
 * sn_one_value. The typed value is read on each click, and exactly one of the two must be filled.
 * Submitting posts the serial. On status 1 it broadcasts "action.refreshMyDevice" and then tells
 * the Handler to show info and leave. Any other outcome tells the Handler to show info only.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kang.zbar.CameraTestActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDevice extends BaseActivity {
	/**
	 * The scanner is started with the literal 10 and onActivityResult matches the literal 10, so
	 * these must stay equal.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 10;// 二维码扫描
	private EditText sn_all;// 手输
	private EditText sn_1;
	private EditText sn_2;
	private EditText sn_3;
	private EditText sn_4;
	private TextView sn_type_one;
	private RelativeLayout m_one_rl;// 扫描按钮
	private Button add_device_bnt;// 提交按钮
	/**
	 * Scanned serial. It is set only by onActivityResult and is kept until the next scan.
	 */
	private String sn_one_value = "";
	private String sn_two_value = "";
	private ProgressDialog pd = null;
	private String info = "";
	private Handler handler;
	private ImageView add_device_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device);

		// Both codes dismiss the dialog first. Code 0 toasts info. Code 1 toasts info and goes
		// back. Returning false lets Handler.handleMessage run as well.
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int b = msg.what;
				if (AddDevice.this.pd != null) {
					AddDevice.this.pd.dismiss();
				}
				switch (b) {
				case 0:
					Toast.makeText(AddDevice.this, AddDevice.this.info,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(AddDevice.this, AddDevice.this.info,
							Toast.LENGTH_SHORT).show();
					AddDevice.this.onBackPressed();
				}
				return false;
			}
		});
		initUI();

	}

	private void initUI() {
		this.sn_type_one = ((TextView) findViewById(R.id.sn_type_one));
		this.sn_all = ((EditText) findViewById(R.id.sn_all));
		this.sn_1 = ((EditText) findViewById(R.id.sn_1));
		this.sn_2 = ((EditText) findViewById(R.id.sn_2));
		this.sn_3 = ((EditText) findViewById(R.id.sn_3));
		this.sn_4 = ((EditText) findViewById(R.id.sn_4));
		this.add_device_bnt = ((Button) findViewById(R.id.add_device_bnt));
		this.add_device_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decision rule is: a scan alone submits the scan, and typed text alone
				// submits the text. When both are present, a toast asks the user to choose one.
				// When neither is present, nothing happens.
				AddDevice.this.sn_two_value = AddDevice.this.sn_all.getText()
						.toString();
				if (EmptyUtil.IsNotEmpty(AddDevice.this.sn_one_value)) {
					if (EmptyUtil.IsNotEmpty(AddDevice.this.sn_one_value)
							&& EmptyUtil
									.IsNotEmpty(AddDevice.this.sn_two_value)) {
						Toast.makeText(AddDevice.this, "请选择一种方式提交数据！",
								Toast.LENGTH_SHORT).show();
					} else {
						AddDevice.this.addDevice(CacheUtil.userid + "",
								AddDevice.this.sn_one_value);
					}
				} else {
					if (EmptyUtil.IsNotEmpty(AddDevice.this.sn_two_value)) {
						if (EmptyUtil.IsNotEmpty(AddDevice.this.sn_one_value)
								&& EmptyUtil
										.IsNotEmpty(AddDevice.this.sn_two_value)) {
							Toast.makeText(AddDevice.this, "请选择一种方式提交数据！",
									Toast.LENGTH_SHORT).show();
						} else {
							AddDevice.this.addDevice(CacheUtil.userid + "",
									AddDevice.this.sn_two_value);
						}
					}
				}
			}
		});

		this.m_one_rl = ((RelativeLayout) findViewById(R.id.m_one_rl));
		this.m_one_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(AddDevice.this,
						CameraTestActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AddDevice.this.startActivityForResult(intent, 10);
			}
		});
		this.add_device_back = ((ImageView) findViewById(R.id.add_device_back));
		this.add_device_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				AddDevice.this.onBackPressed();
				AddDevice.this.finish();
			}
		});
	}

	/**
	 * Posts v_userid and v_sn. Status 1 broadcasts and sends message 1. Another status, a non-200
	 * code, a parse error or a failure all send message 0. The dialog is cancelable and is
	 * dismissed both in onFinish and by the Handler.
	 */
	private void addDevice(String userid, String v_device_id) {
		this.pd = ProgressDialog.show(this, "", "数据提交中...");
		this.pd.setCancelable(true);
		RequestParams params = new RequestParams();
		params.put("v_userid", userid);
		params.put("v_sn", v_device_id);
		YzyHttpClient.postRequestParams(HttpUrlConfig.addDevice, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								AddDevice.this.info = obj.getString("info");
								if (obj.getInt("status") == 1) {
									Intent intent = new Intent();
									// The broadcast is sent before message 1, so it goes out
									// before this screen closes.
									intent.setAction("action.refreshMyDevice");
									AddDevice.this.sendBroadcast(intent);
									AddDevice.this.handler
											.sendEmptyMessage(1);
								} else {
									AddDevice.this.handler
											.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AddDevice.this.handler.sendEmptyMessage(0);
							}
						} else {
							AddDevice.this.handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						AddDevice.this.handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (AddDevice.this.pd != null) {
							AddDevice.this.pd.dismiss();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// The scanner must return result code 10 with a "result" extra. Any other result code
			// leaves the previous scanned value in place.
			if (resultCode == 10) {
				this.sn_one_value = data.getExtras().getString("result");
				this.sn_type_one.setText(this.sn_one_value);
			}
			break;
		default:
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
