/*
 * Binds a list of DoctorBean entries to doctor_list_item rows for an Android list view, and reuses
 * each row's child views through a ViewHolder kept in the row's tag. getView fills in the name,
 * the organisation and office line, a status text from OrderStateUtil, a history count and a
 * photo. The flag given to the constructor decides whether the history line shows consultation
 * counts (0) or appointment counts (1). Photos load through the shared ImageLoader with
 * MyApplication.options and the one AnimateFirstDisplayListener this adapter holds.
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
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class DoctorListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list; after changing it the caller still has to call notifyDataSetChanged so the list view
	 * redraws.
	 */
	private ArrayList<DoctorBean> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * 0 shows the consultation count and 1 the appointment count; any other value sets no history
	 * text at all.
	 */
	private int flag = 0;
	public DoctorListAdapter(Context context,ArrayList<DoctorBean> list,int flag){
		this.context = context;
		this.list = list;
		this.flag = flag;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoctorBean db = list.get(position);
		View view = convertView;
		ViewHolder holder = null;
		// Inflates and looks up child views only when there is no recycled row, and keeps the
		// lookups in the tag so later binds skip findViewById.
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.doctor_list_item, null);
			holder = new ViewHolder();
			holder.doctor_list_item_img = (ImageView) view.findViewById(R.id.doctor_list_item_img);
			holder.doctor_list_item_d_name = (TextView) view.findViewById(R.id.doctor_list_item_d_name);
			holder.doctor_list_item_state = (TextView) view.findViewById(R.id.doctor_list_item_state);
			holder.doctor_list_item_h_name = (TextView) view.findViewById(R.id.doctor_list_item_h_name);
			holder.doctor_list_item_history = (TextView) view.findViewById(R.id.doctor_list_item_history);		
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}	
		holder.doctor_list_item_d_name.setText(db.getV_real_name());
		// Placeholder text used when the bean's office is empty, so the line never shows a bare
		// "()".
		String office = "未设置科室名";
		if(EmptyUtil.IsNotEmpty(db.getV_office())){
			office = db.getV_office();
		}
		// Type "1" shows organisation and office together, for example org "A" with office "B"
		// gives "A(B)"; any other type shows a fixed line instead.
		if(db.getTypeFlag().equals("1")){
			holder.doctor_list_item_h_name.setText(db.getV_org_name()+"("+office+")");
		}else {
			holder.doctor_list_item_h_name.setText("贝多客服安排其它在线医生");
		}
		holder.doctor_list_item_state.setText(OrderStateUtil.
				getDoctorState(db.getI_login_status()));
		if(flag==0){
			// A null count is shown as 0 rather than as the string "null".
			if(db.getHis_consult_count()==null){
				holder.doctor_list_item_history.setText("历史咨询:"+0+"次");
			}else {
				holder.doctor_list_item_history.setText("历史咨询:"+db.getHis_consult_count()+"次");
			}
		}else if(flag==1){
			if(db.getHis_dating_count()==null){
				holder.doctor_list_item_history.setText("历史预约:"+0+"次");
			}else {
				holder.doctor_list_item_history.setText("历史预约:"+db.getHis_dating_count()+"次");
			}
		}
		
		// displayImage is called on both branches so a recycled row never keeps the previous
		// doctor's photo; an empty photo URL falls back to a bundled drawable URI.
		if(EmptyUtil.IsNotEmpty(db.getV_photo())){
			ImageLoader.getInstance().displayImage(db.getV_photo(),
					holder.doctor_list_item_img, MyApplication.options, animateFirstListener);
		}else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837597",
					holder.doctor_list_item_img, MyApplication.options, animateFirstListener);
		}
		
		return view;
	}
	private class ViewHolder{
		public ImageView doctor_list_item_img;
		public TextView doctor_list_item_d_name;
		public TextView doctor_list_item_state;
		public TextView doctor_list_item_h_name;
		public TextView doctor_list_item_history;
	}

}
