package no.obdato.tools;

/** Methods for converting latitude/longitude to string formats and vice versa.
 *  The string format for latitude is:
 *
 *  DDMMSS.SSN or DD MM SS.SS N or DD°MM′SS.SS″N etc.
 *  or with decimal minutes DDMM.MMN or DD MM.MM N or DD°MM.MM′N or the like,
 *  or with decimal degrees DD.DDDN or the like.
 *
 *  Latitude DD must be 2 digits, and may be 00 to 90. Longitude DDD must be 3
 *  digits, and may be 000 to 180.
 */

public class LatitudeLongitude
{
	/*
	 * Usage information:
	 *
	 * Format of input strings:
	 * Latitude: DDMMSS.SS with N or S as suffix
	 * Longitude: DDDMMSS.SS with E or W as suffix
	 * This will be converted internally to radians.
	 *
	 * Output format can be changed by using the methods that take a format.
	 *
	 * This is a general example of all the parameters:
	 *
	 * double lat = 1.0e0;
     * double lon = 1.0e0;
     *
     * String latStr = LatitudeLongitude.latitudeToString(lat,
     *	LatitudeLongitude.FORMAT_DEGS_MINS_DECIMALS | LatitudeLongitude.FORMAT_SPACE |
     *	LatitudeLongitude.FORMAT_SUFFIX | LatitudeLongitude.FORMAT_HIGHPRECISION);
     *
     * String lonStr =	LatitudeLongitude.longitudeToString(lon,
     *	LatitudeLongitude.FORMAT_DEGS_MINS_SECS | LatitudeLongitude.FORMAT_SPACE	|
     *	LatitudeLongitude.FORMAT_SUFFIX | LatitudeLongitude.FORMAT_SYMBOLS);
     *
	 *  FORMAT_DEGS_MINS_SECS, ...MINS_DECIMALS, ...DEGS_DECIMALS - Type of latitude/longitude string
	 *  FORMAT_NOSUFFIX, ...SUFFIX, ...SPACE_SUFFIX - Add N/S and E/W
	 *  FORMAT_NOSYMBOLS, ..._SYMBOLS - Add degree, minute and second symbols
	 *  FORMAT_HIGHPRECISION, FORMAT_LOWPRECISION - Add more decimals
	 *  FORMAT_NOSPACE, FORMAT_SPACE - Add space between degrees, minutes and seconds
	 */
	
	// Private class for parsing string
	private static class HasDecimals
	{
		/**
		 * This lets a parse method report whether it read a decimal part, while its return value
		 * carries the number or NaN.
		 */
		public void setTrue() { _value = true; }
		public void clear() { _value = false; }
		public boolean isTrue() { return _value; }
		public boolean isFalse() { return !_value; }
		
		private boolean _value;
	}
	
	// Members

	private double _latitude;
	private double _longitude;
  
	// Constants
  
	public static final int FORMAT_DEGS_MINS_SECS = 0;
	public static final int FORMAT_DEGS_MINS_DECIMALS = 1;
	public static final int FORMAT_DEGS_DECIMALS = 2;
	/**
	 * The format is a bit set. The low two bits pick the layout, bits 0x30 pick the suffix, and
	 * 0x100, 0x1000 and 0x10000 add symbols, spaces and precision.
	 */
	public static final int FORMAT_MASK = 0x00000003;
  
	public static final int FORMAT_NOSUFFIX = 0;
	public static final int FORMAT_SUFFIX = 0x00000010;
	public static final int FORMAT_SPACE_SUFFIX = 0x00000020;
	public static final int FORMAT_SUFFIX_MASK = 0x00000030;
  
	public static final int FORMAT_NOSYMBOLS = 0;
	public static final int FORMAT_SYMBOLS = 0x00000100;
    
	public static final int FORMAT_NOSPACE = 0;
	public static final int FORMAT_SPACE = 0x00001000;
  
