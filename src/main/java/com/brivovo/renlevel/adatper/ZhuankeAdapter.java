/*
 * Shows plain strings as rows of a choice dialog and checks each row whose position appears in the
 * checked array. The two-argument constructor passes null, so every row starts unchecked. getView
 * recycles rows through a ViewHolder in the view's tag and works out the check state again on
 * every bind.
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

import java.util.List;

/**
 * Choice list of plain texts. A row is checked when checked holds its 0-based position as a
 * decimal string; checked may be null and may hold null entries.
 */
public class ZhuankeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Holds positions as decimal strings, held by reference. For example, {"0","3"} checks rows 0
	 * and 3.
	 */
	private String[] checked;

	public ZhuankeAdapter(Context context, List<String> list) {
		this(context, list, null);
	}

	public ZhuankeAdapter(Context context, List<String> list, String[] checked) {
		this.context = context;
		this.list = list;
		this.checked = checked;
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
		holder.hongbao_name.setText(list.get(position));
		boolean isChecked = false;
		// This is a linear search for each row: the position is turned into its decimal text and
		// compared with every entry. So "03" does not match row 3, and a null entry never matches.
		if (checked != null) {
			for (int i = 0; i < checked.length; i++) {
				if (String.valueOf(position).equals(checked[i])) {
					isChecked = true;
					break;
				}
			}
		}
		// Set in both cases, so a recycled row never keeps an old check.
		holder.album_common_definition.setChecked(isChecked);
		return view;
	}

	private class ViewHolder {
		public TextView hongbao_name;
		public RadioButton album_common_definition;
	}
}
