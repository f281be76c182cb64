package com.fenveza.numbers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does, here Robolectric: creates the launcher activity and prints what
 * its screen shows. Run it with: mvn -q test -Dtest=ShowStartScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowStartScreen {

	@Test
	public void show() {
		// setupActivity takes the activity through create, start and resume, so its layout is
		// inflated before printing.
		StartGameActivity activity = Robolectric.setupActivity(StartGameActivity.class);
		System.out.println(activity.getString(R.string.app_name) + ", start screen:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view skips its whole subtree, even children that are themselves visible.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons extend TextView, so their labels print here too.
		if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
