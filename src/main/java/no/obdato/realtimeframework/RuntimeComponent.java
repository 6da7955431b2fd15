package no.obdato.realtimeframework;

import java.util.Vector;

/**
 * An event loop that creates the abstraction called Timeout. A WaitThread sends
 * an event when the waiting has ended, which means that a Timeout handle is used
 * to achieve timeout functionality.
 */
public class RuntimeComponent extends Component // Is an anchor/dummy
{
	private Vector _timeouts;
	private ManualResetEvent _terminateEvent;

	public RuntimeComponent() // Anchor/dummy is needed
	{
		super(null);
		this._timeouts = new Vector();
		this._terminateEvent = new ManualResetEvent(false);
	}

	public void stop()
	{
		this._terminateEvent.set();
	}

	public Timeout createTimeout(int timeoutValue, TimeoutHandler timeoutHandler)
	{
		Timeout result = new Timeout(timeoutValue, timeoutHandler);
		_timeouts.addElement(result);
		return result;
	}

	public void cancelTimeout(Timeout timeout)
	{
		_timeouts.removeElement(timeout);
	}

	public void run()
	{
		for(;;)
		{
			WaitHandle[] handles;

			Vector handleList = new Vector();
			this.addHandles(handleList);
			int offset;
			if(handleList != null)
			{
				handles = new WaitHandle[handleList.size() + this._timeouts.size() + 1];
				for(int i = 0; i < handleList.size(); i++)
					handles[i] = (WaitHandle)handleList.elementAt(i);
				offset = handleList.size();
			}
			else
			{
				handles = new WaitHandle[this._timeouts.size() + 1];
				offset = 0;
			}
			for(int i = 0; i < this._timeouts.size(); i++)
				handles[offset + i] = ((Timeout)this._timeouts.elementAt(i)).getWaitHandle();
			handles[handles.length - 1] = this._terminateEvent;

			if(handles.length <= 1)
				break;
			WaitHandle.waitAny(handles);

			if(this._terminateEvent.waitOne(0))
				break;

			// Check for timeouts
			int i = 0;
			while(i < this._timeouts.size())
			{
				Timeout timeout = (Timeout)this._timeouts.elementAt(i);
				if(timeout.isTimedOut())
				{
					this._timeouts.removeElementAt(i);
					timeout.handle();
				}
				else
					i++;
			}
			this.work();
		}
		this.dispose();
	}
}