	public static final int FORMAT_LOWPRECISION = 0;
	public static final int FORMAT_HIGHPRECISION = 0x00010000;

	private static final char DEGREES_SYMBOL = '\u00b0';
	private static final char MINS_SYMBOL = '\u2032';
	private static final char SECS_SYMBOL = '\u2033';
  
  	/**
	 * Constructor. Makes object with valid lat/lon (in radians).
	 *
	 * @param latitude	Higher than 0 will be on North side of equator
	 * @param longitude	Higher than 0 will be on East side
	 */
	public LatitudeLongitude(double latitude, double longitude)
	{
		// The arguments are in radians, and the checks allow PI/2 and PI inclusive.
		if(!validLatitude(latitude) || !validLongitude(longitude))
			throw new IllegalArgumentException();
		_latitude = latitude;
		_longitude = longitude;
	}
	
	/**
	 * Constructor. Makes object from given format lat/lon (like 602300N).
	 * Throws IllegalArgumentException if the input is wrong.
	 *
	 * @param latitude	Must end with N or S
	 * @param longitude	Must end with W or E
	 */
	public LatitudeLongitude(String latitude, String longitude)
	{
		// Both parse methods throw IllegalArgumentException on a bad format or an out-of-range
		// value, so no further check is needed here.
		_latitude = parseLatitude(latitude);
		_longitude = parseLongitude(longitude);
	}

	public double getLatitude()
	{
		return _latitude;
	}
  
	public void setLatitude(double value)
	{
		if(validLatitude(value))
			_latitude = value;
		else
			throw new IllegalArgumentException("LatitudeLongitude.setLatitude: out of range: "+ Double.toString(value));
	}
  
	public double getLongitude()
	{
		return _longitude;
	}
  
	public void setLongitude(double value)
	{
		if(validLongitude(value))
			_longitude = value;
		else
			throw new IllegalArgumentException("LatitudeLongitude.setLongitude: out of range: "+ Double.toString(value));
	}

	/// Latitude is between PI/2 (= 90°) and -PI/2 (= -90°)?
	public static boolean validLatitude(double value)
	{
		return(value <= Math.PI / 2 && value >= -Math.PI / 2);
	}

	/// Longitude is between pi and -pi (= -180° to 180°)?
	public static boolean validLongitude(double value)
	{
		return(value <= Math.PI && value >= -Math.PI);
	}
	
	/// Parses digits of a decimals(users) string, return user-value or NaN (if no digits)
	private static double parseDecimals(CharacterReader in)
	{
		char c;
		double base_ = 1.0;
		double value = 0.0;

		// Each digit after the point carries a tenth of the previous weight, so "25" gives 0.25.
		// If base_ is still 1.0, no digit followed the '.', so "60.N" is rejected rather than read
		// as 60.
		while(Character.isDigit(in.peekChar()))
		{
			c = in.getChar();
			base_ *= 0.1; // base_ /= 10
			value += base_ * (c - '0');
		}

		if(base_ == 1.0)
			return Double.NaN;
		else
			return value;
	}
	
	/// Parses user-format of degrees (DD or DDD depending on latitude/longitude)
	private static double parseDegs(CharacterReader in, boolean latitude, HasDecimals decimals)
	{
		double base_;
		double value;
		double dvalue;
		char c1, c2, c3;
	
		// The degree field has a fixed width, two digits for latitude and three for longitude, so
		// a longitude written "60E" fails.
		if(latitude)
		{
			c1 = in.getChar();
			c2 = in.getChar();

			if(!Character.isDigit(c1) || !Character.isDigit(c2))
				return Double.NaN;

			base_ = 10;
			value = (c1 - '0') * base_ + (c2 - '0');
		}
		else
		{
			c1 = in.getChar();
			c2 = in.getChar();
			c3 = in.getChar();

			if(!Character.isDigit(c1) || !Character.isDigit(c2) || !Character.isDigit(c3))
				return Double.NaN;

			base_ = 100;
			value = (c1 - '0') * base_ + (c2 - '0') * 10 + (c3 - '0');
		}
	
		// Parse decimals?
		if(in.peekChar() == '.')
		{
			in.getChar();
			dvalue = parseDecimals(in);
			if(Double.isNaN(dvalue))
				return Double.NaN;

			value += dvalue;
			decimals.setTrue();
		}

		// Degree symbol?
		if(in.peekChar() == DEGREES_SYMBOL)
			in.getChar();

		in.skipSpaces();
	
		// This checks the degree field only; the caller checks the total once minutes and seconds
		// are added.
		if(latitude)
		{
			if(value > 90)
				return Double.NaN;
		}
		else
		{
			if(value > 180)
				return Double.NaN;
		}

		return value;
	}

