/*
 * Displays a centered clock line with a smaller line beneath it telling whether the time comes
 * from the device clock or from a GPS-supplied UTC value. The mode picks the source: only MODE_ON
 * uses the stored milliseconds, while MODE_OFF and MODE_VOID read the system clock on each paint.
 * Setters store the value and repaint at once. animate forces a repaint roughly once a second, so
 * the system-clock seconds keep ticking between updates.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import no.obdato.tools.Debug;
import no.obdato.tools.Utils;
import no.obdato.tracker.Settings;

public class TimePanel extends Panel {
    // Constants:
    public static final int MODE_OFF = 0;
    public static final int MODE_VOID = 1;
    public static final int MODE_ON = 2;
    
    // Member variables:
    private long _time;
    private Font _eddaMedFont;
    private Font _eddaSmallFont;
    private Font _eddaBigFont;

    /**
     * Epoch milliseconds shown only in MODE_ON; the panel never advances it, so in that mode the
     * displayed time stays fixed until the setter is called again.
     */
    private long _utcTimeInMillis; // UTC time in milliseconds, retrieved from GPS signal.                                   
    /**
     * Holds a Settings time format constant; any value other than the two clock formats is
     * rendered in GMT.
     */
    private int _timeFormat;
    private int _mode;
    
    public TimePanel() {
        _time = System.currentTimeMillis();

        Style s = getStyle();
        s.setBorder(Border.getDefaultBorder());
        
        _eddaMedFont = Font.getBitmapFont("EddaMed");
        _eddaSmallFont = Font.getBitmapFont("EddaSmall");
        _eddaBigFont = Font.getBitmapFont("EddaBig");
        
        _utcTimeInMillis = System.currentTimeMillis();
        
        _mode = MODE_OFF;
    }
    
    public String getUIID() {
        return "TimePanel";
    }
    
    public long getUtcTimeInMillis() { return _utcTimeInMillis; }
    public void setUtcTimeInMillis(long value) { _utcTimeInMillis = value; repaint(); }
    
    public int getTimeFormat() { return _timeFormat; }
    public void setTimeFormat(int value) { _timeFormat = value; repaint(); } 
    
    public int getMode() { return _mode; }
    public void setMode(int value) { _mode = value; repaint(); }
    
    protected void initComponent() {
        getComponentForm().registerAnimated(this);
    }

    public boolean animate() {
        try {
            boolean ani = super.animate();
    
            // Update display if count animation interval is reached:
            long currentTime = System.currentTimeMillis();
            // A repaint is forced only once more than 1000 ms have passed since the last one.
            if (currentTime - _time <= 1000)
                return ani;
            
            _time = currentTime;
            return true;
        } catch (Exception ex) {
            Debug.writeln("TimePanel.animate failed:");
            Debug.writeln("ex.Message: " + ex.getMessage());
            Debug.writeln("ex.toString: " + ex.toString());
            throw new RuntimeException(ex.getMessage());
        }
    }

    protected Dimension calcPreferredSize() {
        // Width spans the display, and height is the big bitmap font's height plus 20 pixels.
        return new Dimension(Display.getInstance().getDisplayWidth(), _eddaBigFont.getHeight() + 20 );
    }

    public void paint(Graphics g) {
        try {
            super.paint(g);
            Style s = getStyle();
            
            // Determine time to display (time format: 0 = UTC, 1 = 12H clock, 2 = 24H clock):
            Calendar calendar;
            
            // The 12H and 24H formats use the default time zone, and UTC or any unrecognised
            // format uses GMT; the instant is zone-free epoch time, so only the extracted fields
            // change.
            switch (_timeFormat) {
                case Settings.TIME_FORMAT_12H_CLOCK:
                    calendar = Calendar.getInstance();
                    break;
                case Settings.TIME_FORMAT_24H_CLOCK:
                    calendar = Calendar.getInstance();
                    break;                
                default:
                    calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    break;
            }
            
            // Example: in MODE_VOID the system clock is shown even if a GPS time has been set.
            Date date = new Date((_mode == MODE_OFF || _mode == MODE_VOID) ? System.currentTimeMillis() : _utcTimeInMillis);
            calendar.setTime(date);
            
            // Format time:
            String value;
            
            switch (_timeFormat) {
                case Settings.TIME_FORMAT_12H_CLOCK:
                    int h10 = calendar.get(Calendar.HOUR);
                    int m10 = calendar.get(Calendar.MINUTE);
                    int s10 = calendar.get(Calendar.SECOND);
                    int amPm = calendar.get(Calendar.AM_PM);
                    // Calendar.HOUR runs 0..11, so midnight and noon give 0 and are shown as 12.
                    // Example: 00:30:05 gives h10 0 and AM, displayed as "12:30:05 a.m.".
                    if (h10 == 0)
                        h10 = 12;
                    
                    value = Utils.intToString(h10, 1) + ":" + Utils.intToString(m10, 2) + ":" + Utils.intToString(s10, 2) + " " + ((amPm == Calendar.AM) ? "a.m." : "p.m."); // TODO: localize?
                    break;
                default:
                    int h24 = calendar.get(Calendar.HOUR_OF_DAY);
                    int m24 = calendar.get(Calendar.MINUTE);
                    int s24 = calendar.get(Calendar.SECOND);
                    value = Utils.intToString(h24, 2) + ":" + Utils.intToString(m24, 2) + ":" + Utils.intToString(s24, 2);
                    
                    // Only the exact UTC constant gets the suffix, so an unrecognised format is
                    // still drawn in GMT as 24-hour text but without " UTC".
                    if (_timeFormat == Settings.TIME_FORMAT_UTC)
                        value += " UTC";
                    break;
            }

            // Format status message:
            String status = (_mode == MODE_OFF || _mode == MODE_VOID) ? "(from system)" : "(from GPS)";
            
            // Determine display position for text:
            int vW = _eddaMedFont.stringWidth(value);
            int sW = _eddaSmallFont.stringWidth(status);
            
            // Display text:
            g.setColor(s.getFgColor());

            g.setFont(_eddaMedFont);
            // The value is centered horizontally 7 pixels below the top, and the status line
            // starts one medium-font height lower.
            g.drawString(value, getX() + (getWidth() - vW) / 2, getY() + 7);
            
            g.setFont(_eddaSmallFont);
            g.drawString(status, getX() + (getWidth() - sW) / 2, getY() + 7 + _eddaMedFont.getHeight());
        } catch (Exception ex) {
            Debug.writeln("TimePanel.paint failed:");
            Debug.writeln("ex.Message: " + ex.getMessage());
            Debug.writeln("ex.toString: " + ex.toString());
            throw new RuntimeException(ex.getMessage());
        }
    }    
}
