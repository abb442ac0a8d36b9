package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_APP_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_CITY;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_END_STATION;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.constants.AppConstants;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.norrovio.mobile.transports.datas.TrainRoute;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class NextTrainActivity extends Activity {
	
	private RelativeLayout LoadingLayout;
	private ProgressDialog LoadingDiag;
	private volatile Thread webServiceThread;
	/**
	 * Ids count up from Menu.NONE, 0, so cities is 0 and about is 4. Each must stay distinct for
	 * the switch in onOptionsItemSelected.
	 */
	private static final int MENU_CITIES_ID = Menu.NONE;
	private static final int MENU_STATIONS_ID = Menu.NONE + 1;
	private static final int MENU_UPDATE_ID = Menu.NONE + 2;
	private static final int MENU_MAP_ID = Menu.NONE + 3;
	private static final int MENU_ABOUT_ID = Menu.NONE + 4;
	
	/**
	 * Set when the user cancels the loading dialog, and cleared when the next request starts. A
	 * worker that finishes afterwards, or that a newer request has replaced, skips its own hide.
	 * Only the success path reads it; the error path always shows its alert.
	 */
	private volatile boolean threadStopped = false;
	
	/**
	 * Missing stations are reloaded once per screen, so a reload that fails, is cancelled or
	 * leaves them missing is not started again on each focus gain.
	 */
	private boolean stationsRecoveryStarted = false;
	
	/**
	 * Plus button opening the times table
	 */
	private Button plusButton;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.next_train_activity);

        // Set click listener on the title to reverse stations
        LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.titleLayout);
        titleLayout.setOnClickListener(onTitleClickedListener);
        
        // Show AdMob banner ad at the bottom of this activity
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        
		//Set up loading dialog window
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LoadingLayout = (RelativeLayout) factory.inflate(R.layout.loading_dialog, null);
		// The overlay fills the screen so isLoading can dim everything behind the dialog.
		addContentView(LoadingLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LoadingDiag = new ProgressDialog(LoadingLayout.getContext());
		LoadingDiag.setMessage(getResources().getText(R.string.choose_station_loading));
		LoadingDiag.setIndeterminate(true);
		// Back cancels the dialog, and the listener also marks any running worker as stopped.
		LoadingDiag.setCancelable(true);
		LoadingDiag.setOnCancelListener(loadingCancelListener);
		
		// Set the on click listeners on the trains tables
        LinearLayout table_1 = (LinearLayout)findViewById(R.id.next_train_table_layout_1);
        LinearLayout table_2 = (LinearLayout)findViewById(R.id.next_train_table_layout_2);
        table_1.setOnClickListener(onTrain1ClickedListener);
        table_2.setOnClickListener(onTrain2ClickedListener);

        plusButton = (Button)this.findViewById(R.id.next_train_plus_button);
        plusButton.setTextColor(AppConstants.BUTTONS_TEXT_UNSELECTED_COLOR);
        plusButton.setOnClickListener(plusButtonClickListener);
        
    }
    
	/**
	 * Refresh the activity's views with fresh data
	 */
	private void displayResults(){

		// Initialize title datas
		TextView originStationName = (TextView)findViewById(R.id.titleOriginStation);
		// Horizontal scrolling with END ellipsizing keeps each station name on one line, cut with
		// an ellipsis instead of wrapping.
		originStationName.setEllipsize(TruncateAt.END);
		originStationName.setHorizontallyScrolling(true);
		TextView endStationName = (TextView)findViewById(R.id.titleEndStation);
		endStationName.setHorizontallyScrolling(true);
		endStationName.setEllipsize(TruncateAt.END);

		// Set the title datas with the stored stations
        SharedPreferences settings = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
		if (settings != null) {
			// Set the datas for the title
			String firstStation = SingletonDatas.getInstance().getStations().get(settings.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0));
			String secondStation = SingletonDatas.getInstance().getStations().get(settings.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
			if (firstStation != null && secondStation != null){
				originStationName.setText(firstStation);
	        	endStationName.setText(secondStation);
			} else {
				originStationName.setText(getResources().getString(R.string.next_train_no_stations_selected));
	        	endStationName.setText("");
				// The reload runs on a worker thread. The title is filled in on the next focus
				// gain, once the dialog closes.
				if (!stationsRecoveryStarted) {
					stationsRecoveryStarted = true;
					nullStationsRecovery();
				}
			}
		}

		// Set the first train table with data if available
		if (SingletonDatas.getInstance().getTrainRouteResult().size() > 0){

			// The list is not empty, so try to add datas
			if (SingletonDatas.getInstance().getTrainRouteResult().get(0) != null){
				// Set the onScreen list as not empty
				this.emptyTrainList(false);
				
				// Add data
				TrainRoute route = SingletonDatas.getInstance().getTrainRouteResult().get(0);
				TextView timeRemaining = (TextView)findViewById(R.id.next_train_table_time_remaining_1);
				timeRemaining.setText(SingletonDatas.minutesToHoursConvertion(route.getTimeRemaining(), true));
				TextView line = (TextView)findViewById(R.id.next_train_table_line_1);
				// Line and departure come from the first train of the route and arrival from its
				// last. With three trains, arrival is read from index 2, so a route with changes
				// shows its overall times.
				line.setText(getResources().getString(R.string.tables_line_text) + " " + route.getTrains().get(0).getLine());
				TextView departure = (TextView)findViewById(R.id.next_train_table_departure_1);
				// %02d pads to two digits, so hour 7 and minute 5 show as "07:05".
				departure.setText(String.format("%02d", route.getTrains().get(0).getDepartureTime().getHours()) + ":" + String.format("%02d", route.getTrains().get(0).getDepartureTime().getMinutes()));
				TextView arrival = (TextView)findViewById(R.id.next_train_table_arrive_1);
				arrival.setText(String.format("%02d", route.getTrains().get(route.getTrains().size() - 1).getArriveTime().getHours()) + ":" + String.format("%02d", route.getTrains().get(route.getTrains().size() - 1).getArriveTime().getMinutes()));
				TextView trainsNumber = (TextView)findViewById(R.id.next_train_table_multi_trains_1);
				// Shows the multiple-trains text when the route has more than one train.
				if (route.getTrains().size() > 1){
					trainsNumber.setText(getResources().getString(R.string.times_table_multiple_trains_true));
				} else {
					trainsNumber.setText(getResources().getString(R.string.times_table_multiple_trains_false));
				}
				
				// Add datas for second train table if existing
				if (SingletonDatas.getInstance().getTrainRouteResult().size() > 1){
					findViewById(R.id.next_train_table_title_2).setVisibility(View.VISIBLE);
					findViewById(R.id.next_train_table_layout_2).setVisibility(View.VISIBLE);
					TrainRoute route2 = SingletonDatas.getInstance().getTrainRouteResult().get(1);
					TextView timeRemaining2 = (TextView)findViewById(R.id.next_train_table_time_remaining_2);
					timeRemaining2.setText(SingletonDatas.minutesToHoursConvertion(route2.getTimeRemaining(), true));
					TextView line2 = (TextView)findViewById(R.id.next_train_table_line_2);
					line2.setText(getResources().getString(R.string.tables_line_text) + " " + route2.getTrains().get(0).getLine());
					TextView departure2 = (TextView)findViewById(R.id.next_train_table_departure_2);
					departure2.setText(String.format("%02d", route2.getTrains().get(0).getDepartureTime().getHours()) + ":" + String.format("%02d", route2.getTrains().get(0).getDepartureTime().getMinutes()));
					TextView arrival2 = (TextView)findViewById(R.id.next_train_table_arrive_2);
					arrival2.setText(String.format("%02d", route2.getTrains().get(route2.getTrains().size() - 1).getArriveTime().getHours()) + ":" + String.format("%02d", route2.getTrains().get(route2.getTrains().size() - 1).getArriveTime().getMinutes()));
					trainsNumber = (TextView)findViewById(R.id.next_train_table_multi_trains_2);
					if (route2.getTrains().size() > 1){
						trainsNumber.setText(getResources().getString(R.string.times_table_multiple_trains_true));
					} else {
						trainsNumber.setText(getResources().getString(R.string.times_table_multiple_trains_false));
					}
				} else {
					findViewById(R.id.next_train_table_title_2).setVisibility(View.INVISIBLE);
					findViewById(R.id.next_train_table_layout_2).setVisibility(View.INVISIBLE);
				}
			} else {
				// The list is empty, so adjust view
				this.emptyTrainList(true);
			}
		} else {
			// The list is empty, so adjust view
			this.emptyTrainList(true);
		}
	}
    
	/**
	 * In case stations data is missing, try to reload all infos
	 */
	private void nullStationsRecovery(){

		isLoading(true);
		threadStopped = false;
		
		webServiceThread = new Thread(){
			
			@Override
			public void run(){
			
				try {

			        // Retrieve the active preference set
					SharedPreferences activePreferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
			        if (activePreferences != null){
			        	// Reload all infos

			        	SingletonDatas.parseAllInfo(activePreferences, getResources(), getPackageName()); 

						if (!threadStopped && webServiceThread == this){
							// Views and dialogs may only be changed on the UI thread, so the hide
							// is posted there.
							runOnUiThread(new Runnable(){
								
								public void run(){
									// Stop the loading window
									isLoading(false);
								}
							});
						}
					}
				} catch (final Exception e) {
		
					runOnUiThread(new Runnable(){
						
						public void run(){
							
							isLoading(false);
							AlertDialog.Builder builder = new AlertDialog.Builder(NextTrainActivity.this);
		            		builder.setMessage(getResources().getString(R.string.error_parser))
									.setCancelable(false)
									.setTitle(getResources().getString(R.string.error_title))
									.setNeutralButton(getResources().getString(R.string.error_OK_button), new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			}
		}; 

		// Start thread
		webServiceThread.start();
	}
	
	
	
	
	/**
	 * Depending on the situation, set the next_train_table_main_layout an no_train_text views
	 * @param empty If set to true, the main next train table is empty and a text explanation message must be shown
	 */
	private void emptyTrainList(boolean empty){
		if (empty){
			LinearLayout mainLayout = (LinearLayout)findViewById(R.id.next_train_table_main_layout);
			// INVISIBLE keeps the table's space while the no-train text is shown.
			mainLayout.setVisibility(View.INVISIBLE);
			TextView text = (TextView)findViewById(R.id.background_no_train_text);
			text.setVisibility(View.VISIBLE);
		} else {
			LinearLayout mainLayout = (LinearLayout)findViewById(R.id.next_train_table_main_layout);
			mainLayout.setVisibility(View.VISIBLE);
			TextView text = (TextView)findViewById(R.id.background_no_train_text);
			text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Request all train times for the chosen stations from the server
	 */
	private void updateTrains(){
		isLoading(true);
		threadStopped = false;
		
		webServiceThread = new Thread(){
			
			@Override
			public void run(){
			
				try {

			        // Retrieve the active preference set
					SharedPreferences activePreferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
			        if (activePreferences != null){
			        	
			        	// Get all train times
			        	ServerCalls.getAllTrainTimes(activePreferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0), activePreferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0), activePreferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0)); 

						if (!threadStopped && webServiceThread == this){
							runOnUiThread(new Runnable(){
								
								public void run(){
									// Stop the loading window
									isLoading(false);
								}
							});
						}
					}
				} catch (final Exception e) {
		
					runOnUiThread(new Runnable(){
						
						public void run(){
							
							isLoading(false);
							AlertDialog.Builder builder = new AlertDialog.Builder(NextTrainActivity.this);
		            		builder.setMessage(getResources().getString(R.string.error_parser))
									.setCancelable(false)
									.setTitle(getResources().getString(R.string.error_title))
									.setNeutralButton(getResources().getString(R.string.error_OK_button), new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			}
		}; 

		// Start thread
		webServiceThread.start();
		
	}
	
	/**
	 * Called everytime the user clicks on the title to swap the stations
	 */
	OnClickListener onTitleClickedListener = new OnClickListener(){

		public void onClick(View v) {
			// Swap origin and end stations in persistence storage
	        SharedPreferences settings = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
			if (settings != null) {
	        	Editor editor = settings.edit();
				
	        	// Both reads come from the stored values before commit, so the stations exchange
	        	// places. For example, origin 5 and end 9 become origin 9 and end 5.
	        	editor.putInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, settings.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
	        	editor.putInt(SHARE_PREFERENCES_CHOSEN_END_STATION, settings.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0));
				editor.commit();
				
				// Reinitialise chosen position in next train table
				SingletonDatas.getInstance().setSelectedRoutePosition(0);
				// Old results are cleared and the selection goes back to the first route, so the
				// tables no longer show routes for the previous direction.
				SingletonDatas.getInstance().setTrainRouteResult(new ArrayList<TrainRoute>());
				
				// Fetches times for the swapped pair of stations.
				updateTrains();
			}
		}
	};
	
	/**
	 * Go to route details train one
	 */
	OnClickListener onTrain1ClickedListener = new OnClickListener(){

		public void onClick(View v) {

			SingletonDatas dataInstance = SingletonDatas.getInstance();
			// Records that the first table was tapped, position 0, in the shared data before the
			// details screen opens.
			dataInstance.setSelectedRoutePosition(0);
		
			Intent routeDetailsActivity = new Intent(NextTrainActivity.this, RouteDetailsActivity.class);
			//Bring the activity to front if it is already running
			routeDetailsActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(routeDetailsActivity);

		}
	};

	/**
	 * Go to route details train two
	 */
	OnClickListener onTrain2ClickedListener = new OnClickListener(){

		public void onClick(View v) {

			SingletonDatas dataInstance = SingletonDatas.getInstance();
			// Same as the first table, but stores position 1.
			dataInstance.setSelectedRoutePosition(1);
		
			Intent routeDetailsActivity = new Intent(NextTrainActivity.this, RouteDetailsActivity.class);
			//Bring the activity to front if it is already running
			routeDetailsActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(routeDetailsActivity);

		}
	};

	OnClickListener plusButtonClickListener = new OnClickListener(){
		// Button handlers
		public void onClick(View v){
			Intent timesTableActivity = new Intent(NextTrainActivity.this, TimesTableActivity.class);
			//Bring the activity to front if it is already running
			timesTableActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(timesTableActivity);
		}
	};

	/**
	 * Method called when loading dialog is canceled
	 */
	DialogInterface.OnCancelListener loadingCancelListener = new DialogInterface.OnCancelListener() {
		
		public void onCancel(DialogInterface dialog) {
			// The flag is set before the hide so the worker sees it when it finishes.
			threadStopped = true;
			isLoading(false);
		}
	};

	
	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_CITIES_ID, 0, getResources().getString(R.string.menu_cities)).setIcon(android.R.drawable.ic_menu_mylocation);
		menu.add(0, MENU_STATIONS_ID, 0, getResources().getString(R.string.menu_stations)).setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(0, MENU_UPDATE_ID, 0, getResources().getString(R.string.menu_update)).setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(0, MENU_MAP_ID, 0, getResources().getString(R.string.menu_map)).setIcon(android.R.drawable.ic_menu_mapmode);
		menu.add(0, MENU_ABOUT_ID, 0, getResources().getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case MENU_CITIES_ID:
			Intent chooseCityActivity = new Intent(NextTrainActivity.this, ChooseCityActivity.class);
			//Bring the activity to front if it is already running
			chooseCityActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(chooseCityActivity);
			result = true;
			break;
		case MENU_STATIONS_ID:
			Intent chooseStationActivity = new Intent(NextTrainActivity.this, ChooseStationActivity.class);
			//Bring the activity to front if it is already running
			chooseStationActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(chooseStationActivity);
	        result = true;
			break;
		case MENU_UPDATE_ID:
			updateTrains();
			result = true;
			break;
		case MENU_MAP_ID:
			Intent mapActivity = new Intent(NextTrainActivity.this, MapActivity.class);
			//Bring the activity to front if it is already running
			mapActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(mapActivity);
	        result = true;
			break;
		case MENU_ABOUT_ID:
			Intent aboutActivity = new Intent(NextTrainActivity.this, AboutActivity.class);
			//Bring the activity to front if it is already running
			aboutActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(aboutActivity);
	        result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	
	/**
	 * Show or hide loading windows when downloading datas from server
	 * @param loading Set to true if displaying else hiding
	 */
	private void isLoading(boolean loading){
		if (loading){
			LoadingLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
			LoadingDiag.show();
		} else {
			LoadingLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
			LoadingDiag.dismiss();
		}
	}
    
	
	/**
	 * Runs on every focus gain, including the return from another screen and the moment the
	 * loading dialog closes. That is how results fetched by a worker thread reach the tables.
	 */
	@Override
	/** Refresh the displayed data whenever the window gains focus */
	public void onWindowFocusChanged(boolean hasFocus){
		if (hasFocus){
			// Refresh datas in activity
			this.displayResults();
		} 
		super.onWindowFocusChanged(hasFocus);
	}

}
