/*
 * Shows profession names from ZhenZhuangC_Bean entries as rows with a checkbox, and ticks each row
 * whose v_seqid matches an entry in selectlist. Both lists are held by reference, so the caller
 * changes selectlist and then refreshes the adapter to update the ticks. Child views are cached in
 * a ViewHolder kept in each row's tag.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.ZhenZhuangC_Bean;

import java.util.List;

public class GuanZhuc_office_Adapter extends BaseAdapter {
    private Context context;
    private List<ZhenZhuangC_Bean> list;
    private List<ZhenZhuangC_Bean> selectlist;

    public GuanZhuc_office_Adapter(Context context,
                                   List<ZhenZhuangC_Bean> list, List<ZhenZhuangC_Bean> selectlist) {
        super();
        this.context = context;
        this.list = list;
        this.selectlist = selectlist;
    }

    @Override
    public int getCount() {

        return list.size();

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.guanzhu_clistdialogitem, null);
            holder = new ViewHolder();

            holder.zhenzhuang_name = (TextView) convertView
                    .findViewById(R.id.zhenzhuang_name);
            holder.album_common_check = (CheckBox) convertView
                    .findViewById(R.id.album_common_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.zhenzhuang_name.setText(list.get(position).getV_profession_name());
        // The checkbox is set on every path because rows are recycled. An empty selectlist leaves
        // the row unchecked. Otherwise each selected entry is compared by v_seqid: the first match
        // ticks the box and returns at once, and each miss unticks it. A row with no match
        // therefore ends unchecked, for example ids {a, c} against row id b.
        if (selectlist.size() > 0) {
            for (int i = 0; i < selectlist.size(); i++) {
                if (selectlist.get(i).getV_seqid().equals(list.get(position).getV_seqid())) {
                    holder.album_common_check.setChecked(true);
                    return convertView;
                }else{
                    holder.album_common_check.setChecked(false);
                }
            }
        } else {
            holder.album_common_check.setChecked(false);
        }
        return convertView;
    }

    private class ViewHolder {
        private CheckBox album_common_check;
        private TextView zhenzhuang_name;
    }

}
