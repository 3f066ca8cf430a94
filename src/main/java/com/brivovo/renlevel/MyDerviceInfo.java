/*
 * Shows one device received in the "deviceBean" intent extra and lets the user delete it after a
 * confirmation dialog. The delete is a POST of serial number, device id and user id. When the
 * response has status 1, the screen broadcasts "action.refreshMyDevice" and the handler shows the
 * server's info text and goes back. Any other result only shows the info text. The handler is
 * built in onCreate before initUI so the delete callbacks always have one to post to.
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDerviceInfo extends BaseActivity {

	private TextView d_unit, d_msg_type, d_time, d_sn, d_name;
	private Button d_del_bnt;
	private ImageView d_img, device_info_back;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DeviceBean deviceBean = null;
	private ProgressDialog pd = null;
	private String info = "";

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dervice_info);

		// Code 0 shows info, code 1 shows info and leaves the screen; both first close the
		// progress dialog if one was shown.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (pd != null) {
					pd.dismiss();
				}
				if (msgId == 0) {
					Toast.makeText(MyDerviceInfo.this, info, Toast.LENGTH_SHORT)
							.show();
				} else if (msgId == 1) {
					Toast.makeText(MyDerviceInfo.this, info, Toast.LENGTH_SHORT)
							.show();
					onBackPressed();
				}

				return false;
			}
		});

		// Null when the extra is missing, in which case none of the fields below are filled in.
		deviceBean = (DeviceBean) getIntent().getSerializableExtra(
				"deviceBean");
		initUI();
	}

	private void initUI() {
		d_unit = (TextView) findViewById(R.id.d_unit);
		d_msg_type = (TextView) findViewById(R.id.d_msg_type);
		d_time = (TextView) findViewById(R.id.d_time);
		d_sn = (TextView) findViewById(R.id.d_sn);
		d_name = (TextView) findViewById(R.id.d_name);

		d_img = (ImageView) findViewById(R.id.d_img);

		d_del_bnt = (Button) findViewById(R.id.d_del_bnt);
		d_del_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyDerviceInfo.this)
						.setTitle("提示")
						.setMessage("是否删除？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// Cancel only closes the dialog.
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										delDevice();
									}
								}).show();

			}

			private void delDevice() {
				pd = ProgressDialog.show(MyDerviceInfo.this, "", "数据提交中...");
				// The dialog can be cancelled by the user while the request keeps running, and its
				// result still arrives later.
				pd.setCancelable(true);
				RequestParams p = new RequestParams();
				p.put("v_sn", deviceBean.getV_device_sn());
				p.put("v_device_id", deviceBean.getV_device_id());
				p.put("v_userid", CacheUtil.userid + "");
				YzyHttpClient.postRequestParams(HttpUrlConfig.delDevice, p,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								if (statusCode == 200) {
									try {
										JSONObject obj = new JSONObject(content);
										info = obj.getString("info");
										int status = obj.getInt("status");
										if (status == 1) {

											Intent intent = new Intent();
											// Tells other screens that listen for this action to
											// reload their device list before this one closes.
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
									// info keeps its last value here, an empty string if no
									// response has been parsed yet.
									handler.sendEmptyMessage(0);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {
								super.onFailure(statusCode, error, content);
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onFinish() {
								// 完成后调用，失败，成功，都要调用
								super.onFinish();
							}
						});
			}
		});

		device_info_back = (ImageView) findViewById(R.id.device_info_back);
		device_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (deviceBean != null) {
			ImageLoader.getInstance().displayImage(
					deviceBean.getV_main_pic(), d_img, MyApplication.options,
					animateFirstListener);

			if (EmptyUtil.IsNotEmpty(deviceBean.getV_device_name())) {
				d_name.setText(deviceBean.getV_device_name());
			}
			if (EmptyUtil.IsNotEmpty(deviceBean.getV_device_sn())) {
				d_sn.setText("SN:" + deviceBean.getV_device_sn());
			} else {
				d_sn.setText("SN:暂无相关信息");
			}

			// The stored date is a numeric string turned into a long for TimeUtil; non-numeric
			// text would throw NumberFormatException.
			if (EmptyUtil.IsNotEmpty(deviceBean.getD_active_date())) {
				d_time.setText("购买日期:"
						+ TimeUtil.TimeStamp2Date(
								Long.parseLong(deviceBean.getD_active_date()),
								"yyyy-MM-dd HH:mm:ss"));
			} else {
				d_time.setText("购买日期:" + "无");
			}

			// These two fields are set as they are, with no empty check.
			d_msg_type.setText(deviceBean.getV_request_way());
			d_unit.setText(deviceBean.getV_unit());
		}

	}

	@Override
	public void onBackPressed() {
		// super already finishes the activity; the extra finish call has no further effect.
		super.onBackPressed();
		this.finish();
	}
}
