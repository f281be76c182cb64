/*
 * Opens HelpActivity once for each MODE value and checks that the text view shows that mode's help
 * string.
 */
package com.fenveza.numbers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void eachModeShowsItsPage() {
		// Each pair is a MODE extra and its expected string: 0 gives the usual help, 1 gives the
		// big help.
		int[][] pages = { { 0, R.string.help_usual }, { 1, R.string.help_big } };
		for (int[] page : pages) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("MODE", page[0]);
			// setup runs the lifecycle through onCreate, which is where the text is set.
			HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			assertEquals(activity.getString(page[1]), ((TextView) activity.findViewById(R.id.help_text)).getText().toString());
		}
	}
}
