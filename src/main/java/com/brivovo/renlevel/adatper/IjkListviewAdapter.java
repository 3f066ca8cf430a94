/*
 * Binds each MessageBean to an ijk_list_item row. It caches the image, title and time views in a
 * holder, and loads the thumbnail asynchronously with the shared display options. The date text is
 * chosen per row from the publish date or the creation date, then formatted by
 * TimeUtil.getStrTime3.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.MessageBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

/**
 * Health articles: thumbnail (the host already made v_main_pic a full URL), title and the
 * publish date, or the creation date when there is none (seconds timestamps).
 */
public class IjkListviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageBean> list;
	/**
	 * One listener instance is shared by all rows.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public IjkListviewAdapter(Context context, ArrayList<MessageBean> list) {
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
		MessageBean mb = list.get(position);
		ViewHolder holder;
		// The views are looked up once per inflated row, and recycled rows reuse them from the
		// tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ijk_list_item, null);
			holder = new ViewHolder();
			holder.ijk_item_img = (ImageView) view.findViewById(R.id.ijk_item_img);
			holder.ijk_item_title = (TextView) view.findViewById(R.id.ijk_item_title);
			holder.ijk_item_time = (TextView) view.findViewById(R.id.ijk_item_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// An empty or failed URL shows the placeholder set in MyApplication.options.
		ImageLoader.getInstance().displayImage(mb.getV_main_pic(), holder.ijk_item_img,
				MyApplication.options, animateFirstListener);
		holder.ijk_item_title.setText(mb.getV_title());
		// An empty publish date falls back to the creation date. For example, a publish date of ""
		// and a creation date of "1400000000" formats the creation date.
		String date = EmptyUtil.IsNotEmpty(mb.getD_publish_date()) ? mb.getD_publish_date() : mb.getD_create_date();
		// When both dates are empty, the text is set to "" rather than left alone, so a recycled
		// row does not keep an older date.
		holder.ijk_item_time.setText(EmptyUtil.IsNotEmpty(date) ? TimeUtil.getStrTime3(date) : "");
		return view;
	}

	private class ViewHolder {
		public ImageView ijk_item_img;
		public TextView ijk_item_title;
		public TextView ijk_item_time;
	}
}
