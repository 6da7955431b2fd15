/*
 * Runs the tracker as a MIDlet, doing all setup on the first startApp only. Setup reads settings,
 * sets up debug logging, loads the theme, shows the main form, logs properties and permission
 * results, and starts a one-second timer that refreshes the form. Minimize and exit requests from
 * the form come back here as listener calls. The paused flag ensures that a resume after a pause
 * does not build everything again.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import no.obdato.lwuit.MainFormListener;
import no.obdato.lwuit.Timer;
import no.obdato.tools.Debug;
import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

public class EddaTrackerAgent extends MIDlet
{

    private MainForm _mainForm;
    /**
     * Stays false until pauseApp runs, so the setup block runs on the first start; after a pause
     * it is true and setup is skipped.
     */
    private boolean _midletPaused = false;
    private Business _business = new Business();
    private Timer _timer;

    public void startApp()
    {
        if (!_midletPaused)
        {
            Settings settings = _business.getSettings();

            // Passed to the business layer before the main form is created.
            _business.setMidletVersion(getAppProperty("MIDlet-Version"));
            _business.setPlatform(System.getProperty("microedition.platform"));

            // Set before anything is written to the log, so startup messages go to this file only
            // when tracing is on.
            Debug.filename = "eddatrckr.txt";
            Debug.enabled = settings.TraceEnabled;

            Display.init(this);

            // A missing or unreadable theme only prints a stack trace; startup carries on with the
            // default look.
            try
            {
                Resources r = Resources.open("/eddaTheme.res");
                UIManager.getInstance().setThemeProps(r.getTheme("eddaTheme"));
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }

            _mainForm = new MainForm(_business);
            // Routes the form's minimize and exit requests to the MIDlet's own lifecycle methods.
            _mainForm.setListener(new MainFormListener()
            {

                public void minimize()
                {
                    doMinimize();
                }

                public void exit()
                {
                    doExit();
                }
            });
            _mainForm.show();

            // Properties are logged only when present, since getAppProperty returns null for a
            // missing one.
            String midletName = getAppProperty("MIDlet-Name");
            if (midletName != null)
            {
                Debug.writeln("MIDlet-Name: " + midletName);
            }

            String midletVendor = getAppProperty("MIDlet-Vendor");
            if (midletVendor != null)
            {
                Debug.writeln("MIDlet-Vendor: " + midletVendor);
            }

            String midletVersion = getAppProperty("MIDlet-Version");
            if (midletVersion != null)
            {
                Debug.writeln("MIDlet-Version: " + midletVersion);
            }

            String midletPermissions = getAppProperty("MIDlet-Permissions");
            if (midletPermissions != null)
            {
                Debug.writeln("MIDlet-Permissions: " + midletPermissions);
            }

            // checkPermission returns 1 if allowed, 0 if denied, or -1 if the answer is not yet
            // known, such as when the user will be asked.
            int perm = checkPermission("javax.microedition.io.Connector.socket");
            Debug.writeln("io.Connector.socket: " + Integer.toString(perm));

            perm = checkPermission("javax.microedition.io.Connector.file.read");
            Debug.writeln("io.Connector.file.read: " + Integer.toString(perm));

            perm = checkPermission("javax.microedition.io.Connector.file.write");
            Debug.writeln("io.Connector.file.write: " + Integer.toString(perm));

            perm = checkPermission("javax.microedition.io.Connector.bluetooth.client");
            Debug.writeln("io.Connector.bluetooth.client: " + Integer.toString(perm));

            perm = checkPermission("javax.microedition.media.control.RecordControl");
            Debug.writeln("media.control.RecordControl: " + Integer.toString(perm));

            perm = checkPermission("javax.microedition.location.Location");
            Debug.writeln("location.Location: " + Integer.toString(perm));

            perm = checkPermission("javax.microedition.location.Orientation");
            Debug.writeln("location.Orientation: " + Integer.toString(perm));

            String platform = System.getProperty("microedition.platform");
            if (platform != null)
            {
                Debug.writeln("microedition.platform: " + platform);
            }

            String profiles = System.getProperty("microedition.profiles");
            if (profiles != null)
            {
                Debug.writeln("microedition.profiles: " + profiles);
            }

            String configuration = System.getProperty("microedition.configuration");
            if (configuration != null)
            {
                Debug.writeln("microedition.configuration: " + configuration);
            }

            String locale = System.getProperty("microedition.locale");
            if (locale != null)
            {
                Debug.writeln("microedition.locale: " + locale);
            }

            String encoding = System.getProperty("microedition.encoding");
            if (encoding != null)
            {
                Debug.writeln("microedition.encoding: " + encoding);
            }

            // Refresh the main form once a second
            _timer = new Timer(1000, new Runnable()
            {

                public void run()
                {
                    try
                    {
                        // An exception here is logged and rethrown as a RuntimeException that
                        // carries only the message.
                        _mainForm.UpdateForm();
                    } catch (Exception ex)
                    {
                        Debug.writeln("Timer thread failed:");
                        Debug.writeln("ex.Message: " + ex.getMessage());
                        Debug.writeln("ex.toString: " + ex.toString());
                        throw new RuntimeException(ex.getMessage());
                    }
                }
            });
        }

        // Cleared on every start, so a later pause has to set it again.
        _midletPaused = false;
    }

    public void pauseApp()
    {
        _midletPaused = true;
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /**
     * Hides the screen, marks the MIDlet paused, and tells the platform it is paused; a later
     * startApp resumes without running setup again.
     */
    private void doMinimize()
    {
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);
        this.pauseApp();
        this.notifyPaused();
    }

    private void doExit()
    {
        // Stopped first, so no refresh reaches the form while the MIDlet is being destroyed.
        _timer.stop();
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
