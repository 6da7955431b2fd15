/*
 * Runs the tracker's main screen: a vertical stack of status, time, speed, lat/lon and altitude
 * panels, plus a menu of commands. Display settings from Business are pushed into the panels once
 * in the constructor and again after the settings form closes. UpdateForm copies the current
 * Business status into every panel, and each panel setter repaints. The menu is rebuilt by
 * refreshCommands from the registered and running state; it stays empty until setListener is
 * called, and it is rebuilt again after each action that changes that state. actionPerformed
 * dispatches menu selections by command id to private action methods.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import no.obdato.lwuit.Executable;
import no.obdato.lwuit.FormClosedListener;
import no.obdato.lwuit.MainFormListener;
import no.obdato.lwuit.WaitDialog;
import no.obdato.tools.Debug;
import no.obdato.tools.LatitudeLongitude;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;
import no.obdato.tracker.Status;

/**
 * This is the main form.
 */
public class MainForm extends Form implements ActionListener {
   /**
    * Command ids, matched against Command.getId() in actionPerformed; each command built in
    * refreshCommands carries one of these.
    */
   private final int CONFIG_COMMAND = 0;
   private final int SETTINGS_COMMAND = 1;
   private final int EXIT_COMMAND = 2;
   private final int REGISTER_WITH_CODE_COMMAND = 4;
   private final int REGISTER_NO_CODE_COMMAND = 5;
   private final int SHOW_REG_INFO_COMMAND = 6;
   private final int CLEAR_REG_INFO_COMMAND = 7;
   private final int STOP_COMMAND = 8;
   private final int START_COMMAND = 9;
   private final int MINIMIZE_COMMAND = 10;
   
   /**
    * Receives exit and minimize requests; while it is null, refreshCommands adds no commands at
    * all.
    */
   private MainFormListener _listener;
   private Business _business;
   /**
    * Held only through getStatus/setStatus; UpdateForm reads its status from _business instead.
    */
   private Status _status;
   
   public MainForm(Business business) {
      super();
      _business = business;
      
      setTitle("Edda Tracker " + _business.getMidletVersion());
      setLayout(new BoxLayout(BoxLayout.Y_AXIS));
      addComponent(new StatusPanel());
      addComponent(new TimePanel());
      addComponent(new SpeedPanel());
      addComponent(new LatLonPanel());
      addComponent(new AltitudePanel());
      setCommandListener(this);
      
      // Runs after all panels are added, because it finds them by walking the content pane.
      updatePanelsFromSettings();
   }
   
   public Status getStatus() {
      return _status;
   }
   
   public void setStatus(Status value) {
      _status = value;
   }
   
   
   public void setListener(MainFormListener value) {
      _listener = value;
      // The menu is built here and not in the constructor, because refreshCommands requires a
      // listener.
      refreshCommands();
   }
      
