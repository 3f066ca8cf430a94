/*
 * Binds a list of doctors to list rows and wires each row's booking button. The type given to the
 * constructor decides, for every row, whether the booking button and the linear container are
 * shown: values 1 and 2 hide them. A click on the booking button looks at the doctor at that
 * position. A doctor with orders opens LineBooking for the first order. A doctor without orders
 * but with a price opens DatingBuy with the whole bean, and one with neither gets a toast. Text
 * fields fall back to fixed placeholders when the hospital or office name is empty.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.DatingBuy;
import com.brivovo.renlevel.LineBooking;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFriendListAdapter extends BaseAdapter {
	private String info = "";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private ArrayList<DoctorBean> list;
	/**
	 * Fixed for the adapter's lifetime and applied to every row alike.
	 */
	private int type;

	public MyFriendListAdapter(Context context, ArrayList<DoctorBean> list,
			int type) {

		this.context = context;
		this.list = list;
		this.type = type;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final DoctorBean db = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_friend_list_item, null);
			holder = new ViewHolder();
			holder.item_doc_img = (ImageView) convertView.findViewById(R.id.item_doc_img);
			holder.item_doc_name = (TextView) convertView.findViewById(R.id.item_doc_name);
			holder.item_h_name = (TextView) convertView.findViewById(R.id.item_h_name);
			holder.item_doc_office = (TextView) convertView.findViewById(R.id.item_doc_office);
			holder.bnt_yy = (TextView) convertView.findViewById(R.id.bnt_yy);
			holder.bnt_zx = (TextView) convertView.findViewById(R.id.bnt_zx);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only 1 and 2 hide the controls; any other value, such as 0 or 3, shows them. Both
		// branches must run because recycled rows keep their last visibility.
		if (type != 1 && type != 2) {
			holder.bnt_yy.setVisibility(View.VISIBLE);
			holder.linear.setVisibility(View.VISIBLE);
		} else {
			holder.bnt_yy.setVisibility(View.GONE);
			holder.linear.setVisibility(View.GONE);
		}

		holder.item_doc_name.setText(db.getV_real_name());
		if (EmptyUtil.IsNotEmpty(db.getV_org_name())) {
			holder.item_h_name.setText(db.getV_org_name());
		} else {
			holder.item_h_name.setText("未设置医院名");
		}

		if (EmptyUtil.IsNotEmpty(db.getV_office())) {
			holder.item_doc_office.setText(db.getV_office());
		} else {
			holder.item_doc_office.setText("未设置科室名");
		}

		if (EmptyUtil.IsNotEmpty(db.getV_photo())) {
			ImageLoader.getInstance().displayImage(db.getV_photo(),
					holder.item_doc_img, MyApplication.options,
					animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837597",
					holder.item_doc_img, MyApplication.options,
					animateFirstListener);
		}
		// A new listener is attached on every bind so that it captures the current position rather
		// than the one the recycled row last showed.
		holder.bnt_yy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getOrderList must not return null here, or the click throws
				// NullPointerException.
				if (list.get(position).getOrderList().size() > 0) {
					Intent intent = new Intent(context, LineBooking.class);
					// 产品id
					intent.putExtra("v_product_id", list.get(position)
							.getV_product_id());
					// 医生id
					intent.putExtra("v_doctor_id", list.get(position)
							.getV_doctor_id());

					// Only the first order's id is passed on, even when the doctor has several
					// orders.
					intent.putExtra("v_order_id", ((Order) list.get(position)
							.getOrderList().get(0)).getV_order_id());
					// Both flags are passed as strings, not numbers, so the receiving screen has
					// to read them with getStringExtra.
					intent.putExtra("is_friend", "1");
					intent.putExtra("comingType", "2");

					context.startActivity(intent);

				} else {
					// A null or empty price means no VIP booking, so a toast is shown instead of
					// opening DatingBuy.
					if (list.get(position).getN_price() != null
							&& !"".equals(list.get(position).getN_price())) {
						Intent xx = new Intent(context, DatingBuy.class);
						// The bean is cast to Serializable at click time, so DoctorBean must
						// implement it or the click throws ClassCastException.
						xx.putExtra("doctor_vip", (Serializable) list.get(position));
						xx.putExtra("isVip", "true");
						context.startActivity(xx);
					} else {
						Toast.makeText(context, "该医生暂不提供VIP门诊预约", Toast.LENGTH_LONG)
								.show();
					}

				}
			}
		});
		holder.bnt_zx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		return convertView;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public ImageView item_doc_img;
		public TextView item_doc_name;
		public TextView item_h_name;
		public TextView item_doc_office;
		public TextView bnt_yy;
		public TextView bnt_zx;
		public LinearLayout linear;
	}

	;

}
