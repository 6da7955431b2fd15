/*
 * Lets the user edit the centre latitude, longitude and radius of the leave area held in the
 * Business object's Config, and writes them back. The constructor seeds three masked edit fields
 * from the current Config values. isOk checks the edited text, and onOk parses the same text into
 * Config and saves it. Both isOk and onOk read the radius through getAreaLeaveRadiusValue, so they
 * agree on which characters form the number.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Label;

import no.obdato.lwuit.MaskEdit;
import no.obdato.lwuit.OkCancelDialog;
import no.obdato.tools.LatitudeLongitude;
import no.obdato.tools.Utils;
import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

public class AreaLeaveDialog extends OkCancelDialog
{
    private static final int AREA_RADIUS_NUM_DIGITS = 4;
    /**
     * Flag set that renders the stored coordinates as degrees, minutes and seconds, so the text
     * matches the degree, minute and second masks of the two coordinate fields.
     */
    private static final int FORMAT_LAT_LON = LatitudeLongitude.FORMAT_DEGS_MINS_SECS | LatitudeLongitude.FORMAT_SPACE
        | LatitudeLongitude.FORMAT_SYMBOLS | LatitudeLongitude.FORMAT_SPACE_SUFFIX | LatitudeLongitude.FORMAT_HIGHPRECISION;
    private Business _business;
    private MaskEdit _areaLatField;
    private MaskEdit _areaLonField;
    private MaskEdit _areaRadiusField;

    public AreaLeaveDialog(Business business)
    {
        super("Leave Area");
        _business = business;

        // Init
        Config config = _business.getConfig();
        Label lbl;
        String latStr, lonStr, areaRadiusStr;

        // Area latitude
        lbl = new Label("Latitude:");
        lbl.getStyle().setBgTransparency(0);
        lbl.setAlignment(Component.CENTER);
        this.addComponent(lbl);
        latStr = LatitudeLongitude.latitudeToString(config.getCenterOfAreaLat(), FORMAT_LAT_LON);
        _areaLatField = new MaskEdit("00\u00b0 00\u2032 00.00\u2033 [NS]", latStr);
        this.addComponent(_areaLatField);

        // Area longitude
        lbl = new Label("Longitude:");
        lbl.getStyle().setBgTransparency(0);
        lbl.setAlignment(Component.CENTER);
        this.addComponent(lbl);
        lonStr = LatitudeLongitude.longitudeToString(config.getCenterOfAreaLon(), FORMAT_LAT_LON);
        _areaLonField = new MaskEdit("000\u00b0 00\u2032 00.00\u2033 [EW]", lonStr);
        this.addComponent(_areaLonField);

        // Area radius
        lbl = new Label("Radius:");
        lbl.getStyle().setBgTransparency(0);
        lbl.setAlignment(Component.CENTER);
        this.addComponent(lbl);
        int areaRadius = config.getAreaRadius();
        // The radius is padded to AREA_RADIUS_NUM_DIGITS characters so it fills the four-character
        // numeric part of the mask ahead of the " meters" suffix.
        areaRadiusStr = Utils.padLeft(String.valueOf(areaRadius), AREA_RADIUS_NUM_DIGITS);
        _areaRadiusField = new MaskEdit("9990 meters", areaRadiusStr + " meters");
        this.addComponent(_areaRadiusField);

        this.setDefaultCommand(null);
    }

    /**
     * Takes the first AREA_RADIUS_NUM_DIGITS characters of the field text, which is the number
     * part before " meters", and trims the outer spaces; for example " 250 meters" gives "250".
     */
    private String getAreaLeaveRadiusValue()
    {
        return (_areaRadiusField.getValue().substring(0, AREA_RADIUS_NUM_DIGITS).trim());
    }

    /**
     * Returns null when all three fields are acceptable, and otherwise the message for the first
     * failing check, tested in the order latitude, longitude, radius.
     */
    protected String isOk()
    {
        if (!LatitudeLongitude.validLatitude(_areaLatField.getValue()))
        {
            return ("Invalid latitude value");
        }

        if (!LatitudeLongitude.validLongitude(_areaLonField.getValue()))
        {
            return ("Invalid longitude value");
        }

        String strValue = getAreaLeaveRadiusValue();

        // After trimming, any space left lies between digits, as in "2 50", so such a radius is
        // rejected before parsing.
        if (strValue.indexOf(' ') >= 0)
        {
            return ("Invalid value");
        } else
        {
            int value = Integer.parseInt(strValue);

            // Both bounds are inclusive.
            if (value >= Config.MIN_AREA_LEAVE_RADIUS && value <= Config.MAX_AREA_LEAVE_RADIUS)
            {
                return (null);
            } else
            {
                return ("Value is out of range (" + String.valueOf(Config.MIN_AREA_LEAVE_RADIUS) + " - " + String.valueOf(Config.MAX_AREA_LEAVE_RADIUS) + " meters)");
            }
        }
    }

    protected void onOk()
    {
        Config config = _business.getConfig();
        config.setCenterOfAreaLat(LatitudeLongitude.parseLatitude(_areaLatField.getValue()));
        config.setCenterOfAreaLon(LatitudeLongitude.parseLongitude(_areaLonField.getValue()));
        config.setAreaRadius(Integer.parseInt(getAreaLeaveRadiusValue()));
        config.Save();
    }
}
