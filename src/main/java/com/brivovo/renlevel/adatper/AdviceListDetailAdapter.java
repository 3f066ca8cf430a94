/*
 * Lists health-advice entries by date, each row holding a nested tip list plus optional customer
 * and doctor notes. Only the first row starts with its content shown. Tapping a row's date toggles
 * that content through a DateListener bound to the row's layout.
 */
package com.brivovo.renlevel.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HealthyLifeBean;
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

public class AdviceListDetailAdapter extends BaseAdapter {

	private String info="";
	private Context context;
	private ArrayList<HealthyLifeBean> list;

	public AdviceListDetailAdapter(Context context,
			ArrayList<HealthyLifeBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// 1 marks the first row, which is the only one that starts expanded.
		int flag = 0;
			if(position==0){
				flag = 1;
			}
			
		ArrayList<HealthyLifeInfoItemBean> tiplist = new ArrayList<HealthyLifeInfoItemBean>();
		tiplist = list.get(position).getHliiList();
		// A fresh row is inflated on every call and convertView is ignored, so a row that scrolls
		// away and comes back starts from this position's default expansion again.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.advice_detail_list_item, null);
		TextView date = (TextView) convertView.findViewById(R.id.advice_date);

		TextView customernote = (TextView) convertView.findViewById(R.id.customer_note);

		TextView doctornote = (TextView) convertView.findViewById(R.id.doctor_note);

		MyListView tipListView = (MyListView) convertView.findViewById(R.id.tip_list);

		LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.advice_content_layout);

		date.setText(TimeUtil.changeDateStr(list.get(position).getDate()));

		TipListAdapter adapter = new TipListAdapter(context, tiplist);

		tipListView.setAdapter(adapter);

		// A note is hidden when it is null, empty or the literal text "null".
		if (list.get(position).getCustomernote() != null &&
				!list.get(position).getCustomernote().equals("null") && !"".equals(list.get(position).getCustomernote())) {
			customernote.setText("\u60a8\u7684\u5907\u6ce8:" + list.get(position).getCustomernote());
		} else {
			customernote.setVisibility(View.GONE);
		}
		if (list.get(position).getDoctornote() != null &&
				!list.get(position).getDoctornote().equals("null") && !"".equals(list.get(position).getDoctornote())) {
			doctornote.setText("\u533b\u751f\u70b9\u8bc4:" + list.get(position).getDoctornote());
		} else {
			doctornote.setVisibility(View.GONE);
		}

		if (flag == 0) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
		}

		DateListener listener = new DateListener(flag, contentLayout);
		date.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Each listener keeps its own expanded flag, seeded from the row's starting state, so repeated
	 * taps alternate between hiding and showing that row's content.
	 */
	class DateListener implements View.OnClickListener {
		
		private int flag;// 1 expanded, 0 collapsed
		private LinearLayout layout;

		public DateListener(int flag, LinearLayout layout) {
			this.flag = flag;
			this.layout = layout;
		}

		@Override
		public void onClick(View v) {
			if (flag == 1) {
				layout.setVisibility(View.GONE);
				flag = 0;
			} else {
				layout.setVisibility(View.VISIBLE);
				flag = 1;
			}

		}

	}

}
