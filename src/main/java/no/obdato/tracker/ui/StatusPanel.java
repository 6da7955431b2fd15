/*
 * Draws a one-row status bar with up to four state icons (tracker link, Bluetooth, GPS, internet)
 * at the left and the upload and download byte totals at the right. Callers push state through the
 * int setters, which only store values and do not repaint. The panel registers itself as animated
 * on its form, and animate asks for a repaint roughly every 400 ms, so paint picks up the latest
 * values on the next cycle. paint derives a four-step phase from the wall clock, so every blinking
 * or cycling icon stays in step without per-icon counters.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import java.io.IOException;

import no.obdato.tools.Debug;
import no.obdato.tracker.Status;

public class StatusPanel extends Panel {
    // member variables:
    private long _time;
    
    private Image _trackerOffImage;
    private Image _trackerOkImage;
    private Image _trackerFailureImage;
    
    /**
     * The three search images plus the active image form the four frames of the GPS searching
     * animation in paint.
     */
    private Image _gpsActiveImage;
    private Image _gpsInactiveImage;
    private Image _gpsSearch1Image;
    private Image _gpsSearch2Image;
    private Image _gpsSearch3Image;
    private Image _gpsFailureImage;
    
    private Image _internetActiveImage;
    private Image _internetFailureImage;
    private Image _internetInactiveImage;

    private Image _bluetoothOffImage;
    private Image _bluetoothOkImage;
    private Image _bluetoothFailureImage;
    
    /**
     * This field and the three below hold Status constants; a value that matches none of paint's
     * cases draws nothing and reserves no slot, so the icons after it move left.
     */
    private int _gpsStatus; // TODO consider enum type
    private int _trackerStatus;
    private int _bluetoothStatus;
    private int _internetStatus;
    
    private Font _eddaSmallFont;
    /**
     * Byte totals shown as the "Up:" and "Down:" lines through bytesToString.
     */
    private int _uploadByteCount;
    private int _downloadByteCount;
    
    public StatusPanel() {
        // Start of the current 400 ms repaint interval used by animate.
        _time = System.currentTimeMillis();

        _gpsStatus = Status.GPS_OFF;
        _trackerStatus = Status.TRACKER_OFF;
        _bluetoothStatus = Status.BLUETOOTH_OFF;
        _internetStatus = Status.INTERNET_OFF;
        
        Style s = getStyle();
        s.setBorder(Border.getDefaultBorder());

        // Named bitmap font, used both to measure and to draw the byte counters.
        _eddaSmallFont = Font.getBitmapFont("EddaSmall");

        // All images load inside one try, so if a load throws IOException, that image and every
        // image after it stay null; the exception is only printed and construction still
        // completes.
        try {
            _trackerOffImage       = Image.createImage("/tracker_off.png");
            _trackerOkImage        = Image.createImage("/tracker_ok.png");
            _trackerFailureImage   = Image.createImage("/tracker_failure.png");
        
            _gpsActiveImage        = Image.createImage("/gps_active.png");
            _gpsInactiveImage      = Image.createImage("/gps_inactive.png");
            _gpsSearch1Image       = Image.createImage("/gps_searching1.png");
            _gpsSearch2Image       = Image.createImage("/gps_searching2.png");
            _gpsSearch3Image       = Image.createImage("/gps_searching3.png");
            _gpsFailureImage       = Image.createImage("/gps_failure.png");
        
            _internetActiveImage   = Image.createImage("/internet_active.png");
            _internetFailureImage  = Image.createImage("/internet_failure.png");
            _internetInactiveImage = Image.createImage("/internet_inactive.png");
        
            _bluetoothOffImage     = Image.createImage("/bluetooth_off.png");
            _bluetoothOkImage      = Image.createImage("/bluetooth_ok.png");
            _bluetoothFailureImage = Image.createImage("/bluetooth_failure.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        _uploadByteCount = 0;
        _downloadByteCount = 0;
    }
    
    public String getUIID() {
        return "StatusPanel";
    }
    
    protected void initComponent() {
        // Registering with the form makes LWUIT call animate on each animation cycle; without it
        // the panel redraws only when something else repaints it, and the blinking icons freeze.
        getComponentForm().registerAnimated(this);
    }

    public boolean animate() {
        try {
            // Keeps any repaint request made by the base class.
            boolean ani = super.animate();
    
            // Update display if count animation interval is reached:
            long currentTime = System.currentTimeMillis();
            // Within 400 ms of the last forced repaint, defer to the base result; 400 ms is one
            // step of the blink phase in paint, so each step is drawn about once.
            if (currentTime - _time <= 400)
                return ani;
            
            // Starting a new interval and returning true asks the form to repaint. Example: with
            // _time 1000 and now 1401, a repaint is requested and _time becomes 1401.
            _time = currentTime;
            return true;
        } catch (Exception ex) {
            Debug.writeln("StatusPanel.animate failed:");
            Debug.writeln("ex.Message: " + ex.getMessage());
            Debug.writeln("ex.toString: " + ex.toString());
            // Rethrown unchecked with only the message, so the original exception type survives
            // only in the Debug lines above.
            throw new RuntimeException(ex.getMessage());
        }
    }
    
    public int getUploadByteCount() { return _uploadByteCount; }
    public void setUploadByteCount(int value) { _uploadByteCount = value; }
    
    public int getDownloadByteCount() { return _downloadByteCount; }
    public void setDownloadByteCount(int value) { _downloadByteCount = value; }

    public int getGpsStatus() { return _gpsStatus; }
    public void setGpsStatus(int value) { _gpsStatus = value; }

    public int getTrackerStatus() { return _trackerStatus; }
    public void setTrackerStatus(int value) { _trackerStatus = value; }

    public int getBluetoothStatus() { return _bluetoothStatus; }
    public void setBluetoothStatus(int value) { _bluetoothStatus = value; }

    public int getInternetStatus() { return _internetStatus; }
    public void setInternetStatus(int value) { _internetStatus = value; }

    protected Dimension calcPreferredSize() {
        // Spans the full display width at a fixed 30-pixel height, regardless of font or image
        // sizes.
        return new Dimension(Display.getInstance().getDisplayWidth(), 30);
    }

    public void paint(Graphics g) {
        try {
            super.paint(g);
            Style s = getStyle();
            long currentTime;
            int state = 0;
            int x;
            int y;

            // Status Images (blink state cycles through 0..3 every 400 ms):
            currentTime = System.currentTimeMillis();
            // Phase 0..3 is the 400 ms step within a 1600 ms cycle. Example: if currentTime % 1600
            // is 1250, state is 1250 / 400 = 3.
            state = (int) ((currentTime % 1600) / 400);
            // Icons are drawn with their top 12 pixels above the panel's vertical center.
            y = getY() + ( getHeight() / 2 ) - 12;

            // Paint status of connection of handheld and tracker:
            x = getX() + 10;
            
            // Icons run left to right starting 10 pixels inside the panel, and each reserved slot
            // advances x by 29, so where a later icon lands depends on which earlier ones took a
            // slot.
            switch (_trackerStatus) {
            case Status.TRACKER_OFF:
                g.drawImage(_trackerOffImage, x, y);
                x += 29;
                break;
            case Status.TRACKER_OK:
                g.drawImage(_trackerOkImage, x, y);
                x += 29;
                break;
            case Status.TRACKER_FAILURE:
                g.drawImage(_trackerFailureImage, x, y);
                x += 29;
                break;
            }

            // Paint status of Bluetooth:
            switch (_bluetoothStatus) {
            // Bluetooth off leaves no gap because x is not advanced, so the GPS and internet icons
            // shift one slot left.
            case Status.BLUETOOTH_OFF:
                // Skip.
                break;
            case Status.BLUETOOTH_OK:
                g.drawImage(_bluetoothOkImage, x, y);
                x += 29;
                break;
            case Status.BLUETOOTH_CONNECTING:
                // Connecting alternates the off and ok images every 800 ms: phases 0 and 1 show
                // off, phases 2 and 3 show ok.
                switch (state) {
                case 0: // fall through
                case 1:
                    g.drawImage(_bluetoothOffImage, x, y);
                    break;
                case 2: // fall through
                case 3:
                    g.drawImage(_bluetoothOkImage, x, y);
                    break;
                }
                x += 29;
                break;
            case Status.BLUETOOTH_FAILURE:
                // Failure blinks, with the image shown only on odd phases, so it is 400 ms on and
                // 400 ms off.
                switch (state) {
                case 0:
                    // Empty, no image.
                    break;
                case 1:
                    g.drawImage(_bluetoothFailureImage, x, y);
                    break;
                case 2: 
                    // Empty, no image.
                    break;
                case 3:
                    g.drawImage(_bluetoothFailureImage, x, y);
                    break;
                }
                // The slot is reserved even on blank phases, so the icons to the right do not jump
                // while this one blinks.
                x += 29;
                break;
            }
                
            // Paint status of GPS:
            switch (_gpsStatus) {
            // Unlike Bluetooth off, GPS off still draws an icon and takes a slot.
            case Status.GPS_OFF:
                g.drawImage(_gpsInactiveImage, x, y);
                x += 29;
                break;
            case Status.GPS_SEARCHING:
                // Searching steps through the three search frames and then the active image, one
                // frame per 400 ms phase.
                switch (state) {
                case 0:
                    g.drawImage(_gpsSearch1Image, x, y);
                    break;
                case 1:
                    g.drawImage(_gpsSearch2Image, x, y);
                    break;
                case 2:
                    g.drawImage(_gpsSearch3Image, x, y);
                    break;
                case 3:
                    g.drawImage(_gpsActiveImage, x, y);
                    break;
                }
                x += 29;
                break;
            case Status.GPS_OK:
                g.drawImage(_gpsActiveImage, x, y);
                x += 29;
                break;
            case Status.GPS_FAILURE:
                switch (state) {
                case 0:
                    // Empty, no image.
                    break;
                case 1:
                    g.drawImage(_gpsFailureImage, x, y);
                    break;
                case 2: 
                    // Empty, no image.
                    break;
                case 3:
                    g.drawImage(_gpsFailureImage, x, y);
                    break;
                }
                x += 29;
                break;
            }
                
            // Paint status of internet connection:
            switch (_internetStatus) {
            case Status.INTERNET_OFF:
                g.drawImage(_internetInactiveImage, x, y);
                x += 29;
                break;
            case Status.INTERNET_OK:
                g.drawImage(_internetActiveImage, x, y);
                x += 29;
                break;
            case Status.INTERNET_CONNECTING:
                // Same 800 ms alternation as Bluetooth connecting, here between the inactive and
                // active images.
                switch (state) {
                case 0: // fall through
                case 1:
                    g.drawImage(_internetInactiveImage, x, y);
                    break;
                case 2: // fall through
                case 3:
                    g.drawImage(_internetActiveImage, x, y);
                    break;
                }
                x += 29;
                break;
            case Status.INTERNET_FAILURE:
                // Same on-off blink on odd phases as the other failure states, with the slot kept.
                switch (state) {
                case 0:
                    // Empty; no image.
                    break;
                case 1:
                   g.drawImage(_internetFailureImage, x, y);
                   break;
                case 2:
                    // Empty; no image.
                    break;
                case 3:
                    g.drawImage(_internetFailureImage, x, y);
                    break;
                }
                x += 29;
                break;
            }

            // Both strings are rebuilt on every paint from the current counters.
            String upStr = "Up: " + bytesToString(_uploadByteCount);
            String dwStr = "Down: " + bytesToString(_downloadByteCount);

            // Determine display position for text:
            int upW = _eddaSmallFont.stringWidth(upStr);
            int dwW = _eddaSmallFont.stringWidth(dwStr);

            // Display text:
            g.setFont(_eddaSmallFont);
            g.setColor(s.getFgColor());
            // Each line is right-aligned 10 pixels from the right edge by subtracting its own
            // width; the down line sits one font height minus 2 pixels below the up line.
            g.drawString(upStr, getX() + getWidth() - upW - 10, getY() + 3);
            g.drawString(dwStr, getX() + getWidth() - dwW - 10, getY() + 1 + _eddaSmallFont.getHeight());
        } catch (Exception ex) {
            Debug.writeln("StatusPanel.paint failed:");
            Debug.writeln("ex.Message: " + ex.getMessage());
            Debug.writeln("ex.toString: " + ex.toString());
            throw new RuntimeException(ex.getMessage());
        }
    }    
    
    /**
     * Picks a unit by thresholds on truncated values: exact bytes below 10 KiB, one-decimal KiB
     * below 100 KiB, whole KiB below 10 MiB, one-decimal MiB below 100 MiB, and whole MiB above
     * that. Fractions are cut off and never rounded.
     */
    private String bytesToString(int value) {
        
        // Values below 10 KiB are displayed as "x B":
        int kib10 = (int)((value / 1024.0) * 10);
        // kib10 is the size in tenths of a KiB, truncated, and it is below 100 exactly when value
        // is below 10240. Example: 5000 gives 48, so the result is "5000 B". Negative counts also
        // land here.
        if (kib10 < 100)
            return Integer.toString(value) + " B";
        
        // Values below 100 KiB are displayed as "x.y KiB":
        int kib = (int)(value / 1024.0);
        // Example: 15000 gives kib10 146 and kib 14, printed as 146 / 10 = 14 and 146 % 10 = 6, so
        // "14.6 KiB".
        if (kib < 100) {
            return Integer.toString(kib10 / 10) + "." + Integer.toString(kib10 % 10) + " KiB";
        }
        
        // Values below 10 MiB are displayed as "x KiB":
        int mib10 = (int)((value / 1024.0 / 1024.0) * 10);
        // Example: 500000 gives kib 488 and mib10 4, so "488 KiB"; this band ends at 10485760
        // bytes.
        if (mib10 < 100) {
            return Integer.toString(kib) + " KiB";
        }

        // Values below 100 MiB are displayed as "x.y MiB":
        int mib = (int)(value / 1024.0 / 1024.0);
        // Example: 50000000 gives mib10 476 and mib 47, so "47.6 MiB".
        if (mib < 100) {
            return Integer.toString(mib10 / 10) + "." + Integer.toString(mib10 % 10) + " MiB";
        }

        // Larger values are displayed as "x MiB":
        return Integer.toString(mib) + " MiB";
    }
}
