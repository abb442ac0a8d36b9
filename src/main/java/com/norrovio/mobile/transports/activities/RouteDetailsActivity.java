/*
 * Shows the route chosen on an earlier screen as a vertical list of rows built in code. onCreate
 * puts the saved origin and end station names into the header, then takes the route stored at the
 * selected position in SingletonDatas. displayTrains walks that route's trains in order, and
 * displayOneTrain turns each train into four rows: boarding station, departure time, line and
 * arrival time. addLine builds every row and appends it to route_details_table_layout, so the
 * order of calls is the order on screen. After the last train, one extra row shows the saved end
 * station, and the options menu opens the map or about screens.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_APP_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_END_STATION;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.norrovio.mobile.transports.datas.TrainInfo;
import com.norrovio.mobile.transports.datas.TrainRoute;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class RouteDetailsActivity extends Activity 
{
	private TrainRoute selectedRoute;
	
	/**
	 * Text sizes and colours used by displayOneTrain and displayTrains to tell station rows (bold,
	 * grey band) apart from travel rows (light band).
	 */
	private int STATION_NAME_SIZE = 20;
	private int STATION_NAME_COLOR = Color.BLACK;
	private int TIME_TEXT_SIZE = 18;
	private int TIME_TEXT_COLOR = Color.BLACK;
	private int LINE_NAME_SIZE = 20;
	private int LINE_NAME_COLOR = Color.GRAY;
	private int STATION_BACKGROUND_COLOR = Color.parseColor("#CCCCCC");
	private int TRAVEL_BACKGROUND_COLOR = Color.parseColor("#F5F5F5");	

	// Menu items
    private static final int MENU_MAP_ID = 0;
    private static final int MENU_ABOUT_ID = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.route_details_activity);

        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        
    	TextView originStationNameText = (TextView)this.findViewById(R.id.titleOriginStation);
 	   	originStationNameText.setEllipsize(TextUtils.TruncateAt.END);
 	   	originStationNameText.setHorizontallyScrolling(true);
		
 	   	TextView endStationNameText = (TextView)this.findViewById(R.id.titleEndStation);
 	   	endStationNameText.setHorizontallyScrolling(true);
 	   	endStationNameText.setEllipsize(TextUtils.TruncateAt.END);
 	   	
 	   	// Load the stations from the preferences
 	   	SharedPreferences cityPreferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
 	   	if (cityPreferences != null)
 	   	{
	 	   	// Station ids come from preferences with 0 as the default, which the splash screen
	 	   	// treats as nothing saved; they are looked up in the shared station map.
	 	   	String originStationName = SingletonDatas.getInstance().getStations().get(cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0));
	 	   	String endStationName = SingletonDatas.getInstance().getStations().get(cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
	 	   	// Both names must resolve; if either id is missing from the map, only a "no stations
	 	   	// selected" message is shown.
	 	   	if ((originStationName != null) && (endStationName != null))
	 	   	{
	 			originStationNameText.setText(originStationName);
	 			endStationNameText.setText(endStationName);
	 	   	}
	 	   	else
	 	   	{
	 	      	originStationNameText.setText(this.getResources().getString(R.string.next_train_no_stations_selected));
	 	   	}
 	   	}

 	   	// Relies on an earlier screen having filled the route results and the selected position in
 	   	// SingletonDatas before this activity starts.
 	   	selectedRoute = SingletonDatas.getInstance().getTrainRouteResult().get(SingletonDatas.getInstance().getSelectedRoutePosition());
 	   	displayTrains();
    }
    
    private void displayTrains()
    {    	
    	// Example: a route with two trains gives 4 rows for each train plus one end-station row, 9
    	// rows in all.
    	for (int i = 0; i < selectedRoute.getTrains().size(); i++)
    	{
	    	int image;
	
	    	// Only the first train's boarding row gets the origin icon; later changes of train get
	    	// the between-station icon.
	    	if (i == 0)
	    	{
	    		image = R.drawable.route_details_origin_station;
	    	}
	    	else
	    	{
	    		image = R.drawable.route_details_between_station;
	    	}
	    	
	    	// The last train also gets a closing row for the saved end station, drawn after its
	    	// own four rows. With a single train, index 0 is both first and last, so it gets the
	    	// origin icon and the end row.
	    	if (i == selectedRoute.getTrains().size() - 1)
	    	{
		   		displayOneTrain(image, i);
	    		
	    		// Load the stations from the preferences
	    	 	SharedPreferences cityPreferences = this.getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
	    	 	if (cityPreferences != null)
	    	 	{
		 		   	String endStationName = SingletonDatas.getInstance().getStations().get(cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
		 		   	
		    		addLine(R.drawable.route_details_end_station, STATION_BACKGROUND_COLOR,
		    				endStationName,
			    			Gravity.LEFT | Gravity.CENTER_VERTICAL,
			    			STATION_NAME_SIZE, true, STATION_NAME_COLOR);
	    	 	}
	    	}
	    	else
	    	{
		    	displayOneTrain(image, i);
	    	}
    	}
    }
    
    /**
     * Only the first of the four rows uses the icon passed in; the other three use the connecting
     * line image. Times are shown as hours and minutes, each padded to two digits, so 7 hours 5
     * minutes becomes "07:05".
     */
    private void displayOneTrain(int image, int i)
    {
       	addLine(image, STATION_BACKGROUND_COLOR,
       			SingletonDatas.getInstance().getStations().get(selectedRoute.getTrains().get(i).getOriginStation()),
    			Gravity.LEFT | Gravity.CENTER_VERTICAL,
    			STATION_NAME_SIZE, true, STATION_NAME_COLOR);
    	addLine(R.drawable.route_details_line, TRAVEL_BACKGROUND_COLOR,
    			String.format("%02d", selectedRoute.getTrains().get(i).getDepartureTime().getHours()) + ":" + String.format("%02d", selectedRoute.getTrains().get(i).getDepartureTime().getMinutes()),
    			Gravity.LEFT,
    			TIME_TEXT_SIZE, false, TIME_TEXT_COLOR);
    	addLine(R.drawable.route_details_line, TRAVEL_BACKGROUND_COLOR,
    			this.getResources().getString(R.string.tables_line_text) + " " + selectedRoute.getTrains().get(i).getLine(),
    			Gravity.RIGHT | Gravity.CENTER_VERTICAL,
    			LINE_NAME_SIZE, true, LINE_NAME_COLOR);
    	addLine(R.drawable.route_details_line, TRAVEL_BACKGROUND_COLOR,
    			String.format("%02d", selectedRoute.getTrains().get(i).getArriveTime().getHours()) + ":" + String.format("%02d", selectedRoute.getTrains().get(i).getArriveTime().getMinutes()),
    			Gravity.BOTTOM | Gravity.FILL_HORIZONTAL,
    			TIME_TEXT_SIZE, false, TIME_TEXT_COLOR);
    }
    
    /**
     * Each row is a horizontal LinearLayout with width 0 and weights 1 and 3, so the icon gets a
     * quarter of the row width and the text three quarters. Text size is in scaled pixels.
     */
    private void addLine(int image,
    		int backgroundColor,
    		String text,
    		int textPosition,
    		int textSize,
    		boolean bold,
    		int textColor)
    {
    	// Reference to the image
    	LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
    	imgParams.weight = 1;
    	ImageView imgView = new ImageView(this);
    	imgView.setAdjustViewBounds(false);
    	imgView.setImageResource(image);
    	imgView.setLayoutParams(imgParams);
    	
    	// Reference to the text
       	LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
       	textParams.weight = 3;
       	TextView textView = new TextView(this);
       	textView.setText(text);
       	textView.setLayoutParams(textParams);
       	textView.setGravity(textPosition);
       	textView.setTextSize(textSize);
       	if (bold)
       	{
       		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
       	}
       	textView.setTextColor(textColor);
    	
    	// Add the image and the text to the linear layout
    	LinearLayout layout = new LinearLayout(this);
    	// The 5 px right padding keeps right-aligned text, such as the line name, off the screen
    	// edge.
    	layout.setPadding(0, 0, 5, 0);
    	layout.setBackgroundColor(backgroundColor);
    	layout.addView(imgView);
    	layout.addView(textView);
    	
       	// Reference to the current main layout
    	LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.route_details_table_layout);
    	mainLayout.addView(layout);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);

    	// Both items use group 0 and order 0; their ids match the cases in onOptionsItemSelected.
    	menu.add(0, MENU_MAP_ID, 0, getResources().getString(R.string.menu_map)).setIcon(android.R.drawable.ic_menu_mapmode);
    	menu.add(0, MENU_ABOUT_ID, 0, getResources().getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_info_details);

    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean result;

    	switch (item.getItemId()) 
    	{    		
		case MENU_MAP_ID:
			Intent intent = new Intent(this, MapActivity.class);
			// REORDER_TO_FRONT brings an existing map screen forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
	    	result = true;
    		break;
		case MENU_ABOUT_ID:
			intent = new Intent(this, AboutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
	    	result = true;
    		break;
   		default:
			// Any other item goes to the default handling.
			result = super.onOptionsItemSelected(item);	    			
    	}

    	return result;
    }
}
