/*
 * Opening screen that checks for a network connection, waits two seconds, then loads city data and
 * chooses the next screen from the saved preferences. With no connection it only shows a dialog
 * whose OK button closes this screen. Otherwise a background thread shows the progress bar, parses
 * the city list, and runs checkForSavedCity, which also loads that city's station list. It then
 * runs checkForSavedStations and, when both are saved, fetches train times before opening
 * NextTrainActivity. Missing data leads to ChooseStationActivity or ChooseCityActivity, and any
 * failure while loading shows a parser error dialog that leads to city selection.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_APP_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_CITY;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_END_STATION;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;

public class SplashScreenActivity extends Activity
{
	private Intent nextActivityIntent;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen_activity);

        // The check runs on the UI thread before any loading starts; with no network nothing is
        // parsed or fetched.
        if (!isOnline())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getResources().getString(R.string.error_no_connection))
                   .setCancelable(false)
            	   .setTitle(this.getResources().getString(R.string.error_title))
                   .setNeutralButton(this.getResources().getString(R.string.error_OK_button), 
                		   new DialogInterface.OnClickListener()
                		   {
	                           public void onClick(DialogInterface dialog, int id)
	                           {
	                           		SplashScreenActivity.this.finish();
	                           }
                		   });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else
        {
        	// The delay, file parsing and server call all run on this thread so the UI thread is
        	// never blocked.
        	Thread timerThread = new Thread()
			{
	        	@Override
	        	public void run()
	        	{
	        		try
	        		{
	        			// A 2000 ms pause keeps the splash screen visible.
	        			sleep(2000);
	        		}
	        		catch(InterruptedException e)
	        		{
	        			// An interrupted sleep is only logged; loading then goes ahead.
	        			e.printStackTrace();
	        		}
	        		// Back during the delay finishes the screen; then nothing is loaded or opened.
	        		if (isFinishing())
	        		{
	        			return;
	        		}

	        		// View changes must run on the UI thread, so showing the progress bar is
	        		// posted there.
	        		runOnUiThread(
	    					new Runnable()
	    					{
	    						public void run()
	    						{
	    					        findViewById(R.id.splash_screen_progress_bar).setVisibility(View.VISIBLE);
	    						}
	    					}
	        				);      
	        		
	        		try
	        		{
	        			// Load city data structure
	        			SingletonDatas.parseCities(getResources().openRawResource(R.raw.cities));
	        			
	        			// Check for saved data
	        			if (checkForSavedCity())
	        			{
	        				// Checked only after a city was found, because checkForSavedCity is
	        				// what loads the station list for that city.
	        				if (checkForSavedStations())
	        				{
	        					SharedPreferences cityPreferences = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
	        					if (cityPreferences != null)
	        					{
	        						// Get the initial train times from the server for the saved stations
	        						ServerCalls.getAllTrainTimes(cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0),
	        							cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0),
	        							cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
	        					}
	        					nextActivityIntent = new Intent(SplashScreenActivity.this, NextTrainActivity.class);
	        				}
	        				else
	        				{
	        					// No stations saved
	        					nextActivityIntent = new Intent(SplashScreenActivity.this, ChooseStationActivity.class);
	        				}
	        			}
	        			else
	        			{
	        				// No city saved
	        				nextActivityIntent = new Intent(SplashScreenActivity.this, ChooseCityActivity.class);
	        			}
	        			
	                	// Finishing the splash screen means Back from the next screen does not
	                	// return to it.
	                	nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	                	startActivity(nextActivityIntent);
	                	finish();     		
	        		}
	        		catch (Exception ex)
	        		{
	        			// Covers any exception from parsing or the server call; the dialog has to
	        			// be built on the UI thread.
	        			runOnUiThread(
	    					new Runnable()
	    					{
	    						public void run()
	    						{
	    			                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
	    			                builder.setMessage(SplashScreenActivity.this.getResources().getString(R.string.error_parser))
	    			                       .setCancelable(false)
	    			                       .setTitle(SplashScreenActivity.this.getResources().getString(R.string.error_title))
	    			                       .setNeutralButton(SplashScreenActivity.this.getResources().getString(R.string.error_OK_button), 
	    			                    		   new DialogInterface.OnClickListener()
	    			                    		   {
	    			                                   public void onClick(DialogInterface dialog, int id)
	    			                                   {
	    			                        	   		   	// After a failure the saved choices cannot be used,
	    			                        	   		   	// so the user starts again from city selection.
	    			                        	   		   	Intent intent = new Intent(SplashScreenActivity.this, ChooseCityActivity.class);
	    			                                   		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    			                                       SplashScreenActivity.this.startActivity(intent);
	    			                                       finish();
	    			                                   }
	    			                    		   });
	    			                AlertDialog alert = builder.create();
	    			                alert.show();
	    						}
	    					}
	        			);
	        		}
	        	}
			};
			timerThread.start();
		}
	}

	private boolean isOnline()
	{
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Null when no network is active; a network that is still connecting also counts as
	    // online.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting())
	    {
	        return true;
	    }
	    return false;
	}
	
    @Override
    protected void onResume() 
    {
        super.onResume();
    }

	/**
	 * Returns true only for a nonzero saved city id, and as a side effect parses that city's
	 * station list. Example: city id 3 gives the raw resource name "stations_3".
	 */
	private boolean checkForSavedCity()
	{
		boolean result = false;
		SharedPreferences cityPreferences = this.getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);

		if ((cityPreferences == null) || (cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0) == 0))
		{
			// Empty
			result = false;
		}
		else
		{
			// We have a city, load its stations list
			int selectedCityId = cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0);
			String fileName = "stations_" + selectedCityId;
    		// getIdentifier returns 0 when no such raw file exists; openRawResource then throws,
    		// and the loading thread's catch shows the parser error.
    		int resID = getResources().getIdentifier(fileName, "raw", this.getPackageName());
			SingletonDatas.parseStations(this.getResources().openRawResource(resID));
			result = true;
		}

		return result;
	}

	/**
	 * Both the origin and the end station must be saved as nonzero ids; if either is 0, the user
	 * is sent to station selection.
	 */
	private boolean checkForSavedStations()
	{
		boolean result = false;
		SharedPreferences cityPreferences = this.getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);

		if ((cityPreferences == null) ||
			(cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0) == 0) ||
			(cityPreferences.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0) == 0))
		{
			// Empty
			result = false;
		}
		else
		{
			result = true;
		}

		return result;
	}
}
