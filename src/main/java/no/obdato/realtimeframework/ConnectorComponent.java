package no.obdato.realtimeframework;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

import no.obdato.tools.Debug;

/**
 * A thread based factory for <code>DatagramConnection</code> or 
 * <code>StreamConnection</code> based objects. 
 */
public class ConnectorComponent extends Component 
{
	private ConnectHandler _handler;
	private WaitThread _waitThread;
	private String _url;
	private Connection _connection;
	private IOException _ioException;

	/**
	 * Creates instance that will execute the connect operation in a non-owning thread.
	 * @param owner Owner Component
	 * @param url Connection locator
	 * @param handler Callback handler
	 */
	public ConnectorComponent(Component owner, String url, ConnectHandler handler) 
	{
		super(owner);
		_url = url;
		_handler = handler;
		_waitThread = new WaitThread(new IORunnable() 
		{
			public void run() throws IOException 
			{
				doConnect();
			}
		});
	}

	/**
	 * Creates instance that will execute the connect operation in the current thread.
	 * @param url Connection locator
	 */
	public ConnectorComponent(String url) throws IOException 
	{
		super(null);
		_url = url;
		_waitThread = new WaitThread(new IORunnable() 
		{
			public void run() throws IOException 
			{
				doConnect();
			}
		});
		run();
		if (_ioException != null) 
		{
			throw _ioException;
		}
	}

	private void doConnect() throws IOException 
	{
		Debug.writeln("ConnectorComponent: Connecting to: " + _url);
		_connection = Connector.open(_url);
		Debug.writeln("ConnectorComponent: Connected to: " + _url);
	}

	/**
	 * Gets the opened connection.
	 * @return the opened connection
	 */
	public Connection getConnection() 
	{ 
		return _connection; 
	}

	/**
	 * Completes the connect operation and invokes callback handler.
	 */
	protected boolean work() 
	{
		// Completed?
		if (_waitThread.isSet()) 
		{
			// Capture exception
			_ioException = _waitThread.getIoException();
			_waitThread = null;

			// Invoke callback handler
			if (_handler != null) 
			{
				if (_connection != null) 
				{
					_handler.connected(this);
				} else 
				{
					_handler.connectFailed(this, _ioException);
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * For waiting on connection objects.
	 */
	protected void addHandles(Vector handleList) 
	{
		handleList.addElement(_waitThread.getWaitHandle());
	}
}
