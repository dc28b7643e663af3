/*
 * Drives the flexible-layout tube clock home-screen widget: each update builds a RemoteViews,
 * points taps at the configuration activity, reads the widget's saved settings, formats the
 * current time or date and maps six of its characters to tube images. updateAppWidget is the
 * shared entry point; onUpdate passes -1 for every setting so all values come from Preferences,
 * while a caller may pass non-negative values instead. processViewDigits sets which of tubes 5 and
 * 6 are visible before setDigits fills the images, and the background case is applied last. The
 * lifecycle callbacks keep the refresh alarm in step with the counts of stored widgets and
 * one-second widgets.
 */
package pro.evroto.TubeClockWidgetLite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Main App Provider for TubeClockWidget
 */
public class TimeWidgetProvider_Flex extends AppWidgetProvider {
		
	// Config Settings
	private static final String PREF_PREFIX_TIMEFORMAT = "time_format";
	/**
	 * These keys, with the time format key above, are setting names read per widget id through
	 * Preferences.loadPrefs.
	 */
	private static final String PREF_PREFIX_DATEFORMAT = "date_format";
	private static final String PREF_PREFIX_BACKGROUND = "back_index";
	private static final String PREF_PREFIX_SHOWYEAR = "show_year";
    private static final String PREF_PREFIX_WIDGETSTYLE = "style";
	
	/**
	 * Tag passed to Utility.printLog for this provider's messages.
	 */
	private static final String MODULE_ID = "FLEX";
	
	/**
	 * Indexed by digit value, so a parsed character 0 to 9 selects its image directly.
	 */
	private static int[] IMAGES_IN12 = { R.drawable.in12_0, R.drawable.in12_1, R.drawable.in12_2, R.drawable.in12_3, R.drawable.in12_4,
		R.drawable.in12_5, R.drawable.in12_6, R.drawable.in12_7, R.drawable.in12_8, R.drawable.in12_9 };
	
	// Flag if 5&6 Tubes visible
	private static boolean flagShow56Digits = false;
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Utility.printLog(MODULE_ID, "ONDELETED called");
		// Call for deleting Pref File
        final int N = appWidgetIds.length;

        // Stored settings of every removed widget are deleted before the one-second widget count
        // below is taken.
        for (int i=0; i<N; i++) {
            Preferences.deletePrefs(context, appWidgetIds[i]);
        }
        
        // Check how many 1sec widgets left. If no widgets - change check interval to 60 sec
		if (Preferences.getNumberOf1SecWidgets(context)==0) {
			Utility.printLog(MODULE_ID,"Setting refresh to 60 sec");
			Utility.changeRefresh60Sec(context);
		}
		
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		Utility.printLog(MODULE_ID, "ON_DISABLED Called");
		// Check if we still have widgets in the list - if no - stop the alarm
		if (Preferences.getNumberOfWidgets(context)==0) {
			// The alarm stops only when Preferences reports no widgets at all.
			Utility.deleteAlarm(context);
		}
		
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		Utility.printLog(MODULE_ID, "ON_ENABLED Called");

