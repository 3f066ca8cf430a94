/*
 * Binds a list of dating records to list rows, reusing inflated rows through a ViewHolder kept in
 * each row's tag. For each record getView builds a date-and-state line, a hospital and office
 * title, the person's name, a photo, and a background picked from the state text. The state string
 * comes from OrderStateUtil.getDatingState02, which is called once for the text and again for the
 * background choice.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.DatingBean;
import com.brivovo.renlevel.bean.HospitalBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class MyDatingListAdapter extends BaseAdapter {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private ArrayList<DatingBean> list;

	public MyDatingListAdapter(Context context, ArrayList<DatingBean> list) {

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

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		DatingBean db = list.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.my_dating_list_item, null);
			holder = new ViewHolder();
			holder.d_time_state = (TextView) view
					.findViewById(R.id.d_time_state);
			holder.d_title = (TextView) view.findViewById(R.id.d_title);
			holder.d_name = (TextView) view.findViewById(R.id.d_name);
			holder.d_img = (ImageView) view.findViewById(R.id.d_img);
			holder.item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// the request date is either a timestamp or an already formatted date
		if (!db.getD_request_date().contains("-")) {
			// The request date must not be null. A value with no hyphen is parsed as a long and
			// formatted as yyyy-MM-dd with a space before the state; a hyphenated value is shown
			// verbatim with no space before "(".
			holder.d_time_state.setText(TimeUtil.TimeStamp2Date(
					Long.parseLong(db.getD_request_date()), "yyyy-MM-dd")
					+ " (" + OrderStateUtil.getDatingState02(db) + ")");
		} else {
			holder.d_time_state.setText(db.getD_request_date() + "("
					+ OrderStateUtil.getDatingState02(db) + ")");
		}

		// Three cases: no org list shows the raw office; an empty org list shows "未设置科室";
		// otherwise the title is the first organisation's name, "/", then the office or that
		// placeholder, e.g. "H/未设置科室" when the office is empty.
		if (db.getOrg() != null) {
			String officeStr = "未设置科室";
			if (db.getOrg().size() > 0) {
				if (EmptyUtil.IsNotEmpty(db.getV_office())) {
					officeStr = db.getV_office();
				}
				// Only the first org entry is used, and it must be a HospitalBean or the cast
				// throws ClassCastException.
				holder.d_title.setText(((HospitalBean) db.getOrg().get(0)).getV_org_name() + "/" + officeStr);
			} else {
				holder.d_title.setText(officeStr);
			}
		} else {
			holder.d_title.setText(db.getV_office());
		}
		holder.d_name.setText(db.getV_real_name());

		if (EmptyUtil.IsNotEmpty(db.getV_photo())) {
			ImageLoader.getInstance().displayImage(db.getV_photo(),
					holder.d_img, MyApplication.options, animateFirstListener);
		} else {
			// Records without a photo fall back to a bundled drawable, so a recycled row never
			// keeps another person's picture.
			ImageLoader.getInstance().displayImage(
					"drawable://2130837597", holder.d_img,
					MyApplication.options, animateFirstListener);
		}

		// The highlight depends on the state text equalling "已确认" exactly. Both branches set a
		// background because rows are recycled.
		if ("已确认".equals(OrderStateUtil.getDatingState02(db))) {
			holder.item_ll.setBackgroundResource(R.drawable.corners_skyblue);
		} else {
			holder.item_ll
					.setBackgroundResource(R.drawable.corners_white_lightgray_bg);
		}

		return view;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView d_time_state;
		public TextView d_title;
		public TextView d_name;
		public ImageView d_img;
		public LinearLayout item_ll;
	}

}
