/*
 * Shows one row per HealthyLifeBean with its name and user name, info text and a yyyy-MM-dd date,
 * and highlights rows whose end date is still in the future. When a row is first inflated, getView
 * caches its original background and text colours in the ViewHolder. A recycled, highlighted row
 * can then be put back to the layout's look for an expired entry.
 */
package com.brivovo.renlevel.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HealthyLifeBean;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

public class HealthyLifeListAdatper extends BaseAdapter {

	private Context context;
	private ArrayList<HealthyLifeBean> list;
	
	public HealthyLifeListAdatper(Context context,
			ArrayList<HealthyLifeBean> list) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final HealthyLifeBean cb = list.get(position);
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.healthy_life_list_item, null);
			viewHolder = new ViewHolder();
			//给ViewHolder添加对应xml中的组件对象
			viewHolder.h_name = (TextView) convertView.findViewById(R.id.h_name);
			viewHolder.h_info = (TextView) convertView.findViewById(R.id.h_info);
			viewHolder.h_time = (TextView) convertView.findViewById(R.id.h_time);
			viewHolder.item_ll=(LinearLayout)convertView.findViewById(R.id.item_ll);
			// Captured before any highlighting, the only moment the row is sure to hold the
			// layout's own background and colours.
			viewHolder.defaultBg = viewHolder.item_ll.getBackground();
			viewHolder.nameColors = viewHolder.h_name.getTextColors();
			viewHolder.infoColors = viewHolder.h_info.getTextColors();
			viewHolder.timeColors = viewHolder.h_time.getTextColors();
			
			convertView.setTag(viewHolder);  
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		//每个组件设置内容
		viewHolder.h_name.setText(cb.getH_name()+"("+cb.getH_user_name()+")");
		viewHolder.h_info.setText(cb.getH_info());
		// h_time is parsed as a long timestamp before TimeUtil formats it; a non-numeric value
		// throws NumberFormatException.
		viewHolder.h_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(cb.getH_time()), "yyyy-MM-dd"));
		
		// The end date is compared with the current time in seconds (millis / 1000), so it must be
		// in seconds; e.g. an end of 5000 against a current 4000 is in the future, so the row is
		// highlighted.
		if(Long.parseLong(cb.getD_end_date())>(System.currentTimeMillis()/1000)){
			viewHolder.item_ll.setBackgroundResource(R.drawable.corners_skyblue);
			viewHolder.h_info.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.h_time.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.h_name.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			// Every styled property is reset here so a recycled, highlighted row does not keep the
			// sky-blue look for an expired entry.
			viewHolder.item_ll.setBackgroundDrawable(viewHolder.defaultBg);
			viewHolder.h_info.setTextColor(viewHolder.infoColors);
			viewHolder.h_time.setTextColor(viewHolder.timeColors);
			viewHolder.h_name.setTextColor(viewHolder.nameColors);
		}
		
		return convertView;
	}

	private class ViewHolder{
		public TextView h_name,h_info,h_time;
		public LinearLayout item_ll;
		public Drawable defaultBg;
		public ColorStateList nameColors,infoColors,timeColors;
	}

}
