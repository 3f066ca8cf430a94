/*
 * Fills doctor_online_item rows with doctor details for a list view, and caches child views in a
 * ViewHolder stored in each row's tag. The isf flag set at construction caps the list at five rows
 * and hides the tj label on every row. Without isf, the first datacount rows show that label, but
 * only while CacheUtil.userid is positive. The text fields fall back through several bean fields
 * and treat both null and the literal string "null" as missing. Photos load through the shared
 * ImageLoader.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class DoctorOnlineListviewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DoctorBean> list;
    /**
     * When true the adapter shows at most five rows and never shows the tj label.
     */
    private Boolean isf = false;
    /**
     * Count of leading rows that may show the tj label; the constructor fixes it at 3, so
     * positions 0 to 2 qualify.
     */
    int datacount;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public DoctorOnlineListviewAdapter(Context context, ArrayList<DoctorBean> list, boolean isf) {
        this.context = context;
        this.list = list;
        this.isf = isf;
        datacount = 3;
    }

    @Override
    public int getCount() {
        // With isf set, 8 entries give 5 rows and 3 entries give 3; the list view only asks
        // getView for positions below this count, so entries past the cap are never bound.
        if (isf) {
            return list.size() > 5 ? 5 : list.size();
        } else {
            return list.size();
        }

    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorBean db = list.get(position);
        View view = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.doctor_online_item, null);
            holder = new ViewHolder();
            holder.doctor_online_item_img = (ImageView) view.findViewById(R.id.doctor_online_item_img);
            holder.doctor_online_item_good = (ImageView) view.findViewById(R.id.doctor_online_item_good);
            holder.doctor_online_item_d_name = (TextView) view.findViewById(R.id.doctor_online_item_d_name);
            holder.doctor_online_item_h_name = (TextView) view.findViewById(R.id.doctor_online_item_h_name);
            holder.doctor_online_item_leval = (TextView) view.findViewById(R.id.doctor_online_item_leval);
            holder.doctor_online_item_pf = (TextView) view.findViewById(R.id.doctor_online_item_pf);
            holder.doctor_online_item_tj = (TextView) view.findViewById(R.id.doctor_online_item_tj);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every branch sets the visibility explicitly because rows are recycled; a row that was
        // VISIBLE for position 0 would otherwise keep the label when reused for position 7.
        if (CacheUtil.userid > 0) {
            if (!isf) {
                if (position < datacount)
                    holder.doctor_online_item_tj.setVisibility(View.VISIBLE);
                else
                    holder.doctor_online_item_tj.setVisibility(View.GONE);
            } else {
                holder.doctor_online_item_tj.setVisibility(View.GONE);
            }
        } else {
            holder.doctor_online_item_tj.setVisibility(View.GONE);
        }


        if (position <= 2) {
            holder.doctor_online_item_good.setVisibility(View.GONE);
        } else {
            holder.doctor_online_item_good.setVisibility(View.GONE);
        }


        // A missing name, either null or the text "null", clears the field so a recycled row does
        // not show the previous doctor's name.
        if (db.getV_real_name() == null || "null".equals(db.getV_real_name())) {
            holder.doctor_online_item_d_name.setText("");
        } else {
            holder.doctor_online_item_d_name.setText(db.getV_real_name());

        }
        // The first of organisation name, office name and member office name that is neither null
        // nor "null" is shown; if none qualifies the field is cleared.
        if (db.getV_org_name() != null && !"null".equals(db.getV_org_name())) {
            holder.doctor_online_item_h_name.setText(db.getV_org_name());

        } else if (db.getOffice_v_office_name() != null && !"null".equals(db.getOffice_v_office_name())) {
            holder.doctor_online_item_h_name.setText(db.getOffice_v_office_name());
        } else if ((db.getMember_v_office_name() != null && !"null".equals(db.getMember_v_office_name()))) {
            holder.doctor_online_item_h_name.setText(db.getMember_v_office_name());

        } else {
            holder.doctor_online_item_h_name.setText("");
        }

        // Level and title both present give "Level(Title)", for example "L" and "T" give "L(T)"; a
        // level alone shows just the level; otherwise the title shows if it is neither "null" nor
        // empty; else the field is cleared.
        if (db.getI_level_name() != null && !"".equals(db.getI_level_name()) && !"null".equals(db.getI_level_name())
                && !"null".equals(db.getV_title_name()) && db.getV_title_name() != null) {
            holder.doctor_online_item_leval.setText(db.getI_level_name() + "(" + db.getV_title_name() + ")");
        } else if (db.getI_level_name() != null && !"".equals(db.getI_level_name()) && !"null".equals(db.getI_level_name())) {
            holder.doctor_online_item_leval.setText(db.getI_level_name());
        } else if (!"null".equals(db.getV_title_name()) && !"".equals(db.getV_title_name())) {
            holder.doctor_online_item_leval.setText(db.getV_title_name());
        } else {
            holder.doctor_online_item_leval.setText("");
        }
        // An intro shorter than 38 characters is shown whole; one of 38 or more is cut to its
        // first 38 characters plus "...", so a 50-character intro shows 41 characters.
        if (EmptyUtil.IsNotEmpty(db.getV_inturce())) {
            if (db.getV_inturce().length() < 38)
                holder.doctor_online_item_pf.setText(db.getV_inturce());
            else
                holder.doctor_online_item_pf.setText(db.getV_inturce().substring(0, 38) + "..." );
        } else {
            holder.doctor_online_item_pf.setText("");
        }

        // An empty photo URL falls back to a bundled drawable URI, so every bind replaces the
        // image that the recycled row held before.
        if (EmptyUtil.IsNotEmpty(db.getV_photo())) {

            ImageLoader.getInstance().displayImage(db.getV_photo(),
                    holder.doctor_online_item_img,
                    MyApplication.options, animateFirstListener);
        } else {

            ImageLoader.getInstance().displayImage(
                    "drawable://2130837597",
                    holder.doctor_online_item_img,
                    MyApplication.options, animateFirstListener);
        }


        return view;
    }

    private class ViewHolder {
        public ImageView doctor_online_item_img;
        public ImageView doctor_online_item_good;
        public TextView doctor_online_item_d_name;
        public TextView doctor_online_item_h_name;
        public TextView doctor_online_item_leval;
        public TextView doctor_online_item_pf;
        public TextView doctor_online_item_tj;
    }

}