   /**
    * Applies the display settings (formats and units) to the panels.
    */
   private void updatePanelsFromSettings() {
      // Visits each panel by runtime type, so the order in which the constructor adds them does
      // not matter; a settings value outside the listed cases leaves that panel's previous setting
      // in place.
      Settings settings = _business.getSettings();
      int baseFormat;
      
      for (int i = 0; i != getContentPane().getComponentCount(); ++i) {
         Component c = getContentPane().getComponentAt(i);
         
         if (c instanceof LatLonPanel) {
            LatLonPanel pnl = (LatLonPanel)c;
            // The panel always uses a space before the hemisphere letter; only the precision part
            // (degrees, degrees-minutes, or degrees-minutes-seconds) comes from the settings.
            baseFormat = LatitudeLongitude.FORMAT_HIGHPRECISION | LatitudeLongitude.FORMAT_SPACE
               | LatitudeLongitude.FORMAT_SYMBOLS | LatitudeLongitude.FORMAT_SPACE_SUFFIX;
            switch (settings.LatLonFormat) {
               case Settings.LAT_LON_FORMAT_DEGREES:
                  pnl.setLatitudeLongitudeFormat(baseFormat | LatitudeLongitude.FORMAT_DEGS_DECIMALS);
                  break;
               case Settings.LAT_LON_FORMAT_DEGREES_MINUTES:
                  pnl.setLatitudeLongitudeFormat(baseFormat | LatitudeLongitude.FORMAT_DEGS_MINS_DECIMALS);
                  break;
               case Settings.LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS:
                  pnl.setLatitudeLongitudeFormat(baseFormat | LatitudeLongitude.FORMAT_DEGS_MINS_SECS);
                  break;
            }
         }
         else if (c instanceof SpeedPanel) {
            SpeedPanel pnl = (SpeedPanel)c;
            
            // The metres-per-second flag takes priority over the general units of measure.
            if (settings.MetersPerSecond) 
               pnl.setSpeedUnit(SpeedPanel.SPEED_UNIT_METERS_PER_SEC);
            else {
               switch (settings.UnitsOfMeasure) {
                  case Settings.UNITS_OF_MEASURE_METRIC:
                     pnl.setSpeedUnit(SpeedPanel.SPEED_UNIT_KM_PER_HOUR);
                     break;
                  case Settings.UNITS_OF_MEASURE_IMPERIAL:
                     pnl.setSpeedUnit(SpeedPanel.SPEED_UNIT_MILES_PER_HOUR);
                     break;
                  case Settings.UNITS_OF_MEASURE_NAUTICAL:
                     pnl.setSpeedUnit(SpeedPanel.SPEED_UNIT_KNOTS);
                     break;
               }
            }
         }
         else if (c instanceof TimePanel) {
            TimePanel pnl = (TimePanel)c;
            
            pnl.setTimeFormat(settings.TimeFormat);
         }
         else if (c instanceof AltitudePanel) {
            AltitudePanel pnl = (AltitudePanel)c;
            
            // Both imperial and nautical map to feet; only metric uses metres.
            switch (settings.UnitsOfMeasure) {
               case Settings.UNITS_OF_MEASURE_METRIC:
                  pnl.setAltitudeUnit(AltitudePanel.ALTITUDE_UNIT_METER);
                  break;
               case Settings.UNITS_OF_MEASURE_IMPERIAL:
                  pnl.setAltitudeUnit(AltitudePanel.ALTITUDE_UNIT_FEET);
                  break;
               case Settings.UNITS_OF_MEASURE_NAUTICAL:
                  pnl.setAltitudeUnit(AltitudePanel.ALTITUDE_UNIT_FEET);
                  break;
            }
         }
      }
   }
   
   private void settingsAction() {
      SettingsForm frm = new SettingsForm(_business);
      // When the settings form closes, the main form is shown again and the settings are
      // reapplied, so any changes appear straight away.
      frm.setListener(new FormClosedListener() {
            public void closed() {
               show();
               updatePanelsFromSettings();
            }
      });
      frm.show();
   }
   
   private void configAction() {
      ConfigForm frm = new ConfigForm(_business);
      frm.setListener(new FormClosedListener() {
            public void closed() {
               show();
            }
      });
      frm.show();
   }
   
   private void exitAction() {
      _listener.exit();
   }
   
   private void clearRegInfoAction() {
      boolean returnValue = Dialog.show(
         "Clear reg. info", 
         "Do you really want to clear the registration info? If you select OK, you need to register the device again.", 
         Dialog.TYPE_CONFIRMATION,
         null,
         "OK",
         "Cancel");
      // The commands are rebuilt because clearing changes the registered state, which swaps Clear
      // for the two register commands.
      if (returnValue) {
         _business.clearRegisterInfo();
         refreshCommands();
      }
   }
   
   private void registerWithCodeAction() {
      EnterRegCodeDialog enterRegCodeDlg;
      // Declared final so that the anonymous Executable below can capture it.
      final int regCode;
   
      enterRegCodeDlg = new EnterRegCodeDialog();
      enterRegCodeDlg.show();
      // The code is read straight after show() returns; a value of zero or less is taken to mean
      // no code, and nothing else happens.
      regCode = enterRegCodeDlg.getRegisterCode();
      
      if (regCode > 0) {
         Executable exec;
         WaitDialog waitDialog;
         
         exec = new Executable() {
            public Object execute() throws Exception {
               _business.register(regCode);
               return null;
            }
         };
         // WaitDialog runs the registration call; a true result from show() counts as success, and
         // on false the exception from getRunException supplies the error message.
         waitDialog = new WaitDialog(exec, "Registering...", false);
         boolean returnValue = waitDialog.show();
         if (returnValue) {
            Dialog.show("Registering", "Registering completed successfully", Dialog.TYPE_INFO, null, "OK", null);
            refreshCommands();
         }
         else {
            Dialog.show("Registering", "Failed to register: " + waitDialog.getRunException().getMessage(), Dialog.TYPE_ERROR, null, "OK", null);
         }
      }
   }
   