	/// Parses user-format of minutes (exactly two digits within range 0-59.999...) return user value,
	/// or NaN if error
	private static double parseMins(CharacterReader in, HasDecimals decimals)
	{
		double base_ = 10;
		double value;
		double dvalue;
		char c1, c2;
	
		c1 = in.getChar();
		c2 = in.getChar();

		if(!Character.isDigit(c1) || !Character.isDigit(c2))
			return Double.NaN;

		value = (c1 - '0') * base_ + (c2 - '0');
	
		// We have at least two digits, do we have decimals?
		if(in.peekChar() == '.')
		{
			in.getChar();
			dvalue = parseDecimals(in);
			if(Double.isNaN(dvalue))
				return Double.NaN;
			value += dvalue;
			decimals.setTrue();
		}
	
		// Single minutes symbol?
		if(in.peekChar() == MINS_SYMBOL)
			in.getChar();

		in.skipSpaces();

		// The value must stay below 60, so 59.99 is accepted and 60 is not.
		if(value >= 60)
			return Double.NaN;
		
		return value;
	}

	/// Parses user-format of seconds (exactly two digits within range 0-59.999...) return user-value, 
	/// NaN if error
	private static double parseSecs(CharacterReader in)
	{
		double base_ = 10;
		double value;
		double dvalue;
		char c1, c2;
	
		c1 = in.getChar();
		c2 = in.getChar();

		if(!Character.isDigit(c1) || !Character.isDigit(c2))
			return Double.NaN;

		value = (c1 - '0') * base_ + (c2 - '0');
	
		// We have at least two digits, do we have decimals?
		if(in.peekChar() == '.')
		{
			in.getChar();
			dvalue = parseDecimals(in);
			if(Double.isNaN(dvalue))
				return Double.NaN;
			value += dvalue;
		}
	
		// Double seconds symbol?
		if(in.peekChar() == SECS_SYMBOL)
			in.getChar();

		in.skipSpaces();
	
		if(value >= 60)
			return Double.NaN;
		
		return value;
	}
	
	/// Checks if input format is correct
	private static boolean validLatOrLon(String str, boolean latitude)
	{
	    // A null string throws NullPointerException here rather than returning false.
	    str = str.trim();
	    CharacterReader in = new CharacterReader(str);
        
	    double degs = 0;
	    double mins = 0;
	    double secs = 0;
	    char indicator;
        
	    HasDecimals decimals = new HasDecimals();
        
	    // Degrees?
	    degs = parseDegs(in, latitude, decimals);
	    if(Double.isNaN(degs))
	        return false;
        
	    // No decimals on degs?
	    if(decimals.isFalse())
        {
            // Minutes?
            decimals.clear();
            // Minutes are read only when the degrees had no decimal part, and seconds only when
            // the minutes had none. Skipped parts stay 0. So "6023.5N" is 60 + 23.5/60 degrees,
            // while "6023N" fails because whole minutes must be followed by two digits of seconds.
            mins = parseMins(in, decimals);
            if(Double.isNaN(mins))
                return false;

            // No decimals on minutes?
            if(decimals.isFalse())
            {
                // Seconds?
                secs = parseSecs(in);
                if(Double.isNaN(secs))
                    return false;
            }
        }
        
		// Ok, valid numbers. Is the value in range?
		double value = degs + mins / 60.0 + secs / 3600.0;
		if(latitude)
		{
			if(value > 90)
				return false;
		}
		else
		{
			if(value > 180)
				return false;
		}
	    
	    // Direction indicator?
	    indicator = in.getChar();
	    
	    // End of line?
	    char indicator2 = in.peekChar();
	    // The suffix must be the last character, and only uppercase letters match, so "602300n"
	    // and "602300NX" are invalid.
	    if(indicator2 != '\0')
	        return false;
	    
	    // Return what suffix?
	    if(latitude)
            return indicator == 'S' || indicator == 'N';
        else
            return indicator == 'E' || indicator == 'W';
	}
	
