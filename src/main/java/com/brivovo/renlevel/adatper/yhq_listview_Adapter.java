/*
 * Binds HongBaoBean coupons to rows of yhq_listview_item, showing the value, name, use area,
 * validity period and a usable or expired state. amount_type chooses how the value is shown,
 * use_area chooses the area label, and TimeUtil.isOutOfDate on the expiry decides the state. Rows
 * are recycled through a ViewHolder in the view's tag. Every branch sets its own views, so a
 * recycled row keeps nothing from the last coupon.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.List;

/**
 * The user's coupons (red packets). amount_type "1" is a discount shown as amount/10 "折" (as
 * DatingBuy shows it), any other type an amount in yuan. Expiry is judged like MyyhqHDList does.
 */
public class yhq_listview_Adapter extends BaseAdapter {
	private Context context;
	private List<HongBaoBean> list;

	public yhq_listview_Adapter(Context context, List<HongBaoBean> list) {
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
		HongBaoBean hb = list.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.yhq_listview_item, null);
			holder = new ViewHolder();
			holder.yhqlin = (LinearLayout) view.findViewById(R.id.yhqlin);
			holder.yhqpricefh = (TextView) view.findViewById(R.id.yhqpricefh);
			holder.yhqprice = (TextView) view.findViewById(R.id.yhqprice);
			holder.yhqname = (TextView) view.findViewById(R.id.yhqname);
			holder.yhqtype = (TextView) view.findViewById(R.id.yhqtype);
			holder.yhqtime = (TextView) view.findViewById(R.id.yhqtime);
			holder.yhqtimestats = (TextView) view.findViewById(R.id.yhqtimestats);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if ("1".equals(hb.getAmount_type())) {
			// The currency sign is hidden for a discount and the amount is divided by 10. For
			// example, "85" gives 8.5, shown as "8.5折", and "80" gives "8.0折". If parsing fails,
			// the raw amount is shown followed by 折.
			holder.yhqpricefh.setVisibility(View.GONE);
			String zhe = hb.getAmount();
			try {
				zhe = Double.parseDouble(hb.getAmount()) / 10.0 + "";
			} catch (Exception e) {
			}
			holder.yhqprice.setText(zhe + "折");
		} else {
			holder.yhqpricefh.setVisibility(View.VISIBLE);
			holder.yhqprice.setText(hb.getAmount());
		}
		holder.yhqname.setText(hb.getV_name());
		// Areas "2" and "3" share one label. Any other value, or null, leaves nothing after 使用范围：.
		String fanwString = "";
		if ("1".equals(hb.getUse_area())) {
			fanwString = "设备";
		} else if ("2".equals(hb.getUse_area()) || "3".equals(hb.getUse_area())) {
			fanwString = "贝多健康产品";
		} else if ("4".equals(hb.getUse_area())) {
			fanwString = "组合产品";
		} else if ("5".equals(hb.getUse_area())) {
			fanwString = "体验产品";
		} else if ("6".equals(hb.getUse_area())) {
			fanwString = "VIP服务预约";
		}
		holder.yhqtype.setText("使用范围：" + fanwString);
		// Both ends of the period are formatted by TimeUtil.getStrTime3, the start from d_date and
		// the end from d_date_exp.
		holder.yhqtime.setText("有效期：" + TimeUtil.getStrTime3(hb.getD_date()) + "至"
				+ TimeUtil.getStrTime3(hb.getD_date_exp()));
		// dayout stays 0 when the conversion of the expiry throws, so such a coupon shows as
		// usable. Only a result of 1 marks it expired, with background yhqbk2.
		int dayout = 0;
		try {
			dayout = TimeUtil.isOutOfDate(TimeUtil.getformatTime(hb.getD_date_exp(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dayout == 1) {
			holder.yhqlin.setBackgroundResource(R.drawable.yhqbk2);
			holder.yhqtimestats.setText("已过期");
		} else {
			holder.yhqlin.setBackgroundResource(R.drawable.yhqbk1);
			holder.yhqtimestats.setText("可使用");
		}
		return view;
	}

	private class ViewHolder {
		public LinearLayout yhqlin;
		public TextView yhqpricefh;
		public TextView yhqprice;
		public TextView yhqname;
		public TextView yhqtype;
		public TextView yhqtime;
		public TextView yhqtimestats;
	}
}
