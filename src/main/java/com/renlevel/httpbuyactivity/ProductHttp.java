/*
 * Fetches one product's details from the server by id, parses the JSON reply into a Products
 * object and hands it to the ProductsInfo02 singleton. The caller hears the outcome through the
 * Handler as empty messages. getTheProductData sends the GET, and its success callback reads the
 * envelope (status, info, data). Gson fills the bean first, setP then copies keys by name, and the
 * nested pics, service, health and device lists are built by hand. Message 101012 follows a
 * successful parse, 5 an empty data array, and 0 any HTTP, server-status or JSON failure.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.ProductsInfo02;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductHttp {
	private Context context;
	/**
	 * Holds the "info" text of the last decoded reply; it is written before status is checked, so
	 * it is set on refusals too.
	 */
	private String backMsg;
	/**
	 * Receives result codes only; the messages carry no data, so a receiver reads the product from
	 * ProductsInfo02.
	 */
	private Handler handler;
	public ProductHttp(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	//获取商品详情
	public void getTheProductData(String product_id) {
		// The request carries a single "product" parameter; the reply arrives later on the
		// callback, so this method returns before any message is sent.
		RequestParams params = new RequestParams();
	    params.put("product", product_id);
	    YzyHttpClient.get(context, HttpUrlConfig.product, params,
	        new AsyncHttpResponseHandler() {
	          @Override
	          public void onSuccess(int statusCode, String content) {
	            super.onSuccess(statusCode, content);
	            // Only an HTTP 200 is parsed; any other code that reaches onSuccess is reported as
	            // message 0.
	            if (statusCode == 200){
	            	try {
	            		JSONObject obj = new JSONObject(content);
	            		int status = obj.getInt("status");
	            		backMsg = obj.getString("info");
	            		// status 1 means the server returned the product; any other value sends
	            		// message 0 even though backMsg has already been updated.
	            		if (status == 1){
	            			JSONArray pList_arr = obj.getJSONArray("data");
	            			// An empty data array sends 5 and returns, so neither ProductsInfo02
	            			// nor message 101012 is touched.
	            			if (pList_arr.length() == 0){
	            				handler.sendEmptyMessage(5);
	            				return;
	            			}
	            			
	            			Gson gson = new Gson();
	            			// Only the first element of data is used; any further entries are
	            			// ignored.
	            			JSONObject p_obj = pList_arr.getJSONObject(0);
	            			
	            			// Gson maps the keys that match field names, then setP copies the keys
	            			// whose names differ from the bean's fields, so both steps are needed
	            			// to fill the bean.
	            			Products p = gson.fromJson(p_obj.toString(), Products.class);
	            			setP(p, p_obj);
	            			if (p_obj.has("pics")){
	            				// getString yields text for any value, so checking that text first
	            				// keeps getJSONArray from throwing on an empty pics value.
	            				if (EmptyUtil.IsNotEmpty(p_obj.getString("pics"))){
	            					JSONArray pics_arr = p_obj.getJSONArray("pics");
	            					ArrayList<PicBean> pics = new ArrayList<PicBean>();
	            					for (int j=0;j<pics_arr.length();j++){
	            						JSONObject pic_obj = pics_arr.getJSONObject(j);
	            						PicBean pb= new PicBean();
	            						pb.setD_date(pic_obj.getLong("d_date"));
	            						// Optional numeric keys are read with getInt only when
	            						// their text is non-empty, leaving the bean's default
	            						// otherwise; a key that is absent still throws from
	            						// getString and sends the whole parse to message 0.
	            						if (EmptyUtil.IsNotEmpty(pic_obj.getString("i_pic_type")))
	            						pb.setI_pic_type(pic_obj.getInt("i_pic_type"));
	            						// The picture URL is photoDir joined to the server's
	            						// relative path, so "a/b.jpg" becomes photoDir +
	            						// "a/b.jpg".
	            						pb.setV_pic_url(HttpUrlConfig.photoDir + pic_obj.getString("v_pic_url"));
	            						if (EmptyUtil.IsNotEmpty(pic_obj.getString("v_picseq_id")))
	            						pb.setV_picseq_id(pic_obj.getInt("v_picseq_id"));
	            						if (EmptyUtil.IsNotEmpty(pic_obj.getString("v_product_id")))
	            						pb.setV_product_id(pic_obj.getInt("v_product_id"));
	            						pics.add(pb);
	            					}
	            					p.setpList(pics);
	            				}
	            				
	            			}
	            			if (p_obj.has("item")){
	            				String item_tmp = p_obj.getString("item");
	            				// The item value may be absent, empty or the literal text "null";
	            				// only a real object is descended into.
	            				if (TextUtils.isEmpty(item_tmp) || "null".equals(item_tmp)){
	            					
	            				}else{
	            					JSONObject item_obj = p_obj.getJSONObject("item");
	            					if (item_obj.has("service")){
	            						String ser = item_obj.getString("service");
	            						if (TextUtils.isEmpty(ser) || "null".equals(ser)){
	            							
	            						}else{
	            							
	            							JSONArray one_ss_arr = item_obj.getJSONArray("service");
	            							ArrayList<ServiceBean> sList = new ArrayList<ServiceBean>();
	            							for (int s=0;s<one_ss_arr.length();s++){
	            								// service is an array of arrays: each inner array
	            								// gives one ServiceBean from its first object, and
	            								// an empty inner array is skipped, so sList can be
	            								// shorter than one_ss_arr.
	            								JSONArray ss_arr = one_ss_arr.getJSONArray(s);
	            								ServiceBean sb = new ServiceBean();
	            								if (ss_arr.length() > 0){
	            									JSONObject s_obj = ss_arr.getJSONObject(0);
	            									sb.setI_consult_num(s_obj.getInt("i_consult_num"));
	            									sb.setI_dating_num(s_obj.getInt("i_dating_num"));
	            									sb.setI_with_num(s_obj.getInt("i_with_num"));
	            									if (EmptyUtil.IsNotEmpty(s_obj.getString("v_cooper_id")))
	            									sb.setV_cooper_id(s_obj.getString("v_cooper_id"));
	            									sb.setV_doctor_desc(s_obj.getString("v_doctor_desc"));
	            									if (EmptyUtil.IsNotEmpty(s_obj.getString("v_ord_id")))
	            									sb.setV_ord_id(s_obj.getString("v_ord_id"));
	            									if (EmptyUtil.IsNotEmpty(s_obj.getString("v_ser_id")))
	            									sb.setV_ser_id(s_obj.getInt("v_ser_id"));
	            									sb.setV_service_desc(s_obj.getString("v_service_desc"));
	            									String s_id_str = s_obj.getString("v_service_id");
	            									// This id is checked both with EmptyUtil and against
	            									// the "null" text.
	            									if (EmptyUtil.IsNotEmpty(s_id_str) && !"null".equals(s_id_str)){
	            										// A "null" id is left unset because getInt would
	            										// throw on that text and abort the whole parse.
	            										sb.setV_service_id(s_obj.getInt("v_service_id"));
	            									}	            									
	            									sb.setV_service_title(s_obj.getString("v_service_title"));
	            									sList.add(sb);
	            								}
	            							}
	            							p.setsList(sList);
	            						}
	            					}
	            					if (item_obj.has("health")){
	            						String ser = item_obj.getString("health");
	            						if (TextUtils.isEmpty(ser) || "null".equals(ser)){
	            							
	            						}else{
	            							
	            							JSONArray one_hs_arr = item_obj.getJSONArray("health");
	            							ArrayList<HealthBean> hList = new ArrayList<HealthBean>();
	            							for (int h=0;h<one_hs_arr.length();h++){
	            								// health has the same nested shape as service: one
	            								// HealthBean per non-empty inner array, taken from
	            								// its first object.
	            								JSONArray hs_arr = one_hs_arr.getJSONArray(h);
	            								HealthBean hb = new HealthBean();
	            								if (hs_arr.length() > 0){
	            									JSONObject h_obj = hs_arr.getJSONObject(0);
	            									if (EmptyUtil.IsNotEmpty(h_obj.getString("i_type")))
	            									hb.setI_type(h_obj.getInt("i_type"));
	            									hb.setV_cert_desc(h_obj.getString("v_cert_desc"));
	            									if (EmptyUtil.IsNotEmpty(h_obj.getString("v_cooper_id")))
	            									hb.setV_cooper_id(h_obj.getInt("v_cooper_id"));
	            									hb.setV_desc(h_obj.getString("v_desc"));
	            									if (EmptyUtil.IsNotEmpty(h_obj.getString("v_product_id")))
	            									hb.setV_product_id(h_obj.getInt("v_product_id"));
	            									if (EmptyUtil.IsNotEmpty(h_obj.getString("v_seq_id")))
	            									hb.setV_seq_id(h_obj.getInt("v_seq_id"));
	            									hList.add(hb);
	            								}
	            							}
	            							p.sethList(hList);
	            						}
	            					}
	            					
	            					if (item_obj.has("device")){
	            						String ser = item_obj.getString("device");
	            						if (TextUtils.isEmpty(ser) || "null".equals(ser)){
	            							
	            						}else{
	            							
	            							JSONArray one_ds_arr = item_obj.getJSONArray("device");
	            							ArrayList<PDeviceBean> dList = new ArrayList<PDeviceBean>();
	            							for (int d=0;d<one_ds_arr.length();d++){
	            								// Unlike service and health, every device slot adds
	            								// a bean; an empty entry or empty inner array adds a
	            								// blank PDeviceBean, so dList keeps one item per
	            								// slot.
	            								PDeviceBean db = new PDeviceBean();
	            								if (EmptyUtil.IsNotEmpty(one_ds_arr.getString(d))){
	            									JSONArray ds_arr = one_ds_arr.getJSONArray(d);
	            									if (ds_arr.length() > 0){
	            										JSONObject d_obj = ds_arr.getJSONObject(0);
	            										
	            										db = gson.fromJson(d_obj.toString(), PDeviceBean.class);
	            										// Gson fills the device bean directly, and only its
	            										// main picture path is then prefixed with photoDir.
	            										db.setV_main_pic(HttpUrlConfig.photoDir + db.getV_main_pic());
	            										
	            									}
	            								}
	            								dList.add(db);
	            							}
	            							p.setdList(dList);
	            						}
	            					}
	            				}
	            			}
	            			// The parsed product is handed over by assigning the singleton's
	            			// product field rather than through the message.
	            			if (ProductsInfo02.getInstance() != null)
	            			ProductsInfo02.getInstance().product = p;
	            			else
		            		handler.sendEmptyMessage(0);
	            			// 101012 tells the handler that the product is ready to read.
	            			handler.sendEmptyMessage(101012);
	            		}else{
	            			handler.sendEmptyMessage(0);
	            		}	            		            		
	            	} catch (JSONException e) {
	            		e.printStackTrace();
	            		// A malformed reply or a missing required key ends here with message 0,
	            		// and the partly filled bean is dropped.
	            		handler.sendEmptyMessage(0);
	            	}
	            }else{
	            	handler.sendEmptyMessage(0);
	            }
	          }
	          
	          @Override
	          public void onFailure(int statusCode, Throwable error,
	                                String content) {
	            super.onFailure(statusCode, error, content);
	            // Network failures send the same message 0 as a refused or malformed reply, so the
	            // handler cannot tell them apart.
	            handler.sendEmptyMessage(0);
	          }

	          @Override
	          public void onFinish() {
	            super.onFinish();
	          }
	        });
	}
	
	/**
	 * Copies product keys onto p, converting text to typed values. A JSONException stops the copy
	 * at the failing key and is only printed. Fields before that key keep their new values and
	 * later ones keep whatever Gson set. The caller is not told and goes on to publish the
	 * product.
	 */
	public void setP(Products p,JSONObject p_obj){
		try {
			p.setP_id(p_obj.getInt("v_product_id"));
			p.setP_name(p_obj.getString("v_product_name"));
			p.setP_info(p_obj.getString("v_content"));
			p.setP_price(p_obj.getDouble("n_price"));
			p.setP_sales(p_obj.getInt("i_sales_num"));
			// The list image uses the thumbnail: a v_main_pic of "x.jpg" becomes photoDir +
			// "thumb_x.jpg".
			p.setP_imgurl(HttpUrlConfig.photoDir + "thumb_" + p_obj.getString("v_main_pic"));
			p.setI_product_type(p_obj.getInt("i_product_type"));
			p.setI_sale_online(p_obj.getInt("i_sale_online"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("v_cooper_id")))
			p.setV_cooper_id(p_obj.getInt("v_cooper_id"));
			p.setV_service_desc(p_obj.getString("v_service_desc"));
			p.setV_other_desc(p_obj.getString("v_other_desc"));
			p.setV_price_demo(p_obj.getString("v_price_demo"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_store_num")))
			p.setI_store_num(p_obj.getInt("i_store_num"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_status")))
			p.setI_status(p_obj.getInt("i_status"));
			// d_date is read without a guard, so an empty value throws here and the fields after
			// it are not copied.
			p.setD_date(p_obj.getLong("d_date"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_is_active")))
			p.setI_is_active(p_obj.getInt("i_is_active"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_is_send")))
			p.setI_is_send(p_obj.getInt("i_is_send"));
			p.setV_man(p_obj.getString("v_man"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_sale_doctor")))
			p.setI_sale_doctor(p_obj.getInt("i_sale_doctor"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_app_pub")))
			p.setI_app_pub(p_obj.getInt("i_app_pub"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_renlevel_pub")))
			p.setI_renlevel_pub(p_obj.getInt("i_renlevel_pub"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_limite_num")))
			p.setI_limite_num(p_obj.getInt("i_limite_num"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("i_day")))
			p.setI_day(p_obj.getInt("i_day"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("d_beg_date")))
			p.setD_beg_date(p_obj.getLong("d_beg_date"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("d_end_date")))
			p.setD_end_date(p_obj.getLong("d_end_date"));
			p.setI_is_fare(p_obj.getInt("i_is_fare"));
			if (EmptyUtil.IsNotEmpty(p_obj.getString("fare_price")))
			p.setFare_price(p_obj.getDouble("fare_price"));
			p.setV_distribution_service(p_obj.getString("v_distribution_service"));
			p.setV_warranty(p_obj.getString("v_warranty"));
			p.setV_supplier(p_obj.getString("v_supplier"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
