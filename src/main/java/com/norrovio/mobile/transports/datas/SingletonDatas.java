/*
 * Keeps one process-wide store of city and station id-to-name maps, a list of train routes and a
 * selected route position, created lazily by getInstance. parseCities and parseStations run raw
 * XML resources through the CitiesParser and StationsParser handlers, and parseAllInfo fixes the
 * load order: cities first, then, when preferences hold a chosen city, that city's stations file
 * and last the server request for train times. The static helpers format minute counts and look
 * ids up by name in the stored maps.
 */
package com.norrovio.mobile.transports.datas;

import static com.norrovio.mobile.transports.constants.AppConstants.HOURS_TEXT;
import static com.norrovio.mobile.transports.constants.AppConstants.MINUTES_TEXT;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_CITY;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_END_STATION;
import static com.norrovio.mobile.transports.constants.AppConstants.SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.parsers.CitiesParser;
import com.norrovio.mobile.transports.parsers.StationsParser;
import com.pelvivex.nexttrain.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SingletonDatas {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SingletonDatas instance = null;
	private HashMap<Integer, String> cities;
	private HashMap<Integer, String> stations;
	private int selectedRoutePosition;
	/**
	 * Grows through addTrainRoute; setTrainRouteResult replaces the whole list instead.
	 */
	private ArrayList<TrainRoute> trainRouteResult = new ArrayList<TrainRoute>();
	
	public static SingletonDatas getInstance() {
		if (instance == null) {
			instance = new SingletonDatas();
		}
		return instance;
	}
	
	private SingletonDatas() {
		    cities = new HashMap<Integer, String>();
			stations = new HashMap<Integer, String>();
	}
	
	public void addCity(int id, String name) {
		cities.put(id, name);
	}
	
	public void removeCity(int id) {
		cities.remove(id);
	}
	
	public void addStation(int id, String name) {
		stations.put(id, name);
	}
	
	public void removeStation(int id) {
		stations.remove(id);
	}
	
	public void addTrainRoute(TrainRoute route) {
		trainRouteResult.add(route);
	}

	/**
	 * Returns the live map, not a copy, so changes made by a caller alter the shared store.
	 */
	public HashMap<Integer, String> getCities() {
		return cities;
	}

	public void setCities(HashMap<Integer, String> cities) {
		this.cities = cities;
	}

	public HashMap<Integer, String> getStations() {
		return stations;
	}

	public void setStations(HashMap<Integer, String> stations) {
		this.stations = stations;
	}

	public ArrayList<TrainRoute> getTrainRouteResult() {
		return trainRouteResult;
	}

	public void setTrainRouteResult(ArrayList<TrainRoute> trainRouteResult) {
		this.trainRouteResult = trainRouteResult;
	}

	public void setSelectedRoutePosition(int selectedRoutePosition) {
		this.selectedRoutePosition = selectedRoutePosition;
	}

	public int getSelectedRoutePosition() {
		return selectedRoutePosition;
	}
	
	/**
	 * Whole hours come from integer division. 135 with detail gives 2 hours and 15 minutes, "2h
	 * 15min"; without detail it gives "> 2 h"; 45 gives "45 min". Below 60, including negatives
	 * such as -30, the raw count is shown.
	 */
	public static String minutesToHoursConvertion(int timeInMinutes, boolean detail) {
		String timeString = "";
		int hours = timeInMinutes / 60;
		if (hours > 0) { 
			if (detail) {
				int minutes = timeInMinutes % 60;
				timeString += Integer.toString(hours) + HOURS_TEXT + " "
				+ String.format("%02d", minutes) + MINUTES_TEXT;
			} else {
				timeString = "> " + Integer.toString(hours) + " h";
			}
		} else {
			timeString += Integer.toString(timeInMinutes) + " " + MINUTES_TEXT;
		}
		return timeString;
	}
	
	/**
	 * Scans every entry and returns 0 when no name matches; if two cities share a name, the one
	 * seen last in HashMap order wins. A null value in the map makes equals throw.
	 */
	public static int retrieveCityId(String cityStringName) {
		int cityId = 0;
		
		for (Map.Entry<Integer, String> entry : SingletonDatas.getInstance().getCities().entrySet()) {
			if (entry.getValue().equals(cityStringName)) {
				cityId = entry.getKey();
			}
		}
		
		return cityId;
	}
	
	/**
	 * Same scan as retrieveCityId over the station map, with 0 for no match.
	 */
	public static int retrieveStationId(String stationStringName) {
		int stationId = 0;
		
		for (Map.Entry<Integer, String> entry : SingletonDatas.getInstance().getStations().entrySet()) {
			if (entry.getValue().equals(stationStringName)) {
				stationId = entry.getKey();
			}
		}
		
		return stationId;
	}
	
	/**
	 * Any exception, from a bad stream or malformed XML, is caught and dropped, so the caller gets
	 * no sign of failure.
	 */
	public static void parseCities(InputStream citiesFileId) {
		try
		{
			InputSource is = new InputSource(citiesFileId);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			CitiesParser ch = new CitiesParser();
			xmlreader.setContentHandler(ch);
			xmlreader.parse(is); 	
		}
		catch(Exception e) { }
	}
	
	public static void parseStations(InputStream stationsFileId) {
		try
		{
			InputSource is = new InputSource(stationsFileId);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			StationsParser sh = new StationsParser();
			xmlreader.setContentHandler(sh);
			xmlreader.parse(is);
		}
		catch(Exception e) { }
	}
	
	/**
	 * Only the server call can throw the declared exceptions, since both parse methods swallow
	 * theirs; a missing stations_<id> resource makes getIdentifier return 0 and openRawResource
	 * throw Resources.NotFoundException.
	 */
	public static void parseAllInfo(SharedPreferences pref, Resources res, String packageName) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException {
		parseCities(res.openRawResource(R.raw.cities));
		if (pref != null) {
			// A saved city of 0, also the default when the key is absent, means nothing was
			// chosen, so only cities load.
			if (pref.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0) != 0) {
				int selectedCityId = pref.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0);
				parseStations(res.openRawResource(res.getIdentifier("stations_" + selectedCityId, "raw", packageName)));
				// Stations load before the train request; missing origin or end keys default to 0
				// and are sent as "00000".
				ServerCalls.getAllTrainTimes(pref.getInt(SHARE_PREFERENCES_CHOSEN_CITY, 0), pref.getInt(SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION, 0), pref.getInt(SHARE_PREFERENCES_CHOSEN_END_STATION, 0));
			}
		}
	}

}
