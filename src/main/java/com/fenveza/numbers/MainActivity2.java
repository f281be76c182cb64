/*
 * Hosts the game as a local HTML page in a WebView and bridges it to native views and a score
 * server. The page reports scores and game end through the "app" JavaScript interface, whose calls
 * are posted to mHandler so views change on the main thread; network calls run on short-lived
 * threads. The action bar toggles thinkable mode by reloading the page with a query flag, and ads
 * load once per activity from the fourth counted launch or restart.
 */
package com.fenveza.numbers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity2 extends ActionBarActivity {

	private WebView mWebView;
	private TextView mScoreView;
	private TextView mHighScoreView;
	private int mHighScore = 0;
	private boolean isThinkableMode = false;
	private FrameLayout mEndLayout;
	private AdView mAdView;
	private AdRequest mAdRequest;
	private boolean mLoaded;
	private RelativeLayout mRootView;
	private int mScore = 0;

	/**
	 * Message codes: 0 shows a score, 1 shows, stores and sends a new best score, 2 shows the
	 * fetched high score, 3 shows the end-of-game layer and sends the score with end=1. Work from
	 * other threads arrives here so that views are touched on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int score = msg.arg1;
				mScoreView.setText(String.valueOf(score));
			}
			if (msg.what == 1) {
				mScore = msg.arg1;
				mScoreView.setText(String.valueOf(mScore));
				// mHighScore is not raised here, so every later score above the fetched value is
				// sent again.
				sendScore(false);
			}
			if (msg.what == 2) {
				mHighScoreView.setText(String.valueOf(mHighScore));
			}
			if (msg.what == 3) {
				setEndOfGame();
				// Sends mScore, which only code 1 sets, so the end report carries the last score
				// that beat the fetched high score.
				sendScore(true);
			}
		}
	};

	private void setEndOfGame() {
		mEndLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fire-and-forget request on a new thread; failures are only logged, and end adds the end=1
	 * parameter.
	 */
	private void sendScore (final boolean end) {
		new Thread() {
			public void run() {
				try {
					Connection.sendGet("http://scores.example/numbers/upd.php?score=" + mScore + (end ? "&end=1" : ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void updateHighScore () {
		new Thread() {
			public void run() {
				try {
					String result = Connection.sendGet("http://scores.example/numbers/gethigh.php");
					// A reply that is not an integer leaves mHighScore unchanged and posts
					// nothing; the value is written on this thread and shown through code 2.
					mHighScore = Integer.parseInt(result.trim());

					mHandler.sendEmptyMessage(2);


				} catch (NumberFormatException ex) {

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHighScore = 0;
		isThinkableMode = false;
		mScore = 0;

		setContentView(R.layout.activity_main);

		mWebView = (WebView)this.findViewById(R.id.web_view);

		mRootView = (RelativeLayout)findViewById(R.id.root_view);

		mAdView = (AdView)findViewById(R.id.adView);
		mEndLayout = (FrameLayout)findViewById(R.id.end_layout);
		updateHighScore();


		mLoaded = false;

		mAdRequest = new AdRequest.Builder().build();
		// The count is read before this launch is added, so ads start once three launches or
		// restarts have been counted; mLoaded stops a second load in the same activity.
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt("launch", 0) > 2 && !mLoaded) {
			mAdView.loadAd(mAdRequest);
			mLoaded = true;
		} 
		PreferenceManager.getDefaultSharedPreferences(this)
		.edit()
		.putInt("launch", PreferenceManager.getDefaultSharedPreferences(this).getInt("launch", 0) + 1)
		.commit();


		mScoreView = (TextView)this.findViewById(R.id.score_int);
		mHighScoreView = (TextView)this.findViewById(R.id.max_int);

		// The first load carries no query, matching isThinkableMode being reset to false above.
		mWebView.loadUrl("file:///android_asset/numbers.html");

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultFontSize(24);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mWebView.setBackgroundColor(0x00000000);
		
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(false);

		mWebView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The single added item offers the other mode, and its id is the string resource id, which
		// onOptionsItemSelected matches.
		if (isThinkableMode) {
			menu.add(0, R.string.normal, 0, R.string.normal).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(0, R.string.thinkable, 0, R.string.thinkable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}


		return true;
	}

	/**
	 * Also counts toward the ad threshold and hides the end-of-game layer; menu handlers call it
	 * with a null view.
	 */
	public void restartGame (View v) {
		mWebView.loadUrl("file:///android_asset/numbers.html" + (isThinkableMode ? "?thinkable=1" : ""));
		mEndLayout.setVisibility(View.GONE);
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt("launch", 0) > 2 && !mLoaded) {
			mAdView.loadAd(mAdRequest);
			mLoaded = true;
		}
		PreferenceManager.getDefaultSharedPreferences(this)
		.edit()
		.putInt("launch", PreferenceManager.getDefaultSharedPreferences(this).getInt("launch", 0) + 1)
		.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_restart) {
			restartGame(null);
			return true;
		} else if(id == R.string.normal) {
			isThinkableMode = false;
			restartGame(null);
			invalidateOptionsMenu();
			return true;
		}else if (id == R.string.thinkable) {
			isThinkableMode = true;
			restartGame(null);
			invalidateOptionsMenu();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The page's JavaScript calls these methods on a WebView thread rather than the main thread,
	 * hence every view change goes through mHandler.
	 */
	public class WebViewJavaScriptInterface {

		private Context context;

		public WebViewJavaScriptInterface(Context context){
			this.context = context;
		}

		/*
		 * Called from the page's JavaScript.
		 */
		@JavascriptInterface
		public void sendScore(String score){
			// A score that is not an integer string throws NumberFormatException here; code 1 is
			// posted only when the score beats the fetched high score.
			mHandler.sendMessage(mHandler.obtainMessage(0, Integer.parseInt(score), 0));
			if (Integer.parseInt(score) > mHighScore) {
				mHandler.sendMessage(mHandler.obtainMessage(1, Integer.parseInt(score), 0));
			}
		}

		@JavascriptInterface
		public void endOfGame(){
			mHandler.sendEmptyMessage(3);
		}
	}
}
