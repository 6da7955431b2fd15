package no.obdato.realtimeframework;

/**
 * An auto-reset event provides a way for us to know when an event has 
 * occurred, and to wait for it. The event object has two states, set and reset.
 * Also, when one thread sets an event to signal that something has happened, 
 * only one waiting thread is released. The event object automatically goes 
 * back to reset mode once a single thread has been released.
 */
public final class AutoResetEvent extends EventWaitHandle 
{ 
	/**
	 * Initializes a new instance of the 
	 * {@link no.obdato.realtimeframework.AutoResetEvent AutoResetEvent} class.
	 * @param initialState <code>true</code> to set the initial state to signaled
	 */
	public AutoResetEvent(boolean initialState) 
	{
		super(initialState, EventResetMode.AUTO_RESET);
	}
}