	/// Checks if format is correct (degrees, min, secs and direction: N/S)
	public static boolean validLatitude(String str)
	{
	    return validLatOrLon(str, true);
	}

	/// Checks if format is correct (degrees, min, secs and direction: E/W)
	public static boolean validLongitude(String str)
	{
	    return validLatOrLon(str, false);
	}
	
	/**
	 * Parses a latitude (0 to 90 degs, N/S suffix) or longitude (0 to 180 degs, E/W suffix)
	 * from user format
	 *
	 * @param str	Latitude or longitude in user format
	 * @return		Parsed value in radians, and with correct sign
	 */
	private static double parseLatOrLon(String str, boolean latitude)
	{
		// Leading and trailing whitespace is trimmed and spaces between the parts are skipped, so
		// "60 23 30 N" parses like "602330N".
		str = str.trim();
        CharacterReader in = new CharacterReader(str);
		
		double degs = 0;
		double mins = 0;
		double secs = 0;
	
		HasDecimals decimals = new HasDecimals();

		// Degrees?
		degs = parseDegs(in, latitude, decimals);
		if(Double.isNaN(degs))
			throw new IllegalArgumentException();

		// No decimals on degs?
		if(decimals.isFalse())
		{
			// Minutes?
			decimals.clear();
			mins = parseMins(in, decimals);
			if(Double.isNaN(mins))
				throw new IllegalArgumentException();

			// No decimals on minutes?
            if(decimals.isFalse())
            {
                // Seconds?
                secs = parseSecs(in);
                if(Double.isNaN(secs))
                    throw new IllegalArgumentException();
			}
		}
		
		// Direction indicator?
	    char indicator = in.getChar();
	
		// End of line?
		char indicator2 = in.peekChar();
		// Nothing may follow the suffix. The suffix letter itself is checked only after the range.
		if(indicator2 != '\0')
			throw new IllegalArgumentException();

		// Is value valid?
		double value = degs + mins / 60.0 + secs / 3600.0;
        // The parts passed their own checks, but the total can still be out of range: "903000N" is
        // 90.5 degrees. For "602330N" the total is 60 + 23/60 + 30/3600 = 60.39167 degrees, about
        // 1.0540 radians.
        if(latitude)
        {
            if(value > 90)
                throw new IllegalArgumentException();
        }
        else
        {
            if(value > 180)
                throw new IllegalArgumentException();
        }
		
		// Convert to radians		
		double result = Math.toRadians(value);
		
		// What suffix?
		if(latitude)
		{
	        // The parsed magnitude is never negative; only an S or W suffix makes the result
	        // negative.
	        if(indicator == 'S')
		        result = -result;
	        else if(indicator != 'N')
		        throw new IllegalArgumentException();
	        
	        return result;
		}
		else
		{
	        if(indicator == 'W')
		        result = -result;
	        else if(indicator != 'E')
		        throw new IllegalArgumentException();
	        
	        return result;
        }
	}
	
	/// Converts from user format (0 to 90 degs N/S suffix) to radians (-PI/2 to PI/2)
	public static double parseLatitude(String str)
	{
		return parseLatOrLon(str, true);
	}

