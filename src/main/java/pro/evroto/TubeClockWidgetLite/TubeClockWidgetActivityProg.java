/*
 * Shows a full-screen tube clock for one home-screen widget. onCreate reads the widget id from the
 * launching intent and picks the plain or Flex layout by comparing the widget's provider label
 * with the Flex widget name. It then loads that widget's saved settings and pushes them into the
 * static TubeClock or TubeClockFlex display state. A java.util.Timer ticks on its own thread and
 * hands each tick to the UI thread, where updateClock formats the current time or date and sets
 * the digits. onPause stops the timer and onResume starts it again, and flagTimerRuns keeps those
 * calls from stacking timers; the configuration fields are static, so every instance of this
 * activity shares them.
 */
package pro.evroto.TubeClockWidgetLite;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class TubeClockWidgetActivityProg extends Activity {

	private static final String MODULE_ID = 					"Main prog";

	private static final String PREF_PREFIX_BGRINDEX = 			"bgr_index";
	private static final String PREF_PREFIX_BACKGROUND = 		"back_index";
	private static final String PREF_PREFIX_TUBETYPE = 			"tube_type";
	private static final String PREF_PREFIX_DATEFORMAT = 		"date_format";
	private static final String PREF_PREFIX_WIDGETSTYLE = 		"style";
	private static final String PREF_PREFIX_SHOWYEAR = 			"show_year";
	private static final String PREF_PREFIX_TIMEFORMAT = 		"time_format";
	private static final String PREF_PREFIX_FSSHOWSECONDS = 	"fs_showseconds";

	private static int confBackNum = 				0;
	private static int confDateFormat;
	private static int confTubeType = 				0;
	private static int confWidgetStyle = 			0;
	private static int confBgrIndex = 				0;
	private static int confFSShowSeconds = 			0;
	private static Boolean flagShowIN12;

	private int appWidgetId;
	
	private static boolean flagShowSeconds;
	private static boolean flagShowYear;

	static String versionName;
	static String widgetName;

	private int hours;
	private int minutes;
	private int seconds;
	
	private boolean flagTimerRuns = 	false;

	private int clockMode = 			0;

	private static LinearLayout layoutProg;
	
	private boolean isFlex = 			false;
	
	private static int confShowYear;
	private static int confTimeFormat;

	private static Context MyContext;

	/**
	 * Digit drawables for the IN-12 tubes, ordered so that the array index equals the digit shown.
	 */
	public static final int[] IN12_IMAGES = {
		// In12
        R.drawable.in12_0, R.drawable.in12_1, R.drawable.in12_2, R.drawable.in12_3, R.drawable.in12_4, R.drawable.in12_5,
        R.drawable.in12_6, R.drawable.in12_7, R.drawable.in12_8, R.drawable.in12_9
	};

	// IN14 images
    public static final int[] IMAGES_IN14 = {
	        R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
	        R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9
    };

    static Timer timerClock;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// check if Lite or Flex version is
    Intent intent = getIntent();
    // The widget id keys both the provider-info lookup below and every preference read in
    // processConfig.
    appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
    
    AppWidgetProviderInfo awpi=  AppWidgetManager.getInstance(getBaseContext()).getAppWidgetInfo(appWidgetId);

	final String strWlabel = awpi.label;
	final String LabelFlex = getApplicationContext().getString(R.string.widget_name_flex);
	
	// A label match marks the Flex widget. Style 2 only chooses the layout here, because
	// processConfig later reloads confWidgetStyle from preferences; from then on isFlex is what
	// tells the two modes apart.
	if(strWlabel.equals(LabelFlex)){
		confWidgetStyle = 2;
		isFlex =  true;
	}

	if(!(confWidgetStyle == 2)) {
		setContentView(R.layout.tubeclock_widget_prog);
		layoutProg = (LinearLayout) findViewById(R.id.layoutProg);
	}
	else setContentView(R.layout.tubeclock_widget_prog_flex);

	// processConfig must run after setContentView, since in plain mode it sets the background on
	// layoutProg found in that layout.
	init();
	processConfig();
	
	if(!isFlex) {
		
/*
 * Modify layout for tall screens in portrait mode
 */
		Display display = getWindowManager().getDefaultDisplay();
        int sHeight = display.getHeight();
        
		// On portrait screens taller than 800 px, the clock gets height 0 with weight 3.0, so it
		// takes its share of the row space by weight instead of by its own height.
		if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				&& (sHeight > 800)) {
			
			LinearLayout layout=(LinearLayout)findViewById(R.id.upperRow);
			LinearLayout layout1=(LinearLayout)findViewById(R.id.lowerRow);
			
			TubeClock tcViewClock=(TubeClock)findViewById(R.id.tcViewClock);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 3.0f);
			tcViewClock.setLayoutParams(layoutParams);
		}

		// A charging-screen seconds value of 0 always shows seconds. Otherwise widget style 1
		// shows them, style 0 hides them, and any other style leaves TubeClock's current setting
		// alone.
		if(confFSShowSeconds == 0) TubeClock.ShowSeconds(true);
		else {
			switch (confWidgetStyle){
				case 0: {
					TubeClock.ShowSeconds(false);
					break;
				}
				case 1: {
					TubeClock.ShowSeconds(true);
					break;
				}
			}
		}
		
		TubeClock.setSmoothTransition(true);
		TubeClock.setCacheDigits(true);
		
	}else { //Flex
		// Flex parameters
		
		// The seconds settings shape the time only; the date keeps the year choice of processConfig.
		if(confDateFormat == 0) {
			// This applies the same seconds rule as the plain clock, but only in time mode. In
			// date mode the six-digit choice stays as processConfig set it from the year setting.
			if(confFSShowSeconds == 0) TubeClockFlex.Show6Digits(true);
			else {
				switch (confWidgetStyle){
					case 0: {
						TubeClockFlex.Show6Digits(false);
						break;
					}
					case 1: {
						TubeClockFlex.Show6Digits(true);
						break;
					}
				}
			}
		}
		
		TubeClockFlex.setSmoothTransition(true);
		confBgrIndex = 0;
		
	}
	// Mode 0 is the wall clock ticking every second. This first start sets flagTimerRuns, so the
	// startTimer call in the following onResume does nothing.
	clockMode = 0;
	startTimer();
} // end of oncreate method

