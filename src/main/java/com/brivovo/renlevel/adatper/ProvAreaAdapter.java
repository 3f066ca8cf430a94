/*
 * Lists the areas of one CityBean in doctorselect_dialogitem rows and shows each AreaBean's area
 * name. The row count and the rows both come from cityBean.getArea(), and each entry is cast to
 * AreaBean when its row is bound.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.AreaBean;
import com.brivovo.renlevel.bean.CityBean;

public class ProvAreaAdapter extends BaseAdapter {
	private CityBean cityBean;
	private Context context;
	private int type;



	public ProvAreaAdapter(CityBean cityBean,Context context,int type) {
		this.type=type;
		this.cityBean=cityBean;
		this.context=context;

	}

	@Override
	public int getCount() {

			// getArea must not be null. The row count follows that list live.
			return cityBean.getArea().size();

	}

	@Override
	public Object getItem(int position) {
		// Every row returns a null item and an id of 0, so selection handlers must index
		// cityBean.getArea() themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each entry must be an AreaBean, or this cast throws ClassCastException.
		AreaBean bean = (AreaBean) cityBean.getArea().get(position);
		ViewHolder holder=null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.doctorselect_dialogitem, null);
			holder=new ViewHolder();
			holder.hongbao_name = (TextView) view
					.findViewById(R.id.hongbao_name);
			holder.album_common_definition = (RadioButton) view.findViewById(R.id.album_common_definition);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}

		// Only the area name is set on each bind.
		holder.hongbao_name.setText(bean.getV_areaname());

		return view;
	}

	private class ViewHolder {
		public TextView hongbao_name;
		public RadioButton album_common_definition;
	}

}
