package com.fenveza.numbers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The rules of one game: MODE 0 the usual game, MODE 1 the big game.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing MODE counts as 0, the usual game; any other value shows the big game's rules.
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.help_text)).setText(getIntent().getIntExtra("MODE", 0) == 0 ? R.string.help_usual : R.string.help_big);
	}
}