   private void registerNoCodeAction() {
      // Only does anything while the device is unregistered; refreshCommands offers this command
      // only in that state.
      if (!_business.isRegistered()) {
         boolean ok;
         
         ok = Dialog.show(
            "Registering",
            "This will create an account and register the device at routeservice.example.",
            Dialog.TYPE_INFO,
            null,
            "OK",
            "Cancel");
         if (!ok)
            return;
         
         Executable exec;
         WaitDialog waitDialog;
         
         exec = new Executable() {
            public Object execute() throws Exception {
               // Passes 0 as the code, the value that registerWithCodeAction never sends because
               // it requires a code above zero.
               _business.register(0);
               return null;
            }
         };
         waitDialog = new WaitDialog(exec, "Registering...", false);
         boolean returnValue = waitDialog.show();
         if (returnValue) {
            // After success the new account name and password are read back from Business and
            // shown to the user.
            Dialog.show("Registering", "OK. New account at routeservice.example:\nUsername:\n" + _business.getAccountName() + "\nPassword:\n" + _business.getAccountPassword(), Dialog.TYPE_INFO, null, "OK", null);
            refreshCommands();
         }
         else {
            Dialog.show("Registering", "Failed to register: " + waitDialog.getRunException().getMessage(), Dialog.TYPE_ERROR, null, "OK", null);
         }
      }   
   }
      
   private void stopAction() {
      _business.disconnect();
      refreshCommands();
   }
   
   private void startAction() {
      _business.connect();
      refreshCommands();
   }
   
   private void minimizeAction() {
      _listener.minimize();
   }
   
   private void accountInfoAction() {
      if (_business.isRegistered()) {
         String accountName;
         
         accountName = _business.getAccountName();
         // Username and password lines are added only when an account name exists and is not
         // empty; otherwise only the device name is shown.
         if (accountName != null && !accountName.equals(""))
            Dialog.show("Reg. info.", "Account at routeservice.example:\nDevice:\n" + _business.getDeviceName() + "\nUsername:\n" + _business.getAccountName() + "\nPassword:\n" + _business.getAccountPassword(), Dialog.TYPE_INFO, null, "OK", null);
         else
            Dialog.show("Reg. info.", "Account at routeservice.example:\nDevice:\n" + _business.getDeviceName(), Dialog.TYPE_INFO, null, "OK", null);
      }
   }
   
   public void actionPerformed(ActionEvent evt) {
      Debug.writeln("MainForm.actionPerformed...");
      
      Command cmd = evt.getCommand();
      
      // Ids with no matching case are ignored, apart from the debug logging.
      switch (cmd.getId()) {
      
         case CONFIG_COMMAND:
            Debug.writeln("CONFIG_COMMAND");
            configAction();
            break;
         
         case SETTINGS_COMMAND:
            Debug.writeln("SETTINGS_COMMAND");
            settingsAction();
            break;
         
         case EXIT_COMMAND:
            Debug.writeln("EXIT_COMMAND");
            exitAction();
            break;
         
         case REGISTER_WITH_CODE_COMMAND:
            Debug.writeln("REGISTER_WITH_CODE_COMMAND");
            registerWithCodeAction();
            break;
         
         case REGISTER_NO_CODE_COMMAND:
            Debug.writeln("REGISTER_NO_CODE_COMMAND");
            registerNoCodeAction();
            break;
         
         case STOP_COMMAND:
            Debug.writeln("STOP_COMMAND");
            stopAction();
            break;
            
         case START_COMMAND:
            Debug.writeln("START_COMMAND");
            startAction();
            break;
            
         case SHOW_REG_INFO_COMMAND:
            Debug.writeln("SHOW_REG_INFO_COMMAND");
            accountInfoAction();
            break;
            
         case CLEAR_REG_INFO_COMMAND:
            Debug.writeln("CLEAR_REG_INFO_COMMAND");
            clearRegInfoAction();
            break;
            
         case MINIMIZE_COMMAND:
            Debug.writeln("MINIMIZE_COMMAND");
            minimizeAction();
            break;
      }
      
      Debug.writeln("MainForm.actionPerformed Done");
   }
   
   private void refreshCommands() {
      // The whole menu is rebuilt from state each time, so callers need no record of which
      // commands are already present.
      removeAllCommands();
      
      if (_listener != null) {
         if (_business.isRegistered()) {
            addCommand(new Command("Settings", SETTINGS_COMMAND));
            addCommand(new Command("Configuration", CONFIG_COMMAND));
         }
         
         addCommand(new Command("Exit", EXIT_COMMAND));
         
         if (_business.isRegistered()) {
            addCommand(new Command("Show reg. info.", SHOW_REG_INFO_COMMAND));
         }
         
         // Registration can be cleared or created only while tracking is stopped; for example,
         // registered and stopped gives Settings, Configuration, Exit, Show reg. info., Clear reg.
         // info., Start, Minimize, while unregistered and stopped gives Exit, Register with code,
         // Create account, Minimize.
         if (!_business.isRunning()) {
            if (_business.isRegistered())
               addCommand(new Command("Clear reg. info.", CLEAR_REG_INFO_COMMAND));
            else {
               addCommand(new Command("Register with code", REGISTER_WITH_CODE_COMMAND));
               addCommand(new Command("Create account", REGISTER_NO_CODE_COMMAND));
            }
         }
         
         // Stop is offered whenever tracking is running, and Start only when stopped and
         // registered.
         if (_business.isRunning()) {
            addCommand(new Command("Stop", STOP_COMMAND));
         }
         else if (_business.isRegistered()) {
            addCommand(new Command("Start", START_COMMAND));
         }
         
         addCommand(new Command("Minimize", MINIMIZE_COMMAND));
            
      }
   }
   
