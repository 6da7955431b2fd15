/*
 * Stand-in for JSR-179's javax.microedition.location.LocationProvider, written from the
 * project's callers: the phone's own GPS. It is in service when the system property
 * "location.fixes" names a file of fixes, one a line: latitude and longitude in degrees,
 * altitude in meters, speed in m/s, course in degrees and horizontal accuracy in meters,
 * separated by commas or white space. A listener gets one fix a second, stamped with the
 * time it is sent, until the file ends; a line that is not a fix gives an invalid location.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int OUT_OF_SERVICE = 3;

    public static final String FIXES_PROPERTY = "location.fixes";

    private File _fixes;
    private Thread _thread;

    private LocationProvider(File fixes) {
        _fixes = fixes;
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String name = System.getProperty(FIXES_PROPERTY);
        return new LocationProvider(name != null ? new File(name) : null);
    }

    public int getState() {
        return _fixes != null && _fixes.isFile() ? AVAILABLE : OUT_OF_SERVICE;
    }

    /** Sends the fixes to the listener, one each interval seconds (-1: one a second); null stops. */
    public synchronized void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        _thread = null;
        if (listener == null || getState() != AVAILABLE) {
            return;
        }
        final long period = interval > 0 ? interval * 1000L : 1000L;
        _thread = new Thread(new Runnable() {
            public void run() {
                sendFixes(Thread.currentThread(), listener, period);
            }
        }, "Location provider");
        _thread.setDaemon(true);
        _thread.start();
    }

    private synchronized boolean isRunning(Thread thread) {
        return _thread == thread;
    }

    private void sendFixes(Thread thread, LocationListener listener, long period) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(_fixes));
            try {
                for (String line = reader.readLine(); line != null && isRunning(thread); line = reader.readLine()) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    listener.locationUpdated(this, parseFix(line));
                    Thread.sleep(period);
                }
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            // Reset
        }
    }

    private static Location parseFix(String line) {
        StringTokenizer tokens = new StringTokenizer(line, ", \t");
        long now = System.currentTimeMillis();
        try {
            double latitude = Double.parseDouble(tokens.nextToken());
            double longitude = Double.parseDouble(tokens.nextToken());
            float altitude = Float.parseFloat(tokens.nextToken());
            float speed = Float.parseFloat(tokens.nextToken());
            float course = Float.parseFloat(tokens.nextToken());
            float accuracy = Float.parseFloat(tokens.nextToken());
            return new Location(new QualifiedCoordinates(latitude, longitude, altitude, accuracy, Float.NaN), now, speed, course);
        } catch (RuntimeException ex) {
            return new Location(null, now, Float.NaN, Float.NaN);
        }
    }

    /** Stops sending fixes. */
    public synchronized void reset() {
        if (_thread != null) {
            _thread.interrupt();
            _thread = null;
        }
    }
}
