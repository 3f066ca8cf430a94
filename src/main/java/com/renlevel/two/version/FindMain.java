/*
 * Builds the Discover screen as a tabbed pager. onCreateView inflates the layout, hides the back
 * button, sets the title and creates the lists. onActivityCreated then requests the column list.
 * The HTTP callback parses each entry of the response's data array into a Find_LanMuBean, appends
 * it to findlanmu and posts an id to handler. On id 1, handler calls initview, which creates one
 * ContactsFragment per bean and adds it to the AbSlidingTabView, labelled with the bean's type
 * name. Id 2 shows a failure toast instead.
 */
package com.renlevel.two.version;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.view.AbSlidingTabView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.ContactsFragment;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.Find_LanMuBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//发现列表
public class FindMain extends Fragment {
	private View view;
	private ImageView back_btn;
	private TextView cententitle;

	private String backsms;
	/**
	 * Filled by the HTTP callback and read by initview. mFragments and tabTexts are built from it
	 * index by index, so all three keep the same order.
	 */
	private List<Find_LanMuBean> findlanmu;
	private AbSlidingTabView mAbSlidingTabView;
	private List<android.app.Fragment> mFragments;
	private ArrayList<String> tabTexts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = LayoutInflater.from(getActivity()).inflate(R.layout.find_activity, null);
		initViewTitle();
		mAbSlidingTabView = (AbSlidingTabView) view.findViewById(R.id.mAbSlidingTabView);
		// Keeps up to three pages on each side of the current one alive, so nearby tabs are not
		// rebuilt when the user swipes.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the view, the tab widget and the lists exist before any
		// response is handled.
		getData();
	}

	public void initViewTitle() {
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.GONE);
		cententitle = (TextView) view.findViewById(R.id.cententitle);
		cententitle.setText("发现");
		// The lists are created here, so initViewTitle must run before getData and initview.
		findlanmu = new ArrayList<Find_LanMuBean>();
		mFragments = new ArrayList<android.app.Fragment>();
		tabTexts = new ArrayList<String>();
	}

	public void initview() {

		// Entry i of both mFragments and tabTexts comes from findlanmu.get(i), which keeps each
		// label with its page. With two beans, two pages and two labels are added.
		for (int i = 0; i < findlanmu.size(); i++) {
			ContactsFragment contactsFragment = new ContactsFragment(findlanmu.get(i).getI_seqid());
			mFragments.add(contactsFragment);

			tabTexts.add(findlanmu.get(i).getV_type_name());
		}
		// 字体颜色
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		// 选择后的字体颜色
		mAbSlidingTabView.setTabSelectColor(Color.rgb(0x1e, 0x90, 0xff));
		// 选择后的Tab颜色
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.lj_tab_bg);

		// 导航条子项的背景
		mAbSlidingTabView
				.setTabLayoutBackgroundResource(R.drawable.lj_slide_top);

		// The lists are never cleared, so each call passes everything collected so far.
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);

	}

	/**
	 * Created on the fragment's thread, so initview and the toast run there rather than on the
	 * HTTP callback thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Id 0, which onFinish sends after every request, and id 5, sent for an empty array,
			// both reach default and change nothing.
			switch (msg.what) {
			case 1:
				initview();
				break;

			case 2:
				Toast.makeText(getActivity(), "获取栏目失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			return true;
		}
	});

	private void getData() {
		RequestParams params = new RequestParams();
		YzyHttpClient.get(getActivity(), HttpUrlConfig.getlanmuString, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, String s) {
						super.onSuccess(i, s);
						// Status 1 with a non-empty data array sends 1. An empty array sends 5.
						// Any other status, a JSON error or a non-200 code sends 2.
						if (i == 200) {
							try {
								JSONObject obj = new JSONObject(s);
								final int status = obj.getInt("status");
								// info is read before status is checked, so a missing info key
								// throws JSONException and takes the id 2 path even when status is
								// 1.
								backsms = obj.getString("info");
								if (status == 1) {
									Gson gson = new Gson();
									JSONArray pList = obj.getJSONArray("data");
									if (pList.length() != 0) {
										for (int h = 0; h < pList.length(); h++) {
											// Each element is read back as a JSON string and
											// mapped onto the bean by Gson.
											Find_LanMuBean mb = gson.fromJson(
													pList.getString(h),
													Find_LanMuBean.class);
											findlanmu.add(mb);
										}
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(int i, Throwable throwable, String s) {
						super.onFailure(i, throwable, s);
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Posted after the success or failure message, so the handler sees 1, 2 or
						// 5 followed by 0.
						handler.sendEmptyMessage(0);
					}
				});
	}
}
