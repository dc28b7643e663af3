package pro.evroto.TubeClockWidgetLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *	Config activity class for Android widget display clock
 *	It is used to set widget parameters. 
 */


public class TubeClockWidgetActivityConfigFlex extends Activity implements OnItemSelectedListener {

	static  final String MODULE_ID = "Config Flex";
	
	static String full_version_package = "pro.evroto.TubeClockWidget";
	static int config_back_num = 		0;
	static int config_DateFormat = 		1;
	static int config_TubeType = 		0;
	static int config_WidgetSize = 		0;
	static int config_TimeFormat = 		0;
	static int config_WidgetStyle = 	0;
	static int config_ShowSeconds = 	0;
	static int config_ShowYear =		1;
	static int config_FSShowSeconds = 0;
	
	static ImageView imageBatteryWarning = null;
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    Button configOkButton;
	
	private Button get_full_button;

/*
 * Spinners
 */
	static Spinner spinner5 = null;
	static Spinner spinner4 = null;
	static Spinner spinner8 = null;
	
/*
 * TextViews
 */	
	static TextView tvShowSecondsYear = null;
	
	static int confInitialOrientation = Configuration.ORIENTATION_UNDEFINED;
	boolean resultCancel = true;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The user *MUST* remove this activity as early as posibly when he clicks the BACK button
        setResult(RESULT_CANCELED);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.tubeclock_widget_config_flex);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Check if we have valid mAppwidgetId
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // These settings are static, so they keep their last values between launches in the same
        // process unless reset here or in initWidgets.
        config_WidgetSize = 2;
        
        // The starting orientation is kept so onDestroy can tell a rotation, which destroys and
        // recreates the activity, from the user leaving the screen.
        confInitialOrientation = this.getResources().getConfiguration().orientation;
        
        // Order matters: initWidgets finds the views and resets config_DateFormat, which
        // UpdateClock reads, and processSpinners uses spinner5 and tvShowSecondsYear.
        initWidgets();
        UpdateClock();
        processSpinners();
        
} // end of onCreate method
  
    
    /**
     *	processSpiners method
     */
    void processSpinners(){

		tvShowSecondsYear.setText(R.string.showseconds_prompt);
		spinner5.setPromptId(R.string.showseconds_prompt);
		// The listener is already registered, so this selection is also reported through
		// onItemSelected.
		spinner5.setSelection(config_ShowSeconds);
		if (config_ShowSeconds == 0) {
			TubeClockFlex.Show6Digits(false);
		}
		else {
			TubeClockFlex.Show6Digits(true);
		}
}    
    
/*
 *	Initializing widgets
 */

private void initWidgets() {
		
    spinner4 = (Spinner)findViewById(R.id.spinner4);
    spinner4.setOnItemSelectedListener(this);
    
    spinner5 = (Spinner)findViewById(R.id.spinner5);
    spinner5.setOnItemSelectedListener(this);
    tvShowSecondsYear = (TextView) findViewById(R.id.textViewSeconds);
    
    
    spinner8 = (Spinner)findViewById(R.id.spinner8);
    spinner8.setOnItemSelectedListener(this);
    
	config_ShowSeconds = 0;
	config_DateFormat = 0; // job changes it, don't make 1 !!!

    // config complete button
	configOkButton = (Button) findViewById(R.id.buttonOK);
	configOkButton.setOnClickListener(configOkButtonOnClickListener);
	
	// battery charge level warning image
    imageBatteryWarning = (ImageView) findViewById(R.id.imageBatteryWarning);
    
	get_full_button = (Button) findViewById(R.id.buttonCheckFull);
	get_full_button.setOnClickListener(getfullButtonOnClickListener);
	
	resultCancel = true;

 } // end of initWidgets method
 
	
