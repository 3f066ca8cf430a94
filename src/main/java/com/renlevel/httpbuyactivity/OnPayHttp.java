/*
 * Loads the VIP product offered by a doctor to the current user and copies its price, id, name and
 * limit into the given DoctorBean. The numbered detail descriptions become its VIP text. The id of
 * the first existing order, if any, is kept in v_order_id. The handler gets message 101011 when
 * the request ends, on success or failure.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnPayHttp {
	private Context context;
	 private Handler handler;
	 
	public OnPayHttp(Context context,Handler handler) {
		this.context=context;
		this.handler=handler;
	}
	/**
	 * Stays 0 until a response contains an order. It is never reset, so it keeps an earlier id
	 * when a later response has none.
	 */
	public int v_order_id=0;
 
	public void getVipProduct(final DoctorBean doctor) {
		RequestParams params=new RequestParams();
		params.put("v_doctor_id",doctor.getV_doctor_id()+"");
		params.put("v_user_id",CacheUtil.userid+"");
		YzyHttpClient.get(context, HttpUrlConfig.getVipProduct, params,new AsyncHttpResponseHandler(){
			 
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode==200) {
						JSONObject obj = null;
						obj = new JSONObject(content);
						int status = 0;
						status = obj.getInt("status");
						if (status == 1) {
							JSONArray dataList = obj.getJSONArray("data");
							if(dataList.length()>0){
								// Only the first product in the array is used.
								JSONObject dataObj= dataList.getJSONObject(0);
								// A missing key throws here before any setter runs, so the doctor
								// is left untouched.
								String nPrice = dataObj.getString("n_price");
								String productId = dataObj.getString("v_product_id");
								String productName = dataObj.getString("v_product_name");
								String nofriendLimit = dataObj.getString("i_nofriend_limite_num");
								String vipContent = null;
								Integer orderId = null;
								if(dataObj.has("detial")){
									JSONArray datialList = dataObj.getJSONArray("detial");
									String contentStr = "";
									// Each description is numbered from 1 and separated by
									// newlines. For details "A" and "B" the text is "1.A\n2.B",
									// with no trailing newline.
									for(int i=0;i<datialList.length();i++){
										JSONObject detialObj=datialList.getJSONObject(i);
										if(i==datialList.length()-1){
											contentStr = contentStr + (i+1)+"."+detialObj.getString("v_dic_desc");
										}else{
											contentStr = contentStr +(i+1)+"."+detialObj.getString("v_dic_desc")+"\n";
										}
									}
									vipContent = contentStr;
								} 
								if(dataObj.has("order")){
									JSONArray vipOrderList = dataObj.getJSONArray("order");
									if(vipOrderList.length()>0){
										JSONObject orderObj = vipOrderList.getJSONObject(0);
										orderId = orderObj.getInt("v_order_id");
									}
								}
								doctor.setN_price(nPrice);
								doctor.setV_product_id(productId);
								doctor.setV_product_name(productName);
								doctor.setI_nofriend_limite_num(nofriendLimit);
								// When there is no "detial" key, the doctor keeps its previous VIP
								// text.
								if(vipContent != null){
									doctor.setVip_content(vipContent);
								}
								if(orderId != null){
									v_order_id = orderId;
								}
							}
						}
					}
					
				} catch (JSONException e) {
					 e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after onSuccess, so the doctor fields and v_order_id are set by the time
				// the handler reads them.
				handler.sendEmptyMessage(101011);
			}
		});
	}
	 
	 
}
