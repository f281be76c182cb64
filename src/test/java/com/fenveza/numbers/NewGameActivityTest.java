/*
 * Runs NewGameActivity in the slow variant and checks what the player sees while the engine thread
 * plays. It covers the next label, blocks on the canvas, halving, moving, dropping, scoring,
 * pausing, recreation, the end of a big game with its stored score, and play again. Before each
 * check, Await.newBlock waits for the engine to settle with a new block in the top row.
 */
package com.fenveza.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

	/**
	 * THINKABLE is always set, so the engine waits while a new block sits in the top row and each
	 * step can be checked.
	 */
	private static ActivityController<NewGameActivity> start(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGameActivity.class)
				.putExtra("MODE", mode).putExtra("THINKABLE", true);
		return Robolectric.buildActivity(NewGameActivity.class, intent).setup();
	}

	private static String text(NewGameActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shownAt(NewGameActivity activity, float x, float y) {
		GameCanvas canvas = (GameCanvas) activity.findViewById(R.id.game_canvas);
		// Locks mShown as GameCanvas does, because the engine thread changes it while the test
		// reads it.
		synchronized (canvas.mShown) {
			for (GameCanvas.Shown block : canvas.mShown.values()) {
				if (block.x == x && block.y == y) return true;
			}
		}
		return false;
	}

	@Test
	public void usualSlowGameMovesHalvesDropsPausesAndSurvivesRecreation() throws Exception {
		ActivityController<NewGameActivity> controller = start(1);
		NewGameActivity activity = controller.get();
		Rectangle first = Await.newBlock(activity.mEngine, null);
		assertTrue(text(activity, R.id.next).startsWith("Next: "));
		assertTrue(shownAt(activity, first.posX, 0));

		first.num = 7;
		// Halving a 7 gives 3, and a second click gives the 7 back.
		activity.findViewById(R.id.half).performClick();
		assertEquals(3, first.num);
		activity.findViewById(R.id.half).performClick();
		assertEquals(7, first.num);

		int column = first.posX;
		// Moves toward whichever side exists: left, unless the block is in column 0.
		activity.findViewById(column > 0 ? R.id.left : R.id.right).performClick();
		int moved = column > 0 ? column - 1 : column + 1;
		assertEquals(moved, first.posX);
		assertTrue(shownAt(activity, moved, 0));
		// The block is drawn only at its new cell, and its old cell is erased.
		assertFalse(shownAt(activity, column, 0));

		// A landed 23 scores 100 and leaves the grid.
		first.num = 23;
		activity.findViewById(R.id.drop).performClick();
		Rectangle second = Await.newBlock(activity.mEngine, first);
		assertEquals(GameCanvas.ROWS - 1, first.posY);
		assertFalse(activity.mEngine.getRectangles().contains(first));
		assertFalse(shownAt(activity, moved, GameCanvas.ROWS - 1));
		assertEquals("Score: 100", text(activity, R.id.score));
		assertEquals(activity.getString(R.string.twenty_three), ShadowToast.getTextOfLatestToast());

		// Pausing rebuilds the menu later on the main thread, so the test waits for the resume
		// item before tapping it.
		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onOptionsItemSelected(menu.findItem(R.string.pause));
		assertTrue(activity.mEngine.isPaused());
		Await.until(() -> shadowOf(activity).getOptionsMenu().findItem(R.string.resume) != null);
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.string.resume));
		assertFalse(activity.mEngine.isPaused());

		// Recreation saves and restores the engine's blocks; the new canvas shows second because
		// startGame draws each restored block.
		controller.recreate();
		NewGameActivity recreated = controller.get();
		assertNotSame(activity, recreated);
		assertTrue(recreated.mEngine.getRectangles().contains(second));
		GameCanvas canvas = (GameCanvas) recreated.findViewById(R.id.game_canvas);
		assertTrue(canvas.mShown.containsKey(second));
		// Destroying the activity raises the engine's stop flag, so its thread ends after the
		// test.
		controller.pause().stop().destroy();
	}

	@Test
	public void bigGameEndsWhenTheTopRowIsFullStoresTheScoreAndStartsAgain() throws Exception {
		ActivityController<NewGameActivity> controller = start(0);
		final NewGameActivity activity = controller.get();
		Rectangle first = Await.newBlock(activity.mEngine, null);
		// Fills each other top-row cell with 100 and puts a 4 on a 100 in the new block's column,
		// which leaves one empty top cell above them.
		int column = first.posX;
		first.num = 9;
		for (int x = 0; x < GameCanvas.COLUMNS; x++) {
			if (x != column) activity.mEngine.getRectangles().add(new Rectangle(x, 0, 100));
		}
		activity.mEngine.getRectangles().add(new Rectangle(column, 1, 4));
		activity.mEngine.getRectangles().add(new Rectangle(column, 2, 100));
		// 9 merges into the 4 below it (score 5) and the next block, a 1, fills the top row.
		activity.findViewById(R.id.drop).performClick();
		Rectangle second = Await.newBlock(activity.mEngine, first);
		// The dropped 9 and the 4 below it are now one 13 in row 1.
		assertEquals(13, first.num);
		// A 1 lands on the 13 without merging and fills the last top cell, which ends the game.
		second.num = 1;
		activity.findViewById(R.id.drop).performClick();
		Await.until(() -> activity.findViewById(R.id.end_layout).getVisibility() == View.VISIBLE);
		assertEquals("Score: 5", text(activity, R.id.final_score));
		ScoreDatabase database = new ScoreDatabase(activity);
		database.open();
		// Mode 0 with THINKABLE is the new slow type, so the score is stored there and not under
		// TYPE_THINKABLE.
		assertEquals(Arrays.asList(5), database.getAllScores(GameActivity.TYPE_NEW_THINKABLE));
		assertEquals(Collections.emptyList(), database.getAllScores(GameActivity.TYPE_THINKABLE));

		GameEngine finished = activity.mEngine;
		// Play again builds a new engine at score 0, whose only block is its first new one.
		activity.findViewById(R.id.play_again).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.end_layout).getVisibility());
		assertEquals("Score: 0", text(activity, R.id.score));
		assertNotSame(finished, activity.mEngine);
		Await.newBlock(activity.mEngine, null);
		assertEquals(1, activity.mEngine.getRectangles().size());
		controller.pause().stop().destroy();
	}
}
