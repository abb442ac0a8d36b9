/*
 * Plain holder for one train, filled through setters and read back through getters, with no checks
 * on any value. A new instance has null line and times and originStation 0.
 */
package com.norrovio.mobile.transports.datas;

import java.sql.Time;

/**
 * One train of a route: its line, its departure and arrive times and the station it leaves from.
 */
public class TrainInfo {
	
	String line;
	Time departureTime;
	Time arriveTime;
	/**
	 * Station id, not a name; the tests compare it with ids such as PARLA.
	 */
	int originStation;
	
	public TrainInfo() {
		
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public Time getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(Time departureTime) {
		this.departureTime = departureTime;
	}

	public Time getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(Time arriveTime) {
		this.arriveTime = arriveTime;
	}

	public int getOriginStation() {
		return originStation;
	}

	public void setOriginStation(int originStation) {
		this.originStation = originStation;
	}

}
