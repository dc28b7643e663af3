/*
 * Keeps each widget's display settings in the private "settings" SharedPreferences file, one int
 * per setting, keyed by a prefix followed by the widget id. The static config_ fields are a shared
 * staging area: a caller sets them, then savePrefs writes all eight of them for one widget id.
 * loadPrefs reads back a single setting, and deletePrefs removes the same eight keys. The counting
 * methods ask AppWidgetManager for the ids of the 4x2, 2x2 and Flex providers and total them in
 * different ways.
 */
package pro.evroto.TubeClockWidgetLite;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	/**
	 * Name of the SharedPreferences file that holds the settings of every widget. Keys are kept
	 * apart by the widget id suffix.
	 */
	private static final String PREFS_NAME = "settings";
	private static final String PREF_PREFIX_BACKGROUND  = "back_index";
	private static final String PREF_PREFIX_DATEFORMAT = "date_format";
	private static final String PREF_PREFIX_TUBETYPE = "tube_type";
	private static final String PREF_PREFIX_TIMEFORMAT = "time_format";
	private static final String PREF_PREFIX_WIDGETSTYLE = "style";
	private static final String PREF_PREFIX_SHOWYEAR = "show_year";
	private static final String PREF_PREFIX_BGRINDEX = "bgr_index";
	/**
	 * Saved and deleted with the other settings, but the receiver's redraw loops never read it.
	 */
	private static final String PREF_PREFIX_FSSHOWSECONDS = "fs_showseconds";
	/**
	 * These static values persist for the life of the process and are shared by all callers.
	 * savePrefs writes whatever they hold at the moment it runs, so they must be set for the
	 * target widget first. The date format defaults to 1 and the rest default to 0.
	 */
	static int config_back_num = 0;
	static int config_DateFormat = 1;
	static int config_TubeType = 0;	
	/**
	 * savePrefs does not write this field, so it is never stored.
	 */
	static int config_WidgetType = 0;
	static int config_TimeFormat = 0;
	static int config_WidgetStyle = 0;
	static int config_ShowYear = 0;
	static int config_BgrIndex = 0;
	static int config_FSShowSeconds = 0;
	
	
    // Write the config values to the SharedPreferences object for this widget
	static void savePrefs (Context context, int appWidgetId) {
	  SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	  prefs.putInt(PREF_PREFIX_BACKGROUND + appWidgetId, config_back_num);
	  prefs.putInt(PREF_PREFIX_DATEFORMAT + appWidgetId, config_DateFormat);
	  prefs.putInt(PREF_PREFIX_TUBETYPE+appWidgetId, config_TubeType);
	  prefs.putInt(PREF_PREFIX_TIMEFORMAT+appWidgetId, config_TimeFormat);
	  prefs.putInt(PREF_PREFIX_WIDGETSTYLE+appWidgetId, config_WidgetStyle);
	  prefs.putInt(PREF_PREFIX_SHOWYEAR+appWidgetId, config_ShowYear);
	  prefs.putInt(PREF_PREFIX_BGRINDEX+appWidgetId, config_BgrIndex);
	  prefs.putInt(PREF_PREFIX_FSSHOWSECONDS+appWidgetId, config_FSShowSeconds);
	  // commit writes to storage synchronously before returning, and its success flag is ignored.
	  prefs.commit();
	}
	

	static int loadPrefs (Context context, int appWidgetId, String prefName) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The key is built by plain concatenation: for example "style" with id 42 gives "style42".
		// The -1 default marks a setting that is absent, which callers cannot tell apart from a
		// stored -1.
		return prefs.getInt(prefName+appWidgetId, -1);
	} 

	/**
	 * Removes exactly the eight keys that savePrefs writes for this id. Keys that were never
	 * written are simply absent, which does no harm.
	 */
	static void deletePrefs (Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.remove(PREF_PREFIX_BACKGROUND + appWidgetId);
		prefs.remove(PREF_PREFIX_DATEFORMAT + appWidgetId);
		prefs.remove(PREF_PREFIX_TUBETYPE + appWidgetId);
		prefs.remove(PREF_PREFIX_TIMEFORMAT + appWidgetId);
		prefs.remove(PREF_PREFIX_WIDGETSTYLE + appWidgetId);
		prefs.remove(PREF_PREFIX_SHOWYEAR + appWidgetId);
		prefs.remove(PREF_PREFIX_BGRINDEX + appWidgetId);
		prefs.remove(PREF_PREFIX_FSSHOWSECONDS + appWidgetId);
		prefs.commit();
	}
	
	/**
	 * Counts widgets across all three providers whose stored style is 1. A widget with no stored
	 * style reads as -1 and is not counted.
	 */
	public static int getNumberOf1SecWidgets(Context context) {
		int count = 0;
		int configWidgetStyle;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    ComponentName thisWidget = new ComponentName(context, TimeWidgetProvider_4x2.class);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for ( int widgetId : allWidgetIds) {
	    	configWidgetStyle = Preferences.loadPrefs(context, widgetId, PREF_PREFIX_WIDGETSTYLE);
	    	if (configWidgetStyle == 1)
	    		count++;
		}
	    
	    thisWidget = new ComponentName(context, TimeWidgetProvider_2x2.class);
	    allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for ( int widgetId : allWidgetIds) {
	    	configWidgetStyle = Preferences.loadPrefs(context, widgetId, PREF_PREFIX_WIDGETSTYLE);
	    	if (configWidgetStyle == 1)
	    		count++;
		}
	    
	    thisWidget = new ComponentName(context, TimeWidgetProvider_Flex.class);
	    allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for ( int widgetId : allWidgetIds) {
	    	configWidgetStyle = Preferences.loadPrefs(context, widgetId, PREF_PREFIX_WIDGETSTYLE);
	    	if (configWidgetStyle == 1)
	    		count++;
		}
	    
		return count;
	}

	/**
	 * Total number of placed widgets across the three providers, the same as the sum of the three
	 * id array lengths.
	 */
	public static int getNumberOfWidgets(Context context) {
		int count = 0;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    ComponentName thisWidget = new ComponentName(context, TimeWidgetProvider_4x2.class);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for ( @SuppressWarnings("unused") int widgetId : allWidgetIds) {
	    	count++;	    		
	    }
	    
	    thisWidget = new ComponentName(context, TimeWidgetProvider_2x2.class);
	    allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for (@SuppressWarnings("unused") int widgetId : allWidgetIds) {
	    	count++;
	    }
	    
	    thisWidget = new ComponentName(context, TimeWidgetProvider_Flex.class);
	    allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for (@SuppressWarnings("unused") int widgetId : allWidgetIds) {
	    	count++;
	    }
	    
		return count;
	}

	public static String strGetNumberOfWidgets(Context context) {
		int count4x2 = 0;
		int count2x2 = 0;
		int countFlex = 0;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    ComponentName thisWidget = new ComponentName(context, TimeWidgetProvider_4x2.class);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for (@SuppressWarnings("unused") int widgetId : allWidgetIds) {
	    	count4x2++;	    		
	    }
	    
	    thisWidget = new ComponentName(context, TimeWidgetProvider_2x2.class);
	    allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for (@SuppressWarnings("unused") int widgetId : allWidgetIds) {
	    	count2x2++;
	    }
	    
	    thisWidget = new ComponentName(context, TimeWidgetProvider_Flex.class);
	    allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for (@SuppressWarnings("unused") int widgetId : allWidgetIds) {
	    	countFlex++;
	    }
	    // For example, 2 widgets of 4x2, none of 2x2 and 1 Flex give "4x2:2/2x2:0/Flex:1".
	    return "4x2:"+String.valueOf(count4x2)+"/2x2:"+String.valueOf(count2x2)+"/Flex:"+String.valueOf(countFlex);
	}
}
