/*
 * Entry screen whose public methods, each taking the clicked View as a layout onClick handler
 * needs, launch other activities. Four start the game screen with an integer MODE extra and a
 * boolean THINKABLE extra, two open the help screen with only a MODE extra, and two open screens
 * with no extras.
 */
package com.fenveza.numbers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StartGameActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call and
        // the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start_game);
		
		Typeface.createFromAsset(getAssets(), "fonts/Purisa.ttf");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/** Called when the user touches the button */
    public void startBigGameNormal(View view) {
    	// The four game launchers differ only in their extras: the big-game pair sends MODE 0 and
    	// the usual-game pair MODE 1, while the normal variants send THINKABLE false and the slow
    	// ones true.
    	Intent intent = new Intent(this, NewGameActivity.class);
    	intent.putExtra("MODE", 0);
    	intent.putExtra("THINKABLE", false);
		startActivity(intent);
    }
    public void startBigGameSlow(View view) {
    	Intent intent = new Intent(this, NewGameActivity.class);
    	intent.putExtra("MODE", 0);
    	intent.putExtra("THINKABLE", true);
		startActivity(intent);
    }

    public void startUsualGameNormal(View view) {
    	Intent intent = new Intent(this, NewGameActivity.class);
    	intent.putExtra("MODE", 1);
    	intent.putExtra("THINKABLE", false);
		startActivity(intent);
    	
    }
    public void startUsualGameSlow(View view) {
    	Intent intent = new Intent(this, NewGameActivity.class);
    	intent.putExtra("MODE", 1);
    	intent.putExtra("THINKABLE", true);
		startActivity(intent);
    	
    }
    /**
     * Help screens receive only MODE, with no THINKABLE extra.
     */
    public void infoUsual(View view) {
		 // create a new Intent
		 Intent i = new Intent(this, HelpActivity.class);
		 i.putExtra("MODE", 0);
		 startActivity(i);
    }
    public void infoBig(View view) {
		 // create a new Intent
		 Intent i = new Intent(this, HelpActivity.class);
		 i.putExtra("MODE", 1);

		 startActivity(i);
   }
    public void showProgress(View view) {
		startActivity(new Intent(this, ProgressActivity.class));
    }
    public void startWebGame(View view) {
		startActivity(new Intent(this, MainActivity2.class));
    }
   
}
