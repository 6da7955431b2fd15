package no.obdato.realtimeframework;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Retrieves data from a stream in a separate thread.
 */
public class LineReceiverComponent extends ItemReceiverComponent 
{
	private DataInputStream _stream;
	private LineReceiveHandler _handler;

	/**
	 * Constructor
	 * @param owner Owner of this component
	 * @param stream Input stream
	 * @param handler Receive handler
	 */
	public LineReceiverComponent(Component owner, DataInputStream stream, LineReceiveHandler handler) 
	{
		super(owner);
		if (stream == null) 
		{
			throw new NullPointerException("stream");
		}
		if (handler == null) 
		{
			throw new NullPointerException("handler");
		}
		_stream = stream;
		_handler = handler;
		start();
	}

	/**
	 * Release resources
	 */
	public void dispose() 
	{
		try 
		{
			_stream.close();
		} catch (IOException ex) {}
		_stream = null;
		_handler = null;
		super.dispose();
	}

	/**
	 * Read a line from input stream
	 */
	protected Object receiveItem() throws IOException 
	{
		while (true) 
		{
			int b1;

			// Wait for line feed
			do 
			{
				b1 = _stream.read();

				if (b1 == 0x0a) 
				{
					// We got LF
					break; // Break while-loop
				} else if (b1 < 0) 
				{
					// Peer closed own end
					throw new IOException("End of stream");
				}
			} while (true);

			// read line
			StringBuffer buffer = new StringBuffer();
			while (true) 
			{
				b1 = _stream.read();

				// Is line complete?
				if (b1 == 0x0d) 
				{
					// We got CR
					break; // Break while-loop
				} else if (b1 < 0) 
				{
					// Peer closed own end
					throw new IOException("End of stream");
				} else 
				{
					buffer.append((char)b1);
				}
			} // while

			return buffer.toString();
		} // while
	}

	/**
	 * Invoke callback.
	 */
	protected void itemReceived(Object object) 
	{
		_handler.lineReceived(this, (String)object);
	}

	/**
	 * Invoke callback.
	 */
	protected void threadStopped(IOException ex) 
	{
		_handler.streamEnded(this, ex);
	}
}
