package no.obdato.realtimeframework;

/**
 * Handler for <code>DatagramConnection</code> objects.
 */
public interface DatagramConnectionHandler extends ConnectHandler, DatagramHandler
{
}
