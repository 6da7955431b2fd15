/*
 * Checks that cancelling a WaitDialog makes show return false while its work is still running.
 */
package no.obdato.lwuit;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.lwuit.Display;

import no.obdato.tracker.ui.MidletHarness;

import org.junit.Test;

public class WaitDialogTest {
    @Test
    public void cancelEndsTheWaitAsAFailure() throws Exception {
        MidletHarness.start();
        // The work takes 5 s, longer than the 3 s poll below, so a result within the poll can only
        // come from the cancel.
        final WaitDialog dialog = new WaitDialog(new Executable() {
            public Object execute() throws Exception {
                Thread.sleep(5000);
                return "done";
            }
        }, true, true);
        final BlockingQueue shown = new ArrayBlockingQueue(1);
        // show runs on the LWUIT thread and hands its result back through a one-slot queue, while
        // the test thread goes on to press Cancel.
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                shown.add(Boolean.valueOf(dialog.show()));
            }
        });
        MidletHarness.command("Cancel");
        assertEquals(Boolean.FALSE, shown.poll(3, TimeUnit.SECONDS));
    }
}
