/*
 * Fetches next-train times for one city and a pair of stations: getAllTrainTimes builds the
 * request URL, callGetRequest performs a blocking HTTP GET and returns the body as text, and
 * parseResult hands that text to a namespace-aware SAX parser with a TimeRemainingParser handler.
 * Nothing is returned to the caller, so whatever the handler does with the parsed data is the only
 * output. Network and parse failures propagate to the caller as checked exceptions.
 */
package com.norrovio.mobile.transports.classes;

import static com.norrovio.mobile.transports.constants.AppConstants.SERVER_CALLS_URL;
import static com.norrovio.mobile.transports.constants.AppConstants.SERVER_CALLS_WITHOUT_LIMIT;

import com.norrovio.mobile.transports.parsers.TimeRemainingParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ServerCalls {
	
	public static void getAllTrainTimes(int selectedCityId, int originStationId, int endStationId) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException {
		String originStationIdText = Integer.toString(originStationId);
		// Prepends zeros up to five digits: 1234 becomes "01234", 123 becomes "00123" and 0 becomes
		// "00000".
		while (originStationIdText.length() < 5) {
			originStationIdText = "0" + originStationIdText;
		}
		
		// The end station is padded the same way; ids longer than five digits are left as they
		// are.
		String endStationIdText = Integer.toString(endStationId);
		while (endStationIdText.length() < 5) {
			endStationIdText = "0" + endStationIdText;
		}
		
		// City 5 with stations 1234 and 56789 gives SERVER_CALLS_URL +
		// "nextTrain/5/from/01234/to/56789", unless the nexttrain.server setting names another base.
		String requestString = System.getProperty("nexttrain.server", SERVER_CALLS_URL) + String.format(SERVER_CALLS_WITHOUT_LIMIT, selectedCityId, originStationIdText, endStationIdText);
		
		// Blocks until the whole body has been read, and only then does parsing start on the full
		// text.
		String responseString = callGetRequest(requestString);
		
		parseResult(responseString);
	}
	
	private static String callGetRequest(String requestString) throws ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(requestString);
			HttpResponse response = client.execute(request);
			// InputStreamReader without a charset decodes with the platform default, and each line
			// is rejoined with the platform line separator, so line endings in the body may
			// change.
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
		    String line = "";
		    String NL = System.getProperty("line.separator");
		    while ((line = in.readLine()) != null) {
		        sb.append(line + NL);
		    }
		    in.close();
			return sb.toString();
		} finally {
			// Closes the connection too when the call or the read fails.
			client.getConnectionManager().shutdown();
		}
	}
	
	private static void parseResult(String parseString) throws ParserConfigurationException, SAXException, IOException {
        // getBytes uses the same platform default charset that decoded the body, turning the text
        // back into bytes for the parser.
        InputSource is = new InputSource(new ByteArrayInputStream(parseString.getBytes()));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLReader xmlreader = parser.getXMLReader();
		// The response comes from the network, so external entities are not resolved
		try {
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// Parser does not support these features; parse anyway
		}
		// A new handler is made for every call, so no parse state carries over between requests.
		TimeRemainingParser th = new TimeRemainingParser();
		xmlreader.setContentHandler(th);
		xmlreader.parse(is);
	}
	
}
