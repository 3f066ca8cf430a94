/*
 * Feeds the left column of the disease picker. The host passes a class type at construction and a
 * selected index through setSelectItem. getView colours each row by that index, and fills the name
 * only for type "a1".
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.UserInfoParentBean;

import java.util.List;

/**
 * Left-hand list of the disease picker, beside DLever_Child_Adapter. The row chosen with
 * setSelectItem is drawn white, the others light grey. Only class type "a1" fills the row.
 */
public class DLever_Parent_Adapter extends BaseAdapter {
	private Context context;
	private List<UserInfoParentBean> list;
	private String class1;
	/**
	 * -1 means no row is selected, so every row is grey.
	 */
	private int selectItem = -1;

	public DLever_Parent_Adapter(Context context, List<UserInfoParentBean> list, String classtype) {
		this.context = context;
		this.list = list;
		class1 = classtype;
	}

	/**
	 * Nothing is redrawn here. The caller must call notifyDataSetChanged for the new highlight to
	 * appear.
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
		// For any other type the text view is left as inflated, or as it was last bound.
		if ("a1".equals(class1)) {
			TextView zhenzhuang_name = (TextView) view.findViewById(R.id.zhenzhuang_name);
			zhenzhuang_name.setText(list.get(position).getName());
		}
		// The background is set on every bind, because recycled rows carry the colour of their
		// previous position.
		view.setBackgroundResource(position == selectItem ? R.color.white : R.color.lightgrey);
		return view;
	}
}
