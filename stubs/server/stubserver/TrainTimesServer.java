/*
 * Stand-in for the train-times server, which cannot be reached from here. It answers the request
 * that ServerCalls sends, GET <base>nextTrain/<city>/from/<origin>/to/<end>, with the XML that
 * TimeRemainingParser reads, computed from the timetable file beside it for the trains that leave
 * within the next 24 hours: a direct line where one serves both stations, else one change at a
 * station that two lines share, else an empty answer.
 * Start it with: java stubs/server/stubserver/TrainTimesServer.java [port] [timetable]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrainTimesServer {

	private static final int DAY = 24 * 60;
	private static final Pattern REQUEST = Pattern.compile("nextTrain/(\\d+)/from/(\\d+)/to/(\\d+)$");

	/** One line of a city: its stations in order, with the minutes from the first one. */
	private static class Line {
		int city, first, last, every;
		String name;
		List<Integer> stations = new ArrayList<>();
		List<Integer> minutes = new ArrayList<>();

		/** Minutes from the start of its run to station index i, for a train running from a to b. */
		int offset(int i, boolean forward) {
			return forward ? minutes.get(i) : minutes.get(minutes.size() - 1) - minutes.get(i);
		}

		/** Departure times from a towards b, after a given minute, as absolute minutes. */
		List<Integer> departures(int a, int b, int after, int before) {
			boolean forward = stations.indexOf(a) < stations.indexOf(b);
			int shift = offset(stations.indexOf(a), forward);
			List<Integer> result = new ArrayList<>();
			for (int day = (after - shift) / DAY - 1; day * DAY + first + shift < before; day++) {
				for (int start = first; start <= last; start += every) {
					int departure = day * DAY + start + shift;
					if (departure >= after && departure < before) {
						result.add(departure);
					}
				}
			}
			return result;
		}

		int travel(int a, int b) {
			return Math.abs(minutes.get(stations.indexOf(b)) - minutes.get(stations.indexOf(a)));
		}
	}

	private final List<Line> lines = new ArrayList<>();
	private final HttpServer server;

	public TrainTimesServer(int port, Path timetable) throws IOException {
		for (String row : Files.readAllLines(timetable, StandardCharsets.UTF_8)) {
			if (row.isBlank() || row.startsWith("#")) {
				continue;
			}
			String[] fields = row.trim().split("\\s+");
			Line line = new Line();
			line.city = Integer.parseInt(fields[0]);
			line.name = fields[1];
			line.first = minutes(fields[2]);
			line.last = minutes(fields[3]);
			line.every = Integer.parseInt(fields[4]);
			for (int i = 5; i < fields.length; i++) {
				String[] stop = fields[i].split(":");
				line.stations.add(Integer.parseInt(stop[0]));
				line.minutes.add(Integer.parseInt(stop[1]));
			}
			lines.add(line);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Matcher request = REQUEST.matcher(exchange.getRequestURI().getPath());
		byte[] body;
		if (request.find()) {
			LocalTime now = LocalTime.now();
			body = routes(Integer.parseInt(request.group(1)), Integer.parseInt(request.group(2)),
					Integer.parseInt(request.group(3)), now.getHour() * 60 + now.getMinute()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
		} else {
			body = "Unknown request".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		}
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The routes from origin to end in a city leaving from now on, in departure order. */
	String routes(int city, int origin, int end, int now) {
		TreeMap<Integer, List<String>> routes = new TreeMap<>();
		for (Line line : lines) {
			if (line.city == city && line.stations.contains(origin) && line.stations.contains(end) && origin != end) {
				for (int departure : line.departures(origin, end, now, now + DAY)) {
					routes.computeIfAbsent(departure, d -> new ArrayList<>())
						.add(train(line, origin, end, departure));
				}
			}
		}
		// Without a direct line, the first pair of lines that share a station gives the routes.
		if (routes.isEmpty() && origin != end) {
			for (Line first : lines) {
				for (Line second : lines) {
					Integer change = changeStation(first, second, city, origin, end);
					if (change != null && routes.isEmpty()) {
						for (int departure : first.departures(origin, change, now, now + DAY)) {
							int arrival = departure + first.travel(origin, change);
							int next = second.departures(change, end, arrival, arrival + 2 * DAY).get(0);
							routes.put(departure, List.of(train(first, origin, change, departure)
									+ train(second, change, end, next)));
						}
					}
				}
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<routes>\n");
		routes.forEach((departure, trains) -> trains.forEach(legs -> xml.append("\t<route><remaining>")
				.append(departure - now).append("</remaining>").append(legs).append("</route>\n")));
		return xml.append("</routes>\n").toString();
	}

	/** A station other than origin and end that both lines of the city serve, first from origin and second to end, or null. */
	private static Integer changeStation(Line first, Line second, int city, int origin, int end) {
		if (first == second || first.city != city || second.city != city
				|| !first.stations.contains(origin) || !second.stations.contains(end)) {
			return null;
		}
		for (int station : first.stations) {
			if (station != origin && station != end && second.stations.contains(station)) {
				return station;
			}
		}
		return null;
	}

	private static String train(Line line, int from, int to, int departure) {
		return "<train><line>" + line.name + "</line><departure>" + time(departure) + "</departure><arrive>"
				+ time(departure + line.travel(from, to)) + "</arrive><station>" + from + "</station></train>";
	}

	/** Hours.minutes of the day, such as 7.05. */
	private static String time(int minutes) {
		return String.format("%d.%02d", Math.floorMod(minutes, DAY) / 60, minutes % 60);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path timetable = Path.of(args.length > 1 ? args[1] : "stubs/server/timetable.txt");
		TrainTimesServer server = new TrainTimesServer(port, timetable);
		System.out.println("Train-times stand-in on http://127.0.0.1:" + server.getPort() + "/service/");
	}
}
