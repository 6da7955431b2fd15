/*
 * Draws one bordered panel that shows the current latitude and longitude and, depending on the GPS
 * mode, either horizontal accuracy or satellite count and HDOP. Callers push values in through the
 * setters, and each setter stores the value and calls repaint(), so the panel never polls for
 * data. paint() picks one of two layouts: centred status text for off or searching, or
 * right-aligned coordinate lines with hemisphere letters drawn in their own column. Two bitmap
 * fonts are loaded once in the constructor and used for every measurement and draw.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import no.obdato.tools.Debug;
import no.obdato.tools.LatitudeLongitude;
import no.obdato.tools.Utils;

public class LatLonPanel extends Panel {
   /**
    * Mode values accepted by setMode; OFF and VOID give the centred text layout, the two ON modes
    * give the coordinate layout plus a mode-specific block on the right.
    */
   public static final int MODE_OFF = 0;
   public static final int MODE_VOID = 1;
   public static final int MODE_ON_INTERNAL_GPS = 2;
   public static final int MODE_ON_NMEA_GPS = 3;

   private int _mode = MODE_OFF;
   private double _horzAccuracy;
   private double _hdop;
   private int _satelliteCount;
   private double _latitude;
   private double _longitude;
   private Font _eddaMedFont;
   private Font _eddaSmallFont;
   /**
    * Default format bits, which a caller such as MainForm replaces through
    * setLatitudeLongitudeFormat; the suffix bits in this mask are split off in paint and drawn
    * separately.
    */
   private int _latitudeLongitudeFormat = LatitudeLongitude.FORMAT_HIGHPRECISION | LatitudeLongitude.FORMAT_SPACE
      | LatitudeLongitude.FORMAT_SYMBOLS | LatitudeLongitude.FORMAT_SPACE_SUFFIX | LatitudeLongitude.FORMAT_DEGS_DECIMALS;

   public LatLonPanel() {
      Style style;

      style = getStyle();
      style.setBorder(Border.getDefaultBorder());
      // Bitmap fonts are looked up by name and are needed both for drawing and for the preferred
      // height.
      _eddaMedFont = Font.getBitmapFont("EddaMed");
      _eddaSmallFont = Font.getBitmapFont("EddaSmall");
   }

   public int getMode() {
      return _mode;
   }

   public void setMode(int value) {
      _mode = value;

      repaint();
   }

   public double getHorzAccuracy() {
      return _horzAccuracy;
   }

   public void setHorzAccuracy(double value) {
      _horzAccuracy = value;

      repaint();
   }

   public double getHdop() {
      return _hdop;
   }

   public void setHdop(double value) {
      _hdop = value;

      repaint();
   }

   public int getSatelliteCount() {
      return _satelliteCount;
   }

   public void setSatelliteCount(int value) {
      _satelliteCount = value;

      repaint();
   }

   public double getLatitude() {
      return _latitude;
   }

   public void setLatitude(double value) {
      _latitude = value;

      repaint();
   }

   public double getLongitude() {
      return _longitude;
   }

   public void setLongitude(double value) {
      _longitude = value;

      repaint();
   }

   public int getLatitudeLongitudeFormat() {
      return _latitudeLongitudeFormat;
   }

   public void setLatitudeLongitudeFormat(int value) {
      _latitudeLongitudeFormat = value;

      repaint();
   }

   /**
    * Full display width, and a height of two lines of the medium font plus 10 px of padding; for
    * example, a 20 px font gives 50 px.
    */
   protected Dimension calcPreferredSize() {
      return new Dimension(
         Display.getInstance().getDisplayWidth(),
         2 * _eddaMedFont.getHeight() + 10);
   }

   public void paint(Graphics g) {
      try {
         super.paint(g);

         Style style;
         int format;
         String latstr, lonstr, maxLatLon;
         int x1, x2, x3, x4, y1, y2;

         style = getStyle();

         if ((_mode == MODE_OFF) || (_mode == MODE_VOID)) {
            // Draw text centered. 
            String str1, str2;

            str1 = "Latitude/Longitude";
            str2 = _mode == MODE_OFF
               ? "(GPS is off)"
               : "(getting position...)";
            x1 = _eddaMedFont.stringWidth(str1);
            x2 = _eddaSmallFont.stringWidth(str2);
            g.setColor(style.getFgColor());
            g.setFont(_eddaMedFont);
            // Centring offset is (panel width - text width) / 2; for example, 240 and 140 give 50
            // px from the panel's left edge.
            g.drawString(str1, getX() + (getWidth() - x1) / 2, getY() + 7);
            g.setFont(_eddaSmallFont);
            g.drawString(str2, getX() + (getWidth() - x2) / 2, getY() + 7 + _eddaMedFont.getHeight());
         }
         else {
            // Right justify lat/lon against the widest possible value and
            // draw the hemisphere letters (if any) right after it.
            format = _latitudeLongitudeFormat & ~LatitudeLongitude.FORMAT_SUFFIX_MASK;
            latstr = LatitudeLongitude.latitudeToString(_latitude, format);
            lonstr = LatitudeLongitude.longitudeToString(_longitude, format);
            // Formats Math.PI with the same format, and its width x1 sets the right edge of the
            // coordinate column for both lines.
            maxLatLon = LatitudeLongitude.longitudeToString(Math.PI, format);
            x1 = _eddaMedFont.stringWidth(maxLatLon);
            x2 = _eddaMedFont.stringWidth(latstr);
            x3 = _eddaMedFont.stringWidth(lonstr);
            g.setColor(style.getFgColor());
            g.setFont(_eddaMedFont);
            // The left edge is the right edge minus the string's own width, so the text ends at
            // getX() + 6 + x1; for example, with x1 = 100 and a latitude width of 80, drawing
            // starts at getX() + 26.
            g.drawString(latstr, getX() + 3 + x1 + 3 - x2, getY() + 5);
            g.drawString(lonstr, getX() + 3 + x1 + 3 - x3, getY() + 5 + _eddaMedFont.getHeight());

            // x4 is that shared right edge, where the suffix column begins.
            x4 = getX() + 3 + x1 + 3;
            y1 = getY() + 5;
            y2 = y1 + _eddaMedFont.getHeight();

            // The suffix style comes from the unmasked format; an unknown suffix value throws, and
            // the catch below turns that into a RuntimeException.
            switch (_latitudeLongitudeFormat & LatitudeLongitude.FORMAT_SUFFIX_MASK) {
               case LatitudeLongitude.FORMAT_NOSUFFIX:
                  break;
               case LatitudeLongitude.FORMAT_SUFFIX:
                  g.drawString("" + LatitudeLongitude.northSouthIndicator(_latitude), x4, y1);
                  g.drawString("" + LatitudeLongitude.eastWestIndicator(_longitude), x4, y2);
                  break;
               case LatitudeLongitude.FORMAT_SPACE_SUFFIX:
                  g.drawString(" " + LatitudeLongitude.northSouthIndicator(_latitude), x4, y1);
                  g.drawString(" " + LatitudeLongitude.eastWestIndicator(_longitude), x4, y2);
                  break;
               default:
                  throw new IllegalArgumentException();
            }
         }
         // Only the two ON modes add a right-hand block; each of its lines is right-aligned with a
         // 10 px margin.
         if (_mode == MODE_ON_INTERNAL_GPS) {
            String str1, str2, str3;
            // Draw on the right hand side of form, the horizontal accuracy.
            str1 = "Horz.";
            str2 = "accuracy:";
            // NaN accuracy is shown as "unknown" instead of a number; otherwise it has one decimal
            // followed by " m".
            str3 = Double.isNaN(_horzAccuracy)
               ? "unknown"
               : Utils.doubleToFixed(_horzAccuracy, 1) + " m";
            x1 = _eddaSmallFont.stringWidth(str1);
            x2 = _eddaSmallFont.stringWidth(str2);
            x3 = _eddaSmallFont.stringWidth(str3);
            g.setColor(style.getFgColor());
            g.setFont(_eddaSmallFont);
            g.drawString(str1, getX() + getWidth() - x1 - 10, getY() + 3);
            g.drawString(str2, getX() + getWidth() - x2 - 10, getY() + 3 + _eddaSmallFont.getHeight());
            g.drawString(str3, getX() + getWidth() - x3 - 10, getY() + 3 + 2 * _eddaSmallFont.getHeight());
         }
         else if (_mode == MODE_ON_NMEA_GPS) {
            String str1, str2;
            // Draw on the right hand side of form, the # satellites and the HDOP.
            str1 = "Satellites: " + Integer.toString(_satelliteCount);
            // HDOP uses the same NaN rule as accuracy but has no unit.
            str2 = "HDOP: " + (Double.isNaN(_hdop)
               ? "unknown"
               : Utils.doubleToFixed(_hdop, 1));
            x1 = _eddaSmallFont.stringWidth(str1);
            x2 = _eddaSmallFont.stringWidth(str2);
            g.setColor(style.getFgColor());
            g.setFont(_eddaSmallFont);
            g.drawString(str1, getX() + getWidth() - x1 - 10, getY() + 3);
            g.drawString(str2, getX() + getWidth() - x2 - 10, getY() + 3 + _eddaSmallFont.getHeight());
         }
      }
      catch (Exception ex) {
         Debug.writeln("LatLonPanel.paint failed:");
         Debug.writeln("ex.Message: " + ex.getMessage());
         Debug.writeln("ex.toString: " + ex.toString());
         throw new RuntimeException(ex.getMessage());
      }
   }
}
