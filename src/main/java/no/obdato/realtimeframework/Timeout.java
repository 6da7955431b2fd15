package no.obdato.realtimeframework;

import java.io.IOException;

import no.obdato.tools.Debug;

/**
 * A timeout plays the role of an event notifier. It is initialized with a
 * timeout value, meaning that the notification will not take place immediately.
 * The owner asks it whether it has timed out and then lets it call its
 * TimeoutHandler.
 */
public class Timeout
{
	/**
	 * The thread that sleeps for the timeout value; its wait handle is
	 * signalled when the waiting has ended.
	 */
	private WaitThread _waitThread;

	/**
	 * This variable indicates how much time to wait in milli seconds.
	 */
	private int _timeoutValue;

	/**
	 * This variable contains the notification logic
	 */
	private TimeoutHandler _timeoutHandler;

/**
* Initializes a new instance of the Timeout class, setting up notification to
* be done TimeoutValue milli seconds from its creation to the supplied
* TimeoutHandler.
*
* The new Timeout object is then owned by the caller, who will have to ask it
* for timeout at some point.
*/
	public Timeout(int timeoutValue, TimeoutHandler timeoutHandler)
	{
		this._timeoutValue = timeoutValue;
		this._timeoutHandler = timeoutHandler;

		this._waitThread = new WaitThread(new IORunnable()
		{
			public void run() throws IOException
			{
				try
				{
					Thread.sleep(_timeoutValue);
				}
				catch(InterruptedException ex)
				{
					Debug.writeln(this + ": " + ex.getMessage());
				}
			}
		});
	}

	public TimeoutHandler getTimeoutHandler()
	{
		return this._timeoutHandler;
	}

	public void handle()
	{
		this._timeoutHandler.handleTimeout(this);
	}

	public int getTimeoutValue()
	{
		return this._timeoutValue;
	}

	public WaitHandle getWaitHandle()
	{
		return this._waitThread.getWaitHandle();
	}

	public boolean isTimedOut()
	{
		return this._waitThread.getWaitHandle().waitOne(0);
	}
}
