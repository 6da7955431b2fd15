/*
 * Validates and parses comma-separated sentences that start with '$' and end with '*' followed by
 * two hex checksum digits. A subclass splits a sentence with split and passes each field to
 * parseTime, parseLatitude, parseLongitude and parseDate. These store the time as milliseconds
 * since midnight, the position as signed radians, and the date as day, month and year.
 * getTimeInMillis then combines the stored date and time into epoch milliseconds through a shared
 * GMT calendar. The verify helpers signal bad input by throwing IllegalArgumentException rather
 * than by returning a value.
 */
package no.obdato.tracker;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class Sentence {

    /**
     * Accepts 0-9 and A-F in either case; the method has no result, so callers rely on the
     * exception to reject a character.
     */
    protected static void verifyHex(char ch) {
        switch (ch) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
                return;
            default:
                break;
        }
        throw new IllegalArgumentException("char is not hex");
    }

    protected static void verifyDigit(char ch) {
        switch (ch) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return;
            default:
                break;
        }
        throw new IllegalArgumentException("char is not digit");
    }

    protected static void verifyChar(char ch, char verifyCh) {
        if (ch != verifyCh)
            throw new IllegalArgumentException("char is not as expected");
    }

    /**
     * Structural errors throw instead of returning false: null input, fewer than 4 characters, no
     * leading '$', or no '*' three characters from the end. False is returned only when a
     * well-formed checksum does not match.
     */
    public static boolean isValidChecksum(String value) {
        if (value == null)
            throw new NullPointerException("value");

        if (value.length() < 4)
            throw new IllegalArgumentException("Expected at least 4 characters in sentence");

        // starts with $?
        if (!value.startsWith("$"))
            throw new IllegalArgumentException("Expected $ as first character of sentence");

        // ends with *hh?
        if (value.charAt(value.length() - 3) != '*')
            throw new IllegalArgumentException("Expected * before checksum in sentence");

        // get checksum
        int calcChecksum = 0;
        int expectChecksum;

        // The last two characters hold the checksum, so "...*4A" expects 0x4A = 74. Checking both
        // characters first matters because Integer.parseInt alone would also accept a signed value
        // such as "-1".
        String checksum = value.substring(value.length() - 2, value.length());
        verifyHex(checksum.charAt(0));
        verifyHex(checksum.charAt(1));
        expectChecksum = Integer.parseInt(checksum, 16);

        // calc checksum
        for (int i = 1; i < value.length() - 3; ++i) {
            int app = value.charAt(i);
            calcChecksum ^= app;
        }

        return calcChecksum == expectChecksum;
    }

    /**
     * Left-pads with zeros up to count characters, so fmtInt(7, 2) gives "07". A longer number is
     * returned unchanged.
     */
    protected static String fmtInt(int value, int count) {
        String res = Integer.toString(value);
        while (res.length() < count)
            res = '0' + res;
        return res;
    }

    /**
     * A field is added only when a comma follows it, so any text after the last comma is not
     * returned: "a,,b" gives ["a", ""]. Empty fields between commas are kept as "".
     */
    public static Vector split(String value) {
        Vector res = new Vector();
        String fld = "";
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            if (c == ',') {
                res.addElement(fld);
                fld = "";
            } else
                fld += c;
        }
        return res;
    }

    /**
     * Parses an optional fraction. "" gives 0, a lone "." throws, and ".25" parses 25 and divides
     * it by 10 twice to give 0.25. More digits than fit in an int make Integer.parseInt throw
     * NumberFormatException.
     */
    public double parseDecimals(String value) {
        if (value.length() == 1)
            throw new IllegalArgumentException("Field error");

        double ret = 0;
        if (value.length() > 1) {
            verifyChar(value.charAt(0), '.');
            for (int i = 1; i < value.length(); ++i)
                verifyDigit(value.charAt(i));
            String decSc = value.substring(1, value.length());
            ret = Integer.parseInt(decSc);
            for (int i = 0; i < decSc.length(); ++i)
                ret = ret / 10.0;
        }
        return ret;
    }

    private double _latitude, _longitude;

    public double getLatitude() {
        return _latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    private byte _day, _month;
    private short _year;

    public byte getDay() {
        return _day;
    }

    public byte getMonth() {
        return _month;
    }

    public short getYear() {
        return _year;
    }

    private int _time;

    public int getTime() {
        return _time;
    }

    /**
     * Shared by every instance. Each getTimeInMillis call sets every date and time field it uses
     * before reading the result back.
     */
    private static final Calendar _calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    /**
     * For example, _time 3723500 gives totalSecs 3723 and totalMins 62, so the calendar is set to
     * 1 h, 2 min, 3 s and 500 ms.
     */
    public long getTimeInMillis() {
        _calendar.set(Calendar.YEAR, _year);
        // Parsed months are 1-based, while Calendar months are 0-based starting at JANUARY.
        _calendar.set(Calendar.MONTH, _month - 1 + Calendar.JANUARY);
        _calendar.set(Calendar.DATE, _day);

        int totalMilliSecs = _time,
            totalSecs = totalMilliSecs / 1000,
            totalMins = totalSecs / 60;

        _calendar.set(Calendar.HOUR_OF_DAY, totalMins / 60);
        _calendar.set(Calendar.MINUTE, totalMins % 60);
        _calendar.set(Calendar.SECOND, totalSecs % 60);
        _calendar.set(Calendar.MILLISECOND, totalMilliSecs % 1000);

        return _calendar.getTime().getTime();
    }

    /**
     * Expects hhmmss optionally followed by a fraction. Length 7 is rejected because it can only
     * be a lone '.'. For example, "123519.25" gives ((12*60+35)*60+19)*1000 + 250 = 45319250.
     */
    protected void parseTime(String value) {
        if ((value.length() < 6) || (value.length() == 7))
            throw new IllegalArgumentException("Time field error");

        verifyDigit(value.charAt(0));
        verifyDigit(value.charAt(1));

        verifyDigit(value.charAt(2));
        verifyDigit(value.charAt(3));

        verifyDigit(value.charAt(4));
        verifyDigit(value.charAt(5));

        int hr = Integer.parseInt(value.substring(0, 2)),
            mn = Integer.parseInt(value.substring(2, 4)),
            sc = Integer.parseInt(value.substring(4, 6));

        double sc2 = parseDecimals(value.substring(6, value.length()));

        // The cast truncates the fractional milliseconds, so 0.2505 s becomes 250.
        _time = ((hr * 60 + mn) * 60 + sc) * 1000 + (int) (sc2 * 1000.0);
    }

    /**
     * Expects ddmm with an optional fraction of minutes. "4807.038" with "N" gives 48 + 7.038/60 ≈
     * 48.1173 degrees, which is stored in radians. The sign is applied last, so on a bad indicator
     * _latitude already holds the unsigned value when the exception is thrown.
     */
    protected void parseLatitude(String value, String ns) {
        if ((value.length() < 4) || (value.length() == 5))
            throw new IllegalArgumentException("Latitude field error");

        // dd mm . dddd
        verifyDigit(value.charAt(0));
        verifyDigit(value.charAt(1));
        verifyDigit(value.charAt(2));
        verifyDigit(value.charAt(3));

        int degrees = Integer.parseInt(value.substring(0, 2)),
            minutes = Integer.parseInt(value.substring(2, 4));

        double minDecValue = parseDecimals(value.substring(4, value.length()));

        // Exactly 90 degrees passes this test; the next check rejects 90 with any minutes or
        // fraction.
        if ((degrees > 90) || (minutes >= 60))
            throw new IllegalArgumentException("Latitude out of range");

        if ((degrees == 90) && ((minutes > 0) || (minDecValue > 0.0)))
            throw new IllegalArgumentException("Latitude out of range");

        _latitude = Math.toRadians(degrees + (minutes + minDecValue) / 60.0);

        if (ns.equals("S"))
            _latitude = -_latitude;
        else if (!ns.equals("N"))
            throw new IllegalArgumentException("Expected north (N) or south (S)");
    }

    /**
     * Same scheme as parseLatitude but with three degree digits. "01131.000" with "E" gives 11 +
     * 31/60 ≈ 11.5167 degrees, stored in radians, and "W" makes it negative.
     */
    protected void parseLongitude(String value, String ew) {
        if ((value.length() < 5) || (value.length() == 6))
            throw new IllegalArgumentException("Longitude field error");

        // ddd mm . dddd
        verifyDigit(value.charAt(0));
        verifyDigit(value.charAt(1));
        verifyDigit(value.charAt(2));
        verifyDigit(value.charAt(3));
        verifyDigit(value.charAt(4));

        int degrees = Integer.parseInt(value.substring(0, 3)),
            minutes = Integer.parseInt(value.substring(3, 5));

        double minDecValue = parseDecimals(value.substring(5, value.length()));

        if ((degrees > 180) || (minutes >= 60))
            throw new IllegalArgumentException("Longitude out of range");

        if ((degrees == 180) && ((minutes > 0) || (minDecValue > 0.0)))
            throw new IllegalArgumentException("Longitude out of range");

        _longitude = Math.toRadians(degrees + (minutes + minDecValue) / 60.0);

        if (ew.equals("W"))
            _longitude = -_longitude;
        else if (!ew.equals("E"))
            throw new IllegalArgumentException("Expected west (W) or east (E)");
    }

    /**
     * Expects ddmmyy, and the two-digit year is added to 2000, so "230394" gives day 23, month 3
     * and year 2094. Day and month are only checked to be digits here.
     */
    protected void parseDate(String value) {
        if (value.length() != 6)
            throw new IllegalArgumentException("Date field error");

        verifyDigit(value.charAt(0));
        verifyDigit(value.charAt(1));

        verifyDigit(value.charAt(2));
        verifyDigit(value.charAt(3));

        verifyDigit(value.charAt(4));
        verifyDigit(value.charAt(5));

        _day = (byte) Integer.parseInt(value.substring(0, 2));
        _month = (byte) Integer.parseInt(value.substring(2, 4));
        _year = (short) (2000 + Integer.parseInt(value.substring(4, 6)));
    }

    /**
     * Double.parseDouble throws NumberFormatException on empty or non-numeric text, which callers
     * see as a parse failure.
     */
    protected double parseDouble(String value) {
        return Double.parseDouble(value);
    }

    protected int parseInt(String value) {
        return Integer.parseInt(value);
    }
}
