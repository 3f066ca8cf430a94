/*
 * Displays the guide image of the Hd_Bean passed as "hdbean" and offers two ways out. One button
 * opens MainActivity. The other opens RegiestActivity, passing istrue "true" and the same bean
 * along. Both buttons finish this screen, so back navigation does not return here.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.HttpUrlConfig;

/**
 * 领完现金再领一个 点击活动弹出界面
 */
public class HdSelectActivity extends BaseActivity {
	public Hd_Bean bean;
	private ImageView hd_img;
	private Button clicmain, gethb;
	private AQuery aqu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdselect_activty);
		bean = (Hd_Bean) getIntent().getSerializableExtra("hdbean");
		hd_img = (ImageView) findViewById(R.id.hd_img);
		clicmain = (Button) findViewById(R.id.clicmain);
		gethb = (Button) findViewById(R.id.gethb);
		aqu = new AQuery(this);
		// The image loads only when guide_pic is set; the "hdbean" extra itself must be present,
		// since bean is used here without a check.
		if (bean.getGuide_pic() != null) {
			String imgurl = HttpUrlConfig.photoDir + bean.getGuide_pic();
			aqu.id(hd_img).image(imgurl);
		}
		setClick();
	}

	public void setClick() {
		clicmain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HdSelectActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		gethb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HdSelectActivity.this,
						RegiestActivity.class);
				// These extras carry the promotion on to registration together with the flag that
				// sends later back navigation to the main screen.
				intent.putExtra("istrue", "true");
				intent.putExtra("hdbean", bean);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
