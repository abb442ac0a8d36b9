/*
 * Lets the user pick an origin and a destination station, each through a list screen whose answer
 * comes back in onActivityResult. It then fetches train times on a background thread and opens the
 * results screen. The OK handler checks the two ids, saves the city and stations in preferences,
 * and clears route results in the shared data. It then calls the server with the values read back
 * from preferences. The worker and the UI share threadStopped and webServiceThread, so cancelling
 * the loading dialog or starting a newer search makes a finishing worker discard its result. The
 * options menu opens the map and about screens.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_SELECTED_CITY_ID;
import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_STATION_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_STATION_TYPE;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.constants.AppConstants;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

/**
 * Screen to choose the origin and destination stations.
 */
public class ChooseStationActivity extends Activity {
	/**
	 * The dialog and the dimming overlay below are always shown and hidden together through
	 * isLoading.
	 */
	private ProgressDialog LoadingDiag;
	private RelativeLayout LoadingLayout;
	private Button buttonOk;
	private Button originStationButton;
	private Button destinationStationButton;
	/**
	 * Holds the newest search thread. It is volatile so a finishing worker sees whether a newer
	 * search has replaced it.
	 */
	private volatile Thread webServiceThread;
	/**
	 * 0 means no city arrived in the intent extras. In that case the city is neither saved nor
	 * passed to the map screen.
	 */
	private int cityId=0;
	/**
	 * Set when the loading dialog is cancelled, so the worker drops its result instead of opening
	 * the next screen, and cleared when the next search starts.
	 */
	private volatile boolean threadStopped = false;
	
	/**
	 * The Menu.FIRST offsets keep the two ids distinct for the switch in onOptionsItemSelected.
	 */
	private static final int MENU_MAP_ID = Menu.FIRST;
	private static final int MENU_ABOUT_ID = Menu.FIRST+1;
	
	// On screen creation.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.choose_station_activity);
		
		// Ads
	    AdView adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    
		// Title
		TextView titleTextView=(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.title_choose_station);
		
	    // Retrieve Intent datas
	    Bundle b=this.getIntent().getExtras();
	    if(b!=null) {
	    	// getInt returns 0 when the extra is absent, which matches the no-city value.
	    	this.cityId = b.getInt(BUNDLE_SELECTED_CITY_ID);
	    }
	    // Loading popup
	    LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.LoadingLayout = (RelativeLayout) factory.inflate(R.layout.loading_dialog, null);
	    // The loading layout is added on top of the content as a full-screen overlay, which
	    // isLoading darkens and clears.
	    this.addContentView(LoadingLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.LoadingDiag = new ProgressDialog(this.LoadingLayout.getContext());
		this.LoadingDiag.setMessage(getResources().getText(R.string.choose_station_loading));
		this.LoadingDiag.setIndeterminate(true);
		// The dialog is cancelable, so the back key dismisses it. The cancel listener then marks
		// the running search as stopped.
		this.LoadingDiag.setCancelable(true);
		this.LoadingDiag.setOnCancelListener(this.loadingCancelListener);		
		this.buttonOk = (Button)findViewById(R.id.button_ok);
		this.buttonOk.setTextColor(AppConstants.BUTTONS_TEXT_UNSELECTED_COLOR);
		this.buttonOk.setOnClickListener(this.buttonOkClickListener);
		this.originStationButton = (Button) findViewById(R.id.originStation);
		this.originStationButton.setOnClickListener(this.originStationButtonListener);
		this.destinationStationButton = (Button) findViewById(R.id.destinationStation);
		this.destinationStationButton.setOnClickListener(this.destinationStationButtonListener);
	}
    