/*
 * 	Method to initialize variables
 */

private void init() {
	// to set time to zero
	seconds = 0;
	minutes = 0;
	hours = 0;
} // end of init method

/*
 * Method to increment stopwatch time
 */

private void stepTimer() {
	
	// The stopwatch counters roll over in steps. For example, 0:59:59 plus one second gives
	// seconds 60, which resets to 0 and raises minutes to 60, which resets and gives 1:00:00.
	// Hours wrap from 99 back to 0.
	seconds++;
	
	if(seconds > 59) {
	seconds=0;
	minutes++;
	}
	
	if(minutes > 59) {
		minutes=0;
		seconds=0;
		hours++;
	     }

	if(hours > 99){
		hours=0;
		minutes=0;
		seconds=0;
	
		}
	} // end of stepTimer method

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
           MenuInflater inflater = getMenuInflater();
           inflater.inflate(R.menu.options_menu, menu);
           return true;
   }

/*
 * Handle option menu item clicks
 */

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
           switch (item.getItemId()) {

                   case R.id.item_exit:         // exit program
                           finish();
                           return true;

                   default:
                           return super.onOptionsItemSelected(item);
           }
   }

private void processConfig() {
	
	Context context = getBaseContext();
	
	confWidgetStyle = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_WIDGETSTYLE);
	confDateFormat = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_DATEFORMAT);
	confTubeType = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_TUBETYPE);
	confBackNum = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_BACKGROUND);
	confShowYear = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_SHOWYEAR);
	confTimeFormat = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_TIMEFORMAT);
	confFSShowSeconds = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_FSSHOWSECONDS);
	
	// A value of -1 from loadPrefs is read as "not stored" and falls back to showing seconds.
	if(confFSShowSeconds == -1) confFSShowSeconds = 0; // set zero if no parameter's in internal database (previous versions)

	if(!isFlex) {
		
		confBgrIndex = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_BGRINDEX);
		Utility.setBackground(layoutProg, confBgrIndex);

		TubeClock.showIN12Tubes(false);
		TubeClock.setTubeType(confTubeType);
		TubeClock.updateCase(confBackNum);
		
		if (confShowYear == 1) TubeClock.ShowYear(true);
		else TubeClock.ShowYear(false);
		
		} else { // Flex

/*
 * Update case for flex config
 */
			TubeClockFlex.updateCase(confBackNum);
			
			// In time mode this only switches six digits on when the year setting is 1. onCreate
			// then sets the time-mode digits again from the seconds settings.
			if(confDateFormat == 0) { // Flex parameters
				if (confShowYear == 1) TubeClockFlex.Show6Digits(true);
			}
			else {
				if (confShowYear == 1) TubeClockFlex.Show6Digits(true);
				else TubeClockFlex.Show6Digits(false);
			}
		}
}


