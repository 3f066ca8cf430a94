/*
 * Binds Products to products_list_item rows. For each field it uses a primary bean value and
 * switches to a fallback value when the primary is null, empty, the text "null" or, for price,
 * zero. Name, description, price, sales and image are each chosen that way. Products of type 1
 * take their description as HTML from v_other_desc. When no image URL is given, the picture path
 * is built from HttpUrlConfig.photoDir, a "thumb_" prefix and v_main_pic.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

public class ProductsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Products> list;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public ProductsListAdapter(Context context, ArrayList<Products> list) {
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


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Products db = list.get(position);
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
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or empty p_name falls back to v_product_name.
        if (db.getP_name() != null && !"".equals(db.getP_name())) {
            holder.products_list_item_name.setText(db.getP_name());
        } else {
            holder.products_list_item_name.setText(db.getV_product_name());
        }

        // The type is compared as text, so a null type becomes "null" and goes to the else branch.
        // Type 1 renders v_other_desc as HTML, and other types use p_info, then v_content, then
        // empty text.
        if ("1".equals(db.getI_product_type() + "")) {
            if (!"null".equals(db.getV_other_desc()) && db.getV_other_desc() != null) {
                holder.products_list_item_p_info.setText(Html.fromHtml(
                        db.getV_other_desc()));
            } else {
                holder.products_list_item_p_info.setText("");
            }
        } else {
            if (!"null".equals(db.getP_info()) && db.getP_info() != null) {
                holder.products_list_item_p_info.setText(db.getP_info());
            } else if (!"null".equals(db.getV_content()) && db.getV_content() != null) {
                holder.products_list_item_p_info.setText(db.getV_content());
            } else {
                holder.products_list_item_p_info.setText("");
            }
        }
        // A zero p_price falls back to n_price; for example, p_price 0 and n_price 88 shows 88.
        if (!"null".equals(db.getP_price()) && !"".equals(db.getP_price()) && db.getP_price() != 0) {
            holder.products_list_item_price.setText(db.getP_price() + "");
        } else {
            holder.products_list_item_price.setText(db.getN_price() + "");
        }
        // Sales that are present are shown after a fixed prefix; otherwise i_sales_num is shown
        // without the prefix.
        if (!"null".equals(db.getP_sales()) && !"".equals(db.getP_sales())) {
            holder.products_list_item_sale.setText("售:" + db.getP_sales());
        } else {
            holder.products_list_item_sale.setText(db.getI_sales_num());
        }
        // With no URL, the thumbnail path is photoDir followed by "thumb_" and v_main_pic; for
        // example, a main picture a.jpg gives photoDir plus thumb_a.jpg.
        if (!"null".equals(db.getP_imgurl()) && db.getP_imgurl() != null) {
            ImageLoader.getInstance().displayImage(db.getP_imgurl(), holder.products_list_item_img,
                    MyApplication.options, animateFirstListener);
        } else {
            ImageLoader.getInstance().displayImage(HttpUrlConfig.photoDir + "thumb_"
                    + db.getV_main_pic(), holder.products_list_item_img,
                    MyApplication.options, animateFirstListener);
        }
        return view;
    }

    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    private class ViewHolder {
        public ImageView products_list_item_img;
        public TextView products_list_item_name;
        public TextView products_list_item_p_info;
        public TextView products_list_item_price;
        public TextView products_list_item_sale;
    }


}
