package no.obdato.tracker.ui;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import trackserver.TrackServer;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the README's command starts it,
 * and drives it as a user would: soft key commands and keys.
 */
public class MidletHarness {
    /** MicroEmulator's key codes of the arrows and the select key. */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    public static EddaTrackerAgent start(String... hostArgs) throws Exception {
        List args = new ArrayList(Arrays.asList(hostArgs));
        // Options for the host: the system class loader lets the test cast to and reach into the
        // MIDlet's own classes, the file system gives it its memory card, and the jad supplies its
        // properties.
        args.addAll(Arrays.asList("--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
            "no.obdato.tracker.ui.EddaTrackerAgent", "--propertiesjad", "EddaTracker.jad"));
        Headless.main((String[]) args.toArray(new String[0]));
        // Waits up to 100 × 100 ms for the first screen's commands before handing back the MIDlet.
        for (int i = 0; i < 100 && commands().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return (EddaTrackerAgent) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Starts the MIDlet with a memory card (a root of its file system) and the tracking
     * server's replacement, and registers the phone with a new account, as a user does.
     */
    public static EddaTrackerAgent startRegistered(TrackServer server, String... hostArgs) throws Exception {
        File card = new File(System.getProperty("user.home"), ".microemulator/filesystem/SDCard");
        // Deleting the EDDA folder leaves no files from an earlier run on the card.
        delete(new File(card, "EDDA"));
        card.mkdirs();
        // The server listens before the MIDlet starts, so that creating the account can reach it.
        server.start(TrackServer.PORT);
        EddaTrackerAgent agent = start(hostArgs);
        command("Create account");
        command("OK");
        // Allows 10 s here, since the account is created through the server.
        awaitText("New account", 10000);
        command("OK");
        // The full menu of a registered phone shows that registration has finished.
        awaitCommands(Arrays.asList("Settings", "Configuration", "Exit", "Show reg. info.", "Clear reg. info.", "Start",
            "Minimize"), 3000);
        return agent;
    }

    /** A Java program of this build in a JVM of its own, its output in the log file. */
    public static Process java(File log, String... mainAndArgs) throws Exception {
        // The same JVM and class path as the tests. The BlueCove properties pick its emulated
        // stack, with the registry on this host.
        List command = new ArrayList(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
            "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(mainAndArgs));
        // Standard error goes into the same log as the output.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    }

    public static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain or missing file, which ends the recursion.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        // Children go first, because a directory is deleted only when empty. A failed delete is
        // ignored.
        file.delete();
    }

    /** Waits until the file has the text; returns the file's text. */
    public static String awaitFile(File file, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        String content = "";
        while (!content.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Until the file exists, it reads as empty, and the wait goes on.
            content = file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
        }
        return content;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The labels of the commands of the current screen, in the order they were added. */
    public static List commands() {
        List result = new ArrayList();
        // Returns an empty list until the MIDlet, its display and a screen exist, so callers can
        // poll from startup.
        if (MIDletBridge.getCurrentMIDlet() == null || display() == null || display().getCurrentUI() == null) {
            return result;
        }
        Vector ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            result.add(((CommandUI) ui.elementAt(i)).getCommand());
        }
        // List.sort is stable, so commands of equal priority keep the host's order.
        result.sort((a, b) -> ((Command) a).getPriority() - ((Command) b).getPriority());
        for (int i = 0; i < result.size(); i++) {
            // Commands become labels only after the sort, which needs their priorities.
            result.set(i, ((Command) result.get(i)).getLabel());
        }
        return result;
    }

    /** The labels of the commands of the form or dialog that the program shows. */
    private static List formCommands() throws Exception {
        List result = new ArrayList();
        // LWUIT's current form or dialog, read from a private field of its Display.
        Object form = field(com.sun.lwuit.Display.getInstance(), "_current");
        if (form != null) {
            Vector commands = (Vector) field(form, "_commands");
            for (int i = 0; i < commands.size(); i++) {
                result.add(((com.sun.lwuit.Command) commands.elementAt(i)).getCommandName());
            }
        }
        return result;
    }

    /**
     * Presses the command with the label, as from the soft keys or the menu, once the screen
     * shows it and the commands of the form that the program shows.
     */
    public static void command(String label) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        // Waits until the host's commands match those of the form shown, so a command is not
        // pressed on a screen being left. After 3 s it tries anyway.
        while (!(commands().contains(label) && commands().equals(formCommands())) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Vector ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            Command c = ((CommandUI) ui.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, display().getCurrent());
                return;
            }
        }
        // Also reached when the wait ran out without the label appearing.
        throw new AssertionError("No command " + label + " in " + commands());
    }

    /** Waits until the current screen has these commands; returns the commands it has. */
    public static List awaitCommands(List expected, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!commands().equals(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return commands();
    }

    public static void keys(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            // Characters go in as key codes. MIDP gives the digit keys their character codes, and
            // '#' the code of '#'.
            key(keys.charAt(i));
        }
    }

    public static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // The pause lets the program handle each key before the next one arrives.
        Thread.sleep(50);
    }

    /** The texts of the labels and text areas of the current form or dialog, a line each. */
    public static String screenText() throws Exception {
        StringBuilder text = new StringBuilder();
        collectText(field(com.sun.lwuit.Display.getInstance(), "_current"), text);
        return text.toString();
    }

    private static void collectText(Object c, StringBuilder text) throws Exception {
        if (c instanceof com.sun.lwuit.List) {
            // Each row as EddaRenderer shows it (the renderer itself is the painter's, so it is not used here)
            Object[] items = (Object[]) field(c, "_items");
            for (int i = 0; i < items.length; i++) {
                // Every item must be a NameValue, or the cast fails.
                text.append(items[i]).append(":\n").append(((no.obdato.lwuit.NameValue) items[i]).getValue()).append('\n');
            }
        } else if (c instanceof com.sun.lwuit.Label) {
            text.append(((com.sun.lwuit.Label) c).getText()).append('\n');
        } else if (c instanceof com.sun.lwuit.TextArea) {
            text.append(((com.sun.lwuit.TextArea) c).getText()).append('\n');
        } else if (c instanceof com.sun.lwuit.Container) {
            com.sun.lwuit.Container container = (com.sun.lwuit.Container) c;
            for (int i = 0; i < container.getComponentCount(); i++) {
                collectText(container.getComponentAt(i), text);
            }
        }
    }

    /** Waits until the screen shows the text; returns the screen's text. */
    public static String awaitText(String fragment, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // After the timeout, it returns whatever the screen shows, so callers assert on that.
        while (!screenText().contains(fragment) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return screenText();
    }

    /** The screen as the host's canvas paints it now, a pixel an int. */
    public static int[] screenPixels() {
        javax.microedition.lcdui.Displayable screen = display().getCurrent();
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(screen.getWidth(), screen.getHeight());
        // The host paints straight into an image off screen, so the pixels are those of now, not
        // of the last repaint.
        display().paint(image.getGraphics());
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        image.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        return pixels;
    }

    /** A private field of one of the program's objects, as the running program holds it. */
    public static Object field(Object target, String name) throws Exception {
        Class type = target.getClass();
        // The name must exist somewhere up the class chain. Past Object the type is null, and the
        // lookup throws NullPointerException.
        while (!hasField(type, name)) {
            type = type.getSuperclass();
        }
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static boolean hasField(Class type, String name) {
        try {
            type.getDeclaredField(name);
            return true;
        } catch (NoSuchFieldException ex) {
            return false;
        }
    }
}
