/*
 * Shows a list of activities in a fragment with pull to refresh and load more, and opens HD_Detial
 * for a tapped row. HdHttp is given the shared ad_Data list and the handler. The handler notifies
 * the adapter on code 101012, steps page back on code 0 and ends both pull animations on every
 * message. Each onResume reloads page 1.
 */
package com.renlevel.two.version;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlevel.httpbuyactivity.HdHttp;
import com.renlevel.httpbuyactivity.UMfx;
import com.renlevel.view.AbPullToRefreshView;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.HD_listview_Adapter;
import com.brivovo.renlevel.bean.Hd_Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* @description 活动列表
 */

public class HongDongListF extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private ListView myClistView;
	private HD_listview_Adapter myAdapter;
	private List<Hd_Bean> ad_Data;
	// 标题
	private TextView titlename;
	private ImageView doctor_online_back;

	private Activity mActivity = null;
	private View view;
	/**
	 * Static, so it is shared by every instance, and the last fragment to run initView sets it.
	 * ownUMfx remembers this fragment's own instance so that onDestroy clears the static only
	 * while it still points here.
	 */
	public static UMfx uMfx;
	private UMfx ownUMfx;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	// 当前页面
	private int page = 1;

	private HdHttp hdhttp;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// the page that failed is asked for again by the next footer load
				if (page > 1) page--;
				break;
			// activity list loaded
			case 101012:
				myAdapter.notifyDataSetChanged();
				break;
			}
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return true;
		}

	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			mActivity = getActivity();
			// Any exception during inflation or setup is caught and dropped, and whatever view was
			// built is returned.
			view = inflater.inflate(R.layout.hd_listview, null);
			initView();
		} catch (Exception e) {
		}
		return view;
	}

	public void initView() {
		try {
			uMfx = ownUMfx = new UMfx(getActivity());
			hdhttp = new HdHttp(getActivity(), handler);
			// Created once and passed to both the adapter and every getHD call, so it must stay
			// the same object for notifyDataSetChanged to show new rows.
			ad_Data = new ArrayList<Hd_Bean>();
			titlename = (TextView) view.findViewById(R.id.titlename);
			titlename.setText("活  动");

			doctor_online_back = (ImageView) view
					.findViewById(R.id.doctor_online_back);
			doctor_online_back.setVisibility(View.GONE);
			mAbPullToRefreshView = (AbPullToRefreshView) view
					.findViewById(R.id.mPullRefreshView);

			// 为Listview填充数据
			myClistView = (ListView) view.findViewById(R.id.mListView);
			myAdapter = new HD_listview_Adapter(getActivity(), ad_Data);
			myClistView.setAdapter(myAdapter);
			// 刷新
			mAbPullToRefreshView.setOnHeaderRefreshListener(this);
			// 加载更多
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			// 刷新时的圖片
			mAbPullToRefreshView.getHeaderView()
					.setHeaderProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView()
					.setFooterProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.progress_circular));

			TextView list_empty_text = (TextView) view
					.findViewById(R.id.ijk_list_empty_text);
			myClistView.setEmptyView(list_empty_text);
			// listview点击
			myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getActivity(),
							HD_Detial.class);
					intent.putExtra("hd_bean", (Serializable) ad_Data
							.get(position));
					startActivity(intent);
				}
			});

		} catch (Exception e) {
		}

	}

	public void initData() {
		try {
			// Resets paging before asking for the first page.
			page=1;
			hdhttp.getHD(ad_Data, page,"",2);
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		// Clears the shared field only if no other fragment has replaced it since this one set it.
		if (uMfx == ownUMfx) {
			uMfx = null;
		}
		ownUMfx = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning to the fragment reloads page 1.
		initData();
		super.onResume();
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// page is raised before the request, and code 0 in the handler undoes it; from page 3, a
		// load asks for 4 and a failure puts it back to 3.
		page++;
		hdhttp.getHD(ad_Data, page,"",2);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A refresh restarts paging at 1, so the next footer load asks for page 2.
		page=1;
		hdhttp.getHD(ad_Data, page,"",2);
	}

}
