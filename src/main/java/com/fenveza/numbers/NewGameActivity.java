package com.fenveza.numbers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * One game: MODE 0 the big game, MODE 1 the usual game, THINKABLE the slow variant. GameEngine
 * calls the listener on its own thread, so views are changed through runOnUiThread.
 */
public class NewGameActivity extends Activity implements GameEngine.GameListener {

	/**
	 * Blocks restored from a saved state are drawn again in this colour.
	 */
	private static final String BLUE = "#0078ff";

	GameEngine mEngine;
	private GameCanvas mCanvas;
	private TextView mScoreView;
	private TextView mNextView;
	private TextView mFinalScoreView;
	private View mEndLayout;
	private int mMode;
	private boolean mThinkable;
	private int mScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_game);
		mMode = getIntent().getIntExtra("MODE", 0);
		mThinkable = getIntent().getBooleanExtra("THINKABLE", false);
		mCanvas = (GameCanvas) findViewById(R.id.game_canvas);
		mScoreView = (TextView) findViewById(R.id.score);
		mNextView = (TextView) findViewById(R.id.next);
		mFinalScoreView = (TextView) findViewById(R.id.final_score);
		mEndLayout = findViewById(R.id.end_layout);
		startGame(savedInstanceState);
	}

	/**
	 * A new engine starts from score 0; with a saved state it goes on with the saved blocks, which
	 * are drawn again on this activity's canvas.
	 */
	private void startGame(Bundle savedInstanceState) {
		// The score and its view are reset before the new engine can report a score.
		mScore = 0;
		mScoreView.setText(getString(R.string.score, 0));
		mEngine = new GameEngine(GameCanvas.COLUMNS, GameCanvas.ROWS, mCanvas, mThinkable, this);
		if (savedInstanceState == null) {
			mEngine.start(mThinkable, mMode);
		} else {
			// A recreated activity has a new, empty canvas, so each restored block is drawn on it
			// again.
			mEngine.restore(savedInstanceState);
			List<Rectangle> rects = mEngine.getRectangles();
			for (int i = 0; i < rects.size(); i++) {
				mCanvas.drawRectangle(BLUE, rects.get(i));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mEngine.save(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Rebuilds the menu so that it offers Resume.
		mEngine.Pause();
		invalidateOptionsMenu();
	}

	/**
	 * Ends the game thread, waking it first as GameEngine.start does.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the thread is woken, so the woken thread finds it set.
		mEngine.mHasToStop = true;
		mEngine.Resume();
		mEngine.goDown();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item id is the string resource id, and onOptionsItemSelected matches on that.
		int label = mEngine.isPaused() ? R.string.resume : R.string.pause;
		menu.add(0, label, 0, label).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.pause) {
			mEngine.Pause();
		} else if (item.getItemId() == R.string.resume) {
			mEngine.Resume();
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Rebuilds the menu so that the other label shows.
		invalidateOptionsMenu();
		return true;
	}

	public void goLeft(View view) {
		// Direction 0 is left and 1 is right; the tests use 2 for down. 40 is a Rectangle's
		// default speed.
		mEngine.goToDirection(0, mEngine.getLast(), 1, 40);
	}

	public void goRight(View view) {
		mEngine.goToDirection(1, mEngine.getLast(), 1, 40);
	}

	public void goDown(View view) {
		mEngine.goDown();
	}

	public void changeNumber(View view) {
		mEngine.changeNumber();
	}

	/**
	 * Clears the finished game's blocks and starts a new game from score 0.
	 */
	public void restart(View view) {
		// The canvas outlives the engine, so the finished game's blocks are erased from it before
		// the new engine draws.
		List<Rectangle> rects = mEngine.getRectangles();
		for (int i = 0; i < rects.size(); i++) {
			mCanvas.clearRect(rects.get(i));
		}
		mEndLayout.setVisibility(View.GONE);
		startGame(null);
	}

	@Override
	public void nextRectangle(final int n) {
		// The engine calls from its own thread, and views may only be changed on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mNextView.setText(getString(R.string.next, n));
			}
		});
	}

	@Override
	public void merging() {
	}

	/**
	 * In the usual game a landed block of 23 or more is only marked removed by the engine: its
	 * cell is erased here and it leaves the engine's list.
	 */
	@Override
	public void coliding() {
		List<Rectangle> rects = mEngine.getRectangles();
		for (int i = 0; i < rects.size(); i++) {
			Rectangle rect = rects.get(i);
			if (rect.removedTime != 0) {
				// Stepping i back keeps the element that moves into slot i from being skipped.
				rects.remove(i--);
				mEngine.DeleteRectangle(rect.posX, rect.posY, rect.num, 0);
			}
		}
	}

	@Override
	public void updateScore(final int score) {
		// Set on the calling thread, so endOfGame stores the latest score.
		mScore = score;
		runOnUiThread(new Runnable() {
			public void run() {
				mScoreView.setText(getString(R.string.score, score));
			}
		});
	}

	@Override
	public void twentyThree() {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NewGameActivity.this, R.string.twenty_three, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Stores the score under the variant's type: the usual game is the old game, the big game the
	 * new one.
	 */
	@Override
	public void endOfGame() {
		int type;
		// Only MODE 1 is the usual game; any other mode is stored as the big game. MODE 0 in the
		// slow variant stores as 3.
		if (mMode == 1) {
			type = mThinkable ? GameActivity.TYPE_THINKABLE : GameActivity.TYPE_NORMAL;
		} else {
			type = mThinkable ? GameActivity.TYPE_NEW_THINKABLE : GameActivity.TYPE_NEW_NORMAL;
		}
		// Opened and closed for each game, so no connection stays open between games.
		ScoreDatabase database = new ScoreDatabase(this);
		database.open();
		database.addScore(type, mScore);
		database.close();
		// A copy, so the end screen shows the score that was stored even if mScore changes before
		// the Runnable runs.
		final int score = mScore;
		runOnUiThread(new Runnable() {
			public void run() {
				mFinalScoreView.setText(getString(R.string.score, score));
				mEndLayout.setVisibility(View.VISIBLE);
			}
		});
	}
}
