/*
 * Clicks each start-screen button under Robolectric and checks the intent each click starts: its
 * target activity and, for game and help buttons, the MODE and THINKABLE extras.
 */
package com.fenveza.numbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGameActivityTest {

	@Test
	public void eachButtonStartsItsScreen() {
		StartGameActivity activity = Robolectric.setupActivity(StartGameActivity.class);
		// Each row is button id, expected MODE, and 1 when THINKABLE must be true; usual_game_slow
		// expects MODE 1 with THINKABLE true.
		int[][] games = { { R.id.big_game_normal, 0, 0 }, { R.id.big_game_slow, 0, 1 },
				{ R.id.usual_game_normal, 1, 0 }, { R.id.usual_game_slow, 1, 1 } };
		for (int[] game : games) {
			activity.findViewById(game[0]).performClick();
			// Pops the oldest started intent, so each click is checked alone.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(NewGameActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(game[1], intent.getIntExtra("MODE", -1));
			// The default is the opposite of the expected value, so a missing extra fails.
			assertEquals(game[2] == 1, intent.getBooleanExtra("THINKABLE", game[2] != 1));
		}
		// Each row is button id and expected MODE.
		int[][] helps = { { R.id.help_usual, 0 }, { R.id.help_big, 1 } };
		for (int[] help : helps) {
			activity.findViewById(help[0]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(help[1], intent.getIntExtra("MODE", -1));
		}
		activity.findViewById(R.id.progress).performClick();
		assertEquals(ProgressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.web_game).performClick();
		assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
