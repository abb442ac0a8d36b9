/*
 * Robolectric tests of the timetable screen, run against the trip saved before each one and the
 * shared SingletonDatas instance, which the tests both read and clear. Routes come through
 * AppTestCase helpers, and after any background worker, window focus is given again before the
 * list is read.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.norrovio.mobile.transports.AppTestCase;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TimesTableActivityTest extends AppTestCase {

	@Before
	public void trip() {
		// Origin Parla and end Chamartín in MADRID: the swap test expects these two reversed, and
		// the reload test expects Parla as the origin.
		saveTrip(MADRID, PARLA, CHAMARTIN);
	}

	private ActivityController<TimesTableActivity> open() {
		return Robolectric.buildActivity(TimesTableActivity.class).setup().windowFocusChanged(true);
	}

	private static ListView list(TimesTableActivity screen) {
		return screen.findViewById(R.id.times_table);
	}

	@Test
	public void listsEveryRouteAndATapOpensItsDetails() throws Exception {
		loadCity(MADRID);
		// Routes leave in 5, 20 and 135 minutes; the second has two legs, C-4 then C-2, and an
		// arrival of 8.4 means 08:04.
		fetch(route(5, "C-4", "7.30", "8.4", "35609"), route(20, "C-4", "7.45", "7.58", "35609", "C-2", "8.10", "8.20", "18000"),
				route(135, "C-4", "9.40", "10.14", "35609"));
		TimesTableActivity screen = open().get();
		ListView list = list(screen);
		assertEquals(3, list.getAdapter().getCount());
		Map<?, ?> change = (Map<?, ?>) list.getAdapter().getItem(1);
		assertEquals("20 min", change.get("TimeRemaining"));
		assertEquals("07:45", change.get("OriginTime"));
		// The end time is the last leg's arrival, 8.20, not the first leg's 7.58, while the line
		// shown is the first leg's.
		assertEquals("08:20", change.get("EndTime"));
		assertEquals("Línea C-4", change.get("Line"));
		assertEquals(string(R.string.times_table_multiple_trains_true), change.get("MultipleTrains"));
		assertEquals("> 2 h", ((Map<?, ?>) list.getAdapter().getItem(2)).get("TimeRemaining"));
		assertEquals(View.GONE, screen.findViewById(R.id.background_no_train_text).getVisibility());
		// Tapping row 2 starts the details screen and stores 2 as the selected position in the
		// shared data.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(RouteDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, SingletonDatas.getInstance().getSelectedRoutePosition());
	}

	@Test
	public void withoutRoutesShowsTheNoTrainText() {
		loadCity(MADRID);
		TimesTableActivity screen = open().get();
		assertEquals(0, list(screen).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.background_no_train_text).getVisibility());
	}

	@Test
	public void titleTapSwapsTheStationsAndUpdateFetchesAgain() throws Exception {
		loadCity(MADRID);
		useStandIn();
		ActivityController<TimesTableActivity> controller = open();
		// The title tap swaps origin and end, and the worker it starts must finish before focus is
		// given and the titles and list are read.
		controller.get().findViewById(R.id.titleLayout).performClick();
		joinWorker(controller.get());
		controller.windowFocusChanged(true);
		assertEquals("Madrid-Chamartín", text(controller.get(), R.id.titleOriginStation));
		assertEquals("Parla", text(controller.get(), R.id.titleEndStation));
		int routes = list(controller.get()).getAdapter().getCount();
		assertEquals(SingletonDatas.getInstance().getTrainRouteResult().size(), routes);
		// Clearing the results means the row count after the update can only come from a new
		// fetch, not from the earlier one.
		SingletonDatas.getInstance().getTrainRouteResult().clear();
		menu(controller.get(), 2);
		joinWorker(controller.get());
		controller.windowFocusChanged(true);
		// The minute may turn between the two fetches, moving one train out of the 24 hours.
		assertEquals(routes, list(controller.get()).getAdapter().getCount(), 1);
	}

	@Test
	public void missingStationsAreReloadedFromThePreferences() throws Exception {
		// Without loadCity, the stations must be reloaded during setup, before any focus is given.
		useStandIn();
		ActivityController<TimesTableActivity> controller = open();
		assertEquals("Madrid-Atocha", SingletonDatas.getInstance().getStations().get(ATOCHA));
		controller.windowFocusChanged(true);
		assertEquals("Parla", text(controller.get(), R.id.titleOriginStation));
		assertEquals(SingletonDatas.getInstance().getTrainRouteResult().size(), list(controller.get()).getAdapter().getCount());
	}

	@Test
	public void anUpdateAfterACancelledFailingOneHidesTheLoading() throws Exception {
		loadCity(MADRID);
		TimesTableActivity screen = open().get();
		assertFalse(updateAgainAfterACancelledFailingOne(screen, route(5, "C-4", "7.30", "8.4", "35609")).isShowing());
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		loadCity(MADRID);
		TimesTableActivity screen = open().get();
		// Expected screens follow the menu items by index; index 2 is null because that item
		// refreshes the list, as menu(…, 2) does in the swap test.
		assertMenuOpens(screen, ChooseCityActivity.class, ChooseStationActivity.class, null, MapActivity.class, AboutActivity.class);
	}
}
