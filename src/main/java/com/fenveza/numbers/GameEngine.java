/*
 * Runs a falling-block number game on a width by height grid, with all movement done on one
 * GameThread. Each new block spawns in a free cell of row 0 and falls by mutual recursion:
 * UpdateRectangle animates the drawn position to the grid cell, then goToDirection tries one row
 * down, merging into a block below that holds at most half its value. Pause/Resume and goDown wake
 * that thread through two monitors, and start or restore stop and join it before replacing the
 * block list.
 */
package com.fenveza.numbers;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GameEngine {

	int width = 0;
	int height = 0;
	boolean thinkable = false;
	int canvasWidth = 0;
	int canvasHeight = 0;
	GameCanvas canvas;
	ArrayList<Rectangle> rectangles;
	int score = 0;
	/**
	 * Difficulty floor: mode 0 values run from min up to below min + 10(1 + ln min), and min rises
	 * once a value exceeds (min+1)²·10, e.g. 1 becomes 2 after a 41.
	 */
	int min = 1;
	/**
	 * Landings without a merge, reset to 1 by a merge; at each multiple of 10 in mode 0 the next
	 * value is boosted, at most five times per engine.
	 */
	int help = 1;
	int helpedTimes = 0;
	int currentMax = 0;
	boolean isPause = false;
	Rectangle lastRectangle = null;
	int lastSpeed = 0;
	int lastArg = 0;
	/**
	 * Preview value: the next block takes it and a fresh one is drawn; with min 1 the formula
	 * gives 1 to 10.
	 */
	int num = (int)Math.floor(Math.random() * (10 * (1 + Math.log(min))) + min);
	private Object mPauseLock = new Object();
	private Object mThinkableLock = new Object();
	public boolean mHasToStop = false;
	private int mMode;
	private int mLastChanged;
	private GameListener mListener;
	private GameThread gameThread;
	private Rectangle mToUpdate;
	/**
	 * Fired on the game thread: nextRectangle with each new preview, merging per merge, coliding
	 * at most once per block as it comes to rest, endOfGame when row 0 has no free cell.
	 */
	public interface GameListener {
		public void nextRectangle (int n);
		public void merging();
		public void coliding();
		public void updateScore(int score);
		public void twentyThree();
		public void endOfGame();
	};
	
	public GameEngine (int width, int height, GameCanvas canvas,boolean thinkable, GameListener listener) {
		this.width = width;
		this.height = height;
		this.mListener = listener;
		this.thinkable = thinkable;
		this.canvasWidth = canvas.getWidth();
		this.canvasHeight = canvas.getHeight();
		this.rectangles = new ArrayList<Rectangle>();
		this.score = 0;
		this.min = 1;
		this.help = 1;
		this.helpedTimes = 0;
		this.currentMax = 0;
		this.canvas = canvas;
		this.isPause = false;
		num = (int)Math.floor(Math.random() * (10 * (1 + Math.log(min))) + min);
	}
	
	/**
	 * Only sets the flag; the game thread blocks on mPauseLock after its current frame until
	 * Resume notifies it.
	 */
	public void Pause () {
		isPause = true;
	}
	public void Resume () {
		isPause = false;
		synchronized (mPauseLock) {
			mPauseLock.notify();
		}
	}
	
	public void goDown () {
		synchronized(mThinkableLock) {
			mThinkableLock.notify();
		}
	}
	
	/**
	 * Direction 0 is left, 1 right, 2 down. An axis of the position changes only when its drawn
	 * value has caught up, so a move cannot jump ahead of an animation in progress.
	 */
	public void goToDirection (int direction, Rectangle rect, int arg, int speed) {
		int posx = rect.posX;
		int posy = rect.posY;
		if (direction == 0) posx --;
		else if (direction == 1) posx ++;
		else if (direction == 2) posy ++;
		if (canIGo(posx, posy) == true) {
			if (rect.currentDrawX == rect.posX) rect.posX = posx;
			if (rect.currentDrawY == rect.posY) rect.posY = posy;
			if (direction == 2) {
				UpdateRectangle(rect, arg, speed);
			} else {
				if (!isPause) {
					rect.currentDrawX = rect.posX;
					canvas.drawRectangle("#0078ff", rect);
				}
			}
		} else {
			if (direction == 2) {
				if (merge(rect) == false) {
					// In mode 1 a block resting at 23 or more is marked removed, and exactly 23
					// scores 100; the first live entry in this cell is this block, since canIGo
					// keeps one live block per cell.
					if (rect.num >= 23 && mMode == 1) {
						if (rect.num == 23) {
							score+=100;
							mListener.updateScore(score);
							mListener.twentyThree();
						}
						for (int j = 0; j < rectangles.size(); j++) {
							if (rectangles.get(j).removedTime == 0 && rectangles.get(j).posY == rect.posY && rectangles.get(j).posX == rect.posX) {
								rectangles.get(j).removedTime = System.currentTimeMillis();
								break;
							}
						}
					}
					if (rect.hasBeenMerged == false) help ++;
					if (arg != 0 && rect.hasCreatedAfter == false) {
						mListener.coliding();
						rect.hasCreatedAfter = true;
					}
				} else {
					help = 1;
					rect.hasBeenMerged = true;
					UpdateRectangle(rect, arg, speed);
				}
			} 
		}
	}
	
	public Rectangle getLast () {
		return rectangles.get(rectangles.size() - 1);
	}
	
	/**
	 * The live block below may be absorbed when twice its value is at most rect.num. E.g. a 10
	 * onto a 4: 8 ≤ 10, score gains 6, the block becomes 14 and moves into the lower cell with
	 * currentDrawY one row above so the drop is animated, and the 4 is removed.
	 */
	public boolean merge (Rectangle rect) {
		if (rect.posY + 1 < height) {
			for (int j = 0; j < rectangles.size(); j++) {
				if (rectangles.get(j).removedTime == 0 && rectangles.get(j).posY == rect.posY + 1 && rectangles.get(j).posX == rect.posX && (rectangles.get(j).num * 2 <= rect.num || (rectangles.get(j).num * 2 <= rect.num && mMode == 2)) && rectangles.get(j).num >= 0) {
					rect.posY++;
					rect.currentDrawY = rect.posY - 1;
					score = score + rect.num - rectangles.get(j).num;
					rect.num = rectangles.get(j).num + rect.num;
					if (rect.num > currentMax) {
						currentMax = rect.num;
					}
					if (rect.num > (min + 1) * (min + 1) * 10) {
						min++;
						if (min == 0) min = 1;
					}
					rectangles.remove(j);
					mListener.merging();
					mListener.updateScore(score);
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	public void DeleteRectangle (int posx, int posy, int num, int arg) {
		if (arg == 1) {
			boolean erase = true;
			for (int p = 0; p < rectangles.size(); p++) {
				if (rectangles.get(p).removedTime == 0 && rectangles.get(p).posY == posy && rectangles.get(p).posX == posx) {
					erase = false;
					break;
				}
			}
			if (erase) {
				Rectangle rect = new Rectangle();
				rect.currentDrawX = posx;
				rect.currentDrawY = posy;
				canvas.clearRect(rect);
			}
		} else {
			Rectangle rect = new Rectangle();
			rect.currentDrawX = posx;
			rect.currentDrawY = posy;
			canvas.drawRectangle("red", rect);
			rect.hasBeenDrawn = true;
			DeleteRectangle (posx, posy, num, 1);	
		}

	}
	
	/**
	 * One call draws one 40 ms frame and recurses until the drawn position reaches the grid cell;
	 * currentDrawY grows by rect.speed/100 per frame, clamped at posY so the equality branch can
	 * match. A settled block waits at row 0 in thinkable mode, then goToDirection tries the next
	 * row and calls back here. Setting mHasToStop ends the recursion.
	 */
	public void UpdateRectangle (final Rectangle rect, final int arg, final int speed) {
		
		
		lastRectangle = rect;
		lastArg = arg;
		lastSpeed = speed;
		
		if (rect.currentDrawX != rect.posX || rect.currentDrawY < rect.posY) {
			
			if (rect.hasBeenDrawn) canvas.clearRect(rect);		
			rect.currentDrawX = rect.posX;
			if (!isPause) {
				if (rect.currentDrawY + rect.speed/100.0f <= rect.posY) {
					rect.currentDrawY += rect.speed/100.0f;
				} else {
					rect.currentDrawY = rect.posY;
				}
			}
			canvas.drawRectangle("#0078ff", rect);
			rect.hasBeenDrawn = true;
			
			
			try {
			    Thread.sleep(40);
			} catch(InterruptedException e)  { 
				e.printStackTrace();
			}
			
			if (!mHasToStop) {
				// We stop if pause is activated
				synchronized(mPauseLock) {
					if (isPause) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// recursive
				UpdateRectangle(rect, arg, speed);
			}
			

		} else if (rect.currentDrawY == rect.posY) {
			// Here we wait if we need to run in think able mode
			if (thinkable && rect.posY == 0) {
				canvas.drawRectangle("#0078ff", rect);
				rect.hasBeenDrawn = true;
				synchronized(mThinkableLock) {
					try {
						// Once stopping, the block does not wait, so the thread can unwind.
						if (!mHasToStop) mThinkableLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			goToDirection(2, rect, arg, speed);
		}
	}
	
	public void startRectangle (Rectangle rect) {
		UpdateRectangle(rect, 1, 40);
	}
	
	/**
	 * The stop flag is set before Resume and goDown wake any wait, so the woken thread sees it and
	 * unwinds; join keeps it from touching the list while it is cleared.
	 */
	public void start (boolean isThinkableMode, int mode) {
		this.thinkable = isThinkableMode;
		this.mMode = mode;
		if (gameThread != null && gameThread.isAlive()) {
			gameThread.stopGame();
			Resume();
			goDown();
			try {
				gameThread.join();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		this.rectangles.clear();
		 mToUpdate = null;
		mHasToStop = false;
		gameThread = new GameThread();
		gameThread.start();
	}
	
	/**
	 * Chooses uniformly among free cells of row 0; false means the row is full, which ends the
	 * game loop.
	 */
	public boolean createRectangle (final int arg) {
		ArrayList <Integer> possible = new ArrayList<Integer>();
		for (int i = 0; i < width; i++) {
			if (canIGo(i, 0) == true) {
				possible.add(i);
			}
		}
		if (possible.size() > 0) {
			createRectangleAt(possible.get((int)Math.floor(Math.random() * possible.size())), 0, arg);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The new block takes the old preview (lastnum) while num is redrawn: 1 to 9 in mode 1, the
	 * min-based range in mode 0.
	 */
	public void createRectangleAt (int posx, int posy, int arg) {

		mLastChanged = -1;
		final Rectangle rect;
		int lastnum = num;
		if (mMode == 1) {
			num = (int)Math.floor(Math.random() * 9 + 1);
		} else if (mMode == 0) {
			num = (int)Math.floor(Math.random() * (10 * (1 + Math.log(min))) + min);
			
			// Help step: take the largest and smallest top-of-column values below row 0 and raise
			// the preview to floor((largest+smallest)·1.2) if that beats the draw; e.g. 12 and 5
			// give floor(20.4) = 20.
			if (help%10 == 0 && helpedTimes <= 4) {
				
				int max = 0;
				int min2 = -1;
				
				int pos = -1;
				int tmpposy = 0;
				
				// Look at the top rectangle of each column to find the biggest and smallest values
				for (int m = 0; m < this.width; m++) {
					tmpposy = height;
					pos = -1;
					for (int j = 0; j < rectangles.size(); j++) {
						if (rectangles.get(j).posX == m && rectangles.get(j).posY < tmpposy) {
							tmpposy = rectangles.get(j).posY;
							pos = j;
						}
					}
					
					if (pos != -1) {
						if (max < rectangles.get(pos).num && rectangles.get(pos).posY > 0) {
							max = rectangles.get(pos).num;
						}
						if (min2 == -1 && rectangles.get(pos).posY > 0) {
							min2 = rectangles.get(pos).num;
						} else if (min2 > rectangles.get(pos).num && rectangles.get(pos).posY > 0) {
							min2 = rectangles.get(pos).num;
						}
					}
				}
				
				
				if (max != 0 && min2 != -1 && Math.floor((max + min2)*1.2) > num) {
					num = (int)Math.floor((max + min2)*1.2);
				}
				
				help = 1;
				helpedTimes++;
			}
		}
		rect = new Rectangle(posx, posy, lastnum);
		mListener.nextRectangle(num);
		if (rect.num > currentMax) {
			currentMax = rect.num;
		}
		if (rect.num > (min + 1)*(min + 1) * 10) {
			min++;
			if (min == 0) min = 1;
		}
		rectangles.add(rect);
		UpdateRectangle(rect, 1, 40);
	}
	
	public boolean canIGo (int posx, int posy) {
		if (posx < 0 || posx >= width || posy < 0 || posy >= height) return false;
		for (int j = 0; j < rectangles.size(); j++) {
			if (rectangles.get(j).removedTime == 0 && rectangles.get(j).posX == posx && rectangles.get(j).posY == posy) {
				return false;
			}
		}
		return true;
	}
	
	public List<Rectangle> getRectangles () {
		return rectangles;
	}
	
	public boolean isPaused () {
		return isPause;
	}
	
	/**
	 * Only the thinkable flag, the mode, the rectangle list and the preview value are saved.
	 * Score, min and help begin again after a restore.
	 */
	public void save (Bundle out) {
		out.putBoolean("thinkable", thinkable);
		out.putInt("mode", mMode);
		out.putSerializable("rectangles", rectangles);
		out.putInt("next", this.num);
	}

	/**
	 * Stops and joins the running thread as start does, then swaps in the saved list; the new
	 * thread resumes the last block before spawning more.
	 */
	public void restore(Bundle savedInstanceState) {
		thinkable = savedInstanceState.getBoolean("thinkable", thinkable);
		mMode = savedInstanceState.getInt("mode", mMode);
		num = savedInstanceState.getInt("next", num);
		
		if (gameThread != null && gameThread.isAlive()) {
			gameThread.stopGame();
			Resume();
			goDown();
			try {
				gameThread.join();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		rectangles = (ArrayList<Rectangle>)savedInstanceState.getSerializable("rectangles");
		mHasToStop = false;
		gameThread = new GameThread();
		gameThread.start();
	}
	
	/**
	 * Toggles the newest block between halved and doubled. Large values are halved with the
	 * original kept in mLastChanged, so the next toggle restores it: in mode 1 a 7 becomes 3 then
	 * 7, while a 3 becomes 6 then 3. Needs at least one block.
	 */
	public void changeNumber() {

		if (!(getLast().hasBeenMultiplied || 
				(this.mMode == 0 && getLast().num >= (10 * (1 + Math.log(min))+min)/2) ||
				(this.mMode == 1 && getLast().num >= 5))
				) {
			if (mLastChanged != -1) {
				getLast().hasBeenMultiplied = true;
				getLast().num = mLastChanged;
			} else {
				getLast().hasBeenMultiplied = true;
				getLast().num = getLast().num * 2;
			}
		} else {
			mLastChanged = getLast().num;
			getLast().hasBeenMultiplied = false;
			getLast().num = getLast().num/2;
		}
		
		canvas.drawRectangle("#0078ff", getLast());
	}
	
	public class GameThread extends Thread {

		@Override
		public void run() {

			if (rectangles.size() > 0) {
				UpdateRectangle(getLast(), 1, 40);
			}
			
			if (!mHasToStop) {
				while(!mHasToStop && createRectangle(1) == true);
			}
			
			// Skipped when stopped by start or restore, so only a full top row ends the game.
			if (!mHasToStop) {
				mListener.endOfGame();
			}
		}
		
		public void stopGame () {
			mHasToStop = true;
		}
	}

}
