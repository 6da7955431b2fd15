package no.obdato.realtimeframework;

/**
 * Represents a thread synchronization event that resets either 
 * automatically or manually, depending on its mode.
 */
public class EventWaitHandle extends WaitHandle 
{ 
	private int _mode;

	/**
	 * Initializes a new instance of the EventWaitHandle class with a Boolean value
	 * indicating whether to set the initial state to signaled and a value 
	 * indicating how to reset the event.
	 * @param initialState <code>true</code> to set the initial state to signaled; <code>false</code> to set the initial state to nonsignaled 
	 * @param mode One of the <code><a href="EventResetMode.html">EventResetMode</a></code> values that determines whether the event 
	 * resets automatically or manually. Automatic events by default reset automatically after a single thread has been released.
	 * Manual events have default reset that require manual reset.
	 */
	public EventWaitHandle(boolean initialState, int mode) 
	{
		_state = initialState;
		_mode = mode;
	}

	/**
	 * Sets the state of the event to signaled, allowing one or more waiting 
	 * threads to proceed.
	 * @return <code>true</code> if the operation succeeds; otherwise, <code>false</code>.
	 */
	public boolean set() 
	{
		setState(true);
		return true;
	}

	/**
	 * Sets the state of the event to nonsignaled, causing threads to block.
	 * @return <code>true</code> if the operation succeeds; otherwise, <code>false</code>.
	 */
	public boolean reset() 
	{
		setState(false);
		return true;
	}

	/**
	 * Resets state to false if AUTO_RESET.
	 */
	protected void waited() 
	{
		if (_mode == EventResetMode.AUTO_RESET) 
		{
			_state = false;
		}
	}
}
