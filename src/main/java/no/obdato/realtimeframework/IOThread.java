package no.obdato.realtimeframework;

import java.io.IOException;

import no.obdato.tools.Debug;

/**
 * Base class for all thread based components.
 */
public abstract class IOThread 
{
	private Thread _thread;
	private IORunnable _runnable;
	private ManualResetEvent _waitHandle = new ManualResetEvent(false);
	private AutoResetEvent _loopHandle = new AutoResetEvent(false);
	private IOException _ioException;
	private boolean _terminate;

	/**
	 * Creates instance.
	 * @param runnable On thread execute action
	 */
	public IOThread(IORunnable runnable) 
	{
		_runnable = runnable;
		// Start thread
		_thread = new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					execute();
				} catch (IOException ex) 
				{
					_ioException = ex;
					Debug.writeln("IOThread failed (IOException) for = " + _runnable.toString() + "/" + this.toString() + ":");
					Debug.writeln("ex.Message: " + ex.getMessage());
					Debug.writeln("ex.toString: " + ex.toString());
				} catch (Exception ex) 
				{
					_ioException = new IOException(ex.getMessage());
					Debug.writeln("IOThread failed for = " + _runnable.toString() + "/" + this.toString() + ":");
					Debug.writeln("ex.Message: " + ex.getMessage());
					Debug.writeln("ex.toString: " + ex.toString());
				} finally
				{
					_waitHandle.set();
				}
			}
		});
		_thread.start();
	}

	/**
	 * Performes the operation.
	 * @throws IOException Occurs when the operation fails.
	 */
	protected void run() throws IOException 
	{
		_runnable.run();
	}

	/**
	 * Executed in the thread context.
	 */
	protected abstract void execute() throws IOException;

	/**
	 * Gets thread IOException (if any).
	 * @return the thread IOException (if any)
	 */
	public IOException getIoException() 
	{
		return _ioException;
	}

	/**
	 * Gets internal auto reset event.
	 * @return the internal auto reset
	 */
	public AutoResetEvent getLoopHandle() 
	{
		return _loopHandle;
	}

	/**
	 * Gets internal manual reset event.
	 * @return the internal manual reset
	 */
	public ManualResetEvent getWaitHandle() 
	{
		return _waitHandle;
	}

	/**
	 * Blocks the calling thread until the thread represented by this instance terminates.
	 */
	public void join() 
	{
		try 
		{
			_thread.join();
		} catch (InterruptedException ex) 
		{
			// ignored
		}
	}

	/**
	 * Gets a value indicating whether the thread has stopped.
	 * @return <code>true</code> if the thread has stopped, otherwise <code>false</code>
	 */
	public boolean hasStopped() 
	{
		return _waitHandle.waitOne(0);
	}

	/**
	 * Request the thread to terminate.
	 */
	public void stop() 
	{
		_terminate = true;
	}

	/**
	 * Gets value indicating whether to terminate.
	 */
	protected boolean getTerminate() 
	{
		return _terminate;
	}
}
