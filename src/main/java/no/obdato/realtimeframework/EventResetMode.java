package no.obdato.realtimeframework;

/**
 * Indicates whether an {@link no.obdato.realtimeframework.EventWaitHandle EventWaitHandle} 
 * should reset automatically or manually after a single thread is released.
 */
public final class EventResetMode 
{
	/**
	 * When signaled, an AutoReset event releases a single waiting thread and
	 *  automatically resets to a non-signaled state.
	 */
	public static final int AUTO_RESET = 0;

	/**
	 * When signaled, a ManualReset event releases all waiting threads and 
	 * remains signaled until it is manually reset.
	 */
	public static final int MANUAL_RESET = 1;
}
