/*
 * Runs its IORunnable repeatedly until termination is requested, setting the loop handle after
 * every run.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

public class RecvIOThread extends IOThread
{
	public RecvIOThread(IORunnable runnable)
	{
		super(runnable);
	}

	protected void execute() throws IOException
	{
		while(!this.getTerminate())
		{
			this.run();
			this.getLoopHandle().set();
		}
	}
}
