/*
 * Shows one image resource per guide page. A tap on the last page marks the guide as seen in
 * preferences, then opens either the activity page or the home screen and finishes the host
 * activity. FirstActivity reads the same key to skip the guide on later launches.
 */
package com.brivovo.renlevel.adatper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivovo.common.MyApplication;
import com.brivovo.renlevel.GuideActivity;
import com.brivovo.renlevel.HdSelectActivity;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.R;

/**
 * 引导页：每页一张图片，点击最后一页记下引导已看过，进入首页（有引导活动时进入活动页）。
 */
public class GuideViewflowAdapter extends BaseAdapter {

	/** 引导已看过（MyApplication.yzy_setting_config 里的键） */
	public static final String GUIDE_SHOWN = "guide_shown";

	private Activity activity;
	/**
	 * Drawable resource ids, one per page. Their count is the number of pages.
	 */
	private int[] images;

	public GuideViewflowAdapter(Activity activity, int[] images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent, without attaching, gives the page the layout
			// parameters of the parent.
			convertView = LayoutInflater.from(activity).inflate(R.layout.guide_item, parent, false);
		}
		ImageView guide_img = (ImageView) convertView.findViewById(R.id.guide_img);
		guide_img.setImageResource(images[position]);
		// The listener is replaced on every bind, so a recycled view answers for its new position.
		guide_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the last index exits the guide. Taps on earlier pages do nothing.
				if (position == images.length - 1) {
					leaveGuide();
				}
			}
		});
		return convertView;
	}

	private void leaveGuide() {
		// commit writes synchronously, so the flag is saved before the activity finishes.
		MyApplication.yzy_setting_config.edit().putBoolean(GUIDE_SHOWN, true).commit();
		Intent intent;
		// Both static flags in GuideActivity must be true for the activity page to open, and its
		// bean goes along as "hdbean".
		if (GuideActivity.isend && GuideActivity.istrue) {
			intent = new Intent(activity, HdSelectActivity.class);
			intent.putExtra("hdbean", GuideActivity.bean);
		} else {
			intent = new Intent(activity, MainActivity.class);
		}
		activity.startActivity(intent);
		// Finishing keeps back navigation from returning to the guide.
		activity.finish();
	}
}
