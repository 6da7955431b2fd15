/*
 * Shows an OK/Cancel dialog for editing the configured maximum horizontal accuracy, in whole
 * metres, through a masked two-digit field followed by fixed " meters" text. isOk checks the
 * entered number against the Config range and returns an error message or null. onOk parses the
 * same field again, stores the value in Config and saves it.
 */
package no.obdato.tracker.ui;

import no.obdato.lwuit.MaskEdit;
import no.obdato.lwuit.OkCancelDialog;
import no.obdato.tools.Utils;
import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

public class MaxHorzAccuracyDialog extends OkCancelDialog {
   private static final int NUM_DIGITS = 2;
   private Business _business;
   private MaskEdit _numericField;
   
   public MaxHorzAccuracyDialog(Business business) {
      super("Max. Horz. Accuracy");
      
      _business = business;
      
      Config config;
      int maxHorzAccuracy;
      String maxHorzAccuracyStr;
      
      config = _business.getConfig();
      maxHorzAccuracy = config.getMaxHorzAccuracy();
      // The value is left-padded to two characters so that it fills the digit positions before the
      // unit text; for example, 5 becomes " 5 meters".
      maxHorzAccuracyStr = Utils.padLeft(String.valueOf(maxHorzAccuracy), NUM_DIGITS);
      _numericField = new MaskEdit("90 meters", maxHorzAccuracyStr + " meters");
      addComponent(_numericField);
   }
   
   private String getFieldValue() {
      // Only the leading digits, without the unit text.
      return _numericField.getValue().substring(0, NUM_DIGITS).trim();
   }
   
   protected String isOk() {
      String strValue;
      int value;
      
      strValue = getFieldValue();
      // A blank field trims to an empty string and is rejected before parseInt can throw.
      if (strValue.length() == 0 || strValue.indexOf(' ') >= 0)
         return "Invalid value";
      value = Integer.parseInt(strValue);
      if (value < Config.MIN_MAX_HORZ_ACCURACY || value > Config.MAX_MAX_HORZ_ACCURACY)
         return "Value is out of range (" + String.valueOf(Config.MIN_MAX_HORZ_ACCURACY) + " - " + String.valueOf(Config.MAX_MAX_HORZ_ACCURACY) + " meters)";
      return null;
   }
   
   protected void onOk() {
      Config config;
      
      config = _business.getConfig();
      // Parses the field again without its own checks, so it relies on the value that isOk
      // accepted.
      config.setMaxHorzAccuracy(Integer.parseInt(getFieldValue()));
      config.Save();
   }
}
