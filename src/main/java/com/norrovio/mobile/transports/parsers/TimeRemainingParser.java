package com.norrovio.mobile.transports.parsers;

import com.norrovio.mobile.transports.datas.SingletonDatas;
import com.norrovio.mobile.transports.datas.TrainInfo;
import com.norrovio.mobile.transports.datas.TrainRoute;

import java.sql.Time;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the train route list in SingletonDatas from route elements, each holding a remaining time
 * and train elements.
 */
public class TimeRemainingParser extends DefaultHandler {
	/**
	 * Temporal string to read string values
	 */
	String tempString;
	
	/**
	 * Train route to be parsed
	 */
	TrainRoute 	trainRoute;
	/**
	 * Train info to be parsed
	 */
	TrainInfo trainInfo;
	
	// Parser state
	boolean in_name;
	boolean in_id;
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
    @Override
	public void startDocument() throws SAXException {
		// Create the empty train route list
		SingletonDatas.getInstance().setTrainRouteResult(new ArrayList <TrainRoute>());
    }
    
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
    @Override
	public void endDocument() throws SAXException {
    }
    
    /**
     * Gets if a route or train element has been readed and handles it 
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
    	// Reset the element text
    	tempString =  new String();
    	// If is a route, reset values
        if (localName.equals("route")) {
        	// Remaining and train values are stored into the current route, so a remaining or
        	// train element before the first route start hits a null route.
        	trainRoute = new TrainRoute();
        }
        // If is a train, reset values
        else if (localName.equals("train")) {
        	trainInfo = new TrainInfo();
        };
    }
	
    /**
     * Stores the read values into the current train and route.
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	// Save all corresponding values
    	// Save total time remaining
    	if (localName.equals("remaining")) {
    		// The text is trimmed because parseInt rejects surrounding whitespace.
    		tempString = tempString.trim();
    		trainRoute.setTimeRemaining(Integer.parseInt(tempString));
    	}
    	// Save lines
    	else if (localName.equals("line")) {
    		tempString = tempString.trim();
    		trainInfo.setLine(tempString);
    	}
    	// Save departure time
    	else if (localName.equals("departure")) {
    		Time t = new Time(0);
    		// Times come as hours.minutes, e.g. " 7.30" gives 7:30 and "7.5" gives 7:05. Text
    		// without a dot makes substring throw.
    		t.setHours(Integer.parseInt(tempString.substring(0, tempString.indexOf('.')).trim()));
    		t.setMinutes(Integer.parseInt(tempString.substring(tempString.indexOf('.')+1, tempString.length()).trim()));
    		trainInfo.setDepartureTime(t);
    	}
    	// Save arrive time
    	else if (localName.equals("arrive")) {
    		Time t = new Time(0);
    		t.setHours(Integer.parseInt(tempString.substring(0, tempString.indexOf('.')).trim()));
    		t.setMinutes(Integer.parseInt(tempString.substring(tempString.indexOf('.')+1, tempString.length()).trim()));
    		trainInfo.setArriveTime(t);
    	}
    	// Save origin station
    	else if (localName.equals("station")) {
    		tempString = tempString.trim();
    		trainInfo.setOriginStation(Integer.parseInt(tempString));
    	}
    	// Save train info
    	else if (localName.equals("train")) {
    		// The train is added at its end tag, once its line, times and station are set.
    		trainRoute.addTrain(trainInfo);
    	}
    	else if (localName.equals("route")) {
    		// Each finished route is appended to the list created in startDocument, in document
    		// order.
    		SingletonDatas.getInstance().addTrainRoute(trainRoute);
    	}
    }
    
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char ch[], int start, int length) {
	      // Text may arrive in several chunks. The pieces are appended to the text that is reset
	      // at each element start.
	      tempString += new String(ch, start, length);
	}
	
}
