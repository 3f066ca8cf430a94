/*
 * Shows a form for adding a delivery address or editing the one passed in the intent, with
 * province, city and county chosen from three linked spinners. getData fetches the area tree into
 * pbList and sends message 1. The Handler built in onCreate then fills the name arrays and calls
 * setSpinner, whose listeners reload the lower spinners when a province or city changes. On submit
 * the form is validated, the selected names are read, and addAddress posts to the add or update
 * endpoint. It then broadcasts a refresh and closes, while the Handler shows the server message
 * for codes 0 and 10.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.MessageDisplay;
import com.github.yoojia.fireeye.TestResult;
import com.github.yoojia.fireeye.Type;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.AddressBean;
import com.brivovo.renlevel.bean.AreaBean;
import com.brivovo.renlevel.bean.CityBean;
import com.brivovo.renlevel.bean.ProvinceBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdd extends BaseActivity {

	private ImageView comment_list_back;
	private Button add_address_bnt;
	/**
	 * Area tree from the server, one ProvinceBean per province holding its cities and their areas;
	 * filled by getData and indexed by spinner position in the selection listeners.
	 */
	private ArrayList<ProvinceBean> pbList = new ArrayList<ProvinceBean>();
	private EditText address_add_name;
	private EditText address_add_zip;
	private EditText address_add_phone;
	private EditText address_add_tel;
	private EditText address_add_info;
	/**
	 * Display names backing the three spinner adapters; the listeners replace these arrays with
	 * new ones rather than editing them.
	 */
	String province[] = null;
	String city[] = null;
	String county[] = null;
	private Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	private Spinner countySpinner = null;
	ArrayAdapter<String> provinceAdapter = null;
	ArrayAdapter<String> cityAdapter = null;
	ArrayAdapter<String> countyAdapter = null;
	/**
	 * Names read from the spinners at submit time and posted as v_province, v_city and v_area; a
	 * spinner with no selection gives an empty name.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String areaName = "";
	String a_name = "";
	String a_zip = "";
	String a_phone = "";
	String a_tel = "";
	String a_info = "";
	/**
	 * Server "info" text shown by the handler for codes 0 and 10; reset to empty after every
	 * handled message.
	 */
	private String backMsg = "";
	private ProgressDialog pd = null;

	private AddressBean address = null;
	private Handler handler;
	private int comingType = 0;// 0是进入收货人信息 1是提交订单进入收货人信息

	/**
	 * Positions matching the edited address's names, used as the first spinner selections; they
	 * stay 0 when there is no address or no name matches, so the first entry is picked.
	 */
	private int provinceIndext = 0;
	private int cityIndext = 0;
	private int countyIndext = 0;
	/**
	 * Static, so it is shared by all instances of this activity; the city listener reads it to
	 * know which province's cities a city position refers to.
	 */
	static int provincePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);
		// Null when adding a new address; when set, the fields are prefilled, the spinners are
		// preselected by name and the update endpoint is used.
		address = (AddressBean) getIntent().getSerializableExtra("address");
		comingType = getIntent().getIntExtra("comingType", 0);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				// Every message dismisses a pending progress dialog, including the spinner refresh
				// codes 1, 5 and 6.
				if (pd != null) {
					pd.dismiss();
				}
				if (msgId == 0) {
					Toast.makeText(AddressAdd.this, backMsg, Toast.LENGTH_SHORT)
							.show();
				} else if (msgId == 10) {
					Toast.makeText(AddressAdd.this, backMsg, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (msgId == 1) {
					// Names are built for every province, but cities only for the matched province
					// and areas only for the matched city. Example: if the address's province is
					// the third entry, provinceIndext becomes 2 and city comes from pbList.get(2).
					if (pbList.size() > 0) {
						province = new String[pbList.size()];
						for (int i = 0; i < pbList.size(); i++) {
							ProvinceBean pb = pbList.get(i);
							province[i] = pb.getV_province_name();
							if (address != null
									&& EmptyUtil.IsNotEmpty(address
											.getV_province())) {
								// A later equal name overwrites an earlier match, so the last
								// match wins.
								if (address.getV_province()
										.equals(province[i])) {
									provinceIndext = i;
								}
							}
						}
						ArrayList<CityBean> cList = pbList.get(provinceIndext)
								.getCity();
						if (cList == null) {
							cList = new ArrayList<CityBean>();
						}
						city = new String[cList.size()];
						for (int m = 0; m < cList.size(); m++) {
							CityBean cb = cList.get(m);
							city[m] = cb.getV_city_name();
							if (address != null
									&& EmptyUtil.IsNotEmpty(address
											.getV_city())) {
								if (address.getV_city().equals(city[m])) {
									cityIndext = m;
								}
							}
						}
						// A province without cities yields empty city and county arrays instead of
						// indexing an empty list.
						ArrayList<AreaBean> aList = cList.size() > 0 ? cList.get(cityIndext)
								.getArea() : null;
						if (aList == null) {
							aList = new ArrayList<AreaBean>();
						}
						county = new String[aList.size()];
						for (int n = 0; n < aList.size(); n++) {
							AreaBean ab = aList.get(n);
							county[n] = ab.getV_areaname();
							if (address != null
									&& EmptyUtil.IsNotEmpty(address
											.getV_area())) {
								if (address.getV_area().equals(county[n])) {
									countyIndext = n;
								}
							}
						}
					} else {
						// An empty area tree still builds the spinners, just with nothing to
						// choose.
						province = new String[0];
						city = new String[0];
						county = new String[0];
					}
					// The adapters are created inside setSpinner, so the notify calls must follow
					// it.
					setSpinner();
					provinceAdapter.notifyDataSetChanged();
					cityAdapter.notifyDataSetChanged();
					countyAdapter.notifyDataSetChanged();
				} else if (msgId == 5) {
					cityAdapter.notifyDataSetChanged();
					countyAdapter.notifyDataSetChanged();
				} else if (msgId == 6) {
					countyAdapter.notifyDataSetChanged();
				}
				backMsg = "";
				return false;
			}
		});
		initData();
		initUI();
	}

	private void initData() {
		getData();
	}

	@SuppressLint("NewApi")
	private void getData() {
		RequestParams params = new RequestParams();
		YzyHttpClient.get(this, HttpUrlConfig.area, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								// Only status 1 leads to message 1; another status or a
								// JSONException sends nothing, leaving the spinners unassigned so
								// a submit returns without posting.
								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									// The server marks "no areas" with the string "false" instead
									// of an array; message 1 is still sent and produces empty
									// spinners.
									if (!obj.getString("data").equals("false")) {
										ProvinceBean pb = null;
										JSONArray pList = obj
												.getJSONArray("data");
										for (int i = 0; i < pList.length(); i++) {
											pb = gson.fromJson(pList
													.getJSONObject(i)
													.toString(),
													ProvinceBean.class);
											pbList.add(pb);
										}
									}
									handler.sendEmptyMessage(1);
								}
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
				});
	}

	@SuppressLint("ResourceAsColor")
	private void initUI() {
		// Validation errors appear as the field's error hint and are cleared when the field
		// passes.
		MessageDisplay messageDisplay = new MessageDisplay() {
			@Override
			public void dismiss(TextView field) {
				field.setError(null);
			}

			@Override
			public void show(TextView field, String message) {
				field.setError(message);
			}
		};
		LinearLayout form = (LinearLayout) findViewById(R.id.form);
		final FireEye eye = new FireEye(form, messageDisplay);

		add_address_bnt = (Button) findViewById(R.id.add_address_bnt);
		// When opened from order submission the button is relabelled; addAddress then closes the
		// screen without a toast.
		if (comingType == 1) {
			add_address_bnt.setText("确定");
		}
		add_address_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rules: name required with 2 to 6 characters, zip required and numeric, phone
				// required and a mobile number, detailed address required. The landline field has
				// no rule. The rules are added again on each click, before eye.test().
				eye.add(R.id.address_add_name,
						Type.Required,
						Type.MinLength.value(2),
						Type.MaxLength.value(6));//几个必填项eye.add()
				eye.add(R.id.address_add_zip, Type.Required, Type.Numeric);
				eye.add(R.id.address_add_phone, Type.Mobile, Type.Required);
				eye.add(R.id.address_add_info, Type.Required);
				eye.applyInputType();
				TestResult r = eye.test();
				if (r.passed) {
					a_name = address_add_name.getText().toString();
					a_zip = address_add_zip.getText().toString();
					a_phone = address_add_phone.getText().toString();
					a_tel = address_add_tel.getText().toString();
					a_info = address_add_info.getText().toString();
					// The spinners are assigned only in setSpinner, after the area list has loaded
					// (code 1). An empty list leaves its name empty.
					if (provinceSpinner == null) {
						return;
					}
					provinceName = provinceSpinner.getSelectedItem() != null ? provinceSpinner.getSelectedItem().toString() : "";
					cityName = citySpinner.getSelectedItem() != null ? citySpinner.getSelectedItem().toString() : "";
					areaName = countySpinner.getSelectedItem() != null ? countySpinner.getSelectedItem().toString() : "";
					addAddress();
				}
			}
		});

		// The click listener reads these fields only when clicked, by which time these lookups
		// have assigned them.
		address_add_name = (EditText) findViewById(R.id.address_add_name);
		address_add_zip = (EditText) findViewById(R.id.address_add_zip);
		address_add_phone = (EditText) findViewById(R.id.address_add_phone);
		address_add_tel = (EditText) findViewById(R.id.address_add_tel);
		address_add_info = (EditText) findViewById(R.id.address_add_info);

		// Prefills the text fields from the edited address; the spinners are preselected
		// separately once the area tree arrives.
		if (address != null) {
			address_add_name.setText(address.getV_name());
			address_add_zip.setText(address.getV_zipcode());
			address_add_phone.setText(address.getV_phone());
			address_add_tel.setText(address.getTelephone());
			address_add_info.setText(address.getV_address());
		}

		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void setSpinner() {
		provinceSpinner = (Spinner) findViewById(R.id.address_add_province);
		citySpinner = (Spinner) findViewById(R.id.address_add_city);
		countySpinner = (Spinner) findViewById(R.id.address_add_area);

		// Each adapter wraps the current name array and starts at the index matched in message 1.
		provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, province);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(provinceIndext, true);

		cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, city);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(cityIndext, true);

		countyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, county);
		countyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(countyIndext, true);

		provinceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A new province replaces both lower lists: its cities, and the counties
						// of its first city. A null or empty city list gives
						// empty city and county lists.
						if (pbList.get(position) != null) {
							// Cities are taken from the province at the selected position, and
							// counties from that province's first city.
							ArrayList<CityBean> cList = pbList.get(position)
									.getCity();
							if (cList != null && cList.size() > 0) {
								city = new String[cList.size()];
								for (int m = 0; m < cList.size(); m++) {
									CityBean cb = cList.get(m);
									city[m] = cb.getV_city_name();
								}
								ArrayList<AreaBean> aList = cList.get(0)
										.getArea();
								if (aList != null) {
									county = new String[aList.size()];
									for (int n = 0; n < aList.size(); n++) {
										AreaBean ab = aList.get(n);
										county[n] = ab.getV_areaname();
									}
								} else {
									county = new String[0];
								}
							} else {
								city = new String[0];
								county = new String[0];
							}

						}
						// city and county now refer to new arrays, which the old adapters do not
						// hold, so new adapters are set on both lower spinners.
						cityAdapter = new ArrayAdapter<String>(
								AddressAdd.this,
								android.R.layout.simple_spinner_item, city);
						cityAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(cityAdapter);

						countyAdapter = new ArrayAdapter<String>(
								AddressAdd.this,
								android.R.layout.simple_spinner_item, county);
						countyAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						countySpinner.setAdapter(countyAdapter);
						// Message 5 refreshes both lower adapters through the handler. Storing the
						// position lets the city listener find this province's cities.
						handler.sendEmptyMessage(5);
						provincePosition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The province is taken from provincePosition rather than from the province
				// spinner's own selection.
				ArrayList<CityBean> cList = pbList.get(provincePosition)
						.getCity();
				if (cList != null) {
					// areas of the selected city; falls back to the first city
					int cityPosition = position < cList.size() ? position : 0;
					ArrayList<AreaBean> aList = cList.get(cityPosition).getArea();
					if (aList != null) {
						county = new String[aList.size()];
						for (int n = 0; n < aList.size(); n++) {
							AreaBean ab = aList.get(n);
							county[n] = ab.getV_areaname();
						}
					} else {
						county = new String[0];
					}
				}
				// county is a new array here, so a fresh adapter replaces the old one before
				// message 6 refreshes it.
				countyAdapter = new ArrayAdapter<String>(AddressAdd.this,
						android.R.layout.simple_spinner_item, county);
				countyAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				countySpinner.setAdapter(countyAdapter);
				handler.sendEmptyMessage(6);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	public void addAddress() {
		// The dialog is dismissed by the handler, or directly on the order path that finishes
		// without a message.
		pd = ProgressDialog.show(AddressAdd.this, "", "提交中...");
		RequestParams params = new RequestParams();
		// The user id comes from CacheUtil and is sent as text with every add or update.
		params.put("v_userid", "" + CacheUtil.userid);
		params.put("v_name", a_name);
		params.put("v_province", provinceName);
		params.put("v_city", cityName);
		params.put("v_area", areaName);
		params.put("v_zipcode", a_zip);
		params.put("v_phone", a_phone);
		params.put("telephone", a_tel);
		params.put("v_address", a_info);
		String httpPath = HttpUrlConfig.addAddress;
		// Editing sends the existing address id and switches to the update endpoint; otherwise a
		// new address is added.
		if (address != null) {
			params.put("v_address_id", address.getV_address_id());
			httpPath = HttpUrlConfig.updateAddress;
		}
		// Every address posted from this screen is marked as not default.
		params.put("i_is_default", "0");
		YzyHttpClient.postRequestParams(httpPath, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Only a 200 status is parsed; any other status in onSuccess sends no
						// message, so the dialog stays up.
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								backMsg = obj.getString("info");
								if (status == 1) {
									// From the order screen it broadcasts refreshAddOrderAddress,
									// dismisses and closes without showing info. Otherwise it
									// broadcasts refreshMyAddress and message 10 shows the info
									// and closes.
									if (comingType == 1) {
										Intent intent = new Intent();
										intent.setAction("action.refreshAddOrderAddress");
										sendBroadcast(intent);
										if (pd != null) {
											pd.dismiss();
										}
										finish();
									} else {
										Intent intent = new Intent();
										intent.setAction("action.refreshMyAddress");
										sendBroadcast(intent);
										handler.sendEmptyMessage(10);
									}
								} else {
									// Any status other than 1 shows the server's info through
									// message 0 and keeps the form open for another try.
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// An unparsable reply also uses message 0, showing whatever
								// backMsg holds, and keeps the form open.
								handler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						// A network failure sets no backMsg; message 0 closes the dialog, shows
						// that message and keeps the form open.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
