/*
 * Binds a list of child items, each row showing a name and a checkbox. The box is checked when an
 * item with the same id appears in the separately supplied selection list. Binding happens only
 * when the class type given to the constructor is "a1". getItem returns null and getItemId returns
 * 0, so callers must read items from their own list.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.UserInfoChildBean;

import java.util.List;

public class DLever_Child_Adapter extends BaseAdapter {
	private Context context;
	private List<UserInfoChildBean> list;
	private List<UserInfoChildBean> selectlist;
	/**
	 * Only the value "a1" enables binding. For any other value a recycled row keeps whatever name
	 * and check state it had before.
	 */
	private String class1;

	public DLever_Child_Adapter(Context context,
			List<UserInfoChildBean> list, List<UserInfoChildBean> selectlist,
			String classtype) {
		this.context = context;
		this.list = list;
		this.selectlist = selectlist;
		class1 = classtype;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.guanzhu_clistdialogitem, null);
			holder = new ViewHolder();
			holder.zhenzhuang_name = (TextView) view
					.findViewById(R.id.zhenzhuang_name);
			holder.album_common_check = (CheckBox) view
					.findViewById(R.id.album_common_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (class1.equals("a1")) {
			UserInfoChildBean bean = list.get(position);
			holder.zhenzhuang_name.setText(bean.getName());
			if (selectlist.size() > 0) {
				// Each non-matching entry sets the box to unchecked until a match sets it checked
				// and stops the loop. With selection ids [3, 7] and item id 7, entry 0 unchecks
				// and entry 1 checks. The ids in selectlist must be non-null because equals is
				// called on them.
				for (int i = 0; i < selectlist.size(); i++) {
					if (selectlist.get(i).getId().equals(bean.getId())) {
						holder.album_common_check.setChecked(true);
						break;
					} else {
						holder.album_common_check.setChecked(false);
					}

				}
			} else {
				// With an empty selection every row is unchecked.
				holder.album_common_check.setChecked(false);
			}

		}
		return view;
	}

	private class ViewHolder {
		public TextView zhenzhuang_name;
		public CheckBox album_common_check;

	}

}
