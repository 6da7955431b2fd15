/*
 * Runs a task repeatedly on the LWUIT event thread. A background thread, started in the
 * constructor, sleeps for the period and then queues the runnable with callSerially. This repeats
 * until stop sets the volatile flag and joins the thread. The first run comes one period after
 * construction.
 */
package no.obdato.lwuit;

import com.sun.lwuit.Display;

/**
 * A primitive timer that does not use java.util.Timer
 *
 */
public class Timer {
    private int _period;
    private Runnable _runnable;
    private Thread _thread;
    /**
     * Volatile so that the loop in doRun sees a stop request made from another thread.
     */
    private volatile boolean _terminate;

    public Timer(int period, Runnable runnable) {
        _period = period;
        _runnable = runnable;
        _thread = new Thread(new Runnable() {
            public void run() {
                doRun();
            }
        });
        _thread.start();
    }

    public void stop() {
        // Calls after the first stop do nothing.
        if (!_terminate) {
            _terminate = true;
            try {
                // The flag is checked only before each sleep, so stop may wait up to one period,
                // and one more callSerially may happen after it is called.
                _thread.join();
            } catch (InterruptedException ex) {
            }
            _thread = null;
        }
    }

    private void doRun() {
        while(!_terminate) {
            try {
                Thread.sleep(_period);
            } catch (InterruptedException ex) {
                return;
            }
            Display.getInstance().callSerially(_runnable);
        }
    }
    
}
