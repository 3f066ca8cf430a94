/*
 * Binds each HealthyDocBean to a main_gridview_item cell. The avatar is a local drawable chosen
 * from the sex field and the label is the name. The views are found on every bind, with no holder
 * and no image loading.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HealthyDocBean;

import java.util.ArrayList;

/**
 * One cell per family member whose health record can be shown (the user first): an avatar by
 * sex ("2" woman, as MyDevice picks them) and the name.
 */
public class HealthyDocTeamAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HealthyDocBean> list;

	public HealthyDocTeamAdapter(Context context, ArrayList<HealthyDocBean> list) {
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HealthyDocBean hdb = list.get(position);
		// There is no holder, so both views are found again on each bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.main_gridview_item, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.main_gridview_img);
		TextView name = (TextView) view.findViewById(R.id.main_gridview_title);
		// Only the exact string "2" picks customer_default. Any other value, including null, gets
		// users_default, because calling equals on the literal cannot throw.
		img.setImageResource("2".equals(hdb.getI_sex()) ? R.drawable.customer_default : R.drawable.users_default);
		// The name is rebound every time, so a recycled cell shows the current member.
		name.setText(hdb.getV_name());
		return view;
	}
}
