/*
 * Shows a carousel of city map thumbnails with the current city's name beneath it, and restores
 * the city last saved in preferences. On a tap it loads that city's station list into shared data,
 * then opens the station screen. The name array is filled from the shared city map and then
 * sorted. The adapter supplies images by index, and the selection listener keeps the label in step
 * with the carousel position by indexing that sorted array.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_SELECTED_CITY_ID;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_APP_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_CITY;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.mobile.transports.classes.Coverflow;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.Collator;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public class ChooseCityActivity extends Activity {
	private Coverflow coverFlow;
	private TextView cityName;
	/**
	 * Holds the city names from the shared city map, sorted. Carousel positions index into this
	 * array, and the click listener later turns the displayed name back into an id.
	 */
	private String[] cityNames;
	
	// On screen creation.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_city_activity);
		
		// Ads
	    AdView adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    
	    // Title
	    TextView cityTextView=(TextView)findViewById(R.id.titleTextView);
	    cityTextView.setText(R.string.title_choose_city);
	    
		// Cover Flow
		this.coverFlow = new Coverflow(this);
		ImageAdapter coverImageAdapter = new ImageAdapter(this);	

		coverFlow.setAdapter(coverImageAdapter);
		// Negative spacing makes neighbouring thumbnails overlap. The animation duration is in
		// milliseconds.
		coverFlow.setSpacing(-150);
		coverFlow.setAnimationDuration(1000);
		
		// Clicks
		coverFlow.setOnItemClickListener(this.clickedItemListener);
		coverFlow.setOnItemSelectedListener(this.selectedItemListener);
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.choose_city_activity_coverflow_layout);
		layout.addView(coverFlow);
		
		// City name
		this.cityNames = new String[SingletonDatas.getInstance().getCities().size()];
		int i = 0;
		Iterator iterator = SingletonDatas.getInstance().getCities().values().iterator();
		while(iterator.hasNext()){
			this.cityNames[i] = (String) iterator.next();
			i++;
		}
	    
	    // We order the names by "spanish alphabetical order" 
	    Locale es_ES_EURO = new Locale("es", "ES", "EURO");                    
	    // A collator compares strings by locale rules instead of raw char codes. With plain String
	    // ordering, a name starting with 'Á' (U+00C1) would sort after every name starting with
	    // 'Z'; the collator places it with the 'A' names.
	    Collator esCollator = Collator.getInstance(es_ES_EURO);
	    Arrays.sort(this.cityNames, esCollator);
	    
	    this.cityName = (TextView) this.findViewById(R.id.choose_city_activity_city_name);
	    // Shows the middle entry first. With the twelve thumbnails the adapter supplies,
	    // getCount()/2 is 6. selectSavedCity may replace this right after.
	    this.cityName.setText(this.cityNames[this.coverFlow.getCount()/2]);
	    
	    // This runs after the sort because it looks up the saved name's index in the sorted array.
	    this.selectSavedCity();
	}
	
	private void selectSavedCity() {
	    SharedPreferences preferences = this.getSharedPreferences(SHARE_PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
	    if(preferences != null){
	    	// getInt returns 0 when nothing has been saved, so 0 means no saved city and the
	    	// method falls through to the middle selection.
	    	int savedCityId = preferences.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0);
			if(savedCityId != 0) {
				String savedCityName = SingletonDatas.getInstance().getCities().get(savedCityId);
				for(int i = 0; i < this.cityNames.length; i++) {
					if(savedCityName.equals(this.cityNames[i])) {
						// Selecting the matching index fires the selected listener, which updates
						// the label. The return skips the default selection below.
						this.coverFlow.setSelection(i, true);
						return;
					}
				}
			}
	    }
	    // By default, the selected city is the central one
		this.coverFlow.setSelection(this.coverFlow.getCount()/2, true);
	}
	
    /**
	 * Listens to the click on a city.
	 */
	AdapterView.OnItemClickListener clickedItemListener = new AdapterView.OnItemClickListener() {
		@Override
	        public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {	        	

			// City image click detection
			int selectedCityId = SingletonDatas.retrieveCityId((cityName.getText().toString()));
		    // Stations are parsed before the next screen starts, so that screen finds them in the
		    // shared data. For city id 5, the raw resource looked up is named stations_5.
		    SingletonDatas.parseStations(getResources().openRawResource(getResources().getIdentifier(
		    		"stations_" + selectedCityId, "raw", getPackageName())));
			
		    // Launch the next screen
			// We don't save the selected city in the preferences now
			Intent i = new Intent(ChooseCityActivity.this, ChooseStationActivity.class);
			Bundle b=new Bundle();
			b.putInt(BUNDLE_SELECTED_CITY_ID, selectedCityId);
			i.putExtras(b);		
       		// This brings an existing station screen to the front instead of stacking a new one.
       		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
   			startActivity(i);
	   	}
	};
	
	/**
	 * Listens to the change of selected city in the Coverflow.
	 */
	AdapterView.OnItemSelectedListener selectedItemListener = new AdapterView.OnItemSelectedListener() {			
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		    							
		    // position indexes the sorted name array, so the label shows the sorted name at that
		    // slot.
		    cityName.setText(cityNames[position]);
		}
		
        @Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        /**
         * Thumbnails are listed in a fixed order. getCount returns this array's length, 12, which
         * sets both the carousel size and the middle index.
         */
        private Integer[] mImageIds = {
                R.drawable.map_train_thumbnail_barcelona,
                R.drawable.map_train_thumbnail_bilbao,
                R.drawable.map_train_thumbnail_cadiz,
                R.drawable.map_train_thumbnail_gijonoviedo,
                R.drawable.map_train_thumbnail_madrid,
                R.drawable.map_train_thumbnail_malaga,
                R.drawable.map_train_thumbnail_murciaalicante,
                R.drawable.map_train_thumbnail_sansebastian,
                R.drawable.map_train_thumbnail_santander,
                R.drawable.map_train_thumbnail_sevilla,
                R.drawable.map_train_thumbnail_valencia,
                R.drawable.map_train_thumbnail_zaragoza
        };

        public ImageAdapter(Context c) {
            mContext = c;
        }
        
        @Override
        public int getCount() {
            return mImageIds.length;
        }
        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position itself, because no separate model
            // object backs the items.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call, and convertView is not reused.
            ImageView i = new ImageView(mContext);
            
            i.setImageResource(mImageIds[position]);
            
            Display display = getWindowManager().getDefaultDisplay(); 
            // Each thumbnail is a square whose side equals the display width. CENTER_INSIDE scales
            // the image down to fit without cropping or distorting it.
            i.setLayoutParams(new Gallery.LayoutParams(display.getWidth(), display.getWidth()));
            i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                
            return i;       
        }    
        
        /**
         * Halves the scale with each step away from the centre: offset 0 gives 1, offset 1 or -1
         * gives 0.5, and offset 2 gives 0.25. abs makes the sign irrelevant.
         */
        public float getScale(boolean focused, int offset) {
            /* Formula: 1 / (2 ^ offset) */
            return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
        }
    }
}