	DialogInterface.OnCancelListener loadingCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// This only sets a flag for the worker. The network call keeps running, and its result
			// is dropped when it returns.
			threadStopped = true;
			isLoading(false);
		}
	};	
    
	/**
	 * Listens to the click on the OK button.
	 */
	OnClickListener buttonOkClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ids come from the button labels. A 0 from either lookup is treated as a station
			// not yet chosen.
			final int originStationId = SingletonDatas.retrieveStationId(originStationButton.getText().toString());
			final int endStationId = SingletonDatas.retrieveStationId(destinationStationButton.getText().toString());
			
			// Check if both stations have been chosen and are different
			if(originStationId != 0 && endStationId != 0) {
				if(originStationId != endStationId) {
					isLoading(true);
					// The flag is cleared here so an earlier cancel does not cause this new search
					// to be discarded.
					threadStopped = false;
					webServiceThread = new Thread() {
						public void run() {
							SharedPreferences preferences = getSharedPreferences(
									SHARE_PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
							if(preferences != null) {
								Editor edit = preferences.edit();
								// The city is only saved when one has been selected
								if(cityId != 0){
									edit.putInt(SHARE_PREFERENCES_CHOSEN_CITY, cityId);
								}
								edit.putInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, originStationId);
								edit.putInt(SHARE_PREFERENCES_CHOSEN_END_STATION, endStationId);
								// commit writes synchronously on this worker thread, and the
								// values are read back just below.
								edit.commit();
								
								// Reset attributes in the Singleton
								SingletonDatas.getInstance().setSelectedRoutePosition(0);
								SingletonDatas.getInstance().setTrainRouteResult(new ArrayList<>());
								
								// Call to web service
								try {
									// The arguments are read back from preferences rather than
									// taken from local values, so the city falls back to the saved
									// one. For example, with cityId 0 and a saved city 3, the
									// search runs for city 3 with the newly chosen stations.
									ServerCalls.getAllTrainTimes(preferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0),
											preferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0),
											preferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
									// A search that a newer one has replaced drops its result too.
									if(!threadStopped && webServiceThread == this) {
										// The check above runs on the worker. Starting the next
										// screen and dismissing the dialog are posted to the main
										// thread, because views may only be touched there.
										runOnUiThread(new Runnable() {
											public void run() {
												// Next screen
										        Intent i = new Intent(ChooseStationActivity.this,
														NextTrainActivity.class);
						   						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									   			startActivity(i);
									   			// The dialog is dismissed only after the next screen
									   			// has been started, so the overlay stays until the
									   			// switch.
									   			isLoading(false);
											}
										});
									}
								} catch (Exception e) {
									// Any exception from the call ends the loading state and shows
									// the parser error dialog on the UI thread.
									runOnUiThread(new Runnable() {
										public void run() {
											isLoading(false);
											AlertDialog.Builder builder = new AlertDialog.Builder(ChooseStationActivity.this);
								   			builder.setMessage(ChooseStationActivity.this.getResources().getString(R.string.error_parser))
											       .setCancelable(false)
											       .setTitle(ChooseStationActivity.this.getResources().getString(R.string.error_title))
											       .setNeutralButton(ChooseStationActivity.this.getResources().getString(R.string.error_OK_button), new DialogInterface.OnClickListener() {																
											           public void onClick(DialogInterface dialog, int id) {
											           }
											       });
											AlertDialog alert = builder.create();
											alert.show();											
										}
									});
								}
							}
						}
					};
					// An earlier thread is not stopped here. The identity check in the worker
					// makes it drop its result instead.
					webServiceThread.start();
				}
				else {
					// Both stations are set but are the same, so the search is refused.
					AlertDialog.Builder builder = new AlertDialog.Builder(ChooseStationActivity.this);
		   			builder.setMessage(ChooseStationActivity.this.getResources().getString(R.string.error_same_stations))
					       .setCancelable(false)
					       .setTitle(ChooseStationActivity.this.getResources().getString(R.string.error_title))
					       .setNeutralButton(ChooseStationActivity.this.getResources().getString(R.string.error_OK_button), new DialogInterface.OnClickListener() {																
					           public void onClick(DialogInterface dialog, int id) {
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			else {
				// One or both stations have not been chosen yet.
				AlertDialog.Builder builder = new AlertDialog.Builder(ChooseStationActivity.this);
	   			builder.setMessage(ChooseStationActivity.this.getResources().getString(R.string.error_empty_stations))
				       .setCancelable(false)
				       .setTitle(ChooseStationActivity.this.getResources().getString(R.string.error_title))
				       .setNeutralButton(ChooseStationActivity.this.getResources().getString(R.string.error_OK_button), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};	
	
	/**
	 * Listens to the click on the station list button.
	 */
	OnClickListener originStationButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent stationListIntent = new Intent(ChooseStationActivity.this, StationListActivity.class);
		    // The station type name tells the list screen which role it is filling. The ordinal
		    // doubles as the request code, so onActivityResult can route the answer to the right
		    // button.
		    stationListIntent.putExtra(BUNDLE_STATION_TYPE, AppConstants.stationType.ORIGIN.name());
		    stationListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    startActivityForResult(stationListIntent, AppConstants.stationType.ORIGIN.ordinal());
		    // This must follow the start call so it replaces the default transition.
		    overridePendingTransition(R.anim.slide_to_top, R.anim.fade_out);
		}
	};
	
	/**
	 * Listens to the click on the station list button.
	 */
	OnClickListener destinationStationButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent stationListIntent = new Intent(ChooseStationActivity.this, StationListActivity.class);
		    stationListIntent.putExtra(BUNDLE_STATION_TYPE, AppConstants.stationType.DESTINATION.name());
		    stationListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    startActivityForResult(stationListIntent, AppConstants.stationType.DESTINATION.ordinal());
		    overridePendingTransition(R.anim.slide_to_top, R.anim.fade_out);
		}
	};
	
	/**
	 * Retrieve the values returned from the other activity.
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any other result, such as the list being closed with the back key, leaves both buttons
    	// unchanged.
    	if(resultCode == RESULT_OK) {
    		String stationName = data.getExtras().getString(BUNDLE_STATION_NAME);
    		if(requestCode == AppConstants.stationType.ORIGIN.ordinal()) {
    			this.originStationButton.setText(stationName);
    			// Black text marks the button as filled once a station has been chosen.
    			this.originStationButton.setTextColor(Color.rgb(0, 0, 0));
    		}
    		if(requestCode == AppConstants.stationType.DESTINATION.ordinal()) {
    			this.destinationStationButton.setText(stationName);
    			this.destinationStationButton.setTextColor(Color.rgb(0, 0, 0));
    		}
    	}
    }

	/**
	 * true darkens the overlay to alpha 200 of 255 and shows the dialog. false makes the overlay
	 * fully transparent and dismisses the dialog.
	 */
	private void isLoading(boolean b) {
		if(b){
			LoadingLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
			LoadingDiag.show();
		}
		else{
			LoadingLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
			LoadingDiag.dismiss();	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Map
        menu.add(0, MENU_MAP_ID, 0, this.getResources().getString(R.string.menu_map)).setIcon(android.R.drawable.ic_menu_mapmode);
		
        // About
        menu.add(0, MENU_ABOUT_ID, 0, this.getResources().getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_info_details);
        
        // Returning true makes the menu display.
        return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
        switch(item.getItemId()) {
        case MENU_MAP_ID:
			{
		        // Next screen
		        Intent i = new Intent(ChooseStationActivity.this, MapActivity.class);
				// Without a city, the map screen is started with no extras.
				if(this.cityId != 0){
					Bundle b=new Bundle();
					b.putInt(BUNDLE_SELECTED_CITY_ID, cityId);
					i.putExtras(b);	
				}
		        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
                result = true;
			}
			break;
        case MENU_ABOUT_ID:
			{
		        Intent i = new Intent(this, AboutActivity.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        startActivity(i);
                result = true;
			}
            break;
        default:
        	// Unknown ids fall through to the default handling, and its result is returned.
        	result = super.onOptionsItemSelected(item);
        }		
        return result;		
	}
}
