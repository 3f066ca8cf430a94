/*
 * Binds a list of after-sale records to list rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. getCount, getItem and getView all read the same list reference passed to the
 * constructor. getView inflates a row only when none is recycled, caching its child views and
 * original background once. On every call it then resets background, date, title, status text and
 * image, so a recycled row never keeps the previous record's values.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.AfterSaleBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class MyCustomerServiceListAdapter extends BaseAdapter {
	/**
	 * One listener instance is shared by every image load this adapter starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private ArrayList<AfterSaleBean> list;

	public MyCustomerServiceListAdapter(Context context,
			ArrayList<AfterSaleBean> list) {

		this.context = context;
		this.list = list;

	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final AfterSaleBean db = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_customer_service_item, null);
			holder = new ViewHolder();
			holder.d_time_state = (TextView) convertView
					.findViewById(R.id.d_time_state);
			holder.d_title = (TextView) convertView.findViewById(R.id.d_title);

			holder.d_img = (ImageView) convertView.findViewById(R.id.d_img);

			holder.d_date = (TextView) convertView.findViewById(R.id.d_date);

			holder.d_rr = (RelativeLayout) convertView.findViewById(R.id.d_rr);
			// The layout's own background is saved once at inflation so a recycled row that was
			// switched to corners_bg can be restored later.
			holder.d_rr_bg = holder.d_rr.getBackground();

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches must set the background: status "1" gets corners_bg, anything else,
		// including null, gets the saved original, otherwise a recycled highlighted row would stay
		// highlighted.
		if ("1".equals(db.getI_status())) {
			holder.d_rr.setBackgroundResource(R.drawable.corners_bg);
		} else {
			holder.d_rr.setBackgroundDrawable(holder.d_rr_bg);
		}

		// A non-empty t_date must be a numeric string, since Long.parseLong throws
		// NumberFormatException otherwise.
		if (EmptyUtil.IsNotEmpty(db.getT_date())) {
			holder.d_date.setText(TimeUtil.TimeStamp2Date(
					Long.parseLong(db.getT_date()), "yyyy-MM-dd HH:mm:ss"));
		} else {
			// Cleared explicitly so a recycled row does not show the previous record's date.
			holder.d_date.setText("");
		}

		// Java string concatenation turns a null field into "null"; a device named A1 with serial
		// 123 reads "设备名称:A1(123)".
		holder.d_title.setText("设备名称:" + db.getV_device_name() + "("
				+ db.getV_device_sn() + ")");

		holder.d_time_state.setText("售后状态:"
				+ OrderStateUtil.getAfterSaleState(db.getAfter_status()));

		// A type id of "xty" or "xyy" selects a fixed bundled image. Any other non-empty type id
		// shows no device image. The main picture URL is used only when the type id is
		// empty.
		if (EmptyUtil.IsNotEmpty(db.getV_device_type_id())) {
			if ("xty".equals(db.getV_device_type_id())) {
				ImageLoader.getInstance().displayImage(
						"drawable://2130838265",
						holder.d_img, MyApplication.options,
						animateFirstListener);
			} else if ("xyy".equals(db.getV_device_type_id())) {
				ImageLoader.getInstance().displayImage(
						"drawable://2130838266",
						holder.d_img, MyApplication.options,
						animateFirstListener);
			} else {
				// The loader is still called with a null URI rather than skipped, so it decides
				// what this view shows in place of the recycled row's earlier image.
				ImageLoader.getInstance().displayImage((String) null,
						holder.d_img, MyApplication.options,
						animateFirstListener);
			}
		} else {
			ImageLoader.getInstance().displayImage(db.getV_main_pic(),
					holder.d_img, MyApplication.options, animateFirstListener);
		}

		return convertView;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView d_time_state;
		public TextView d_title;
		public ImageView d_img;
		public TextView d_date;
		public RelativeLayout d_rr;
		public Drawable d_rr_bg;

	}

}
