package pro.evroto.TubeClockWidgetLite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;

/**
 * Managing Tube clock
 *
 */
public class TubeClock extends LinearLayout {
	
	public static final String MODULE_ID = "TubeClock";
	
	// Timer obj
	static Timer timerClock;
	 
	// tubes data
	static ImageView tube1, tube2, tube3, tube4, tube1_6, tube2_6, tube3_6, tube4_6, tube5_6, tube6_6;
	private static int[] clockDigits = new int[6]; // for Time
	private static int[] dateDigits = new int[6]; // for Date
	private static Context MyContext;
	private static boolean flagCacheDigits = false;
	// Top Day IN-12 tubes data
	static ImageView imgDay1, imgDay2, imgDay3, imgDay4, imgDay5, imgDay6;
	// Layouts
	static LinearLayout layoutBox, layoutTubesTime, layoutTubesTime6, layoutTubesDate;
	
	static int clock_height;     // Height of big tube (pix)
	static int tube_height;      // Height of the day tubes
	
	static ImageView splitter_dm3, splitter_d4;
	
	public static final int[] IN12_IMAGES = {R.drawable.in12_0, R.drawable.in12_1, R.drawable.in12_2, 
		                                    R.drawable.in12_3, R.drawable.in12_4, R.drawable.in12_5, R.drawable.in12_6, R.drawable.in12_7, R.drawable.in12_8, R.drawable.in12_9}; 
	
	
	// Drawable ids of the big tube digits for the selected tube type
	private static int[] CACHE_IMAGES = new int[10]; // cache for clock images
	
