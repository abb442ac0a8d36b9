/*
 * Shows the train journeys between the origin and end stations saved in shared preferences, as a
 * list with a loading overlay the user can cancel. updateTrains calls ServerCalls on a background
 * thread, and displayResults rebuilds the list from the route results held by the SingletonDatas
 * singleton each time the window regains focus. Tapping the title swaps the two stations, clears
 * the old routes and fetches again, while tapping a row saves its position and opens the route
 * details. The UI thread and the fetch thread share threadStopped and webServiceThread, so that a
 * cancelled or replaced fetch leaves the overlay alone.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_APP_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_CITY;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_END_STATION;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION;
import static com.norrovio.mobile.transports.constants.AppConstants.TIMES_TABLE_END_TIME;
import static com.norrovio.mobile.transports.constants.AppConstants.TIMES_TABLE_LINE;
import static com.norrovio.mobile.transports.constants.AppConstants.TIMES_TABLE_MULTIPLE_TRAINS;
import static com.norrovio.mobile.transports.constants.AppConstants.TIMES_TABLE_ORIGIN_TIME;
import static com.norrovio.mobile.transports.constants.AppConstants.TIMES_TABLE_TIME_REMAINING;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.norrovio.mobile.transports.datas.TrainInfo;
import com.norrovio.mobile.transports.datas.TrainRoute;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class TimesTableActivity extends Activity
{
	//Menu identifiers
	private static final int MENU_CITIES_ID = 0;
	private static final int MENU_STATIONS_ID = 1;
	private static final int MENU_UPDATE_ID = 2;
	private static final int MENU_MAP_ID = 3;
	private static final int MENU_ABOUT_ID = 4;
	
	/**
	 * Backing data for the SimpleAdapter set in displayResults; each map holds one row, keyed by
	 * the TIMES_TABLE_* constants, and the list is cleared and refilled on every display.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	/**
	 * The newest fetch thread; a finishing thread compares itself with this field to learn whether
	 * a later updateTrains call has replaced it.
	 */
	private volatile Thread webServiceThread;
	/**
	 * Set when the loading dialog is cancelled, and cleared when the next fetch starts.
	 */
	private volatile boolean threadStopped = false;
	/**
	 * Built once in onCreate and then only shown or dismissed by isLoading, so isLoading must not
	 * run before onCreate.
	 */
	private ProgressDialog LoadingDiag;
	/**
	 * Full-screen overlay laid over the content; isLoading changes only its background alpha and
	 * never removes it.
	 */
	private RelativeLayout LoadingLayout;
	
	//Create actions
	@Override
	public void onCreate(Bundle savedInstances)
	{
		super.onCreate(savedInstances);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.times_table_activity);
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleLayout.setOnClickListener(onTitleClickedListener);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
        
		//Loading modal
		//====== And here is our modal loading screen. ======
        LayoutInflater inflater = (LayoutInflater)getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so that addContentView can stack it as a separate layer over the
        // whole screen.
        LoadingLayout = (RelativeLayout)inflater.inflate(R.layout.loading_dialog, null);
        addContentView(LoadingLayout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        //====== On peut maintenant charger la flèche et le cadre qui vont bien ====
        LoadingDiag = new ProgressDialog(LoadingLayout.getContext());
        LoadingDiag.setMessage(this.getResources().getText(R.string.choose_station_loading));
        LoadingDiag.setIndeterminate(true);
        // Being cancellable lets the back key dismiss the dialog, which goes through
        // loadingCancelListener.
        LoadingDiag.setCancelable(true);
        LoadingDiag.setOnCancelListener(loadingCancelListener);
        //Loading modal end
		
		//ListView
		listView = (ListView) findViewById(R.id.times_table);
		listView.setOnItemClickListener(listViewItemClickedListener);
	}
	
	//Update Events as they could change
	private void updateTrains()
	{
		//Display loading screen
		isLoading(true);
		// Cleared after the overlay is shown so that an earlier cancel does not stop this fetch
		// from hiding its own overlay.
		threadStopped = false;
		
		//Fetch the train times in the background
		webServiceThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{					
					// Any id missing from preferences is read as 0.
					SharedPreferences preferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
					if(preferences != null)
					{
						// Nothing is taken from this call here; the list is built later from
						// SingletonDatas by displayResults.
						ServerCalls.getAllTrainTimes(preferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0), preferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0), preferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
						
						//Notifie la boucle qu'on a plus besoin du loading modal
						// A cancelled fetch, or one that a newer fetch has replaced, leaves the
						// loading state alone.
						if(!threadStopped && webServiceThread == this)
						{
							// The dialog and the view can only be touched on the UI thread.
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									isLoading(false);
								}
							});
						}
					}
				}
				catch(Exception exception)
				{
					//Cancel the thread when there was an exception
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// This branch does not check threadStopped, so any failure hides the
							// overlay and raises the alert, even for a cancelled fetch.
							isLoading(false);
							//Error alert
							AlertDialog.Builder builder = new AlertDialog.Builder(TimesTableActivity.this);
							builder.setMessage(getResources().getString(R.string.error_parser))
							       .setCancelable(false)
							       .setTitle(getResources().getString(R.string.error_title))
							       .setNeutralButton(getResources().getString(R.string.error_OK_button), new DialogInterface.OnClickListener()
							       {
							           // The alert cannot be cancelled, so this button is the only
							           // way to close it, and pressing it does nothing more.
							           public void onClick(DialogInterface dialog, int id)
							           {
							                
							           }
							       });
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			}
		}; //Here is the Thread() end that loads the informations
		webServiceThread.start();
	}
	
	//When we finished downloading the data, display it nicely to the user
	private void displayResults()
	{
		//Title
		TextView originStationNameView = (TextView) findViewById(R.id.titleOriginStation);
		// Keeps each station name on one line and cuts it with an ellipsis when it is too long.
		originStationNameView.setEllipsize(TextUtils.TruncateAt.END);
		originStationNameView.setHorizontallyScrolling(true);
		TextView endStationNameView = (TextView) findViewById(R.id.titleEndStation);
		endStationNameView.setHorizontallyScrolling(true);
		endStationNameView.setEllipsize(TextUtils.TruncateAt.END);
		
		SharedPreferences preferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
		if(preferences != null)
		{
			//Check if stations have been chosen or not + Set title text
			String originStationName = SingletonDatas.getInstance().getStations().get(preferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0));
			String endStationName = SingletonDatas.getInstance().getStations().get(preferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
			if(originStationName == null || endStationName == null)
			{
				// The parse runs right here on the UI thread between show and dismiss; an
				// exception is only printed, and the overlay is hidden in either case.
				isLoading(true);
				originStationNameView.setText(getResources().getString(R.string.next_train_no_stations_selected));
				endStationNameView.setText("");
				
				//Le chargement peut commencer !
				try 
				{
					SingletonDatas.parseAllInfo(preferences, getResources(), getPackageName());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				//Vu qu'on était dans le chargement, on le supprime maintenant
				isLoading(false);
			}
			else
			{
				originStationNameView.setText(originStationName);
				endStationNameView.setText(endStationName);
			}
			
			//Reset List
			list.clear();
			// The keys and view ids pair by position: remaining time goes to
			// times_table_remaining_time, origin time to times_table_departure_time, and so on.
			SimpleAdapter listAdapter = new SimpleAdapter(
    				TimesTableActivity.this, 
    				list, 
    				R.layout.time_table_view, 
    				new String[] { TIMES_TABLE_TIME_REMAINING, TIMES_TABLE_ORIGIN_TIME, TIMES_TABLE_END_TIME, TIMES_TABLE_LINE, TIMES_TABLE_MULTIPLE_TRAINS }, 
    				new int[] { R.id.times_table_remaining_time, R.id.times_table_departure_time, R.id.times_table_end_time, R.id.times_table_line, R.id.times_table_multiple_trains });
        	listView.setAdapter(listAdapter);
			// Each route adds one row, in the order of the route results, so a row position is
			// also an index into those results.
			if(SingletonDatas.getInstance().getTrainRouteResult().size() > 0)
        	{
        		//Show the list & not the no-results layout
				emptyTrainList(false);
				
				
				//Create hashmap for the SimpleAdapter
	            for(int k = 0; k < SingletonDatas.getInstance().getTrainRouteResult().size(); k++)
	            {
	            	HashMap<String, String> map = new HashMap<String, String>();
	            	TrainRoute trainRoute = SingletonDatas.getInstance().getTrainRouteResult().get(k);
	            	// Remaining minutes are formatted by SingletonDatas.minutesToHoursConvertion.
	            	map.put(TIMES_TABLE_TIME_REMAINING, SingletonDatas.minutesToHoursConvertion(trainRoute.getTimeRemaining(), false));
	            	// Departure comes from the first train and arrival from the last, each padded
	            	// to two digits, so hours 7 and minutes 5 become "07:05". Every route needs at
	            	// least one train, because index 0 and size()-1 are read directly.
	            	map.put(TIMES_TABLE_ORIGIN_TIME, String.format("%02d", trainRoute.getTrains().get(0).getDepartureTime().getHours()) + ":" + String.format("%02d", trainRoute.getTrains().get(0).getDepartureTime().getMinutes()));
	            	map.put(TIMES_TABLE_END_TIME, String.format("%02d", trainRoute.getTrains().get(trainRoute.getTrains().size() - 1).getArriveTime().getHours()) + ":" + String.format("%02d", trainRoute.getTrains().get(trainRoute.getTrains().size() - 1).getArriveTime().getMinutes()));
	            	// Only the first train's line is shown, even for a route with several trains.
	            	map.put(TIMES_TABLE_LINE, getResources().getString(R.string.tables_line_text) + " " + trainRoute.getTrains().get(0).getLine());
	            	// More than one train means the route has a change, which sets the
	            	// multiple-trains text.
	            	if(trainRoute.getTrains().size() > 1)
	            	{
	            		map.put(TIMES_TABLE_MULTIPLE_TRAINS,  getResources().getString(R.string.times_table_multiple_trains_true));
	            	}
	            	else
	            	{
	            		map.put(TIMES_TABLE_MULTIPLE_TRAINS,  getResources().getString(R.string.times_table_multiple_trains_false));
	            	}
	            	list.add(map);
	            }
        	}
        	else
        	{
        		//Show the no-results layout and not the list
				emptyTrainList(true);
        	}
		}
	}
	
	
  	///Empty Train List and Display
  	private void emptyTrainList(boolean emptyList)
  	{
  		// Only the no-train text's visibility changes; the list view stays as it is and is simply
  		// empty.
  		if(emptyList)
  		{
  			//Show the "No train" large text background & don't display the listView
  			findViewById(R.id.background_no_train_text).setVisibility(View.VISIBLE);
  		}
  		else
  		{
  			//Hide the "No train" large text background
  			findViewById(R.id.background_no_train_text).setVisibility(View.GONE);
  		}
  	}
	
	//================================================== BUTTONS/MENUS/OTHERS ==================================
  	//Loading dialog cancelled
  	DialogInterface.OnCancelListener loadingCancelListener = new DialogInterface.OnCancelListener()
  	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// The fetch thread keeps running; the flag only stops it from dismissing the overlay
			// when it finishes.
			threadStopped = true;
			isLoading(false);
		}
  	};
  		
	View.OnClickListener onTitleClickedListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			SharedPreferences preferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
			if(preferences != null)
			{
				//Switch stations (basically)
				SharedPreferences.Editor prefsEditor = preferences.edit();
				// Both puts read the values stored before the swap, since editor changes are not
				// visible until commit: origin 3 and end 7 become origin 7 and end 3.
				prefsEditor.putInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, preferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
				prefsEditor.putInt(SHARE_PREFERENCES_CHOSEN_END_STATION, preferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0));
				prefsEditor.commit();
				
				//Reset selected train route and train route list
				SingletonDatas.getInstance().setSelectedRoutePosition(0);
				SingletonDatas.getInstance().setTrainRouteResult(new ArrayList<TrainRoute>());
				
				//Update trains
				updateTrains();
			}
		}
	};
  	
	AdapterView.OnItemClickListener listViewItemClickedListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			//Save selected route
			SingletonDatas.getInstance().setSelectedRoutePosition(position);
			//Display its details
		    Intent icRouteDetails = new Intent(TimesTableActivity.this, RouteDetailsActivity.class);
		    // REORDER_TO_FRONT brings an existing instance of the activity to the front instead of
		    // stacking a new one.
		    icRouteDetails.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	startActivity(icRouteDetails);
		}
	};
	
	//Menu creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		//add for each menu entry
		menu.add(0, MENU_CITIES_ID, 0, getResources().getString(R.string.menu_cities)).setIcon(android.R.drawable.ic_menu_mylocation);
		menu.add(0, MENU_STATIONS_ID, 0, getResources().getString(R.string.menu_stations)).setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(0, MENU_UPDATE_ID, 0, getResources().getString(R.string.menu_update)).setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(0, MENU_MAP_ID, 0, getResources().getString(R.string.menu_map)).setIcon(android.R.drawable.ic_menu_mapmode);
		menu.add(0, MENU_ABOUT_ID, 0, getResources().getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Ids that match no case fall through to the superclass.
		switch(item.getItemId())
		{
			case MENU_CITIES_ID:
				//Select Cities
				Intent icChooseCities = new Intent(TimesTableActivity.this, ChooseCityActivity.class);
				icChooseCities.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(icChooseCities);
				return true;
			case MENU_STATIONS_ID:
				//Select Stations
				Intent icChooseStations = new Intent(TimesTableActivity.this, ChooseStationActivity.class);
				icChooseStations.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(icChooseStations);
				return true;
			case MENU_UPDATE_ID:
				//Update the data by parsing again
				updateTrains();
				return true;
			case MENU_MAP_ID:
				//Display Map
				Intent icDisplayMap = new Intent(TimesTableActivity.this, MapActivity.class);
				icDisplayMap.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(icDisplayMap);
				return true;
			case MENU_ABOUT_ID:
				Intent icAboutApp = new Intent(TimesTableActivity.this, AboutActivity.class);
				icAboutApp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(icAboutApp);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//Display Loading box
  	private void isLoading(boolean dispLoading)
  	{
  		// Alpha 200 of 255 dims the screen behind the dialog, and alpha 0 leaves the overlay in
  		// place but transparent.
  		if(dispLoading)
  		{
  			//Reset the Loading layout in full display
			LoadingLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
  			//instantiate it within the onCreate method
  			LoadingDiag.show();
  		}
  		else
  		{
  			//Reset the Loading layout in no display
			LoadingLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
  			//instantiate it within the onCreate method
  			LoadingDiag.dismiss();
  		}
  	}
	
	//Reload the element when we come back to the Activity
  	@Override
  	public void onWindowFocusChanged(boolean hasFocus)
  	{
  		if(hasFocus)
  		{
  			// displayResults is called only from here; when a dialog shown over the activity, such
  			// as the loading one, is dismissed, focus comes back and the list is rebuilt from the
  			// current data.
  			displayResults();
  		}
  		super.onWindowFocusChanged(hasFocus);
  	}
}
