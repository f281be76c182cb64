/*
 * Hosts a ViewPager whose adapter builds a personal-progress fragment for page 0 and a
 * world-progress fragment for page 1.
 */
package com.fenveza.numbers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Two sections to swipe between: my progress and the world's.
 */
public class ProgressActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getCount is fixed at 2, so only positions 0 and 1 reach here, and any non-zero
				// position gets the world page.
				return position == 0 ? new MyProgressFragment() : new WorldProgressFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
