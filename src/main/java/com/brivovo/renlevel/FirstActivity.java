/*
 * Shows the splash layout for 1.5 seconds. It then opens the guide or the home screen, depending
 * on a flag that the guide sets once it has been seen.
 */
package com.brivovo.renlevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brivovo.common.MyApplication;
import com.brivovo.renlevel.adatper.GuideViewflowAdapter;

/**
 * 启动页：第一次启动进入引导页，以后进入首页。
 */
public class FirstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is written by GuideViewflowAdapter when the last guide page is tapped.
				boolean shown = MyApplication.yzy_setting_config.getBoolean(GuideViewflowAdapter.GUIDE_SHOWN, false);
				startActivity(new Intent(FirstActivity.this, shown ? MainActivity.class : GuideActivity.class));
				// Finishing removes the splash from the back stack.
				finish();
			}
		}, 1500);
	}
}
