/*
 * Lets the user edit the minimum reporting distance in metres through a three-digit masked field
 * seeded from the current Config. isOk validates the typed text before onOk parses it, writes it
 * back to Config and saves.
 */
package no.obdato.tracker.ui;

import no.obdato.lwuit.MaskEdit;
import no.obdato.lwuit.OkCancelDialog;
import no.obdato.tools.Utils;
import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

public class MinReportingDistanceDialog extends OkCancelDialog {

  private Business _business;

  private MaskEdit _field;

  private static final int NUM_DIGITS = 3;

  public MinReportingDistanceDialog(Business business) {
    super("Min. Rep. Distance");

    _business = business;
    Config config = _business.getConfig();

    int minRepDistance = config.getMinReportingDistance();

    // getFieldValue reads the first NUM_DIGITS characters, so the starting number is run through
    // padLeft at that width before the unit suffix is added.
    String minRepDistanceStr = Utils.padLeft(String.valueOf(minRepDistance),
        NUM_DIGITS);

    _field = new MaskEdit("990 meters", minRepDistanceStr
        + " meters");

    addComponent(_field);
  }

  private String getFieldValue() {
    // Field text " 50 meters" gives " 50", which trim turns into "50".
    return _field.getValue().substring(0, NUM_DIGITS).trim();
  }

  protected String isOk() {
    String strValue = getFieldValue();

    // An empty or inner-spaced value such as "5 0" is rejected here, before parseInt could throw.
    if (strValue.length() == 0 || strValue.indexOf(' ') >= 0) {
      return "Invalid value";
    }

    // The null return below means the value is accepted.
    int value = Integer.parseInt(strValue);

    if ((value >= Config.MIN_MIN_REPORTING_DISTANCE) && (value <= Config.MAX_MIN_REPORTING_DISTANCE)) {
      return null;
    } else {
      return "Value is out of range ("
          + String.valueOf(Config.MIN_MIN_REPORTING_DISTANCE) + " - "
          + String.valueOf(Config.MAX_MIN_REPORTING_DISTANCE) + " meters)";
    }
  }

  protected void onOk() {
    Config config = _business.getConfig();
    // Parses the same trimmed text that isOk checks, then Save persists the whole Config.
    config.setMinReportingDistance(Integer.parseInt(getFieldValue()));
    config.Save();
  }
}
