/*
 * Holds the trains of one route, appended through addTrain or replaced with setTrains, along with
 * a remaining-time value that starts at 0.
 */
package com.norrovio.mobile.transports.datas;

import java.util.ArrayList;

public class TrainRoute {
	
	int timeRemaining = 0;
	ArrayList<TrainInfo> trains = new ArrayList<TrainInfo>();
	
	public TrainRoute() {
		
	}

	public void addTrain(TrainInfo train) {
		trains.add(train);
	}

	public int getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(int timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	public ArrayList<TrainInfo> getTrains() {
		return trains;
	}

	public void setTrains(ArrayList<TrainInfo> trains) {
		this.trains = trains;
	}
	

}
