/*
 * Lists activity entries from Hd_Bean in hd_listview_item rows, each with a state badge, a name, a
 * date range, an entry picture and a share control. getView asks getstate whether the activity is
 * current, formats the begin and end dates with TimeUtil, loads the picture from
 * HttpUrlConfig.photoDir + entry_pic through AQuery, and attaches a Myonclick that carries the row
 * position. A tap on that control looks the entry up again, builds a share URL from its act_id and
 * passes it to the static HongDongListF.uMfx. setlinsettin is a separate helper that sizes a view
 * from the screen width.
 */
package com.brivovo.renlevel.adatper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.androidquery.AQuery;
import com.renlevel.two.version.HongDongListF;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.TimeUtil;

import java.text.ParseException;
import java.util.List;

public class HD_listview_Adapter extends BaseAdapter {
    private Context context;
    private List<Hd_Bean> listHDbeans;
    /**
     * Set to the position of the latest getView call; each Myonclick copies it when created, so
     * every listener keeps its own row even after this field changes.
     */
    private int postion;
    /**
     * begindate, enddate and imgurl are overwritten on each getView call and only read within that
     * same call.
     */
    private String begindate;
    private String enddate;
    private String imgurl;
    private AQuery aQuery;

    public HD_listview_Adapter(Context context, List<Hd_Bean> listHDbeans) {
        super();
        this.context = context;
        this.listHDbeans = listHDbeans;
        this.aQuery = new AQuery(context);
    }


    @Override
    public int getCount() {
        return listHDbeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.postion = position;
        Hd_Bean hd_Bean = this.listHDbeans.get(position);
        ViewHodler vh;
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.hd_listview_item, null);
            vh.txthdtime = (TextView) convertView.findViewById(R.id.txthdtime);
            vh.txthdfx = (TextView) convertView.findViewById(R.id.txthdfx);
            vh.txthdname = (TextView) convertView.findViewById(R.id.txthdname);
            vh.imghdimg = (ImageView) convertView.findViewById(R.id.imghdimg);
            vh.imgrela = (RelativeLayout) convertView.findViewById(R.id.imgrela);
            vh.imgstate = (ImageView) convertView.findViewById(R.id.imgstate);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        // getstate returns 1 for a current activity, which gets the hd_new badge; any other
        // result, including the default 0, gets hd_end.
        if (getstate(hd_Bean) == 1) {
            vh.imgstate.setBackgroundResource(R.drawable.hd_new);
        } else {
            vh.imgstate.setBackgroundResource(R.drawable.hd_end);
        }
        // A null date becomes an empty string, so an entry with only a begin date reads as that
        // date followed by "至" and nothing after it.
        if (hd_Bean.getBegin_date() != null) {
            begindate = TimeUtil.getdataYYD(hd_Bean.getBegin_date());
        } else {
            begindate = "";
        }
        if (hd_Bean.getEnd_date() != null) {
            enddate = TimeUtil.getdataYYD(hd_Bean.getEnd_date());
        } else {
            enddate = "";
        }
        vh.txthdname.setText(hd_Bean.getName());
        vh.txthdtime.setText(begindate + "至" + enddate);
        vh.imghdimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgurl = HttpUrlConfig.photoDir + hd_Bean.getEntry_pic();
        aQuery.id(vh.imghdimg).image(imgurl);
        // A new listener is attached on each bind so a recycled row shares the activity at its
        // current position, not the one it showed before.
        vh.txthdfx.setOnClickListener(new Myonclick(this.postion));
        return convertView;
    }

    /**
     * Needs the adapter's context to be an Activity because of the cast. The width is the screen
     * width less 25dp, and the height is width / 1.8. For example, if dip2px gives 75px on a
     * 1080px-wide screen, the width is 1005 and the height 558 after truncation.
     */
    public void setlinsettin(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int diptopxmarg = AbViewUtil.dip2px(context, 25);
        int www = dm.widthPixels - diptopxmarg;
        /**
         * 控制图片宽高的比例 加上是长 减小是缩小 
         */
        double higeit = www / (1.8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(www, (int) higeit);
        view.setLayoutParams(params);
    }

    /*
     * 判断活动是否过期
   */
    public int getstate(Hd_Bean hd_Bean) {
        // Stays 0 when the bean or its end date is null or a date fails to parse; otherwise the
        // result comes from TimeUtil.isOutOfDate with today, begin and end parsed as "yyyy-MM-dd
        // HH:mm:ss".
        int stats = 0;
        if (hd_Bean != null) {
            if (hd_Bean.getEnd_date() != null) {
                try {
                    stats = TimeUtil.isOutOfDate(TimeUtil.getteday(),
                            TimeUtil.getformatTime(hd_Bean.getBegin_date(),
                                    "yyyy-MM-dd HH:mm:ss"),
                            TimeUtil.getformatTime(hd_Bean.getEnd_date(),
                                    "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return stats;
    }

    public class ViewHodler {
        private TextView txthdname, txthdfx, txthdtime;
        private ImageView imghdimg;
        private ImageView imgstate;
        private RelativeLayout imgrela;
    }

    /**
     * Click handler for the share control; it stores only the position and reads the bean when
     * clicked.
     */
    class Myonclick implements View.OnClickListener {
        private int pos;
        private Hd_Bean hd_Bean;

        public Myonclick(int pos) {

            this.pos = pos;
        }

        @Override
        public void onClick(View arg0) {
            // Reads the list at click time, so the bean reflects the list contents when tapped,
            // not when the row was bound.
            hd_Bean = HD_listview_Adapter.this.listHDbeans.get(pos);
            String urlString = "http://m.example/part.html?v_id=" + hd_Bean.getAct_id();
            // The share content must be set on the shared uMfx before toshares is called, since
            // toshares acts on whatever was set last.
            HongDongListF.uMfx.initsharCotent(urlString, hd_Bean.getName(), hd_Bean.getDesc1(), hd_Bean.getDetail_pic());
            HongDongListF.uMfx.toshares();
        }

    }
}
