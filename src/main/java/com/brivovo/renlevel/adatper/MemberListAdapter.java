/*
 * Builds a row for each group member with name, phone, an authorisation SwitchView and a delete
 * icon, inflating a fresh view on every call instead of reusing convertView. The switch is on when
 * the logged-in user's comma-joined v_is_empower string in CacheUtil contains the member's phone.
 * Flipping it POSTs is_take "1" or "2", and a status-1 reply appends or removes that phone in the
 * cached string. When the public groupBean names the current user as creator, the delete icon
 * appears on every other member's row. Tapping it POSTs a removal and, on success, drops the row.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.GroupBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.customView.SwitchView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserBean> list;
	/**
	 * Sent with removal requests; the authorisation request always sends v_group_type "1" whatever
	 * this holds.
	 */
	private int group_type = 1;
	/**
	 * Not set by the constructor; assigned from outside after construction.
	 */
	public GroupBean groupBean = null;

	public MemberListAdapter(Context context, ArrayList<UserBean> list,
			int group_type) {
		this.context = context;
		this.list = list;
		this.group_type = group_type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserBean ub = list.get(position);
		// A new row is inflated on every call, so switch and icon visibility start from the layout
		// each time and never carry over between members.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.member_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.list_item_name = (TextView) convertView
				.findViewById(R.id.list_item_name);
		holder.list_item_phone = (TextView) convertView
				.findViewById(R.id.list_item_phone);
		holder.switchView = (SwitchView) convertView
				.findViewById(R.id.switchView);
		holder.list_item_del = (ImageView) convertView
				.findViewById(R.id.list_item_del);
		convertView.setTag(holder);

		holder.list_item_name.setText(ub.getV_name());
		holder.list_item_phone.setText(ub.getV_phone());

		// No else branch is needed, because each row is freshly inflated.
		if (ub.getV_phone().equals(CacheUtil.user.getV_phone())) {
			holder.switchView.setVisibility(View.GONE);
		}

		// contains is a substring test on the joined phones; e.g. ",111,222" contains "222", so
		// that member's switch is on.
		if (EmptyUtil.IsNotEmpty(CacheUtil.user.getV_is_empower())) {
			if (CacheUtil.user.getV_is_empower().contains(ub.getV_phone())) {
				holder.switchView.setSwitchStatus(true);
			} else {
				holder.switchView.setSwitchStatus(false);
			}
		} else {
			holder.switchView.setSwitchStatus(false);
		}

		holder.switchView
				.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(boolean open) {
						// 1开2关
						if (open) {
							is_empower(ub.getV_phone(), "1");
						} else {
							is_empower(ub.getV_phone(), "2");
						}
					}

					// Both parameters are final because the async handler reads them after this
					// method returns.
					private void is_empower(final String child_v_phone,
							final String is_take) {
						RequestParams params = new RequestParams();
						params.put("my_v_phone", CacheUtil.user.getV_phone());
						params.put("child_v_phone", child_v_phone);
						params.put("is_take", is_take);
						params.put("v_group_type", "1");
						YzyHttpClient.postRequestParams(
								HttpUrlConfig.is_empower, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);
										// A non-200 code or an unparsable reply shows the retry
										// toast; only status 1 changes the cache.
										if (statusCode == 200) {
											try {
												JSONObject obj = new JSONObject(
														content);
												obj.getString("info");
												int status = obj.getInt("status");

												if (status == 1) {
													if ("1".equals(is_take)) {
														// Appends a comma and the phone, so an empty string
														// "" becomes ",222".
														String v_is_empower = CacheUtil.user
																.getV_is_empower()
																+ ","
																+ child_v_phone;
														CacheUtil.user
																.setV_is_empower(v_is_empower);
														holder.switchView
																.setSwitchStatus(true);
													} else if ("2"
															.equals(is_take)) {
														String v_is_empower = CacheUtil.user
																.getV_is_empower();
														// Removes every occurrence of the phone text but
														// keeps the commas, e.g. ",111,222" without "111"
														// gives ",,222", which the contains check above
														// still reads correctly.
														v_is_empower = v_is_empower
																.replace(
																		child_v_phone,
																		"");
														CacheUtil.user
																.setV_is_empower(v_is_empower);
														holder.switchView
																.setSwitchStatus(false);
													}
													Toast.makeText(context,
															"修改成功",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(context,
															"修改失败",
															Toast.LENGTH_SHORT)
															.show();
												}

											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(context,
														"操作失败，请重新操作！",
														Toast.LENGTH_SHORT)
														.show();
											}

										} else {
											Toast.makeText(context,
													"操作失败，请重新操作！",
													Toast.LENGTH_SHORT).show();
										}

									}

									@Override
									public void onFailure(int statusCode,
											Throwable error, String content) {
										super.onFailure(statusCode, error,
												content);
										Toast.makeText(context,
												"操作失败，请重新操作！",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								});
					}
				});

		// Icon visibility is set only when the current user created the group, hidden on their own
		// row and shown on the others; otherwise the layout's default applies.
		if (groupBean != null) {
			if (groupBean.getV_creat_phone().equals(CacheUtil.user.getV_phone())) {// 自己是建群者
																					// 可以删除下属
				if (ub.getV_phone().equals(CacheUtil.user.getV_phone())) {
					holder.list_item_del.setVisibility(View.GONE);
				} else {
					holder.list_item_del.setVisibility(View.VISIBLE);
				}
			}
		}

		// The listener is attached even when the icon is hidden.
		holder.list_item_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// group_type is sent as text; the inner method's parameter of the same name
				// shadows the field.
				outgroup(ub.getV_phone(), group_type + "");
			}

			private void outgroup(String v_phone, String group_type) {
				RequestParams params = new RequestParams();
				params.put("v_phone", v_phone);
				params.put("v_group_type", group_type);
				YzyHttpClient.postRequestParams(HttpUrlConfig.outgroup, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								if (statusCode == 200) {
									try {
										JSONObject obj = new JSONObject(content);
										String info = obj.getString("info");
										int status = obj.getInt("status");
										if (status == 1) {
											// position is the one captured when this row was
											// built; notifyDataSetChanged then rebuilds every row,
											// so the remaining members get fresh positions and
											// listeners.
											list.remove(position);
											notifyDataSetChanged();
										}
										// The server's info text is shown for success and failure
										// alike.
										Toast.makeText(context, info,
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {
								// Transport failures show no toast, unlike the switch request.
								super.onFailure(statusCode, error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView list_item_name, list_item_phone;
		public SwitchView switchView;
		public ImageView list_item_del;
	}

}
