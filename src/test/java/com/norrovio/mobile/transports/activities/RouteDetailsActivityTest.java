/*
 * Checks the route details screen for the selected route, a Parla trip with a change at
 * Madrid-Atocha. It reads the second text of each table row.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.mobile.transports.AppTestCase;
import com.pelvivex.nexttrain.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RouteDetailsActivityTest extends AppTestCase {

	@Test
	public void showsEachLegThenTheDestination() throws Exception {
		saveTrip(MADRID, PARLA, CHAMARTIN);
		loadCity(MADRID);
		fetch(route(12, "C-4", "7.30", "7.52", "35609", "C-2", "7.56", "8.5", "18000"));
		// The screen shows the route at the selected position, 0 after the reset.
		RouteDetailsActivity screen = Robolectric.setupActivity(RouteDetailsActivity.class);
		assertEquals("Parla", text(screen, R.id.titleOriginStation));
		LinearLayout table = screen.findViewById(R.id.route_details_table_layout);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// The value sits in the second child of each row.
			rows.add(((TextView) ((LinearLayout) table.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		// Each leg gives its start station, departure, line and arrive time, and the destination
		// closes the list. The second leg starts at station 18000, Madrid-Atocha, and its "8.5"
		// arrive shows as 08:05.
		assertEquals(Arrays.asList("Parla", "07:30", "Línea C-4", "07:52", "Madrid-Atocha", "07:56", "Línea C-2", "08:05",
				"Madrid-Chamartín"), rows);
		assertMenuOpens(screen, MapActivity.class, AboutActivity.class);
	}
}
