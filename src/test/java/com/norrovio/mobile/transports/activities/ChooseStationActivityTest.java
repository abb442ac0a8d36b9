/*
 * Checks the station screen for Madrid. Each button opens StationListActivity, whose sorted,
 * filtered list hands the picked name back. OK refuses empty or equal stations; otherwise it saves
 * the trip, fetches times on a worker thread and opens NextTrainActivity. Cancelling the loading
 * dialog drops that result, and a later search still works.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovio.mobile.transports.AppTestCase;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ChooseStationActivityTest extends AppTestCase {

	private ChooseStationActivity open() {
		// The station list reads Madrid's stations from the shared data, so they are loaded before
		// the screen starts.
		loadCity(MADRID);
		Intent intent = new Intent().putExtra("selectedCityId", MADRID);
		return Robolectric.buildActivity(ChooseStationActivity.class, intent).setup().get();
	}

	/** Picks a station on the list screen that the button opens, and hands the result back. */
	private static String pick(ChooseStationActivity screen, int button, String filter, int position) throws Exception {
		screen.findViewById(button).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		StationListActivity list = Robolectric.buildActivity(StationListActivity.class, request).setup().get();
		ListView stations = list.findViewById(R.id.stationListView);
		((EditText) list.findViewById(R.id.filterEditText)).setText(filter);
		// The filter applies asynchronously, so this waits until fewer than the 10 Madrid stations
		// remain.
		waitFor(() -> stations.getAdapter().getCount() < 10);
		// Lays out the filtered rows so getChildAt finds the row at that position.
		idle();
		stations.performItemClick(stations.getChildAt(position), position, position);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Robolectric does not route results between activities, so the list's result intent is
		// handed back to the station screen by hand.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		return text(list, R.id.titleTextView);
	}

	/** Puts these station names on the buttons and presses OK. */
	private static void search(ChooseStationActivity screen, String origin, String end) {
		((Button) screen.findViewById(R.id.originStation)).setText(origin);
		((Button) screen.findViewById(R.id.destinationStation)).setText(end);
		screen.findViewById(R.id.button_ok).performClick();
	}

	@Test
	public void stationListIsSortedFilteredAndItsPickShowsOnTheButton() throws Exception {
		ChooseStationActivity screen = open();
		screen.findViewById(R.id.originStation).performClick();
		StationListActivity list = Robolectric.buildActivity(StationListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListAdapter stations = ((ListView) list.findViewById(R.id.stationListView)).getAdapter();
		String[] names = new String[stations.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) stations.getItem(i);
		}
		// The list is alphabetical by name, not ordered by station id.
		assertArrayEquals(new String[] {"Alcalá de Henares", "Getafe Centro", "Guadalajara", "Madrid-Atocha", "Madrid-Chamartín",
				"Nuevos Ministerios", "Parla", "Recoletos", "Sol", "Torrejón de Ardoz"}, names);
		assertEquals(string(R.string.choose_station_select_origin), ((EditText) list.findViewById(R.id.filterEditText)).getHint().toString());

		// Filter "pa" leaves Parla first; filter "ma" leaves Madrid-Chamartín second.
		assertEquals(string(R.string.choose_station_select_origin), pick(screen, R.id.originStation, "pa", 0));
		assertEquals("Parla", ((Button) screen.findViewById(R.id.originStation)).getText().toString());
		assertEquals(string(R.string.choose_station_select_end), pick(screen, R.id.destinationStation, "ma", 1));
		assertEquals("Madrid-Chamartín", ((Button) screen.findViewById(R.id.destinationStation)).getText().toString());
	}

	@Test
	public void searchSavesTheTripFetchesAndOpensNextTrain() throws Exception {
		// The TrainTimesServer answers the fetch, so the search can reach NextTrainActivity.
		useStandIn();
		ChooseStationActivity screen = open();
		pick(screen, R.id.originStation, "pa", 0);
		pick(screen, R.id.destinationStation, "ma", 1);
		screen.findViewById(R.id.button_ok).performClick();
		assertEquals(NextTrainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		assertEquals(MADRID, prefs().getInt("chosenCity", 0));
		assertEquals(PARLA, prefs().getInt("chosenOriginStation", 0));
		assertEquals(CHAMARTIN, prefs().getInt("chosenEndStation", 0));
		// The first train of the first route starts at Parla, the origin sent.
		assertEquals(PARLA, SingletonDatas.getInstance().getTrainRouteResult().get(0).getTrains().get(0).getOriginStation());
	}

	@Test
	public void missingOrSameStationsAreRefused() {
		ChooseStationActivity screen = open();
		// Nothing has been picked yet, so both buttons are empty.
		screen.findViewById(R.id.button_ok).performClick();
		assertEquals(string(R.string.error_empty_stations), dialogMessage());
		search(screen, "Sol", "Sol");
		assertEquals(string(R.string.error_same_stations), dialogMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void failingFetchShowsTheServerError() throws Exception {
		ChooseStationActivity screen = open();
		// No server is set up here, so the fetch fails and the parser error is shown instead of a
		// new screen.
		search(screen, "Sol", "Parla");
		joinWorker(screen);
		assertEquals(string(R.string.error_parser), dialogMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void backOnTheLoadingDialogDropsTheResult() throws Exception {
		// A closed gate holds the answer until the dialog has been cancelled, so the cancel
		// happens while the request is still open.
		gate = new CountDownLatch(1);
		serve("<routes>" + route(3, "C-4", "7.30", "7.52", "35609") + "</routes>");
		ChooseStationActivity screen = open();
		search(screen, "Parla", "Sol");
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		idle();
		gate.countDown();
		joinWorker(screen);
		// The fetched route still reaches the shared data; only the move to the next screen is
		// dropped.
		assertEquals(1, SingletonDatas.getInstance().getTrainRouteResult().size());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aSearchAfterACancelledFailingOneStillOpensNextTrain() throws Exception {
		ChooseStationActivity screen = open();
		search(screen, "Parla", "Sol");
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Cancelling a failing search must not keep later searches from opening the next screen or
		// leave this dialog showing.
		loading.cancel();
		joinWorker(screen);
		serve("<routes>" + route(3, "C-4", "7.30", "7.52", "35609") + "</routes>");
		screen.findViewById(R.id.button_ok).performClick();
		assertEquals(NextTrainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		assertFalse(loading.isShowing());
	}

	@Test
	public void menuOpensTheCityMapAndAbout() {
		ChooseStationActivity screen = open();
		Intent map = menu(screen, 0);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map gets the city id the screen was opened with.
		assertEquals(MADRID, map.getIntExtra("selectedCityId", 0));
		assertEquals(AboutActivity.class.getName(), menu(screen, 1).getComponent().getClassName());
	}
}
