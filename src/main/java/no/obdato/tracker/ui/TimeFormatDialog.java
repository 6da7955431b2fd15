/*
 * Offers the clock format as three radio buttons preselected from the shared settings, and on OK
 * writes the chosen format back and saves it. The radio order is 24H, 12H, UTC, and both the
 * constructor and onOk translate between that index and the Settings constants, so the label array
 * and both switches must change together.
 */
package no.obdato.tracker.ui;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class TimeFormatDialog extends OkCancelDialog {
    
    // Member variables:
    private Business _business;
    private RadioButtonGroup _group;
    
    public TimeFormatDialog(Business business) {
        super("Time Format"); // TODO internationalize.
        
        // Store parameter(s):
        _business = business;
        
        // Content:
        
        Settings settings = _business.getSettings();
        int selectedIndex;
        
        // Time format: 0 = UTC, 1 = 12H clock, 2 = 24H clock.
        switch (settings.TimeFormat) {
            case Settings.TIME_FORMAT_UTC:
                selectedIndex = 2;
                break;
            case Settings.TIME_FORMAT_12H_CLOCK:
                selectedIndex = 1;
                break;
            case Settings.TIME_FORMAT_24H_CLOCK:
                selectedIndex = 0;
                break;
            default:    
                // An unknown stored format selects no button, so the focus step below is skipped.
                selectedIndex = -1;
                break;
        }
        
        _group = new RadioButtonGroup(new String[] { "24H Clock", "12H Clock", "UTC" }, selectedIndex);
        addComponent(_group);
        
        if (_group.getSelectedIndex() >= 0)
            setFocused(_group.getSelectedButton());
    }
    
    protected void onOk() {
        Settings settings = _business.getSettings();
        
        int index = _group.getSelectedIndex();
        
        switch (index) {
            case 0:
                settings.TimeFormat = Settings.TIME_FORMAT_24H_CLOCK;
                break;
            case 1:
                settings.TimeFormat = Settings.TIME_FORMAT_12H_CLOCK;
                break;
            case 2:
                settings.TimeFormat = Settings.TIME_FORMAT_UTC;
                break;
            // Any index outside 0..2 leaves TimeFormat as it was, but the settings are still
            // saved.
            default:
                break;
        }
        
        settings.Save();
    }
}
