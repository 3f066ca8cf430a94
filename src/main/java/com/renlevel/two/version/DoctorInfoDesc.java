/*
 * Shows one doctor's profile, a list of that doctor's products and a VIP booking panel, and routes
 * the user on to booking, purchase, login, product or chat screens. The doctor arrives either as a
 * serialized extra or by id; for an id, DoctorHttp fetches it and returns it to the shared handler
 * as message 101012. Once a doctor is known, inItDataUI fills the views and getVipProduct asks for
 * the VIP product. A successful reply copies price, product id, details and any existing order
 * into the doctor bean and fields, then posts message 10 to reveal the panel. The VIP button reads
 * those fields, and onResume refetches after a login trip.
 */
package com.renlevel.two.version;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.renlevel.httpbuyactivity.DoctorHttp;
import com.renlevel.httpbuyactivity.OnLineCharHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.DatingBuy;
import com.brivovo.renlevel.GraphicConsulting;
import com.brivovo.renlevel.LineBooking;
import com.brivovo.renlevel.LoginActivity;
import com.brivovo.renlevel.ProductsInfo;
import com.brivovo.renlevel.ProductsInfo02;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.ProductsDoctorListAdapter;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.gsonDeserializer.ReplyDeSerializer;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfoDesc extends BaseActivity {

    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen;
     * nothing in this class sets it back to null.
     */
    public static DoctorInfoDesc doctorInfoDesc;

    /**
     * Returns null until onCreate has run at least once.
     */
    public static DoctorInfoDesc getInstance() {
        return doctorInfoDesc;
    }

    private ImageView doctor_photo;
    private TextView doctor_name;
    private TextView doctor_title;
    private TextView doctor_h_name;
    private TextView doctor_info_pf;
    private TextView doctor_info_desc;
    private LinearLayout doctor_servers;
    private ImageView doctor_info_desc_add;
    private TextView doctor_servers_info;

    /**
     * Shared by reference with myAdatper; it is always refilled with clear plus addAll, so the
     * adapter keeps pointing at this same list instance.
     */
    private ArrayList<Products> list = new ArrayList<Products>();
    private TextView vip_price;
    private TextView vip_content;
    private LinearLayout vip_dating_ll;
    private Button vip_dating_save;

    /**
     * Created empty in initUI; handler case 101011 uses its first entry when it is non-empty.
     */
    private List<ConsultBean> consultBeans;
    private ProductsDoctorListAdapter myAdatper;

    /**
     * Comes from the "doctor" extra or from message 101012. getVipProduct later writes price,
     * product id, product name, limit and VIP content into it, and the VIP button and DatingBuy
     * read those values back.
     */
    public DoctorBean doctor = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private ImageView doctor_info_desc_back;

    private CustomProgressDialog cpd;
    private String v_isappend_friend = "";
    private String is_append_friend = "";
    private String ismyfriend = "";
    private String iscreat = "";
    int ordernum = 0;
    int friendnum = 0;
    int isbuynum = 0;
    /**
     * A positive value means the user already has a VIP order with this doctor. It is taken from
     * the first "order" entry in getVipProduct and reset to 0 by the refresh broadcast.
     */
    private int v_order_id = 0;
    /**
     * Set true whenever getVipProduct gets status 1 and false for any other status; message 10
     * only shows the VIP panel while it is true.
     */
    private boolean vip_dating_flag = false;
    /**
     * Set by getVipDting from order count, friend count and purchase limit. The VIP button also
     * sets it before choosing a path.
     */
    private boolean vip_dating_save_flag = false;
    private boolean isoutnum = true;// 验证购买数量是否可以继续建立订单
    private boolean isgologin = false;// 是否去登录的么？

    private ScrollView sy_scrollview;

    private String isTJ = "";
    private MyListView recommend_listview;

    private DoctorHttp doctorHttp;
    private OnLineCharHttp oLineCharHttp;
    private String doctorid = "";
    /**
     * Receives results from DoctorHttp and OnLineCharHttp, which both get this handler in initUI,
     * and from getVipProduct and getRole. Every message first dismisses cpd, so any request that
     * ends here also ends the loading dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message arg0) {
            if (cpd != null) {
                cpd.dismiss();
            }
            switch (arg0.what) {
                // Sent by getRole; beyond the dialog dismissal above, no further action is taken.
                case 1:

                    break;
                case 10:
                    // The panel is only ever made visible here. If vip_dating_flag is false it
                    // stays in whatever state the layout gave it.
                    if (vip_dating_flag) {// 有VIP产品时显示
                        vip_dating_ll.setVisibility(View.VISIBLE);
                        vip_price.setText(doctor.getN_price());
                        vip_content.setText(doctor.getVip_content());
                    }

                    break;
                // With an existing consultation, it opens OnlineChat on the first entry with
                // comingType 2. Otherwise it starts a new graphic consultation for this doctor
                // with an empty product id and consultType 0.
                case 101011:
                    if (consultBeans.size() > 0) {
                        Intent intent = new Intent(DoctorInfoDesc.this,
                                OnlineChat.class);
                        intent.putExtra("comingType", 2);
                        intent.putExtra("msgComingType", 1);
                        intent.putExtra("consultBean",
                                (Serializable) consultBeans.get(0));
                        intent.putExtra("chatID",
                                consultBeans.get(0).getV_consult_id());
                        // The chat screen gets a minimal DoctorBean carrying only the name and
                        // VoIP id taken from the consultation.
                        DoctorBean db = new DoctorBean();
                        db.setV_real_name(consultBeans.get(0).getD_name());
                        db.setV_rl_voip(consultBeans.get(0).getD_voip());

                        intent.putExtra("doctorBean", db);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(DoctorInfoDesc.this,
                                GraphicConsulting.class);
                        intent.putExtra("v_product_id", "");
                        intent.putExtra("v_doctor_id",
                                doctor.getV_doctor_id());
                        intent.putExtra("head_img_path", doctor.getV_photo());// 医生头像
                        intent.putExtra("show_name", doctor
                                .getV_real_name() + "医生");// 医生姓名
                        intent.putExtra("doctorBean", doctor);
                        intent.putExtra("consultType", 0);
                        startActivity(intent);
                    }
                    break;
                case 101012:
                    // The fetched doctor replaces the field and the product list is refilled. The
                    // same render-then-VIP sequence as initData then runs for a doctor passed in
                    // directly.
                    doctor = (DoctorBean) arg0.obj;
                    if (doctor != null) {
                        list.clear();
                        if (doctor.getpList() != null)
                            list.addAll(doctor.getpList());
                    }
                    inItDataUI();
                    getVipProduct();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Resetting the order id sends the next VIP button press down the purchase path instead of
     * LineBooking, until getVipProduct finds an order again.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshDoctorInfoDesc")) {
                v_order_id = 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other setup, so getInstance returns this screen while it is still
        // loading.
        doctorInfoDesc = this;
        setContentView(R.layout.doctor_info_descyy);
        // May be null; initData then falls back to the "doctor_id" extra.
        doctor = (DoctorBean) getIntent().getSerializableExtra("doctor");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshDoctorInfoDesc");
        // Paired with unregisterReceiver in onDestroy; both calls must stay together or the
        // receiver outlives the activity.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        // Must run before initData, which uses doctorHttp and the views that initUI creates.
        initUI();
        initData();
    }

    private String info = "";
    /**
     * Chooses between rendering a doctor supplied in the intent and fetching one by id. With
     * neither extra present, nothing is loaded.
     */
    private void initData() {
        if (getIntent().getStringExtra("tj_doctor") != null) {
            isTJ = getIntent().getStringExtra("tj_doctor");
        }
        if (doctor != null) {

            // 展示医生详情页
            list.clear();
            if (doctor.getpList() != null)
                list.addAll(doctor.getpList());
            inItDataUI();
            // 获取VIP产品数据
            getVipProduct();
        } else if (getIntent().getStringExtra("doctor_id") != null) {
            doctorid = getIntent().getStringExtra("doctor_id");
            // Asynchronous; the result comes back through the handler as message 101012.
            doctorHttp.getTheDoctorInfo(doctorid);
        }
    }

    /**
     * Called from initData and from handler message 101012. It does nothing when doctor is null,
     * and looks its views up again on each call.
     */
    public void inItDataUI() {
        if (doctor != null) {
            // The services block is shown only when the description is non-null, not the literal
            // "null" and not empty. It is never hidden again here. Its text is set whatever the
            // check decides.
            if ((doctor.getService_desc() != null
                    && !"null".equals(doctor
                    .getService_desc()) && !"".equals(doctor
                    .getService_desc()))) {
                doctor_servers.setVisibility(View.VISIBLE);
            }
            doctor_servers_info.setText(doctor.getService_desc());

            doctor_info_pf = ((TextView) findViewById(R.id.doctor_info_pf));
            // An empty introduction or demo clears the view text, so the layout's placeholder text
            // does not linger.
            if (EmptyUtil.IsNotEmpty(doctor.getV_inturce())) {
                doctor_info_pf.setText(doctor.getV_inturce());
            } else {
                doctor_info_pf.setText("");
            }

            doctor_info_desc = ((TextView) findViewById(R.id.doctor_info_desc));
            if (EmptyUtil.IsNotEmpty(doctor.getV_demo())) {
                doctor_info_desc.setText(doctor.getV_demo());
            } else {
                doctor_info_desc.setText("");
            }
            doctor_photo = ((ImageView) findViewById(R.id.doctor_photo));
            if (EmptyUtil.IsNotEmpty(doctor.getV_photo())) {
                ImageLoader.getInstance().displayImage(doctor.getV_photo(),
                        doctor_photo, MyApplication.options,
                        animateFirstListener);
            } else {
                // 无头像使用默认头像
                ImageLoader.getInstance().displayImage(
                        "drawable://2130837597", doctor_photo,
                        MyApplication.options, animateFirstListener);
            }
            doctor_name = ((TextView) findViewById(R.id.doctor_name));
            doctor_name.setText(doctor.getV_real_name());
            doctor_title = ((TextView) findViewById(R.id.doctor_title));
            // A placeholder office name is used when the doctor has none.
            String v_office = "未设置科室名";
            if (EmptyUtil.IsNotEmpty(doctor.getV_office())) {
                v_office = doctor.getV_office();
            }
            // Only a non-empty level name is written. For example, level "Chief" with no office
            // becomes "Chief/" plus the placeholder office text. An empty level name leaves the
            // title view untouched.
            if (!"".equals(doctor.getI_level_name())) {
                doctor_title.setText(doctor.getI_level_name() + "/" + v_office);
            }

            doctor_h_name = (TextView) findViewById(R.id.doctor_h_name);
            doctor_h_name.setText(doctor.getV_org_name());
        }
    }

    private void initUI() {
        // Both HTTP helpers report through the same handler, so their results all pass through
        // handleMessage.
        doctorHttp = new DoctorHttp(this, handler);
        consultBeans = new ArrayList<ConsultBean>();
        oLineCharHttp = new OnLineCharHttp(this, handler);
		// Created but not shown here; it is dismissed by the handler and by getVipProduct's
		// onFinish.
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);

        vip_dating_save = (Button) findViewById(R.id.vip_dating_save);
        vip_dating_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				// A positive cached user id is treated as logged in; otherwise the button sends
				// the user to LoginActivity.
				if (CacheUtil.userid > 0) {
					vip_dating_save_flag = true;
					// An existing order continues straight to booking, with the order id passed as
					// a string and friend status fixed to "1".
					if (v_order_id > 0) {
						// 下一步
						Intent intent = new Intent(DoctorInfoDesc.this,
								LineBooking.class);
						intent.putExtra("v_product_id",
								doctor.getV_product_id());
						intent.putExtra("v_doctor_id",
								doctor.getV_doctor_id());
						intent.putExtra("v_order_id",
								v_order_id + "");
						intent.putExtra("is_friend", "1");
						intent.putExtra("comingType", "1");
						startActivity(intent);
					} else if (vip_dating_save_flag) {

						// DatingBuy gets the whole doctor bean, including the VIP product fields
						// that getVipProduct filled in.
						Intent intent = new Intent(DoctorInfoDesc.this,
								DatingBuy.class);
						intent.putExtra("doctor_vip", doctor);
						intent.putExtra("isVip", "true");
						startActivity(intent);
					} else {
						if (!isoutnum) {
							Toast.makeText(DoctorInfoDesc.this,
									"您的购买数量超过了医生的设置数量，请加好友无限购买", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(
									DoctorInfoDesc.this,
									"您与该医生目前无任何关系，暂时无法进行预约，建议您先加该医生为好友",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Marks the trip to login so that onResume refetches VIP data for the newly
					// logged-in user.
					isgologin = true;
					Intent intent = new Intent(DoctorInfoDesc.this,
							LoginActivity.class);
					startActivity(intent);
				}

            }
        });

        vip_content = (TextView) findViewById(R.id.vip_content);
        vip_price = (TextView) findViewById(R.id.vip_price);
        vip_dating_ll = (LinearLayout) findViewById(R.id.vip_dating_ll);
        doctor_servers = (LinearLayout) findViewById(R.id.doctor_servers);
        doctor_info_desc_add = (ImageView) findViewById(R.id.doctor_info_desc_add);
        doctor_servers_info = (TextView) findViewById(R.id.doctor_servers_info);

        sy_scrollview = (ScrollView) findViewById(R.id.sy_scrollview);
        doctor_info_desc_back = (ImageView) findViewById(R.id.doctor_info_desc_back);
        doctor_info_desc_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 你可能对这些商品感兴趣
        recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
        // The adapter shares the list instance, so refills through clear plus addAll change what
        // it holds.
        myAdatper = new ProductsDoctorListAdapter(DoctorInfoDesc.this, list);
        recommend_listview.setAdapter(myAdatper);
        recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Product types 2 and 3 both open ProductsInfo02, and type 1 opens ProductsInfo.
                // Any other type does nothing on tap.
                Products p = list.get(position);
                if (p.getI_product_type() == 3) {
                    Intent intent = new Intent(DoctorInfoDesc.this,
                            ProductsInfo02.class);
                    intent.putExtra("product", p);
                    startActivity(intent);
                } else if (p.getI_product_type() == 2) {
                    Intent intent = new Intent(DoctorInfoDesc.this,
                            ProductsInfo02.class);
                    intent.putExtra("product", p);
                    startActivity(intent);
                } else if (p.getI_product_type() == 1) {
                    Intent intent = new Intent(DoctorInfoDesc.this,
                            ProductsInfo.class);
                    intent.putExtra("product", p);
                    startActivity(intent);
                }
            }
        });

        // Scrolls back to the top after the views and list are attached.
        sy_scrollview.smoothScrollTo(0, 0);
    }

    @Override
    protected void onResume() {
        // Runs only after the login path in the VIP button. The flag is cleared first so later
        // resumes do not refetch. A fresh dialog is shown, and getVipProduct's onFinish dismisses
        // it.
        if (isgologin) {
            isgologin = false;
            cpd = CustomProgressDialog.createDialog(this);
            cpd.setCanceledOnTouchOutside(false);
            cpd.setMessage("拼命加载中,请稍后！");
            cpd.show();
            getVipProduct();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Works out whether the user may book the VIP product: a positive order count or friend count
     * allows it directly. Otherwise the doctor's no-friend purchase limit is compared with the
     * user's purchase count. For example, limit "3" with count "2" allows booking; count "3" sets
     * isoutnum false instead.
     */
    private void getVipDting() {

        RequestParams params = new RequestParams();
        // The ids are sent as strings; a user who is not logged in sends whatever CacheUtil.userid
        // currently holds.
        params.put("v_doctor_id", doctor.getV_doctor_id() + "");
        params.put("v_user_id", CacheUtil.userid + "");
        YzyHttpClient.get(this, HttpUrlConfig.getVipDting, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                // Only the first data entry is read, and only when status is 1.
                                if (obj.getInt("status") == 1) {
                                    JSONArray dataList = obj
                                            .getJSONArray("data");
                                    if (dataList.length() > 0) {

                                        JSONObject dataObj = dataList
                                                .getJSONObject(0);
                                        String ordernum = dataObj
                                                .getString("ordernum");
                                        String friendnum = dataObj
                                                .getString("friendnum");
                                        String isbuynum = dataObj
                                                .getString("isbuynum");
                                        // Literal "null" strings from the server are checked
                                        // before parsing so they are not fed to parseInt.
                                        if ((!"null".equals(ordernum)
                                                && Integer
                                                .parseInt(ordernum) > 0)) {
                                            vip_dating_save_flag = true;
                                        } else if (!("null".equals(friendnum))
                                                && (Integer
                                                .parseInt(friendnum) > 0)) {
                                            vip_dating_save_flag = true;
                                        } else {

                                            // Stays -1 when the doctor's limit is the literal
                                            // string "null".
                                            int lnum = -1;
                                            if (!"".equals(doctor
                                                    .getI_nofriend_limite_num())
                                                    && doctor
                                                    .getI_nofriend_limite_num() != null) {
                                                if (doctor
                                                        .getI_nofriend_limite_num() != null
                                                        && !"null"
                                                        .equals(doctor
                                                                .getI_nofriend_limite_num())) {
                                                    lnum = Integer
                                                            .parseInt(doctor
                                                                    .getI_nofriend_limite_num());
                                                }
                                                // A limit of 0 means unlimited purchases; this
                                                // branch changes neither flag.
                                                if (lnum == 0) {
                                                    // 无限购买
                                                } else {
                                                    // A "null" purchase count is treated as no purchases
                                                    // yet and allows booking.
                                                    if (!"null".equals(isbuynum)) {
                                                        int inum = Integer
                                                                .parseInt(isbuynum);
                                                        if (inum < lnum) {
                                                            // 可以在购买
                                                            vip_dating_save_flag = true;
                                                        } else {
                                                            // 数量超过了医生设置的数量
                                                            isoutnum = false;
                                                        }
                                                    } else {
                                                        vip_dating_save_flag = true;
                                                    }
                                                }
                                            } else {
                                                // 无订购次数限制
                                                vip_dating_save_flag = true;
                                            }

                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the doctor and user ids. On status 1 it copies the first product entry into the doctor
     * bean, builds a numbered VIP content string, records any existing order id and posts message
     * 10. The progress dialog is dismissed in onFinish.
     */
    private void getVipProduct() {// 获取VIP产品数据
        RequestParams params = new RequestParams();
        params.put("v_doctor_id", doctor.getV_doctor_id() + "");
        params.put("v_user_id", CacheUtil.userid + "");
        YzyHttpClient.get(this, HttpUrlConfig.getVipProduct, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                if (obj.getInt("status") == 1) {
                                    // Set before the data array is checked, so an empty array
                                    // still reveals the panel with whatever price and content the
                                    // doctor bean already holds.
                                    vip_dating_flag = true;
                                    JSONArray dataList = obj
                                            .getJSONArray("data");
                                    if (dataList.length() > 0) {
                                        JSONObject dataObj = dataList
                                                .getJSONObject(0);
                                        doctor.setN_price(dataObj
                                                .getString("n_price"));
                                        doctor.setV_product_id(dataObj
                                                .getString("v_product_id"));
                                        doctor.setV_product_name(dataObj
                                                .getString("v_product_name"));
                                        doctor.setI_nofriend_limite_num(dataObj
                                                .getString("i_nofriend_limite_num"));

                                        // The keys "detial" and "order" are optional; each is read
                                        // only when present, and the key names match the server's
                                        // JSON exactly.
                                        if (dataObj.has("detial")) {
                                            JSONArray datialList = dataObj
                                                    .getJSONArray("detial");
                                            String contentStr = "";
                                            for (int i = 0; i < datialList
                                                    .length(); i++) {
                                                JSONObject detialObj = datialList
                                                        .getJSONObject(i);
                                                // Entries are numbered from 1 and joined with
                                                // newlines, with no trailing newline. For example,
                                                // two entries A and B give "1.A\n2.B".
                                                if (i == datialList.length() - 1) {
                                                    contentStr += (i + 1)
                                                            + "."
                                                            + detialObj
                                                            .getString("v_dic_desc");
                                                } else {
                                                    contentStr += (i + 1)
                                                            + "."
                                                            + detialObj
                                                            .getString("v_dic_desc")
                                                            + "\n";
                                                }
                                            }
                                            doctor.setVip_content(contentStr);
                                        }
                                        // order
                                        if (dataObj.has("order")) {
                                            JSONArray vipOrderList = dataObj
                                                    .getJSONArray("order");
                                            if (vipOrderList.length() > 0) {
                                                JSONObject orderObj = vipOrderList
                                                        .getJSONObject(0);
                                                // Only overwritten when the order array is
                                                // non-empty, so a reply without orders keeps any
                                                // earlier order id.
                                                v_order_id = orderObj
                                                        .getInt("v_order_id");
                                            }
                                        }

                                    }
                                    // Hands the display update to handler case 10, which also
                                    // dismisses cpd.
                                    handler.sendEmptyMessage(10);
                                } else {
                                    // No message is posted in this case, so the panel keeps its
                                    // current visibility.
                                    vip_dating_flag = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the loading dialog opened in onResume
                        // always closes.
                        super.onFinish();
                        if (cpd != null) {
                            cpd.dismiss();
                        }
                    }
                });
    }

    // 查询当前用户与该医生的关系
    private void getRole() {
        RequestParams params = new RequestParams();
        params.put("v_doctor_id", doctor.getV_doctor_id() + "");
        params.put("v_user_id", CacheUtil.userid + "");
        YzyHttpClient.get(this, HttpUrlConfig.getRole, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONArray ja = new JSONArray(content);
                                if (ja.length() > 0) {
                                    JSONObject myobj = ja.getJSONObject(0);
                                    v_isappend_friend = myobj
                                            .getString("v_isappend_friend");
                                    is_append_friend = myobj
                                            .getString("is_append_friend");
                                    iscreat = myobj.getString("iscreat");
                                    // The field ismyfriend holds the server's v_friend_id value.
                                    ismyfriend = myobj.getString("v_friend_id");
                                }
                                handler.sendEmptyMessage(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Posts a new consultation with the user's name and sex and opens OnlineChat on success. The
     * cancelable progress dialog is closed in onFinish for every outcome.
     */
    private void consult() {
        ProgressDialog pd = ProgressDialog
                .show(this, "", "发起咨询提交中...");
        pd.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("v_login_id", CacheUtil.userid + "");
        params.put("v_doctor_id", doctor.getV_doctor_id() + "");
        params.put("is_friend", "1");
        params.put("v_name", CacheUtil.user.getV_name());
        params.put("i_sex", CacheUtil.user.getI_sex() + "");
        params.put("i_consult_way", "1");
        YzyHttpClient.postRequestParams(HttpUrlConfig.consult, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                // Read before the status check, so a rejected request toasts the
                                // server's message. Failure paths reuse whatever this field last
                                // held.
                                info = obj.getString("info");
                                if (obj.getInt("status") == 1) {
                                    // The data object is parsed twice: once as plain JSON to get
                                    // the consultation id, and once with Gson, where
                                    // ReplyDeSerializer handles ReplyBean fields, to build the
                                    // ConsultBean.
                                    JSONObject astobj = new JSONObject(obj
                                            .getString("data"));
                                    String chatID = astobj
                                            .getString("v_consult_id");
                                    Gson gson = new GsonBuilder()
                                            .registerTypeAdapter(
                                                    ReplyBean.class,
                                                    new ReplyDeSerializer<ReplyBean>())
                                            .create();
                                    ConsultBean cb = gson.fromJson(
                                            obj.getString("data"),
                                            ConsultBean.class);
                                    Intent intent = new Intent(
                                            DoctorInfoDesc.this,
                                            OnlineChat.class);
                                    intent.putExtra("consultBean", cb);
                                    // comingType 4 marks a freshly created consultation, unlike
                                    // the 2 used by handler case 101011 for an existing one.
                                    intent.putExtra("comingType", 4);
                                    intent.putExtra("chatID", chatID);
                                    intent.putExtra("doctorBean", doctor);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(DoctorInfoDesc.this, info,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(DoctorInfoDesc.this, info,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        super.onFailure(statusCode, error, content);
                        Toast.makeText(DoctorInfoDesc.this, info,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (pd != null)
                            pd.dismiss();
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // finish is also called explicitly after the default back handling.
        super.onBackPressed();
        finish();
    }
}
