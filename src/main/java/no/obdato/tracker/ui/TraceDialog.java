/*
 * Lets the user switch trace on or off: the dialog preselects the radio option matching the stored
 * trace setting, and on OK writes the chosen option back to the settings and saves them.
 */
package no.obdato.tracker.ui;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class TraceDialog extends OkCancelDialog {

    // Member variables:
    private Business _business;
    private RadioButtonGroup _group;
    
    public TraceDialog(Business business) {
        super("Trace"); // TODO internationalize.
        
        // Store parameter(s):
        _business = business;
        
        // Content:
        
        Settings settings = _business.getSettings();
        
        // Index 0 is "On" and 1 is "Off", so the initial selection mirrors TraceEnabled; onOk
        // depends on this same order.
        _group = new RadioButtonGroup(new String[] { "On", "Off" }, settings.TraceEnabled ? 0 : 1);
        addComponent(_group);

        setFocused(_group.getSelectedButton());
    }
    
    protected void onOk() {
        Settings settings = _business.getSettings();
        
        int index = _group.getSelectedIndex();
        
        switch (index) {
            case 0:
                settings.TraceEnabled = true;
                break;
            case 1:
                settings.TraceEnabled = false;
                break;
            // Any other index leaves TraceEnabled unchanged, though Save still runs.
            default:
                break;
        }
        
        settings.Save();
    }
}
