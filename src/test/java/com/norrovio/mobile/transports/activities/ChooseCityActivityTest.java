/*
 * Checks the city gallery. The name below it follows the selected item, a tap opens the station
 * chooser with that city's id and loads its stations, and a saved city starts selected.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.norrovio.mobile.transports.AppTestCase;
import com.norrovio.mobile.transports.classes.Coverflow;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseCityActivityTest extends AppTestCase {

	private ChooseCityActivity open() {
		// Cities must be in the shared data before the screen is built, because the reset in the
		// base class empties them.
		loadCity(MADRID);
		ChooseCityActivity screen = Robolectric.setupActivity(ChooseCityActivity.class);
		// Runs work the screen posted during setup, such as setting the selected city's name.
		idle();
		return screen;
	}

	private static Coverflow coverflow(ChooseCityActivity screen) {
		return (Coverflow) ((LinearLayout) screen.findViewById(R.id.choose_city_activity_coverflow_layout)).getChildAt(0);
	}

	@Test
	public void nameFollowsTheSelectionAndATapOpensItsStations() {
		ChooseCityActivity screen = open();
		Coverflow flow = coverflow(screen);
		// Twelve cities come from raw/cities; the first item, "Murcia - Alicante", starts selected
		// when no city is saved.
		assertEquals(12, flow.getCount());
		assertEquals("Murcia - Alicante", text(screen, R.id.choose_city_activity_city_name));
		flow.setSelection(3, true);
		// The name text updates only after the selection callback runs on the looper.
		idle();
		assertEquals("Gijón - Oviedo", text(screen, R.id.choose_city_activity_city_name));
		flow.performItemClick(flow.getSelectedView(), 3, 3);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChooseStationActivity.class.getName(), next.getComponent().getClassName());
		// Position 3 maps to city id 20, whose stations file is loaded by the tap; station 15211
		// is Oviedo in it.
		assertEquals(20, next.getIntExtra("selectedCityId", 0));
		assertEquals("Oviedo", SingletonDatas.getInstance().getStations().get(15211));
	}

	@Test
	public void theSavedCityIsPreselected() {
		// Saving only city 60 puts Bilbao, at position 1, in front.
		saveTrip(60, 0, 0);
		ChooseCityActivity screen = open();
		assertEquals(1, coverflow(screen).getSelectedItemPosition());
		assertEquals("Bilbao", text(screen, R.id.choose_city_activity_city_name));
	}
}