	// Config values
	private static int confDateFormat;
	private static int confTubeType;
	private static int confBackNum;
	private static boolean flagShowSeconds;
	private static Boolean flagShowIN12;
	private static boolean flagSmoothTransition;
	private static boolean flagShowYear;
	
	
	/**
	 * All view references and settings are static, so every construction rebinds them to the
	 * newest inflated view, and the static methods act only on that instance.
	 */
	public TubeClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tubeclock_widget_layout, this);
		init();
		
		// MyContext is assigned after init(), and only the smooth-transition path reads it, so no
		// digit may be faded in before a TubeClock has been constructed.
		MyContext = context;
		
	}
	
	
	
    public void init()  {
    	// Initializing vars
    	tube1 = (ImageView) findViewById(R.id.imageHours1);
		tube2 = (ImageView) findViewById(R.id.imageHours2);
		tube3 = (ImageView) findViewById(R.id.imageMinutes1);
		tube4 = (ImageView) findViewById(R.id.imageMinutes2);
		
		tube1_6 = (ImageView) findViewById(R.id.imageHours1_6);
		tube2_6 = (ImageView) findViewById(R.id.imageHours2_6);
		tube3_6 = (ImageView) findViewById(R.id.imageMinutes1_6);
		tube4_6 = (ImageView) findViewById(R.id.imageMinutes2_6);
		tube5_6 = (ImageView) findViewById(R.id.imageSeconds1);
		tube6_6 = (ImageView) findViewById(R.id.imageSeconds2);
		
		imgDay1 = (ImageView) findViewById(R.id.imageDay1);
		imgDay2 = (ImageView) findViewById(R.id.imageDay2);
		imgDay3 = (ImageView) findViewById(R.id.imageDay3);
		imgDay4 = (ImageView) findViewById(R.id.imageDay4);
		imgDay5 = (ImageView) findViewById(R.id.imageDay5);
		imgDay6 = (ImageView) findViewById(R.id.imageDay6);
	
		layoutTubesTime6 = (LinearLayout) findViewById(R.id.linearLayoutTubesTime6);
		layoutTubesTime = (LinearLayout) findViewById(R.id.linearLayoutTubesTime);
		
		// Layouts for tubes
		// Box data
		layoutBox = (LinearLayout) findViewById(R.id.linearLayoutTubesDate);
		layoutTubesDate = (LinearLayout) findViewById(R.id.linearLayoutTubesDateMiddle);
		
		// Splitters
		splitter_dm3 = (ImageView) findViewById(R.id.splitter_dm3);
		splitter_d4 = (ImageView) findViewById(R.id.splitter_d4);
		
		
// end Variables	
		// Set default value, replace were in real AppProv
		flagShowSeconds = false; // shows only 4 tubes by default
		confDateFormat = 1; // Date format (0=Clock, 1=Eur, 2=US)
		confTubeType = 0;   // 0=IN-14
		flagShowIN12 = true;
		
		confBackNum = 0;
		flagShowYear = true;
		flagSmoothTransition = false;
		
		// The caches start at 0, which matches the big tubes once setTubeType has drawn digit 0 in
		// all of them; with caching on, a first digit of 0 is then not redrawn until ShowSeconds
		// clears the time cache.
		for (int i = 0; i < 6; i++) {
    		clockDigits[i] = 0;
    		dateDigits[i] = 0;
    	}
    }
    
    /**
     * The four-tube and six-tube sets are separate views, and switching redraws neither; SetDigits
     * then writes only to the set this flag selects.
     */
    public static void ShowSeconds(boolean value) {
    	if (value) {
    		layoutTubesTime.setVisibility(View.GONE);
    		layoutTubesTime6.setVisibility(View.VISIBLE);
    	} else {
    		layoutTubesTime.setVisibility(View.VISIBLE);
    		layoutTubesTime6.setVisibility(View.GONE);
    	}
    	flagShowSeconds = value;
    	// The time cache holds the digits of the set shown before, so the newly shown set is drawn in full.
    	for (int i = 0; i < 6; i++) {
    		clockDigits[i] = -1;
    	}
    }
    
    // Show tubes with year
    public static void ShowYear(boolean value) {
    	if (value) {
    		imgDay5.setVisibility(View.VISIBLE);
    		imgDay6.setVisibility(View.VISIBLE);
    		splitter_dm3.setVisibility(View.VISIBLE);
    		splitter_d4.setVisibility(View.VISIBLE);
    	} else {
    		imgDay5.setVisibility(View.GONE);
    		imgDay6.setVisibility(View.GONE);
    		splitter_dm3.setVisibility(View.GONE);
    		splitter_d4.setVisibility(View.GONE);
    	}
    	flagShowYear = value;
    }
    
    /**
     * If True - remember digits and dont update them w/o a reason
     * @param flag
     */
    public static void setCacheDigits(boolean flag) {
    	flagCacheDigits = flag;
    }
    
    /**
     * Sets tube type
     * @param type 0 = IN-14
     */
    public static void setTubeType(int type) {
    	// Fills the image table used for all big tubes and must run before any big tube digit is
    	// drawn, since the table holds no images until then. Only type 0 is handled; other values
    	// store the type but keep the previous images. Afterwards every big tube in both layouts
    	// shows 0.
    	confTubeType = type;
    	switch(confTubeType) {
	    	case 0:
	    		CACHE_IMAGES[0] = R.drawable.n0;
				CACHE_IMAGES[1] = R.drawable.n1;
				CACHE_IMAGES[2] = R.drawable.n2;
				CACHE_IMAGES[3] = R.drawable.n3;
				CACHE_IMAGES[4] = R.drawable.n4;
				CACHE_IMAGES[5] = R.drawable.n5;
				CACHE_IMAGES[6] = R.drawable.n6;
				CACHE_IMAGES[7] = R.drawable.n7;
				CACHE_IMAGES[8] = R.drawable.n8;
				CACHE_IMAGES[9] = R.drawable.n9;
				break;
    	}
    	
    	
    	tube1.setImageResource(CACHE_IMAGES[0]);
    	tube2.setImageResource(CACHE_IMAGES[0]);
    	tube3.setImageResource(CACHE_IMAGES[0]);
    	tube4.setImageResource(CACHE_IMAGES[0]);    	
    	tube1_6.setImageResource(CACHE_IMAGES[0]);
    	tube2_6.setImageResource(CACHE_IMAGES[0]);
    	tube3_6.setImageResource(CACHE_IMAGES[0]);
    	tube4_6.setImageResource(CACHE_IMAGES[0]);
    	tube5_6.setImageResource(CACHE_IMAGES[0]);
    	tube6_6.setImageResource(CACHE_IMAGES[0]);
    
    }
    
    public static void setSmoothTransition(boolean flag) {
    	flagSmoothTransition = flag;
    }
    
    /**
     * Shows or hides IN12 tubes at the top of the clock
     * @param flagShow
     */
    public static void showIN12Tubes(boolean flagShow) {
    	if (flagShow) {
    		layoutTubesDate.setVisibility(View.VISIBLE);
    		flagShowIN12 = true;
    	} else {
    		// INVISIBLE keeps the tubes' space in the layout, so the elements around them do not
    		// move.
    		layoutTubesDate.setVisibility(View.INVISIBLE);
    		flagShowIN12 = false;
    	}
    }
    
    /**
     * Both codes use the same eight-character layout as "HH:mm:ss", with tubes at index
     * 0,1,3,4,6,7; an empty string skips that part entirely. Time digits go to the four- or
     * six-tube set chosen by ShowSeconds, and the date always goes to the six day tubes.
     */
    public static void SetDigits(String timeCode, String dateCode) {
    	
    	if (!timeCode.equals(""))  {
	    	// Set digits
	        String h1 = timeCode.substring(0, 1);
	    	String h2 = timeCode.substring(1, 2);
	    	
	    	String m1 = timeCode.substring(3, 4);
	    	String m2 = timeCode.substring(4, 5);
	    	
	    	String s1 = timeCode.substring(6, 7);
	    	String s2 = timeCode.substring(7, 8);
	    	
	    	
	    	// Without caching every digit is redrawn
	    	if (flagCacheDigits==false) {
	    		// Setting -1, which no digit equals, forces every tube to be redrawn; this reset
	    		// happens only when a time code is given.
	    		for (int i=0; i<6; i++) {
	    			clockDigits[i] = -1;
	    			dateDigits[i] = -1;
		    	}
	    	}
	    	
	    	if (flagShowSeconds==false) {
	    		if (clockDigits[0]!=Integer.parseInt(h1)) crossFadeBigTube(Integer.parseInt(h1), tube1);  
	    	    if (clockDigits[1]!=Integer.parseInt(h2)) crossFadeBigTube(Integer.parseInt(h2), tube2);
	    	    if (clockDigits[2]!=Integer.parseInt(m1)) crossFadeBigTube(Integer.parseInt(m1), tube3);
	    	    if (clockDigits[3]!=Integer.parseInt(m2)) crossFadeBigTube(Integer.parseInt(m2), tube4);  
	    	} else {
	    		if (clockDigits[0]!=Integer.parseInt(h1)) crossFadeBigTube(Integer.parseInt(h1), tube1_6);  
	    	    if (clockDigits[1]!=Integer.parseInt(h2)) crossFadeBigTube(Integer.parseInt(h2), tube2_6);
	    	    if (clockDigits[2]!=Integer.parseInt(m1)) crossFadeBigTube(Integer.parseInt(m1), tube3_6);
	    	    if (clockDigits[3]!=Integer.parseInt(m2)) crossFadeBigTube(Integer.parseInt(m2), tube4_6); 
	    	    if (clockDigits[4]!=Integer.parseInt(s1)) crossFadeBigTube(Integer.parseInt(s1), tube5_6);  
	    	    if (clockDigits[5]!=Integer.parseInt(s2)) crossFadeBigTube(Integer.parseInt(s2), tube6_6);
	    	}
	    	
	    	
	    	// Set cache
	    	if (flagCacheDigits) {
		    	// Stored after drawing, so the next call compares against what is on screen;
		    	// seconds are cached even in the four-tube layout.
		    	clockDigits[0] = Integer.parseInt(h1);
		    	clockDigits[1] = Integer.parseInt(h2);
		    	clockDigits[2] = Integer.parseInt(m1);
		    	clockDigits[3] = Integer.parseInt(m2);
		    	clockDigits[4] = Integer.parseInt(s1);
		    	clockDigits[5] = Integer.parseInt(s2);
	    	}
    	
    	}
    	
    	
    	// DATE
    	if (!dateCode.equals("")) {
	    	String d1 = dateCode.substring(0, 1);
	    	String d2 = dateCode.substring(1, 2);
	    	
	    	String d3 = dateCode.substring(3, 4);
	    	String d4 = dateCode.substring(4, 5);
	    	
	    	String d5 = dateCode.substring(6, 7);
	    	String d6 = dateCode.substring(7, 8);
	    	
	    	// check cache
	    	if (dateDigits[0]!=Integer.parseInt(d1)) crossFadeIN12Tube(Integer.parseInt(d1), imgDay1);
	    	if (dateDigits[1]!=Integer.parseInt(d2)) crossFadeIN12Tube(Integer.parseInt(d2), imgDay2);
	    	if (dateDigits[2]!=Integer.parseInt(d3)) crossFadeIN12Tube(Integer.parseInt(d3), imgDay3);
	    	if (dateDigits[3]!=Integer.parseInt(d4)) crossFadeIN12Tube(Integer.parseInt(d4), imgDay4);	    	

	    	if (dateDigits[4]!=Integer.parseInt(d5)) crossFadeIN12Tube(Integer.parseInt(d5), imgDay5);
	    	if (dateDigits[5]!=Integer.parseInt(d6)) crossFadeIN12Tube(Integer.parseInt(d6), imgDay6);
	    	
	    	
	    	
	    	// Set cache
	    	if (flagCacheDigits) {
	    		dateDigits[0] = Integer.parseInt(d1);
	    		dateDigits[1] = Integer.parseInt(d2);
	    		dateDigits[2] = Integer.parseInt(d3);
	    		dateDigits[3] = Integer.parseInt(d4);
	    		dateDigits[4] = Integer.parseInt(d5);
	    		dateDigits[5] = Integer.parseInt(d6);
	    	}
    	}
    } // setDigits
    
    public static void updateCase(int caseIndex) {
    	Utility.updateCaseInLayout( caseIndex, layoutBox );
        confBackNum = caseIndex;
    }
    
	// CROSSFADING FUNCTION
	/**
	* Set the image of a big tube to the given digit, with a CrossFade animation if smooth transition is on.
	* 
	* @param digit the digit to show
	*/
	@SuppressWarnings("deprecation")
	private static void crossFadeBigTube(int digit, ImageView imageView) {
		
		// Loads the drawable itself because the transition needs a Drawable rather than a resource
		// ID.
		if (flagSmoothTransition) {
			// real Transition
			Drawable drw = MyContext.getResources().getDrawable(CACHE_IMAGES[digit]);
			
			setImageDrawableWithFade(imageView,drw);
		} else {
			imageView.setImageResource(CACHE_IMAGES[digit]);
		}
    
   
    }
    
	private static void crossFadeIN12Tube(int digit, ImageView imageView) {
		if (flagSmoothTransition) {
	    	Drawable drw = MyContext.getResources().getDrawable(IN12_IMAGES[digit]);
	    	
	    	setIN12ImageDrawableWithFade(imageView, drw);
		} else {
			imageView.setImageResource(IN12_IMAGES[digit]);
		}

	}

	/**
	* Set the ImageDrawable of a ImageView to the specified Drawable with a CrossFade animation.
	* 
	* @param drawable the Drawable to set
	*/
	public static void setImageDrawableWithFade(ImageView imageView, Drawable drawable)  {
	    // Without a current image there is nothing to fade from, so the new one is set directly.
	    // Otherwise, since cross-fade is disabled, the old image stays opaque as the first layer
	    // while the new one fades in over it within 400 ms.
	    Drawable currentDrawable = imageView.getDrawable();
	    // A tube still fading from an earlier change fades on from the image it shows at the end
	    if (currentDrawable instanceof TransitionDrawable) currentDrawable = ((TransitionDrawable) currentDrawable).getDrawable(1);
	    if (currentDrawable != null) {
	        Drawable[] arrayDrawable = new Drawable[2];
	        arrayDrawable[0] = currentDrawable;
	        arrayDrawable[1] = drawable;
	        TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
	        transitionDrawable.setCrossFadeEnabled(false);
	        transitionDrawable.setAlpha(255);
	        imageView.setImageDrawable(transitionDrawable);
	        transitionDrawable.startTransition(400);
	    } else {
	        imageView.setImageDrawable(drawable);
	    }
	}

	/**
	* Set the ImageDrawable of a ImageView to the specified Drawable with a CrossFade animation.
	* 
	* @param drawable the Drawable to set
	*/
	public static void setIN12ImageDrawableWithFade(ImageView imageView,  Drawable drawable)  {
	    Drawable currentDrawable = imageView.getDrawable();
	    // A tube still fading from an earlier change fades on from the image it shows at the end
	    if (currentDrawable instanceof TransitionDrawable) currentDrawable = ((TransitionDrawable) currentDrawable).getDrawable(1);
	    if (currentDrawable != null) {
	        Drawable[] arrayDrawable = new Drawable[2];
	        arrayDrawable[0] = currentDrawable;
	        arrayDrawable[1] = drawable;
	        TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
	        transitionDrawable.setCrossFadeEnabled(false);
	        transitionDrawable.setAlpha(255);
	        imageView.setImageDrawable(transitionDrawable);
	        transitionDrawable.startTransition(400);
	    } else {
	        imageView.setImageDrawable(drawable);
	    }
	}

	
	
	
	} // TubeClock class
