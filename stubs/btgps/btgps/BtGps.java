/*
 * Stand-in for a Bluetooth NMEA GPS receiver, a device: a Java SE program on the BlueCove
 * emulator that offers a serial port (SPP) service and sends the lines of an NMEA file to
 * the client that connects, each ended by CR LF, a fix (the lines up to a $GPGGA) a
 * second. When the file ends it keeps the connection open; when the client goes, it waits
 * for the next one, which gets the file from its start.
 *
 *   java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost \
 *        -cp CLASSPATH btgps.BtGps FILE
 *
 * The BlueCove EmuServer must run first. It prints its Bluetooth address when it is ready.
 */
package btgps;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BtGps {
    /** The serial port profile's service class. */
    public static final String SPP_UUID = "0000110100001000800000805F9B34FB";

    public static void main(String[] args) throws Exception {
        List lines = new ArrayList();
        BufferedReader reader = new BufferedReader(new FileReader(args[0]));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        reader.close();

        StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SPP_UUID + ";name=NMEA GPS");
        System.out.println("btgps: " + LocalDevice.getLocalDevice().getBluetoothAddress() + " ready, "
            + LocalDevice.getLocalDevice().getFriendlyName());
        while (true) {
            StreamConnection connection = notifier.acceptAndOpen();
            System.out.println("btgps: client connected");
            try {
                send(lines, connection.openOutputStream());
                // A GPS with no more fixes: wait until the client goes.
                InputStream in = connection.openInputStream();
                while (in.read() >= 0) {
                    continue;
                }
            } catch (IOException ex) {
                System.out.println("btgps: " + ex.getMessage());
            } catch (InterruptedException ex) {
                return;
            } finally {
                connection.close();
            }
            System.out.println("btgps: client gone");
        }
    }

    private static void send(List lines, OutputStream out) throws IOException, InterruptedException {
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            out.write((line + "\r\n").getBytes("US-ASCII"));
            out.flush();
            if (line.startsWith("$GPGGA")) {
                Thread.sleep(1000);
            }
        }
        System.out.println("btgps: " + lines.size() + " lines sent");
    }
}
