/*
 * Runs an IORunnable on its own thread, started by the constructor, and signals a manual-reset
 * event when the run ends. Any exception is kept as an IOException, and the event is set in
 * finally, so callers using getWaitHandle, isSet or join learn of the end whether the run
 * succeeded or failed. getIoException is meaningful once the event is set.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

import no.obdato.tools.Debug;

public final class WaitThread
{
    private Thread _thread;
    private IORunnable _runnable;
    private ManualResetEvent _waitHandle = new ManualResetEvent(false);
    private IOException _ioException;

    public WaitThread(IORunnable runnable)
    {
	_runnable = runnable;

	_thread = new Thread(new Runnable()
	{
	    public void run()
	    {
		try
		{
		    _runnable.run();
		}
		catch (IOException ex)
		{
		    _ioException = ex;

		    Debug.writeln("WaitThread failed for = " + _runnable.toString() + ": " + ex.getMessage());
		}
		catch (Exception ex)
		{
		    // Other exceptions are wrapped so callers need check only one IOException field; only
		    // the message is kept.
		    _ioException = new IOException(ex.getMessage());

		    Debug.writeln("WaitThread failed for = " + _runnable.toString() + ": " + ex.getMessage());
		}
		finally
		{
		    _waitHandle.set();
		}
	    }
	});

	_thread.start();
    }

    public IOException getIoException()
    {
        return _ioException;
    }

    public WaitHandle getWaitHandle()
    {
	return _waitHandle;
    }

    /**
     * An interrupt is ignored, so join may return before the thread has finished.
     */
    public void join()
    {
	try
	{
	    _thread.join();
	}
	catch (InterruptedException ex)
	{
	}
    }

    public boolean isSet()
    {
	return _waitHandle.waitOne(0);
    }
}
