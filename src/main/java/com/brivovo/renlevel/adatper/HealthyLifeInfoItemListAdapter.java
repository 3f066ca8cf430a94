/*
 * Shows HealthyLifeInfoItemBean entries as rows of content text with a state image, which is
 * jksh_yes when the state is 1 and jksh_no otherwise. Each row's image gets a click listener that
 * also holds an Isfinish helper. That helper posts the suggestion id, a tips id, i_is_ok, the user
 * id and the formatted d_date to HttpUrlConfig.Isfinish through YzyHttpClient. A status of 1 in
 * the reply marks the bean done and switches the image, and the server's info message is shown as
 * a toast in both cases.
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
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthyLifeInfoItemListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HealthyLifeInfoItemBean> list;
	/**
	 * v_suggest_id and d_date come from the constructor and are the same for every row's request.
	 */
	private String v_suggest_id;
	private String d_date;
	public HealthyLifeInfoItemListAdapter(Context context,ArrayList<HealthyLifeInfoItemBean> list,String v_suggest_id,String d_date){
		this.context = context;
		this.list = list;
		this.v_suggest_id = v_suggest_id;
		this.d_date = d_date;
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
		View view = convertView;
		final HealthyLifeInfoItemBean cb = list.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			view= LayoutInflater.from(context).inflate(R.layout.healthy_life_info_item_item, null);
			holder = new ViewHolder();
			holder.item_content=(TextView)view.findViewById(R.id.item_content);
			holder.item_state_img=(ImageView)view.findViewById(R.id.item_state_img);	
			view.setTag(holder);
		}else {
			holder =  (ViewHolder) view.getTag();
		}	
		holder.item_content.setText(cb.getContent());	
		// Both branches set the background because a recycled row would otherwise keep the
		// previous entry's state image.
		if(cb.getState() ==1){
			holder.item_state_img.setBackgroundResource(R.drawable.jksh_yes);
		}else{
			holder.item_state_img.setBackgroundResource(R.drawable.jksh_no);
		}
		// A final copy of the holder, so the response callback inside the anonymous listener can
		// reach this row's image.
		final ViewHolder holder1 = holder;
		holder.item_state_img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				cb.getState();
			}
			private void Isfinish(String v_suggest_id,String v_tips_id,String i_is_ok){
				RequestParams params = new RequestParams();
				params.put("v_suggest_id", v_suggest_id);
				params.put("v_tips_id", v_tips_id);
				params.put("i_is_ok", i_is_ok);
				params.put("v_userid", CacheUtil.userid+"");
				// d_date must hold a numeric timestamp string; Long.parseLong throws
				// NumberFormatException on anything else, before any request is sent.
				params.put("d_date", TimeUtil.TimeStamp2Date(Long.parseLong(d_date), "yyyy-MM-dd"));
				YzyHttpClient.postRequestParams(HttpUrlConfig.Isfinish, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						JSONObject obj;
						try {
							// The reply must carry "info" and "status"; a missing key or invalid
							// JSON raises JSONException, which is only printed, so no toast
							// appears.
							obj = new JSONObject(content);
							String info = obj.getString("info");
							if(obj.getInt("status")==1){
								// The bean's state is updated along with the image so that later
								// rebinds of this row keep showing jksh_yes.
								cb.setState(1);
								holder1.item_state_img.setBackgroundResource(R.drawable.jksh_yes);
								Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {							
							e.printStackTrace();
						}								
					}

					@Override
					public void onFailure(Throwable error) {
						// Failures are passed only to the superclass; the row's image and state
						// stay as they were.
						super.onFailure(error);
					}
					@Override
					public void onFinish() {
						super.onFinish();						
					}
					
				});
				
			}
			
		});
		
		
		
		return view;
	}
	private class ViewHolder{
		public TextView item_content;
		public ImageView item_state_img;
		
	}

}