   /**
    * Pulls a fresh status from Business and maps it onto every panel; each setter repaints, so one
    * call refreshes the whole screen.
    */
   public void UpdateForm() {
      Status status;
      Component c;
      
      status = _business.getStatus();
      for (int i = 0; i != getContentPane().getComponentCount(); ++i) {
         c = getContentPane().getComponentAt(i);
         
         if (c instanceof LatLonPanel) {
            LatLonPanel pnl = (LatLonPanel) c;
            // Searching gives VOID (placeholder text). OK gives one of the two ON modes, chosen by
            // GPS source; an unknown source, or any other GPS state, gives OFF.
            switch (status.GpsStatus) {
               case Status.GPS_SEARCHING:
                  pnl.setMode(LatLonPanel.MODE_VOID);
                  break;
               case Status.GPS_OK: 
                  switch (status.Mode) {
                     case Status.MODE_BLUETOOTH_GPS:
                        pnl.setMode(LatLonPanel.MODE_ON_NMEA_GPS);
                        break;
                     case Status.MODE_INTERNAL_GPS:
                        pnl.setMode(LatLonPanel.MODE_ON_INTERNAL_GPS);
                        break;
                     default:
                        pnl.setMode(LatLonPanel.MODE_OFF);
                        break;
                  }
                  break;
               default:
                  pnl.setMode(LatLonPanel.MODE_OFF);
                  break;
            }
            // Values are copied even when the mode is OFF or VOID; in those modes the panel does
            // not draw them.
            pnl.setHdop(status.Hdop);
            pnl.setHorzAccuracy(status.HorzAccuracy);
            pnl.setLatitude(status.Latitude);
            pnl.setLongitude(status.Longitude);
            pnl.setSatelliteCount(status.NumberOfSatellites);
         }
         else if (c instanceof SpeedPanel) {
            SpeedPanel pnl = (SpeedPanel)c;
            switch (status.GpsStatus) {
               case Status.GPS_SEARCHING:
                  pnl.setMode(SpeedPanel.MODE_VOID);
                  break;
               case Status.GPS_OK: 
                  pnl.setMode(SpeedPanel.MODE_ON);
                  break;
               default:
                  pnl.setMode(SpeedPanel.MODE_OFF);
                  break;
            }
            pnl.setNorthHeading(status.NorthHeading);
            pnl.setSpeedValue(status.Speed);
         }
         else if (c instanceof TimePanel) {
            TimePanel pnl = (TimePanel)c;
            switch (status.GpsStatus) {
               case Status.GPS_SEARCHING:
                  pnl.setMode(TimePanel.MODE_VOID);
                  break;
               case Status.GPS_OK: 
                  pnl.setMode(TimePanel.MODE_ON);
                  break;
               default:
                  pnl.setMode(TimePanel.MODE_OFF);
                  break;
            }
            pnl.setUtcTimeInMillis(status.TimeInMillis);
         }
         else if (c instanceof StatusPanel) {
            StatusPanel pnl = (StatusPanel)c;
            
            pnl.setDownloadByteCount(status.DownloadByteCount);
            pnl.setUploadByteCount(status.UploadByteCount);
            pnl.setGpsStatus(status.GpsStatus);
            pnl.setInternetStatus(status.InternetStatus);
            pnl.setTrackerStatus(status.TrackerStatus);
            pnl.setBluetoothStatus(status.BluetoothStatus);
         }
         else if (c instanceof AltitudePanel) {
            AltitudePanel pnl = (AltitudePanel)c;
            switch (status.GpsStatus) {
               case Status.GPS_SEARCHING:
                  pnl.setMode(AltitudePanel.MODE_VOID);
                  break;
               case Status.GPS_OK: 
                  pnl.setMode(AltitudePanel.MODE_ON);
                  break;
               default:
                  pnl.setMode(AltitudePanel.MODE_OFF);
                  break;
            }
            pnl.setAltitude(status.Altitude);
         }
      }
   }
}
