/*
 * Feeds the left column of the profession picker. It shows each bean's profession name and paints
 * the row picked with setSelectItem white. The host keeps the index and refreshes the list after a
 * change.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.ZhenZhuang_Bean;

import java.util.List;

/**
 * Left-hand list of the two-level profession picker. The row chosen with setSelectItem is drawn
 * white, the others light grey; its children go to GuanZhuc_office_Adapter.
 */
public class GuanZhu_office_Adapter extends BaseAdapter {
	private Context context;
	private List<ZhenZhuang_Bean> list;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectItem = -1;

	public GuanZhu_office_Adapter(Context context, List<ZhenZhuang_Bean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only the index is stored. The host must refresh the list for the highlight to move.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.guanzhu_listdialogitem, null);
		}
		// There is no holder, so the text view is looked up on every bind.
		TextView zhenzhuang_name = (TextView) view.findViewById(R.id.zhenzhuang_name);
		zhenzhuang_name.setText(list.get(position).getV_profession_name());
		// The colour is reapplied on every bind, because recycled rows keep their old background.
		view.setBackgroundResource(position == selectItem ? R.color.white : R.color.lightgrey);
		return view;
	}
}
