/*
 * Binds StaffBean entries to rows of staff_list_item. Each row shows an avatar chosen by sex, a
 * name, a shared time and a tappable phone area. The confirm time is passed once to the
 * constructor and formatted the same way for every row. getView recycles rows through a ViewHolder
 * in the view's tag and sets a fresh click listener on each bind, so a tap always dials the phone
 * of the bean the row currently shows.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.StaffBean;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

/**
 * Staff assigned to one appointment: avatar by sex, name, the appointment's confirm time (seconds
 * timestamp, shared by all rows) and the phone number, which opens the dialer when tapped.
 */
public class StaffListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StaffBean> list;
	/**
	 * This is a seconds timestamp held as a decimal string. When it is empty, every row shows a
	 * blank time. A non-numeric value makes Long.parseLong throw inside getView.
	 */
	private String d_confirm_date;

	public StaffListAdapter(Context context, ArrayList<StaffBean> list, String d_confirm_date) {
		this.context = context;
		this.list = list;
		this.d_confirm_date = d_confirm_date;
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
		// Declared final so the click listener below captures this row's bean.
		final StaffBean sb = list.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.staff_list_item, null);
			holder = new ViewHolder();
			holder.s_img = (ImageView) view.findViewById(R.id.s_img);
			holder.s_info = (TextView) view.findViewById(R.id.s_info);
			holder.s_time = (TextView) view.findViewById(R.id.s_time);
			holder.s_phone = (TextView) view.findViewById(R.id.s_phone);
			holder.s_tel_ll = (LinearLayout) view.findViewById(R.id.s_tel_ll);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only sex "2" picks customer_default. Any other value, including null, gives
		// users_default.
		holder.s_img.setImageResource("2".equals(sb.getI_sex()) ? R.drawable.customer_default : R.drawable.users_default);
		// Falls back to the user name when v_name is empty.
		holder.s_info.setText(EmptyUtil.IsNotEmpty(sb.getV_name()) ? sb.getV_name() : sb.getV_user_name());
		if (EmptyUtil.IsNotEmpty(d_confirm_date)) {
			// The else branch clears any time text a recycled row may still hold.
			holder.s_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(d_confirm_date), "yyyy-MM-dd HH:mm"));
		} else {
			holder.s_time.setText("");
		}
		holder.s_phone.setText(sb.getV_phone());
		// The listener is replaced on each bind. The check inside keeps an empty phone from
		// starting the dialer. ACTION_DIAL only opens the dialer with the number filled in and
		// places no call itself.
		holder.s_tel_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EmptyUtil.IsNotEmpty(sb.getV_phone())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sb.getV_phone()));
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		public ImageView s_img;
		public TextView s_info;
		public TextView s_time;
		public TextView s_phone;
		public LinearLayout s_tel_ll;
	}
}
