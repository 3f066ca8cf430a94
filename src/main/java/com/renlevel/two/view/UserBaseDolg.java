/*
 * Builds and shows the pick-list dialogs of a user profile form, and turns the answers into stored
 * values and display text. The caller's map mapid is the shared store: keys info_1 to info_12 hold
 * 1-based option positions, comma-separated when several are picked, while info_2 holds child ids
 * from a JSON tree. The constructor fills fixed option lists and loads that tree. initdo handles
 * single choice, initdoS handles multi choice with confirm and cancel buttons, and initdoLevel
 * handles a two-level list. getName and getMyvalue turn stored values back into names or child
 * objects, and getMyvalue must run before initdoLevel is used.
 */
package com.renlevel.two.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.AutoCompleteAdater;
import com.brivovo.renlevel.adatper.DLever_Child_Adapter;
import com.brivovo.renlevel.adatper.DLever_Parent_Adapter;
import com.brivovo.renlevel.adatper.ZhuankeAdapter;
import com.brivovo.renlevel.bean.HospitalListBean;
import com.brivovo.renlevel.bean.UserInfoChildBean;
import com.brivovo.renlevel.bean.UserInfoParentBean;
import com.brivovo.renlevel.database.DBHelper;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.AppJsonFileReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseDolg {

	/**
	 * Parent items read from myjson.json by getmyjson, each possibly carrying a child list;
	 * initdoLevel opens a dialog only when this list is non-empty.
	 */
	private List<UserInfoParentBean> listf;
	private Context context;
	private TextView dialog_name;
	/**
	 * Children of the parent row last tapped in the level dialog. Child-row taps index into this
	 * list, so it must match what the child list view is showing.
	 */
	private List<UserInfoChildBean> listcbean;
	/**
	 * These view fields are reassigned each time initdo, initdoS or initdoLevel builds a dialog,
	 * and refer to that latest dialog's views.
	 */
	private ListView guanzhu_list, guanzhu_clist;
	private LinearLayout lin_name, Relative;
	private DLever_Parent_Adapter adapter;
	private DLever_Child_Adapter adapterc;
	/**
	 * The caller's map, held by reference, so every answer written here is visible to the caller
	 * at once. Option answers are stored as 1-based positions in the option lists below.
	 */
	private Map<String, String> mapid;
	private Button end, endpass;
	/**
	 * Fixed option lists. A stored answer is a position plus one, so reordering or inserting
	 * entries changes what already saved answers mean.
	 */
	private List<String> Familys;
    private List<String> Disease;
    private List<String> HealthK;
    private List<String> HealthCost;
    private List<String> HealthCostSum;
    private List<String> FromDoctor;
    private List<String> ConsultServcer;
    private List<String> HealthPruduct;
    private List<String> renlevelServcer;
    /**
     * Children picked in the level dialog. getMyvalue creates this list, and initdoLevel's child
     * taps add or remove entries by id.
     */
    private List<UserInfoChildBean> celectdataList;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Fills every option list and parses the JSON tree before any dialog can be opened; the JSON
	 * file is read on the calling thread.
	 */
	public UserBaseDolg(Context context,Map<String, String> mapid) {
		this.context = context;
		this.mapid = mapid;
		initFamilyM();
		initDisease();
		initHealthK();
		initHealthCost();
		initHealthCostSum();
		initFromDoctor();
		initConsultServcer();
		initHealthPruduct();
		initbeiduoServcer();
		getmyjson();
	}

	
	/**
	 * Pending state of the multi-choice dialog: picked names and picked 1-based ids, each token
	 * followed by a comma. initdoS resets both on open, and its cancel and confirm buttons clear
	 * them again.
	 */
	private String arrayString = "";
	private String arrayid = "";
	/**
	 * Marker view recolored when an answer is set. It is replaced only when a non-null view2 is
	 * passed, so a null view2 leaves the marker from an earlier call in place.
	 */
	private TextView round = null;
	/**
	 * Opens a date picker on the date shown in view, then writes the chosen date back as
	 * year-month-day and recolors view1. Non-empty text must be three dash-separated integers or
	 * parseInt fails; empty text starts the picker at 1999-1-1.
	 */
	public void inItDay( View view,final View view1) {
		final TextView textView = (TextView) view;
		final TextView textView2 = (TextView) view1;
		int year  = 1999 ;
		int moth  = 1 ;
		int day  = 1 ;
		// Text with fewer than three dash-separated parts makes the array access below throw.
		String dateString =  textView.getText().toString();
		if(dateString!=null&&!"".equals(dateString)){
			String[] aString = dateString.split("-");
			year =  Integer.parseInt(aString[0]) ;
			moth =  Integer.parseInt(aString[1]) ;
			day =   Integer.parseInt(aString[2]) ;
		}
		// the dialog takes a zero-based month
		DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The month is written back 1-based and without zero padding, which is the same
				// form the parsing above reads on a later call.
				textView.setText(new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString());
				textView2.setBackgroundResource(R.drawable.roundorange);
			}
		},
		year,
		moth - 1,
		day);
		datePicker.show();
	}
	/**
	 * Single-choice dialog for types 4, 5, 6 and 12. It shows the option list with the saved
	 * answer pre-marked, and a tap saves that option at once and closes the dialog. Other types
	 * get no list adapter. view must be a TextView, and so must view2 when it is non-null.
	 */
	public void initdo(final int type,View view,View view2) {
		final TextView textView = (TextView) view;
		 
		if(view2!=null){
			round = (TextView) view2;
		}
		// A fresh dialog is built on every call; it is final so the item listener can close it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialogother);
		// The window is widened to the full screen width after show, while the height follows the
		// content.
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高
		window.setAttributes(p);
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		dialog_name = (TextView) window.findViewById(R.id.dialog_name);
		lin_name = (LinearLayout) window.findViewById(R.id.lin_name);
		Relative = (LinearLayout) window.findViewById(R.id.Relative);
		Relative.setVisibility(View.GONE);
		lin_name.setVisibility(View.VISIBLE);
		guanzhu_clist.setVisibility(View.GONE);
		switch (type) {
		case 4: {
			String[] a4 = null;
			// Each case turns the saved 1-based answer into the 0-based position the adapter
			// marks, e.g. info_4 = "3" becomes {"2"}. A saved value that is not a plain number
			// makes parseInt throw.
			if (mapid.get("info_4")!= null&&!"".equals( mapid.get("info_4"))) {
				int indexint = Integer.parseInt(mapid.get("info_4"))-1;
				a4 = new String[] {  String.valueOf(indexint) };
			}
			// With a null or empty list no adapter is set, so there is no row to tap.
			if (HealthK != null && HealthK.size() > 0) {
				dialog_name.setText("选择主要途径");
				ZhuankeAdapter adapter3 = new ZhuankeAdapter(context, HealthK,a4);
				guanzhu_list.setAdapter(adapter3);
			}
			break;
		}
		case 5: {
			String[] a5 = null;
			if (mapid.get("info_5")!= null&&!"".equals( mapid.get("info_5"))) {
				int indexint = Integer.parseInt(mapid.get("info_5"))-1;
				a5 = new String[] {  String.valueOf(indexint) };
			}
			
			if (HealthCost != null && HealthCost.size() > 0) {
				dialog_name.setText("花费用于以下哪种");
				ZhuankeAdapter adapter4 = new ZhuankeAdapter(context, HealthCost,a5);
				guanzhu_list.setAdapter(adapter4);
			}
			break;
		}
		case 6: {
			String[] a6 = null;
			if (mapid.get("info_6")!= null&&!"".equals( mapid.get("info_6"))) {
				int indexint = Integer.parseInt(mapid.get("info_6"))-1;
				a6 = new String[] {  String.valueOf(indexint) };
			}
			
			if (HealthCostSum != null && HealthCostSum.size() > 0) {
				dialog_name.setText("健康花费大概多少元");
				ZhuankeAdapter adapter5 = new ZhuankeAdapter(context, HealthCostSum,a6);
				guanzhu_list.setAdapter(adapter5);
			}
			break;
		}
		case 12: {
			
			String[] a11 = null;
			if (mapid.get("info_12")!= null&&!"".equals( mapid.get("info_12"))) {
				int indexint = Integer.parseInt(mapid.get("info_12"))-1;
				a11 = new String[] {  String.valueOf(indexint) };
			}
			if (renlevelServcer != null && renlevelServcer.size() > 0) {
				dialog_name.setText("陪同就医服务");
				ZhuankeAdapter adapter9 = new ZhuankeAdapter(context, renlevelServcer,a11);
				guanzhu_list.setAdapter(adapter9);
			}
			
			break;
		}
		}
		// The listener reads type and the option lists at tap time. arg2 is the tapped row, and it
		// is stored back as arg2+1.
		guanzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				RadioButton rButton = (RadioButton) arg1	.findViewById(R.id.album_common_definition);

				
				// Only the tapped row's radio is checked here; for the listed types the dialog
				// then closes right away.
				rButton.setChecked(true);
				switch (type) {
				case 4:
					if (HealthK != null && HealthK.size() > 0) {
						textView.setText( HealthK.get(arg2));
						// e.g. tapping the third row stores "3" under info_4.
						mapid.put("info_4", String.valueOf(arg2+1));
						if (round != null) {
							round.setBackgroundResource(R.drawable.roundorange);
						}
					}
					if (dlg != null) {
						dlg.dismiss();
					}
					break;
				case 5:
					if (HealthCost != null && HealthCost.size() > 0) {
						textView.setText( HealthCost.get(arg2));
						mapid.put("info_5", String.valueOf(arg2+1));
						if (round != null) {
							round.setBackgroundResource(R.drawable.roundorange);
						}
					}
					if (dlg != null) {
						dlg.dismiss();
					}
					break;
				case 6:
					if (HealthCostSum != null && HealthCostSum.size() > 0) {
						textView.setText( HealthCostSum.get(arg2));
                     
						mapid.put("info_6", String.valueOf(arg2+1));
						if (round != null) {
							round.setBackgroundResource(R.drawable.roundorange);
						}
					}
					if (dlg != null) {
						dlg.dismiss();
					}
					break;
				case 12:
					
					if (renlevelServcer != null && renlevelServcer.size() > 0) {
						textView.setText(renlevelServcer.get(arg2));
						 
						mapid.put("info_12", String.valueOf(arg2+1));
						if (round != null) {
							round.setBackgroundResource(R.drawable.roundorange);
						}
					}
					if (dlg != null) {
						dlg.dismiss();
					}
					break;
				
				default:
					break;
				}
			}

		});
	}
	
	
	/**
	 * Multi-choice dialog for types 1, 4, 5, 8, 9 and 11. Taps only toggle the pending arrayString
	 * and arrayid. Nothing reaches the view or mapid until the confirm button is pressed, and the
	 * cancel button discards the pending picks.
	 */
	public void initdoS( final int type,View view,View view2) {
		// Reset first so that picks left over from an earlier dialog cannot leak into this one.
		arrayString = "";
		arrayid = "";
		final TextView textView = (TextView) view;
		if(view2!=null){
			round = (TextView) view2;
		}
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.guanzhu_listdialogothersome);
		
		
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高
		window.setAttributes(p);
		
		guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
		guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
		dialog_name = (TextView) window.findViewById(R.id.dialog_name);
		lin_name = (LinearLayout) window.findViewById(R.id.lin_name);
		Relative = (LinearLayout) window.findViewById(R.id.Relative);
		endpass = (Button) window.findViewById(R.id.endpass);
		// endpass cancels and end confirms, as wired by the listeners below.
		end = (Button) window.findViewById(R.id.end);
		Relative.setVisibility(View.VISIBLE);
		lin_name.setVisibility(View.VISIBLE);
		guanzhu_clist.setVisibility(View.GONE);
		switch (type) {
		case 1: {
			 String[] a1 = null;
			 // The saved answer seeds the pending state, so confirming without changes writes the
			 // same answer back. getIndext turns "1,3," into {"0","2"} for the adapter's marks,
			 // and getNameByindex turns that into the matching names.
			 if (mapid.get("info_1")!= null&&!"".equals( mapid.get("info_1"))) {
				 a1 = getIndext( mapid.get("info_1"));
					arrayString =getNameByindex(a1, 1);
					arrayid =  mapid.get("info_1");
				}
			if (Familys != null && Familys.size() > 0) {
				dialog_name.setText("选择家庭成员");
				ZhuankeAdapter adapter = new ZhuankeAdapter(context, Familys,a1);
				guanzhu_list.setAdapter(adapter);
			}
			break;
		}
		case 4: {
			 String[] a4 = null;
			 if (mapid.get("info_4")!= null&&!"".equals( mapid.get("info_4"))) {
				 a4 = getIndext( mapid.get("info_4"));
					arrayString =getNameByindex(a4, 4);
					arrayid =  mapid.get("info_4");
					
				}
			
			if (HealthK != null && HealthK.size() > 0) {
				dialog_name.setText("选择主要途径");
				ZhuankeAdapter adapter8 = new ZhuankeAdapter(context, HealthK,a4);
				guanzhu_list.setAdapter(adapter8);
			}
			break;
		}
		case 5: {
			 String[] a5 = null;
			 if (mapid.get("info_5")!= null&&!"".equals( mapid.get("info_5"))) {
				 a5 = getIndext( mapid.get("info_5"));
					arrayString =getNameByindex(a5, 5);
					arrayid =  mapid.get("info_5");
					
				}
			
			if (HealthCost != null && HealthCost.size() > 0) {
				dialog_name.setText("花费主要用于以下哪种");
				ZhuankeAdapter adapter8 = new ZhuankeAdapter(context, HealthCost,a5);
				guanzhu_list.setAdapter(adapter8);
			}
			break;
		}
		case 8: {
			 String[] a8 = null;
			 if (mapid.get("info_8")!= null&&!"".equals( mapid.get("info_8"))) {
				 a8 = getIndext( mapid.get("info_8"));
					arrayString =getNameByindex(a8, 8);
					arrayid =  mapid.get("info_8");
					
				}
			
			if (FromDoctor != null && FromDoctor.size() > 0) {
				dialog_name.setText("家庭医生来自哪里");
				ZhuankeAdapter adapter6 = new ZhuankeAdapter(context, FromDoctor,a8);
				guanzhu_list.setAdapter(adapter6);
			}
			
			break;
		}
		case 9: {
			 String[] a9 = null;
			 if (mapid.get("info_9")!= null&&!"".equals( mapid.get("info_9"))) {
				 a9 = getIndext( mapid.get("info_9"));
					arrayString =getNameByindex(a9, 9);
					arrayid =  mapid.get("info_9");
					
				}
			
			if (ConsultServcer != null && ConsultServcer.size() > 0) {
				dialog_name.setText("在线咨询服务");
				ZhuankeAdapter adapter7 = new ZhuankeAdapter(context, ConsultServcer,a9);
				guanzhu_list.setAdapter(adapter7);
			}
			
			break;
		}
		case 11: {
			 String[] a11 = null;
			 if (mapid.get("info_11")!= null&&!"".equals( mapid.get("info_11"))) {
				 a11 = getIndext( mapid.get("info_11"));
					arrayString =getNameByindex(a11, 11);
					arrayid =  mapid.get("info_11");
					
				}
			
			if (HealthPruduct != null && HealthPruduct.size() > 0) {
				dialog_name.setText("健康消费产品");
				ZhuankeAdapter adapter8 = new ZhuankeAdapter(context, HealthPruduct,a11);
				guanzhu_list.setAdapter(adapter8);
			}
			
			break;
		}
		}
		// Each tap looks up the tapped row's 1-based id in arrayid. If the id is absent, its name
		// and id are added and the radio is checked. If it is present, both are removed and the
		// radio is unchecked.
		guanzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				RadioButton rButton = (RadioButton) arg1
						.findViewById(R.id.album_common_definition);
				switch (type) {
				case 1:
					// Because this uses the pending arrayid, a row seeded from the saved answer
					// counts as already picked.
					boolean isend = inhave(arrayid, arg2);
					if(!isend){
						rButton.setChecked(true);
						if (Familys != null && Familys.size() > 0) {
							if(arrayString!=null){
								if(arrayString.equals("")){
									// Names are appended with a trailing comma, the same format
									// getNameByindex builds.
									arrayString =   Familys.get(arg2) + ",";
								}else{
									arrayString = arrayString + Familys.get(arg2) + ",";
								}
							}
							
						
							if(arrayid!=null){
								if(arrayid.equals("")){
									// An empty id list starts with the id and a comma, e.g. "2,".
									arrayid =  new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}else{
									arrayid = arrayid + "," + new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}
							}
						}
					}else{
						rButton.setChecked(false);
						if (Familys != null && Familys.size() > 0) {
							if(arrayString!=null){
								// Names and ids are removed by position, once an exact token match
								// finds the value.
								String[] name = arrayString.split(",");
								// split drops trailing empty tokens, so the final comma never
								// yields a token to compare.
								if(name.length>0){
									for (int i = 0; i < name.length; i++) {
										if(Familys.get(arg2).equals(name[i])){
											arrayString= removeToken(arrayString, i);
											break;
										}
									}
								}
							}
							// The id is compared exactly against each token, so id 1 never removes
							// 11.
							if(arrayid!=null){
								String[] index = arrayid.split(",");
								if(index.length>0){
									for (int i = 0; i < index.length; i++) {
										if(String.valueOf(arg2+1).equals(index[i])){
											arrayid= removeToken(arrayid, i);
											break;
										}
									}
								}
							}
						}
					}
					 
					break;
				case 4:
					boolean isend4 = inhave(arrayid, arg2);
					if(!isend4){
						rButton.setChecked(true);
						if (HealthK != null && HealthK.size() > 0) {
							
							if(arrayString!=null){
								if(arrayString.equals("")){
									arrayString =   HealthK.get(arg2) + ",";
								}else{
									arrayString = arrayString + HealthK.get(arg2) + ",";
								}
							}
							
						
							if(arrayid!=null){
								if(arrayid.equals("")){
									arrayid =  new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}else{
									arrayid = arrayid + "," + new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}
							}
							
							
						}
					}else{
						rButton.setChecked(false);
						if (HealthK != null && HealthK.size() > 0) {
							if(arrayString!=null){
								String[] name = arrayString.split(",");
								if(name.length>0){
									for (int i = 0; i < name.length; i++) {
										if(HealthK.get(arg2).equals(name[i])){
											arrayString= removeToken(arrayString, i);
											break;
										}
									}
								}
							}
							if(arrayid!=null){
								String[] index = arrayid.split(",");
								if(index.length>0){
									for (int i = 0; i < index.length; i++) {
										if(String.valueOf(arg2+1).equals(index[i])){
											arrayid= removeToken(arrayid, i);
											break;
										}
									}
								}
							}
						}
					}
					break;
				case 5:
					boolean isend5 = inhave(arrayid, arg2);
					if(!isend5){
						rButton.setChecked(true);
						if (HealthCost != null && HealthCost.size() > 0) {
							
							if(arrayString!=null){
								if(arrayString.equals("")){
									arrayString =   HealthCost.get(arg2) + ",";
								}else{
									arrayString = arrayString + HealthCost.get(arg2) + ",";
								}
							}
							
						
							if(arrayid!=null){
								if(arrayid.equals("")){
									arrayid =  new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}else{
									arrayid = arrayid + "," + new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}
							}
							
							
						}
					}else{
						rButton.setChecked(false);
						if (HealthCost != null && HealthCost.size() > 0) {
							if(arrayString!=null){
								String[] name = arrayString.split(",");
								if(name.length>0){
									for (int i = 0; i < name.length; i++) {
										if(HealthCost.get(arg2).equals(name[i])){
											arrayString= removeToken(arrayString, i);
											break;
										}
									}
								}
							}
							if(arrayid!=null){
								String[] index = arrayid.split(",");
								if(index.length>0){
									for (int i = 0; i < index.length; i++) {
										if(String.valueOf(arg2+1).equals(index[i])){
											arrayid= removeToken(arrayid, i);
											break;
										}
									}
								}
							}
						}
					}
					break;
				case 8:
					boolean isend1 = inhave(arrayid, arg2);
					if(!isend1){
						rButton.setChecked(true);
						if (FromDoctor != null && FromDoctor.size() > 0) {
							
							if(arrayString!=null){
								if(arrayString.equals("")){
									arrayString =   FromDoctor.get(arg2) + ",";
								}else{
									arrayString = arrayString + FromDoctor.get(arg2) + ",";
								}
							}
							
						
							if(arrayid!=null){
								if(arrayid.equals("")){
									arrayid =  new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}else{
									arrayid = arrayid + "," + new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}
							}
							
							
						}
					}else{
						rButton.setChecked(false);
						if (FromDoctor != null && FromDoctor.size() > 0) {
							if(arrayString!=null){
								String[] name = arrayString.split(",");
								if(name.length>0){
									for (int i = 0; i < name.length; i++) {
										if(FromDoctor.get(arg2).equals(name[i])){
											arrayString= removeToken(arrayString, i);
											break;
										}
									}
								}
							}
							if(arrayid!=null){
								String[] index = arrayid.split(",");
								if(index.length>0){
									for (int i = 0; i < index.length; i++) {
										if(String.valueOf(arg2+1).equals(index[i])){
											arrayid= removeToken(arrayid, i);
											break;
										}
									}
								}
							}
						}
					}
					break;
				case 9:
					boolean isend2 = inhave(arrayid, arg2);
					if(!isend2){
						rButton.setChecked(true);
						if (ConsultServcer != null && ConsultServcer.size() > 0) {
							
							if(arrayString!=null){
								if(arrayString.equals("")){
									arrayString =   ConsultServcer.get(arg2) + ",";
								}else{
									arrayString = arrayString + ConsultServcer.get(arg2) + ",";
								}
							}
							
						
							if(arrayid!=null){
								if(arrayid.equals("")){
									arrayid =  new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}else{
									arrayid = arrayid + "," + new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}
							}
							
							
						}
					}else{
						rButton.setChecked(false);
						if (ConsultServcer != null && ConsultServcer.size() > 0) {
							if(arrayString!=null){
								String[] name = arrayString.split(",");
								if(name.length>0){
									for (int i = 0; i < name.length; i++) {
										if(ConsultServcer.get(arg2).equals(name[i])){
											arrayString= removeToken(arrayString, i);
											break;
										}
									}
								}
							}
							if(arrayid!=null){
								String[] index = arrayid.split(",");
								if(index.length>0){
									for (int i = 0; i < index.length; i++) {
										if(String.valueOf(arg2+1).equals(index[i])){
											arrayid= removeToken(arrayid, i);
											break;
										}
									}
								}
							}
						}
					}
					break;
				case 11:
					boolean isend3 = inhave(arrayid, arg2);
					if(!isend3){
						rButton.setChecked(true);
						if (HealthPruduct != null && HealthPruduct.size() > 0) {
							
							if(arrayString!=null){
								if(arrayString.equals("")){
									arrayString =   HealthPruduct.get(arg2) + ",";
								}else{
									arrayString = arrayString + HealthPruduct.get(arg2) + ",";
								}
							}
							
						
							if(arrayid!=null){
								if(arrayid.equals("")){
									arrayid =  new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}else{
									arrayid = arrayid + "," + new  StringBuilder( String.valueOf(arg2+1)).append(",").toString();
								}
							}
							
							
						}
					}else{
						rButton.setChecked(false);
						if (HealthPruduct != null && HealthPruduct.size() > 0) {
							if(arrayString!=null){
								String[] name = arrayString.split(",");
								if(name.length>0){
									for (int i = 0; i < name.length; i++) {
										if(HealthPruduct.get(arg2).equals(name[i])){
											arrayString= removeToken(arrayString, i);
											break;
										}
									}
								}
							}
							if(arrayid!=null){
								String[] index = arrayid.split(",");
								if(index.length>0){
									for (int i = 0; i < index.length; i++) {
										if(String.valueOf(arg2+1).equals(index[i])){
											arrayid= removeToken(arrayid, i);
											break;
										}
									}
								}
							}
						}
					}
					break;
				}
			}

			
		});
		
		// Cancel closes the dialog and drops the pending picks; the view and mapid keep their old
		// values.
		endpass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				arrayString = "";
				arrayid = "";
			}
		});
		
		// Confirm copies the pending text to the view and the pending ids to mapid under this
		// type's key, recolors the marker, then clears the pending state and closes. A type with
		// no case still recolors the marker and closes.
		end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (type) {
				case 1:
					if(arrayString!=null){
						
						textView.setText(arrayString);
						
					}
					if(arrayid!=null){
						mapid.put("info_1", arrayid);
					}
					if (round != null) {
						round.setBackgroundResource(R.drawable.roundorange);
					}
					 
					break;
				case 4:
					if(arrayString!=null){
						textView.setText(arrayString);
					}
					if(arrayid!=null){
						mapid.put("info_4", arrayid);
					}
						break;
				case 5:
					if(arrayString!=null){
						textView.setText(arrayString);
					}
					if(arrayid!=null){
						mapid.put("info_5", arrayid);
					}
						break;
				case 8:
					if(arrayString!=null){
						textView.setText(arrayString);
					}
					if(arrayid!=null){
						mapid.put("info_8", arrayid);
					}
						break;
				case 9:
					if(arrayString!=null){
						textView.setText(arrayString);
					}
					if(arrayid!=null){
						mapid.put("info_9", arrayid);
					}
						break;
				case 11:
					if(arrayString!=null){
						textView.setText(arrayString);
					}
					if(arrayid!=null){
						mapid.put("info_11", arrayid);
					}
						break;
				}
				if (round != null) {
					round.setBackgroundResource(R.drawable.roundorange);
				}
				arrayString = "";
				arrayid = "";
				
				dlg.dismiss();
			}
		});
	}
	
	
	
	
	/**
	 * Two-level dialog. Tapping a parent row fills the second list with its children, tapping a
	 * child toggles it in celectdataList, and confirm writes the picked ids and names. Nothing
	 * opens when listf is empty, and celectdataList must already exist from getMyvalue.
	 */
	public void initdoLevel(final TextView view,final View view2) {
		if (listf != null && listf.size() > 0) {
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			dlg.setCanceledOnTouchOutside(true);
			Window window = dlg.getWindow();
			window.setContentView(R.layout.guanzhu_listdialog);
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高
			window.setAttributes(p);
			guanzhu_list = (ListView) window.findViewById(R.id.f_listview);
			guanzhu_clist = (ListView) window.findViewById(R.id.c_listview);
			dialog_name = (TextView) window.findViewById(R.id.dialog_name);
			lin_name = (LinearLayout) window.findViewById(R.id.lin_name);
			lin_name.setVisibility(View.VISIBLE);
			guanzhu_clist.setVisibility(View.VISIBLE);
			dialog_name.setText("选择疾病");
			end = (Button) window.findViewById(R.id.end);
			endpass = (Button) window.findViewById(R.id.endpass);
			adapter = new DLever_Parent_Adapter(context, listf,"a1");
			guanzhu_list.setAdapter(adapter);
			endpass.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});
			end.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Names and ids are joined in pick order with commas between them and none at
					// the end, e.g. ids 12 and 15 give "12,15". With nothing picked, both strings
					// are empty.
					dlg.dismiss();
					String nameString = "";
					String idString = "";
					for (int i = 0; i < celectdataList.size(); i++) {
						if (i == 0) {
							nameString = celectdataList.get(i).getName();
						} else {
							nameString = nameString + ","
									+ celectdataList.get(i).getName();
						}
						if (i == 0) {
							idString = celectdataList.get(i).getId();
						} else {
							idString = idString + ","
									+ celectdataList.get(i).getId();
						}
					}
					
					// Unlike the other keys, info_2 holds child ids rather than list positions.
					mapid.put("info_2", idString);
					view.setText(nameString);
					if(view2!=null){
						view2.setBackgroundResource(R.drawable.roundorange);
					}
					}
			});
			guanzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Marks the parent row and redraws it. The child list is rebuilt for that
					// parent only. A parent with no children shows an empty child list.
					adapter.setSelectItem(arg2);
					adapter.notifyDataSetInvalidated();
					// listcbean is replaced rather than cleared, so the list behind the previous
					// child adapter is left untouched.
					listcbean = new ArrayList<UserInfoChildBean>();
					if (listf.get(arg2).getChildlist() != null) {
						listcbean = listf.get(arg2).getChildlist();
						// Each child adapter is handed the same celectdataList object, so picks
						// survive switching between parents.
						adapterc = new DLever_Child_Adapter(context, listcbean,celectdataList,"a1");
						guanzhu_clist.setAdapter(adapterc);
						adapterc.notifyDataSetChanged();
					} else {
						adapterc = new DLever_Child_Adapter(context, listcbean,celectdataList,"a1");
						guanzhu_clist.setAdapter(adapterc);
					}
				}

			});
			guanzhu_clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Picks are matched by id rather than by object, and the first match is
					// removed. If nothing matches, the tapped child is added.
					boolean fal = false;
					int pos = -1;
					if (celectdataList.size() > 0) {
						for (int i = 0; i < celectdataList.size(); i++) {
							if (celectdataList.get(i).getId()
									.equals(listcbean.get(arg2).getId())) {
								
								fal = true;
								pos = i;
								break;
							}
						}
					}
					if (fal) {
						
						celectdataList.remove(pos);
					} else {
						celectdataList.add(listcbean.get(arg2));
					}
					// Only the child list is refreshed, because a child toggle does not change the
					// parent rows.
					adapterc.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Positions in this list, plus one, are what info_1 stores; getNameByindex type 1 reads them
	 * back.
	 */
	public void initFamilyM(){
		Familys= new ArrayList<String>();
		Familys.add("父亲");
		Familys.add("母亲");
		Familys.add("公公（岳父）");
		Familys.add("婆婆（岳母）");
		Familys.add("配偶");
		Familys.add("儿子");
		Familys.add("女儿");
		Familys.add("爷爷");
		Familys.add("奶奶");
		Familys.add("外公");
		Familys.add("外婆");
	}
	
	/**
	 * Read only by getName type 2, which takes a single 1-based position from the stored value.
	 */
	public void initDisease(){
		Disease= new ArrayList<String>();
		Disease.add("内科（如糖尿病、冠心病等）");
		Disease.add("外科（如肾结石、静脉曲张等）");
		Disease.add("妇产科（如盆腔炎、习惯性流产等）");
		Disease.add("儿科（如上呼吸道感染、小儿高热惊厥等）");
		Disease.add("中医科");
		Disease.add("全科");
		Disease.add("其他");
	}
	/**
	 * Shared by the single-choice initdo type 4 and the multi-choice initdoS type 4, and both of
	 * them write info_4.
	 */
	public void initHealthK(){
		HealthK= new ArrayList<String>();
		HealthK.add("医生");
		HealthK.add("朋友");
		HealthK.add("百度");
		HealthK.add("其他网络（微信、微博等）");
		HealthK.add("传统媒体（电视、报纸、杂志）");
		HealthK.add("家庭医生");
	}
	/**
	 * Shared by initdo and initdoS type 5, which both write info_5.
	 */
	public void initHealthCost(){
		HealthCost= new ArrayList<String>();
		HealthCost.add("体检");
		HealthCost.add("保健品");
		HealthCost.add("健身运动");
		HealthCost.add("健身器械");
		HealthCost.add("其它（推拿、理疗、针灸、食疗等）");
		HealthCost.add("从不");
	}
	/**
	 * Used for single choice only: initdo type 6 writes it, and getName type 6 reads one position
	 * back directly.
	 */
	public void initHealthCostSum(){
		HealthCostSum= new ArrayList<String>();
		HealthCostSum.add("1000元/月以下");
		HealthCostSum.add("1000-3000元/月");
		HealthCostSum.add("3000-5000元/月");
		HealthCostSum.add("5000元/月以上");
	}
	/**
	 * Options for initdoS type 8, read back through getNameByindex type 8.
	 */
	public void initFromDoctor(){
		FromDoctor= new ArrayList<String>();
		FromDoctor.add("三甲医院");
		FromDoctor.add("就近社区卫生服务站");
		FromDoctor.add("中医门诊");
		FromDoctor.add("健康管理中心等");
	}
	/**
	 * Options for initdoS type 9, read back through getNameByindex type 9.
	 */
	public void initConsultServcer(){
		ConsultServcer= new ArrayList<String>();
		ConsultServcer.add("日常健康咨询");
		ConsultServcer.add("健康轻问诊");
		ConsultServcer.add("健康养生咨询");
		ConsultServcer.add("优生优育咨询");
	}
	
	/**
	 * Options for initdoS type 11, read back through getNameByindex type 11.
	 */
	public void initHealthPruduct(){
		HealthPruduct= new ArrayList<String>();
		HealthPruduct.add("医疗器械");
		HealthPruduct.add("中医理疗");
		HealthPruduct.add("保健品");
		HealthPruduct.add("特色治疗");
		HealthPruduct.add("健康活动");
	}
	//陪诊陪同
	public void initbeiduoServcer(){
		// Options for initdo type 12, read back by getName type 12 as a single position.
		renlevelServcer= new ArrayList<String>();
		renlevelServcer.add("简单引导");
		renlevelServcer.add("部分陪同");
		renlevelServcer.add("全程陪同");
	}
	
	
	/**
	 * Replaces listf with a fresh list, reads myjson.json through AppJsonFileReader, and converts
	 * each object of the top-level JSON array into a UserInfoParentBean with Gson.
	 */
	public void getmyjson() {
		Gson gson = new Gson();
		listf = new ArrayList<UserInfoParentBean>();
		String fileName = "myjson.json";
		String jsonStr1 = AppJsonFileReader.readLocalJson(context, fileName);
		// On a JSON error the stack trace is printed, and listf keeps whatever was parsed before
		// the error, possibly nothing. An empty listf means initdoLevel opens no dialog.
		try {
			JSONArray array = new JSONArray(jsonStr1);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.getJSONObject(i);
				UserInfoParentBean bean = gson.fromJson(object.toString(),
						UserInfoParentBean.class);
				listf.add(bean);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
		
	/**
	 * Turns a stored mapid value back into display text for the given type. Types 2, 6 and 12 read
	 * a single 1-based position, e.g. "2" gives the second entry. The other listed types go
	 * through getIndext and getNameByindex and return names each followed by a comma. A null index
	 * or an unlisted type returns an empty string.
	 */
	public String getName(String index,int type){
		String[] indxtarray ;
		String nameString = "";
		if (index != null) {
			switch (type) {
			case 1:
				indxtarray = getIndext(index);
				nameString = getNameByindex(indxtarray, type);
				break;
			case 2:
				// A value that is not a plain number, or is out of range for the list, throws
				// here.
				nameString =  Disease.get(Integer.parseInt(index)-1);
				break;
			case 4:
				indxtarray = getIndext(index);
				nameString = getNameByindex(indxtarray, type);
				break;
			case 5:
				indxtarray = getIndext(index);
				nameString = getNameByindex(indxtarray, type);
				break;
			case 6:
				nameString =  HealthCostSum.get(Integer.parseInt(index)-1);
				break;
			case 8:
				indxtarray = getIndext(index);
				nameString = getNameByindex(indxtarray, type);
				break;
			case 9:
				indxtarray = getIndext(index);
				nameString = getNameByindex(indxtarray, type);
				break;
			case 11:
				indxtarray = getIndext(index);
				nameString = getNameByindex(indxtarray, type);
				break;
			case 12:
				nameString =  renlevelServcer.get(Integer.parseInt(index)-1);
				break;
			
			}
			
		}
		
		
		
		return nameString;
	}
	
	/**
	 * Converts a comma list of 1-based positions into 0-based strings, e.g. "1,3," gives
	 * {"0","2"}. split drops trailing empty tokens but keeps inner ones, which stay null in the
	 * result. A non-numeric token throws.
	 */
	public String[] getIndext(String index){
		String[] indexarray = index.split(",");
		String[] indxt = new String[indexarray.length];
		if(indexarray.length>0){
			for (int i = 0; i < indexarray.length; i++) {
				if(!"".equals(indexarray[i])){
					indxt[i] = String.valueOf(Integer.parseInt(indexarray[i])-1);
				}
			}
			
		}
		return indxt;
	}

	
	/**
	 * Splits an info_2 comma list of child ids and re-prints each one as an integer without
	 * shifting, so "12,015" gives {"12","15"}. Every token must parse, so an empty inner token
	 * throws NumberFormatException.
	 */
	public String[] getIndextinfo2(String index){
		String[] indexarray = index.split(",");
		String[] indxt = new String[indexarray.length];
		if(indexarray.length>0){
			for (int i = 0; i < indexarray.length; i++) {
				 
				indxt[i] = String.valueOf(Integer.parseInt(indexarray[i]));
			}
			
		}
		return indxt;
	}

	
	/**
	 * Maps 0-based position strings to names from the type's option list and joins them, each
	 * followed by a comma. For example, type 1 with {"0","2"} gives the first and third family
	 * entries, each with its comma. Null or empty entries are skipped, and types 6 and 12 return
	 * an empty string.
	 */
	public String getNameByindex(String[] array,int type){
		String nameString = "";
		String name = "";
				switch (type) {
				case 1:
					
					for (int i = 0; i < array.length; i++) {
						name = "";
						if(array[i]!=null&&!"".equals(array[i])){
							// Only type 1 checks the range: an out-of-range position adds an empty
							// name plus its comma, while the other types throw
							// IndexOutOfBoundsException.
							if(Familys.size()>Integer.parseInt(array[i])){
								name = Familys.get(Integer.parseInt(array[i]));
							}
							
							if(nameString!=null){
								if(nameString.equals("")){
									nameString =  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}else{
									nameString = nameString+  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}
							}
						}
						
					}
					break;
				case 4:
					
					for (int i = 0; i < array.length; i++) {
						if(array[i]!=null&&!"".equals(array[i])){
							name = HealthK.get(Integer.parseInt(array[i]));
							if(nameString!=null){
								if(nameString.equals("")){
									nameString =  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}else{
									nameString = nameString+  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}
							}
						}
					}
					
					break;
				case 5:
					
					for (int i = 0; i < array.length; i++) {
						if(array[i]!=null&&!"".equals(array[i])){
							name = HealthCost.get(Integer.parseInt(array[i]));
							if(nameString!=null){
								if(nameString.equals("")){
									nameString =  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}else{
									nameString = nameString+  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}
							}
							
						}
					}
					
				// Type 5 has no break and continues into this case, which only breaks, so the
				// names built for type 5 are returned unchanged.
				case 6:
					
					
					break;
				case 8:
					
					for (int i = 0; i < array.length; i++) {
						if(array[i]!=null&&!"".equals(array[i])){
							name = FromDoctor.get(Integer.parseInt(array[i]));
							if(nameString!=null){
								if(nameString.equals("")){
									nameString =  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}else{
									nameString = nameString+  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}
							}
						}
					}
					
					break;
				case 9:
					
					for (int i = 0; i < array.length; i++) {
						if(array[i]!=null&&!"".equals(array[i])){
							name = ConsultServcer.get(Integer.parseInt(array[i]));
							if(nameString!=null){
								if(nameString.equals("")){
									nameString =  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}else{
									nameString = nameString+  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}
							}
						}
					}
					 
					break;
				case 11:
					
					for (int i = 0; i < array.length; i++) {
						if(array[i]!=null&&!"".equals(array[i])){
							name = HealthPruduct.get(Integer.parseInt(array[i]));
							if(nameString!=null){
								if(nameString.equals("")){
									nameString =  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}else{
									nameString = nameString+  new  StringBuilder( String.valueOf(name)).append(",").toString();
								}
							}
						}
					}
					 
					break;
				case 12:
					
					
					break;
				}
				
		return nameString;
	}
	
	/**
	 * Rebuilds celectdataList from a stored info_2 value by looking up each id among the children
	 * of every parent. It returns that list, which is the same object initdoLevel later edits. An
	 * empty or null value gives an empty list.
	 */
	public List<UserInfoChildBean> getMyvalue(String index ){
		celectdataList = new ArrayList<UserInfoChildBean>();
		if(!"".equals(index)&&index!=null){
			String[] ids = getIndextinfo2(index);
			if (listf != null && listf.size() > 0) {
			for (int i = 0; i < ids.length; i++) {
					String selectid = ids[i];
					for (int j = 0; j < listf.size(); j++) {
						List<UserInfoChildBean> list = listf.get(j).getChildlist();
						for (int j2 = 0; list != null && j2 < list.size(); j2++) {
							// The break only leaves this parent's child list, so an id found under
							// several parents is added once per parent. Ids found nowhere are
							// dropped.
							if(selectid.equals(list.get(j2).getId())){
								celectdataList.add(list.get(j2));
								break;
							}
						}
					}
				}
				 
				
			}
		}
		
		return celectdataList;
	}
	
	/**
	 * Attaches an AutoCompleteAdater built with no initial cursor, the "name" column shown in
	 * text1 of the platform's one-line dropdown row, and dbhelper. An empty list leaves the view's
	 * adapter unchanged.
	 */
	public void getDatainfo3(AutoCompleteTextView view, List<HospitalListBean> list,DBHelper dbhelper) {
		if (list.size() > 0) {
			AutoCompleteAdater cursorAdapter = new AutoCompleteAdater(context,
					android.R.layout.simple_dropdown_item_1line, null, "name",
					android.R.id.text1,dbhelper);
			view.setAdapter(cursorAdapter);
		}

	}
	/**
	 * Reports whether the 1-based id of row arg2 is one of the comma tokens in arrayid. Tokens
	 * compare exactly, so row 0 (id "1") does not match "11". An empty arrayid splits into one
	 * empty token and gives false; arrayid must not be null.
	 */
	private boolean inhave(String arrayid,int arg2) {
		boolean ishave = false;
		 String[] a = arrayid.split(",");
		 String xzindex  =String.valueOf(arg2+1);
		 for (int i = 0; i < a.length; i++) {
			if(a[i].equals(xzindex)){
				ishave = true;
				break;
			}
		}
		
		return  ishave;
	}

	/**
	 * Returns the comma list without the token at pos, each remaining token followed by a comma.
	 */
	private String removeToken(String joined, int pos) {
		// e.g. removeToken("a,b,c,", 1) gives "a,c,". Trailing empty tokens are dropped by split,
		// while inner empty ones are kept and counted as positions.
		String[] parts = joined.split(",");
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < parts.length; k++) {
			if (k != pos) {
				sb.append(parts[k]).append(",");
			}
		}
		return sb.toString();
	}
	
	
}
