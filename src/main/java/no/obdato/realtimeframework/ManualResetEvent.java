package no.obdato.realtimeframework;

/**
 * A manual-reset event is a synchronization object that can control 
 * multiple threads by blocking them until the event is signaled 
 * (through its set method). The event remains signaled until it is 
 * reset (through its reset method).
 */
public final class ManualResetEvent extends EventWaitHandle 
{ 
	/**
	 * Initializes a new instance of the 
	 * {@link no.obdato.realtimeframework.ManualResetEvent ManualResetEvent} class.
	 * @param initialState <code>true</code> to set the initial state to signaled
	 */
	public ManualResetEvent(boolean initialState) 
	{
		super(initialState, EventResetMode.MANUAL_RESET);
	}
}
