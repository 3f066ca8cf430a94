/*
 * Device menu screen with three entries: two open InvertedLineChartActivity with comingType 1 or
 * 0, and one opens MyDevice. Each entry first checks CacheUtil.userid, and a value of 0 opens
 * LoginActivity instead of the target. The back icon goes through onBackPressed, the same way as
 * the system back key.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivovo.renlevel.http.CacheUtil;

/**
 * 
 * 设备管理
 *
 */
public class DeviceManager extends BaseActivity{
	
	private RelativeLayout bind_look_device;
	private ImageView regiest_back;
	private LinearLayout sb_xt;
	private LinearLayout sb_xy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_manager);
		initUI();
	}

	@Override
	public void onBackPressed() {//系统默认的“返回”按钮，返回到启动该Activity的Activity
		super.onBackPressed();
		finish();
	}
	
	private void initUI(){
		
		sb_xt = (LinearLayout)findViewById(R.id.sb_xt);
		sb_xt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A userid of 0 is treated as not logged in, so the chart is not opened.
				if(CacheUtil.userid == 0){
					// 创建意图对象
					Intent intent = new Intent(DeviceManager.this,
							LoginActivity.class);
					// 开启Activity
					startActivity(intent);
				}else{
					Intent intent = new Intent(DeviceManager.this,
							InvertedLineChartActivity.class);
					// Both chart entries open the same activity and differ only in this extra: 1
					// here, 0 for sb_xy.
					intent.putExtra("comingType", 1);
					// 开启Activity
					startActivity(intent);
				}
			}
		});
		
		sb_xy = (LinearLayout)findViewById(R.id.sb_xy);
		sb_xy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(CacheUtil.userid == 0){
					// 创建意图对象
					Intent intent = new Intent(DeviceManager.this,
							LoginActivity.class);
					// 开启Activity
					startActivity(intent);
				}else{
					Intent intent = new Intent(DeviceManager.this,
							InvertedLineChartActivity.class);
					intent.putExtra("comingType", 0);
					// 开启Activity
					startActivity(intent);
				}
			}
		});
		
		
		bind_look_device = (RelativeLayout)findViewById(R.id.bind_look_device);
		bind_look_device.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(CacheUtil.userid == 0){
					// 创建意图对象
					Intent intent = new Intent(DeviceManager.this,
							LoginActivity.class);
					// 开启Activity
					startActivity(intent);
				}else{
					Intent intent = new Intent(DeviceManager.this,
							MyDevice.class);
					// 开启Activity
					startActivity(intent);
				}
			}
		});
		//返回
		regiest_back= (ImageView)findViewById(R.id.regiest_back);
		regiest_back.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				// Goes through onBackPressed so the icon behaves the same as the system back key.
				DeviceManager.this.onBackPressed();
			}
		});

	}
}
