package no.obdato.realtimeframework;

import java.io.IOException;

/** 
 * A thread connect executer.
 */
public interface IORunnable 
{
	/**
	 * Executes the connect operation.
	 * @throws IOException Occurs when the operation fails.
	 */
	public void run() throws IOException;
}
