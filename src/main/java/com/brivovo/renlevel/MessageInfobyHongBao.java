/*
 * Shows the details of a red-packet notification passed in as a serialized JpushBean extra.
 * initview binds the views and, when the status is "0", reports the click to the server through
 * clickmsg. getMSGCount then fetches the packet using the cached user id and the notification's
 * type id. The first entry of the response's data array is parsed with Gson into hbbean. Handler
 * message 1 then makes initviewDate fill the name, amount, scope, description and validity period
 * on the UI thread, while message 0 changes nothing.
 */
package com.brivovo.renlevel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfobyHongBao extends BaseActivity {

	private TextView m_info_name, m_info_date, m_info_shiyongfw, m_info_dies;
	private ImageView message_info_back, hongbaoimg;
	private AQuery aqu;
	private JpushBean jpushBean;
	/**
	 * Set from the network callback and read by initviewDate; while it is null, initviewDate
	 * leaves every field untouched.
	 */
	HongBaoBean hbbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_infobyhongbao);
		jpushBean = (JpushBean) getIntent().getSerializableExtra("jpushBean");
		initview();
		getMSGCount();
	}

	public void initview() {
		aqu = new AQuery(this);
		m_info_name = (TextView) this.findViewById(R.id.m_info_name);
		m_info_date = (TextView) this.findViewById(R.id.m_info_date);
		m_info_shiyongfw = (TextView) this.findViewById(R.id.m_info_shiyongfw);
		m_info_dies = (TextView) this.findViewById(R.id.m_info_dies);
		message_info_back = (ImageView) this.findViewById(R.id.message_info_back);
		hongbaoimg = (ImageView) this.findViewById(R.id.hongbaoimg);

		// Only unread notifications, status "0", are reported as clicked, so reopening a read
		// message sends nothing.
		if (jpushBean.getInformation_status().equals("0")) {
			clickmsg();
		}

		message_info_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageInfobyHongBao.this.finish();
			}
		});
	}

	public void initviewDate() {
		if (hbbean != null) {
			m_info_dies.setText("红包说明：\n" + hbbean.getV_desc());
			m_info_name.setText("恭喜你，获得" + hbbean.getV_name()+" "+hbbean.getAmount() + "元");
			String fanwString = "";
			// Codes 1 to 6 map to a scope label; codes 2 and 3 share one label, and an unknown
			// code leaves the label empty after the prefix.
			if (hbbean.getUse_area().equals("3")) {
				fanwString = "贝多健康产品";
			} else if (hbbean.getUse_area().equals("1")) {
				fanwString = "设备";
			} else if (hbbean.getUse_area().equals("2")) {
				fanwString = "贝多健康产品";
			} else if (hbbean.getUse_area().equals("4")) {
				fanwString = "组合产品";
			} else if (hbbean.getUse_area().equals("5")) {
				fanwString = "体验产品";
			} else if (hbbean.getUse_area().equals("6")) {
				fanwString = "VIP服务预约";
			}

			m_info_shiyongfw.setText("使用范围：" + fanwString);
			// Both timestamps are formatted by the same helper, giving a validity line of the form
			// prefix, start, separator, end.
			String dataStar = TimeUtil.getStrTime3(hbbean.getD_date());
			String dataend = TimeUtil.getStrTime3(hbbean.getD_date_exp());
			m_info_date.setText("有效期：" + dataStar + "至" + dataend);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取红包详情
	 */
	private void getMSGCount() {
		RequestParams parsms = new RequestParams();
		// The cached user id is sent as-is, even when it is 0 or less.
		parsms.put("v_userid", CacheUtil.userid + "");
		// The notification's type id serves as the red-packet id on the server.
		parsms.put("v_hongbaoid", jpushBean.getInformation_type_id() + "");
		YzyHttpClient.get(this, HttpUrlConfig.getuserhongbaoReceived, parsms, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(content);
						if (obj.getInt("status") == 1) {
							JSONArray dataList = obj.getJSONArray("data");
							// Only the first entry is used; an empty array sends message 0, which
							// leaves the screen unchanged.
							if (dataList.length() > 0) {
								JSONObject dataObj = dataList.getJSONObject(0);
								// Gson maps the entry's JSON keys onto HongBaoBean fields by name.
								hbbean = gson.fromJson(dataObj.toString(), HongBaoBean.class);
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}

			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(0);
			}

			public void onFinish() {
				// Message 0 is ignored by the handler, so sending it after a success does not
				// clear the data already shown.
				handler.sendEmptyMessage(0);
				super.onFinish();
			}
		});

	}

	/**
	 * Created during construction on the UI thread, so initviewDate runs there and may set view
	 * text.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			int i = msg.what;
			switch (i) {
			case 1:
				initviewDate();
				break;
			case 0:
				break;
			}
			return true;
		}
	});

	/**
	 * 告诉服务器 用户点击了该消息
	 */
	private void clickmsg() {
		RequestParams params = new RequestParams();
		params.put("information_id", jpushBean.getInformation_id());
		// The outcome is only printed to standard output and never changes the screen.
		YzyHttpClient.postRequestParams(HttpUrlConfig.clickmsg, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					System.out.println("成功");
				}
			}

			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				System.out.println("失败");
			}

			public void onFinish() {
				super.onFinish();
				System.out.println("完成");
			}
		});
	}

}
