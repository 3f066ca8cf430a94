/*
 * Binds a list of DoctorBean entries to rows of the my_friend_list_itemzx layout, and reuses
 * recycled rows through a ViewHolder stored as each row's tag. The type passed to the constructor
 * picks the row mode: type 1 or 2 shows one of three online-status badges and hides the booking
 * controls, and any other type shows the booking controls instead. Each bind fills name,
 * organisation, office and photo from the bean, using fixed placeholder texts or a drawable URI
 * when fields are empty. Tapping the booking button opens LineBooking when the doctor already has
 * an order, opens DatingBuy when a price is set, and otherwise shows a toast.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.DatingBuy;
import com.brivovo.renlevel.LineBooking;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFriendListAdapterZX extends BaseAdapter {

    private Context context;
    private String info = "";
    private ArrayList<DoctorBean> list;
    /**
     * One listener instance is created per adapter and shared by every image load this adapter
     * starts.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Fixed at construction and read on every bind, so all rows of one adapter use the same mode.
     */
    private int type;


    public MyFriendListAdapterZX(Context context,
                                 ArrayList<DoctorBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The row count follows the live list, so after the caller changes that list it must call
        // notifyDataSetChanged. A null list throws here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final DoctorBean db = list.get(position);
        // A recycled row already carries the ViewHolder created in this branch as its tag, so
        // findViewById runs only once per inflated row.
        if (convertView == null) {
            // Inflating with a null parent means the parent's layout parameters are not applied to
            // the root of the item layout.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_friend_list_itemzx, null);
            holder = new ViewHolder();
            holder.item_doc_img = (ImageView) convertView
                    .findViewById(R.id.item_doc_img);
            holder.item_doc_name = (TextView) convertView
                    .findViewById(R.id.item_doc_name);
            holder.item_h_name = (TextView) convertView
                    .findViewById(R.id.item_h_name);
            holder.item_doc_office = (TextView) convertView
                    .findViewById(R.id.item_doc_office);
            holder.bnt_yy = (TextView) convertView.findViewById(R.id.bnt_yy);
            holder.bnt_zx = (TextView) convertView.findViewById(R.id.bnt_zx);
            holder.linear = (LinearLayout) convertView
                    .findViewById(R.id.linear);

            // 在线状态
            holder.item_statsonlin = (TextView) convertView
                    .findViewById(R.id.item_statsonlin);
            holder.item_statsunlin = (TextView) convertView
                    .findViewById(R.id.item_statsunlin);
            holder.item_statsmdr = (TextView) convertView
                    .findViewById(R.id.item_statsmdr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets every visibility it touches, because a recycled row keeps whatever the
        // previous bind left. Status "1" shows item_statsonlin, "2" shows item_statsunlin, and any
        // other value, null included, shows item_statsmdr.
        if (type == 1 || type == 2) {
            // Comparing from the literal side lets a null status fall through to the last branch
            // instead of throwing.
            if ("1".equals(db.getI_online_status())) {
                holder.item_statsonlin.setVisibility(View.VISIBLE);
                holder.item_statsunlin.setVisibility(View.GONE);
                holder.item_statsmdr.setVisibility(View.GONE);
            } else if ("2".equals(db.getI_online_status())) {
                holder.item_statsonlin.setVisibility(View.GONE);
                holder.item_statsunlin.setVisibility(View.VISIBLE);
                holder.item_statsmdr.setVisibility(View.GONE);
            } else {
                holder.item_statsonlin.setVisibility(View.GONE);
                holder.item_statsunlin.setVisibility(View.GONE);
                holder.item_statsmdr.setVisibility(View.VISIBLE);
            }
            holder.bnt_yy.setVisibility(View.GONE);
            holder.linear.setVisibility(View.GONE);
        } else {
            holder.bnt_yy.setVisibility(View.VISIBLE);
            holder.linear.setVisibility(View.VISIBLE);
        }
        holder.item_doc_name.setText(db.getV_real_name());
        // An empty organisation or office falls back to a fixed placeholder text, so a recycled
        // row never keeps the previous doctor's value.
        if (EmptyUtil.IsNotEmpty(db.getV_org_name())) {
            holder.item_h_name.setText(db.getV_org_name());
        } else {
            holder.item_h_name.setText("未设置医院名");
        }
        if (EmptyUtil.IsNotEmpty(db.getV_office())) {
            holder.item_doc_office.setText(db.getV_office());
        } else {
            holder.item_doc_office.setText("未设置科室名");
        }
        // Without a photo URL the loader is still used, with a drawable URI, so both cases go
        // through the same display options and listener.
        if (EmptyUtil.IsNotEmpty(db.getV_photo())) {
            ImageLoader.getInstance().displayImage(db.getV_photo(), holder.item_doc_img,
                    MyApplication.options, animateFirstListener);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837597", holder.item_doc_img,
                    MyApplication.options, animateFirstListener);
        }
        // Every bind attaches a new listener, which replaces the one from the row's previous
        // position. The listener looks up the bean by the captured position when the click
        // happens.
        holder.bnt_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing order takes priority. Only the first entry of getOrderList is used;
                // it is cast to Order, and its id is sent to LineBooking together with the product
                // and doctor ids. getOrderList must not be null here.
                if(list.get(position).getOrderList().size()>0){
                    Intent intent = new Intent(context, LineBooking.class);
                    intent.putExtra("v_product_id", list.get(position).getV_product_id());
                    intent.putExtra("v_doctor_id", list.get(position).getV_doctor_id());
                    intent.putExtra("v_order_id", ((Order) list.get(position).getOrderList().get(0)).getV_order_id());
                    intent.putExtra("is_friend", "1");
                    intent.putExtra("comingType", "2"); //代表是从好友列表跳过去的
                    context.startActivity(intent);
                }else{
                    // With no order, a null or empty price means no VIP booking is offered, and
                    // only a toast is shown.
                    if (list.get(position).getN_price() == null || "".equals(list.get(position).getN_price())) {
                        Toast.makeText(context,
                                "该医生暂不提供VIP门诊预约", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Intent intent = new Intent(context, DatingBuy.class);
                        // The whole bean travels as an extra, so DoctorBean must implement
                        // Serializable; otherwise this cast throws ClassCastException.
                        intent.putExtra("doctor_vip", (Serializable) list.get(position));
                        intent.putExtra("isVip", "true");
                        context.startActivity(intent);
                    }

                }
            }
        });
        holder.bnt_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views. There is one instance per inflated row, kept as that row's tag.
     */
    private class ViewHolder {
        public ImageView item_doc_img;
        public TextView item_doc_name;
        public TextView item_h_name;
        public TextView item_doc_office;
        public TextView bnt_yy;
        public TextView bnt_zx;
        public LinearLayout linear;
        public TextView item_statsonlin;
        public TextView item_statsunlin;
        public TextView item_statsmdr;
    }
}
