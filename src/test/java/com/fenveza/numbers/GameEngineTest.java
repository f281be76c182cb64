/*
 * Drives GameEngine directly on a real canvas. It puts blocks straight into the engine's list and
 * moves them down to check merging, the 23 rule in each mode, and how save, restore and stopping
 * treat the slow game's threads. A shared Listener records the callbacks, and Await polls for the
 * engine threads' work.
 */
package com.fenveza.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

	private static final int BOTTOM = GameCanvas.ROWS - 1;

	/** Records what the engine reports; stops stopOnNext as it makes a block, as leaving the game does. */
	static class Listener implements GameEngine.GameListener {
		/**
		 * Volatile because the engine's threads write these while the test thread reads them.
		 */
		volatile int score, merges, twentyThrees;
		volatile GameEngine stopOnNext;
		volatile Thread stopped;

		public void nextRectangle(int n) {
			if (stopOnNext != null) {
				stopped = Thread.currentThread();
				stop(stopOnNext);
			}
		}

		public void merging() {
			merges++;
		}

		public void coliding() {
		}

		public void updateScore(int score) {
			this.score = score;
		}

		public void twentyThree() {
			twentyThrees++;
		}

		public void endOfGame() {
		}
	}

	private final Listener listener = new Listener();

	private GameEngine engine(boolean thinkable) {
		GameCanvas canvas = new GameCanvas(RuntimeEnvironment.getApplication(), null);
		return new GameEngine(GameCanvas.COLUMNS, GameCanvas.ROWS, canvas, thinkable, listener);
	}

	/**
	 * Follows the same order as NewGameActivity.onDestroy: raise the stop flag, then call Resume
	 * and goDown on the engine.
	 */
	private static void stop(GameEngine engine) {
		engine.mHasToStop = true;
		engine.Resume();
		engine.goDown();
	}

	/** Drops a block from the row above the bottom onto the given number. */
	private static Rectangle dropOnto(GameEngine engine, int column, int falling, int below) {
		Rectangle lower = new Rectangle(column, BOTTOM, below);
		Rectangle upper = new Rectangle(column, BOTTOM - 1, falling);
		engine.getRectangles().add(lower);
		engine.getRectangles().add(upper);
		// Direction 2 moves the block down; elsewhere 0 is used for left and 1 for right.
		engine.goToDirection(2, upper, 1, 40);
		return upper;
	}

	@Test
	public void aBlockMergesOnlyIntoOneOfAtMostHalfItsValue() {
		GameEngine engine = engine(false);
		// An 8 falls on a 4, which is at most 8/2, so they become one 12 on the bottom row and the
		// score is 4. An 8 on a 5 does not merge and stays one row up, which leaves three blocks.
		Rectangle merged = dropOnto(engine, 0, 8, 4);
		assertEquals(12, merged.num);
		assertEquals(BOTTOM, merged.posY);
		assertEquals(4, listener.score);
		assertEquals(1, listener.merges);
		Rectangle kept = dropOnto(engine, 1, 8, 5);
		assertEquals(8, kept.num);
		assertEquals(BOTTOM - 1, kept.posY);
		assertEquals(3, engine.getRectangles().size());
	}

	/** Lands a block of the given number on the bottom row of a slow game of the given mode. */
	private Rectangle landInMode(int mode, int num) throws Exception {
		GameEngine engine = engine(true);
		engine.start(true, mode);
		Await.newBlock(engine, null);
		// Uses column 0, or column 1 when the waiting new block is in column 0, so the added block
		// lands away from it.
		Rectangle block = new Rectangle(engine.getLast().posX == 0 ? 1 : 0, BOTTOM, num);
		engine.getRectangles().add(block);
		engine.goToDirection(2, block, 1, 40);
		stop(engine);
		return block;
	}

	@Test
	public void onlyTheUsualGameTakesAwayBlocksOf23AndMoreAndOnly23Scores() throws Exception {
		// In mode 1, the usual game, a landed 24 is marked removed without the twentyThree
		// callback. In mode 0, the big game, a landed 23 stays and scores nothing.
		assertTrue(landInMode(1, 24).removedTime != 0);
		assertEquals(0, listener.twentyThrees);
		assertEquals(0, landInMode(0, 23).removedTime);
		assertEquals(0, listener.score);
	}

	@Test
	public void aRestoredUsualGameKeepsItsModeAndSlowness() throws Exception {
		GameEngine saved = engine(true);
		saved.start(true, 1);
		Rectangle waiting = Await.newBlock(saved, null);
		waiting.num = 23;
		Bundle state = new Bundle();
		saved.save(state);
		stop(saved);
		// Stopping moves the waiting block down; the test waits until it sits in row 1 and every
		// game thread waits.
		Await.until(() -> waiting.posY == 1 && Await.gameThreadsWait());

		// This engine is built as a fast game, so the slow waiting and the 23 removal that follow
		// must come from the saved state.
		GameEngine restored = engine(false);
		restored.restore(state);
		Await.newBlock(restored, waiting);
		assertTrue(waiting.removedTime != 0);
		assertEquals(100, listener.score);
		assertFalse(restored.getRectangles().isEmpty());
		stop(restored);
	}

	@Test
	public void aSlowGameThreadEndsWhenRestoredOrStoppedAsItMakesABlock() throws Exception {
		GameEngine engine = engine(true);
		engine.start(true, 1);
		Await.newBlock(engine, null);
		Bundle state = new Bundle();
		engine.save(state);
		listener.stopOnNext = engine;
		// Restore runs on its own thread, so a hang is caught by the join timeout and does not
		// block the test.
		Thread restoring = new Thread(() -> engine.restore(state));
		restoring.start();
		restoring.join(5000);
		assertFalse(restoring.isAlive());

		Await.until(() -> listener.stopped != null);
		listener.stopped.join(5000);
		assertFalse(listener.stopped.isAlive());
	}
}
