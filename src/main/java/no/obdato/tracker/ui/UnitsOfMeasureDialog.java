/*
 * Lets the user pick a unit system from three radio buttons and toggle speed in metres per second,
 * starting from the shared settings; OK writes both back and saves them. Radio index 0, 1 and 2
 * stands for metric, imperial and nautical in both the constructor and onOk, matching the label
 * order.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Label;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class UnitsOfMeasureDialog extends OkCancelDialog {
    
    // Member variables:
    private Business _business;
    private RadioButtonGroup _group;
    private CheckBox _msCheckBox;
    
    public UnitsOfMeasureDialog(Business business) {
        super("Units of Measure"); // TODO internationalize.
        
        // Store parameter(s):
        _business = business;
        
        // Content:
        
        Settings settings = _business.getSettings();
        int selectedIndex;
        
        // Units of measure: 0 = metric, 1 = imperial, 2 = (aero)nautical.
        switch (settings.UnitsOfMeasure) {
            case Settings.UNITS_OF_MEASURE_METRIC:
                selectedIndex = 0;
                break;
            case Settings.UNITS_OF_MEASURE_IMPERIAL:
                selectedIndex = 1;
                break;
            case Settings.UNITS_OF_MEASURE_NAUTICAL:
                selectedIndex = 2;
                break;
            default:    
                // An unknown stored unit selects no button, so focus is left unchanged.
                selectedIndex = -1;
                break;
        }
        
        _group = new RadioButtonGroup(new String[] { "Metric", "Imperial", "(Aero)nautical" }, selectedIndex);
        addComponent(_group);
        
        if (_group.getSelectedIndex() >= 0)
            setFocused(_group.getSelectedButton());
    
        // Separator, centered:
        Label sepLabel = new Label("---");
        sepLabel.setAlignment(Label.CENTER);
        sepLabel.getStyle().setBgTransparency(0);
        addComponent(sepLabel);
        
        _msCheckBox = new CheckBox("Speed in m/s");
        _msCheckBox.setSelected(settings.MetersPerSecond);
        addComponent(_msCheckBox);
        
        // Remove the default command:
        setDefaultCommand(null);
    }
    
    protected void onOk() {
        Settings settings = _business.getSettings();
        
        int index = _group.getSelectedIndex();
        
        switch (index) {
            case 0:
                settings.UnitsOfMeasure = Settings.UNITS_OF_MEASURE_METRIC;
                break;
            case 1:
                settings.UnitsOfMeasure = Settings.UNITS_OF_MEASURE_IMPERIAL;
                break;
            case 2:
                settings.UnitsOfMeasure = Settings.UNITS_OF_MEASURE_NAUTICAL;
                break;
            // Any other index keeps the previous unit system.
            default:
                break;
        }
        
        // The checkbox value is written every time, whether or not a radio button was selected.
        settings.MetersPerSecond = _msCheckBox.isSelected();
        
        settings.Save();
    }
}
