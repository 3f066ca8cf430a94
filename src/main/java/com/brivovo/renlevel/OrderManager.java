/*
 * Account menu screen whose four rows each open another screen. The service and package rows check
 * CacheUtil.userid and send users without a positive id to LoginActivity. The address row opens
 * with no such check. The back icon goes through onBackPressed, the same path as the hardware back
 * key.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivovo.renlevel.http.CacheUtil;

public class OrderManager extends BaseActivity {
    private ImageView regiest_back ;
    /**
     * Reused by every row listener; each click builds a new Intent before starting it.
     */
    private Intent intent ;
    private RelativeLayout shdz ,wdsh , wdtc , wdda ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manager);
		initUI();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	private void initUI(){  
		shdz = (RelativeLayout) findViewById(R.id.shdz);
		shdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(OrderManager.this, AddressList.class); 
				startActivity(intent); 
			}
		});
		wdsh = (RelativeLayout) findViewById(R.id.wdsh);
		wdsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CacheUtil.userid > 0){
					intent = new Intent(OrderManager.this, MyCustomerServiceList.class); 
					startActivity(intent); 
				}else{
					intent = new Intent(OrderManager.this , LoginActivity.class);
					startActivity(intent); 
				}
			}
		});
		
		wdtc = (RelativeLayout) findViewById(R.id.wdtc); 
		wdtc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this row and wdda open MyProductList and differ only in the comingType
				// extra, 1 here and 0 below. OrderInfo03 also returns to this list with comingType
				// 1.
				if(CacheUtil.userid > 0){
					intent = new Intent(OrderManager.this , MyProductList.class); 
					intent.putExtra("comingType", 1) ;
					startActivity(intent);
				}else{
					intent = new Intent(OrderManager.this , LoginActivity.class);
					startActivity(intent); 
				}
			}
		});
		wdda =  (RelativeLayout) findViewById(R.id.wdda); 
		wdda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CacheUtil.userid > 0){
					intent = new Intent(OrderManager.this , MyProductList.class); 
					intent.putExtra("comingType", 0) ;
					startActivity(intent);
				}else{
					intent = new Intent(OrderManager.this , LoginActivity.class);
					startActivity(intent); 
				}
			}
		});
		
		
	     regiest_back = (ImageView) findViewById(R.id.regiest_back);
	     regiest_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Calls the activity's own onBackPressed so the icon and the back key close the
				// screen the same way.
				OrderManager.this.onBackPressed();
			}
		});
	}
}
