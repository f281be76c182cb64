/*
 * Shows world-wide statistics: onCreateView reads the best local score of each game type from
 * ScoreDatabase, shows values cached in the default SharedPreferences, then starts nine worker
 * threads that each fetch one integer from the score server. Each reply that parses is stored in a
 * field, and a message code is sent to mHandler, which saves that field under its preference key
 * and redraws. The redraw always reads from preferences, so the screen shows the last saved values
 * whether or not the network answers. A menu item flips mIsOldGame, which picks between the
 * old-game and new-game key sets; played times is a single key shared by both. The database opened
 * in onCreateView is closed in onDestroyView.
 */
package com.fenveza.numbers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Shows world-wide statistics fetched from the score server.
 */
public class WorldProgressFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	
	/**
	 * Message codes sent by the worker threads; each selects one field and one preference key in
	 * the handler's switch, so the values must stay distinct.
	 */
	private static final int UPDATE_HIGHEST_NORMAL = 0;
	private static final int UPDATE_HIGHEST_THINKABLE = 1;
	private static final int UPDATE_CLASSEMENT_NORMAL = 2;
	private static final int UPDATE_CLASSEMENT_THINKABLE = 3;
	private static final int UPDATE_TOTAL = 4;
	private static final int UPDATE_PLAYED_TIMES = 5;
	private static final int UPDATE_NEW_HIGHEST_NORMAL = 6;
	private static final int UPDATE_NEW_HIGHEST_THINKABLE = 7;
	private static final int UPDATE_NEW_CLASSEMENT_NORMAL = 8;
	private static final int UPDATE_NEW_CLASSEMENT_THINKABLE = 9;
	
	/**
	 * Preference keys for the old-game set plus played times; they cache the last server reply so
	 * a later launch can show it before, or without, a new reply.
	 */
	private static final String HIGHEST_THINKABLE = "HIGHEST_THINKABLE", HIGHEST_NORMAL = "HIGHEST_NORMAL", CLASSEMENT_THINKABLE = "CLASSEMENT_THINKABLE",
			CLASSEMENT_NORMAL = "CLASSEMENT_NORMAL", PLAYED_TIMES = "PLAYED_TIMES", TOTAL = "TOTAL";
	/**
	 * Matching keys for the new-game set, read when mIsOldGame is false.
	 */
	private static final String HIGHEST_NEW_THINKABLE = "HIGHEST_NEW_THINKABLE", HIGHEST_NEW_NORMAL = "HIGHEST_NEW_NORMAL", CLASSEMENT_NEW_THINKABLE = "CLASSEMENT_NEW_THINKABLE",
			CLASSEMENT_NEW_NORMAL = "CLASSEMENT_NEW_NORMAL";

	private List<Integer> normals,thinkables;
	private ScoreDatabase mDatabase;
	/**
	 * Best local score per type, 0 when none are stored; set in onCreateView before
	 * retrieveResults starts, so the rank requests send the value as it was at that moment.
	 */
	private Integer mNormalMax,mThinkableMax,mNormalNewMax,mThinkableNewMax;
	/**
	 * Found in onCreateView and written only by displaySavedResults and the played-times case of
	 * the handler.
	 */
	private TextView mWorldHighestNormal,mWorldHighestThinkable,mWorldClassementNormal,mWorldClassementThinkable,mWorldPlayedTimes,mWorldClassementTotal;

	private View mRootView;
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment; the
	 * workers never touch views, and all view writes come through here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// results may arrive after the fragment has been detached
			if (getActivity()==null){
				return;
			}
			switch(msg.what){
			case UPDATE_PLAYED_TIMES:
				// commit() writes before returning, so displaySavedResults below reads the new
				// value; the direct setText is then overwritten with the same number.
				mWorldPlayedTimes.setText(String.valueOf(mPlayedTimes));
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(PLAYED_TIMES, mPlayedTimes).commit();
				break;
			case UPDATE_HIGHEST_NORMAL:
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(HIGHEST_NORMAL,mHighestNormal).commit();
				break; 
			case UPDATE_HIGHEST_THINKABLE:
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(HIGHEST_THINKABLE,mHighestThinkable).commit();
				break;
			case UPDATE_CLASSEMENT_THINKABLE:
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(CLASSEMENT_THINKABLE,mClassementThinkable).commit();
				break; 
			case UPDATE_CLASSEMENT_NORMAL:
				if (getActivity()!=null){
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(CLASSEMENT_NORMAL,mClassementNormal).commit();
				}
				break;
				
				//new
			case UPDATE_NEW_HIGHEST_NORMAL:
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(HIGHEST_NEW_NORMAL,mHighestNewNormal).commit();
				break; 
			case UPDATE_NEW_HIGHEST_THINKABLE:
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(HIGHEST_NEW_THINKABLE,mHighestNewThinkable).commit();
				break;
			case UPDATE_NEW_CLASSEMENT_NORMAL:
				if (getActivity()!=null){
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(CLASSEMENT_NEW_NORMAL,mClassementNewNormal).commit();
				}
				break;
			case UPDATE_NEW_CLASSEMENT_THINKABLE:
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(CLASSEMENT_NEW_THINKABLE,mClassementNewThinkable).commit();
				break;
			}
			// Redraws after every message, but only the key set chosen by mIsOldGame is shown; a
			// reply for the other set is saved and appears only after the menu toggle.
			displaySavedResults();
		}
	};
	

	/**
	 * Worker threads write these fields and the handler reads them after the matching message,
	 * which is sent only when a reply parses; they start at 0.
	 */
	protected int mClassementNormal=0,mClassementThinkable=0,mPlayedTimes=0,mHighestNormal=0,mHighestThinkable=0;
	protected int mClassementNewNormal=0,mClassementNewThinkable=0,mHighestNewNormal=0,mHighestNewThinkable=0;

	private boolean mIsOldGame=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_world_progress, container, false);
		
		// A new database is opened on every view creation and released in onDestroyView.
		mDatabase= new ScoreDatabase(getActivity());
		mDatabase.open();

		setHasOptionsMenu(true);
		
		// Each view starts in new-game mode, so the menu offers the old-game item.
		mIsOldGame=false;
		
		thinkables=mDatabase.getAllScores(GameActivity.TYPE_THINKABLE);
		// Collections.max throws on an empty list, hence the size guard; for example, stored
		// scores 12, 40 and 7 give 40, and none gives 0.
		if(thinkables!=null && thinkables.size()>0)mThinkableMax=Collections.max(thinkables);
		else mThinkableMax=0;
		normals=mDatabase.getAllScores(GameActivity.TYPE_NORMAL);
		if(normals!=null && normals.size()>0)mNormalMax=Collections.max(normals);
		else mNormalMax=0;
		// Unlike the two lookups above, these take the size directly, so they rely on getAllScores
		// returning a list for the new types.
		List<Integer> scores=mDatabase.getAllScores(GameActivity.TYPE_NEW_THINKABLE);
		mThinkableNewMax=scores.size()>0?Collections.max(scores):0;
		scores=mDatabase.getAllScores(GameActivity.TYPE_NEW_NORMAL);
		mNormalNewMax=scores.size()>0?Collections.max(scores):0;
		
		// Views are looked up before displaySavedResults runs, because it writes to them.
		mWorldHighestNormal=(TextView)mRootView.findViewById(R.id.highest_normal);
		mWorldHighestThinkable=(TextView)mRootView.findViewById(R.id.highest_thinkable);
		mWorldClassementNormal=(TextView)mRootView.findViewById(R.id.classement_normal);
		mWorldClassementThinkable=(TextView)mRootView.findViewById(R.id.classement_thinkable);
		mWorldPlayedTimes=(TextView)mRootView.findViewById(R.id.times);
		
		// Cached values are shown first, then the network fetch starts; replies replace them as
		// they arrive.
		displaySavedResults();
		retrieveResults();
		
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mDatabase.close();
	}

	@SuppressLint("NewApi")
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater in) {
		super.onCreateOptionsMenu(menu, in);
		if(mIsOldGame){
			// The string resource id doubles as the item id, which onOptionsItemSelected compares
			// against; the item offers the mode not currently shown.
			MenuItem item=menu.add(Menu.NONE, R.string.new_game ,Menu.NONE,R.string.new_game);
			// On platforms without setShowAsAction the call throws NoSuchMethodError and the item
			// is added without the action-bar flag.
			try{
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}catch(NoSuchMethodError e){
				
			}
		}else{
			MenuItem item=menu.add(Menu.NONE, R.string.old_game ,Menu.NONE,R.string.old_game);
			try{
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}catch(NoSuchMethodError e){
				
			}
		}
	}
	/**
	 * Whenever a menu item is selected, take the appropriate action.
	 */
	@SuppressLint("NewApi") 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Switching only changes the flag, rebuilds the menu so onCreateOptionsMenu adds the
	    // opposite item, and redraws from the other key set; no new request is made.
	    if (item.getItemId() == R.string.new_game){
			mIsOldGame=false;
			try{
		    getActivity().invalidateOptionsMenu();
			}catch(NoSuchMethodError e){
				
			}
			displaySavedResults();
			return true;
		}
	    if (item.getItemId() == R.string.old_game){
			mIsOldGame=true;
			try{
		    getActivity().invalidateOptionsMenu();
			}catch(NoSuchMethodError e){
				
			}
			displaySavedResults();
			return true;
		}
		// Returning false leaves items not added here to other handlers.
		return false;
	}
	/**
	 * Every value comes from preferences with a default of 0, so a key never saved shows 0.
	 */
	private void displaySavedResults(){
		if(mIsOldGame){
			mWorldClassementNormal.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(CLASSEMENT_NORMAL,0)));
			mWorldClassementThinkable.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(CLASSEMENT_THINKABLE,0)));
			mWorldHighestNormal.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(HIGHEST_NORMAL,0)));
			mWorldHighestThinkable.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(HIGHEST_THINKABLE,0)));
			mWorldPlayedTimes.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(PLAYED_TIMES,0)));
		}else{
			mWorldClassementNormal.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(CLASSEMENT_NEW_NORMAL,0)));
			mWorldClassementThinkable.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(CLASSEMENT_NEW_THINKABLE,0)));
			mWorldHighestNormal.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(HIGHEST_NEW_NORMAL,0)));
			mWorldHighestThinkable.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(HIGHEST_NEW_THINKABLE,0)));
			mWorldPlayedTimes.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(PLAYED_TIMES,0)));			
		}
	}
	/**
	 * The nine threads run with no ordering between them; each writes its own field and sends its
	 * own code, so replies may arrive in any order. A thrown exception is printed and dropped, and
	 * threads keep running after the fragment goes away, their messages being discarded by the
	 * handler's activity check.
	 */
	private void retrieveResults(){
		new Thread() {
            public void run() {
                try {
                	
                    // In this method, requests whose parameter value is 1 fill the old-game fields
                    // and those with 2 fill the new-game fields; trim lets a reply such as "57"
                    // followed by a newline parse as 57.
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?thinkable=1");
                    try{
                    	// A reply that is not an integer leaves the field unchanged and sends
                    	// no message, so the saved value stays.
                    	mHighestThinkable=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_HIGHEST_THINKABLE);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        new Thread() {
            public void run() {
                try {
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?normal=1");
                    // The raw reply is logged before parsing, so a reply that fails to parse still
                    // appears in the log.
                    Log.d("normaldebug",result);
                    try{
                    	mHighestNormal=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_HIGHEST_NORMAL);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        
        new Thread() {
            public void run() {
                try {
                    // The rank request carries the local best; with mNormalMax at 40 it sends a
                    // score of 40, and the integer reply becomes the rank shown in the classement
                    // view.
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?normal=1&score="+String.valueOf(mNormalMax));
                    try{
                    	mClassementNormal=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_CLASSEMENT_NORMAL);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        new Thread() {
            public void run() {
                try {
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?thinkable=1&score="+String.valueOf(mThinkableMax));
                    try{
                    	mClassementThinkable=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_CLASSEMENT_THINKABLE);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        
        new Thread() {
            public void run() {
                try {
                	
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?thinkable=2");
                    try{
                    	mHighestNewThinkable=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_NEW_HIGHEST_THINKABLE);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        
        new Thread() {
            public void run() {
                try {
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?normal=2");
                    Log.d("normaldebug",result);
                    try{
                    	mHighestNewNormal=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_NEW_HIGHEST_NORMAL);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        
        new Thread() {
            public void run() {
                try {
                    // Same rank request for the new normal type, using mNormalNewMax.
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?normal=2&score="+String.valueOf(mNormalNewMax));
                    try{
                    	mClassementNewNormal=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_NEW_CLASSEMENT_NORMAL);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        new Thread() {
            public void run() {
                try {
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?thinkable=2&score="+String.valueOf(mThinkableNewMax));
                    try{
                    	mClassementNewThinkable=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_NEW_CLASSEMENT_THINKABLE);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        
        new Thread() {
            public void run() {
                try {
                    // Played times is not split by type or mode, so one value serves both key
                    // sets.
                    String result = Connection.sendGet("http://numbers-stats.example/numbers/stat.php?played=1");
                    try{
                    	mPlayedTimes=Integer.parseInt(result.trim());
                    	mHandler.sendEmptyMessage(UPDATE_PLAYED_TIMES);
                    }catch(NumberFormatException e){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
	}
}