/**
 *	configuration complete button click method
 */

	private OnClickListener configOkButtonOnClickListener = new OnClickListener() {
        public void onClick(View v) {

       		final Context context = TubeClockWidgetActivityConfigFlex.this;
       		// Push widget update to surface with newly set prefix
       		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
       		TimeWidgetProvider_Flex.updateAppWidget(context, appWidgetManager, mAppWidgetId, 
       				config_back_num, config_DateFormat, config_TubeType, config_TimeFormat, 
       				config_ShowSeconds, config_ShowYear);
   
            // activate Fast refresh rate if necessary
            
            if(config_ShowSeconds == 1 && config_DateFormat == 0) {

            	Utility.changeRefresh1Sec(context);
            }
            
            // Make sure we pass back the original appWidgetId
            savePrefs(context, mAppWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // The host needs RESULT_OK together with the same widget id before it adds the widget.
            setResult(RESULT_OK, resultValue);
            
            // Cleared so that onDestroy keeps the widget instead of deleting its id.
            resultCancel = false;
            
            // close the activity....
            finish();
        }
    };
    
    
/**
 *	get full button click method
 */
   
    private OnClickListener getfullButtonOnClickListener = new OnClickListener() {
    	public void onClick(View v)
    	{
    		Intent intent = new Intent(Intent.ACTION_VIEW);
		    	intent.setData(Uri.parse("market://details?id=" + full_version_package ));
		    	startActivity(intent);	
    		}
    };
    
    public void removeWidget(int appWidgetId){
    	
    		AppWidgetHost host = new AppWidgetHost(getBaseContext(), 1);
    		host.deleteAppWidgetId(appWidgetId);
    	}
  
    
   @Override
   protected void onDestroy() {
	   
 	   boolean flagOrientationChanged = false;
 	   int currentOrientation = this.getResources().getConfiguration().orientation; 

	   if(currentOrientation != confInitialOrientation)
		   flagOrientationChanged = true;

 	   
	   // Cleanup runs only when OK was not pressed and the orientation is unchanged, so rotating
	   // the screen during setup does not delete the widget.
	   if(resultCancel && (flagOrientationChanged == false))
    	{
	   		Utility.printLog(MODULE_ID,"onDestroy called ");
    	   
 	   		Intent resultValue = new Intent();
 	   		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
 	   		setResult(RESULT_CANCELED, resultValue);
    	
    	// Deleting the id releases the widget that was being configured, so a cancelled setup
    	// leaves nothing on the home screen.
    	removeWidget(mAppWidgetId);
    	
    	finish();
    	}
 	   // The preview timer runs only while seconds are shown and goes with the screen, rotation included.
 	   if(config_ShowSeconds == 1) stopTimer();
 	   super.onDestroy();
   }

   public void UpdateClock(){
	   
		String date;
		String time;
		String subst;
		
		if (config_DateFormat == 0) {
			// Any TimeFormat other than 1 keeps the 24-hour pattern.
			String time_request = "HH"; 
			
			switch (config_TimeFormat){
		    			case 0: {
		    				time_request = "HH";
		    				break;
		    			}
		    			
		    			case 1: {
		    				// "hh" gives 12-hour digits with no AM/PM marker.
		    				time_request = "hh";
		    				break;
		    			}
		    	}
		    	time = Utility.getCurrentTime(time_request + ":mm:ss");
				
		    	TubeClockFlex.SetDigits(time);
		}
		else
		{
	    	// The "dd/MM/yy" result has day digits at 0-1, month at 3-4 and year at 6-7, and the
	    	// substrings below rely on that.
	    	date = Utility.getCurrentTime("dd/MM/yy");
	    	String d1 = date.substring(0, 1);
	    	String d2 = date.substring(1, 2);
	    	String d3 = date.substring(3, 4);
	    	String d4 = date.substring(4, 5);
	    	String d5 = date.substring(6, 7);
	    	String d6 = date.substring(7, 8);
	    	
			switch (config_DateFormat)
			{
				case 1: //  DD/MM/YY format
				{
					
					TubeClockFlex.SetDigits(date);
					break;
				}
				
				case 2: //  MM/DD/YY format
				{
					// Swaps the day and month pairs, so "ab/cd/ef" becomes "cd/ab/ef".
					subst = d3 + d4 + "/" + d1 + d2 + "/" +d5 + d6;
			    	
					TubeClockFlex.SetDigits(subst);
					break;
				}
				
			}
		} // end of year check ifs
			
	} // end of UpdateClock method


@Override
public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	
	// One listener serves spinners 4, 5 and 8, so the source is told apart by view id.
	int s_id = parent.getId();

    // time format selection spinner
	if (s_id == spinner4.getId()) 
	{
		switch (pos)
		{
			case 0: //  24 hour format
			{
				config_TimeFormat = 0;
				break;
			}
			
			case 1: //  12 hour format
			{
				config_TimeFormat = 1;
				break;
			}
			
		} // end of switch
		UpdateClock();
    } // end of spinner4
	
	// visible seconds selection spinner
	
    if (s_id == spinner5.getId())
    {
 
		// spinner5 has two meanings: in time mode it switches seconds, in date mode it switches
		// the year digits.
		if(config_DateFormat == 0) 
		{
		    switch (pos)
		    {
		    	case 0:
		    	{
	    			// The timer exists only while seconds are shown, so it is stopped only when
	    			// leaving that state.
	    			if(config_ShowSeconds == 1) stopTimer();

	    			config_ShowSeconds = 0;
	        		config_WidgetStyle = 0;
	    	    	TubeClockFlex.Show6Digits(false);
	        		imageBatteryWarning.setVisibility(View.GONE);
		    		break;
		    	}
		    	
		    	case 1:
		    	{
	     	    	// The battery warning dialog appears only when switching from hidden to shown
	     	    	// seconds; shown again, the running timer makes way for the new one.
	     	    	if (config_ShowSeconds == 0) {
	     	    		showBatteryAlert();
	     	    	} else stopTimer();

	     	    	config_ShowSeconds = 1;
	    			// Ticks every second so the preview shows the seconds changing.
	    			startTimer();
	        		config_WidgetStyle = 1;
	        		TubeClockFlex.Show6Digits(true);
	        		imageBatteryWarning.setVisibility(View.VISIBLE);
		    		break;
		    	}
		    } // end of switch
		}
		else
		{
			imageBatteryWarning.setVisibility(View.GONE);

		    switch (pos)
		    {
		    	case 0:
		    	{
	    			config_ShowYear = 0;
	    			TubeClockFlex.Show6Digits(false);
		    		break;
		    	}
		    	
		    	case 1:
		    	{
	    			config_ShowYear = 1;
	    			TubeClockFlex.Show6Digits(true);
		    		break;
		    	}
		    } // end of switch
		}
    } // end of spinner5
	    
	    
	    // charging screen seconds on/off spinner
	    if (s_id == spinner8.getId())
	    {
	    	// The position is stored as is, so the spinner's entry order defines the stored
	    	// values.
	    	config_FSShowSeconds = pos;
	    } // end of spinner8

} // end of onItemSelected method
    
    /**
     * 	Method to show battery charge alert
     */ 
    private void showBatteryAlert(){
        

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dlg_battery_alert_title))
		.setMessage(getResources().getString(R.string.dlg_battery_alert_prompt))
		.setIcon(R.drawable.battery_warning_64)
		.setNeutralButton("Ok",
		         new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		           }
		        });
		
		AlertDialog alert = builder.create();
		alert.show();
    } // end of showBatteryAlert method
    
    public void onNothingSelected(AdapterView<?> parent) { }

