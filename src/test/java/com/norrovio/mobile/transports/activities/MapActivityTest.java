/*
 * Checks the map screen. Its city comes from the selectedCityId extra, or from the saved city when
 * the extra is absent. The screen shows the city name and loads its plan image into a WebView, and
 * the loading dialog closes when the screen is torn down mid-load.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.norrovio.mobile.transports.AppTestCase;
import com.pelvivex.nexttrain.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MapActivityTest extends AppTestCase {

	private static String loadedUrl(MapActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.mapImageWeb)).getLastLoadedUrl();
	}

	@Test
	public void showsTheMapOfTheCityGivenElseOfTheSavedOne() {
		loadCity(MADRID);
		// The saved city 30 differs from the extra 60, so the two screens show which source wins.
		saveTrip(30, 0, 0);
		MapActivity given = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("selectedCityId", 60)).setup().get();
		assertEquals("Bilbao", text(given, R.id.titleTextView));
		assertEquals("http://www.renfe.com/img/mobi/planos/bilbao.png", loadedUrl(given));
		// No extra is given, so the saved city is used.
		MapActivity saved = Robolectric.setupActivity(MapActivity.class);
		assertEquals("Sevilla", text(saved, R.id.titleTextView));
		assertEquals("http://www.renfe.com/img/mobi/planos/sevilla.png", loadedUrl(saved));
		assertMenuOpens(saved, AboutActivity.class);
	}

	@Test
	public void leavingWhileTheMapLoadsClosesTheLoadingDialog() {
		// The screen starts with no extra and no saved city, yet still shows its loading dialog.
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing, stopping and destroying the screen must close the dialog so it does not outlive
		// the window.
		controller.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}
}
