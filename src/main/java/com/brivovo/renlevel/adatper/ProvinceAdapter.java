/*
 * Shows the province names from a list of ProvinceBean as rows of a selection dialog, one row per
 * entry, with the position used as the id. getView recycles rows through a ViewHolder in the
 * view's tag, sets the text from getV_province_name, and clears the radio button each time, so no
 * row comes out checked from the adapter.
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
import com.brivovo.renlevel.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * Lists the provinces for selection, in the row layout of ProvAreaAdapter.
 */
public class ProvinceAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so later changes show after notifyDataSetChanged. A null list
	 * would make getCount throw.
	 */
	private ArrayList<ProvinceBean> list;
	private Context context;

	public ProvinceAdapter(ArrayList<ProvinceBean> list, Context context, int type) {
		this.list = list;
		this.context = context;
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.doctorselect_dialogitem, null);
			holder = new ViewHolder();
			holder.hongbao_name = (TextView) view.findViewById(R.id.hongbao_name);
			holder.album_common_definition = (RadioButton) view.findViewById(R.id.album_common_definition);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.hongbao_name.setText(list.get(position).getV_province_name());
		// This is reset on each bind. Without it, a recycled view would keep the check mark of the
		// row it last showed.
		holder.album_common_definition.setChecked(false);
		return view;
	}

	private class ViewHolder {
		public TextView hongbao_name;
		public RadioButton album_common_definition;
	}
}
