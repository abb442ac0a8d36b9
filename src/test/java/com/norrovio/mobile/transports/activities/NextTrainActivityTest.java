/*
 * Checks the next-train screen for the saved Parla to Madrid-Chamartín trip. The screen draws its
 * two tables from the shared route results whenever it gains window focus. The title, table taps
 * and menu items start swaps, detail screens and updates. Fetches run on a worker thread, so tests
 * join it and then give the screen focus again to see the new results.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;

import com.norrovio.mobile.transports.AppTestCase;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NextTrainActivityTest extends AppTestCase {

	/**
	 * Two trains make this a route with a change. Remaining 12 shows as "12 min", and " 7.30" with
	 * a leading space still shows as 07:30. The arrive column takes the last train's "8.5", shown
	 * as 08:05.
	 */
	private static final String CHANGE = route(12, "C-4", " 7.30", "7.52", "35609", "C-2", "7.56", "8.5", "18000");
	/**
	 * One train, so no change; remaining 135 shows as "2h 15min", that is 2 × 60 + 15.
	 */
	private static final String DIRECT = route(135, "C-4", "7.45", "8.19", "35609");

	/**
	 * Every test uses this trip unless it saves another.
	 */
	@Before
	public void trip() {
		saveTrip(MADRID, PARLA, CHAMARTIN);
	}

	private ActivityController<NextTrainActivity> open() {
		// The tables are filled when the window gains focus, so the focus change must follow
		// setup.
		return Robolectric.buildActivity(NextTrainActivity.class).setup().windowFocusChanged(true);
	}

	private static int visibility(NextTrainActivity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void showsTitleAndFirstTwoRoutes() throws Exception {
		loadCity(MADRID);
		// Three routes are fetched, but only the first two have tables.
		fetch(CHANGE, DIRECT, route(150, "C-4", "8.00", "8.34", "35609"));
		NextTrainActivity screen = open().get();
		assertEquals("Parla", text(screen, R.id.titleOriginStation));
		assertEquals("Madrid-Chamartín", text(screen, R.id.titleEndStation));
		assertEquals("12 min", text(screen, R.id.next_train_table_time_remaining_1));
		assertEquals("Línea C-4", text(screen, R.id.next_train_table_line_1));
		assertEquals("07:30", text(screen, R.id.next_train_table_departure_1));
		assertEquals("08:05", text(screen, R.id.next_train_table_arrive_1));
		assertEquals(string(R.string.times_table_multiple_trains_true), text(screen, R.id.next_train_table_multi_trains_1));
		assertEquals("2h 15min", text(screen, R.id.next_train_table_time_remaining_2));
		assertEquals("07:45", text(screen, R.id.next_train_table_departure_2));
		assertEquals("08:19", text(screen, R.id.next_train_table_arrive_2));
		assertEquals(string(R.string.times_table_multiple_trains_false), text(screen, R.id.next_train_table_multi_trains_2));
		assertEquals(View.VISIBLE, visibility(screen, R.id.next_train_table_layout_2));
		assertEquals(View.GONE, visibility(screen, R.id.background_no_train_text));
	}

	@Test
	public void oneRouteHidesTheSecondTableAndNoneShowsTheNoTrainText() throws Exception {
		loadCity(MADRID);
		fetch(DIRECT);
		NextTrainActivity screen = open().get();
		assertEquals(View.INVISIBLE, visibility(screen, R.id.next_train_table_title_2));
		assertEquals(View.INVISIBLE, visibility(screen, R.id.next_train_table_layout_2));
		SingletonDatas.getInstance().getTrainRouteResult().clear();
		// A new focus redraws from the now-empty results.
		screen.onWindowFocusChanged(true);
		assertEquals(View.INVISIBLE, visibility(screen, R.id.next_train_table_main_layout));
		assertEquals(View.VISIBLE, visibility(screen, R.id.background_no_train_text));
	}

	@Test
	public void titleTapSwapsTheStationsAndFetchesTheirTimes() throws Exception {
		loadCity(MADRID);
		useStandIn();
		ActivityController<NextTrainActivity> controller = open();
		// Tapping the title swaps the saved stations at once and fetches the swapped trip.
		controller.get().findViewById(R.id.titleLayout).performClick();
		assertEquals(CHAMARTIN, prefs().getInt("chosenOriginStation", 0));
		assertEquals(PARLA, prefs().getInt("chosenEndStation", 0));
		joinWorker(controller.get());
		// The swapped times appear only after the worker ends and the window regains focus.
		controller.windowFocusChanged(true);
		assertEquals("Madrid-Chamartín", text(controller.get(), R.id.titleOriginStation));
		assertEquals(CHAMARTIN, SingletonDatas.getInstance().getTrainRouteResult().get(0).getTrains().get(0).getOriginStation());
	}

	@Test
	public void updateFetchesTheTimesAgainAndShowsThem() throws Exception {
		loadCity(MADRID);
		useStandIn();
		ActivityController<NextTrainActivity> controller = open();
		// Nothing was fetched, so the no-train text shows before the update.
		assertEquals(View.VISIBLE, visibility(controller.get(), R.id.background_no_train_text));
		// Item 2 is the update; it starts no screen and fetches on a worker thread.
		assertNull(menu(controller.get(), 2));
		joinWorker(controller.get());
		controller.windowFocusChanged(true);
		assertEquals(View.GONE, visibility(controller.get(), R.id.background_no_train_text));
		assertEquals(View.VISIBLE, visibility(controller.get(), R.id.next_train_table_main_layout));
	}

	@Test
	public void failingUpdateShowsTheServerError() throws Exception {
		loadCity(MADRID);
		NextTrainActivity screen = open().get();
		// No server is set up, so the update fails.
		menu(screen, 2);
		joinWorker(screen);
		assertEquals(string(R.string.error_parser), dialogMessage());
	}

	@Test
	public void anUpdateAfterACancelledFailingOneHidesTheLoading() throws Exception {
		loadCity(MADRID);
		NextTrainActivity screen = open().get();
		assertFalse(updateAgainAfterACancelledFailingOne(screen, DIRECT).isShowing());
	}

	@Test
	public void missingStationsAreReloadedOnceEvenWhenTheyStayMissing() throws Exception {
		// City 0 has no stations file, so the reload finds nothing. It must still close its dialog
		// and not start again on the next focus.
		saveTrip(0, PARLA, CHAMARTIN);
		ActivityController<NextTrainActivity> controller = open();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		joinWorker(controller.get());
		assertFalse(loading.isShowing());
		controller.get().onWindowFocusChanged(true);
		assertFalse(loading.isShowing());
	}

	@Test
	public void missingStationsAreReloadedFromThePreferences() throws Exception {
		useStandIn();
		ActivityController<NextTrainActivity> controller = open();
		// Stations were never loaded, so the title shows the no-stations text until the worker
		// reloads them.
		assertEquals(string(R.string.next_train_no_stations_selected), text(controller.get(), R.id.titleOriginStation));
		joinWorker(controller.get());
		controller.windowFocusChanged(true);
		assertEquals("Parla", text(controller.get(), R.id.titleOriginStation));
		// The reload also loads all 12 cities.
		assertEquals(12, SingletonDatas.getInstance().getCities().size());
		assertEquals(View.VISIBLE, visibility(controller.get(), R.id.next_train_table_main_layout));
	}

	@Test
	public void tablesAndPlusButtonOpenDetailsAndTimesTable() throws Exception {
		loadCity(MADRID);
		fetch(CHANGE, DIRECT);
		NextTrainActivity screen = open().get();
		// Each table records its index as the selected route before opening the details.
		screen.findViewById(R.id.next_train_table_layout_2).performClick();
		assertEquals(RouteDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, SingletonDatas.getInstance().getSelectedRoutePosition());
		screen.findViewById(R.id.next_train_table_layout_1).performClick();
		assertEquals(RouteDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, SingletonDatas.getInstance().getSelectedRoutePosition());
		screen.findViewById(R.id.next_train_plus_button).performClick();
		assertEquals(TimesTableActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		loadCity(MADRID);
		NextTrainActivity screen = open().get();
		// Item 2, the update, opens no screen and is skipped.
		assertMenuOpens(screen, ChooseCityActivity.class, ChooseStationActivity.class, null, MapActivity.class, AboutActivity.class);
	}
}
