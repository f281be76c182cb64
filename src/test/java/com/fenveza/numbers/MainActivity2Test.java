/*
 * Checks MainActivity2's web game. The page's JavaScript bridge reports a score and the end of a
 * game, and these reach the activity's views and a score server run by ScoreServerRule. The test
 * also checks how the menu and the ad view react to the number of starts.
 */
package com.fenveza.numbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	private static final String PAGE = "file:///android_asset/numbers.html";

	@Rule
	public final ScoreServerRule mServer = new ScoreServerRule();

	@Before
	public void startServer() throws Exception {
		// Runs before each test, so the server is up before any activity is built.
		mServer.start("1 normal 120\n");
	}

	/**
	 * Reads a server path through Connection.sendGet, then trims the line break that sendGet
	 * appends to each line.
	 */
	private static String get(String path) throws Exception {
		return Connection.sendGet("http://scores.example/numbers/" + path).trim();
	}

	@Test
	public void thePageScoresSendsANewBestAndEndsAndTheGameRestarts() throws Exception {
		MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
		WebView web = (WebView) activity.findViewById(R.id.web_view);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// The bridge object registered under the name app; the test calls it as the page's script
		// would.
		MainActivity2.WebViewJavaScriptInterface app = (MainActivity2.WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("app");

		app.sendScore("50");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50", ((TextView) activity.findViewById(R.id.score_int)).getText().toString());
		// Polls, running main-thread work in between, until the server's high score reads 50.
		Await.until(() -> get("gethigh.php").equals("50"));

		app.endOfGame();
		shadowOf(Looper.getMainLooper()).idle();
		View end = activity.findViewById(R.id.end_layout);
		assertEquals(View.VISIBLE, end.getVisibility());
		Await.until(() -> get("stat.php?played=1").equals("2"));

		((ViewGroup) end).getChildAt(0).performClick();
		// Clicking the end layout's first child hides the layout and loads the page again.
		assertEquals(View.GONE, end.getVisibility());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theMenuSwitchesToTheSlowGameAndAdsShowFromTheFourthStart() {
		// Each setup counts as one start within this test. The ad view is gone for starts 1 to 3
		// and visible on the 4th, and there the slow-game menu item adds thinkable=1 to the page
		// URL.
		for (int start = 1; start <= 4; start++) {
			MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
			assertEquals(start == 4 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.adView).getVisibility());
			if (start < 4) continue;
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.string.thinkable));
			assertEquals(PAGE + "?thinkable=1", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
	}
}
