package no.obdato.realtimeframework;

/**
 * This exception is thrown when the stream protocol 
 * maps an invalid value to a {@link PacketProtocol getUserDataSize}.
 */
public class PacketProtocolException extends Exception
{
	PacketProtocolException(String value)
	{
		super(value);
	}
}
