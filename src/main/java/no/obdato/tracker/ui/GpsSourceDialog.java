/*
 * Lets the user choose one Bluetooth GPS source from the business layer in a dialog of radio
 * buttons. It starts with the device flagged as selected. OK stores the chosen device in the
 * settings and saves them; with no choice, OK leaves the settings unchanged.
 */
package no.obdato.tracker.ui;

import java.util.Vector;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.BluetoothDevice;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class GpsSourceDialog extends OkCancelDialog
{
    private Business _business;
    private RadioButtonGroup _group;
    private Vector _devices;

    public GpsSourceDialog(Business business)
    {
        super("Select GPS Source");
        _business = business;

        // Get GPS sources
        _devices = _business.getGpsSources();
        // Stays -1 when no device is flagged, leaving every button unselected; if several are
        // flagged, the last one wins.
        int selectedIndex = -1;
        String[] buttonTexts = new String[_devices.size()];
        for (int i = 0; i < _devices.size(); i++)
        {
            BluetoothDevice source = (BluetoothDevice) _devices.elementAt(i);
            buttonTexts[i] = source.name;
            if (source.selected)
            {
                selectedIndex = i;
            }
        }

        _group = new RadioButtonGroup(buttonTexts, selectedIndex);

        this.addComponent(_group);
        // Moves focus to the preselected button only when there is one.
        if (_group.getSelectedIndex() >= 0)
        {
            this.setFocused(_group.getSelectedButton());
        }
    }

    protected void onOk()
    {
        // The button index matches the position in the device list, since the button texts were
        // built in the same order.
        int index = _group.getSelectedIndex();

        // Nothing selected
        if (index < 0)
        {
            return;
        }

        Settings settings = _business.getSettings();
        settings.Device = (BluetoothDevice) _devices.elementAt(index);
        settings.Save();
    }
}
