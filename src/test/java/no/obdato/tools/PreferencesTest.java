/*
 * Checks that Preferences, kept in the in-memory record store that MemoryRms installs, keeps only
 * what save() wrote: a second Preferences of the same name reads back each saved value, an empty
 * string included.
 */
package no.obdato.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreferencesTest {
    @BeforeClass
    public static void setUp() {
        MemoryRms.install();
    }

    @Test
    public void savedValuesSurviveReopeningTheRecordStore() throws Exception {
        Preferences prefs = new Preferences("gpsagent");
        prefs.put("LogonId", "00000001-0000-0000-0000-000000000000");
        prefs.put("Empty", "");
        prefs.put("Removed", "x");
        // A null value removes the key, so after the save it reads back as null.
        prefs.put("Removed", null);
        prefs.put("Unsaved", "y");
        prefs.save();
        prefs.put("Unsaved", "z");

        Preferences reopened = new Preferences("gpsagent");
        assertEquals("00000001-0000-0000-0000-000000000000", reopened.get("LogonId"));
        assertEquals("", reopened.get("Empty"));
        assertNull(reopened.get("Removed"));
        assertEquals("y", reopened.get("Unsaved"));
        assertNull(reopened.get("Absent"));
        // Stores are kept apart by their name.
        assertNull(new Preferences("other").get("LogonId"));
    }
}
