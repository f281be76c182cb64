/*
 * Stand-in for AChartEngine's chart view: draws each series as a line through its points in its
 * renderer's colour and width, scaled to the axis range that the renderer was given.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	/**
	 * Draws only the lines between points, with none of the axes, labels, grid or legend that
	 * AChartEngine's chart draws, and nothing at all when either axis range is zero or less.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		double xRange = mRenderer.getXAxisMax() - mRenderer.getXAxisMin();
		double yRange = mRenderer.getYAxisMax() - mRenderer.getYAxisMin();
		if (xRange <= 0 || yRange <= 0) return;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(s);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(x(series.getX(i - 1), xRange), y(series.getY(i - 1), yRange),
						x(series.getX(i), xRange), y(series.getY(i), yRange), paint);
			}
		}
	}

	private float x(double value, double range) {
		return (float) ((value - mRenderer.getXAxisMin()) / range * getWidth());
	}

	private float y(double value, double range) {
		return (float) (getHeight() - (value - mRenderer.getYAxisMin()) / range * getHeight());
	}
}
