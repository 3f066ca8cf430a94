/*
 * Lets the user file an after-sale support request for one of their devices and then opens a chat
 * with a support agent. The device list is loaded when the screen opens. Submitting runs three
 * requests in a chain: get an assigned agent, create a consultation, then post the after-sale
 * record. Only after the last one succeeds is the agent messaged and OnlineChat started. d_list
 * and sblists are filled together, with d_list shifted by one placeholder entry. Network callbacks
 * report back through the Handler by message code and by the shared info text.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.AfterSaleBean;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerService extends BaseActivity {
	private ImageView comment_list_back;
	private EditText cs_note;// 问题描述
	private Button cs_save;// 提交
	private Spinner d_select;// 设备信息
	/**
	 * Spinner labels: index 0 is the placeholder added in initData, then one device name per
	 * sblists entry in the same order, so the label at position p belongs to sblists.get(p - 1).
	 */
	ArrayList<String> d_list = new ArrayList<String>();
	ArrayAdapter<String> deviceAdapter = null;
	/**
	 * Devices parsed from the familyAnddevice response, in the order the server returned them.
	 */
	private ArrayList<DeviceBean> sblists = new ArrayList<DeviceBean>();
	/**
	 * Current spinner position; 0 is the placeholder and means no device has been chosen yet.
	 */
	private int d_indext = 0;
	private ProgressDialog pd = null;
	/**
	 * Server message set by the network callbacks; the Handler shows it as a toast when it is
	 * nonempty and then clears it.
	 */
	private String info = "";
	private Handler handler;
	private String v_consult_id;
	private String customerVoip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customer_service);
		// Message codes: 1 leaves the screen, 2 refreshes the spinner after devices were added,
		// and any other code (0 here) only dismisses the dialog. In every case a nonempty info is
		// toasted and then reset to "" so the same text is not shown twice.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int b = msg.what;
				if (AddCustomerService.this.pd != null) {
					AddCustomerService.this.pd.dismiss();
				}
				if (b == 1) {
					AddCustomerService.this.onBackPressed();
				} else if (b == 2) {
					AddCustomerService.this.deviceAdapter
							.notifyDataSetChanged();
				}
				if (EmptyUtil.IsNotEmpty(AddCustomerService.this.info)) {
					Toast.makeText(AddCustomerService.this,
							AddCustomerService.this.info, Toast.LENGTH_SHORT)
							.show();
				}
				AddCustomerService.this.info = "";
				return true;
			}
		});
		initUI();
		// initUI must run first, because the response handler started here writes through
		// deviceAdapter and may disable d_select, and both are created in initUI.
		initData();
	}

	private void initData() {
		// The placeholder is added before the request is made, so it always stays at position 0
		// ahead of every device name.
		this.d_list.add("请选择");
		familyAnddevice();
	}

	private void initUI() {
		this.cs_note = ((EditText) findViewById(R.id.cs_note));
		this.cs_save = ((Button) findViewById(R.id.cs_save));

		this.cs_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCustomerService.this.gotoCustomerService();
			}

		});

		this.d_select = ((Spinner) findViewById(R.id.d_select));
		this.deviceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_checked_text, this.d_list);
		this.deviceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.d_select.setAdapter(this.deviceAdapter);
		// The spinner starts on the placeholder, so a device must be picked explicitly before a
		// request is submitted.
		this.d_select.setSelection(this.d_indext, true);
		this.d_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				AddCustomerService.this.d_indext = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		this.comment_list_back = ((ImageView) findViewById(R.id.comment_list_back));
		this.comment_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCustomerService.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, MyCustomerServiceList.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fetches the user's devices with a GET request. Status 1 sends message 2 even when no
	 * "device" key is present. Any other status, or a JSON error, sends 0. A failure also sends 0.
	 * A success with a code other than 200 sends no message.
	 */
	private void familyAnddevice() {
		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid + "");
		YzyHttpClient.get(this, HttpUrlConfig.familyAnddevice, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								AddCustomerService.this.info = obj
										.getString("info");
								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									JSONObject dataObj = obj
											.getJSONObject("data");
									// A missing or empty "device" value skips parsing, so d_list
									// keeps only the placeholder and the spinner stays enabled.
									if (dataObj.has("device")
											&& EmptyUtil.IsNotEmpty(dataObj
													.getString("device"))) {
										JSONArray dList = dataObj
												.getJSONArray("device");

										for (int j = 0; j < dList.length(); j++) {
											DeviceBean db = (DeviceBean) gson
													.fromJson(
															dList.getString(j),
															DeviceBean.class);
											if (EmptyUtil
													.IsNotEmpty(db
															.getV_device_type_id())) {
												if ("xyy".equals(db
														.getV_device_type_id())) {
													db.setV_main_pic("drawable://"
															+ R.drawable.xyq);
												} else if ("xty".equals(db
														.getV_device_type_id())) {
													db.setV_main_pic("drawable://"
															+ R.drawable.xyd);
												} else {
													db.setV_main_pic("drawable://"
															+ R.drawable.sb);
												}
											} else {
												db.setV_main_pic("drawable://"
														+ R.drawable.sb);
											}
											AddCustomerService.this.sblists
													.add(db);
											AddCustomerService.this.d_list
													.add(db.getV_device_name());
										}
										// The spinner is disabled only when a "device" array was
										// present but held no entries.
										if (AddCustomerService.this.sblists
												.size() == 0) {
											AddCustomerService.this.d_select
													.setEnabled(false);
										}
									}
									AddCustomerService.this.handler
											.sendEmptyMessage(2);
								} else {
									AddCustomerService.this.handler
											.sendEmptyMessage(0);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AddCustomerService.this.handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);

						AddCustomerService.this.handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * First step of a submit. It asks the server for an assigned agent and, on status 1, keeps the
	 * agent's v_rl_voip before chaining to createCSConsult. The note and the device choice are not
	 * checked until the consultation has been created.
	 */
	private void gotoCustomerService() {
		YzyHttpClient.get(this, HttpUrlConfig.assigned_service,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								if (obj.getInt("status") == 1) {
									JSONObject cccc = obj.getJSONObject("data");
									AddCustomerService.this.customerVoip = cccc
											.getString("v_rl_voip");
									AddCustomerService.this.createCSConsult();
								} else {
									Toast.makeText(
											MyApplication.getContext(),
											obj.getString("info"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(MyApplication.getContext(),
										"分配客服失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(MyApplication.getContext(), "分配客服失败",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Posts a new consultation with i_consult_way "1". On status 1 it stores v_consult_id and then
	 * checks three things in order: that the user has devices, that the note is nonempty, and that
	 * a device is chosen (d_indext > 0). Only when all three pass does it call after_Sale. A
	 * failed check shows a toast, but the consultation already exists on the server.
	 */
	protected void createCSConsult() {
		RequestParams params = new RequestParams();
		params.put("v_login_id", CacheUtil.userid + "");
		params.put("i_consult_way", "1");
		params.put("new_version", "1");
		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject ooo = new JSONObject(content);
							if (ooo.getInt("status") == 1) {
								JSONObject data = ooo.getJSONObject("data");
								AddCustomerService.this.v_consult_id = data
										.getString("v_consult_id");
								String note = AddCustomerService.this.cs_note
										.getText().toString();
								if (AddCustomerService.this.sblists.size() > 0) {
									if (EmptyUtil.IsNotEmpty(note)) {
										if (AddCustomerService.this.d_indext > 0) {
											// Example: spinner position 2 selects sblists index 1,
											// the second device returned by the server.
											String device_sn = ((DeviceBean) AddCustomerService.this.sblists
													.get(AddCustomerService.this.d_indext - 1))
													.getV_device_sn();
											AddCustomerService.this
													.after_Sale(
															CacheUtil.userid
																	+ "",
															device_sn,
															note,
															"1",
															AddCustomerService.this.v_consult_id);
										} else {
											Toast.makeText(
													AddCustomerService.this,
													"请选择设备！",
													Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(
												AddCustomerService.this,
												"问题描述不能为空！",
												Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									Toast.makeText(AddCustomerService.this,
											"你没有设备信息！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(MyApplication.getContext(),
										ooo.getString("info"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MyApplication.getContext(),
									"分配客服失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						Toast.makeText(MyApplication.getContext(), "分配客服失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Toast.makeText(MyApplication.getContext(), "分配客服失败",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Shows a cancelable progress dialog and posts the after-sale record with i_status "1". On
	 * status 1 it messages the agent, opens OnlineChat and finishes. onFinish dismisses the
	 * dialog. A success with another status, or a parse error, leaves the user on this screen
	 * without a toast.
	 */
	private void after_Sale(String v_userid, final String v_device_sn,
			final String v_desc, String i_status, final String v_consult_id) {
		this.pd = ProgressDialog.show(this, "", "提交中...");
		this.pd.setCancelable(true);
		RequestParams params = new RequestParams();
		params.put("v_userid", v_userid);
		params.put("v_device_sn", v_device_sn);
		params.put("v_desc", v_desc);
		params.put("i_status", i_status);
		params.put("v_consult_id", v_consult_id);
		YzyHttpClient.postRequestParams(HttpUrlConfig.after_Sale, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								AddCustomerService.this.info = obj
										.getString("info");
								if (obj.getInt("status") == 1) {
									AfterSaleBean asb = new AfterSaleBean();
									// The device name is read from the spinner position at
									// response time, while the serial was captured when the
									// request was sent.
									asb.setV_device_name(((DeviceBean) AddCustomerService.this.sblists
											.get(AddCustomerService.this.d_indext - 1))
											.getV_device_name());
									asb.setV_device_sn(v_device_sn);
									asb.setV_desc(v_desc);
									asb.setD_date(TimeUtil.getDateTime());
									// 跳转咨询页
									Intent intent = new Intent(
											AddCustomerService.this,
											OnlineChat.class);
									intent.putExtra("comingType", 0);
									intent.putExtra("csComintType", 1);
									intent.putExtra("afterSaleBean", asb);
									// The same consultation id is passed to OnlineChat and carried
									// in the instant message payload below.
									intent.putExtra("chatID", v_consult_id);
									intent.putExtra("customerVoip",
											AddCustomerService.this.customerVoip);
									
									// The payload is built by string concatenation. Example:
									// consult id 57 gives {"cId":"57"}. The id is inserted
									// verbatim without JSON escaping.
									CCPUtil.getInstance()
											.getCCPDevice()
											.sendInstanceMessage(
													AddCustomerService.this.customerVoip,
													"咨询贝多客服", null,
													"{\"cId\":\""
															+ v_consult_id+"\"}");
									AddCustomerService.this
											.startActivity(intent);
									AddCustomerService.this.finish();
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
						// Message 0 only dismisses the dialog, plus a toast if info still holds
						// text.
						AddCustomerService.this.handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (AddCustomerService.this.pd != null) {
							AddCustomerService.this.pd.dismiss();
						}
					}
				});
	}

}
