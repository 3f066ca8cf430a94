// Stand-in for the MPAndroidChart 1.x charting library (a plain stand-in: a view that keeps its data and draws its lines).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
	/** Distinct line colours: blue, green, orange, red, purple. */
	public static final int[] VORDIPLOM_COLORS = { Color.rgb(40, 120, 200), Color.rgb(60, 170, 90),
			Color.rgb(240, 160, 40), Color.rgb(210, 60, 60), Color.rgb(140, 80, 180) };
}