	/// Converts from user format (0 to 180 degs E/W suffix) to radians (-PI to PI)
	public static double parseLongitude(String str)
	{
		return parseLatOrLon(str, false);
	}
	
	public String latitudeToString()
	{
		return latitudeToString(_latitude);
	}

	public String longitudeToString()
	{
		return longitudeToString(_longitude);
	}
  
	public String toString()
	{
	    // Both parts use the default format, joined by one space.
	    return(latitudeToString() + " " + longitudeToString());
	}
  
	/**
	 * Zero counts as north; eastWestIndicator likewise gives E for zero.
	 */
	public static char northSouthIndicator(double latOrLon)
	{
		return(latOrLon >= 0 ? 'N' : 'S');
	}
  
	public static char eastWestIndicator(double latOrLon)
	{
	  return(latOrLon >= 0 ? 'E' : 'W');
	}
  
	public static String latitudeOrLongitudeToString(double value, boolean latitude, int format)
	{
	    String result;
	    
        // Approach: Do all conversions first in seconds, minutes or degrees (scaled by
        // the precision), then split into degs, mins and secs

        switch(format & FORMAT_MASK)
        {
        // Each layout rounds the magnitude half up to a whole count of its smallest unit before
        // splitting. The sign is dropped and shows only in the suffix, so without a suffix a
        // southern or western value prints like a northern or eastern one.
        case FORMAT_DEGS_MINS_SECS:
            {
                String deg;
                String mins;
                String secs;
                
                if((format & FORMAT_HIGHPRECISION) != 0)
                {
                	// 360000 centiseconds make a degree and 6000 make a minute. 180 degrees is
                	// 64,800,000, well within int.
                	int centiSeconds = (int)(Math.abs(Math.toDegrees(value) * 3600 * 100) + 0.5); // Abs value in 0 to 180 deg
                	deg = Utils.partToString(centiSeconds, 360000, latitude ? 2 : 3);
                	mins = Utils.partToString(centiSeconds, 6000, 60, 2);
                	secs = Utils.partToString(centiSeconds, 100, 60, 2, 2);
                }
                else
                {
                	// Low precision rounds to whole seconds.
                	int secondsTotal = (int)(Math.abs(Math.toDegrees(value) * 3600) + 0.5);
	               	deg = Utils.partToString(secondsTotal, 3600, latitude ? 2 : 3);
	               	mins = Utils.partToString(secondsTotal, 60, 60, 2);
	               	secs = Utils.partToString(secondsTotal, 1, 60, 2);
                } 

                // Add symbols?
                if((format & FORMAT_SYMBOLS) != 0)
                {
                	deg = deg + DEGREES_SYMBOL;
                	mins = mins + MINS_SYMBOL;
                	secs = secs + SECS_SYMBOL;
                }

                if((format & FORMAT_SPACE) != 0)
                    result = deg + ' ' + mins + ' ' + secs;
                else
                    result = deg + mins + secs;
            }
            break;

        case FORMAT_DEGS_MINS_DECIMALS:
            {
                String deg;
                String mins;
                
                if((format & FORMAT_HIGHPRECISION) != 0)
                {
                	// 600000 units of 1/10000 minute make a degree. 180 degrees is 108,000,000,
                	// still within int.
                	int centiCentiMinutes = (int)(Math.abs(Math.toDegrees(value) * 60 * 10000) + 0.5);
                	deg = Utils.partToString(centiCentiMinutes, 600000, latitude ? 2 : 3);
                	mins = Utils.partToString(centiCentiMinutes, 10000, 60, 2, 4);
                }
                else
                {
                	int centiMinutes = (int)(Math.abs(Math.toDegrees(value) * 60 * 100) + 0.5);
	               	deg = Utils.partToString(centiMinutes, 6000, latitude ? 2 : 3);
	               	mins = Utils.partToString(centiMinutes, 100, 60, 2, 2);
                } 
                
                // Add symbols?
                if((format & FORMAT_SYMBOLS) != 0)
                {
                	deg = deg + DEGREES_SYMBOL;
                	mins = mins + MINS_SYMBOL;
                }

                if((format & FORMAT_SPACE) != 0)
                    result = deg + ' ' + mins;
                else
                    result = deg + mins;
            }
            break;

		case FORMAT_DEGS_DECIMALS:
            {
            	// The result, with either two or three integers, degrees
            	if((format & FORMAT_HIGHPRECISION) != 0)
                {
                	int microDegrees = (int)(Math.abs(Math.toDegrees(value) * 100000) + 0.5); // Five decimals
                	result = Utils.partToString(microDegrees, 100000, 0, latitude ? 2 : 3, 5);
                }
                else
                {
                	// 1000 units make a degree, so values are rounded to the nearest 0.001 degree.
                	int milliDegrees = (int)(Math.abs(Math.toDegrees(value) * 1000) + 0.5);
	               	result = Utils.partToString(milliDegrees, 1000, 0, latitude ? 2 : 3, 3);
                } 
                
                // Add symbols?
                if((format & FORMAT_SYMBOLS) != 0)
                    result = result + DEGREES_SYMBOL;
            }
            break;

        // Layout value 3 has no meaning and throws.
        default:
            throw new IllegalArgumentException();
        }

		// Add suffix?
        switch(format & FORMAT_SUFFIX_MASK)
        {
        // Output without a suffix cannot be read back by parseLatitude or parseLongitude, which
        // require N/S or E/W.
        case FORMAT_NOSUFFIX:
            ;
            break;
        
        case FORMAT_SUFFIX:
            result = result + (latitude ? northSouthIndicator(value) : eastWestIndicator(value));
            break;

        case FORMAT_SPACE_SUFFIX:
            result = result + ' ' + (latitude ? northSouthIndicator(value) : eastWestIndicator(value));
            break;

        // Setting both suffix bits (0x30) throws.
        default:
            throw new IllegalArgumentException();
        }
        
        return result;
	}

