/*
 * Builds each row of an expandable list of healthy-life advice entries, showing a
 * HealthyLifeInfoBean's title, doctor note and self note, and tapping the title shows or hides the
 * row's extra section. That section holds a nested MyListView fed by a
 * HealthyLifeInfoItemListAdapter, plus an input box and button that POST the typed comment to the
 * server. On a status-1 reply the comment is written into the bean and shown, so later binds read
 * it from the bean. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.HealthyLifeInfoBean;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthyLifeInfoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, held by reference rather than copied; a successful note submission writes
	 * into its beans.
	 */
	private ArrayList<HealthyLifeInfoBean>  list;
	public HealthyLifeInfoListAdapter(Context context,
			ArrayList<HealthyLifeInfoBean>  list) {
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
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the listeners below can capture it; a successful submission updates this same
		// object.
		final HealthyLifeInfoBean cb = list.get(position);
		ViewHolder viewHolder;
		// With no recycled row, inflate the layout and cache its child views in a ViewHolder on
		// the tag; a recycled row reuses that holder and skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.healthy_life_info_item, null);
			viewHolder = new ViewHolder();
			// 给ViewHolder添加对应xml中的组件对象
			viewHolder.item_title = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.item_doctor_note = (TextView) convertView.findViewById(R.id.item_doctor_note);
			viewHolder.item_self_note = (TextView) convertView.findViewById(R.id.item_self_note);
			viewHolder.self_note = (EditText) convertView.findViewById(R.id.self_note);
			viewHolder.self_note_bnt = (TextView) convertView.findViewById(R.id.self_note_bnt);
			viewHolder.item_more_ll = (LinearLayout) convertView
					.findViewById(R.id.item_more_ll);
			viewHolder.item_myListview = (MyListView) convertView
					.findViewById(R.id.recommend_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 每个组件设置内容
		viewHolder.item_title.setText(cb.getTitle());
		// Each branch sets visibility explicitly because a recycled row may still show the
		// previous item's note.
		if (EmptyUtil.IsNotEmpty(cb.getDoctornote())) {
			viewHolder.item_doctor_note.setText(cb.getDoctornote());
			viewHolder.item_doctor_note.setVisibility(android.view.View.VISIBLE);
		} else {
			viewHolder.item_doctor_note.setVisibility(android.view.View.GONE);
		}
		if (EmptyUtil.IsNotEmpty(cb.getSelfnote())) {
			viewHolder.item_self_note.setText(cb.getSelfnote());
			viewHolder.item_self_note.setVisibility(android.view.View.VISIBLE);
		} else {
			viewHolder.item_self_note.setVisibility(android.view.View.GONE);
		}
		// Replaced on every bind so that a recycled row's button acts on the current bean.
		viewHolder.self_note_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String self_note_str =viewHolder.self_note.getText().toString();
				if(EmptyUtil.IsNotEmpty(self_note_str)){
					// t_date is parsed as a long and formatted as yyyy-MM-dd before posting; a
					// non-numeric or null t_date throws NumberFormatException here.
					subMitBytips(cb.getId(),TimeUtil.TimeStamp2Date(Long.parseLong(cb.getT_date()), "yyyy-MM-dd"),self_note_str);
				}else{
					Toast.makeText(context, "请输入点评内容！", Toast.LENGTH_SHORT).show();
				}
			}
			// Sends the note with the cached user id; the reply's info text is toasted for any
			// status, and a reply that is not valid JSON is only logged.
			private void subMitBytips(String v_suggest_id,String t_date,final String v_content){
				RequestParams params = new RequestParams();
				params.put("v_suggest_id", v_suggest_id);
				params.put("t_date", t_date);
				params.put("v_content", v_content);
				params.put("v_login_id", CacheUtil.userid+"");
				params.put("v_login_type", "1");
				YzyHttpClient.postRequestParams(HttpUrlConfig.subMitBytips, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							String info =obj.getString("info");
							int status = obj.getInt("status");
							if (status == 1) {
								// Writing into the bean as well as the view keeps the note when
								// this row is rebound later.
								cb.setSelfnote(v_content);
								viewHolder.item_self_note.setText(cb.getSelfnote());
								viewHolder.item_self_note.setVisibility(android.view.View.VISIBLE);
								Toast.makeText(context, info,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
		});
		viewHolder.item_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The expanded state lives only in item_more_ll's visibility, which the binding
				// code above does not set.
				if (viewHolder.item_more_ll.getVisibility() == View.GONE) {
					viewHolder.item_more_ll.setVisibility(View.VISIBLE);
				} else {
					viewHolder.item_more_ll.setVisibility(View.GONE);
				}
			}
		});

		// A new child adapter is built on each bind from the bean's item list, id and t_date.
		HealthyLifeInfoItemListAdapter myAdapter = new HealthyLifeInfoItemListAdapter(context, cb.getHliiList(),cb.getId(),cb.getT_date());

		viewHolder.item_myListview.setAdapter(myAdapter);

		return convertView;
	}

	/**
	 * Holds one row's child views so the lookups happen only when the row is inflated.
	 */
	private class ViewHolder {

		public TextView item_title, item_doctor_note, item_self_note;
		public EditText self_note;
		public TextView self_note_bnt;
		public LinearLayout item_more_ll;
		public MyListView item_myListview;

	}

}
