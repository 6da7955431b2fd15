/*
 * Checks that Rmc and Gga turn NMEA sentences into radians, metres per second and milliseconds.
 * They must reject a wrong checksum, type, item count or out-of-range field by throwing
 * IllegalArgumentException. Sentences are built by nmea(), which computes the checksum, so every
 * altered field below still passes the checksum test and is rejected for the field alone.
 */
package no.obdato.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SentenceTest {
    private static final String RMC = "GPRMC,120005.50,A,6325.8000,S,01023.4603,W,19.4,270.0,101226,,";
    private static final String GGA = "GPGGA,120005.50,6325.8000,N,01023.4603,E,1,08,1.2,45.5,M,39.0,M,,";

    /** The sentence with its checksum. */
    private static String nmea(String body) {
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        // The checksum is the XOR of every character between $ and *, as two upper-case hex
        // digits; OR-ing in 0x100 and dropping the first digit keeps a leading zero, so 0x0A gives
        // "0A".
        return "$" + body + "*" + Integer.toHexString(0x100 | checksum).substring(1).toUpperCase();
    }

    private static void assertRejected(String kind, String sentence) {
        try {
            if (kind.equals("RMC")) {
                new Rmc(sentence);
            } else {
                new Gga(sentence);
            }
            // Reached only when the constructor accepts the sentence, which fails the test.
            fail("Accepted: " + sentence);
        } catch (IllegalArgumentException ex) {
            // Rejected
        }
    }

    @Test
    public void rmcAndGgaParseTheirFields() {
        Rmc rmc = new Rmc(nmea(RMC));
        assertTrue(rmc.getActive());
        // S and W make latitude and longitude negative; 6325.8000 is 63 degrees and 25.8 minutes.
        assertEquals(-(63 + 25.8 / 60), Math.toDegrees(rmc.getLatitude()), 1e-9);
        assertEquals(-(10 + 23.4603 / 60), Math.toDegrees(rmc.getLongitude()), 1e-9);
        // Speed arrives in knots and is given in metres per second: one knot is 1852 m an hour.
        assertEquals(19.4 * 1852 / 3600, rmc.getSpeed(), 1e-9);
        // A track angle of 270 degrees comes back as -PI/2, not as 3PI/2.
        assertEquals(-Math.PI / 2, rmc.getTrackAngle(), 1e-9);
        // getTime counts milliseconds since midnight: 12:00:05.50 is 43205500.
        assertEquals((12 * 3600 + 5) * 1000 + 500, rmc.getTime());
        assertEquals(1796904005500L, rmc.getTimeInMillis()); // 2026-12-10 12:00:05.5 UTC
        // Status V marks the fix void.
        assertFalse(new Rmc(nmea(RMC.replace(",A,", ",V,"))).getActive());

        Gga gga = new Gga(nmea(GGA));
        assertEquals(rmc.getTime(), gga.getTime());
        assertEquals(8, gga.getNumberOfSatellites());
        assertEquals(1.2, gga.getHdop(), 1e-9);
        assertEquals(45.5, gga.getAltitudeAboveMsl(), 1e-9);
        assertEquals(39.0, gga.getGeoideHeight(), 1e-9);
        // An empty HDOP field gives NaN rather than an exception.
        assertTrue(Double.isNaN(new Gga(nmea(GGA.replace(",1.2,", ",,"))).getHdop()));
    }

    @Test
    public void badSentencesAreRejected() {
        String rmc = nmea(RMC);
        assertRejected("RMC", rmc.substring(0, rmc.length() - 2) + "00"); // Checksum
        assertRejected("RMC", nmea(RMC).replace("GPRMC", "GPRMX")); // Not an RMC
        assertRejected("RMC", nmea("GPRMC,120005.50,A,6325.8000,S,01023.4603,W")); // Too few items
        assertRejected("RMC", nmea(RMC.replace(",A,", ",X,"))); // Neither active nor void
        assertRejected("RMC", nmea(RMC.replace("6325.8000", "6360.0000"))); // 60 minutes
        assertRejected("RMC", nmea(RMC.replace(",S,", ",E,"))); // Latitude with E
        assertRejected("RMC", nmea(RMC.replace("120005.50", "12000"))); // Short time
        assertRejected("RMC", nmea(RMC.replace("101226", "1012"))); // Short date
        assertRejected("GGA", nmea(GGA.replace("GPGGA", "GPGGB")));
        assertRejected("GGA", nmea(GGA.replace("01023.4603", "18100.0000"))); // Over 180 degrees
        assertRejected("GGA", nmea("GPGGA,120005.50,6325.8000,N,01023.4603,E,1,08,1.2,45.5,M")); // Too few items
        try {
            new Gga("$GP");
            fail();
        } catch (IllegalArgumentException ex) {
            // Too short to have a checksum
        }
    }
}
