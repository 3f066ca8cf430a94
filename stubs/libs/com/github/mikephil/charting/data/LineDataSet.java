// Stand-in for the MPAndroidChart 1.x charting library (a plain stand-in: a view that keeps its data and draws its lines).
package com.github.mikephil.charting.data;

import java.util.List;

/** One line: its points and how it is drawn. */
public class LineDataSet {
	private final List<Entry> yVals;
	private final String label;
	private int color = 0xFF000000;
	private int circleColor = 0xFF000000;
	private float lineWidth = 1f;
	private float circleSize = 3f;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public float getCircleSize() {
		return circleSize;
	}
}
