/*
 * Shows three fixed guide images in a ViewFlow while it asks the server for guide activities. The
 * results go into static fields. bean holds the last parsed Hd_Bean, istrue says whether at least
 * one was parsed, and isend turns true once the request ends either way. getActiv fills the same
 * fields from another endpoint with no parameters.
 */
package com.brivovo.renlevel;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.GuideViewflowAdapter;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.zhf.android_viewflow.ViewFlow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {

	private ViewFlow guide_viewflow;
	private GuideViewflowAdapter myAdater;
	/**
	 * Set true only after a 200 response whose data array has at least one entry; a non-200
	 * success leaves it untouched.
	 */
	public static boolean istrue = false;
	/**
	 * Set in onFinish, which runs after success or failure; nothing here resets it to false.
	 */
	public static boolean isend = false;
	/**
	 * Overwritten for each array element, so after the loop it holds the last one.
	 */
	public static Hd_Bean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guide_viewflow = (ViewFlow) findViewById(R.id.guide_viewflow);
		initUI();
		getisgdHD();
	}

	private void initUI() {
		myAdater = new GuideViewflowAdapter(this, new int[] {
		        R.drawable.page2_1080, R.drawable.page3_1080, R.drawable.page4_1080 });
		guide_viewflow.setAdapter(myAdater, 0);
		guide_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
			}
		});
	}

	public void getisgdHD() {
		RequestParams params = new RequestParams();
		params.put("is_guide", "1");
		// is_guide=1 is the only parameter sent.
		YzyHttpClient.get(this, HttpUrlConfig.gethdlist, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					Gson gson = new Gson();
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						// A missing data key or a body that is not JSON throws, and the catch sets
						// istrue to false.
						String json = jsonObject.getString("data");
						if (json != null) {
							JSONArray array = new JSONArray(json);
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									jsonObject = array.getJSONObject(i);
									// Each element is turned back into a string and parsed by
									// Gson, replacing the element parsed before it.
									bean = gson.fromJson(jsonObject.toString(), Hd_Bean.class);
								}
								istrue = true;
							} else {
								istrue = false;
							}
						} else {
							istrue = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						istrue = false;
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				istrue = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isend = true;
			}
		});
	}
	
	private void getActiv(){
		RequestParams params = new RequestParams();
		// Uses the same parsing and flag handling as getisgdHD, but calls GuiDongHD with an empty
		// parameter set.
		YzyHttpClient.get(this, HttpUrlConfig.GuiDongHD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					Gson gson = new Gson();
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String json = jsonObject.getString("data");
						if (json != null) {
							JSONArray array = new JSONArray(json);
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									jsonObject = array.getJSONObject(i);
									bean = gson.fromJson(jsonObject.toString(), Hd_Bean.class);
								}
								istrue = true;
							} else {
								istrue = false;
							}
						} else {
							istrue = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						istrue = false;
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				istrue = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isend = true;
			}
		});
	}
}