static void savePrefs(Context context, int appWidgetId) {
	
	// config_ShowSeconds reaches the widget through updateAppWidget, not through Preferences.
	Preferences.config_back_num = TubeClockWidgetActivityConfigFlex.config_back_num;
	Preferences.config_DateFormat = TubeClockWidgetActivityConfigFlex.config_DateFormat;
	Preferences.config_TubeType = TubeClockWidgetActivityConfigFlex.config_TubeType;
	Preferences.config_TimeFormat = TubeClockWidgetActivityConfigFlex.config_TimeFormat;
	Preferences.config_WidgetStyle = TubeClockWidgetActivityConfigFlex.config_WidgetStyle;
	Preferences.config_ShowYear = TubeClockWidgetActivityConfigFlex.config_ShowYear;
	
	Preferences.config_FSShowSeconds = TubeClockWidgetActivityConfigFlex.config_FSShowSeconds;
	
	Preferences.savePrefs(context, appWidgetId);
   } // end of savePrefs method

/*
 * Methods to control clock timer
 */

static 	Timer timerClock = null;


private void startTimer() {

	// The first tick runs at once, then every 1000 ms, on the Timer's own thread.
	timerClock= new Timer();
	
	timerClock.schedule(new TimerTask() {          

           @Override
           public void run() {

               TimerMethod();

           } 

       }, 0, 1000);       	
} // end of startTimer method

private void stopTimer(){
	
	// Cancel stops further ticks, and purge drops the cancelled task from the queue.
	timerClock.cancel();
	timerClock.purge();
} // end of stopTimer method


private void TimerMethod(){

       // The view is updated from a Timer thread, so the work is posted to the UI thread.
       runOnUiThread(Timer_Tick);
}

private Runnable Timer_Tick = new Runnable() { 

    public void run() { 
    	
    	UpdateClock();

	}  
}; 

}  // end of configuration class