	public static String latitudeToString(double latitude)
	{
		if(!validLatitude(latitude))
			throw new IllegalArgumentException("LatitudeLongitude.latitudeToString: out of range: "+ Double.toString(latitude));
			
		// The default is degrees and decimal minutes at high precision with an N/S suffix, without
		// spaces or symbols.
		return(latitudeOrLongitudeToString(latitude, true, FORMAT_DEGS_MINS_DECIMALS | FORMAT_SUFFIX | FORMAT_HIGHPRECISION)); 
	}

	public static String latitudeToString(double latitude, int format)
	{
		if(!validLatitude(latitude))
			throw new IllegalArgumentException("LatitudeLongitude.latitudeToString with format: out of range: "+ Double.toString(latitude));
			
		return(latitudeOrLongitudeToString(latitude, true, format)); 
	}
  
	/// Converts the given longitude to a string where the longitude has a suffix letter:
	/// E(east) or W(west)
	public static String longitudeToString(double longitude)
	{
		if(!validLongitude(longitude))
			throw new IllegalArgumentException("LatitudeLongitude.longitudeToString: out of range: "+ Double.toString(longitude));

		return(latitudeOrLongitudeToString(longitude, false, FORMAT_DEGS_MINS_DECIMALS | FORMAT_SUFFIX | FORMAT_HIGHPRECISION)); 
	}

  	/**
	 * Makes longitude as a string
	 * @param longitude		Longitude in radians
	 * @param format		Combination of the FORMAT_ constants
	 */
	public static String longitudeToString(double longitude, int format)
	{
		if(!validLongitude(longitude))
			throw new IllegalArgumentException("LatitudeLongitude.longitudeToString with format: out of range: "+ Double.toString(longitude));

		return(latitudeOrLongitudeToString(longitude, false, format)); 
	}
	
}
