/*
 * Shows one family member's health readings as a line chart: blood pressure when the "comingType"
 * extra is 0, blood glucose when it is 1. familyAnddevice fetches the user's devices and keeps the
 * first one of the matching type, then posts message 1. The handler turns that device's bound
 * members into cylists and cityTitle and requests the first member's readings through
 * get_device_data. That request fills the reading lists and posts 10 or 11, after which setData
 * draws both lines and F5UI or F5UI02 shows a single reading. Both network callbacks report back
 * only through handler, using message codes 0, 1, 10 and 11 and the shared info text.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.bean.DeviceBDfamilyBean;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.bean.Family;
import com.brivovo.renlevel.bean.XtyBean;
import com.brivovo.renlevel.bean.XyyBean;
import com.brivovo.renlevel.customView.MyMarkerView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折线图显示
 */

public class InvertedLineChartActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {
	private TextView tvX;
	private TextView tvY;
	private SeekBar mSeekBarX;
	private SeekBar mSeekBarY;

	private LineChart mChart;
	private TextView report_year, report_week, report_month, report_zd,
			report_type_name;// 时间段切换、健康状态标签、类型名称
	private TextView report_xy;// 血压值
	private RelativeLayout report_rl;
	private ImageView report_left_img, report_right_img, report_face_img,
			report_back;// 显示笑脸，左右箭头切换， 返回
	private TextView report_xl;// 心率
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private TextView xty_before, xty_after, report_item_text;// 显示血糖值
	private ImageView report_select_person;
	private LinearLayout yty_state_ll, yyy_state_ll;
	/**
	 * Chart mode read from the "comingType" intent extra: 0 plots blood pressure, 1 plots blood
	 * glucose; with any other value the handler and setData draw nothing.
	 */
	private int comingType = 0;
	private String typeName = "血压";
	/**
	 * Position of the reading shown under the chart, in xyyLists or xtyLists depending on
	 * comingType; each successful fetch resets it to 0 before the lists are refilled.
	 */
	private int report_item_text_indext = 0;// 点击左右键切换数据
	/**
	 * Day window sent as the "days" request parameter; the three period buttons set it to "7",
	 * "30" or "365".
	 */
	private String time_type = "7";
	/**
	 * Sent as "usertype"; the member popup sets it to "1" for row 0 and "2" for row 1.
	 */
	private String member_type = "1";
	/**
	 * The period buttons use this index into cylists to choose whose readings to reload.
	 */
	private int member_select = 0;// 默认成员选择第0个
	/**
	 * Every parsed device is appended here until the loop in familyAnddevice breaks at the first
	 * device of the wanted type.
	 */
	private ArrayList<DeviceBean> sblists = new ArrayList<DeviceBean>();// 设备类集合
	/**
	 * Holds only devices whose getDeviceBDfamilys list is non-null and non-empty.
	 */
	private ArrayList<DeviceBean> bdlists = new ArrayList<DeviceBean>();// 已绑定成员的设备集合
	/**
	 * Members bound to deviceBean; those with sex "1" are inserted at the front, the rest
	 * appended, and cityTitle gets the same inserts so a popup row index is also an index here.
	 */
	private ArrayList<Family> cylists = new ArrayList<Family>();// 设备对应的成员类集合
	/**
	 * One bean per distinct reading date, with only the date set; its size is the number of chart
	 * points, and xtylists01 and xtylists02 are padded to this same size.
	 */
	private ArrayList<XtyBean> xtyLists = new ArrayList<XtyBean>();// 血糖检查数据的集合
	/**
	 * Every glucose reading parsed in the current request, before grouping by date.
	 */
	private ArrayList<XtyBean> xtylistsAll = new ArrayList<XtyBean>();// 全部血糖检查数据的集合
	/**
	 * At position i, the first reading with flag "0" for date i of xtyLists, or a bean with glus
	 * "0" when that date has none.
	 */
	private ArrayList<XtyBean> xtylists01 = new ArrayList<XtyBean>();// 餐前/空腹血糖数据的集合
	/**
	 * At position i, the first reading with flag "1" for date i of xtyLists, or a bean with glus
	 * "0" when that date has none.
	 */
	private ArrayList<XtyBean> xtylists02 = new ArrayList<XtyBean>();// 餐后血糖数据的集合
	private ArrayList<XyyBean> xyyLists = new ArrayList<XyyBean>();// 血压检查数据的集合
	/**
	 * First device of the type matching comingType ("xyy" for 0, "xty" for 1); stays null when no
	 * device matches, and then message 1 does nothing.
	 */
	private DeviceBean deviceBean = null;// 获取选中设备
	private ListView listView;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	/**
	 * Member names listed in the popup, kept index-aligned with cylists.
	 */
	private ArrayList<String> cityTitle = new ArrayList<String>();
	/**
	 * Receives results from the HTTP callbacks so that dialogs, toasts and the chart are updated
	 * from the looper of the thread that ran onCreate.
	 */
	private Handler handler;
	private ProgressDialog pd = null;
	/**
	 * Text shown by message 0: the server's "info" field, or a network error text set in
	 * onFailure.
	 */
	private String info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linechart);
		Intent it = getIntent();
		comingType = it.getIntExtra("comingType", 0);
		if (comingType == 1) {
			typeName = "血糖";
		}
		// Message codes: 0 shows info, 1 builds the member list and loads the first member, 10
		// draws the parsed readings, 11 clears the chart when the response has no data. Every
		// message first dismisses the progress dialog.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message arg0) {
				int msgId = arg0.what;
				if (pd != null)
					pd.dismiss();

				if (msgId == 0) {
					Toast.makeText(InvertedLineChartActivity.this, info,
							Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					if (deviceBean != null) {
						ArrayList<DeviceBDfamilyBean> myList = deviceBean
								.getDeviceBDfamilys();
						if (myList != null) {
							for (int i = 0; i < myList.size(); i++) {
								DeviceBDfamilyBean dbfb = myList.get(i);
								ArrayList<Family> fList = dbfb.getDetial();
								if (fList != null) {
									if (fList.size() > 0) {
										for (int j = 0; j < fList.size(); j++) {
											Family fb = fList.get(j);
											// Members with sex "1" go to the front of both lists,
											// so the popup shows them first and cylists.get(0)
											// picks them for the initial load.
											if ("1".equals(fb.getI_sex())) {
												cylists.add(0, fb);
												cityTitle.add(0,
														fb.getV_name());
											} else {
												cylists.add(fb);
												cityTitle.add(fb.getV_name());
											}
										}
									} else {
										// Shown for each binding entry whose detail list exists
										// but is empty.
										Toast.makeText(
												InvertedLineChartActivity.this,
												"你的设备未绑定成员！",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
							// The first load uses the default "7" days and usertype "1" for
							// whoever ended up at index 0.
							if (cylists.size() > 0) {
								get_device_data(
										time_type,
										member_type,
										cylists.get(0).getI_member_id());
							}
						}
					}
				} else if (msgId == 10) {
					// Readings are drawn with count equal to the list size, so every date or
					// reading becomes a point; F5UI02 or F5UI then shows the first entry, matching
					// the index reset in get_device_data.
					if (comingType == 1) {
						if (xtyLists.size() > 0) {
							setData(xtyLists.size(), 1000);
							F5UI02(0);
						} else {
							mChart.clear();
						}
					} else if (comingType == 0) {
						if (xyyLists.size() > 0) {
							setData(xyyLists.size(), 1000);
							F5UI(0);
						} else {
							mChart.clear();
						}
					}
				}else if (msgId==11) {
					// Reached when the response status is 1 but its "data" field is empty.
					mChart.clear();
					Toast.makeText(InvertedLineChartActivity.this, "你暂无相关数据信息！",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		initData();
		initUI();
		// The chart is built after initUI; the handler uses mChart only after a network reply,
		// which arrives later through the message queue.
		mChart = (LineChart) findViewById(R.id.chart1);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setStartAtZero(true);
		mChart.setDrawYValues(true);
		mChart.setDrawBorder(true);
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		mChart.setDescription("暂无数据");
		mChart.setNoDataText("暂无数据");

		// The Y axis is drawn flipped, so larger values sit lower on the chart.
		mChart.setInvertYAxisEnabled(true); // 坐标是否翻转
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true); 
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true); 
		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		 mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		mChart.setHighlightIndicatorEnabled(false);
		XLabels xl = mChart.getXLabels();
		// Keeps the first and last date labels inside the chart instead of letting them be clipped
		// at the edges.
		xl.setAvoidFirstLastClipping(true);
	}

	/**
	 * 初始化加载数据
	 */
	private void initData() {
		familyAnddevice();
	}

	/**
	 * 物理按键返回
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// 加载控件
		yty_state_ll = (LinearLayout) findViewById(R.id.yty_state_ll);
		yyy_state_ll = (LinearLayout) findViewById(R.id.yyy_state_ll);
		xty_before = (TextView) findViewById(R.id.xty_before);
		xty_after = (TextView) findViewById(R.id.xty_after);

		report_rl = (RelativeLayout) findViewById(R.id.report_rl);
		report_week = (TextView) findViewById(R.id.report_week);
		report_month = (TextView) findViewById(R.id.report_month);
		// The week button starts highlighted to match the default time_type of "7".
		report_week.setBackgroundResource(R.drawable.corners_white_skyblu);
		report_month.setBackgroundResource(R.drawable.corners_skyblue_lightgray);

		report_year = (TextView) findViewById(R.id.report_year);
		// Each period button highlights itself, dims the other two, sets time_type and reloads the
		// member at member_select.
		report_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				report_week
						.setBackgroundResource(R.drawable.corners_white_skyblu);
				report_month
						.setBackgroundResource(R.drawable.corners_skyblue_lightgray);
				report_year
						.setBackgroundResource(R.drawable.corners_skyblue_lightgray);
				time_type = "7";
				// The size check keeps member_select a valid index; with no bound members a toast
				// is shown and no request is sent.
				if (cylists.size() >= member_select + 1) {
					get_device_data(
							time_type,
							member_type,
							cylists.get(member_select).getI_member_id());
				} else {
					Toast.makeText(InvertedLineChartActivity.this, "设备未绑定成员！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		report_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				report_month
						.setBackgroundResource(R.drawable.corners_white_skyblu);
				report_year
						.setBackgroundResource(R.drawable.corners_skyblue_lightgray);
				report_week
						.setBackgroundResource(R.drawable.corners_skyblue_lightgray);
				time_type = "30";
				if (cylists.size() >= member_select + 1) {
					get_device_data(
							time_type,
							member_type,
							cylists.get(member_select).getI_member_id());
				} else {
					Toast.makeText(InvertedLineChartActivity.this, "设备未绑定成员！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		report_year.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				report_year
						.setBackgroundResource(R.drawable.corners_white_skyblu);
				report_month
						.setBackgroundResource(R.drawable.corners_skyblue_lightgray);
				report_week
						.setBackgroundResource(R.drawable.corners_skyblue_lightgray);
				time_type = "365";
				if (cylists.size() >= member_select + 1) {
					get_device_data(
							time_type,
							member_type,
							cylists.get(member_select).getI_member_id());
				} else {
					Toast.makeText(InvertedLineChartActivity.this, "设备未绑定成员！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		report_face_img = (ImageView) findViewById(R.id.report_face_img);
		report_zd = (TextView) findViewById(R.id.report_zd);// 健康状态标签
		report_xy = (TextView) findViewById(R.id.report_xy);// 血压值
		report_xl = (TextView) findViewById(R.id.report_xl);
		report_left_img = (ImageView) findViewById(R.id.report_left_img);
		report_left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At index 0 the left arrow only warns; otherwise the index moves back one and the
				// matching refresh method shows that reading.
				if (report_item_text_indext == 0) {
					Toast.makeText(InvertedLineChartActivity.this,
							"已是第一条数据了，无法向前！", Toast.LENGTH_SHORT).show();
				} else {
					report_item_text_indext -= 1;
					if (comingType == 0) {
						F5UI(report_item_text_indext);
					} else if (comingType == 1) {
						F5UI02(report_item_text_indext);
					}
				}
			}
		});
		report_right_img = (ImageView) findViewById(R.id.report_right_img);
		report_right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With an empty list size() - 1 is -1, so index 0 passes the first test and the
				// inner size check shows the "no information" toast instead of stepping forward.
				if (comingType == 1) {
					if (report_item_text_indext == (xtyLists.size() - 1)) {
						Toast.makeText(InvertedLineChartActivity.this,
								"已是最后一条数据了，无法向后！", Toast.LENGTH_SHORT).show();
					} else {
						if (xtyLists.size() > 0) {
							report_item_text_indext += 1;
							F5UI02(report_item_text_indext);
						} else {
							Toast.makeText(InvertedLineChartActivity.this,
									"没有相关信息！", Toast.LENGTH_SHORT).show();
						}
					}
				} else if (comingType == 0) {
					if (report_item_text_indext == (xyyLists.size() - 1)) {
						Toast.makeText(InvertedLineChartActivity.this,
								"已是最后一条数据了，无法向后！", Toast.LENGTH_SHORT).show();
					} else {
						if (xyyLists.size() > 0) {
							report_item_text_indext += 1;
							F5UI(report_item_text_indext);
						} else {
							Toast.makeText(InvertedLineChartActivity.this,
									"没有相关信息！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		report_item_text = (TextView) findViewById(R.id.report_item_text);// 显示日期
		report_select_person = (ImageView) findViewById(R.id.report_select_person);
		report_select_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Converts with scale plus 0.5 and truncation to round to the nearest pixel; for
				// example, density 2.0 makes yPX (int) (120 + 0.5) = 120.
				int xPX = (int) (CacheUtil.phoneWidth * CacheUtil.phonedensity + 0.5f);
				int yPX = (int) (60 * CacheUtil.phonedensity + 0.5f);
				if (cylists.size() > 0) {
					showPopupWindow(xPX, yPX);
				} else {
					Toast.makeText(InvertedLineChartActivity.this,
							"此设备未绑定人员信息！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		report_type_name = (TextView) findViewById(R.id.report_type_name);
		report_type_name.setText(typeName);
		report_back = (ImageView) findViewById(R.id.report_back);
		report_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InvertedLineChartActivity.this.onBackPressed();
			}
		});
		// Glucose mode hides the blood pressure block, shows the before/after-meal block and uses
		// the short period labels.
		if (comingType == 1) {
			yyy_state_ll.setVisibility(View.GONE);
			yty_state_ll.setVisibility(View.VISIBLE);
			report_week.setText("周");
			report_month.setText("月");
			report_year.setText("年");
		} else {
			yyy_state_ll.setVisibility(View.VISIBLE);
			yty_state_ll.setVisibility(View.GONE);
			report_week.setText("一周");
			report_month.setText("一月");
			report_year.setText("一年");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The point count is the X bar's progress plus one, so progress 0 still gives one point.
		tvX.setText("" + (mSeekBarX.getProgress() + 1));
		tvY.setText("" + (mSeekBarY.getProgress()));

		setData(mSeekBarX.getProgress() + 1, mSeekBarY.getProgress());
		mChart.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private int[] mColors = new int[] { ColorTemplate.VORDIPLOM_COLORS[0],
			ColorTemplate.VORDIPLOM_COLORS[1],
			ColorTemplate.VORDIPLOM_COLORS[2] };

	@SuppressLint("ResourceAsColor")
	private void setData(int count, float range) {
		if (comingType == 1) {
			  ArrayList<String> xVals = new ArrayList<String>(); 
			  for (int i = 0; i < count; i++) { 
				   xVals.add(xtyLists.get(i).getDate());
				  }
			// y轴的数据
			  ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			  ArrayList<Entry> yVals = new ArrayList<Entry>(); 
			  ArrayList<Entry> yVals_02 = new ArrayList<Entry>();
			  for (int i = 0; i < count; i++) { 
				  if(EmptyUtil.IsNotEmpty(xtylists01.get(i).getGlus())){
				  yVals.add(new  Entry(Float.parseFloat(xtylists01.get(i).getGlus()), i));
				  }else{
					  yVals.add(new Entry(0, i));  
				  }
				  } 
			  for (int i = 0; i < count; i++) {
				  if(EmptyUtil.IsNotEmpty(xtylists02.get(i).getGlus())){
					  yVals_02.add(new  Entry(Float.parseFloat(xtylists02.get(i).getGlus()), i));
					  }else{
						  yVals_02.add(new Entry(0, i));
					  }
				  }
			  // set1 takes the flag "0" (before meal or fasting) values and set2 the flag "1"
			  // (after meal) values, each with its own color from the template.
			  LineDataSet set1 = new  LineDataSet(yVals, "餐前血糖");
			  set1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			  set1.setColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			  set1.setLineWidth(1.5f);
			  set1.setCircleSize(4f);
			  LineDataSet set2 = new  LineDataSet(yVals_02, "餐后血糖");
			  set2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			  set2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			  set2.setLineWidth(1.5f);
			  set2.setCircleSize(4f);
			dataSets.add(set1); // 把设置好的y轴数据装入数据集合
			dataSets.add(set2);
			  // Setting new data replaces whatever the chart showed before, so a reload never
			  // mixes old points in.
			  LineData data = new  LineData(xVals, dataSets); 
			  // 存放要显示的数据
			  mChart.setData(data); mChart.invalidate();
		} else if (comingType == 0) {
			  // Blood pressure mode plots getGaoya as the first line and getDiya as the second,
			  // taking both from the same reading at each index.
			  ArrayList<String> xVals = new ArrayList<String>();
			  for (int i = 0; i < count; i++) { 
				   xVals.add(xyyLists.get(i).getDate());
				  } 
			  ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			  ArrayList<Entry> yVals_01 = new ArrayList<Entry>(); 
			  ArrayList<Entry> yVals_02 = new ArrayList<Entry>();
			  for (int i = 0; i < count; i++) {
				  if(EmptyUtil.IsNotEmpty(xyyLists.get(i).getGaoya())){
					  yVals_01.add(new Entry(Float.parseFloat(xyyLists.get(i).getGaoya()), i));
					  }else{
						  yVals_01.add(new Entry(0, i));
					  }
				  if(EmptyUtil.IsNotEmpty(xyyLists.get(i).getDiya())){
					  yVals_02.add(new Entry(Float.parseFloat(xyyLists.get(i).getDiya()), i));
					  }else{
						  yVals_02.add(new Entry(0, i));
					  }
				  } 
			  LineDataSet set1 = new  LineDataSet(yVals_01, "高压");
			  set1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			  set1.setColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			  set1.setLineWidth(1.5f);
			  set1.setCircleSize(4f);
			  LineDataSet set2 = new  LineDataSet(yVals_02, "低压");
			  set2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			  set2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			  set2.setLineWidth(1.5f);
			  set2.setCircleSize(4f);
			  dataSets.add(set1); // 把设置好的y轴数据装入数据集合
			dataSets.add(set2);
			  LineData data = new  LineData(xVals, dataSets); 
			  // 存放要显示的数据
			  mChart.setData(data); 
			  mChart.invalidate();
		}
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
        // Only logs the tapped value and its indexes; nothing on screen changes.
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

	@Override
	public void onNothingSelected() {

	}

	// 控制pop窗口显示的位置
	public void showPopupWindow(int padd1, int padd2) {
		// Inflates a new list on each call; the popup is a third of the screen width wide and
		// placed at (padd1, padd2) from the top-left.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,
				R.id.tv_text, cityTitle));
		popupWindow = new PopupWindow(this);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation(report_select_person, Gravity.LEFT
				| Gravity.TOP, padd1, padd2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row 0 maps to usertype "1" and row 1 to "2"; any later row only closes the popup
				// without a request. The member id comes from cylists at the same index as the
				// tapped name.
				if (arg2 == 0) {
					member_type = "1";
					get_device_data(
							time_type,
							member_type,
							cylists.get(arg2).getI_member_id());
				} else if (arg2 == 1) {
					member_type = "2";
					get_device_data(
							time_type,
							member_type,
							cylists.get(arg2).getI_member_id());
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * 获取当前用户的成员和设备绑定情况
	 */
	private void familyAnddevice() {
		// Requests the user's members and devices; on status 1 it scans the "device" array and
		// posts message 1 whether or not a device matched, while status other than 1 or a JSON
		// error posts 0. A success with a code other than 200 posts nothing.
		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid + "");
		YzyHttpClient.get(InvertedLineChartActivity.this,
				HttpUrlConfig.familyAnddevice, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								int status = obj.getInt("status");
								if (status == 1) {
									Gson gson = new Gson();
									JSONObject dataObj = obj
											.getJSONObject("data");
									// The "device" key must exist and be non-empty before it is
									// read as an array.
									if (dataObj.has("device")
											&& EmptyUtil.IsNotEmpty(dataObj
													.getString("device"))) {
										JSONArray dList = dataObj
												.getJSONArray("device");
										for (int j = 0; j < dList.length(); j++) {
											DeviceBean db = gson.fromJson(
													dList.getString(j),
													DeviceBean.class);
											// Each device gets a drawable URI chosen by its type
											// id, with a shared fallback for unknown or missing
											// type ids.
											if (EmptyUtil.IsNotEmpty(db
													.getV_device_type_id())) {
												if ("xyy".equals(db
														.getV_device_type_id())) {
													db.setV_main_pic("drawable://2130838266");
												} else if ("xty".equals(db
														.getV_device_type_id())) {
													db.setV_main_pic("drawable://2130838265");
												} else {
													db.setV_main_pic("drawable://2130838133");
												}
											} else {
												db.setV_main_pic("drawable://2130838133");
											}

											sblists.add(db);
											if (db.getDeviceBDfamilys() != null
													&& db.getDeviceBDfamilys()
															.size() > 0) {
												bdlists.add(db);
											}
											// The loop stops at the first device of the wanted
											// type, so devices after it are not added to sblists
											// or bdlists.
											if (comingType == 0) {
												if ("xyy".equals(db
														.getV_device_type_id())) {
													deviceBean = db;
													break;
												}
											} else if (comingType == 1) {
												if ("xty".equals(db
														.getV_device_type_id())) {
													deviceBean = db;
													break;
												}
											}
										}
									}
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						info = "网络不给力，请检查网络！";
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取设备类数据
	 */
	private void get_device_data(String days, String usertype, String userid) {
		// Shows a cancellable progress dialog that is dismissed both in onFinish and when the
		// handler receives any message.
		pd = ProgressDialog.show(InvertedLineChartActivity.this, "",
				HttpUrlConfig.loadingMsg);
		pd.setCancelable(true);

		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid + "");
		// The device type sent follows comingType: "xty" for 1, "xyy" otherwise.
		if (comingType == 1) {
			params.put("device_type", "xty");
		} else {
			params.put("device_type", "xyy");
		}
		params.put("days", days);
		params.put("usertype", usertype);
		YzyHttpClient.get(InvertedLineChartActivity.this,
				HttpUrlConfig.get_device_data, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							JSONObject dataObj;
							try {
								Gson gson = new Gson();
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								int status = obj.getInt("status");
								// Lists and the index are cleared only for a status 1 reply; on
								// any other outcome the previous readings stay in memory.
								if (status == 1) {
									xtyLists.clear();
									xyyLists.clear();
									xtylistsAll.clear();
									xtylists01.clear();
									xtylists02.clear();
									report_item_text_indext = 0;
									if (EmptyUtil.IsNotEmpty(obj
											.getString("data"))) {
										JSONArray dataList = obj
												.getJSONArray("data");
										for (int i = 0; i < dataList.length(); i++) {
											dataObj = dataList.getJSONObject(i);
											JSONObject device_data = dataObj
													.getJSONObject("device_data");
											// For every "xty" array, its readings are appended to
											// xtylistsAll and the grouped lists are rebuilt from
											// everything collected so far.
											if (device_data.has("xty")) {
												JSONArray xtys = device_data
														.getJSONArray("xty");
												for (int j = 0; j < xtys
														.length(); j++) {
													XtyBean xb = gson
															.fromJson(
																	xtys.getString(j),
																	XtyBean.class);
													xtylistsAll.add(xb);
												}
												// 判断,[按日期分组]
												xtyLists.clear();
												xtylists01.clear();
												xtylists02.clear();
												// A LinkedHashSet keeps each date once, in the order
												// first seen, which sets the order of chart points.
												Set<String> timeSet = new LinkedHashSet<String>();
												for (int x = 0; x < xtylistsAll
														.size(); x++) {
													timeSet.add(xtylistsAll.get(
															x).getDate());
												}
												// 创建xtyeBean,分组放入
												for (Object j : timeSet
														.toArray()) {
													XtyBean xb = new XtyBean();
													xb.setDate(j.toString());
													xtyLists.add(xb);
													for (int m = 0; m < xtylistsAll
															.size(); m++) {
														// 所有数据
														XtyBean tempXB = xtylistsAll
																.get(m);
														if (xb.getDate().equals(
																tempXB.getDate())) {
															if ("0"
																	.equals(tempXB
																			.getFlag())) {
																// A flag reading is kept only while its list is
																// shorter than xtyLists, so at most one per flag per
																// date survives. Example: readings A(d1, "0"), B(d1,
																// "1"), C(d1, "0"), D(d2, "1") give xtylists01 = [A,
																// pad] and xtylists02 = [B, D]; C is dropped because
																// xtylists01 already holds one entry for d1.
																if (xtylists01.size() < xtyLists.size()) {
																	xtylists01
																			.add(tempXB);
																}
															} else if ("1"
																	.equals(tempXB
																			.getFlag())) {
																if (xtylists02.size() < xtyLists.size()) {
																	xtylists02
																			.add(tempXB);
																}
															}
														}
													}
													// 如果分组一有obj的数据,而另一组没有,需要添加一条empty的数据,组0
													if (xtylists01.size() < xtyLists.size()) {
														XtyBean cqB = new XtyBean();
														cqB.setGlus("0");
														xtylists01.add(cqB);
													}
													// 如果分组一有obj的数据,而另一组没有,需要添加一条empty的数据,组1
													if (xtylists02.size() < xtyLists.size()) {
														XtyBean chB = new XtyBean();
														chB.setGlus("0");
														xtylists02.add(chB);
													}

												}
											}
											// Blood pressure readings are appended as they come,
											// without grouping, one chart point each.
											if (device_data.has("xyy")) {
												JSONArray xyys = device_data
														.getJSONArray("xyy");
												for (int m = 0; m < xyys
														.length(); m++) {
													XyyBean xb = gson.fromJson(
															xyys.getString(m),
															XyyBean.class);
													xyyLists.add(xb);
												}
											}
										}
										// Sent after every element of "data" is parsed; an empty
										// "data" field sends 11 instead.
										handler.sendEmptyMessage(10);
									} else {
										handler.sendEmptyMessage(11);
									}
								} else {
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						} else {
							// A success callback with a status code other than 200 is reported as
							// message 0 with the current info text.
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						info = "网络不给力，请检查网络！";
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the dialog is closed even when
						// no message follows.
						if (pd != null)
							pd.dismiss();
					}
				});
	}

	/**
	 * 根据点击的血压任务列表，选择item展示数据
	 */
	public void F5UI(int indext) {
		// Fills the blood pressure panel from xyyLists at indext: the date, the health tag,
		// "gaoya/diya mmHg" and the heart rate. The caller must pass an index inside the list.
		report_item_text.setText(xyyLists.get(indext).getDate());

		report_zd.setText(xyyLists.get(indext).getHealth_status_tag());

		report_xy.setText(xyyLists.get(indext).getGaoya() + "/"
				+ xyyLists.get(indext).getDiya() + "mmHg");
		report_xl.setText("心率：" + xyyLists.get(indext).getXinlv());

		// Health status "1" to "6" each pick a face drawable; any other value keeps the default,
		// which is the same one used for "2".
		String state = xyyLists.get(indext).getHealth_status();
		String face_url = "drawable://2130838255";
		if ("1".equals(state)) {
			face_url = "drawable://2130838253";
		} else if ("2".equals(state)) {
			face_url = "drawable://2130838255";
		} else if ("3".equals(state)) {
			face_url = "drawable://2130838250";
		} else if ("4".equals(state)) {
			face_url = "drawable://2130838254";
		} else if ("5".equals(state)) {
			face_url = "drawable://2130838256";
		} else if ("6".equals(state)) {
			face_url = "drawable://2130838252";
		}
		ImageLoader.getInstance().displayImage(face_url, report_face_img,
				MyApplication.options, animateFirstListener);

	}

	/**
	 * 根据点击的血糖任务列表，选择item展示数据
	 */
	public void F5UI02(int indext) {
		// Shows the date of xtyLists at indext with the before-meal and after-meal values at the
		// same index; a padded entry shows "0".
		report_item_text.setText(xtyLists.get(indext).getDate());

		xty_before.setText("餐前/空腹: " + xtylists01.get(indext).getGlus()
				+ " mmol/L");
		xty_after.setText("餐后: " + xtylists02.get(indext).getGlus() + " mmol/L");
	}

}
