/*
 * Shows a promotion page and lets a logged-in user claim its reward. The Hd_Bean passed as the
 * "hd" extra supplies the activity id and the image. The claim button either sends the POST or,
 * when CacheUtil.userid is not positive, opens registration. The HTTP callback only stores info
 * and posts a code to handler, which does all UI work on the main thread: code 1 opens
 * UserInfoBase3, code 2 loads pic1 and swaps the claim button for syHB, and every code dismisses
 * the progress dialog. An "istrue" extra of "true" makes leaving this page start MainActivity.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**活动 和 优惠活动
 *
 */
@SuppressLint("ResourceAsColor")
public class HDActivity extends BaseActivity {
	private WebView hd_web;
	private ImageView hd_img;
	private ImageView doctor_online_back;
	/**
	 * Static, so the last bean passed to any instance stays reachable from the class after this
	 * activity finishes; each onCreate overwrites it.
	 */
	public static Hd_Bean bean;
	private Hd_Bean hdBean;
	private AQuery aqu;
	/**
	 * Stays null unless the starting intent carries an "istrue" extra; only the exact string
	 * "true" changes back navigation.
	 */
	private String istrue = null;
	private Button getHB, syHB;
	private ProgressDialog pd;
	/**
	 * Holds the server's "info" text from the latest claim response.
	 */
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lj_hd_main);
		// The "hd" extra is required: gethongbao and the status-1 branch call methods on hdBean with
		// no null check.
		bean = (Hd_Bean) getIntent().getSerializableExtra("hd");
		hdBean = bean;
		if (getIntent().getStringExtra("istrue") != null) {
			istrue = getIntent().getStringExtra("istrue");
		}
		initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; when opened with istrue "true",
		// MainActivity is started as well, so leaving this page lands on the main screen.
		if (istrue != null && istrue.equals("true")) {
			Intent intent = new Intent(HDActivity.this, MainActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	public void initView() {
		aqu = new AQuery(this);
		doctor_online_back = (ImageView) findViewById(R.id.doctor_online_back);
		getHB = (Button) findViewById(R.id.getHB);
		syHB = (Button) findViewById(R.id.syHB);
		hd_web = (WebView) findViewById(R.id.hd_web);
		hd_img = (ImageView) findViewById(R.id.hd_img);
		
		// Wide viewport with overview mode makes the WebView zoom out so page content fits the
		// view width.
		WebSettings webSettings = hd_web.getSettings();
		webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
		doctor_online_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		// syHB has an empty click handler and is only made visible by handler code 2 after a
		// successful claim.
		syHB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		getHB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A userid of 0 or less counts as not logged in, so registration opens instead of
				// the claim request.
				if (CacheUtil.userid > 0) {
					gethongbao();
				} else {
					Intent intent = new Intent(HDActivity.this,
							RegiestActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 加载图片
	 * 
	 * @param view
	 */
	public void lodingImg(ImageView view, String imgeurl) {
		aqu.id(view).image(imgeurl);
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

	public void gethongbao() {
		// The dialog is cancelable, so the user can close it while the request runs; handler also
		// dismisses it for every result.
		pd = ProgressDialog.show(HDActivity.this, "", "请求中请稍后....");
		pd.setCancelable(true);
		RequestParams param = new RequestParams();
		param.put("v_userid", CacheUtil.userid + "");
		param.put("v_actid", hdBean.getAct_id() + "");
		byte[] p1 = null;
		try {
			// The parameters are sent as the RequestParams string form, encoded as UTF-8 bytes in
			// the POST body, not as a form entity.
			p1 = param.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(p1);
		YzyHttpClient.post(this, HttpUrlConfig.getHB, entity,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Status 3 maps to code 1 and status 1 maps to code 2. Any other status, a
						// parse error, a non-200 code or a network failure maps to code 0, which
						// only closes the dialog.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								if (obj.getInt("status") == 3) {
									handler.sendEmptyMessage(1);
								} else if (obj.getInt("status") == 1) {
									handler.sendEmptyMessage(2);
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
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * Built during instance initialization on the main thread, so the callback runs on the UI
	 * thread and may touch views; returning true marks each message handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
 
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				Intent intent=new Intent(HDActivity.this,UserInfoBase3.class);
				startActivity(intent);
				break;
			case 2:
				// The image URL is photoDir followed by the bean's pic1 path.
				String url = HttpUrlConfig.photoDir + hdBean.getPic1();
				lodingImg(hd_img, url);
				getHB.setVisibility(View.GONE);
				syHB.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Runs after every code, including 0, so each response or failure closes the dialog
			// opened in gethongbao.
			pd.dismiss();
			return true;
		}
	});

}
