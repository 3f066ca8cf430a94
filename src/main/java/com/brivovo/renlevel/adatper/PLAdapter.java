/*
 * Binds a list of PLbean comments to pl_listitem rows, each showing a masked author name, a
 * formatted creation date and the comment text. getItem returns null and getItemId returns 0 for
 * every position, so callers that need the bean must read it from their own list.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.PLbean;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.List;

public class PLAdapter extends BaseAdapter {
    private Context context;
    private List<PLbean> pLbeans;

    public PLAdapter(Context context, List<PLbean> pLbeans) {
        this.context = context;
        this.pLbeans = pLbeans;
    }

    @Override
    public int getCount() {
        return pLbeans.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pl_listitem, null);

            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.pldate = (TextView) convertView.findViewById(R.id.pldate);
            holder.plcontent = (TextView) convertView.findViewById(R.id.plcontent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PLbean pLbean = pLbeans.get(position);
        // A null name, or the literal text "null", shows a fixed placeholder.
        if (pLbean.getV_name() == null || "null".equals(pLbean.getV_name())) {
            holder.username.setText("游客");
        } else {
            // A non-empty name keeps only its first character followed by two asterisks; for
            // example, "Anna" becomes "A**". An empty name is shown as it is.
            if (pLbean.getV_name().length() > 0) {
                String nameString = pLbean.getV_name().substring(0, 1) + "**";
                holder.username.setText(nameString);
            } else {
                holder.username.setText(pLbean.getV_name());
            }
        }
        // TimeUtil.getStrTime3 formats the date. A missing date clears the text, because the row
        // may be recycled.
        if (pLbean.getV_create_date() != null) {
            String time = TimeUtil.getStrTime3(pLbean.getV_create_date());
            holder.pldate.setText(time);
        } else {
            holder.pldate.setText("");
        }
        holder.plcontent.setText(pLbean.getV_comment_content());
        return convertView;
    }

    /**
     * Caches the three text views of an inflated row and is stored as that row's tag.
     */
    private class ViewHolder {
        public TextView username;
        public TextView pldate;
        public TextView plcontent;
    }
}
