/*
 * Binds HealthyLifeInfoItemBean tips to rows of tip_detail_list_item, showing each tip's content
 * and a state label with a mark picture. The state comes from getIsok, which parses the bean's
 * i_is_ok and gives 0 when it is null. Rows are recycled through a ViewHolder in the view's tag.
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
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;

import java.util.ArrayList;

/**
 * The tips of one plan day with their state from the server's i_is_ok: 1 done, 2 not done, 0 not
 * answered (no mark).
 */
public class TipListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HealthyLifeInfoItemBean> list;

	public TipListAdapter(Context context, ArrayList<HealthyLifeInfoItemBean> list) {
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
		HealthyLifeInfoItemBean tip = list.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.tip_detail_list_item, null);
			holder = new ViewHolder();
			holder.tip_content = (TextView) view.findViewById(R.id.tip_content);
			holder.item_state = (TextView) view.findViewById(R.id.item_state);
			holder.is_ok_img = (ImageView) view.findViewById(R.id.is_ok_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tip_content.setText(tip.getContent());
		// Each branch sets the label text, colour and image visibility, so a recycled row carries
		// nothing over. For example, isok 2 shows a red 未完成 with jksh_no.
		if (tip.getIsok() == 1) {
			holder.item_state.setText("已完成");
			holder.item_state.setTextColor(context.getResources().getColor(R.color.green));
			holder.is_ok_img.setVisibility(View.VISIBLE);
			holder.is_ok_img.setBackgroundResource(R.drawable.jksh_yes);
		} else if (tip.getIsok() == 2) {
			holder.item_state.setText("未完成");
			holder.item_state.setTextColor(context.getResources().getColor(R.color.red));
			holder.is_ok_img.setVisibility(View.VISIBLE);
			holder.is_ok_img.setBackgroundResource(R.drawable.jksh_no);
		} else {
			holder.item_state.setText("");
			holder.is_ok_img.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private class ViewHolder {
		public TextView tip_content;
		public TextView item_state;
		public ImageView is_ok_img;
	}
}
