/*
 * Callback contract that receives a Timeout through handleTimeout.
 */
package no.obdato.realtimeframework;

public interface TimeoutHandler
{
    public void handleTimeout(Timeout timeout);
}
