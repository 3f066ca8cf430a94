package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

/**
 * 消息列表adapter
 *
 */
public class MessageListAdapter extends BaseAdapter {
	private ArrayList<JpushBean> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The adapter keeps the caller's list reference rather than a copy, so changes to that list
	 * appear after notifyDataSetChanged.
	 */
	public MessageListAdapter(Context con, ArrayList<JpushBean> list) {
		this.context = con;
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
		// The id is the row position, so ids change whenever rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JpushBean mb = list.get(position);
		ViewHolder holder = null;
		// Rows are recycled, so every field shown below is set again on each bind, not only when
		// the row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.message_list_item_img = (ImageView) convertView
					.findViewById(R.id.message_list_item_img);
			holder.message_list_item_type = (TextView) convertView
					.findViewById(R.id.message_list_item_type);
			holder.message_list_item_context = (TextView) convertView
					.findViewById(R.id.message_list_item_context);
			holder.message_list_item_time = (TextView) convertView
					.findViewById(R.id.message_list_item_time);
			holder.hongdian = (ImageView) convertView
					.findViewById(R.id.hongdian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 消息分类
		if (mb.getInformation_type().equals("101")) {
			holder.message_list_item_type.setText("亲情红包");
		} else if (mb.getInformation_type().equals("91")) {
			holder.message_list_item_type.setText("好友申请");
		} else if (mb.getInformation_type().equals("53")) {
			holder.message_list_item_type.setText("I健康");
		} else {
			holder.message_list_item_type.setText(mb.getInformation_title());
		}
		// Type "53" already has a fixed label, so its title goes in the content line instead of
		// the content.
		if (mb.getInformation_type().equals("53")) {
			holder.message_list_item_context.setText(mb.getInformation_title());
		} else {
			holder.message_list_item_context.setText(mb
					.getInformation_content());
		}
		if (EmptyUtil.IsNotEmpty(mb.getInformation_date())) {
			holder.message_list_item_time.setText(TimeUtil.msgListDateFM(mb
					.getInformation_date()));
		}
		// The icon is chosen by the same type code. Any type not listed falls back to msg_xszx.
		String state = mb.getInformation_type();
		if ("1".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_xszx);
		} else if ("2".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_xhyy);
		} else if ("3".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_bdgh);
		} else if ("4".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_shtx);
		} else if ("51".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_jkjy);
		} else if ("52".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_bdgh);
		} else if ("6".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_bdgh);
		} else if ("71".equals(state) || "72".equals(state)) {
			// 71、72 不设置图标
		} else if ("73".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_xszx);
		} else if ("92".equals(state)) {
			holder.message_list_item_img
					.setImageResource(R.drawable.msg_myfrid);
		} else if ("91".equals(state)) {
			holder.message_list_item_img
					.setImageResource(R.drawable.msg_myfrid);
		} else if ("93".equals(state)) {
			holder.message_list_item_img
					.setImageResource(R.drawable.msg_myfrid);
		} else if ("53".equals(state)) {
			holder.message_list_item_img.setImageResource(R.drawable.msg_xszx);
		} else if ("101".equals(state)) {
			holder.message_list_item_img
					.setImageResource(R.drawable.message_imglist);
		} else {
			holder.message_list_item_img.setImageResource(R.drawable.msg_xszx);
		}

		// 红点：状态为0时显示
		if (mb.getInformation_status().equals("0")) {
			holder.hongdian.setVisibility(View.VISIBLE);
		} else {
			holder.hongdian.setVisibility(View.GONE);
		}

		holder.message_list_item_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		return convertView;
	}

	/**
	 * Caches the child views so findViewById runs only once per inflated row; it is stored as the
	 * row's tag.
	 */
	private class ViewHolder {
		public ImageView message_list_item_img;
		public TextView message_list_item_type;
		public TextView message_list_item_context;
		public ImageView hongdian;
		public TextView message_list_item_time;

	}
}
