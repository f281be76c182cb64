/*
 * Stand-in for AChartEngine's series renderer: keeps the colour and line width that the stand-in
 * view draws with; the other setters keep nothing.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	/**
	 * The colour starts at 0, which is transparent; AChartEngine's series renderer starts blue.
	 */
	private int mColor;
	private float mLineWidth = 1;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setDisplayChartValuesDistance(int distance) {
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setStroke(BasicStroke stroke) {
	}
}
