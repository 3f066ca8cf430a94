/*
 * Collects a consultation question with the patient's sex and age and an optional attached file,
 * and posts it to the consult endpoint. On success it opens MainActivity with the returned consult
 * so the consult can start at once. Doctor and product ids, the doctor bean and consultType arrive
 * as intent extras and are only forwarded. The submit button validates the form with FireEye and
 * checks the CCP device before calling consult, which sends filePath as set by onActivityResult.
 * Network callbacks post codes to handler, which dismisses the progress dialog and shows info or a
 * fixed timeout message.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.two.view.CustomProgressDialog;
import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.MessageDisplay;
import com.github.yoojia.fireeye.TestResult;
import com.github.yoojia.fireeye.Type;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hisun.phone.core.voice.Device;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.gsonDeserializer.ReplyDeSerializer;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicConsulting extends BaseActivity {

	private ImageView comment_list_back;
	private EditText g_context;
	private Button bnt_go;
	/**
	 * Path of the file sent as v_file; empty means no attachment. Written only in onActivityResult
	 * and read in consult.
	 */
	private String filePath = "";
	/**
	 * Request code for the branch of onActivityResult where result code 2 carries the path in a
	 * "file" extra.
	 */
	public static final int FILE_RESULT_CODE = 1;
	private TextView gc_report_select;
	/**
	 * 医院产品ID
	 * */
	private int v_product_id = 0;
	/**
	 * 医生的ID
	 * */
	private int v_doctor_id = 0;
	private CustomProgressDialog cpd;
	private String head_img_path;
	private String show_name;
	private CheckBox g_checkbox;
	/**
	 * 1 adds c_issave=1 to the request; starts at 1 and then follows the checkbox.
	 */
	private int checkFlag = 1;
	private String chatID = "";
	private String chatContent = "";
	private DoctorBean doctorBean = null;
	/**
	 * Server message set in the success callback and shown by handler on code 0.
	 */
	private String info = "";

	private RadioGroup rg_sex;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	/**
	 * 1 for male, 2 for female; starts at 1 and changes only when one of the two radio buttons is
	 * checked.
	 */
	private int sex = 1;
	private EditText userage;
	private int consultType;//图文还是电话
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphic_consulting);
		
		v_product_id = getIntent().getIntExtra("v_product_id", 0);
		v_doctor_id = getIntent().getIntExtra("v_doctor_id", 0);
		head_img_path = getIntent().getStringExtra("head_img_path");
		show_name = getIntent().getStringExtra("show_name");
		doctorBean = (DoctorBean) getIntent().getSerializableExtra("doctorBean");
		// Defaults to 0 when the extra is absent; it is only passed on to MainActivity.
		consultType = getIntent().getIntExtra("consultType", 0);
		
		initUI();
	}
	/**
	 * Request code for the chooser started in showChooser; onActivityResult uses it to tell this
	 * result from the FILE_RESULT_CODE (1) result.
	 */
	private static final int REQUEST_CODE = 6384;

	private void showChooser() {
		// The get-content intent is wrapped in a system chooser; if no app can handle it, the
		// exception is swallowed and nothing happens.
		Intent target = FileUtils.createGetContentIntent();
		
		Intent intent = Intent.createChooser(target, "选择方式");
		try {
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
		}
	}

	private void initUI() {
		// Created once here and reused by consult, which sets its message and shows it; both
		// handler and onFinish dismiss it.
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);

		MessageDisplay messageDisplay = new MessageDisplay() {
			// 这里可以自由实现各种提示给用户
			public void dismiss(TextView field) {
				field.setError(null);
			}

			public void show(TextView field, String message) {
				field.setError(message);
				Toast.makeText(GraphicConsulting.this, message,
						Toast.LENGTH_SHORT).show();
			}
		};
		// 监控多个表单控件
		LinearLayout form = (LinearLayout) findViewById(R.id.form);
		// FireEye reports failures through messageDisplay above, so each failing field gets an
		// inline error and a toast.
		final FireEye eye = new FireEye(form, messageDisplay);

		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		userage = (EditText) findViewById(R.id.userage);

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// A checked id that matches neither button leaves sex unchanged.
				if (checkedId == rb_man.getId()) {
					sex = 1;
				} else if (checkedId == rb_woman.getId()) {
					sex = 2;
				}
			}
		});

		g_checkbox = (CheckBox)findViewById(R.id.g_checkbox);
		g_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					checkFlag = 1;//上传病历
				} else {
					checkFlag = 0;//不上传病历
				}
			}
		});
		g_context = (EditText) findViewById(R.id.g_context);
		bnt_go = (Button) findViewById(R.id.bnt_go);
		bnt_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both fields are registered as required on every click, just before the test
				// runs.
				eye.add(R.id.g_context, Type.Required);
				eye.add(R.id.userage, Type.Required);
				eye.applyInputType();
				TestResult r = eye.test();
				if (r.passed) {
					
					chatContent = g_context.getText().toString();
					
					// Consulting is refused only when a CCP device exists and is not online; with
					// no device at all, consult still runs.
					if (CCPUtil.getInstance().getCCPDevice() != null
							&& CCPUtil.getInstance().getCCPDevice().isOnline() != Device.State.ONLINE) {
						Toast.makeText(GraphicConsulting.this, "连接容联服务器离线了！",Toast.LENGTH_SHORT).show();
					} else {
						consult();
					}
				}

			}
		});
		gc_report_select = (TextView) findViewById(R.id.gc_report_select);
		gc_report_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooser();
			}
		});
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GraphicConsulting.this.onBackPressed();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 选择图片返回的路径
	 * */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		if (FILE_RESULT_CODE == requestCode) {
			// On this path, result code 2 (not RESULT_OK) marks a successful pick.
			if (2 == result) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						filePath = bundle.getString("file");
						if (!filePath.isEmpty()) {
							// The label shows only the part after the last slash, e.g.
							// dir/small_photo.jpg shows small_photo.jpg.
							gc_report_select.setText(filePath.substring(
									filePath.lastIndexOf("/") + 1,
									filePath.length()));
						}
					}
				}
			}
		} else if (REQUEST_CODE == requestCode) {
			if (RESULT_OK == result) {
				if (data != null) {
					String name = "";
					final Uri uri = data.getData();
					try {
						// Any failure from here on, such as a Uri that resolves to no usable path,
						// is caught by the outer catch and only logged.
						final String path = FileUtils.getPath(this, uri);
						// 读取本地文件
						File f = new File(path);

						Bitmap bm = PictureUtil.getSmallBitmap(path);
						FileOutputStream fos = null;
						try {
							// A name with a hyphen after its first character is replaced by a
							// timestamp name of the form yyyyMMdd_HHmmss.jpg, e.g. photo-1.png;
							// photo.jpg keeps its name.
							if (f.getName().indexOf("-") > 0) {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyyMMdd_HHmmss");
								String timeStamp = format.format(new Date());
								name = timeStamp + ".jpg";
							} else {
								name = f.getName();
							}
							fos = new FileOutputStream(new File(
									PictureUtil.getAlbumDir(), "small_" + name));
							// The downsized bitmap is re-encoded as JPEG at quality 20 into the
							// album directory with a small_ prefix, so the upload is this smaller
							// copy, not the picked file.
							bm.compress(Bitmap.CompressFormat.JPEG, 20, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

						// Rebuilt from the same directory and name used for the output stream
						// above, so filePath points at the written copy.
						String path1 = PictureUtil.getAlbumDir() + "/small_"
								+ name;
						if (EmptyUtil.IsNotEmpty(path1)) {
							filePath = path1;
						}

						if (!filePath.isEmpty()) {
							gc_report_select.setText(filePath.substring(
									filePath.lastIndexOf("/") + 1,
									filePath.length()));
						}

					} catch (Exception e) {
						Log.e("FileSelectorTestActivity", "File select error",
								e);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	private void consult() {
		cpd.setMessage("发起咨询中,请稍后！");
		cpd.show();
		// Sex and age are appended to the question text in parentheses, and are also sent as
		// separate parameters.
		String contentString;
		if(sex ==1){
			contentString= g_context.getText().toString()+"(性别：男，年龄："+userage.getText().toString()+")";
		}else{
			contentString= g_context.getText().toString()+"(性别：女，年龄："+userage.getText().toString()+")";
		}
		RequestParams params = new RequestParams();
		params.put("v_login_id", CacheUtil.userid + "");
		params.put("v_doctor_id", v_doctor_id + "");
		params.put("v_product_id", v_product_id + "");
		params.put("v_content", contentString);
		params.put("v_name", CacheUtil.user.getV_name());
		params.put("patient_sex", sex+"");
		params.put("patient_age", userage.getText().toString()+"");
		// 咨询方式
		params.put("i_consult_way", "1");
		params.put("new_version", "1");
		// When the box is unchecked, c_issave is left out rather than sent as 0.
		if (checkFlag == 1) {
			params.put("c_issave", "1");//上传病历
		}
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// If the file cannot be opened, the exception is printed and the request is sent
			// without an attachment.
			try {
				params.put("v_file", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								// Status 1 means success. In that case data is parsed twice: once
								// as a JSON object for v_consult_id and once by Gson into
								// ConsultBean, with ReplyDeSerializer handling ReplyBean fields.
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								int status = obj.getInt("status");
								if (status == 1) {//成功
									JSONObject cObj = new JSONObject(obj.getString("data"));
									chatID = cObj.getString("v_consult_id");
									Gson gson = new GsonBuilder().registerTypeAdapter(ReplyBean.class, new ReplyDeSerializer<ReplyBean>()).create();
									ConsultBean cb = gson.fromJson(obj.getString("data"), ConsultBean.class);
									
									Intent intent = new Intent(GraphicConsulting.this, MainActivity.class);
									intent.putExtra("consultBean", cb);
									intent.putExtra("comingType", 1);
									
									intent.putExtra("chatID", chatID);
									intent.putExtra("doctorBean", doctorBean);
									//是不是电话咨询
									intent.putExtra("consultType", consultType);
									// If MainActivity is already in the task, CLEAR_TOP brings it
									// forward and removes the activities above it, this one
									// included.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									//是否需要立刻发起咨询
									intent.putExtra("flagToStartConsult", true);
									startActivity(intent);
									// Code 1 only dismisses the dialog, because the next screen
									// has already been started.
									handler.sendEmptyMessage(1);
								} else {//失败
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						// 101010 makes handler show the timeout message instead of info.
						handler.sendEmptyMessage(101010);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the dialog is closed even on paths
						// that post no message.
						if (cpd != null) {
							cpd.dismiss();
						}
					}
				});
	}

	/**
	 * A field initializer, so the handler exists before onCreate runs. It dismisses the dialog
	 * first for every code; code 1 and unknown codes do nothing more.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			if (cpd != null) {
				cpd.dismiss();
			}
			int msgId = arg0.what;
			if (msgId == 0) {
				Toast.makeText(GraphicConsulting.this, info, Toast.LENGTH_SHORT)
						.show();
			} else if (msgId == 1) {
			} else if (msgId == 101010) {
				Toast.makeText(GraphicConsulting.this, "发送图片网络超时",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});
}
