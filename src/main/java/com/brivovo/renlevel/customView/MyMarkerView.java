package com.brivovo.renlevel.customView;

import android.content.Context;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * The marker over a selected point of the blood pressure / blood sugar chart: it shows the value
 * in the layout's TextView tvContent.
 */
public class MyMarkerView extends MarkerView {

	private final TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		tvContent.setText(String.valueOf(e.getVal()));
	}
}
