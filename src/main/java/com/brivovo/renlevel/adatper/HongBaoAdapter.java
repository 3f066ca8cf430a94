/*
 * Lists HongBaoBean names, each beside a radio button, and checks only the row whose position
 * equals the first element of listpos. Because listpos is held by reference, editing it and then
 * calling notifyDataSetChanged moves the check.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HongBaoBean;

import java.util.List;

public class HongBaoAdapter extends BaseAdapter {

	private Context context;
	private List<HongBaoBean> list;
	/**
	 * Selected positions; only index 0 is read.
	 */
	private List<Integer> listpos;
	public HongBaoAdapter(Context context, List<HongBaoBean> list,List<Integer> listpos) {
		this.context = context;
		this.list = list;
		this.listpos = listpos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// -1 never matches a position, so an empty listpos leaves every button unchecked; e.g.
		// listpos [2] checks only the third row.
		int listposstr = -1;
		if(listpos.size() > 0){
			listposstr =listpos.get(0);
		}
		final HongBaoBean hb = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hongbao_dialogitem, null);
			viewHolder = new ViewHolder();
			// 给ViewHolder添加对应xml中的组件对象
			viewHolder.hongbao_name = (TextView) convertView.findViewById(R.id.hongbao_name);
			viewHolder.album_common_definition = (RadioButton) convertView.findViewById(R.id.album_common_definition);


			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.hongbao_name.setText(hb.getV_name());
		// Both branches set the button so a recycled row does not keep an earlier check.
		if(position == listposstr){
			viewHolder.album_common_definition.setChecked(true);
		} else {
			viewHolder.album_common_definition.setChecked(false);
		}


		return convertView;
	}

	private class ViewHolder {
		public TextView hongbao_name;
		public RadioButton album_common_definition;
	}
}
