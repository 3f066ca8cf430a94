/*
 * Feeds a selection dialog with the city names of one ProvinceBean, reading provinceBean.getCity()
 * on each call so that getCount, getItem and getView all work from the same list. Rows are
 * recycled through a ViewHolder kept in the view's tag. The radio button of every row is cleared
 * on each bind, so the adapter itself never shows a city as checked.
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

/**
 * Lists the cities of one ProvinceBean for selection, in the row layout of ProvAreaAdapter.
 */
public class ProvCityAdapter extends BaseAdapter {
	private ProvinceBean provinceBean;
	private Context context;

	public ProvCityAdapter(ProvinceBean provinceBean, Context context, int type) {
		this.provinceBean = provinceBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null city list would throw here. An empty one gives no rows.
		return provinceBean.getCity().size();
	}

	@Override
	public Object getItem(int position) {
		return provinceBean.getCity().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in. The holder in the tag caches
		// both child views, so recycled rows skip findViewById.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.doctorselect_dialogitem, null);
			holder = new ViewHolder();
			holder.hongbao_name = (TextView) view.findViewById(R.id.hongbao_name);
			holder.album_common_definition = (RadioButton) view.findViewById(R.id.album_common_definition);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.hongbao_name.setText(provinceBean.getCity().get(position).getV_city_name());
		// This is cleared on every bind because a recycled row may still carry the check mark of
		// the position it showed before.
		holder.album_common_definition.setChecked(false);
		return view;
	}

	private class ViewHolder {
		public TextView hongbao_name;
		public RadioButton album_common_definition;
	}
}
