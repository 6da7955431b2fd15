package no.obdato.tracker;

import java.util.Vector;

import no.obdato.tools.Convert;

public class Rmc extends Sentence {

    // $GPRMC,hhmmss.dd,A,llll.ll,a,yyyyy.yy,a,x.x,x.x,ddmmyy,x.x,a*hh
    // 1 = UTC of position fix
    // 2 = Data status (V=navigation receiver warning)
    // 3 = Latitude of fix
    // 4 = N or S
    // 5 = Longitude of fix
    // 6 = E or W
    // 7 = Speed in knots
    // 8 = Track angle in degrees True
    // 9 = UT date
    // 10 = Magnetic variation degrees (Easterly var. subtracts from true course)
    // 11 = E or W
    // 12 = Checksum

    private boolean _active;
    private double _speed, _trackAngle;

    public Rmc(String value) {
        if (value == null)
            throw new NullPointerException("value");

        if (!value.startsWith("$GPRMC"))
            throw new IllegalArgumentException("Expected $GPRMC in start of sentence");

        if (!Sentence.isValidChecksum(value))
            throw new IllegalArgumentException("Checksum-test failed for sentence: " + value);

        Vector items = Sentence.split(value);

        if (items.size() < 11)
            throw new IllegalArgumentException("Too few items in sentence");

        // UTC of position fix
        String time = (String) items.elementAt(1);
        parseTime(time);

        // Data status (V=navigation receiver warning)
        String activeVoid = (String) items.elementAt(2);
        parseActiveVoid(activeVoid);

        // Latitude of fix
        String lat = (String) items.elementAt(3);

        // N or S
        String nsInd = (String) items.elementAt(4);
        parseLatitude(lat, nsInd);

        // Longitude of fix
        String lon = (String) items.elementAt(5);

        // E or W
        String ewInd = (String) items.elementAt(6);
        parseLongitude(lon, ewInd);

        // Speed in knots
        String speed = (String) items.elementAt(7);
        _speed = Convert.knotsToMetersPerSecond(parseDouble(speed));

        // Track angle in degrees
        String trackAngle = (String) items.elementAt(8);
        _trackAngle = Math.toRadians(parseDouble(trackAngle));
        if (_trackAngle > Math.PI) _trackAngle -= 2.0*Math.PI;

        // Date
        String date = (String) items.elementAt(9);
        parseDate(date);
    }

    private void parseActiveVoid(String value) {
        if (value.equals("A"))
            _active = true;
        else if (value.equals("V"))
            _active = false;
        else
            throw new IllegalArgumentException("Expected active (A) or void (V)");
    }

    public boolean getActive() {
        return _active;
    }

    public double getSpeed() {
        return _speed;
    }

    public double getTrackAngle() {
        return _trackAngle;
    }
}
