/*
 * Redraws every placed tube clock widget when a broadcast arrives, but only while the screen is
 * on. For each of the three provider classes (4x2, 2x2, Flex) it asks AppWidgetManager for the
 * placed widget ids. It reads each widget's stored settings through Preferences.loadPrefs and
 * passes them to that provider's static updateAppWidget. A boot-completed broadcast first goes to
 * Utility.fixAlarmAfterReboot and then gets the same refresh.
 */
package pro.evroto.TubeClockWidgetLite;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Tag passed to Utility.printLog so this receiver's log lines can be told apart.
	 */
	private static final String MODULE_ID = "AlarmManager"; 
	/**
	 * Each prefix is joined with a widget id to form a stored key, so every prefix here must match
	 * the string used in Preferences, or loadPrefs finds nothing and returns -1.
	 */
	private static final String PREF_PREFIX_BACKGROUND  = "back_index";
	private static final String PREF_PREFIX_DATEFORMAT = "date_format";
	private static final String PREF_PREFIX_TUBETYPE = "tube_type";
	private static final String PREF_PREFIX_TIMEFORMAT = "time_format";
	private static final String PREF_PREFIX_WIDGETSTYLE = "style";
	private static final String PREF_PREFIX_SHOWYEAR = "show_year";
	private static final String PREF_PREFIX_BGRINDEX = "bgr_index";

    @Override
    public void onReceive(Context context, Intent intent) {
    	PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    	// The screen check gates the whole method, including the boot-completed branch. With the
    	// screen off nothing is redrawn and only a log line is written.
    	if(pm.isScreenOn()) {
    	    if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
    	    	Utility.fixAlarmAfterReboot(context);
    	    } /* ACTION_BOOT_COMPLETED */     	

    		// These holders are reused by all three provider loops and overwritten for each widget
    		// id.
    		int configBackIndex;
    		int configDateFormat;
    		int configTubeType;
    		int configTimeFormat;
    		int configWidgetStyle;
    		int configShowYear;
    		int configBgrIndex;
    		
            Utility.printLog(MODULE_ID, "OnRecieve called");
    	   	Utility.printLog(MODULE_ID, intent.getAction());
    		// The count goes through Preferences.getNumberOfWidgets, which queries
    		// AppWidgetManager again for all three providers just for this log line.
    		Utility.printLog(MODULE_ID, "Number of widgets:"+Preferences.getNumberOfWidgets(context));
    		
    		ComponentName thiswidget = new ComponentName(context, TimeWidgetProvider_4x2.class);
    		AppWidgetManager manager = AppWidgetManager.getInstance(context);
    		// Gives the ids of all placed widgets of this provider class. An empty array skips the
    		// loop, so having no 4x2 widgets is harmless.
    		int[] appWidgetIds = manager.getAppWidgetIds(thiswidget);
    		
    		int N = appWidgetIds.length;
    		for (int i=0; i<N; i++)
    		{
    			// A setting that was never saved for this id comes back as -1 and is passed on
    			// unchanged.
    			configBackIndex = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_BACKGROUND);
    			configDateFormat = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_DATEFORMAT);
    			configTubeType = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_TUBETYPE);
    			configTimeFormat = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_TIMEFORMAT);
    			configWidgetStyle = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_WIDGETSTYLE);
    			configShowYear = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_SHOWYEAR);
    			configBgrIndex = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_BGRINDEX);
    		   	// The settings are passed by position, so this order must match the parameter
    		   	// order of the provider's updateAppWidget.
    		   	TimeWidgetProvider_4x2.updateAppWidget(context, manager, appWidgetIds[i], configBackIndex, configDateFormat, configTubeType, configTimeFormat, configWidgetStyle, configShowYear, configBgrIndex);
    		}
    		
    		/* 2x2 Widget */
    		
    		thiswidget = new ComponentName(context, TimeWidgetProvider_2x2.class);
    		manager = AppWidgetManager.getInstance(context);
    		// The receiver now points at the 2x2 provider, so only 2x2 widget ids come back. Each
    		// widget is redrawn with its own stored settings.
    		appWidgetIds = manager.getAppWidgetIds(thiswidget);
    		
    		N = appWidgetIds.length;
    		for (int i=0; i<N; i++)
    		{
    			configBackIndex = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_BACKGROUND);
    			configDateFormat = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_DATEFORMAT);
    			configTubeType = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_TUBETYPE);
    			configTimeFormat = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_TIMEFORMAT);
    			configWidgetStyle = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_WIDGETSTYLE);
    			configShowYear = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_SHOWYEAR);
    			configBgrIndex = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_BGRINDEX);
    		   	TimeWidgetProvider_2x2.updateAppWidget(context, manager, appWidgetIds[i], configBackIndex, configDateFormat, configTubeType, configTimeFormat, configWidgetStyle, configShowYear, configBgrIndex);
    		}    		
    		
    		/* Flex Widget */
    		
    		thiswidget = new ComponentName(context, TimeWidgetProvider_Flex.class);
    		manager = AppWidgetManager.getInstance(context);
    		appWidgetIds = manager.getAppWidgetIds(thiswidget);
    		
    		N = appWidgetIds.length;
    		// Flex widgets read six settings and no bgr_index. Any configBgrIndex value left over
    		// from the earlier loops is not passed on.
    		for (int i=0; i<N; i++)
    		{
    			configBackIndex = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_BACKGROUND);
    			configDateFormat = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_DATEFORMAT);
    			configTubeType = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_TUBETYPE);
    			configTimeFormat = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_TIMEFORMAT);
    			configWidgetStyle = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_WIDGETSTYLE);
    			configShowYear = Preferences.loadPrefs(context, appWidgetIds[i], PREF_PREFIX_SHOWYEAR);
    		   	// The Flex updateAppWidget takes one setting fewer than the fixed-size providers.
    		   	TimeWidgetProvider_Flex.updateAppWidget(context, manager, appWidgetIds[i], configBackIndex, configDateFormat, configTubeType, configTimeFormat, configWidgetStyle, configShowYear);
    		}   		
    	} else Utility.printLog(MODULE_ID, "Screen off - return");
    	
   }
}
