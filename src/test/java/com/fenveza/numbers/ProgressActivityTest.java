/*
 * Stores local scores in ScoreDatabase, starts ScoreServerRule's server, and opens
 * ProgressActivity on one section. It then checks the numbers each section shows and how the menu
 * item and the switch button change them.
 */
package com.fenveza.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;


import org.achartengine.GraphicalView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

	@Rule
	public final ScoreServerRule mServer = new ScoreServerRule();
	private ProgressActivity mActivity;

	/**
	 * Adds each score under the type, in order, through the application context, so the activity
	 * later reads the same database.
	 */
	private static void store(int type, int... scores) {
		ScoreDatabase database = new ScoreDatabase(RuntimeEnvironment.getApplication());
		database.open();
		for (int score : scores) database.addScore(type, score);
	}

	/** Starts the progress screen on the given section, once every statistics request has ended. */
	private View section(int position) throws Exception {
		mActivity = Robolectric.setupActivity(ProgressActivity.class);
		((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(position);
		// Statistics are fetched on threads whose class names start with WorldProgressFragment's
		// name; the test waits until none of them is alive.
		Await.until(() -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getName().startsWith(WorldProgressFragment.class.getName())) return false;
			}
			return true;
		});
		// This is the tag FragmentPagerAdapter gives the fragment it made for this pager position.
		Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return fragment.getView();
	}

	/** Taps the menu item that the section on screen shows. */
	private void tapMenu(int id) {
		RoboMenu menu = new RoboMenu(mActivity);
		mActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Creates and then prepares the menu, as happens before it is shown; each section must
		// offer exactly one item.
		mActivity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertEquals(1, menu.size());
		mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void myProgressChartsTheScoresOfTheTypeOnScreen() throws Exception {
		mServer.start(null);
		// Only the TYPE_NEW_NORMAL scores 5, 9 and 7 are shown at first: highest 9, worst 5, three
		// games.
		store(GameActivity.TYPE_NEW_NORMAL, 5, 9, 7);
		store(GameActivity.TYPE_THINKABLE, 12);
		View view = section(0);
		ViewGroup chart = (ViewGroup) view.findViewById(R.id.chartView);
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		assertEquals("9", text(view, R.id.highest));
		assertEquals("5", text(view, R.id.worst));
		assertEquals("3", text(view, R.id.times));

		// The slow variant of the new game has no scores, so the empty view replaces the chart and
		// the button now offers the normal game.
		view.findViewById(R.id.switchto).performClick();
		assertEquals(mActivity.getString(R.string.switch_to_normal), text(view, R.id.switchto));
		assertEquals(View.VISIBLE, view.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, chart.getVisibility());

		// The old-game item, with the slow variant still selected, shows TYPE_THINKABLE: one game
		// of 12.
		tapMenu(R.string.old_game);
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertEquals("12", text(view, R.id.highest));
		assertEquals("1", text(view, R.id.times));
	}

	@Test
	public void worldProgressShowsTheNewAndTheOldSet() throws Exception {
		mServer.start(null);
		store(GameActivity.TYPE_NORMAL, 100);
		store(GameActivity.TYPE_THINKABLE, 80);
		store(GameActivity.TYPE_NEW_NORMAL, 700);
		store(GameActivity.TYPE_NEW_THINKABLE, 900);
		View view = section(1);
		int[] ids = { R.id.highest_normal, R.id.highest_thinkable, R.id.classement_normal, R.id.classement_thinkable, R.id.times };
		String[] newSet = { "1500", "880", "2", "1", "8" };
		// Each field is compared with the new set; times reads 8 in both sets.
		for (int i = 0; i < ids.length; i++) assertEquals(newSet[i], text(view, ids[i]));

		tapMenu(R.string.old_game);
		String[] oldSet = { "340", "210", "3", "2", "8" };
		for (int i = 0; i < ids.length; i++) assertEquals(oldSet[i], text(view, ids[i]));
	}

	@Test
	public void aReplyThatIsNotANumberLeavesTheSavedValue() throws Exception {
		mServer.start("1 normal 50\n");
		// The highest score is saved as 66 and the played count as 3. The highest must stay at 66
		// while times changes to 1.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("HIGHEST_NEW_NORMAL", 66).putInt("PLAYED_TIMES", 3).commit();
		View view = section(1);
		assertEquals("66", text(view, R.id.highest_normal));
		assertEquals("1", text(view, R.id.times));
	}
}
