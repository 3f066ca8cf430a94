/*
 * Binds each reminder item to a row that shows its content text and a SwitchView set from
 * notice_state, where "1" means on. Flipping the switch POSTs the item id with status "1" or "0".
 * On a status-1 reply the bean's notice_state is updated and notifyDataSetChanged rebinds the
 * list. On any other status, or when the request fails, notifyDataSetChanged alone redraws the
 * switch from the bean's unchanged state. Rows are recycled through a ViewHolder on the view's
 * tag.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;
import com.brivovo.renlevel.customView.SwitchView;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthyLifeInfoNoticeAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<HealthyLifeInfoItemBean> list;

	public HealthyLifeInfoNoticeAdapter(Context context,
			ArrayList<HealthyLifeInfoItemBean> list) {
		this.context = context;
		this.list = list;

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
	public View getView(int position, View convertView, ViewGroup parent) {

		final HealthyLifeInfoItemBean cb = list.get(position);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.healthy_life_info_notice_item, null);
			viewHolder = new ViewHolder();
			// 给ViewHolder添加对应xml中的组件对象
			viewHolder.h_title = (TextView) convertView
					.findViewById(R.id.h_title);
			viewHolder.h_switch_view = (SwitchView) convertView
					.findViewById(R.id.h_switch_view);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.h_title.setText(cb.getContent());

		// Both branches set the switch because a recycled row's switch still holds the previous
		// item's state.
		if ("1".equals(cb.getNotice_state())) {
			viewHolder.h_switch_view.setSwitchStatus(true);
		} else {
			viewHolder.h_switch_view.setSwitchStatus(false);
		}
		// Replaced on each bind so a recycled switch reports changes for the current bean.
		viewHolder.h_switch_view
				.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(boolean open) {
						if (!open) {
							IsSendMSG(cb.getId()+"", "0");
						} else {
							IsSendMSG(cb.getId()+"", "1");
						}
					}

					// i_status is final because the async success handler copies it into the bean
					// after this method returns.
					private void IsSendMSG(String v_tips_id, final String i_status) {
						RequestParams params = new RequestParams();
						params.put("v_tips_id", v_tips_id);
						params.put("i_status", i_status);
						YzyHttpClient.postRequestParams(
								HttpUrlConfig.IsSendMSG, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										try {
											JSONObject obj = new JSONObject(
													content);
											// info is read but not shown; fixed toasts are used
											// instead, and a missing info key throws
											// JSONException, which skips both branches.
											obj.getString("info");
											int status = obj.getInt("status");
											if (status == 1) {
												cb.setNotice_state(i_status);
												notifyDataSetChanged();
												Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
											} else {
												notifyDataSetChanged();
												Toast.makeText(context,"设置失败", Toast.LENGTH_SHORT).show();
											}

										} catch (JSONException e) {
											// A malformed reply is only logged, with no toast and
											// no rebind.
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(int statusCode,
											Throwable error, String content) {
										super.onFailure(statusCode, error,
												content);
										// Rebinding after a transport failure redraws the switch
										// from the bean's unchanged notice_state.
										notifyDataSetChanged();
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
		public TextView h_title;
		public SwitchView h_switch_view;
	}
}
