/*
 * Draws a speed readout in the chosen unit next to a compass arrow pointing north, or a "Speed"
 * caption with a status line while the mode is off or waiting for a position. The heading is kept
 * twice: the actual target set by setNorthHeading and a displayed angle that animate eases toward
 * it, turning the short way, in steps at least 100 ms apart. initComponent registers the panel for
 * animation with its form, and each setter triggers a repaint.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import no.obdato.tools.Convert;
import no.obdato.tools.Debug;
import no.obdato.tools.Utils;

public class SpeedPanel extends Panel {

  private Font _eddaMedFont;

  private Font _eddaSmallFont;

  private Font _eddaBigFont;

  private Font _eddaBoldFont;

  private double _speedvalue;

  /**
   * Target heading in radians within (-PI, PI]; NaN means unknown and paints a plain disc instead
   * of the arrow.
   */
  private double _actualNorthHeading = Double.NaN;

  /**
   * Angle the arrow is drawn at; it trails the actual heading while animating.
   */
  private double _displayedNorthHeading = Double.NaN;

  /**
   * Time of the last animation step, used to space steps more than 100 ms apart.
   */
  private long _time = System.currentTimeMillis();

  private int _speedUnit = SPEED_UNIT_KM_PER_HOUR;

  private int _mode = MODE_OFF;

  public static final int MODE_OFF = 0;

  public static final int MODE_VOID = 1;

  public static final int MODE_ON = 2;

  public static final int SPEED_UNIT_KM_PER_HOUR = 0;

  public static final int SPEED_UNIT_MILES_PER_HOUR = 1;

  public static final int SPEED_UNIT_KNOTS = 2;

  public static final int SPEED_UNIT_METERS_PER_SEC = 3;

  public SpeedPanel() {
    Style s = getStyle();
    s.setBorder(Border.getDefaultBorder());

    _eddaMedFont = Font.getBitmapFont("EddaMed");
    _eddaSmallFont = Font.getBitmapFont("EddaSmall");
    _eddaBigFont = Font.getBitmapFont("EddaBig");
    _eddaBoldFont = Font.getBitmapFont("EddaFontBold");

    // The first call finds the actual heading NaN and sets both angles to 0; the second changes
    // only the target to PI, so the arrow starts by swinging half a turn.
    setNorthHeading(0.0);
    setNorthHeading(Math.PI);
  }

  public double getSpeedValue() {
    return _speedvalue;
  }

  public void setSpeedValue(double value) {
    // An unknown speed is shown as 0.
    if (Double.isNaN(value)) {
      _speedvalue = 0.0;
    } else {
      _speedvalue = value;
    }

    repaint();
  }

  public int getSpeedUnit() {
    return _speedUnit;
  }

  public void setSpeedUnit(int value) {
    _speedUnit = value;
    repaint();
  }

  public int getMode() {
    return _mode;
  }

  public void setMode(int value) {
    _mode = value;
    repaint();
  }

  public double getNorthHeading() {
    return _actualNorthHeading;
  }

  // Brings the angle into the range (-PI, PI].
  private static double NormalizeAngle(double value) {
    // Example: 3.5*PI loses 2*PI twice and becomes -0.5*PI; -PI itself becomes PI.
    while (value <= -Math.PI)
      value += 2.0 * Math.PI;
    while (value > Math.PI)
      value -= 2.0 * Math.PI;

    return value;
  }

  // Sets the heading of north, defined as the angle between the top of the
  // screen and the direction to north.
  public void setNorthHeading(double value) {
    if (!Double.isNaN(value)) {
      value = NormalizeAngle(value);
    }

    // The first known heading is shown at once with no swing; a heading becoming unknown clears
    // the displayed one; otherwise only the target changes and animate does the turning.
    if (Double.isNaN(_actualNorthHeading) && !Double.isNaN(value)) {
      _displayedNorthHeading = value;
    } else if (Double.isNaN(value)) {
      _displayedNorthHeading = Double.NaN;
    }

    _actualNorthHeading = value;

    repaint();
  }

  public String getUIID() {
    return "SpeedPanel";
  }

  protected void initComponent() {
    // Registration makes the form call animate on its ticks.
    getComponentForm().registerAnimated(this);
  }

  public boolean animate() {
    try {
      boolean ani = super.animate();

      long currentTime = System.currentTimeMillis();

      // The timestamp moves only when a heading is known, so steps wait while it is unknown.
      if (currentTime - _time > 100) {
        if (!Double.isNaN(_actualNorthHeading)) {
          _time = currentTime;

          if (_displayedNorthHeading != _actualNorthHeading) {
            // Normalising the difference makes the arrow take the shorter way: displayed -170
            // degrees and actual 170 degrees give a raw 340 degrees, normalised to -20, so one
            // step moves to -172.
            double diff = NormalizeAngle(_actualNorthHeading
                - _displayedNorthHeading);

            _displayedNorthHeading = NormalizeAngle(_displayedNorthHeading + 0.1
                * diff);

            // Each step covers 10 percent of what remains, which never reaches zero, so within
            // PI/60 (3 degrees) the arrow snaps to the target.
            if (Math.abs(_displayedNorthHeading - _actualNorthHeading) < Math.PI / 60) {
              _displayedNorthHeading = _actualNorthHeading;
            }

            // Returning true asks the form to repaint this panel.
            return true;
          }
        }
      }

      return ani;
    } catch (Exception ex) {
      Debug.writeln("SpeedPanel.animate failed:");
      Debug.writeln("ex.Message: " + ex.getMessage());
      Debug.writeln("ex.toString: " + ex.toString());
      // The cause is logged first because only its message is carried into the rethrown exception.
      throw new RuntimeException(ex.getMessage());
    }
  }

  protected Dimension calcPreferredSize() {
    // Full display width; height fits the big digits plus 20 pixels of margin.
    return new Dimension(Display.getInstance().getDisplayWidth(), _eddaBigFont
        .getHeight() + 20);
  }

  public void paint(Graphics g) {
    try {
      super.paint(g);

      Style s = getStyle();

      // Only these two modes show text; any other mode value draws the speed and compass.
      if (_mode == MODE_OFF || _mode == MODE_VOID) {
        String value = "Speed";

        String statusValue = (_mode == MODE_OFF ? "(GPS is off)"
            : "(getting position...)");

        int valueWidth = _eddaMedFont.stringWidth(value);
        int statusWidth = _eddaSmallFont.stringWidth(statusValue);

        g.setColor(s.getFgColor());

        g.setFont(_eddaMedFont);
        g.drawString(value, getX() + (getWidth() - valueWidth) / 2,
            getY() + 7);

        g.setFont(_eddaSmallFont);
        g.drawString(statusValue, getX() + (getWidth() - statusWidth) / 2, getY()
            + 7 + _eddaMedFont.getHeight());
      } else {
        int cy = getY() + getHeight() / 2;

        String speedValueStr;
        String speedUnitStr;

        switch (_speedUnit) {
        case SPEED_UNIT_KM_PER_HOUR:
          speedUnitStr = "km/h";
          speedValueStr = Utils.doubleToFixed(Convert
              .metersPerSecondToKilometersPerHour(_speedvalue), 1);
          break;

        case SPEED_UNIT_MILES_PER_HOUR:
          speedValueStr = Utils.doubleToFixed(Convert
              .metersPerSecondToMilesPerHour(_speedvalue), 1);
          speedUnitStr = "m/h";
          break;

        case SPEED_UNIT_KNOTS:
          speedValueStr = Utils.doubleToFixed(Convert
              .meterPerSecondToKnots(_speedvalue), 1);
          speedUnitStr = "kt";
          break;

        default:
          // Covers meters per second and any unrecognised unit value, showing the raw value.
          speedValueStr = Utils.doubleToFixed(_speedvalue, 1);
          speedUnitStr = "m/s";
          break;
        }

        // The value is right-aligned in a field as wide as "0000.0", so digits stay put as the
        // number changes; the unit is drawn 5 pixels after that field.
        int w = _eddaBigFont.stringWidth("0000.0");
        int aw = _eddaBigFont.stringWidth(speedValueStr);

        g.setColor(s.getFgColor());

        g.setFont(_eddaBigFont);
        g.drawString(speedValueStr, getX() + 10 + w - aw, cy
            - _eddaBigFont.getHeight() / 2);

        g.setFont(s.getFont());
        g.drawString(speedUnitStr, getX() + 15 + w, cy - 3
            * _eddaBigFont.getHeight() / 7);

        // The compass centre sits three quarters of the panel height in from the right edge.
        int cx = getX() + getWidth() - (3 * getHeight()) / 4;

        if (!Double.isNaN(_actualNorthHeading)) {
          double r = (getHeight() / 2 - 2.0);

          // The tip lies at the heading measured clockwise from the top of the screen (y uses
          // minus cosine because screen y grows downward); the two back corners sit at plus and
          // minus 135 degrees, and a notch at 0.4 r points opposite the tip.
          int x1 = cx + (int) (0.9 * r * Math.sin(_displayedNorthHeading));
          int y1 = cy - (int) (0.9 * r * Math.cos(_displayedNorthHeading));
          int x2 = cx
              + (int) (0.9 * r * Math
                  .sin(_displayedNorthHeading - 0.75 * Math.PI));
          int y2 = cy
              - (int) (0.9 * r * Math
                  .cos(_displayedNorthHeading - 0.75 * Math.PI));
          int x3 = cx
              + (int) (0.9 * r * Math
                  .sin(_displayedNorthHeading + 0.75 * Math.PI));
          int y3 = cy
              - (int) (0.9 * r * Math
                  .cos(_displayedNorthHeading + 0.75 * Math.PI));

          int x4 = cx
              + (int) (0.4 * r * Math.sin(_displayedNorthHeading + Math.PI));
          int y4 = cy
              - (int) (0.4 * r * Math.cos(_displayedNorthHeading + Math.PI));

          g.setColor(0x2222ff);
          // The arrow is filled as two triangles sharing the tip-to-notch line, then outlined in
          // white.
          g.fillTriangle(x1, y1, x2, y2, x4, y4);
          g.fillTriangle(x1, y1, x3, y3, x4, y4);

          g.setColor(0x4444ff);
          g.drawLine(x1, y1, x4, y4);

          g.setColor(0xffffff);
          g.drawLine(x1, y1, x2, y2);
          g.drawLine(x2, y2, x4, y4);
          g.drawLine(x1, y1, x3, y3);
          g.drawLine(x3, y3, x4, y4);
        } else {
          // With no heading known, a filled circle stands in for the arrow.
          int r = getHeight() / 2 - 6;

          g.setColor(0x2222ff);
          g.fillArc(cx - r, cy - r, 2 * r, 2 * r, 0, 360);

          g.setColor(0xffffff);
          g.drawArc(cx - r, cy - r, 2 * r, 2 * r, 0, 360);
        }

        g.setColor(0xffffff);
        g.setFont(_eddaBoldFont);
        int charW = _eddaBoldFont.charWidth('N');
        int charH = _eddaBoldFont.getHeight();
        // The "N" is centred on the compass over either the arrow or the disc.
        g.drawString("N", cx - charW / 2, cy - charH / 2);
      }
    } catch (Exception ex) {
      Debug.writeln("SpeedPanel.paint failed:");
      Debug.writeln("ex.Message: " + ex.getMessage());
      Debug.writeln("ex.toString: " + ex.toString());
      throw new RuntimeException(ex.getMessage());
    }
  }
}
