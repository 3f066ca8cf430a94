/*
 * Shows the detail page for one event: a WebView filled with HTML built from an Hd_Bean, a join
 * button whose label and enabled state follow the event's date window or the user's participation
 * count, a share button and a back button. The bean comes from the launching Intent, or, when only
 * an id is passed, through hdHttp.getTheHD, and the Handler then acts on result code 101012. For
 * type "7" events, past comments are first loaded into commentBeans, and the page is rendered when
 * code 101011 arrives. Type "8" events render at once, and other types render no page. gethtml5
 * reads iscomment and commentBeans, so the comment result must set them before rendering.
 */
package com.renlevel.two.version;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevel.httpbuyactivity.HD_Html5;
import com.renlevel.httpbuyactivity.HDhb_Html5;
import com.renlevel.httpbuyactivity.HdHttp;
import com.renlevel.httpbuyactivity.JavaScriptObject;
import com.renlevel.httpbuyactivity.UMfx;
import com.renlevel.two.view.CustomProgressDialog;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.LoginActivity;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.CommentBean;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HD_Detial extends BaseActivity {
    /**
     * Points at the live instance from onCreate onward; onDestroy clears it only while it still
     * refers to that same instance.
     */
    public static HD_Detial hd_Detial;
    /**
     * Public and null until the Intent supplies it; the 101012 branch renders only if it is
     * non-null by the time that message arrives.
     */
    public Hd_Bean hdBean = null;
    private WebView HD_detialweb;
    private ImageView back_btn, right_type;
    private Button hd_submit;
    private TextView cententitle;
    private CustomProgressDialog cpd;
    private HdHttp hdHttp;
    /**
     * An empty string means no id was passed, so initview skips the network lookup.
     */
    private String hd_id = "";
    /**
     * 1 means the current time lies inside the begin/end window according to TimeUtil.isOutOfDate.
     * It stays 0 when the end date is null or parsing fails, and type "7" then shows the event as
     * ended.
     */
    private int stats = 0;
    private boolean iscomment=false;
    /**
     * This same list object is passed to hdHttp.getCommentList, and the 101011 branch later checks
     * its size.
     */
    private List<CommentBean> commentBeans;

    public static HD_Detial getInstance() {

        return hd_Detial;
    }

    /**
     * Only the exact text "true" makes back navigation open MainActivity; a missing extra resets
     * it to "false".
     */
    public String istrue="false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from layout or initview is swallowed, so a failure partway leaves the rest
        // of the setup undone with no message.
        try {
            setContentView(R.layout.hd_detial);
            // Assigned before initview, so getInstance already returns this activity while setup
            // runs.
            hd_Detial = this;
            initview();

        } catch (Exception e) {
        }
    }

    private RelativeLayout popre;
    private UMfx uMfx;
    public void initview() {

        try {
            if(getIntent().getStringExtra("istrue")!=null){
                istrue=getIntent().getStringExtra("istrue");
            }else {
                istrue="false";
            }
            uMfx=new UMfx(HD_Detial.this);
            // The Handler given here is the one whose callback acts on result codes 101012 and
            // 101011.
            hdHttp = new HdHttp(this, handler);
            commentBeans=new ArrayList<>();
            popre=(RelativeLayout)findViewById(R.id.popre);
            if (getIntent().getSerializableExtra("hd_bean") != null) {
                hdBean = (Hd_Bean) getIntent().getSerializableExtra("hd_bean");
            }
            if (getIntent().getStringExtra("hd_id") != null) {
                hd_id = getIntent().getStringExtra("hd_id");
            }

            back_btn = (ImageView) findViewById(R.id.back_btn);
            right_type = (ImageView) findViewById(R.id.right_type);
            right_type.setVisibility(View.VISIBLE);
            hd_submit = (Button) findViewById(R.id.hd_submit);
            cententitle = (TextView) findViewById(R.id.cententitle);

            cententitle.setText("活动详情");

            HD_detialweb = (WebView) findViewById(R.id.HD_detialweb);
            HD_detialweb.getSettings().setDefaultTextEncodingName("utf-8");
            HD_detialweb.getSettings().setJavaScriptEnabled(true);
            // Fully transparent background, so the layout behind shows through wherever the page
            // draws nothing.
            HD_detialweb.setBackgroundColor(Color.argb(0, 0, 0, 0));
            setwebview();
            setonclick();

            if (hdBean != null) {
                // Registered under the name "myjs" before any load call, so scripts in the page
                // built next can reach the JavaScriptObject bound to this bean.
                HD_detialweb.addJavascriptInterface(new JavaScriptObject(HD_Detial.this,
                        hdBean), "myjs");
                inithdbutton();
                // Type "7" does not render here; the page is built only after the comment list
                // arrives as message 101011.
                if (hdBean.getType().equals("7")) {
                    getCommentList();
                } else if (hdBean.getType().equals("8")) {
                    HD_detialweb.loadDataWithBaseURL(null, gethtml5(),
                            "text/html", "utf-8", null);
                }

            } else {
                // The dialog shown here is closed by the Handler on any message, or by onPause.
                if (!"".equals(hd_id)) {
                    cpd = CustomProgressDialog.createDialog(this);
                    cpd.setCanceledOnTouchOutside(false);
                    cpd.setMessage("活动信息加载中,请稍后！");
                    cpd.show();
                    hdHttp.getTheHD(hd_id);
                }
            }

        } catch (Exception e) {
        }

    }

    // 初始化活动按钮Button
    public void inithdbutton() {
        if (hdBean != null) {
            // Without an end date, stats keeps its previous value, which is 0 on first use.
            if (hdBean.getEnd_date() != null) {
                try {
                    stats = TimeUtil.isOutOfDate(TimeUtil.getteday(),
                            TimeUtil.getformatTime(hdBean.getBegin_date(),
                                    "yyyy-MM-dd HH:mm:ss"),
                            TimeUtil.getformatTime(hdBean.getEnd_date(),
                                    "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        // For type "7", only stats == 1 enables joining; every other value greys out and disables
        // the button.
        if (hdBean.getType().equals("7")) {
            if (stats == 1) {
                hd_submit.setText("参加活动");
            } else {
                hd_submit.setText("已结束");
                hd_submit.setBackgroundResource(R.drawable.corners_gray_gray);

                hd_submit.setFocusable(false);
                hd_submit.setEnabled(false);
            }
        } else {
            if (hdBean != null) {
                if (hdBean.getCurrent_user_sales() != null) {
                    // The user's sales count decides the state: "0" keeps "参加活动", while "2" shows
                    // "已参与" and disables the button.
                    int num = Integer.parseInt(hdBean.getCurrent_user_sales());
                    if (num >= 1) {
                        hd_submit.setText("已参与");
                        hd_submit.setBackgroundResource(R.drawable.corners_gray_gray);

                        hd_submit.setFocusable(false);
                        hd_submit.setEnabled(false);
                    } else {
                        hd_submit.setText("参加活动");
                    }

                } else {
                    hd_submit.setText("参加活动");
                }

            }
        }
    }

    // 设置WebView的显示
    public void setwebview() {

        // WebView 显示设置
        HD_detialweb.setHorizontalScrollBarEnabled(false);
        HD_detialweb.setVerticalScrollBarEnabled(false);

        // The chrome client only forwards progress to the default behaviour.
        HD_detialweb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        HD_detialweb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 网页加载完成
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 网页开始加载
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    //获取往期点评
    public void getCommentList(){
        // act_id is concatenated with "" so it is passed as a String.
        hdHttp.getCommentList(commentBeans,hdBean.getAct_id()+"");
    }

    public void setonclick() {

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike onBackPressed, this path starts MainActivity without finishing this
                // activity.
                if (istrue != null && istrue.equals("true")) {
                    Intent intent = new Intent(HD_Detial.this,
                            MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        hd_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (hdBean.getType().equals("7")) {
                    // A userid above 0 counts as logged in; otherwise the login screen opens
                    // instead of the order page.
                    if (CacheUtil.userid > 0) {
                        //跳转线上活动订单提交页面
                        Intent intent=new Intent(HD_Detial.this,OrderSbumitActivity.class);
                        intent.putExtra("hd_bean",hdBean);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(HD_Detial.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }

                } else {
                    // 获取优惠券接口
                    if (CacheUtil.userid > 0) {
                        // For non-"7" events, the button requests a coupon for this bean instead
                        // of opening an order page.
                        hdHttp.gethongbao(hdBean);
                    } else {
                        Intent intent = new Intent(HD_Detial.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });

        right_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The share link is built from act_id, and the content must be set by
                // initsharCotent before toshares is called.
                String yy="http://m.shop.example/part.html?v_id="+hdBean.getAct_id();
                uMfx.initsharCotent(yy, hdBean.getName(), hdBean.getDesc1(), hdBean.getDetail_pic());
                uMfx.toshares();
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {

            // Dismissed before the switch, so the dialog closes for every message code, including
            // unknown ones.
            if (cpd != null && cpd.isShowing()) {
                cpd.dismiss();
            }
            switch (arg0.what) {
                //根据ID查询成功
                case 101012:
                    // The same steps as the Intent path in initview: interface, button state, then
                    // either fetch comments or render directly.
                    if (hdBean != null) {
                        HD_detialweb.addJavascriptInterface(new JavaScriptObject(HD_Detial.this,
                                hdBean), "myjs");
                        inithdbutton();
                        if (hdBean.getType().equals("7")) {
                            getCommentList();
                        } else if (hdBean.getType().equals("8")) {
                            HD_detialweb.loadDataWithBaseURL(null, gethtml5(),
                                    "text/html", "utf-8", null);
                        }


                    }
                    break;
                //往期点评获取完成
                case 101011:

                    // Recomputed on every comment result, so an empty reply removes the comment
                    // block from the next render.
                    if(commentBeans!=null&&commentBeans.size()>0){
                        iscomment=true;
                    }else {
                        iscomment=false;
                    }
                    HD_detialweb.loadDataWithBaseURL(null, gethtml5(),
                            "text/html", "utf-8", null);

                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled, so no further handling of it takes
            // place.
            return true;
        }

    });

    /**
     * Holds the most recently built page.
     */
    private String HTMLMAIN;

    public String gethtml5() {
        String name = hdBean.getName(); // 活动名称
        String description = hdBean.getDesc1(); // 活动描述
        String price = "￥" + hdBean.getPrice();    //现价
        String original_price = "￥" + hdBean.getOriginal_price();   //原价
        String i_sales_num = "已报名：" + hdBean.getI_sales_num() + "人";  //报名数量
        String i_store_num = "限额" + hdBean.getI_store_num() + "人";   //名额限制
        String begindate = "";
        if (hdBean.getBegin_date() != null) {
            begindate = TimeUtil.getdataYYD(hdBean.getBegin_date());
        }
        String enddate = "";
        if (hdBean.getEnd_date() != null) {
            enddate = TimeUtil.getdataYYD(hdBean.getEnd_date());
        }
        // Either side stays empty if its date is null, so a missing end date yields the begin date
        // followed by "至" and nothing after it.
        String date = begindate + "至" + enddate;
        String desc = hdBean.getDesc2();   //活动规则描述
        String hdstate = hdBean.getType();  //活动类型

        String rulescrip = date;
        // Only type "7" shows the rules text from desc2, followed by a line break, before the date
        // range.
        if (hdstate.equals("7")) {
            rulescrip = desc + "<br>" + date;
        }
        String texthtml = hdBean.getContent();  //文字介绍
        // The header image URL is the photoDir prefix joined directly to detail_pic.
        String allurl = HttpUrlConfig.photoDir + hdBean.getDetail_pic();
        if (hdstate.equals("7")) {
            if(iscomment){  //判断往期点评有没有，如果没有 返回对应HTML5
                // Names longer than 7 characters keep the first 3 characters, add "****", and then
                // keep everything from index 7; "abcdefghij" becomes "abc****hij", while a
                // 7-character name is shown unchanged.
                String commname=commentBeans.get(0).getName();
                if(commentBeans.get(0).getName().length()>7){
                    commname=commentBeans.get(0).getName().substring(0, 3);
                    commname=commname+"****"+commentBeans.get(0).getName().substring(7, commentBeans.get(0).getName().length());
                }
                // Only the commenter's name, time and content pass through encodeText; the bean's
                // own fields are placed into the template as they are.
                commname=encodeText(commname);
                String commtime=encodeText(commentBeans.get(0).getTime());
                String commcontent=encodeText(commentBeans.get(0).getContent());
                // Only the first comment is shown in full, followed by the total count, for
                // example "往期评价(5)" for five comments.
                HTMLMAIN=HD_Html5.include+HD_Html5.body+HD_Html5.img+allurl+
                        HD_Html5.imgend+
                        HD_Html5.titlestart+name+HD_Html5.titleend+
                        HD_Html5.comtitlestart+description+HD_Html5.comtitleend+
                        HD_Html5.price+HD_Html5.pricestart+price+HD_Html5.spricestart+original_price+HD_Html5.priceend+
                        HD_Html5.xieepeop+i_store_num+HD_Html5.arbmpeop+i_sales_num+HD_Html5.peopenp+HD_Html5.peopenpend+
                        HD_Html5.hdinfo+rulescrip+HD_Html5.hdinfoend+
                        HD_Html5.commonntstart+commname+"&nbsp;&nbsp;"+commtime+HD_Html5.commoncontentStart+commcontent+HD_Html5.commonselectstart+
                        "往期评价("+commentBeans.size()+")"+HD_Html5.commonend+
                        HD_Html5.hdcontentstart+texthtml+HD_Html5.hdcontentend;
            }else{
            // When there are no comments, the comment section is left out and the rest of the page
            // matches the version above.
            HTMLMAIN = HD_Html5.include + HD_Html5.body + HD_Html5.img + allurl + HD_Html5.imgend +
                    HD_Html5.titlestart + name + HD_Html5.titleend +
                    HD_Html5.comtitlestart + description + HD_Html5.comtitleend +
                    HD_Html5.price + HD_Html5.pricestart + price + HD_Html5.spricestart + original_price
                    + HD_Html5.priceend + HD_Html5.xieepeop + i_store_num + HD_Html5.arbmpeop + i_sales_num +
                    HD_Html5.peopenp + HD_Html5.peopenpend + HD_Html5.hdinfo + rulescrip + HD_Html5.hdinfoend +
                    HD_Html5.hdcontentstart + texthtml + HD_Html5.hdcontentend;
             }
        } else {
            // Non-"7" pages use the HDhb_Html5 template, which shows the sign-up count but no
            // prices and no quota.
            HTMLMAIN = HDhb_Html5.include + HDhb_Html5.body + HDhb_Html5.img
                    + allurl + HDhb_Html5.imgend + HDhb_Html5.titlestart + name
                    + HDhb_Html5.titleend + HDhb_Html5.comtitlestart
                    + description + HDhb_Html5.comtitleend
                    + HDhb_Html5.peopstart + HDhb_Html5.arbmpeop + i_sales_num
                    + HDhb_Html5.peopenp + HDhb_Html5.peopenpend
                    + HDhb_Html5.hdinfo + rulescrip + HDhb_Html5.hdinfoend
                    + HDhb_Html5.hdcontentstart + texthtml
                    + HDhb_Html5.hdcontentend;
        }
        return HTMLMAIN;
    }

    private static String encodeText(String text) {
        // A null input comes back as null, and string concatenation in gethtml5 would then insert
        // the text "null".
        return text == null ? null : TextUtils.htmlEncode(text);
    }



    @Override
    protected void onDestroy() {
        // The check keeps a newer instance, which has already replaced the static reference, from
        // being cleared by an older one being destroyed.
        if (hd_Detial == this) {
            hd_Detial = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        // The dialog is closed when the activity pauses, so it is not left showing over an
        // activity that is no longer in front.
        if (cpd != null && cpd.isShowing()) {
            cpd.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and MainActivity is then started only when istrue
        // is "true".
        super.onBackPressed();
        if (istrue != null && istrue.equals("true")) {
            Intent intent = new Intent(HD_Detial.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
