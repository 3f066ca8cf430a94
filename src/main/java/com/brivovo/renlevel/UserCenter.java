/*
 * Each row and button gets a click action in initUI. The version row starts an update check, the
 * info row opens RenleVelInfo, and the register and login buttons open their screens and close
 * this one.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivovo.renlevel.util.ApkUpdateUtil;

/**
 * Account entry screen linking to version check, the RenleVelInfo page, registration and login.
 */
public class UserCenter extends BaseActivity{
	private ImageView user_center_back;
	private Button user_center_reg_image,user_center_login_image;
	private LinearLayout user_center_renlevel_info,version_check;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		initUI();
	}
	private void initUI() {
		version_check = (LinearLayout) findViewById(R.id.version_check);
		version_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ApkUpdateUtil bound to this screen is made on every click.
				ApkUpdateUtil au = new ApkUpdateUtil(UserCenter.this);
				au.getNewVersion();
			}
		});
		user_center_renlevel_info = (LinearLayout) findViewById(R.id.user_center_renlevel_info);
		user_center_renlevel_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened with no extras, unlike the agreement link on the registration screen,
				// which adds "xieyi".
				Intent intent = new Intent(UserCenter.this,RenleVelInfo.class);
				startActivity(intent);
			}
		});
		user_center_back = (ImageView) findViewById(R.id.user_center_back);
		user_center_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		user_center_reg_image = (Button) findViewById(R.id.user_center_reg_image);
		user_center_reg_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is closed, and RegiestActivity is started without "istrue", so going
				// back from it just finishes it.
				Intent intent = new Intent(UserCenter.this,RegiestActivity.class);
				startActivity(intent);
				finish();
			}
		});
		user_center_login_image = (Button) findViewById(R.id.user_center_login_image);
		user_center_login_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without extras and this screen is closed, so back from login does not
				// return here.
				Intent intent = new Intent(UserCenter.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back opens no other screen; this screen just closes.
		super.onBackPressed();
		finish();
	}

}
