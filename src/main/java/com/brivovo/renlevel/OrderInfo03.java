/*
 * Shows a purchased service package and its order, and lets the user activate an unused code or
 * text one to a friend. onCreate reads the Products and Order extras, builds a main-thread
 * Handler, then runs initData before initUI, because initUI's visibility rules read the code lists
 * that initData fills. initData turns the product's services into PackageBean rows, copies its
 * doctors, and splits the order's detail codes into used and unused lists. Activation posts a code
 * to the server in activate_product. The reply comes back as a Handler message that either toasts
 * the shared info text or switches the screen to the in-use state.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.DoctorOnlineListviewAdapter;
import com.brivovo.renlevel.adatper.PackageListAdapter;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.OrderDetail;
import com.brivovo.renlevel.bean.PackageBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.bean.ServiceInfoBean;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo03 extends BaseActivity {
    private MyListView recommend_listview  ;
    private MyListView doctor_listview  ;
    /**
     * Rows for the service list, built once in initData from product.getsList() and passed to
     * PackageListAdapter in initUI.
     */
    private ArrayList<PackageBean> list = new ArrayList<PackageBean>();
	private ArrayList<DoctorBean> list02 = new ArrayList<DoctorBean>();
	private PackageListAdapter myAdapter ; 
	private DoctorOnlineListviewAdapter myAdapter02 ; 
	private ImageView produts_info_back ;
	 private Products product = null ;
	 private TextView o_yxq , o_state , o_buy_person , o_buy_time , o_use_person ,  p_name , p_price;
	 private Button produts_info_buy ;
	 //套餐有效期状态！
	 private LinearLayout  yxq_rr , syry_rr, o_my_doctor ;
	 private ScrollView sy_scrollview ;
	 private TextView send_person ;
	 private Order order = null ;
	 /**
	  * Codes of order details whose status is not "2". The send and activate buttons offer only
	  * these, and an activated code is moved out of this list.
	  */
	 private List<String> noCodeList = new ArrayList<String>() ;
	 /**
	  * Codes of order details whose status is "2", plus any code activated on this screen.
	  */
	 private List<String> yesCodeList = new ArrayList<String>() ;
	 
	 /**
	  * Server message set by the activation callback and shown by the what == 0 branch. The
	  * handler resets it to "" after each message, so a failure with no parsed reply toasts an
	  * empty string.
	  */
	 private String info = "" ;
	 private Handler handler = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_03);
		product = (Products) getIntent().getSerializableExtra("product") ;
		order = (Order) getIntent().getSerializableExtra("order") ;
		// Created on the main thread, so both branches change views on the UI thread even though
		// the network callback posts to it.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0){
					 Toast.makeText(OrderInfo03.this, info, Toast.LENGTH_SHORT).show();
				 }else if(msg.what == 1){ 
					 produts_info_buy.setVisibility(View.GONE) ;
					 send_person.setVisibility(View.GONE) ;
					 o_state.setText("使用中") ;
					 // msg.obj carries the code that activate_product sent, so the local lists
					 // stay in line with the server without a reload.
					 String  v_code = msg.obj.toString() ;
					 yesCodeList.add(v_code) ;
					 // Removes the first equal string, so with duplicate codes only one copy is
					 // moved to yesCodeList.
					 noCodeList.remove(v_code) ; 
					 syry_rr.setVisibility(View.VISIBLE); 
					 yxq_rr.setVisibility(View.VISIBLE);
					 o_my_doctor.setVisibility(View.VISIBLE);
				 }
				info = "" ;
				return false;
			} 
		});
		initData() ;
		initUI();
		
	}
	 
	private void initData() {
		if(product!=null){ 
	       // Each ServiceBean becomes one row. The first positive count among consult, dating and
	       // with picks the count text and icon. For example, consult 0 and dating 2 gives "2次"
	       // with icon_p04, and all zero gives icon_p05 with no count.
	       if(product.getsList().size()>0){//专属服务
	    	   for(int i = 0 ; i < product.getsList().size(); i++){
		    	   ServiceBean sb =(ServiceBean)product.getsList().get(i);
		    	   PackageBean pb = new PackageBean() ;
		    	   pb.setP_item_name(sb.getV_service_title());
		    	   if(sb.getI_consult_num()>0){
		    		   pb.setP_item_count(sb.getI_consult_num()+"次");
		    		   pb.setP_item_img_url("drawable://"+R.drawable.icon_p02);
		    	   }else if(sb.getI_dating_num()>0){
		    		   pb.setP_item_count(sb.getI_dating_num()+"次");
		    		   pb.setP_item_img_url("drawable://"+R.drawable.icon_p04);
		    	   }else if(sb.getI_with_num()>0){
		    		   pb.setP_item_count(sb.getI_with_num()+"次");
		    		   pb.setP_item_img_url("drawable://"+R.drawable.icon_p03);
		    	   }else{ 
		    		   pb.setP_item_img_url("drawable://"+R.drawable.icon_p05);
		    	   } 
		    	   pb.setP_item_info(sb.getV_service_desc());
		    	   pb.setId(sb.getV_ser_id());
		    	   list.add(pb);   
		       }
	       }
	       
	       if(product.getDoctorList().size()>0){ 
	    	int pid =  product.getDoctorList().get(0).getV_doctor_id();
	    	// The doctor list is shown only when the first doctor has a positive id. Otherwise
	    	// list02 stays empty and the doctor adapter gets no rows.
	    	if(pid > 0){ 
	    		list02.clear() ;
	    		list02.addAll(product.getDoctorList()) ;
	    	}
	       }
	       
	       if(order != null && order.getOrder_detail().size() > 0 ){
	    	   for(int i = 0 ; i < order.getOrder_detail().size() ; i++){
	    		   OrderDetail od = order.getOrder_detail().get(i) ;
	    		   // Detail status "2" counts as already activated. Every other value, including
	    		   // null, puts the code in the unused list.
	    		   if("2".equals(od.getI_status())){
	    			   yesCodeList.add(od.getV_code()) ;
	    		   }else{
	    			   noCodeList.add(od.getV_code()) ;
	    		   }
	    	   }
	    	   return ;
	       }
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(OrderInfo03.this , MyProductList.class);
		intent.putExtra("comingType", 1);
		startActivity(intent);
		finish() ;
	}
	private void initUI(){  
		syry_rr = (LinearLayout) findViewById(R.id.syry_rr);
		yxq_rr = (LinearLayout) findViewById(R.id.yxq_rr);
		o_my_doctor = (LinearLayout) findViewById(R.id.o_my_doctor);
		sy_scrollview = (ScrollView) findViewById(R.id.sy_scrollview);
		send_person = (TextView) findViewById(R.id.send_person);
		send_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With several unused codes the user picks one from a dialog. With exactly one,
				// the SMS opens at once. Either way the code goes into an ACTION_SENDTO "smsto:"
				// intent as the sms_body extra, with no recipient filled in.
				if(noCodeList.size() > 1){
					new AlertDialog.Builder(OrderInfo03.this)
					.setTitle("请选择")
					.setIcon(R.drawable.ic_launcher)
					.setSingleChoiceItems(noCodeList.toArray(new String[noCodeList.size()]), -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						String sms_body = "我已为你购买了康乐家庭私人医生套餐服务，打开download.example扫描下载【康乐家庭健康照顾APP】即可使用，激活码："+noCodeList.get(which) ; 
						Uri uri = Uri.parse("smsto:");   
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
						it.putExtra("sms_body", sms_body);
						startActivity(it);
						dialog.dismiss();
					}   
					})
					.setNegativeButton("取消", null)
					.show();
				}else if(noCodeList.size() == 1){
					String sms_body = "激活码："+noCodeList.get(0)+"，你可以打开download.example扫描下载康乐APP" ; 
					Uri uri = Uri.parse("smsto:");   
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
					it.putExtra("sms_body", sms_body);
					startActivity(it);
				}else{
					 Toast.makeText(OrderInfo03.this , "没有未激活的套餐，不能送朋友！", Toast.LENGTH_LONG).show();
				}
			
			}
		});
		
		o_state = (TextView) findViewById(R.id.o_state);
		o_buy_person = (TextView) findViewById(R.id.o_buy_person);
		o_buy_time = (TextView) findViewById(R.id.o_buy_time);
		o_use_person = (TextView) findViewById(R.id.o_use_person);
		o_yxq = (TextView) findViewById(R.id.o_yxq);
		produts_info_buy = (Button) findViewById(R.id.produts_info_buy) ;
		produts_info_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With several unused codes, choosing one activates it right away. With exactly
				// one, a confirmation first shows product.getI_day() as the validity length in
				// days.
				if(noCodeList.size() > 1){
					new AlertDialog.Builder(OrderInfo03.this)
					.setTitle("请选择")
					.setIcon(R.drawable.ic_launcher)
					.setSingleChoiceItems(noCodeList.toArray(new String[noCodeList.size()]), -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						 activate_product(noCodeList.get(which)) ;
						dialog.dismiss();
					}   
					})
					.setNegativeButton("取消", null)
					.show();
				}else if(noCodeList.size() == 1){
					 String msg = "套餐有效期自激活之日起开始计时，该套餐有效期为"+product.getI_day()+"天！确认激活？" ;
					 new AlertDialog.Builder(OrderInfo03.this)
					.setTitle("激活提示")
					.setIcon(R.drawable.ic_launcher)   
					.setMessage(msg)
					.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {   
						activate_product(noCodeList.get(0)) ;
					}
					})
					.setNegativeButton("取消", null)
					.show();
				}else{
					 Toast.makeText(OrderInfo03.this , "没有需要激活的套餐！", Toast.LENGTH_LONG).show();
				}
			}
		});
		recommend_listview = (MyListView) findViewById(R.id.recommend_listview) ;
		myAdapter = new PackageListAdapter(this , list) ;
		recommend_listview.setAdapter(myAdapter); 
		doctor_listview = (MyListView) findViewById(R.id.doctor_listview) ;
		myAdapter02 = new DoctorOnlineListviewAdapter(this , list02 ,false) ;
		doctor_listview.setAdapter(myAdapter02);    
		doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	    produts_info_back = (ImageView) findViewById(R.id.produts_info_back);
		produts_info_back.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(OrderInfo03.this , MyProductList.class);
				intent.putExtra("comingType", 1);
				startActivity(intent);
				finish() ;
			}
		});
		
		// Buyer shows the cached user's phone. The user shown is the order's receiver, or the
		// cached phone when no receiver is set. The buy date is a numeric timestamp string
		// formatted with seconds.
		if(order != null){
			o_state.setText(OrderStateUtil.getState(order.getI_status())) ;
			if(CacheUtil.user != null){
				o_buy_person.setText(CacheUtil.user.getV_phone()) ;
			}
			if(EmptyUtil.IsNotEmpty(order.getD_buy_date())){
				o_buy_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(order.getD_buy_date()), "yyyy-MM-dd HH:mm:ss")) ;
			}else{
				o_buy_time.setText("") ;
			}
			if(EmptyUtil.IsNotEmpty(order.getV_receiver())){
				o_use_person.setText(order.getV_receiver()) ;
			}else if(CacheUtil.user != null){
				o_use_person.setText(CacheUtil.user.getV_phone()) ;
			}
			// Order status "2" or an empty unused list hides both action buttons.
			if("2".equals(order.getI_status())){
				produts_info_buy.setVisibility(View.GONE) ;
				send_person.setVisibility(View.GONE) ;
			}
			
			
			if(noCodeList.size() == 0){
				produts_info_buy.setVisibility(View.GONE) ;
				send_person.setVisibility(View.GONE) ;
			}
		}
		
		
		
		p_name =(TextView) findViewById(R.id.p_name);
		p_price = (TextView) findViewById(R.id.p_price) ;
		
		if(product != null){
			p_name.setText(product.getP_name());
			p_price.setText("￥"+product.getP_price()) ; 
			if(product.getServiceInfo() !=null){
				ServiceInfoBean sib = product.getServiceInfo() ;
				String timeStr = ""; 
				// The end date is added only when a start date exists, so a lone end date leaves
				// the field blank. Both dates are parsed as long timestamps.
				if(EmptyUtil.IsNotEmpty(sib.getD_effact_date())){
					timeStr += TimeUtil.TimeStamp2Date(Long.parseLong(sib.getD_effact_date()), "yyyy-MM-dd");
					if(EmptyUtil.IsNotEmpty(sib.getD_end_date())){
						timeStr +=" 至  " ; 
						timeStr += TimeUtil.TimeStamp2Date(Long.parseLong(sib.getD_end_date()), "yyyy-MM-dd");
					}
				}
				o_yxq.setText(timeStr) ;
			}
		}
		
		sy_scrollview.smoothScrollTo(0, 0) ;
		
		// This block runs last, so order status "1" makes both buttons visible again even when
		// earlier checks hid them. It also hides the validity, user and doctor sections until
		// activation shows them.
		if(order != null  )
		{
			
			if(order.getI_status().equals("4")){
				produts_info_buy.setVisibility(View.GONE) ;
				send_person.setVisibility(View.GONE) ;
			}else  if(order.getI_status().equals("1")){
				produts_info_buy.setVisibility(View.VISIBLE) ;
				send_person.setVisibility(View.VISIBLE) ;
				
				yxq_rr.setVisibility(View.GONE);
				syry_rr.setVisibility(View.GONE);
				o_my_doctor.setVisibility(View.GONE);
				
			}
		}
	}
	
	// 激活套餐。
	private void activate_product(final String v_code){ 
  			// Sends the logged-in user id and the chosen code. The result comes back only through
  			// handler messages, never as a return value.
  			RequestParams params = new RequestParams();
			params.put("v_login_id",CacheUtil.userid+"" );
			params.put("v_code", v_code); 
			YzyHttpClient.postRequestParams(HttpUrlConfig.activate_product, params, new AsyncHttpResponseHandler(){
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// Only HTTP 200 with a JSON status of 1 counts as success. Any other status, a
					// parse error or onFailure sends message 0 instead.
					if(statusCode==200){ 
						try {
							JSONObject obj = new JSONObject(content);
							// Read before the status check, so both the success and the failure
							// branch leave the server's text in info.
							info = obj.getString("info") ;
							if(obj.getInt("status") == 1){
								Message msg = new Message();
								msg.what = 1 ;
								msg.obj = v_code ;
								handler.sendMessage(msg) ;
							}else{
								handler.sendEmptyMessage(0) ;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0) ;
						} 
					}else{
						handler.sendEmptyMessage(0) ;
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0) ;
					}
				}); 
		
	}
	
}
