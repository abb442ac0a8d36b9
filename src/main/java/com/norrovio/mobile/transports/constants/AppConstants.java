/*
 * Collects the app's shared constant values: bundle and shared preference keys, about-screen
 * details, server request URL parts, per-city map image URLs, parsed column names, time unit
 * texts, debug switches, a result count, button text colors and the station type enum. ServerCalls
 * and SingletonDatas import several of them statically.
 */
package com.norrovio.mobile.transports.constants;

import android.graphics.Color;

public class AppConstants {
	
	//Cities and Stations
	public static final String BUNDLE_SELECTED_CITY_ID = "selectedCityId";
	/**
	 * Bundle key strings; sender and receiver must use the same constant for a value to be found.
	 */
	public static final String BUNDLE_STATION_TYPE = "stationType";
	public static final String BUNDLE_STATION_NAME = "stationName";
	
	//About
	public static final String ABOUT_AUTHOR = "Acme Apps";
	public static final String ABOUT_VERSION = "1.1.0";
	public static final String ABOUT_WEB = "http://www.acmeapps.example";
	public static final String ABOUT_MAIL = "soporte@acmeapps.example";
	public static final String ABOUT_TWITTER_URL = "http://twitter.com/acmeapps";
	public static final String ABOUT_FACEBOOK = "http://www.facebook.com/pages/Acme-Apps/000000000000000";
	
	//Server Calls
	public static final String SERVER_CALLS_URL = "http://203.0.113.10/service/";
	/**
	 * Three %s slots filled in order with the city id, the padded origin id and the padded end id,
	 * then appended to the base URL.
	 */
	public static final String SERVER_CALLS_WITHOUT_LIMIT = "nextTrain/%s/from/%s/to/%s";
	
	//Maps paths
	public static final String MAP_IMAGE_PATH_MURCIA = "http://www.renfe.com/img/mobi/planos/murciaalicante.png";
	public static final String MAP_IMAGE_PATH_MADRID = "http://www.renfe.com/img/mobi/planos/madrid.png";
	public static final String MAP_IMAGE_PATH_ASTURIAS = "http://www.renfe.com/img/mobi/planos/asturias.png";
	public static final String MAP_IMAGE_PATH_BARCELONA = "http://www.renfe.com/img/mobi/planos/barcelona.png";
	public static final String MAP_IMAGE_PATH_BILBAO = "http://www.renfe.com/img/mobi/planos/bilbao.png";
	public static final String MAP_IMAGE_PATH_CADIZ = "http://www.renfe.com/img/mobi/planos/cadiz.png";
	public static final String MAP_IMAGE_PATH_MALAGA = "http://www.renfe.com/img/mobi/planos/malaga.png";
	public static final String MAP_IMAGE_PATH_SANSEBASTIAN = "http://www.renfe.com/img/mobi/planos/sansebastian.png";
	public static final String MAP_IMAGE_PATH_SANTANDER= "http://www.renfe.com/img/mobi/planos/santander.png";
	public static final String MAP_IMAGE_PATH_SEVILLA = "http://www.renfe.com/img/mobi/planos/sevilla.png";
	public static final String MAP_IMAGE_PATH_VALENCIA = "http://www.renfe.com/img/mobi/planos/valencia.png";
	public static final String MAP_IMAGE_PATH_ZARAGOZA = "http://www.renfe.com/img/mobi/planos/zaragoza.png";
	
	//PARSE TABLE COLUMNS
	public static final String TIMES_TABLE_LINE = "Line";
	public static final String TIMES_TABLE_ORIGIN_TIME = "OriginTime";
	public static final String TIMES_TABLE_END_TIME = "EndTime";
	public static final String TIMES_TABLE_TIME_REMAINING = "TimeRemaining";
	public static final String TIMES_TABLE_MULTIPLE_TRAINS = "MultipleTrains";
	
	//Text
	public static final String HOURS_TEXT = "h";
	/**
	 * MINUTES_TEXT ends every minutesToHoursConvertion result; HOURS_TEXT appears only in its
	 * detailed form, while the short form writes its own " h".
	 */
	public static final String MINUTES_TEXT = "min";
	
	//Share Preferences
	public static final String SHARE_PREFERENCES_APP_NAME = "com.norrovio.mobile.transports";
	/**
	 * Read by parseAllInfo with a default of 0; a chosen city of 0 skips station loading and the
	 * server call.
	 */
	public static final String SHARE_PREFERENCES_CHOSEN_CITY = "chosenCity";
	public static final String SHARE_PREFERENCES_CHOSEN_ORIGIN_STATION = "chosenOriginStation";
	public static final String SHARE_PREFERENCES_CHOSEN_END_STATION = "chosenEndStation";
	
	//enums
	public enum stationType { ORIGIN, DESTINATION }
	
	//Debug Informacion
	public static final boolean DEBUG_MODE = true;
	/**
	 * DEBUG_MODE and DEBUG_FILE_MODE are compile-time constants, so code guarded by a false one
	 * never runs.
	 */
	public static final boolean DEBUG_FILE_MODE = false;
	public static final String DEBUG_TAG = "NEXT_TRAIN";
	public static final String DEBUG_FILE_LOGS_ROUTE = "sdcard/NextTrainLogs.txt";
	
	//NextTrain Specifications
	public static final int NEXT_TRAIN_RESULTS_NUMBER = 2;
	
	//UI Customization
	public static final int BUTTONS_TEXT_SELECTED_COLOR = Color.rgb(150, 150, 150);
	/**
	 * Color.rgb packs the channels into an opaque ARGB int, so 150, 150, 150 is a mid grey and
	 * 255, 255, 255 is white.
	 */
	public static final int BUTTONS_TEXT_UNSELECTED_COLOR = Color.rgb(255, 255, 255);

}
