/*
 * Lets the user switch logging off or pick one of the roots from Business, each labelled with its
 * size. The constructor builds the radio labels and preselects the root named in the saved
 * settings. onOk maps the chosen button back to a root and saves. Button 0 is always "Off", so
 * root i sits at button i + 1.
 */
package no.obdato.tracker.ui;

import java.util.Vector;

import no.obdato.lwuit.OkCancelDialog;
import no.obdato.lwuit.RadioButtonGroup;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class LoggingSettingsDialog extends OkCancelDialog {
   private Business _business;
   private RadioButtonGroup _group;
   private Vector _roots;
   
   public LoggingSettingsDialog(Business business) {
      super ("Logging");
      
      _business = business;
      
      String[] buttonTexts;
      String currentRoot;
      int selectedIndex;
      currentRoot = _business.getSettings().LoggingRoot;
      selectedIndex = 0;
      _roots = _business.getRoots();
      buttonTexts = new String[_roots.size() + 1];
      buttonTexts[0] = "Off";
      for (int i = 0; i != _roots.size(); ++i) {
         Business.RootInfo root = (Business.RootInfo)_roots.elementAt(i);
         String text;
         
         // Large roots are shown in MiB: 8388608 bytes is 8192 KiB, which is over 5000, so the
         // label reads "8 MiB". Integer division truncates.
         if (root.size / 1024 > 5000)
            text = root.name + " (" + Long.toString(root.size / 1024 / 1024) + " MiB" + ")";
         else
            text = root.name + " (" + Long.toString(root.size / 1024) + " KiB" + ")";
            
         buttonTexts[i + 1] = text;
         // If no root name matches, selectedIndex stays 0 and "Off" is preselected.
         if (currentRoot != null && currentRoot.equals(root.name))
            selectedIndex = i + 1;
      }
      _group = new RadioButtonGroup(buttonTexts, selectedIndex);
      addComponent(_group);
      if (_group.getSelectedIndex() >= 0)
         setFocused(_group.getSelectedButton());
   }
   
   
   protected void onOk() {
      Settings settings;
      int index;
      
      settings = _business.getSettings();
      index = _group.getSelectedIndex();
      if (index == 0) {
         settings.LoggingEnabled = false;
         settings.LoggingRoot = null;
      }
      else {
         settings.LoggingEnabled = true;
         // Subtracts one to skip "Off", using the same _roots Vector that built the labels.
         settings.LoggingRoot = ((Business.RootInfo)_roots.elementAt(index - 1)).name;
      }
      settings.Save();
   }
}
