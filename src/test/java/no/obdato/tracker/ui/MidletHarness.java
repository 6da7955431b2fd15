package no.obdato.tracker.ui;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the README's command starts it,
 * and drives it as a user would: soft key commands and keys.
 */
public class MidletHarness {
    public static EddaTrackerAgent start() throws Exception {
        Headless.main(new String[] { "--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
            "no.obdato.tracker.ui.EddaTrackerAgent", "--propertiesjad", "EddaTracker.jad" });
        for (int i = 0; i < 100 && commands().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return (EddaTrackerAgent) MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The labels of the commands of the current screen, in the order they were added. */
    public static List commands() {
        List result = new ArrayList();
        if (MIDletBridge.getCurrentMIDlet() == null || display() == null || display().getCurrentUI() == null) {
            return result;
        }
        Vector ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            result.add(((CommandUI) ui.elementAt(i)).getCommand());
        }
        result.sort((a, b) -> ((Command) a).getPriority() - ((Command) b).getPriority());
        for (int i = 0; i < result.size(); i++) {
            result.set(i, ((Command) result.get(i)).getLabel());
        }
        return result;
    }

    /** Presses the command with the label, as from the soft keys or the menu. */
    public static void command(String label) throws Exception {
        Vector ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            Command c = ((CommandUI) ui.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, display().getCurrent());
                return;
            }
        }
        throw new AssertionError("No command " + label + " in " + commands());
    }

    /** Waits until the current screen has the command with the label, then presses it. */
    public static void awaitCommand(String label, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!commands().contains(label) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        command(label);
    }

    public static void keys(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            key(keys.charAt(i));
        }
    }

    public static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        Thread.sleep(50);
    }

    /** A private field of one of the program's objects, as the running program holds it. */
    public static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
