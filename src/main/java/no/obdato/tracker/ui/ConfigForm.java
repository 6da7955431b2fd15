/*
 * Shows a list of configuration entries, each a title with a value line taken from the Business
 * object's Config, and opens an editing dialog for the entry the user selects. refreshContent
 * writes the value lines, and onSelect dispatches on the selected index to the matching dialog.
 */
package no.obdato.tracker.ui;

import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

public class ConfigForm extends PairsForm
{
    private Business _business;

    public ConfigForm(Business business)
    {
        super("Configuration", new String[]
                {
                    "Reporting Periods",
                    "Min. Reporting Distance",
                    "Max Horz. Accuracy",
                });

        _business = business;

        // This call must come after _business is assigned, because refreshContent reads the Config
        // through it.
        refreshContent();
    }

    protected void refreshContent()
    {
        Config config = _business.getConfig();

        // The running index must follow the order of the titles passed to the superclass: row 0
        // gets the periods, row 1 the distance and row 2 the accuracy. For example, periods of 10
        // and 60 show as "10 - 60 secs.".
        int contentIdx = 0;
        this.setContent(contentIdx++, String.valueOf(config.getMinReportingPeriod()) + " - " + String.valueOf(config.getMaxReportingPeriod()) + " secs.");
        this.setContent(contentIdx++, String.valueOf(config.getMinReportingDistance()) + " meters");
        this.setContent(contentIdx++, String.valueOf(config.getMaxHorzAccuracy()) + " meters");
    }

    protected void onSelect(int index)
    {
        // Cases 0 to 2 match the three titles, and each opens its dialog with the same Business
        // object.
        switch (index)
        {
            case 0:
                { // Reporting Periods
                    ReportingPeriodsDialog dlg = new ReportingPeriodsDialog(_business);
                    dlg.show();
                    break;

                }

            case 1:
                { // Min. Reporting Distance
                    MinReportingDistanceDialog dlg = new MinReportingDistanceDialog(_business);
                    dlg.show();
                    break;
                }

            case 2:
                { // Max Horz. Accuracy
                    MaxHorzAccuracyDialog dlg = new MaxHorzAccuracyDialog(_business);
                    dlg.show();
                    break;
                }

            // Opens the area dialog only while Config is in area-leave mode; in any other mode
            // this index does nothing.
            case 6:
                { // Area Leave, only in area leave mode
                    Config config = _business.getConfig();
                    if (config.getMode() == Config.MODE_AREA_LEAVE)
                    {
                        AreaLeaveDialog dlg = new AreaLeaveDialog(_business);
                        dlg.show();
                    }
                    break;
                }

            case 21:
                {
                    // Config Mode
                    ConfigModeDialog dlg = new ConfigModeDialog(_business);
                    dlg.show();
                    break;
                }
        }
    }
}
