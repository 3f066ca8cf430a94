/*
 * Runs a VoIP voice consultation with a doctor. onCreate reads the call target and consultation
 * data from the Intent. A logged-in user is dialed straight away, unless comingType is 3: then
 * consult() first creates a consultation on the server and dials only when that succeeds. A user
 * who is not logged in is sent to LoginActivity and this screen closes. The activity is CCPUtil's
 * call-event responder while resumed, and the VoipCallProtocal callbacks drive the shared state
 * field. That field decides whether the per-second timer keeps running and whether v_bnt redials
 * or hangs up.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.event.VoipCallProtocal;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.CCPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConsulting extends BaseActivity implements VoipCallProtocal {

	private int v_product_id = 0;// product id
	private int v_doctor_id = 0;// doctor id
	/**
	 * 3 creates a consultation through consult() before dialing, and 1 loads the header image from
	 * head_img_path; any other value dials at once and shows a fixed drawable.
	 */
	private int comingType = 0;// how this page was entered
	/**
	 * When comingType is 3 and a DoctorBean is passed, this is replaced by that bean's VoIP
	 * account before dialing.
	 */
	private String toVoip = "";// VoIP account to call
	private TextView v_show_name;
	private String show_name;
	private ImageView v_head_img;
	private String head_img_path;
	private TextView v_state;// call state display
	private Button v_bnt;

	private ImageView mt_image;// loudspeaker toggle
	private ImageView mcf_image;// mute toggle
	private Button v_stop_bnt;// hang-up button
	/**
	 * Set by each makeCall, so a redial replaces it; releaseCall and consult_callid both use the
	 * latest value.
	 */
	private String callId = "";
	/**
	 * Comes from the Intent, or from the consult() response when comingType is 3.
	 */
	private String v_consult_id = "";
	private DoctorBean doctorBean = null;

	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener =
			new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_consulting);

		v_product_id = getIntent().getIntExtra("v_product_id", 0);
		v_doctor_id = getIntent().getIntExtra("v_doctor_id", 0);
		toVoip = getIntent().getStringExtra("toVoip");
		v_consult_id = getIntent().getStringExtra("v_consult_id");
		comingType = getIntent().getIntExtra("comingType", 0);

		// On this path sendViedeo is not called below; the call is placed asynchronously from
		// consult()'s success handler once v_consult_id is known.
		if (comingType == 3) {
			doctorBean = (DoctorBean) getIntent().getSerializableExtra("doctorBean");
			if (doctorBean != null) {
				toVoip = doctorBean.getV_rl_voip();
				// create the consultation first, the call is placed once it succeeds
				if (CacheUtil.userid > 0) {
					consult();
				}
			}
		}

		show_name = getIntent().getStringExtra("show_name");
		head_img_path = getIntent().getStringExtra("head_img_path");

		initUI();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.img_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();


		// Every dialing path needs a logged-in user; without one the screen hands off to login and
		// finishes.
		if (CacheUtil.userid > 0) {
			if(comingType != 3){
				sendViedeo();
			}

		} else {
			Intent intent = new Intent(VideoConsulting.this, LoginActivity.class);
			startActivity(intent);
			VideoConsulting.this.finish();
		}

		// The timer only starts when onCallAnswered posts runnable, so handler and runnable must
		// exist before any answer callback arrives.
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				// Each tick adds one second and re-posts itself while the call is answered; once
				// state leaves 1 the chain stops and the counter resets to 0. After 65 ticks the
				// label shows 0:1:5.
				if (state == 1) {
					recLen++;

					v_state.setText(formatLongToTimeStr(Long.parseLong(recLen + "")));
					handler.postDelayed(this, 1000);
				} else {
					recLen = 0;
				}
			}
		};
	}

	/**
	 * Places a voice call to the doctor's VoIP account.
	 */
	private void sendViedeo(){
		// The responder is registered before makeCall so that the call's events reach this
		// activity's callbacks.
		CCPUtil.getInstance().setVoipResponder(this);
		callId = CCPUtil.getInstance().getCCPDevice().makeCall(Device.CallType.VOICE, toVoip);
	}


	@Override
	protected void onResume() {
		// The responder is registered again on every resume because onStop hands CCPUtil a null
		// responder.
		CCPUtil.getInstance().setVoipResponder(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		CCPUtil.getInstance().setVoipResponder(null);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		CCPUtil.getInstance().setVoipResponder(null);
		super.onDestroy();
	}

	/**
	 * Reports the live call's id together with the consultation id to the server. Both the success
	 * and failure handlers only print the status code, so the call itself does not depend on this
	 * request.
	 */
	private void consult_callid() {

		RequestParams params = new RequestParams();


		params.put("v_call_id", callId);
		params.put("v_consult_id", v_consult_id);

		YzyHttpClient.postRequestParams(HttpUrlConfig.consult_callid, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						System.out.println(statusCode);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						System.out.println(statusCode);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void initUI() {

		v_show_name = (TextView) findViewById(R.id.v_show_name);
		v_show_name.setText(show_name);

		v_head_img = (ImageView) findViewById(R.id.v_head_img);

		// Only comingType 1 supplies a usable head_img_path; every other entry shows a fixed
		// drawable through the same loader options.
		if (comingType == 1) {
			ImageLoader.getInstance().displayImage(head_img_path, v_head_img, options, animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage("drawable://2130837583", v_head_img, options, animateFirstListener);
		}

		v_state = (TextView) findViewById(R.id.v_state);

		mt_image = (ImageView) findViewById(R.id.mt_image);
		mt_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is chosen by reading the device status again after the toggle, so it
				// shows what the device actually applied.
				boolean loudsSpeakerStatus = CCPUtil.getInstance().getCCPDevice().getLoudsSpeakerStatus();
				CCPUtil.getInstance().getCCPDevice().enableLoudsSpeaker(!loudsSpeakerStatus);

				if (CCPUtil.getInstance().getCCPDevice().getLoudsSpeakerStatus()) {
					mt_image.setImageResource(R.drawable.handsfree_icon_on);
				} else {
					mt_image.setImageResource(R.drawable.handsfree_icon);
				}
			}
		});

		mcf_image = (ImageView) findViewById(R.id.mcf_image);
		mcf_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean muteStatus = CCPUtil.getInstance().getCCPDevice().getMuteStatus();
				CCPUtil.getInstance().getCCPDevice().setMute(!muteStatus);

				if (CCPUtil.getInstance().getCCPDevice().getMuteStatus()) {
					mcf_image.setImageResource(R.drawable.mute_icon_on);
				} else {
					mcf_image.setImageResource(R.drawable.mute_icon);
				}
			}
		});

		v_stop_bnt = (Button) findViewById(R.id.v_stop_bnt);
		v_stop_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CCPUtil.getInstance().getCCPDevice().releaseCall(callId);
				VideoConsulting.this.finish();
			}
		});

		v_bnt = (Button) findViewById(R.id.v_bnt);
		v_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a failure or release (state 2) this button redials with a new callId; in
				// any other state it hangs up and closes.
				if (state != 2) {
					CCPUtil.getInstance().getCCPDevice().releaseCall(callId);
					VideoConsulting.this.finish();
				} else {
					sendViedeo();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		VideoConsulting.this.finish();
	}

	/**
	 * Seconds elapsed since the call was answered, advanced only by runnable.
	 */
	private int recLen = 0;
	Handler handler;
	Runnable runnable;

	/**
	 * Splits a second count into hours, minutes and seconds without zero padding; for example 3725
	 * becomes 1:2:5. The value is narrowed to int first.
	 */
	public static String formatLongToTimeStr(Long l) {
		int hour = 0;
		int minute = 0;
		int second = l.intValue();

		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}

		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}

		String strtime = hour + ":" + minute + ":" + second;

		return strtime;
	}


	/**
	 * Creates the consultation record needed when comingType is 3. It sends the user's login id,
	 * name and sex from CacheUtil along with the doctor and product ids, consult way 3 and a fixed
	 * content text.
	 */
	private void consult() {

		RequestParams params = new RequestParams();


		params.put("v_login_id", CacheUtil.userid+"");
		params.put("v_doctor_id", v_doctor_id+"");
		params.put("v_product_id", v_product_id+"");
		params.put("v_content", "\u8bed\u97f3\u901a\u8bdd\u54a8\u8be2");
		params.put("v_name", CacheUtil.user.getV_name());
		params.put("i_sex", CacheUtil.user.getI_sex()+"");
		params.put("i_consult_way", "3");
		params.put("new_version", "1");

		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {

								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");

								// Only status 1 supplies the v_consult_id and triggers dialing;
								// any other status, an HTTP failure or bad JSON leaves the call
								// unplaced.
								if (status == 1) {
									JSONObject cObj = new JSONObject(obj.getString("data"));

									v_consult_id = cObj.getString("v_consult_id");

									sendViedeo();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	// 1: call answered, 2: call failed or released
	private int state = 0;

	@Override
	public void onMakeCallFailed(String callId, DeviceListener.Reason reason) {
		// Marking the call as failed lets v_bnt redial; the status label shows a fixed message
		// whatever reason is given.
		reason.getValue();
		state = 2;
		v_bnt.setEnabled(true);
		v_state.setText("\u5bf9\u65b9\u6b63\u5728\u901a\u8bdd\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u62d4");
	}



	/**
	 * The remote hang-up leaves the screen through onBackPressed, which finishes the activity.
	 */
	@Override
	public void onCallReleased(String callId) {
		System.out.println("\u8fde\u63a5\u65ad\u5f00\uff01");
		state = 2;
		v_state.setText("\u5bf9\u65b9\u6302\u65ad");
		onBackPressed();
	}

	// the callee is ringing
	@Override
	public void onCallProceeding(String callId) {
		// The button is disabled while the callee rings, so neither redial nor its hang-up path
		// runs then; v_stop_bnt still ends the call.
		v_bnt.setEnabled(false);
	}

	@Override
	public void onCallAnswered(String callId) {
		System.out.println("\u5bf9\u65b9\u5df2\u63a5\u542c\uff01");
		// State 1 keeps runnable re-posting each second. The call id is reported to the server,
		// and the hang-up duty moves from v_bnt to v_stop_bnt.
		state = 1;

		consult_callid();

		handler.postDelayed(runnable, 1000);
		v_bnt.setEnabled(false);
		v_bnt.setBackgroundResource(R.drawable.corners_lightgray_lightgray);

		v_stop_bnt.setEnabled(true);
		v_stop_bnt.setBackgroundResource(R.drawable.corners_red_bg);
	}
}
