/*
 * Registers an account from a phone number, a password of 6 to 20 characters, an SMS code and an
 * optional referral id, and can also pick, crop and save a head image. initUI wires each widget.
 * The code button hands the phone text, the button and the shared TimeCount to RegiestHttp. The
 * register button validates the fields, shows the progress dialog and calls regGo. RegiestHttp
 * answers through the handler with what 1 (success) or 0 (failure) and leaves its text in its
 * backMsg field. When launched with "istrue", getintentboolean is "true", and back, login and
 * success then lead to other screens instead of just closing.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.RegiestHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.CameraUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.PatternUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("ResourceAsColor")
public class RegiestActivity extends BaseActivity{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed cannot clear a newer one's reference.
	 */
	public static Activity Regactivity;
	int sexValue = 1;
	/**
	 * onActivityResult handles this request only when resultCode is also 10.
	 */
	private final static int SCANNIN_GREQUEST_CODE = 10;// 扫描的请求代码
	private ImageView regiest_back;
	private TextView rg_bnt,rg_code_bnt,xslogin,login_forget_pwd;
	private CheckBox check_box;
	private EditText rg_username,rg_pwd,rg_two_pwd,rg_code,rg_two_tjid;
	/**
	 * Created once in initUI (60000 ms total, 1000 ms step) and passed to RegiestHttp on every
	 * code request; onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * Filled from the fields on each register click; code can also be set from a scan result.
	 */
	private String username = "", pwd = "", code = "";
	private String businessName = "";
	private ProgressDialog pd;
	private CustomProgressDialog cpd;
	String filePath = "";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	private RelativeLayout regiest_rl_title;
	private RegiestHttp rthHttp;
	/**
	 * Replaced by rthHttp.backMsg in the handler before any toast shows it.
	 */
	private String backMsg = "网络超时";
	private ImageView rg_username_head;
	/**
	 * Starts as "" so the equals("true") checks never see null; it becomes "true" only through the
	 * "istrue" extra.
	 */
	private String getintentboolean = "";
	private Hd_Bean hdbe = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiest);
		Regactivity = this;
		// Both extras are read only when "istrue" is present, so hdbe stays null otherwise.
		if( getIntent().getStringExtra("istrue") != null){
			getintentboolean = getIntent().getStringExtra("istrue");
			hdbe = (Hd_Bean) getIntent().getSerializableExtra("hdbean");
		}
		
		initUI();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes this screen; in "true" mode MainActivity is opened
		// as well.
		if(getintentboolean.equals("true")){
			Intent intent = new Intent(RegiestActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}
	

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick/onFinish cannot touch the button after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		if (Regactivity == this) {
			Regactivity = null;
		}
		super.onDestroy();
	}

	private void initUI() {
		// RegiestHttp gets the handler below, so registration results arrive as messages on the UI
		// thread.
		rthHttp = new RegiestHttp(RegiestActivity.this, handler);
		// One dialog for the screen: shown on a register click and dismissed by the handler on any
		// message.
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		rg_two_tjid = (EditText) findViewById(R.id.rg_two_tjid);
		
		xslogin = (TextView) findViewById(R.id.xslogin);
		xslogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegiestActivity.this,LoginActivity.class);
				// Passes the mode on, and sends the bean under "v_act", not the "hdbean" key it
				// was received with.
				if(getintentboolean.equals("true")){
					intent.putExtra("istrue", "true");
					intent.putExtra("v_act", hdbe);
				}
				startActivity(intent);
				finish();
			}
		});
		login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
		login_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		login_forget_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegiestActivity.this,RenleVelInfo.class);
				// RenleVelInfo gets "xieyi"="true" here; UserCenter opens it without this extra.
				intent.putExtra("xieyi", "true");
				startActivity(intent);
			}
		});
		
		regiest_rl_title = (RelativeLayout) findViewById(R.id.regiest_rl_title);
		regiest_back = (ImageView) findViewById(R.id.regiest_back);
		regiest_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rg_username = (EditText) findViewById(R.id.rg_username);
		rg_pwd = (EditText) findViewById(R.id.rg_pwd);
		rg_two_pwd = (EditText) findViewById(R.id.rg_two_pwd);
		rg_bnt = (TextView) findViewById(R.id.rg_bnt);// 注册
		rg_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and the first failure shows its toast without sending
				// anything: phone not empty or "null", password not empty or "null", code
				// non-empty, phone accepted by PatternUtil.isMobileNO, then password length 6–20.
				// For example, a valid phone and code with a 5-character password gives
				// "请填写6-20位密码!".
				username = rg_username.getText().toString();
				pwd = rg_pwd.getText().toString();
				code = rg_code.getText().toString();
				if (!"".equals(username) && !"null".equals(username) && username != null) {
					if(!"".equals(pwd) && !"null".equals(pwd) && pwd != null){
						if(!EmptyUtil.IsNotEmpty(code)){
							Toast.makeText(RegiestActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						}else{
							if(PatternUtil.isMobileNO(username)){
								if (pwd.length() >= 6 && pwd.length() <= 20) {
									cpd.setMessage("注册中，请稍候");
									cpd.show();
									// The device id is sent along with the phone, password, code
									// and the referral field text.
									TelephonyManager telephonyManager = (TelephonyManager) RegiestActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
									String imei = telephonyManager.getDeviceId();//imei
									rthHttp.regGo(imei,username, pwd, code,rg_two_tjid.getText().toString());
								} else {
									Toast.makeText(RegiestActivity.this, "请填写6-20位密码!", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(RegiestActivity.this, "号码有误，请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(RegiestActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegiestActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		rg_code = (EditText) findViewById(R.id.rg_code);
		rg_code_bnt = (TextView) findViewById(R.id.rg_code_bnt);
		time = new TimeCount(60000, 1000);
		rg_code_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the phone text as typed, with no local check. The button and the timer go
				// along with it, so RegiestHttp drives the countdown.
				rthHttp.getCode(rg_username.getText().toString(), rg_code_bnt,time);
			}
		});

		check_box = (CheckBox) findViewById(R.id.check_box);
		// 绑定一个勾选框事件
		check_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Registering is possible only while the agreement box is checked; the
						// grey background marks the disabled state.
						if(isChecked){
							// 勾选框为选中 按钮可用
							rg_bnt.setEnabled(true);
							rg_bnt.setBackgroundResource(R.drawable.corners_bg);
						}else{
							// 勾选框未选中 按钮不可用
							rg_bnt.setEnabled(false);
							rg_bnt.setBackgroundResource(R.color.lightgray);
						}
					}
		});
		
		final EditText phone = ((EditText) findViewById(R.id.rg_username));
		phone.addTextChangedListener(new TextWatcher() {
			int i = 0;
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Starts a phone lookup each time a change leaves exactly 11 characters. Any
				// change that leaves more than 11 shows an error toast.
				if (s.length() > 10 && s.length() == 11) {
					rthHttp.getphone(s.toString());
				} else if(s.length() > 11){
					Toast.makeText(RegiestActivity.this, "号码输入有误", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request chain: 1 is a gallery pick whose Uri goes to cropping; 2 is a camera shot saved
		// as xiaoma.jpg, which is then cropped; 3 is the crop result, which is saved and shown; 10
		// is a scan.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case SCANNIN_GREQUEST_CODE:
			// A result such as "A1#Shop" sets code to "A1" and businessName to "Shop", and the
			// field shows "Shop". Without "#", the field gets the previous businessName, which
			// starts as "".
			if (resultCode == SCANNIN_GREQUEST_CODE) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (!TextUtils.isEmpty(result) && result.contains("#")) {
					String[] strA = result.split("#");
					code = strA[0];
					businessName = strA[1];
				}
				rg_code.setText(businessName);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*** 显示修改头像的对话框 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("头像设置")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								// The gallery is offered only when external storage is mounted.
								if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
									Intent intent = new Intent(Intent.ACTION_PICK,null);
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
									startActivityForResult(intent, 1);
								} else {
									Toast.makeText(RegiestActivity.this, "SD卡未加载！",Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								if (CameraUtil.checkCameraHardware(RegiestActivity.this)) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full image to xiaoma.jpg at the
									// storage root, the same file that request 2 reads back.
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													"xiaoma.jpg")));
									startActivityForResult(intent, 2);
								} else {
									Toast.makeText(RegiestActivity.this,
											"手机无相机，无法拍照！", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}).show();

	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 1:1 crop scaled to 250x250. With return-data the bitmap comes back in
		// the "data" extra that setPicToView reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			FileOutputStream b = null;
			// Each save gets a new name from the current millisecond time under
			// HttpUrlConfig.cacheDir; filePath keeps the latest path.
			String time = String.valueOf(System.currentTimeMillis());
			filePath = HttpUrlConfig.cacheDir + "/" + time + ".jpg";
			try {
				b = new FileOutputStream(filePath);
				// Full-quality JPEG. The finally block flushes and closes the stream only if it
				// was opened.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		    ImageLoader.getInstance().displayImage(("file://" + filePath),rg_username_head, options, animateFirstListener);
		}
	}

	/**
	 * Countdown for the code button: each tick disables it and shows whole seconds left (59999 ms
	 * shows "59秒"). onFinish restores the "发送" text, clickability and background.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			rg_code_bnt.setText("发送");
			rg_code_bnt.setClickable(true);
			rg_code_bnt.setBackgroundResource(R.drawable.corners_yy_yy);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			rg_code_bnt.setClickable(false);
			rg_code_bnt.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog and takes RegiestHttp's latest backMsg. Only what
			// 1 and 0 go further.
			if (cpd != null) {
				cpd.dismiss();
			}
			backMsg = rthHttp.backMsg;
			if(msg.what==1){
				Toast.makeText(RegiestActivity.this, backMsg, Toast.LENGTH_SHORT).show();
				if(getintentboolean.equals("true")){
					// After a successful registration in "true" mode the flow continues to
					// UserInfoBase3 with "istrue"; otherwise the screen just closes.
					Intent intent = new Intent(RegiestActivity.this,UserInfoBase3.class);
					intent.putExtra("istrue", "true");
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}else if(msg.what==0){
				Toast.makeText(RegiestActivity.this, backMsg, Toast.LENGTH_SHORT).show();
			}
		};
	};
}
