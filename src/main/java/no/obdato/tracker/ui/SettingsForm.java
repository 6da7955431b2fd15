/*
 * Shows a list of six settings, each with a one-line summary of its current value taken from
 * Business settings. Selecting a row opens the dialog that edits that setting. refreshContent
 * fills the rows by index, so its indices must match the order of the titles passed to the
 * constructor. The GPS row first fetches the source list behind a wait dialog and opens the picker
 * only if that fetch succeeds.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Dialog;

import no.obdato.lwuit.Executable;
import no.obdato.lwuit.WaitDialog;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class SettingsForm extends PairsForm {

  private Business _business;

  public SettingsForm(Business business) {
    super("Settings", new String[] { "GPS Source", "Logging",
        "Latitude/Longitude Format", "Units of Measure", "Time Format",
        "Trace for debugging" });

    _business = business;

    // The rows are filled once at construction from the current settings.
    refreshContent();
  }

  protected void refreshContent() {
    Settings settings = _business.getSettings();

    if (settings.Device != null) {
      setContent(0, settings.Device.name);
    } else {
      setContent(0, "<none>");
    }

    // Logging shows its root only when it is enabled and a root is set, and shows "Off" otherwise.
    if (settings.LoggingEnabled && (settings.LoggingRoot != null)) {
      setContent(1, settings.LoggingRoot);
    } else {
      setContent(1, "Off");
    }

    // Any format value other than the two handled cases falls to the default, which shows the
    // degrees-minutes-seconds example.
    switch (settings.LatLonFormat) {
    case Settings.LAT_LON_FORMAT_DEGREES:
      setContent(2, "E.g: 63.12345\u00B0 N");
      break;
    case Settings.LAT_LON_FORMAT_DEGREES_MINUTES:
      setContent(2, "E.g: 63\u00B0 43.1234\u2032 N");
      break;
    default:
      setContent(2, "E.g: 63\u00B0 43\u2032 23.12\u2033 N");
      break;
    }

    switch (settings.UnitsOfMeasure) {
    case Settings.UNITS_OF_MEASURE_METRIC:
      setContent(3, "Metric");
      break;
    case Settings.UNITS_OF_MEASURE_IMPERIAL:
      setContent(3, "Imperial");
      break;
    default:
      setContent(3, "(Aero)nautical");
      break;
    }

    // This runs after the units switch so the speed note is appended to the text just set, e.g.
    // "Metric, speed in m/s".
    if (settings.MetersPerSecond) {
      setContent(3, getContent(3) + ", speed in m/s");
    }

    switch (settings.TimeFormat) {
    case Settings.TIME_FORMAT_12H_CLOCK:
      setContent(4, "12H Clock");
      break;
    case Settings.TIME_FORMAT_24H_CLOCK:
      setContent(4, "24H Clock");
      break;
    default:
      setContent(4, "UTC");
      break;
    }

    if (settings.TraceEnabled) {
      setContent(5, "On");
    } else {
      setContent(5, "Off");
    }
  }

  /**
   * The index matches the row order given to the constructor, and any index outside 0 to 5 does
   * nothing.
   */
  protected void onSelect(int index) {
    switch (index) {
    case 0:
      WaitDialog waitDialog = new WaitDialog(new Executable() {
        public Object execute() throws Exception {
          _business.retrieveGpsSources();
          return null;
        }
      });

      // show returns false when execute threw, and getRunException then holds that exception,
      // whose message is shown in the error dialog.
      boolean returnValue = waitDialog.show();

      if (returnValue) {
        GpsSourceDialog dlg = new GpsSourceDialog(_business);
        // Each edit dialog is shown inset by 25 on every side.
        dlg.show(25, 25, 25, 25, true);
      } else {
        Dialog
            .show("GPS Sources", "Failed to get list of GPS sources: "
                + waitDialog.getRunException().getMessage(), Dialog.TYPE_ERROR, null, "OK",
                null);
      }

      break;
    case 1:
      LoggingSettingsDialog dlg = new LoggingSettingsDialog(_business);
      dlg.show(25, 25, 25, 25, true);
      break;
    case 2:
      LatLonFormatDialog dlg2 = new LatLonFormatDialog(_business);
      dlg2.show(25, 25, 25, 25, true);
      break;
    case 3:
      UnitsOfMeasureDialog dlg3 = new UnitsOfMeasureDialog(_business);
      dlg3.show(25, 25, 25, 25, true);
      break;
    case 4:
      TimeFormatDialog dlg4 = new TimeFormatDialog(_business);
      dlg4.show(25, 25, 25, 25, true);
      break;
    case 5:
      TraceDialog dlg5 = new TraceDialog(_business);
      dlg5.show(25, 25, 25, 25, true);
      break;
    }
  }
}
