package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_SELECTED_CITY_ID;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_ASTURIAS;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_BARCELONA;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_BILBAO;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_CADIZ;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_MADRID;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_MALAGA;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_MURCIA;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_SANSEBASTIAN;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_SANTANDER;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_SEVILLA;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_VALENCIA;
import static com.norrovio.mobile.transports.constants.AppConstants.MAP_IMAGE_PATH_ZARAGOZA;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_APP_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_CITY;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MapActivity extends Activity {
	
	private RelativeLayout loadingLayout;
	private ProgressDialog loadingDialog;
	
	private static final int MENU_ABOUT_ID = Menu.NONE;
	/**
	 * 0 means the launching intent carried no city id. Both the title and the map then fall back
	 * to the SHARE_PREFERENCES_CHOSEN_CITY preference, so the two lookups must stay in step.
	 */
	private int cityId = 0;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.map_activity);
        
        // Show AdMob banner ad at the bottom of this activity
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        
        // Retrieve chosen city id
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			cityId = extras.getInt(BUNDLE_SELECTED_CITY_ID);
		}
		
		// Set up loading dialog
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingLayout = (RelativeLayout) factory.inflate(R.layout.loading_dialog, null);
		// The overlay is added on top of the layout and fills it, so its background can dim the
		// whole screen. It must exist before loadCityMap calls isLoading.
		addContentView(loadingLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		loadingDialog = new ProgressDialog(loadingLayout.getContext());
		loadingDialog.setMessage(getResources().getText(R.string.map_loading));
		loadingDialog.setIndeterminate(true);
		// Back cancels the dialog, and the listener then clears the dim as well. Without it the
		// screen would stay darkened while the page keeps loading.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(loadingCancelListener);
		
		// Change title to display City name
		TextView title = (TextView)findViewById(R.id.titleTextView);
		String cityText = new String();
		if (cityId != 0){
			cityText = SingletonDatas.getInstance().getCities().get(cityId);
		} else {
			SharedPreferences settings = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
			if (settings != null) {
				cityText = SingletonDatas.getInstance().getCities().get(settings.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0));
			}
		}
		// A city id with no stored name returns null here, and the layout's own title text is
		// kept.
		if (cityText != null)
			title.setText(cityText);
        
		// Get the city network map
		loadCityMap();
    }
	
	/**
	 * Get the city map and load it inside the WebView 
	 */
	private void loadCityMap(){
		// Show loading dialog
		isLoading(true);

		// Get WebView
		WebView myWebView = (WebView) findViewById(R.id.mapImageWeb);
		myWebView.setVisibility(View.VISIBLE);
		
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport with overview mode opens the map image zoomed out to fit the screen width.
		// The zoom settings above let the user zoom back in.
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		// The dialog is hidden only once the page has finished loading. If the user cancelled it
		// earlier, dismiss runs again here, and dismissing a dialog that is already hidden has no
		// effect.
		myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	isLoading(false);
            }
		});
		if (cityId != 0){
			myWebView.loadUrl(retrieveCityString(cityId));
		} else {
			SharedPreferences settings = getSharedPreferences(SHARE_PREFERENCES_APP_NAME, MODE_PRIVATE);
			if (settings != null) {
				myWebView.loadUrl(retrieveCityString(settings.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0)));
			}
		}
	}
	
	/**
	 * Method called when loading dialog is canceled
	 */
	DialogInterface.OnCancelListener loadingCancelListener = new DialogInterface.OnCancelListener() {
		
		public void onCancel(DialogInterface dialog) {
			isLoading(false);
		}
	};
	
	
	
	/**
	 * Get web URL of the requested city network map 
	 * @param cityValue A city id number
	 */
	private String retrieveCityString(int cityValue){
		String result = new String();
		switch (cityValue) {
		case 10: //Madrid
			result = MAP_IMAGE_PATH_MADRID;
			break;
		case 20: //Asturias
			result = MAP_IMAGE_PATH_ASTURIAS;
			break;
		case 30: //Sevilla
			result = MAP_IMAGE_PATH_SEVILLA;
			break;
		case 31: //Cadiz
			result = MAP_IMAGE_PATH_CADIZ;
			break;
		case 32: //Malaga
			result = MAP_IMAGE_PATH_MALAGA;
			break;
		case 40: //Valencia
			result = MAP_IMAGE_PATH_VALENCIA;
			break;
		case 41: //Murcia - Alicante
			result = MAP_IMAGE_PATH_MURCIA;
			break;
		case 50: //Barcelona
			result = MAP_IMAGE_PATH_BARCELONA;
			break;
		case 60: //Bilbao
			result = MAP_IMAGE_PATH_BILBAO;
			break;
		case 61: //San Sebastian
			result = MAP_IMAGE_PATH_SANSEBASTIAN;
			break;
		case 62: //Santander
			result = MAP_IMAGE_PATH_SANTANDER;
			break;
		case 70: //Zaragoza
			result = MAP_IMAGE_PATH_ZARAGOZA;
			break;
		default: //Madrid
			result = MAP_IMAGE_PATH_MADRID;
			break;
		}	
		return result;
	}
	
	/**
	 * Show or hide loading windows while loading the map
	 * @param loading Set to true if displaying else hiding
	 */
	private void isLoading(boolean loading){
		if (loading){
			// Alpha 200 of 255 gives about 78% black behind the dialog. Alpha 0 below leaves the
			// overlay in place but fully transparent.
			loadingLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
			loadingDialog.show();
		} else {
			loadingLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Closes the loading dialog if the screen goes while the map is still loading, so that it does
	 * not leak with the screen.
	 */
	@Override
	protected void onDestroy() {
		loadingDialog.dismiss();
		super.onDestroy();
	}
	
	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu.NONE is 0, so this item's id is 0.
		menu.add(0, MENU_ABOUT_ID, 0, getResources().getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case MENU_ABOUT_ID:
			Intent aboutActivity = new Intent(MapActivity.this, AboutActivity.class);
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
	
}
