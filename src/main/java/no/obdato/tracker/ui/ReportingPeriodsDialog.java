/*
 * Lets the user edit the minimum and maximum reporting periods, in seconds, through two five-digit
 * masked fields seeded from Config. Each field has a two-line centred caption above it. isOk
 * checks that both values are present, that they are in order and that they are in range. onOk
 * then writes both values to Config and saves once.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Label;

import no.obdato.lwuit.MaskEdit;
import no.obdato.lwuit.OkCancelDialog;
import no.obdato.tools.Utils;
import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

public class ReportingPeriodsDialog extends OkCancelDialog {

  private Business _business;

  private MaskEdit _minRepRateField;

  private MaskEdit _maxRepRateField;

  private static final int NUM_DIGITS = 5;

  public ReportingPeriodsDialog(Business business) {
    super("Reporting Periods");

    _business = business;
    Config config = _business.getConfig();

    Label lbl = new Label("Min. reporting");
    // Transparency 0 leaves the label background see-through, so it matches the dialog.
    lbl.getStyle().setBgTransparency(0);
    lbl.setAlignment(Label.CENTER);
    addComponent(lbl);

    lbl = new Label("period:");
    lbl.getStyle().setBgTransparency(0);
    lbl.setAlignment(Label.CENTER);
    addComponent(lbl);

    int minRepPeriod = config.getMinReportingPeriod();

    String minStr = Utils.padLeft(String.valueOf(minRepPeriod), NUM_DIGITS);

    // The mask has five digit positions, which matches NUM_DIGITS and the substring taken in
    // getFieldValue.
    _minRepRateField = new MaskEdit("99990 secs", minStr + " secs");

    addComponent(_minRepRateField);

    lbl = new Label("Max. reporting");
    lbl.getStyle().setBgTransparency(0);
    lbl.setAlignment(Label.CENTER);
    addComponent(lbl);

    lbl = new Label("period:");
    lbl.getStyle().setBgTransparency(0);
    lbl.setAlignment(Label.CENTER);
    addComponent(lbl);

    int maxRepPeriod = config.getMaxReportingPeriod();

    String maxStr = Utils.padLeft(String.valueOf(maxRepPeriod), NUM_DIGITS);

    _maxRepRateField = new MaskEdit("99990 secs", maxStr + " secs");

    addComponent(_maxRepRateField);
  }

  private String getFieldValue(MaskEdit field) {
    // The unit text " secs" follows the digits, so cutting at NUM_DIGITS and trimming leaves only
    // the number, e.g. "   30 secs" gives "30".
    return field.getValue().substring(0, NUM_DIGITS).trim();
  }

  protected String isOk() {
    String minStr = getFieldValue(_minRepRateField);
    String maxStr = getFieldValue(_maxRepRateField);

    // Blank or inner-spaced input is rejected before parseInt, so parseInt cannot throw on it.
    if ((minStr.length() == 0) || (maxStr.length() == 0) || (minStr.indexOf(' ') >= 0) || (maxStr.indexOf(' ') >= 0)) {
      return "One or both values are invalid";
    }

    int minValue = Integer.parseInt(minStr);
    int maxValue = Integer.parseInt(maxStr);

    // The order is checked first, and the range test below relies on it.
    if (minValue > maxValue) {
      return "The minimum value cannot be greater than the maximum value";
    }

    // Because minValue <= maxValue already holds, checking only min against the lower bound and
    // max against the upper bound keeps both values inside the range. For example, with a range of
    // 1 to 3600, min 10 and max 60 pass, while min 0 fails.
    if ((minValue >= Config.MIN_REPORTING_PERIOD) && (maxValue <= Config.MAX_REPORTING_PERIOD)) {
      return null;
    } else {
      return "Value(s) out of range ("
          + String.valueOf(Config.MIN_REPORTING_PERIOD) + " - "
          + String.valueOf(Config.MAX_REPORTING_PERIOD) + " secs)";
    }
  }

  protected void onOk() {
    Config config = _business.getConfig();
    config.setMinReportingPeriod(Integer.parseInt(getFieldValue(_minRepRateField)));
    // Both setters run before the single Save, so the two values are stored together.
    config.setMaxReportingPeriod(Integer.parseInt(getFieldValue(_maxRepRateField)));
    config.Save();
  }
}
