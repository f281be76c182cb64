package com.fenveza.numbers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's grid of COLUMNS x ROWS cells. GameEngine draws on it from its own thread: each call
 * records what a block shows, and the view repaints from that record on the main thread.
 */
public class GameCanvas extends View {

	public static final int COLUMNS = 5;
	public static final int ROWS = 8;

	/** What each block shows: its drawn position, number and colour, in the order drawn. */
	final Map<Rectangle, Shown> mShown = new LinkedHashMap<Rectangle, Shown>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Copies the block's draw position and number at the time of the call, so a later move shows
	 * only once the block is drawn again.
	 */
	static class Shown {
		final float x, y;
		final int num, color;

		Shown(Rectangle rect, int color) {
			this.x = rect.currentDrawX;
			this.y = rect.currentDrawY;
			this.num = rect.num;
			this.color = color;
		}
	}

	public GameCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the block as a square of the colour at its drawn position, in place of what it showed
	 * before and over any block drawn in that very place.
	 */
	public void drawRectangle(String color, Rectangle rect) {
		// The game thread writes the map and onDraw reads it on the main thread, so both hold this
		// lock.
		synchronized (mShown) {
			// Rectangle keeps Object identity, so this removes only this block. Removing before
			// put moves it to the end of the order, so it paints over the others.
			mShown.remove(rect);
			erase(rect);
			mShown.put(rect, new Shown(rect, Color.parseColor(color)));
		}
		// postInvalidate rather than invalidate, since callers are on the game thread.
		postInvalidate();
	}

	/**
	 * Erases the cell at the block's drawn position.
	 */
	public void clearRect(Rectangle rect) {
		synchronized (mShown) {
			erase(rect);
		}
		postInvalidate();
	}

	private void erase(Rectangle rect) {
		Iterator<Shown> shown = mShown.values().iterator();
		while (shown.hasNext()) {
			Shown block = shown.next();
			// Exact float match: a block caught mid-move at a fractional position is not erased by
			// a block at a whole cell.
			if (block.x == rect.currentDrawX && block.y == rect.currentDrawY) shown.remove();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller fit keeps cells square; a 500x1000 view gives min(100, 125) = 100, so the
		// grid is 500x800.
		float cell = Math.min(getWidth() / (float) COLUMNS, getHeight() / (float) ROWS);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawRect(0, 0, cell * COLUMNS, cell * ROWS, mPaint);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(cell / 2);
		synchronized (mShown) {
			for (Shown block : mShown.values()) {
				mPaint.setColor(block.color);
				// The 1 pixel inset on each side leaves a grey line between blocks.
				canvas.drawRect(block.x * cell + 1, block.y * cell + 1, (block.x + 1) * cell - 1, (block.y + 1) * cell - 1, mPaint);
				mPaint.setColor(Color.WHITE);
				// A text size of half a cell with the baseline at 0.7 of it puts the number about
				// in the middle of the cell.
				canvas.drawText(String.valueOf(block.num), (block.x + 0.5f) * cell, (block.y + 0.7f) * cell, mPaint);
			}
		}
	}
}
