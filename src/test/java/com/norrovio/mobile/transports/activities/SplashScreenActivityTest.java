/*
 * Checks where the splash screen leads. With no connection it shows an error whose button finishes
 * it. Otherwise, with no saved city it loads the cities and opens the city chooser. With only a
 * city saved it loads that city's stations and opens the station chooser. With a full trip it
 * fetches times and opens the next-train screen, and a failed fetch shows an error whose button
 * opens the city chooser.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrovio.mobile.transports.AppTestCase;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenActivityTest extends AppTestCase {

	private Intent launch() throws InterruptedException {
		// The splash screen opens its next screen from a worker thread, so this waits for it.
		return nextScreen(Robolectric.setupActivity(SplashScreenActivity.class));
	}

	@Test
	public void offlineShowsNoConnectionWhoseOkFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		assertEquals(string(R.string.error_no_connection), dialogMessage());
		assertFalse(splash.isFinishing());
		// The neutral button is the dialog's only answer; the screen stays open until it is
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutSavedCityLoadsCitiesAndOpensChooseCity() throws Exception {
		// Nothing is saved, so only the cities are loaded.
		assertEquals(ChooseCityActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(12, SingletonDatas.getInstance().getCities().size());
		assertEquals("Zaragoza", SingletonDatas.getInstance().getCities().get(70));
	}

	@Test
	public void savedCityWithoutStationsLoadsItsStationsAndOpensChooseStation() throws Exception {
		// A city saved with no stations leaves the station keys at 0.
		saveTrip(MADRID, 0, 0);
		assertEquals(ChooseStationActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals("Madrid-Atocha", SingletonDatas.getInstance().getStations().get(ATOCHA));
	}

	@Test
	public void savedTripFetchesTimesAndOpensNextTrain() throws Exception {
		// The TrainTimesServer answers the fetch for the saved trip.
		useStandIn();
		saveTrip(MADRID, PARLA, CHAMARTIN);
		assertEquals(NextTrainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(PARLA, SingletonDatas.getInstance().getTrainRouteResult().get(0).getTrains().get(0).getOriginStation());
	}

	@Test
	public void failingFetchShowsErrorWhoseOkOpensChooseCity() throws Exception {
		saveTrip(MADRID, PARLA, CHAMARTIN);
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// The error is shown from the fetch's worker thread, so the test polls until it appears.
		waitFor(() -> dialogMessage() != null);
		assertEquals(string(R.string.error_parser), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// After a failed fetch, the button leads to the city chooser and closes the splash screen.
		assertEquals(ChooseCityActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
