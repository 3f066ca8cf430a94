/*
 * Shows PackageBean rows with an image, name, count and info text, and each row can expand or
 * collapse its info. The expanded flag lives in the bean's p_item_state, where 0 means the info is
 * visible, so the flag survives scrolling. Each bind rebuilds the row from that state, and the
 * more-button click flips the state and updates the same holder's views at once. The holder is
 * copied into a final local so the click listener can reach it.
 */
package com.brivovo.renlevel.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.PackageBean;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class PackageListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PackageBean> list;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public PackageListAdapter(Context context, ArrayList<PackageBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // cb is final so the click listener below can read and change this same bean.
        final PackageBean cb = list.get(position);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.package_list_item, null);
            holder = new ViewHolder();
            holder.package_item_img = (ImageView) view
                    .findViewById(R.id.package_item_img);
            holder.package_item_name = (TextView) view
                    .findViewById(R.id.package_item_name);
            holder.package_item_count = (TextView) view
                    .findViewById(R.id.package_item_count);
            holder.package_item_more = (ImageView) view
                    .findViewById(R.id.package_item_more);
            holder.package_item_info = (TextView) view
                    .findViewById(R.id.package_item_info);
            holder.package_item_ll = (LinearLayout) view
                    .findViewById(R.id.package_item_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The bean is read again on every bind. State 0 and any other value select different
        // background and button images, and show or hide the info as a click left it.
        if(cb.getP_item_state() == 0){
            holder.package_item_ll.setBackgroundResource(R.color.lightgrey);
            holder.package_item_more.setBackgroundResource(R.drawable.package_del);
            holder.package_item_info.setVisibility(View.VISIBLE);
        }else{
            holder.package_item_ll.setBackgroundResource(R.color.whitesmoke);
            holder.package_item_more.setBackgroundResource(R.drawable.package_add);
            holder.package_item_info.setVisibility(View.GONE);
        }

        holder.package_item_name.setText(cb.getP_item_name());
        holder.package_item_count.setText(cb.getP_item_count());
        holder.package_item_info.setText(cb.getP_item_info());

        // The image is requested on every bind without an empty check, so what a null or empty URL
        // shows depends on MyApplication.options.
        ImageLoader.getInstance().displayImage(cb.getP_item_img_url(), holder.package_item_img,
                    MyApplication.options, animateFirstListener);


        // holder is not final, so the anonymous listener needs this final copy.
        final ViewHolder holder1=holder;
        // Every bind attaches a new listener, so a recycled row's button always acts on the bean
        // of its current position.
        holder.package_item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles the state. State 0 hides the info and stores 1, and any other
                // state shows the info and stores 0. The views change directly, so no
                // notifyDataSetChanged is needed. The stored state makes the next bind show the
                // same info visibility and button image.
                if(cb.getP_item_state() == 0){
                    holder1.package_item_info.setVisibility(View.GONE);
                    holder1.package_item_more.setBackgroundResource(R.drawable.package_add);
                    cb.setP_item_state(1);
                    holder1.package_item_ll.setBackgroundResource(R.color.lightgrey);
                }else{
                    holder1.package_item_info.setVisibility(View.VISIBLE);
                    holder1.package_item_more.setBackgroundResource(R.drawable.package_del);
                    cb.setP_item_state(0);
                    holder1.package_item_ll.setBackgroundResource(R.color.whitesmoke);
                }
            }
        });
        return view;
    }

    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    private class ViewHolder {
        public ImageView package_item_img;
        public TextView package_item_name;
        public TextView package_item_count;
        public TextView package_item_info;
        public ImageView package_item_more;
        public LinearLayout package_item_ll;
    }


}
