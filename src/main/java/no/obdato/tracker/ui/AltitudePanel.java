/*
 * Shows the GPS altitude as one fixed-height panel with two looks, picked by the mode field when
 * paint runs. In the off and void modes it shows a centred "Altitude" caption with a status line
 * under it. In any other mode it shows the stored metre value, converted to feet if that unit is
 * chosen, with the unit after it. Each setter stores its value and asks for a repaint, so callers
 * need not refresh the panel.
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

public class AltitudePanel extends Panel
{
    /**
     * Any mode value other than MODE_OFF or MODE_VOID is drawn as a valid position, not only
     * MODE_ON.
     */
    public static final int MODE_OFF = 0;
    public static final int MODE_VOID = 1;
    public static final int MODE_ON = 2;

    /**
     * Any unit value other than ALTITUDE_UNIT_FEET is shown in metres, because the switch in paint
     * falls to its default case.
     */
    public static final int ALTITUDE_UNIT_METER = 0;
    public static final int ALTITUDE_UNIT_FEET = 1;

    private Font _eddaMedFont; // Normal bitmap font
    private Font _eddaSmallFont; // Small bitmap font
    private Font _eddaBigFont; // Big bitmap font

    private int _altitudeUnit = ALTITUDE_UNIT_METER;
    private int _mode = MODE_OFF;
    /**
     * Kept in metres; the conversion to feet happens only when the text is built in paint.
     */
    private double _altitude;

    public AltitudePanel()
    {
        super();

        Style s = this.getStyle();
        s.setBorder(Border.getDefaultBorder());

        // Get fonts
        _eddaMedFont = Font.getBitmapFont("EddaMed");
        _eddaSmallFont = Font.getBitmapFont("EddaSmall");
        _eddaBigFont = Font.getBitmapFont("EddaBig");
    }

    public String getUIID()
    {
        return "AltitudePanel";
    }

    public double getAltitude()
    {
        return (_altitude);
    }

    public void setAltitude(double value)
    {
        _altitude = value;
        repaint();
    }

    public int getAltitudeUnit()
    {
        return (_altitudeUnit);
    }

    public void setAltitudeUnit(int value)
    {
        _altitudeUnit = value;
        repaint();
    }

    public int getMode()
    {
        return (_mode);
    }

    public void setMode(int value)
    {
        _mode = value;
        repaint();
    }

    protected Dimension calcPreferredSize()
    {
        // Asks for the full display width and a height of the big font plus 20 pixels of padding,
        // so the big altitude digits fit.
        return (new Dimension(Display.getInstance().getDisplayWidth(), _eddaBigFont.getHeight() + 20));
    }

    public void paint(Graphics g)
    {
        try
        {
            super.paint(g);

            Style s = this.getStyle();

            if (_mode == MODE_OFF || _mode == MODE_VOID)
            {
                // GPS is not on, or position is void

                String value = "Altitude";
                String statusValue = (_mode == MODE_OFF ? "(GPS is off)" : "(getting position...)");

                int valueWidth = _eddaMedFont.stringWidth(value);
                int statusWidth = _eddaSmallFont.stringWidth(statusValue);

                g.setColor(s.getFgColor());

                g.setFont(_eddaMedFont);
                // Centres horizontally: with a panel 240 wide and text 80 wide, the text starts 80
                // pixels in from the panel's left edge.
                g.drawString(value, this.getX() + (this.getWidth() - valueWidth) / 2, this.getY() + 7);

                g.setFont(_eddaSmallFont);
                g.drawString(statusValue, this.getX() + (this.getWidth() - statusWidth) / 2, this.getY() + 7 + _eddaMedFont.getHeight());
            } else
            {
                // Position is valid, use GPS

                int cy = this.getY() + this.getHeight() / 2;

                String altitudeValueStr;
                String altitudeUnitStr;

                // Find altitude unit
                switch (_altitudeUnit)
                {
                    case ALTITUDE_UNIT_FEET:
                        altitudeValueStr = Utils.doubleToFixed(Convert.metersToFeet(_altitude), 1);
                        altitudeUnitStr = "ft";
                        break;

                    case ALTITUDE_UNIT_METER:
                    default:
                        altitudeValueStr = Utils.doubleToFixed(_altitude, 1);
                        altitudeUnitStr = "m";
                        break;
                }

                // Measures a four-digit, one-decimal template so the value can be right-aligned in
                // a fixed column; "12.3" starts farther right than "1234.5" by the difference in
                // width, and the numbers end at the same x.
                int w = _eddaBigFont.stringWidth("0000.0");
                int aw = _eddaBigFont.stringWidth(altitudeValueStr);

                g.setColor(s.getFgColor());

                // Output altitude value
                g.setFont(_eddaBigFont);
                g.drawString(altitudeValueStr, this.getX() + 10 + w - aw, cy - _eddaBigFont.getHeight() / 2);

                // Output altitude unit
                g.setFont(s.getFont());
                // The unit starts 5 pixels past the value column, in the style's font, and sits
                // 3/7 of the big font's height above the vertical centre.
                g.drawString(altitudeUnitStr, this.getX() + 15 + w, cy - (3 * _eddaBigFont.getHeight()) / 7);
            }
        } catch (Exception ex)
        {
            Debug.writeln("AltitudePanel.paint failed:");
            Debug.writeln("ex.Message: " + ex.getMessage());
            Debug.writeln("ex.toString: " + ex.toString());
            throw new RuntimeException(ex.getMessage());
        }
    }
}
