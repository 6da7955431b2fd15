package no.obdato.realtimeframework;

import java.io.IOException;

import no.obdato.tools.Debug;

public class SendIOThread extends IOThread
{
	private AutoResetEvent _sendHandle = new AutoResetEvent(false);

	public SendIOThread(IORunnable runnable)
	{
		super(runnable);
	}

	protected void execute() throws IOException
	{
		while(!this.getTerminate())
		{
			Debug.writeln("SendIOThread.execute: waiting");
			this._sendHandle.waitOne();
			Debug.writeln("SendIOThread.execute: waited");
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

	public AutoResetEvent getSendHandle()
	{
		return this._sendHandle;
	}
}
