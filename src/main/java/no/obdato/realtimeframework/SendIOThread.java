/*
 * Runs its IORunnable once each time the send handle is signalled, then sets the loop handle,
 * repeating until termination is requested.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

import no.obdato.tools.Debug;

public class SendIOThread extends IOThread
{
	private AutoResetEvent _sendHandle; // Made by getSendHandle: the thread may need it before this class is initialized

	public SendIOThread(IORunnable runnable)
	{
		super(runnable);
	}

	protected void execute() throws IOException
	{
		while(!this.getTerminate())
		{
			Debug.writeln("SendIOThread.execute: waiting");
			this.getSendHandle().waitOne();
			Debug.writeln("SendIOThread.execute: waited");
			// Checked again after waking, so a wake-up that arrives with termination requested
			// stops the loop instead of running once more.
			if(this.getTerminate())
			{
				Debug.writeln("SendIOThread.execute: terminating");
				break;
			}
			Debug.writeln("SendIOThread.execute: running");
			this.run(); // Run this SendIO
			Debug.writeln("SendIOThread.execute: ran, setting");
			this.getLoopHandle().set();
			Debug.writeln("SendIOThread.execute: has set");
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one event and all waiters share it.
	 */
	public synchronized AutoResetEvent getSendHandle()
	{
		if(this._sendHandle == null)
			this._sendHandle = new AutoResetEvent(false);
		return this._sendHandle;
	}
}