		super.onEnabled(context);
		// Check for 1sec widgets
		if (Preferences.getNumberOf1SecWidgets(context)==0) {
			// With no one-second widgets stored, the update alarm starts at the 60-second
			// interval.
			Utility.setAlarm60sec(context);
		}
	}
		
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		 ComponentName thisWidget = new ComponentName(context, 
		            TimeWidgetProvider_Flex.class);
		 
		 
		  // Get all ids
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // Every instance of this provider is redrawn, not only the ids passed in; -1 for each
        // setting makes updateAppWidget load it from that widget's preferences.
        for (int widgetId : allWidgetIds) {
    		updateAppWidget(context, appWidgetManager, widgetId, -1, -1, -1, -1, -1, -1);
        }
	    
        // AlarmManager fix
        Utility.fixAlarmAfterReboot( context );
        
	}
	
		
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, 
			int configBackIndex, int configDateFormat, int configTubeType, int configTimeFormat, int configWidgetStyle, int configShowYear) {
		
		Utility.printLog(MODULE_ID, "updateWidget called");
			
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.tubeclock_widget_layout_flex);
		
		// Create Pending Intent
		Intent configIntent = new Intent(context, TubeClockWidgetActivityProg.class);
		// The extra tells the configuration activity which widget was tapped.
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		
		// setting data to unique to make a new pendingintent
		// our PendingIntents all look the same, and will replace each other
		// without an trick like this, where the ID is added
		   configIntent.setData(Uri.parse("tel:/"+appWidgetId));
		
		// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; the per-widget data
		// URI keeps different widgets from matching.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.layoutClockFlexBox, pendingIntent);

		// This first push installs the tap handler; digits and case follow in the second push at
		// the end.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
		
		
		// A negative argument means not supplied, so the stored value is loaded; a non-negative
		// argument is used as given.
		if (configDateFormat<0)
			configDateFormat = Preferences.loadPrefs( context, appWidgetId, PREF_PREFIX_DATEFORMAT );
		
		// Back Case setting
			if (configBackIndex<0)
				configBackIndex = Preferences.loadPrefs( context, appWidgetId, PREF_PREFIX_BACKGROUND );
		
		// Widget Style
			if (configWidgetStyle<0)
				configWidgetStyle = Preferences.loadPrefs( context, appWidgetId, PREF_PREFIX_WIDGETSTYLE );
		
		// Show year
			if (configShowYear<0)
				configShowYear = Preferences.loadPrefs( context, appWidgetId, PREF_PREFIX_SHOWYEAR );
			
			// Process not possible combinations configWidgetStyle/configShowYear
			processViewDigits(rv, configWidgetStyle, configDateFormat, configShowYear);
			
			
			// Formats 0, 1 and 2 each give an eight-character string with separators at positions
			// 2 and 5; any other value sets no digit images.
			switch(configDateFormat) {
		        case 0:
		        	// Time
		        	// Load Time Format
		        	String time_request = "HH";
		        	if (configTimeFormat<0)
						configTimeFormat = Preferences.loadPrefs( context, appWidgetId, PREF_PREFIX_TIMEFORMAT );
		        	// Only 1 selects the 12-hour pattern; 0 or any other value keeps HH. At
		        	// 15:07:09, hh gives 03:07:09.
		        	switch (configTimeFormat) {
		        	case 0:
		        		// 24h format
		        		time_request = "HH";
		        		break;
		        	case 1:
		        		// 12h 
		        		time_request = "hh";
		        		break;
		        	}
		        	
		        	String time = Utility.getCurrentTime(time_request+":mm:ss");
		        	
		        	setDigits(rv, time, configWidgetStyle, configShowYear);
		        	
		        	break;
		        case 1:
		        	// Date for Europe
		        	String date = Utility.getCurrentTime("dd/MM/yy");
		        	setDigits(rv, date, configWidgetStyle, configShowYear);
		        	break;
		        case 2:
		        	// Date for USA
		        	String date2 = Utility.getCurrentTime("MM/dd/yy");
		        	setDigits(rv, date2, configWidgetStyle, configShowYear);
		        	break;

		        
			} // switch
			
		        
			
			
		// BACK CASE
		Utility.updateCaseFlexInRemoteView(rv, configBackIndex);
		
		// Second push carries the digit images, tube visibility and background case.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
				
	} // updatewidget
	
	/**
	 * Switches tubes 5 and 6 and the splitters splitter_dm3 and splitter_d4 as one group.
	 */
	private static void setDigits56state(RemoteViews rv, boolean flagVisible) {
		
		if (flagVisible) {
        	rv.setViewVisibility(R.id.imageDigit5, View.VISIBLE);
        	rv.setViewVisibility(R.id.imageDigit6, View.VISIBLE);
			rv.setViewVisibility(R.id.splitter_dm3, View.VISIBLE);
			rv.setViewVisibility(R.id.splitter_d4, View.VISIBLE);
        } else if (flagVisible==false) {
        	rv.setViewVisibility(R.id.imageDigit5, View.GONE);
        	rv.setViewVisibility(R.id.imageDigit6, View.GONE);
			rv.setViewVisibility(R.id.splitter_dm3, View.GONE);
			rv.setViewVisibility(R.id.splitter_d4, View.GONE);
        }
		
	}
	
	/**
	 * Reads the characters at positions 0, 1, 3, 4, 6 and 7, skipping the separators; 14:05:37
	 * yields 1, 4, 0, 5, 3, 7. The string needs eight characters with digits at those positions,
	 * or substring or parseInt throws.
	 */
	private static void setDigits(RemoteViews rv, String timeDateCode, int configWidgetStyle, int configShowYear) {
		// Set digits
        String d1 = timeDateCode.substring(0, 1);
    	String d2 = timeDateCode.substring(1, 2);
    	
    	String d3 = timeDateCode.substring(3, 4);
    	String d4 = timeDateCode.substring(4, 5);
    	
    	String d5 = timeDateCode.substring(6, 7);
    	String d6 = timeDateCode.substring(7, 8);
    	
    	rv.setImageViewResource(R.id.imageDigit1, IMAGES_IN12[Integer.parseInt(d1)]);
    	rv.setImageViewResource(R.id.imageDigit2, IMAGES_IN12[Integer.parseInt(d2)]);
    	rv.setImageViewResource(R.id.imageDigit3, IMAGES_IN12[Integer.parseInt(d3)]);
    	rv.setImageViewResource(R.id.imageDigit4, IMAGES_IN12[Integer.parseInt(d4)]);
       
        // Visibility of tubes 5 and 6 is set separately by processViewDigits, so with style 1 and
        // the year off a date still fills these hidden tubes.
        if (configWidgetStyle==1 || configShowYear==1) {
	        rv.setImageViewResource(R.id.imageDigit5, IMAGES_IN12[Integer.parseInt(d5)]);
	    	rv.setImageViewResource(R.id.imageDigit6, IMAGES_IN12[Integer.parseInt(d6)]);
        }
	}
	
	/**
	 * For the time format only the style matters, style 0 hiding tubes 5 and 6; for the two date
	 * formats only the show-year flag does. Any other format leaves visibility as it was.
	 */
	private static void processViewDigits(RemoteViews rv, int configWidgetStyle, int configDateFormat, int configShowYear) {
		// Process not possible combinations configWidgetStyle/configShowYear
		switch (configDateFormat) {
        case 0:
        	// Time 
        	if (configWidgetStyle==0) {
        		// case configWidgetStyle=0 not possible combination.
        		// Hiding numbers 5 and 6
        		setDigits56state(rv, false);
        	} else {
        		// other styles show numbers 5 and 6
				setDigits56state(rv, true);
        	}

        	break;
        // DATE
        case 1:
        case 2:
        	if (configShowYear==0) {
        		// case configShowYear=0 not possible combination.
        		// Hiding numbers 5 and 6
        		setDigits56state(rv, false);
        		
        } else {
    		// year shown: numbers 5 and 6 visible
    		setDigits56state(rv, true);
    	}
        }
	}
		
}
