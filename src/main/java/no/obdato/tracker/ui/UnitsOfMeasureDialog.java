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
            case 0:
                selectedIndex = 0;
                break;
            case 1:
                selectedIndex = 1;
                break;
            case 2:
                selectedIndex = 2;
                break;
            default:    
                selectedIndex = -1;
                break;
        }
        
        _group = new RadioButtonGroup(new String[] { "Metric", "Imperial", "(Aero)nautical" }, selectedIndex);
        addComponent(_group);
        
        if (_group.getSelectedIndex() >= 0)
            setFocused(_group.getSelectedButton());
    
        // Separator, centered:
        Label sepLabel = new Label("---");
        sepLabel.setAlignment(4);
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
                settings.UnitsOfMeasure = 0;
                break;
            case 1:
                settings.UnitsOfMeasure = 1;
                break;
            case 2:
                settings.UnitsOfMeasure = 2;
                break;
            default:
                break;
        }
        
        settings.MetersPerSecond = _msCheckBox.isSelected();
        
        settings.Save();
    }
}
