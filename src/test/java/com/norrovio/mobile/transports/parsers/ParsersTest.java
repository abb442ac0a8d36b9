/*
 * Tests of the XML readers: a served train-times answer is read through ServerCalls into
 * SingletonDatas' route list, and the city and station lists are parsed from streams into the same
 * singleton's maps.
 */
package com.norrovio.mobile.transports.parsers;

import static org.junit.Assert.assertEquals;

import com.norrovio.mobile.transports.AppTestCase;
import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.norrovio.mobile.transports.datas.TrainInfo;
import com.norrovio.mobile.transports.datas.TrainRoute;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParsersTest extends AppTestCase {

	private static ByteArrayInputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void trainTimesAreReadPerRouteAndTrain() throws Exception {
		// Values with spaces or newlines around them are read trimmed, and 7.5 gives minute 5, not
		// 50.
		serve("<routes>" + route(7, "C-4", " 7.30", "7.5", "35609", "C-2", "7.56 ", "10.15", "18000")
				+ "<route><remaining> 40 </remaining><train><line> C-3 </line><departure>23.59</departure>"
				+ "<arrive>0.20</arrive><station>\n17000\n</station></train></route></routes>");
		ServerCalls.getAllTrainTimes(MADRID, 1234, 123);
		// The origin and end ids are padded to five digits, 1234 to 01234 and 123 to 00123, after
		// the city id 10.
		assertEquals("/service/nextTrain/10/from/01234/to/00123", lastRequest);
		List<TrainRoute> routes = SingletonDatas.getInstance().getTrainRouteResult();
		assertEquals(2, routes.size());
		assertEquals(7, routes.get(0).getTimeRemaining());
		assertEquals(2, routes.get(0).getTrains().size());
		TrainInfo first = routes.get(0).getTrains().get(0);
		assertEquals("C-4", first.getLine());
		assertEquals(7, first.getDepartureTime().getHours());
		assertEquals(30, first.getDepartureTime().getMinutes());
		assertEquals(5, first.getArriveTime().getMinutes());
		// Each train's station is the origin of its leg: 35609 is PARLA, 18000 is ATOCHA and 17000
		// is CHAMARTIN.
		assertEquals(PARLA, first.getOriginStation());
		assertEquals(ATOCHA, routes.get(0).getTrains().get(1).getOriginStation());
		TrainRoute second = routes.get(1);
		assertEquals(40, second.getTimeRemaining());
		assertEquals(1, second.getTrains().size());
		assertEquals("C-3", second.getTrains().get(0).getLine());
		assertEquals(CHAMARTIN, second.getTrains().get(0).getOriginStation());
	}

	@Test
	public void citiesAndStationsResetTheirValuesPerElement() {
		// The second city has no Name and the third no Id, so they get "" and 0 rather than values
		// left over from the city before.
		SingletonDatas.parseCities(xml("<Cities><City><Name>Madrid</Name><Id>10</Id></City><City><Id>20</Id></City>"
				+ "<City><Name>Sevilla</Name></City></Cities>"));
		assertEquals(Map.of(10, "Madrid", 20, "", 0, "Sevilla"), SingletonDatas.getInstance().getCities());
		SingletonDatas.parseStations(xml("<Stations><Station><Name>Sol</Name><Id>18101</Id></Station>"
				+ "<Station><Id>18000</Id></Station><Station><Name>Parla</Name></Station></Stations>"));
		assertEquals(Map.of(18101, "Sol", 18000, "", 0, "Parla"), SingletonDatas.getInstance().getStations());
	}

	@Test
	public void anIdWithSpacesStopsTheParseKeepingWhatCameBefore() {
		SingletonDatas.parseStations(xml("<Stations><Station><Name>Sol</Name><Id>18101</Id></Station>"
				+ "<Station><Name>Parla</Name><Id> 35609</Id></Station><Station><Name>Getafe</Name><Id>35605</Id></Station></Stations>"));
		// The leading space in " 35609" ends the parse: Sol stays, while Parla and Getafe after it
		// are dropped.
		assertEquals(Map.of(18101, "Sol"), SingletonDatas.getInstance().getStations());
	}
}