/*
 * Update time on the clock, this method is called by the timer on the UI thread
 */

private void updateClock() {
	
	String date = "", time = "";

	switch (clockMode) {
	
		case 0: {
			
	        	String time_request = "HH";
	
	        	// Pattern "HH" gives 24-hour time and "hh" gives 12-hour time, so 15:04:09 shows
	        	// as 03:04:09 in 12-hour mode.
	        	switch (confTimeFormat){
	    			case 0: {
	    				time_request = "HH";
	    				break;
	    			}
	    			
	    			case 1: {
	    				time_request = "hh";
	    				break;
	    			}
	        	}
	        	
	        	time = Utility.getCurrentTime(time_request + ":mm:ss");
	
	        	// Date format 0 means time only, so date stays "" and the plain clock receives an
	        	// empty date.
	        	switch (confDateFormat){
	    			case 1: {
	    				date = Utility.getCurrentTime("dd/MM/yy");
	    				break;
	    			}
	    			
	    			case 2: {
	    				date = Utility.getCurrentTime("MM/dd/yy");
	    				break;
	    			}
	    		}
	        	break;
		}
		
		case 1: {
			time = addZero(hours) + ":" + addZero(minutes) + ":" + addZero(seconds);
			break;
		}
	}
	
	if(!isFlex) TubeClock.SetDigits(time,date);
	else {
		// The Flex clock shows a single string: the time for format 0, or the date for formats 1
		// and 2. Any other format sets no digits.
		switch (confDateFormat){
		case 0: {
			TubeClockFlex.SetDigits(time);
			break;
		}
		
		case 1:
		case 2: {
			TubeClockFlex.SetDigits(date);
			break;
		}
		}
	}

	// The stopwatch counter advances on every tick, in both clock modes.
	stepTimer(); // step timer seconds counter
} // end of updateClock method


private String addZero(int val) {
	String retval = "";
	// Pads to two digits, so 7 gives "07" while 12 stays "12".
	if(val>9) retval = String.valueOf(val);
	else retval = "0" + String.valueOf(val);
	return retval;
} // end of addZero method

@Override
public void onPause() {
	stopTimer();
	
	Utility.printLog(MODULE_ID,"onPause called");
	super.onPause();
}


@Override
public void onResume() {
	startTimer();
	Utility.printLog(MODULE_ID,"onResume called");
	super.onResume();
}


/*
 * Methods to start and stop clock timer
 */

private void startTimer() {

		// The tick is 1000 ms in clock mode and 100 ms in stopwatch mode. The first run has delay
		// 0, so the digits are filled in at once instead of after one interval.
		if(!flagTimerRuns) {
	
			int interval = 0;
		
			switch (clockMode) {
				case 0: {
					interval = 1000; // clock mode
					break;
				}

				case 1: {
					interval = 100; // stopwatch mode
					break;
				}
			}
	
			timerClock= new Timer();
			timerClock.schedule(new TimerTask() {          
			
			@Override
			public void run() {
			
				TimerMethod();
		
				} 
		
			}, 0, interval);
			
			flagTimerRuns = true;
		}
	} // end of startTimer method

private void stopTimer(){
	
	// Once cancelled, a java.util.Timer cannot schedule new tasks. Clearing the flag therefore
	// makes the next startTimer build a fresh Timer.
	if(flagTimerRuns) {
		timerClock.cancel();
		timerClock.purge();
		
		flagTimerRuns = false;
	}
} // end of stopTimer method

private void TimerMethod(){
       // TimerTask runs on the Timer's own thread, and views may only be changed on the UI thread,
       // so each tick is posted there.
       runOnUiThread(Timer_Tick);
}

private Runnable Timer_Tick = new Runnable() { 
	
	   public void run() { 

		   updateClock();
	  
	   }
};
} // end of class
