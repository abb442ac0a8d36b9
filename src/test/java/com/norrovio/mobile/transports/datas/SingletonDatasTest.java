/*
 * Unit tests of SingletonDatas' static helpers: duration text, and lookup of city and station ids
 * by name.
 */
package com.norrovio.mobile.transports.datas;

import static org.junit.Assert.assertEquals;

import com.norrovio.mobile.transports.AppTestCase;

import org.junit.Test;

public class SingletonDatasTest extends AppTestCase {

	@Test
	public void minutesToHoursConvertion() {
		// 125 minutes is 2 h and 5 min, with the minutes padded; false caps it at "> 2 h", while
		// under an hour both forms give minutes.
		assertEquals("2h 05min", SingletonDatas.minutesToHoursConvertion(125, true));
		assertEquals("> 2 h", SingletonDatas.minutesToHoursConvertion(125, false));
		assertEquals("45 min", SingletonDatas.minutesToHoursConvertion(45, true));
		assertEquals("59 min", SingletonDatas.minutesToHoursConvertion(59, false));
	}

	@Test
	public void retrievesIdsByNameAndZeroWithoutMatch() {
		loadCity(MADRID);
		assertEquals(50, SingletonDatas.retrieveCityId("Barcelona"));
		assertEquals(0, SingletonDatas.retrieveCityId("Lisboa"));
		assertEquals(ATOCHA, SingletonDatas.retrieveStationId("Madrid-Atocha"));
		assertEquals(0, SingletonDatas.retrieveStationId("Madrid"));
	}
}
