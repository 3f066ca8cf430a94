/*
 * Lists service products, each row showing the product name, the expiry, a remaining count and a
 * nested list of doctors. The flag passed to the constructor selects the mode: 0 shows online
 * counts, and tapping a doctor opens a dialog offering graphic or voice consulting. Flag 1 shows
 * offline counts and opens an offline booking screen. Voice consulting asks the server whether the
 * doctor is logged in before opening the video screen. Doctors whose type flag is not "1" lead to
 * customer service, where two chained requests first assign an agent and then create a
 * consultation. The progress indicator and the agent's VoIP id are fields shared by those two
 * requests.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.GraphicConsulting;
import com.brivovo.renlevel.LineBooking;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.VideoConsulting;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.customView.ProgressHUD;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationListviewAdapter extends BaseAdapter implements
		DialogInterface.OnCancelListener {
	public Context context;
	private ArrayList<Products> list;
	/**
	 * Mode switch read both when binding rows and when handling doctor taps: 0 for online
	 * consulting, 1 for offline booking.
	 */
	private int flag = 0;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ConsultationListviewAdapter(Context context,
			ArrayList<Products> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final Products cb = list.get(position);
		ViewHolder holder;
		// Standard holder reuse: views are inflated once and later binds only update content, so
		// every field must be set on every bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.consultation_list_item, null);
			holder = new ViewHolder();
			holder.list_item_name = (TextView) view
					.findViewById(R.id.c_list_itme_name);
			holder.list_item_time = (TextView) view
					.findViewById(R.id.c_list_itme_time);
			holder.c_list_itme_select = (TextView) view
					.findViewById(R.id.c_list_itme_select);
			holder.c_list_itme_num = (TextView) view
					.findViewById(R.id.c_list_itme_num);

			holder.my_listview = (MyListView) view
					.findViewById(R.id.recommend_listview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The label is hidden when the product has no doctors and shown otherwise.
		if (cb.getDoctorList().size() == 0) {
			holder.c_list_itme_select.setVisibility(View.GONE);
		} else {
			holder.c_list_itme_select.setVisibility(View.VISIBLE);
		}

			// The doctor adapter and its click listener are set on every bind. Both
			// capture the cb of the position being shown.
			DoctorListAdapter da = new DoctorListAdapter(context,
					cb.getDoctorList(), flag);
			// Calls setAdapter with a new DoctorListAdapter on every bind, so a recycled row never
			// keeps the previous product's doctors.
			holder.my_listview.setAdapter(da);
			da.notifyDataSetChanged();
			holder.my_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The tapped position indexes the doctor list of this row's product.
							// The typeFlag must be non-null because equals is called on it.
							final DoctorBean db = (DoctorBean) cb.getDoctorList().get(
									position);
							// Type flag "1" takes the doctor path and any other value goes to
							// customer service.
							if (db.getTypeFlag().equals("1")) {
								if (flag == 0) {
									final View consultaton_select = LayoutInflater
											.from(context).inflate(
													R.layout.consultaton_select,
													null);
									// context must be an AbActivity for showDialog and
									// removeDialogInThread. The dialog view gets a translucent
									// grey background.
									consultaton_select
											.setBackgroundColor(Color.argb(80,
													150, 150, 150));
									((AbActivity) context).showDialog(2,
											consultaton_select);
									TextView doctor_busy_note = (TextView) consultaton_select
											.findViewById(R.id.doctor_busy_note);
									// The note text is replaced only when the cached login status
									// is not "1". Otherwise the layout's own text stays.
									if (!"1".equals(db.getI_login_status())) {
										doctor_busy_note
												.setText("您好，我现在不在线，无法提供语音咨询，请选择图文咨询方式留言");
									}
									RelativeLayout sy_zx_layout = (RelativeLayout) consultaton_select
											.findViewById(R.id.sy_zx_layout);
									// The graphic option closes the dialog and opens
									// GraphicConsulting with the product, the doctor, the photo,
									// the display name with a suffix, the whole DoctorBean and
									// consultType 0.
									sy_zx_layout
											.setOnClickListener(new android.view.View.OnClickListener() {
												@Override
												public void onClick(View v) {
													((AbActivity) context)
															.removeDialogInThread(consultaton_select
																	.getId());
													Intent intent = new Intent(
															context,
															GraphicConsulting.class);
													intent.putExtra(
															"v_product_id",
															cb.getP_id());
													intent.putExtra(
															"v_doctor_id",
															db.getV_doctor_id());
													intent.putExtra(
															"head_img_path",
															db.getV_photo());
													intent.putExtra(
															"show_name", db
																	.getV_real_name()
																	+ "医生");
													intent.putExtra(
															"doctorBean", db);
													intent.putExtra(
															"consultType", 0);
													context.startActivity(intent);
												}
											});
									RelativeLayout sy_yy_layout = (RelativeLayout) consultaton_select
											.findViewById(R.id.sy_yy_layout);
									sy_yy_layout
											.setOnClickListener(new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													((AbActivity) context)
															.removeDialogInThread(consultaton_select
																	.getId());
													// The voice option does something only if the cached
													// status is "1". The live status is then fetched,
													// and that answer decides whether the call screen
													// opens. A tap with any other cached status only
													// closes the dialog.
													if ("1".equals(db
															.getI_login_status())) {
														// 查找医生是否在线
														login_status(db
																.getV_doctor_id()
																+ "");
													}
												}

												private void login_status(
														String v_login_id) {
													RequestParams params = new RequestParams();
													params.put("v_login_id",
															v_login_id);
													YzyHttpClient
															.get(context,
																	HttpUrlConfig.login_status,
																	params,
																	new AsyncHttpResponseHandler() {
																		@Override
																		public void onSuccess(
																				int statusCode,
																				String content) {
																			super.onSuccess(
																					statusCode,
																					content);
																			// Only an HTTP 200 reply with status 1 is parsed.
																			// The data field arrives as a string that itself
																			// holds JSON, so it is parsed a second time.
																			if (statusCode == 200) {
																				try {
																					JSONObject obj = new JSONObject(
																							content);
																					if (obj.getInt("status") == 1) {
																						String data = obj
																								.getString("data");
																						JSONObject bean = new JSONObject(
																								data);
																						String i_login_status = bean
																								.getString("i_login_status");
																						// A live status of "1" opens VideoConsulting with
																						// comingType 3. Anything else shows a short toast
																						// instead.
																						if ("1".equals(i_login_status)) {
																							Intent intent = new Intent(
																									context,
																									VideoConsulting.class);
																							intent.putExtra(
																									"v_product_id",
																									cb.getP_id());
																							intent.putExtra(
																									"v_doctor_id",
																									db.getV_doctor_id());
																							intent.putExtra(
																									"comingType",
																									3);
																							intent.putExtra(
																									"show_name",
																									db.getV_real_name()
																											+ "医生");
																							intent.putExtra(
																									"head_img_path",
																									db.getV_photo());
																							intent.putExtra(
																									"doctorBean",
																									db);
																							context.startActivity(intent);

																						} else {
																							Toast.makeText(
																									context,
																									"医生不在线，不能发语音",
																									Toast.LENGTH_SHORT)
																									.show();
																						}
																					}
																				} catch (JSONException e) {
																					// A malformed reply is only logged, and the user
																					// sees nothing.
																					e.printStackTrace();
																				}

																			}
																		}

																		@Override
																		public void onFailure(
																				Throwable error,
																				String content) {
																			super.onFailure(
																					error,
																					content);
																		}

																		@Override
																		public void onFinish() {
																			super.onFinish();
																		}

																	});
												}
											});
								} else if (flag == 1) {
									// 线下预约
									Intent intent = new Intent(context,
											LineBooking.class);
									// The product id, is_friend and comingType are sent as Strings
									// here, while the other screens get comingType as an int.
									// LineBooking must read them as Strings.
									intent.putExtra("v_product_id", cb.getP_id()
											+ "");
									intent.putExtra("v_doctor_id",
											db.getV_doctor_id());
									intent.putExtra("is_friend", "0");
									intent.putExtra("comingType", "1");
									context.startActivity(intent);
								}
							} else {
								// 跳转去客服
								gotoCustomerService();
							}

						}
					});
		holder.list_item_name.setText(cb.getP_name());
		// The end date is turned into a string for the emptiness check. It is then parsed with
		// Long.valueOf and formatted by TimeUtil as yyyy-MM-dd, so a non-numeric value would throw
		// NumberFormatException.
		if (EmptyUtil.IsNotEmpty(cb.getD_end_date() + "")) {
			holder.list_item_time.setText("有效期至："
					+ TimeUtil.TimeStamp2Date(Long.valueOf(cb.getD_end_date()), "yyyy-MM-dd"));
		} else {
			holder.list_item_time.setText("系统无有效期信息");
		}
		// Mode 0 shows the online count and mode 1 the offline count, with 0 when there is no
		// service info. Any other flag leaves the text from the layout or from a recycled row.
		if (flag == 0) {
			if (cb.getServiceInfo() != null) {
				holder.c_list_itme_num.setText("可用次数："
						+ cb.getServiceInfo().getI_online_num() + "次");
			} else {
				holder.c_list_itme_num.setText("可用次数：" + 0 + "次");
			}
		} else if (flag == 1) {
			if (cb.getServiceInfo() != null) {
				holder.c_list_itme_num.setText("可用次数："
						+ cb.getServiceInfo().getI_offline_num() + "次");
			} else {
				holder.c_list_itme_num.setText("可用次数：" + 0 + "次");
			}
		}
		return view;
	}

	/**
	 * Caches the row's child views in the view's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		public TextView list_item_name;
		public TextView list_item_time;
		public TextView c_list_itme_select;
		private TextView c_list_itme_num;
		public MyListView my_listview;
	}

	/**
	 * Created on the first customer-service request and reused after that. Both chained requests
	 * and onCancel dismiss it.
	 */
	private ProgressHUD progressHUD;
	/**
	 * Set by the assignment request and read by createCSConsult, so the consultation must be
	 * created only after a successful assignment.
	 */
	private String customerVoip;

	private void gotoCustomerService() {
		// 跳转在线客服
		// 分配客服
		if (progressHUD == null) {
			// The indicator is cancelable with this adapter as its cancel listener, so cancelling
			// it lands in onCancel.
			progressHUD = ProgressHUD.show(context, "正在为您分配贝多客服，请稍后...",
					true, true, this);
		} else {
			progressHUD.show();
		}
		YzyHttpClient.get(context, HttpUrlConfig.assigned_service,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// Status 1 stores the agent's VoIP id and chains straight into
								// createCSConsult. Other statuses show the server's info text.
								if (obj.getInt("status") == 1) {
									JSONObject cccc = obj.getJSONObject("data");
									customerVoip = cccc.getString("v_rl_voip");
									// 创建会诊
									createCSConsult();
								} else {
									Toast.makeText(MyApplication.getContext(),
											obj.getString("info"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(MyApplication.getContext(),
										"分配客服失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						} else {
							// A non-200 reply closes the indicator without any message.
							progressHUD.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(MyApplication.getContext(), "分配客服失败", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, error, content);
						progressHUD.dismiss();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressHUD.dismiss();
					}
				});
	}

	protected void createCSConsult() {
		RequestParams params = new RequestParams();
		// Posts the cached user id, consult way "1" and new_version "1".
		params.put("v_login_id", CacheUtil.userid + "");
		params.put("i_consult_way", "1");// 1图文，2语音
		params.put("new_version", "1");
		YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						progressHUD.dismiss();
						try {
							JSONObject ooo = new JSONObject(content);
							// On status 1 the new consultation id goes to OnlineChat as chatID.
							// The agent also gets an instant message whose user data is a JSON
							// object carrying that id under cId, sent before the chat screen
							// starts.
							if (ooo.getInt("status") == 1) {
								Intent intent = new Intent(context,
										OnlineChat.class);
								intent.putExtra("comingType", 0);
								JSONObject data = ooo.getJSONObject("data");
								intent.putExtra("chatID",
										data.getString("v_consult_id"));
								intent.putExtra("customerVoip", customerVoip);
								// 发消息给服务
								CCPUtil.getInstance()
										.getCCPDevice()
										.sendInstanceMessage(
												customerVoip,
												"咨询贝多客服",
												null,
												"{\"cId\":\""
														+ data.getString("v_consult_id")
														+ "\"}");
								context.startActivity(intent);
							} else {
								Toast.makeText(MyApplication.getContext(),
										ooo.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							progressHUD.dismiss();
							Toast.makeText(MyApplication.getContext(),
									"分配客服失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						progressHUD.dismiss();
						super.onFailure(statusCode, error, content);
						Toast.makeText(MyApplication.getContext(), "分配客服失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						progressHUD.dismiss();
						super.onFinish();
						Toast.makeText(MyApplication.getContext(), "分配客服失败", Toast.LENGTH_SHORT);
					}

				});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Invoked when the user cancels the progress indicator.
		progressHUD.dismiss();
	}
}
