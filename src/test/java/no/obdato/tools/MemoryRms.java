/*
 * Installs a stub MicroEmulator into MIDletBridge so that RecordStore can work without a running
 * emulator. Only the record store manager does real work; the stub's other methods return null or
 * false or do nothing.
 */
package no.obdato.tools;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Gives RecordStore an in-memory store outside a running emulator.
 */
public class MemoryRms {
    public static void install() {
        // A new manager is made on each install, so records last until install is called again.
        final RecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            // Returns the same manager on every call, so every RecordStore opened meanwhile shares
            // it.
            public RecordStoreManager getRecordStoreManager() {
                return manager;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return null;
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        });
    }
}
