/*
 * Shows order rows in the products_list_item layout by pairing the product at each position in
 * list with the order at the same position in orderList. Only list sets the row count, so
 * orderList must hold at least as many entries, or binding a row throws. Each bind sets the name,
 * an HTML-rendered description, the price and a status label from OrderStateUtil, then picks the
 * image source. It also alternates the row background by position parity and colours the status
 * text by order status.
 */
package com.brivovo.renlevel.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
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
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Products> list;
    /**
     * Parallel to list: index i here holds the order for the product at index i there.
     */
    private ArrayList<Order> orderList;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public OrderListAdapter(Context context, ArrayList<Products> list, ArrayList<Order> orderList) {
        this.context = context;
        this.list = list;
        this.orderList = orderList;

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
    public View getView(int position, View view, ViewGroup viewgroup) {
        Products db = list.get(position);
        // A shorter orderList throws IndexOutOfBoundsException at this lookup.
        Order order = orderList.get(position);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.products_list_item, null);
            holder = new ViewHolder();
            holder.products_list_item_img = (ImageView) view
                    .findViewById(R.id.products_list_item_img);
            holder.products_list_item_name = (TextView) view
                    .findViewById(R.id.products_list_item_name);
            holder.products_list_item_p_info = (TextView) view
                    .findViewById(R.id.products_list_item_p_info);
            holder.products_list_item_price = (TextView) view
                    .findViewById(R.id.products_list_item_price);
            holder.products_list_item_sale = (TextView) view
                    .findViewById(R.id.products_list_item_sale);
            holder.layout = (LinearLayout) view
                    .findViewById(R.id.order_list_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.products_list_item_name.setText(db.getP_name());
        if(EmptyUtil.IsNotEmpty(db.getV_other_desc())){
            // Html.fromHtml renders the stored markup. An empty description clears the text, so a
            // recycled row doesn't keep the previous one.
            holder.products_list_item_p_info.setText(Html.fromHtml(db.getV_other_desc()));
        }else{
            holder.products_list_item_p_info.setText("");
        }
        // Concatenating with an empty string turns the price into its text form; for example, a
        // price of 120 shows as 120.
        holder.products_list_item_price.setText(db.getP_price() + "");
        holder.products_list_item_sale.setText(OrderStateUtil.getState(order
                .getI_status()));
        // There are three image cases. A URL is loaded. With no URL, product type 6 loads a
        // drawable URI. Otherwise any pending load on this recycled ImageView is cancelled and the
        // image is cleared, so the picture from an earlier row can't appear.
        if(EmptyUtil.IsNotEmpty(db.getP_imgurl())){
            ImageLoader.getInstance().displayImage(db.getP_imgurl(),holder.products_list_item_img,
                    MyApplication.options, animateFirstListener);
        }else if(db.getI_product_type() == 6){
            ImageLoader.getInstance().displayImage("drawable://2130837597", holder.products_list_item_img,
                    MyApplication.options, animateFirstListener);
        }else{
            ImageLoader.getInstance().cancelDisplayTask(holder.products_list_item_img);
            holder.products_list_item_img.setImageDrawable(null);
        }

        // Striping by parity: positions 0, 2 and 4 get lightyellow, and 1, 3 and 5 get white. Both
        // branches set a colour because rows are recycled.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.lightyellow));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }

        // The status is turned into text and parsed back to int, so a value that is not a whole
        // number throws NumberFormatException. Status 0 is red; 1, 2 and 5 are green; 4 is
        // darkgray; every other value, 3 included, is green1.
        switch (Integer.parseInt(order.getI_status() + "")) {
            case 0:
                holder.products_list_item_sale.setTextColor(context
                        .getResources().getColor(R.color.red));
                break;
            case 1:
                holder.products_list_item_sale.setTextColor(context
                        .getResources().getColor(R.color.green));

                break;
            case 2:
                holder.products_list_item_sale.setTextColor(context
                        .getResources().getColor(R.color.green));

                break;
            case 4:
                holder.products_list_item_sale.setTextColor(context
                        .getResources().getColor(R.color.darkgray));

                break;
            case 5:
                holder.products_list_item_sale.setTextColor(context
                        .getResources().getColor(R.color.green));

                break;
            default:
                holder.products_list_item_sale.setTextColor(context
                        .getResources().getColor(R.color.green1));
                break;
        }

        return view;
    }

    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    private class ViewHolder {
        public LinearLayout layout;
        public ImageView products_list_item_img;
        public TextView products_list_item_name;
        public TextView products_list_item_p_info;
        public TextView products_list_item_price;
        public TextView products_list_item_sale;
    }


}
