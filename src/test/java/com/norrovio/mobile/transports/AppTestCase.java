/*
 * Base class for the app's Robolectric tests. Every test starts from empty shared data and the
 * failing server setting; a test then chooses a TrainTimesServer, a fixed XML answer, or neither.
 * Helpers save a trip to preferences, load a city's raw files, and let worker threads and
 * main-looper posts finish. Other helpers drive menus and read text, screens and dialogs.
 */
package com.norrovio.mobile.transports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.norrovio.mobile.transports.classes.ServerCalls;
import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.pelvivex.nexttrain.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TrainTimesServer;

/**
 * Runs the app under Robolectric with the train-times setting pointed at a server on this machine:
 * by default a closed port, so that a fetch fails; the stand-in or a fixed answer where a test asks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Ids matching the app's raw files and preferences: MADRID selects stations_10, and the others
	 * are station ids within it.
	 */
	protected static final int MADRID = 10, PARLA = 35609, ATOCHA = 18000, CHAMARTIN = 17000;
	/**
	 * Each server is started at most once per test and stopped in stopServers.
	 */
	private TrainTimesServer standIn;
	private HttpServer server;
	/** Held closed, the fixed answer waits until the test opens it. */
	protected CountDownLatch gate = new CountDownLatch(0);
	/**
	 * Path of the latest request to the serve server, written on the server's thread.
	 */
	protected String lastRequest;

	/**
	 * SingletonDatas is one shared instance, so without this reset one test's cities, stations,
	 * results or selected route would leak into the next.
	 */
	@Before
	public void reset() {
		System.setProperty("nexttrain.server", "http://127.0.0.1:1/service/");
		SingletonDatas data = SingletonDatas.getInstance();
		data.setCities(new HashMap<>());
		data.setStations(new HashMap<>());
		data.setTrainRouteResult(new ArrayList<>());
		data.setSelectedRoutePosition(0);
	}

	/**
	 * Stopping both servers frees their ports and threads; server.stop(0) does not wait for open
	 * exchanges.
	 */
	@After
	public void stopServers() {
		if (standIn != null) standIn.stop();
		if (server != null) server.stop(0);
	}

	/**
	 * Port 0 lets the TrainTimesServer take a free port, read back by getPort.
	 */
	protected void useStandIn() throws Exception {
		standIn = new TrainTimesServer(0, Path.of("stubs/server/timetable.txt"));
		System.setProperty("nexttrain.server", "http://127.0.0.1:" + standIn.getPort() + "/service/");
	}

	/** Answers every request with the given XML body. */
	protected void serve(String xml) throws Exception {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		// Port 0 picks a free loopback port; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			lastRequest = exchange.getRequestURI().getPath();
			try {
				// With the default count of 0 this returns at once. The timed wait's result is
				// ignored, so a gate left closed still answers after 10 s.
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The length is the byte count, not the character count: "Línea" takes six bytes in
			// UTF-8.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("nexttrain.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/service/");
	}

	/** A route element: remaining minutes, then line, departure, arrive and station of each train. */
	protected static String route(int remaining, String... trains) {
		StringBuilder xml = new StringBuilder("<route><remaining>" + remaining + "</remaining>");
		for (int i = 0; i < trains.length; i += 4) {
			xml.append("<train><line>").append(trains[i]).append("</line><departure>").append(trains[i + 1])
				.append("</departure><arrive>").append(trains[i + 2]).append("</arrive><station>")
				.append(trains[i + 3]).append("</station></train>");
		}
		return xml.append("</route>").toString();
	}

	/** Serves these routes and fetches them for the saved trip, as the search does. */
	protected void fetch(String... routes) throws Exception {
		// serve runs first so the server property names this server before the fetch starts.
		serve("<routes>" + String.join("", routes) + "</routes>");
		SharedPreferences p = prefs();
		// Keys that were never saved read as 0.
		ServerCalls.getAllTrainTimes(p.getInt("chosenCity", 0), p.getInt("chosenOriginStation", 0), p.getInt("chosenEndStation", 0));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.norrovio.mobile.transports", 0);
	}

	protected static void saveTrip(int city, int origin, int end) {
		SharedPreferences.Editor editor = prefs().edit().putInt("chosenCity", city);
		// An origin of 0 saves only the city, so the station keys stay absent and read 0;
		// saveTrip(60, 0, 0) is the city-only case.
		if (origin != 0) editor.putInt("chosenOriginStation", origin).putInt("chosenEndStation", end);
		editor.commit();
	}

	/** Loads the cities and one city's stations from the app's own files. */
	protected static void loadCity(int city) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The resource is found by name, so city 10 opens raw/stations_10. getIdentifier returns 0
		// for a city with no such file.
		SingletonDatas.parseCities(res.openRawResource(R.raw.cities));
		SingletonDatas.parseStations(res.openRawResource(res.getIdentifier("stations_" + city, "raw",
				RuntimeEnvironment.getApplication().getPackageName())));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		// Up to 500 checks 20 ms apart, about 10 s, idling the main looper each time so worker
		// posts to the UI thread run.
		for (int i = 0; i < 500 && !met; i++) {
			Thread.sleep(20);
			idle();
			met = condition.getAsBoolean();
		}
		assertTrue("condition not met in time", met);
	}

	/** Waits for the activity's worker thread, then runs what it posted to the UI thread. */
	protected static void joinWorker(Activity activity) throws Exception {
		// The field is looked up on the activity's own class, so the activity must declare
		// webServiceThread. A null field throws NullPointerException, and a join that times out
		// does not fail the test.
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("webServiceThread");
		field.setAccessible(true);
		((Thread) field.get(activity)).join(10000);
		idle();
	}

	/** The next screen the activity opened, waiting for a worker thread to open it. */
	protected static Intent nextScreen(Activity activity) throws InterruptedException {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the options menu as the activity builds it and picks its item at this index. */
	protected static Intent menu(Activity activity, int index) {
		// Item indexes follow the order the activity adds its items, so index 2 is whatever the
		// activity puts third.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(index));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Cancels a failing update from the menu, then updates again against these routes; returns the loading dialog. */
	protected ProgressDialog updateAgainAfterACancelledFailingOne(Activity activity, String routes) throws Exception {
		// With no server set up, this first update fails; cancelling its dialog and joining the
		// worker leaves a cancelled, failed run behind before the second update.
		menu(activity, 2);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		loading.cancel();
		joinWorker(activity);
		serve("<routes>" + routes + "</routes>");
		menu(activity, 2);
		joinWorker(activity);
		// The first update's dialog is returned, so callers can check that the later update left
		// it hidden.
		return loading;
	}

	/** Picks each menu item in turn and checks the screen it opens; null skips an item that opens none. */
	protected static void assertMenuOpens(Activity activity, Class<?>... screens) {
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				// A null here would make getComponent throw, so null entries skip items that start
				// no screen.
				assertEquals(screens[i].getName(), menu(activity, i).getComponent().getClassName());
			}
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null until any alert dialog has been shown, which lets waitFor poll for one.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
