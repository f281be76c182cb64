/*
 * Stand-in for AChartEngine's point styles; the stand-in renderer draws no points.
 */
package org.achartengine.chart;

/**
 * Only CIRCLE here; AChartEngine's enum also has X, SQUARE, TRIANGLE, DIAMOND and POINT.
 */
public enum PointStyle {
	CIRCLE
}
