/*
 * Binds each MsgProduct to a msg_product_gv_item cell. It caches the image, name and price views
 * in a holder, and loads the picture with the shared loader and display options. The adapter only
 * draws the cells and installs no click handling.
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
import com.brivovo.renlevel.bean.MsgProduct;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

/**
 * Products recommended with one health tip: picture (v_main_pic is already a full URL), name and
 * price. MsgHealthTipsAdapter handles the taps.
 */
public class MsgProductGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MsgProduct> list;
	/**
	 * One listener instance serves every cell.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MsgProductGridViewAdapter(Context context, ArrayList<MsgProduct> list) {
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
		MsgProduct mp = list.get(position);
		ViewHolder holder;
		// The three views are found only when a cell is inflated. Recycled cells take them from
		// the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.msg_product_gv_item, null);
			holder = new ViewHolder();
			holder.main_gridview_img = (ImageView) view.findViewById(R.id.main_gridview_img);
			holder.main_gridview_title = (TextView) view.findViewById(R.id.main_gridview_title);
			holder.products_list_item_price = (TextView) view.findViewById(R.id.products_list_item_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The load is asynchronous. An empty or failed URL shows the placeholder from
		// MyApplication.options.
		ImageLoader.getInstance().displayImage(mp.getV_main_pic(), holder.main_gridview_img,
				MyApplication.options, animateFirstListener);
		holder.main_gridview_title.setText(mp.getV_product_name());
		// The price is appended as is, after the yuan sign: 39.9 shows as "￥39.9", with no
		// rounding or fixed decimals.
		holder.products_list_item_price.setText("￥" + mp.getN_price());
		return view;
	}

	private class ViewHolder {
		public ImageView main_gridview_img;
		public TextView main_gridview_title;
		public TextView products_list_item_price;
	}
}
