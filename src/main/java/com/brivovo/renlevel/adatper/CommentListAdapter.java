/*
 * Binds each CommentBean to a comment_list_item row, caching its three text views in a tag holder.
 * Recycled rows are rebound in full, so no text carries over from an earlier comment.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.CommentBean;

import java.util.ArrayList;

/**
 * Product comments: who wrote it, the time the host already formatted, and the text.
 */
public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentBean> list;

	/**
	 * The list is kept by reference: the host edits it and then calls notifyDataSetChanged.
	 */
	public CommentListAdapter(Context context, ArrayList<CommentBean> list) {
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
		CommentBean cb = list.get(position);
		ViewHolder holder;
		// The views are looked up only when the row is first inflated. Later binds reuse them from
		// the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.c_name = (TextView) view.findViewById(R.id.c_name);
			holder.c_time = (TextView) view.findViewById(R.id.c_time);
			holder.c_content = (TextView) view.findViewById(R.id.c_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// All three fields are set on every bind, because a recycled row still holds the previous
		// comment.
		holder.c_name.setText(cb.getName());
		holder.c_time.setText(cb.getTime());
		holder.c_content.setText(cb.getContent());
		return view;
	}

	private class ViewHolder {
		public TextView c_name;
		public TextView c_time;
		public TextView c_content;
	}
}
