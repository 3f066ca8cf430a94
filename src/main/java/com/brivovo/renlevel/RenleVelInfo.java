/*
 * Shows a bundled HTML page in a WebView: xieyi.html when the "xieyi" extra is present, otherwise
 * info.html. `delay()` schedules one empty message to `handler` after `interval` milliseconds and
 * cancels any task still pending from an earlier call.
 */
package com.brivovo.renlevel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class RenleVelInfo extends BaseActivity {

	private ImageView renlevel_info_back;
	private WebView textinfo;
	private int count = 0;
	private long firstTime = 0;
	/**
	 * Delay in milliseconds before the message posted by delay().
	 */
	private long interval = 500;// 间隔时间  默认

	private Handler handler;
	private TimerTask task;
	private Timer delayTimer;
	private LinearLayout baiduo_info_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renlevel_info2);
		initUI();
	}

	private void initUI() {
		baiduo_info_ll = (LinearLayout) findViewById(R.id.baiduo_info_ll);
		renlevel_info_back = (ImageView) findViewById(R.id.renlevel_info_back);
		renlevel_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		textinfo = (WebView) findViewById(R.id.textinfo);

		WebSettings wSet = textinfo.getSettings();
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		// GBK is used for the bundled pages whenever the page itself does not declare a charset.
		wSet.setDefaultTextEncodingName("GBK"); // 设置默认编码方式
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Only the presence of the extra is checked, so any value selects xieyi.html.
		if (getIntent().getStringExtra("xieyi") != null) {
			textinfo.loadUrl("file:///android_asset/xieyi.html");
		} else {
			textinfo.loadUrl("file:///android_asset/info.html");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void delay() {
		// Cancelling the previous task means only the latest call fires. For example, two calls
		// 200 ms apart send one message about 500 ms after the second call.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				// An empty Message has a `what` value of 0.
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
		// Each call creates a new Timer, which has its own background thread.
		delayTimer = new Timer();
		delayTimer.schedule(task, interval);
	}
}
