/*
 * Parses one NMEA GGA sentence into time, position, satellite count, HDOP, altitude and geoid
 * height, using the parsing and checksum helpers inherited from Sentence. The constructor rejects
 * a null string, a wrong prefix, a bad checksum or fewer than 14 comma fields before reading
 * anything.
 */
package no.obdato.tracker;

import java.util.Vector;

public class Gga extends Sentence
{	
	public int getNumberOfSatellites()
	{
		return _numberOfSatellites;
	}
	
	public double getHdop()
	{
		return _hdop;
	}
	
	public double getAltitudeAboveMsl()
	{
		return _altitudeAboveMsl;
	}
	
	public double getGeoideHeight()
	{
		return _geoideHeight;
	}
	
	public Gga(String value)
	{
		if (value == null) throw new NullPointerException("value");
		if (!value.startsWith("$GPGGA"))
		{
			throw new IllegalArgumentException("Expected $GPGGA in start of sentence");
		}
		if (!isValidChecksum(value))
		{
			throw new IllegalArgumentException("Checksum-test failed for sentence: " + value);
		}
		
		Vector items = split(value);
		if (items.size() < 14)
		{
			throw new IllegalArgumentException("Too few items in sentence");
		}
		
		String timeValue = (String)items.elementAt(1);
		parseTime(timeValue);
		
		String latitudeValue = (String)items.elementAt(2);
		String nsValue = (String)items.elementAt(3);
		parseLatitude(latitudeValue, nsValue);
		
		String longitudeValue = (String)items.elementAt(4);
		String ewValue = (String)items.elementAt(5);
		parseLongitude(longitudeValue, ewValue);
		
		// Fields 6 and 10 are skipped; only satellites, HDOP, altitude and geoid height are taken
		// from the tail of the sentence.
		_numberOfSatellites = parseInt((String)items.elementAt(7));
		
		String hdopStr = (String)items.elementAt(8);
		// An empty HDOP is stored as NaN, whereas empty altitude or geoid fields go straight to
		// parseDouble.
		if (!hdopStr.equals(""))
		{
			_hdop = parseDouble(hdopStr);
		} else {
			_hdop = Double.NaN;
		}
		
		String altitudeValue = (String)items.elementAt(9);
		_altitudeAboveMsl = parseDouble(altitudeValue);
		
		String heightValue = (String)items.elementAt(11);
		_geoideHeight = parseDouble(heightValue);
	}
	
	private int _numberOfSatellites;
	private double _hdop;
	private double _altitudeAboveMsl;
	private double _geoideHeight;
}
