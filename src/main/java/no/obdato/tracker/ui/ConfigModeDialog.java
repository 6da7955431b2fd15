/*
 * Lets the user switch the tracker between continuous and area-leave mode through a two-button
 * radio group, and saves the choice in Config.
 */
package no.obdato.tracker.ui;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

public class ConfigModeDialog extends OkCancelDialog
{
    private Business _business;
    private RadioButtonGroup _group;

    public ConfigModeDialog(Business business)
    {
        super("Config Mode");
        _business = business;

        Config config = _business.getConfig();
        int selectedIndex;
        // Each mode maps to a button index in label order. An unknown mode gives -1, which leaves
        // no button selected, so the focus step below is skipped.
        switch (config.getMode())
        {
            case Config.MODE_CONTINUOUS:
                selectedIndex = 0;
                break;
            case Config.MODE_AREA_LEAVE:
                selectedIndex = 1;
                break;
            default:
                selectedIndex = -1;
                break;
        }
        _group = new RadioButtonGroup(new String[]
                {
                    "Continuous",
                    "Area Leave",
                }, selectedIndex);
        this.addComponent(_group);

        if (_group.getSelectedIndex() >= 0)
        {
            this.setFocused(_group.getSelectedButton());
        }
    }

    protected void onOk()
    {
        Config config = _business.getConfig();
        int index = _group.getSelectedIndex();

        // An index other than 0 or 1 leaves the mode as it was, but Config is still saved.
        switch (index)
        {
            case 0:
                {
                    config.setMode(Config.MODE_CONTINUOUS);
                    break;
                }
            case 1:
                {
                    config.setMode(Config.MODE_AREA_LEAVE);
                    break;
                }
        }

        config.Save();
    }
}
