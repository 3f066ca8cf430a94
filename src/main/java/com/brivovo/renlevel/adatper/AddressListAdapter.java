/*
 * Shows the user's addresses in a list. The default address gets its own label and divider colour,
 * and the row at cur_pos gets a highlighted background. Tapping a non-default row's label sends
 * addAddress, an update request that flags that address as default. Only when the server answers
 * with status 1 does markDefaultAddress change the shared list: it moves the flag locally, swaps
 * the new default to index 0 and refreshes the view.
 */
package com.brivovo.renlevel.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.AddressBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAdapter extends BaseAdapter {
    /**
     * Index of the highlighted row; no code here changes it. After markDefaultAddress swaps rows,
     * the same index can point at a different address.
     */
    public int cur_pos = 0;

    private Context context;
    private ArrayList<AddressBean> list;

    public AddressListAdapter(Context context, ArrayList<AddressBean> list) {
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
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listener below works on this row's bean and position even after the
        // view is recycled.
        final AddressBean cb = list.get(position);

        ViewHolder holder = null;
        // Views are reused through the ViewHolder kept in the tag, so every styled property must
        // be set on both branches below.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.address_list_item, null);
            holder = new ViewHolder();
            holder.a_name = (TextView) convertView.findViewById(R.id.a_name);
            holder.a_zip = (TextView) convertView.findViewById(R.id.a_zip);
            holder.a_phone = (TextView) convertView.findViewById(R.id.a_phone);
            holder.a_info = (TextView) convertView.findViewById(R.id.a_url);
            holder.a_state = (TextView) convertView
                    .findViewById(R.id.a_defalut_text);
            // The label's original background is saved once, at inflation, so a recycled row that
            // was styled non-default can get it back when it shows the default address.
            holder.stateBg = holder.a_state.getBackground();
            holder.line = convertView.findViewById(R.id.line);
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.addr_list_linerlayout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the exact string "1" counts as default; any other value, including null, is styled
        // as non-default.
        if ("1".equals(cb.getI_is_default())) {
            holder.a_state.setText("\u9ed8\u8ba4\u5730\u5740");
            holder.a_state.setBackgroundDrawable(holder.stateBg);
            holder.line.setBackgroundColor(context.getResources().getColor(
                    R.color.green));
            holder.layout
                    .setBackgroundResource(R.drawable.corners_white_green_bg);

        } else {
            holder.a_state.setText("\u8bbe\u7f6e\u9ed8\u8ba4");
            holder.line.setBackgroundColor(context.getResources().getColor(
                    R.color.lightgray));
            holder.a_state.setBackgroundResource(R.drawable.corners_yy_yy);
        }

        // Only rows flagged "0" send the request, so tapping the current default, or a row with
        // any other flag value, does nothing.
        holder.a_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("0".equals(cb.getI_is_default())){
                    addAddress(cb, position);
                }

            }
        });
        holder.a_name.setText(cb.getV_name());
        holder.a_zip.setText(cb.getV_zipcode());
        holder.a_phone.setText(cb.getV_phone() + " / " + cb.getTelephone());
        holder.a_info.setText(cb.getV_province() + cb.getV_city()
                + cb.getV_area() + cb.getV_address());

        // This check runs after the default styling and sets the row background on both branches,
        // so it decides the final background of every row.
        if (position == cur_pos) {
            holder.layout.setBackgroundResource(R.drawable.corner_dyellow);
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }

        return convertView;
    }

    /**
     * Caches the row's child views and the label's original background so getView avoids repeated
     * findViewById calls.
     */
    private class ViewHolder {
        public TextView a_name;
        public TextView a_zip;
        public TextView a_phone;
        public TextView a_info;
        public TextView a_state;
        public Drawable stateBg;
        public View line;
        public LinearLayout layout;

    }

    /**
     * Marks the address at pos as the default one and moves it to the top of the list.
     *
     * @param pos
     */
    private void markDefaultAddress(int pos) {
        // Exactly one element is left flagged "1", so the following loop makes at most one swap.
        // For example, with [a,b,c] and pos 2 the list becomes [c,b,a].
        list.get(pos).setI_is_default("1");

        for (int i = 0; i < list.size(); i++) {
            if (i != pos) {
                list.get(i).setI_is_default("0");
            }
        }
        for (int i = 0; i < list.size();i ++) {
            if (list.get(i).getI_is_default().equals("1")&& i != 0){
                AddressBean ad = list.get(0);
                list.set(0,list.get(i) );
                list.set(i, ad);
            }
        }
        // Positions change after the swap, so the list must be redrawn.
        notifyDataSetChanged();
    }

    /**
     * Sends the request that makes the given address the default one.
     *
     * @param ab
     */
    public void addAddress(AddressBean ab, final int pos) {

        // Every stored field of the address is sent again, unchanged except i_is_default, so the
        // server record is rewritten with the default flag set.
        RequestParams params = new RequestParams();

        params.put("v_userid", CacheUtil.userid + "");
        params.put("v_name", ab.getV_name());
        params.put("v_province", ab.getV_province());
        params.put("v_city", ab.getV_city());
        params.put("v_area", ab.getV_area());
        params.put("v_zipcode", ab.getV_zipcode());
        params.put("v_phone", ab.getV_phone());
        params.put("telephone", ab.getTelephone());
        params.put("v_address", ab.getV_address());

        // The update endpoint uses v_address_id to pick the record to overwrite.
        String httpPath = HttpUrlConfig.updateAddress;
        {
            params.put("v_address_id", ab.getV_address_id());
        }
        params.put("i_is_default", "1");

        YzyHttpClient.postRequestParams(httpPath, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {

                                JSONObject obj = new JSONObject(content);
                                int status = obj.getInt("status");
                                String info = obj.getString("info");

                                // The local list changes only on status 1. A non-1 status, bad
                                // JSON or an HTTP failure shows the failure toast and leaves the
                                // list as it was.
                                if (status == 1) {
                                    Toast.makeText(context, "\u606d\u559c\u4f60\uff0c\u8bbe\u7f6e\u9ed8\u8ba4\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                                    markDefaultAddress(pos);

                                } else {
                                    Toast.makeText(context, "\u8bbe\u7f6e\u9ed8\u8ba4\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "\u8bbe\u7f6e\u9ed8\u8ba4\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        super.onFailure(statusCode, error, content);
                        Toast.makeText(context, "\u8bbe\u7f6e\u9ed8\u8ba4\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

}
