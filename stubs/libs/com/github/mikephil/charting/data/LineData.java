// Stand-in for the MPAndroidChart 1.x charting library (a plain stand-in: a view that keeps its data and draws its lines).
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the lines of a chart. */
public class LineData {
	private final List<String> xVals;
	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}
}
