/*
 * Draws a line chart of saved game scores, one point per play in list order, and fills in the best
 * score, worst score and play count. Two flags pick which score set is read. The button flips
 * thinkable versus normal mode, and the single options-menu item flips old versus new game types.
 * Each change redraws through openChart and asks the activity to rebuild the menu. The database is
 * opened in onCreateView and closed in onDestroyView, so openChart relies on being called between
 * them.
 */
package com.fenveza.numbers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MyProgressFragment extends Fragment {
	private static final String ARG_SECTION_NUMBER = "section_number";
	private LinearLayout mRootView;
	/**
	 * Flipped by the switch button; together with mIsOldGame it selects one of four score types in
	 * openChart.
	 */
	private boolean isThinkableMode;
	private Button mButtonSwitch;
	private LinearLayout mChartView;
	private GraphicalView mChart;
	private View mEmpty;
	private ScoreDatabase mDatabase;
	private List<Integer> mScores;
	/**
	 * True selects the old game types, and it also decides which single item onCreateOptionsMenu
	 * adds.
	 */
	private boolean mIsOldGame;
	private String[] mMonth = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec" };

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
		// Inflate the layout for this fragment
		mRootView = (LinearLayout) inflater.inflate( R.layout.fragment_my_progress,
				container, false);
		// Both flags reset whenever the view is recreated, so the first chart always shows normal
		// new-game scores.
		isThinkableMode = false; 
		mIsOldGame = false;
		
		// Opened once per view and closed in onDestroyView; every openChart call reads from this
		// connection.
		mDatabase = new ScoreDatabase(getActivity());
		mDatabase.open();

		mEmpty = mRootView.findViewById(R.id.empty);
		mButtonSwitch = (Button) mRootView.findViewById(R.id.switchto);
		mButtonSwitch.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				isThinkableMode = !isThinkableMode;
				// Drops the old chart before the new score set is drawn.
				mChartView.removeAllViews();
		     	try {
		     		// Catching NoSuchMethodError lets this run where the method is missing; the
		     		// menu is then simply not rebuilt. The same pattern is used for
		     		// setShowAsAction and the other invalidate calls.
		     		getActivity().invalidateOptionsMenu();
		     	} catch (NoSuchMethodError e) {}
		     	openChart();
			}
		});

		// Looked up after the listener is attached, which works because the listener only runs on
		// a click, long after onCreateView returns.
		mChartView = (LinearLayout) mRootView.findViewById(R.id.chartView);

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mDatabase.close();
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
     	try {
     		getActivity().invalidateOptionsMenu();
     	} catch (NoSuchMethodError e) {}
		openChart();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater in) {
		super.onCreateOptionsMenu(menu,in);
		// Only one item is added, labelled with the mode it switches to: old-game mode offers "new
		// game" and the reverse. The string resource IDs double as item IDs, which
		// onOptionsItemSelected matches.
		if(mIsOldGame){
		    MenuItem item = menu.add(0, R.string.new_game, 0, R.string.new_game);
		    try {
		    	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    } catch (NoSuchMethodError e) {}
		}else{
		    MenuItem item = menu.add(0, R.string.old_game, 0,R.string.old_game);
		    try {
		    	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    } catch (NoSuchMethodError e) {}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for items not handled here, so those fall through to default menu handling.
		boolean result = false;
	    if (item.getItemId() == R.string.new_game) {
	        mIsOldGame = false;
	        mChartView.removeAllViews();
	        openChart();
	        try {
	        	getActivity().invalidateOptionsMenu();
	        } catch (NoSuchMethodError e) {}
	        result = true;
	    }else if(item.getItemId() == R.string.old_game){
	        mIsOldGame = true;
	        mChartView.removeAllViews();
	        openChart();
	        try {
	        	getActivity().invalidateOptionsMenu();
	        } catch (NoSuchMethodError e) {}
	        result = true;
	    }
		
		return result;
	}

	private void openChart() {

		mButtonSwitch.setText(isThinkableMode ? R.string.switch_to_normal : R.string.switch_to_thinkable);
		mEmpty.setVisibility(View.GONE);
		mChartView.setVisibility(View.VISIBLE);
		// Maps the two flags to a type; for example, thinkable on with old off gives
		// TYPE_NEW_THINKABLE.
		int type = GameActivity.TYPE_NORMAL;
		if(isThinkableMode)
			if(mIsOldGame)
				type = GameActivity.TYPE_THINKABLE;
			else
				type = GameActivity.TYPE_NEW_THINKABLE;
		else
			if(mIsOldGame)
				type = GameActivity.TYPE_NORMAL;
			else
				type = GameActivity.TYPE_NEW_NORMAL;

		mScores = mDatabase.getAllScores(type);
		// A null or empty list shows the empty view instead, which also keeps Collections.max and
		// min from throwing on an empty list.
		if (mScores == null || mScores.size() == 0) {
			mChartView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			return;
		}
		int highest = Collections.max(mScores);
		
		((TextView)mRootView.findViewById(R.id.highest)).setText(highest+"");
		((TextView)mRootView.findViewById(R.id.worst)).setText(Collections.min(mScores)+"");
		((TextView)mRootView.findViewById(R.id.times)).setText(mScores.size()+"");
		
		int[] y = new int[mScores.size()];
		int[] x = new int[mScores.size()];
		int index = 0;
		for(Integer value: mScores){
			y[index] = value;
			x[index] = index++;
		}
		Log.d("graphdebug", mScores.size()+"");
        // Creating a XYSeries for the scores
        XYSeries scoreSeries = new XYSeries("Normal");
        
        // The x value is the play's position, so scores [5, 9, 7] become points (0,5), (1,9),
        // (2,7).
        int count = 0;
        for(Integer value: mScores){
			// Adding data to Score Series
			scoreSeries.add(count++, value);
		}

        // Creating a dataset to hold each series
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Adding Score Series to the dataset
        dataset.addSeries(scoreSeries);
        
        // Creating XYSeriesRenderer to customize scoreSeries
        XYSeriesRenderer scoreRenderer = new XYSeriesRenderer();
        scoreRenderer.setColor(Color.GREEN);
        scoreRenderer.setFillPoints(true);
        scoreRenderer.setLineWidth(2);
        // Draws each score's value next to its point, 10 units away.
        scoreRenderer.setDisplayChartValues(true);
        scoreRenderer.setDisplayChartValuesDistance(10);
        scoreRenderer.setPointStyle(PointStyle.CIRCLE);
        scoreRenderer.setStroke(BasicStroke.SOLID);
        
        // Creating a XYMultipleSeriesRenderer to customize the whole chart
        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        // Zero suppresses the numeric x-axis labels, leaving only the "Played" title.
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("My progress");
        multiRenderer.setXTitle("Played");
        multiRenderer.setYTitle("Score");
        multiRenderer.setChartTitleTextSize(28);
        multiRenderer.setAxisTitleTextSize(24);
        multiRenderer.setLabelsTextSize(24);
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setClickEnabled(false);
        multiRenderer.setZoomEnabled(false, false);
        
        multiRenderer.setShowGridY(true);
        multiRenderer.setShowGridX(true);
        multiRenderer.setFitLegend(true);
        multiRenderer.setShowGrid(true);
        multiRenderer.setZoomEnabled(false);
        multiRenderer.setExternalZoomEnabled(false);
        multiRenderer.setAntialiasing(true);
        multiRenderer.setInScroll(false);
        multiRenderer.setLegendHeight(30);
        multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
        multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
        multiRenderer.setYLabels(10);
        // Leaves 10 units of headroom above the best score for the value labels; a best score of 9
        // puts the top at 19.
        multiRenderer.setYAxisMax(highest+10);
        // Pads the x range so the points sit inside the plot: three scores give an axis from -0.5
        // to 3.
        multiRenderer.setXAxisMin(-0.5);
        multiRenderer.setXAxisMax(mScores.size());
 
        multiRenderer.setBackgroundColor(0);
        multiRenderer.setMarginsColor(getResources().getColor(android.R.color.transparent));
        multiRenderer.setApplyBackgroundColor(true);
 
        multiRenderer.setScale(2f);
        multiRenderer.setPointSize(4f);
        
        multiRenderer.setMargins(new int[] {30, 30, 30, 30});
 
        // Adding scoreRenderer to multipleRenderer
        // Note: The order of adding dataseries to dataset and renderers to multipleRenderer
        // should be same
        multiRenderer.addSeriesRenderer(scoreRenderer);
        
        // Clears again because onViewCreated calls openChart without clearing first, so the
        // container never holds two charts.
        mChartView.removeAllViews();
        
        // Drawing chart
        mChart = ChartFactory.getLineChartView(getActivity(), dataset, multiRenderer);
     
        mChartView.addView(mChart);
	}
}
