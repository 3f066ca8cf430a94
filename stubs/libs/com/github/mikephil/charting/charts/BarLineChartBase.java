// Stand-in for the MPAndroidChart 1.x charting library (a plain stand-in: a view that keeps its data and draws its lines).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.XLabels;

/**
 * A chart with x labels along the bottom: it keeps the data it is given and draws each data set as a
 * polyline with a dot per point, scaled to the view. The touch settings are kept only.
 */
public class BarLineChartBase extends View {
	/**
	 * Keeps the settings and data it is given and, on each draw, spans the y range from the lowest
	 * to the highest value across all data sets, then draws optional border lines, the x labels,
	 * and each set as a line with a dot per point and optional value text.
	 */
	public enum BorderPosition {
		LEFT, RIGHT, TOP, BOTTOM
	}

	private LineData data;
	private final XLabels xLabels = new XLabels();
	/**
	 * The listener is only kept and is never called here, whereas MPAndroidChart calls
	 * onValueSelected when a value is tapped.
	 */
	private OnChartValueSelectedListener listener;
	/**
	 * The description is kept but never drawn, unlike MPAndroidChart, which draws it on the chart.
	 */
	private String description = "";
	private String noDataText = "";
	private boolean startAtZero = true;
	private boolean drawYValues = true;
	private boolean drawBorder = false;
	private BorderPosition[] borderPositions = { BorderPosition.BOTTOM };
	private boolean invertY = false;
	private boolean highlightEnabled = true;
	private boolean highlightIndicatorEnabled = true;
	private boolean touchEnabled = true;
	private boolean dragEnabled = true;
	private boolean scaleEnabled = true;
	private boolean pinchZoom = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(LineData data) {
		this.data = data;
	}

	public void clear() {
		data = null;
		invalidate();
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public void setBorderPositions(BorderPosition[] borderPositions) {
		this.borderPositions = borderPositions;
	}

	public void setInvertYAxisEnabled(boolean invertY) {
		this.invertY = invertY;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	public void setHighlightIndicatorEnabled(boolean highlightIndicatorEnabled) {
		this.highlightIndicatorEnabled = highlightIndicatorEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setScaleEnabled(boolean scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}

	public void setPinchZoom(boolean pinchZoom) {
		this.pinchZoom = pinchZoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(10 * density);
		paint.setColor(Color.DKGRAY);
		if (data == null || data.getDataSets().isEmpty()) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max) {
			min = max = 0;
		}
		if (startAtZero) {
			min = Math.min(min, 0);
		}
		if (max == min) {
			max = min + 1;
		}
		float pad = 16 * density;
		float left = pad, top = pad, right = getWidth() - pad, bottom = getHeight() - pad - paint.getTextSize();
		int lastX = Math.max(data.getXVals().size() - 1, 1);
		float xStep = (right - left) / lastX;
		float yScale = (bottom - top) / (max - min);
		paint.setStyle(Paint.Style.STROKE);
		if (drawBorder) {
			for (BorderPosition p : borderPositions) {
				if (p == BorderPosition.BOTTOM) canvas.drawLine(left, bottom, right, bottom, paint);
				if (p == BorderPosition.TOP) canvas.drawLine(left, top, right, top, paint);
				if (p == BorderPosition.LEFT) canvas.drawLine(left, top, left, bottom, paint);
				if (p == BorderPosition.RIGHT) canvas.drawLine(right, top, right, bottom, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i <= lastX && i < data.getXVals().size(); i++) {
			Paint.Align align = Paint.Align.CENTER;
			if (xLabels.isAvoidFirstLastClippingEnabled() && i == 0) align = Paint.Align.LEFT;
			if (xLabels.isAvoidFirstLastClippingEnabled() && i == lastX) align = Paint.Align.RIGHT;
			paint.setTextAlign(align);
			canvas.drawText(String.valueOf(data.getXVals().get(i)), left + i * xStep, getHeight() - pad / 2, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (LineDataSet set : data.getDataSets()) {
			float px = 0, py = 0;
			boolean first = true;
			for (Entry e : set.getYVals()) {
				float x = left + e.getXIndex() * xStep;
				float y = invertY ? top + (e.getVal() - min) * yScale : bottom - (e.getVal() - min) * yScale;
				paint.setColor(set.getColor());
				paint.setStrokeWidth(set.getLineWidth() * density);
				if (!first) canvas.drawLine(px, py, x, y, paint);
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleSize() * density / 2, paint);
				if (drawYValues) canvas.drawText(String.valueOf(e.getVal()), x, y - set.getCircleSize() * density, paint);
				px = x;
				py = y;
				first = false;
			}
		}
	}
}
