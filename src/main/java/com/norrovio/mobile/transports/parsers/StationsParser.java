package com.norrovio.mobile.transports.parsers;

import com.norrovio.mobile.transports.datas.SingletonDatas;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills the stations map in SingletonDatas from Station elements with Name and Id children. State
 * is kept in fields, so one instance serves one parse at a time.
 */
public class StationsParser extends DefaultHandler {

	/**
	 * Temporal string to read string values
	 */
	String tempString;
	/**
	 * Station info
	 */
	String name;
	/**
	 * Id text is parsed untrimmed, so whitespace around the number makes parseInt throw
	 * NumberFormatException and stops the parse.
	 */
	int id;
	
    /*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
    @Override
	public void startDocument() throws SAXException {
		// Create the empty stations map
		SingletonDatas.getInstance().setStations(new HashMap<>());
    }
    
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
    @Override
	public void endDocument() throws SAXException {
    }
    
    /**
     * Gets if a station element has been readed and handles it 
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
    	// Reset the element text
    	tempString = new String();
    	// If is a station element, reset subelements values
        if (localName.equals("Station")) {
        	// Reset per Station so a Station missing Name or Id gets an empty name or id 0 instead
        	// of the previous station's values.
        	name = new String();
        	id = 0;
        };
    }
	
    /**
     * Gets if a station element has been readed to add it to the map.
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	// If is the end of a Name tag, saves the station name
    	if (localName.equals("Name")) 
    		name = tempString;
    	// If is a end of a station ID tag, saves the station ID
    	else if (localName.equals("Id")) 
    		id = Integer.parseInt(tempString);
    	// When the Station tag ends, adds the read station 
    	else if (localName.equals("Station")) {
    		// Name and Id are matched by tag name alone, so the last ones read before this end tag
    		// are used.
    		SingletonDatas.getInstance().addStation(id, name);
    	};
    }
    
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char ch[], int start, int length) {
	      // Text of one element may arrive in several chunks
	      tempString += new String(ch, start, length);
	}
	
}
