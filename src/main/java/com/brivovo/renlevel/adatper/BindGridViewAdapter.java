/*
 * Fills a grid from a list of devices and builds a new row view on every call, without reusing the
 * recycled view. Every position except the last shows the device picture, the device name and two
 * names taken from the device's bound family members. The last position uses a different layout
 * with only the picture and the name. Pictures load through the shared ImageLoader using display
 * options read from MyApplication when the adapter is built.
 */
package com.brivovo.renlevel.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.DeviceBDfamilyBean;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.bean.Family;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class BindGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DeviceBean> list;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public BindGridViewAdapter(Context context,ArrayList<DeviceBean> list) {
		this.context=context;
		this.list=list;
		initConfig();
	}

	/**
	 * Copies the application-wide options reference once, so a later reassignment of
	 * MyApplication.options does not reach this adapter.
	 */
	private void initConfig() {
		options=MyApplication.options;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final DeviceBean mb=list.get(position);
		// The last position is treated differently. With three devices, positions 0 and 1 show the
		// family names and position 2 uses main_gridview_item.
		if(list.size()-1!=position){
			
		// A fresh view is inflated each time and the passed-in view is ignored, so no stale row
		// content carries over.
		view=LayoutInflater.from(context).inflate(R.layout.bind_gridview_item, null);
		ImageView main_gridview_img=(ImageView) view.findViewById(R.id.main_gridview_img);
		TextView main_gridview_title=(TextView) view.findViewById(R.id.main_gridview_title);
		view.setBackgroundColor(Color.WHITE);
		ImageLoader.getInstance().displayImage(mb.getV_main_pic(), main_gridview_img,
				options, animateFirstListener);
		main_gridview_title.setText(mb.getV_device_name());
		TextView b_man=(TextView) view.findViewById(R.id.bind_man_name);
		TextView b_weman=(TextView) view.findViewById(R.id.bind_weman_name);
		//获取用户详细信息
		String man_name="";
		String weman_name="";
		ArrayList<DeviceBDfamilyBean> myList=mb.getDeviceBDfamilys();
		// Walks every family entry of every binding. Sex "2" fills weman_name and any other value
		// fills man_name, so a later entry overwrites an earlier one. With members A(1), B(2),
		// C(1), the row shows C and B.
		for (int i = 0; i < myList.size(); i++) {
			DeviceBDfamilyBean dfb=myList.get(i);
			ArrayList<Family> fList=dfb.getDetial();
			for (int j = 0; j < fList.size(); j++) {
				Family fb=fList.get(j);
				if("2".equals(fb.getI_sex())){
					weman_name=fb.getV_name();
				}else{
					man_name=fb.getV_name();
				}
			}
		}
		// If no member matched a slot, that TextView is set to an empty string.
		b_man.setText(man_name);
		b_weman.setText(weman_name);
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.main_gridview_item, null);
			ImageView main_gridview_img=(ImageView) view.findViewById(R.id.main_gridview_img);
			TextView main_gridview_title=(TextView) view.findViewById(R.id.main_gridview_title);
			view.setBackgroundColor(Color.WHITE);
			ImageLoader.getInstance().displayImage(mb.getV_main_pic(), main_gridview_img,
					options, animateFirstListener);
			main_gridview_title.setText(mb.getV_device_name());
		}
		
		return view;
	}

}
