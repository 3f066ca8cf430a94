/*
 * Binds each DeviceBean to a main_gridview_item cell. It caches the image and title views in a
 * holder, and loads the picture through the shared ImageLoader with the app-wide display options.
 * Nothing here handles taps on the cells, including the trailing add cell.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

/**
 * Grid of the user's devices: picture (often a drawable:// URI set by MyDevice) and name. The last
 * entry is the "添加设备" cell that the host appends.
 */
public class DeviceGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DeviceBean> list;
	/**
	 * One listener instance is shared by all cells.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public DeviceGridViewAdapter(Context context, ArrayList<DeviceBean> list) {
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
		DeviceBean db = list.get(position);
		ViewHolder holder;
		// The white background is set only at inflation, because every cell uses the same colour
		// and recycling keeps it.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.main_gridview_item, null);
			holder = new ViewHolder();
			holder.main_gridview_img = (ImageView) view.findViewById(R.id.main_gridview_img);
			holder.main_gridview_title = (TextView) view.findViewById(R.id.main_gridview_title);
			view.setBackgroundColor(Color.WHITE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(db.getV_main_pic(), holder.main_gridview_img,
				MyApplication.options, animateFirstListener);
		// The title is rebound every time, so a recycled cell never keeps another device's name.
		holder.main_gridview_title.setText(db.getV_device_name());
		return view;
	}

	private class ViewHolder {
		public ImageView main_gridview_img;
		public TextView main_gridview_title;
	}
}
