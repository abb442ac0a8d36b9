/*
 * Lets the user pick one station of the current city from a list that narrows as they type, and
 * hands the chosen name back to the screen that started it. onCreate reads the station type from
 * the extras to set the title and hint. It then copies the station names from SingletonDatas into
 * an array, sorts it, and binds it to the list. The text watcher feeds each edit to the adapter's
 * filter. A tap hides the keyboard and returns the name with RESULT_OK before closing, and both a
 * tap and Back close with the same fade and slide animation.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_STATION_NAME;
import static com.norrovio.mobile.transports.constants.AppConstants.BUNDLE_STATION_TYPE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.mobile.transports.constants.AppConstants;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

public class StationListActivity extends Activity
{
	private TextView titleTextView;
	private EditText filterEditText;
	private ListView stationListView;
	
	private String[] stationNames;
	
	/**
	 * Chosen by the caller through BUNDLE_STATION_TYPE; decides whether the screen asks for an
	 * origin or a destination.
	 */
	private AppConstants.stationType stationType;

	ArrayAdapter<String> adapter;
	
	private TextWatcher filterTextWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s){}

		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{			
			// Filtering is asynchronous; the list updates once the filter has run on the typed
			// text.
			adapter.getFilter().filter(s);
		}
	};
	
	AdapterView.OnItemClickListener stationListViewItemClickedListener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(filterEditText.getWindowToken(), 0);

			// The tapped row is the TextView from stations_list_view, so its text is the station
			// name as displayed.
			TextView selectedItem = (TextView)view;
			Intent resultData = new Intent();
			resultData.putExtra(BUNDLE_STATION_NAME, selectedItem.getText().toString());
			setResult(Activity.RESULT_OK, resultData);
            finish();			
			overridePendingTransition(R.anim.fade_in, R.anim.slide_to_bottom);
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.station_list_activity);

        Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			// valueOf throws if the extra is missing or names no constant of the enum.
			stationType = AppConstants.stationType.valueOf(bundle.getString(BUNDLE_STATION_TYPE));

			AdView adView = (AdView)this.findViewById(R.id.adView);
	        adView.loadAd(new AdRequest());

			titleTextView = (TextView)this.findViewById(R.id.titleTextView);
			filterEditText = (EditText)this.findViewById(R.id.filterEditText);
			filterEditText.addTextChangedListener(filterTextWatcher);
			
			switch (stationType)
			{
				case ORIGIN:
					titleTextView.setText(R.string.choose_station_select_origin);
					filterEditText.setHint(R.string.choose_station_select_origin);
					break;
				case DESTINATION:
					titleTextView.setText(R.string.choose_station_select_end);
					filterEditText.setHint(R.string.choose_station_select_end);
					break;
				// Any other type returns before the list is built, leaving it empty.
				default:
					return;
			}

			stationListView = (ListView)this.findViewById(R.id.stationListView);
			// The array is sized to the station map, so the loop below fills every slot.
			this.stationNames = new String[SingletonDatas.getInstance().getStations().size()];
			
			int i = 0;
			for (String currentString : SingletonDatas.getInstance().getStations().values())
			{
				this.stationNames[i] = currentString;
				i++;
			}
			
			// A Spanish collator puts accented names next to their unaccented forms instead of
			// sorting them by raw character codes.
			Collator esCollator = Collator.getInstance(new Locale("es","ES","EURO")); 
			Arrays.sort(this.stationNames, esCollator);
			
			adapter = new ArrayAdapter<String>(this, R.layout.stations_list_view, this.stationNames);
			stationListView.setAdapter(adapter);
			stationListView.setOnItemClickListener(stationListViewItemClickedListener);
		}
	}
	
	@Override
    public void onBackPressed()
	{
		super.onBackPressed();
		// Uses the same closing animation as a tap on a station.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_to_bottom);
	}

	@Override
    protected void onDestroy()
	{
		super.onDestroy();
		// The filter field is only set up when the activity was started with extras
		if (filterEditText != null)
		{
			filterEditText.removeTextChangedListener(filterTextWatcher);
		}
	}
}
