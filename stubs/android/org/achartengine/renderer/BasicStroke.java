/*
 * Stand-in for AChartEngine's line strokes; the stand-in renderer draws solid lines only.
 */
package org.achartengine.renderer;

public class BasicStroke {
	/**
	 * Only SOLID here; AChartEngine also has DASHED and DOTTED.
	 */
	public static final BasicStroke SOLID = new BasicStroke();
}
