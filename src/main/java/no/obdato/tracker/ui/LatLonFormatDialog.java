/*
 * Lets the user pick how latitude and longitude are shown: as decimal degrees, as degrees and
 * minutes, or as degrees, minutes and seconds. The constructor maps the current Settings format to
 * a radio button, and onOk maps the chosen button back and saves Settings.
 */
package no.obdato.tracker.ui;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class LatLonFormatDialog extends OkCancelDialog
{
    private Business _business;
    private RadioButtonGroup _group;

    public LatLonFormatDialog(Business business)
    {
        super("Lat/Lon Format");
        _business = business;

        Settings settings = _business.getSettings();
        int selectedIndex;
        // Indexes 0 to 2 must follow the order of the example labels below. A format outside these
        // three gives -1, so no button is selected or focused.
        switch (settings.LatLonFormat)
        {
            case Settings.LAT_LON_FORMAT_DEGREES:
                selectedIndex = 0;
                break;
            case Settings.LAT_LON_FORMAT_DEGREES_MINUTES:
                selectedIndex = 1;
                break;
            case Settings.LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS:
                selectedIndex = 2;
                break;
            default:
                selectedIndex = -1;
                break;
        }
        _group = new RadioButtonGroup(new String[]
                {
                    "E.g: 63.12345\u00b0 N",
                    "E.g: 63\u00b0 43.1234\u2032 N",
                    "E.g: 63\u00b0 43\u2032 23.12\u2033 N",
                }, selectedIndex);

        this.addComponent(_group);
        if (_group.getSelectedIndex() >= 0)
        {
            this.setFocused(_group.getSelectedButton());
        }
    }

    protected void onOk()
    {
        Settings settings = _business.getSettings();
        int index = _group.getSelectedIndex();

        // Reverses the constructor's mapping. With no selection the format stays unchanged, but
        // Settings is still saved.
        switch (index)
        {
            case 0:
                {
                    settings.LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES;
                    break;
                }
            case 1:
                {
                    settings.LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES_MINUTES;
                    break;
                }
            case 2:
                {
                    settings.LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS;
                    break;
                }
        }

        settings.Save();
    }
}
