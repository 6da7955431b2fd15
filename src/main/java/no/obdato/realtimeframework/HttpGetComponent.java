package no.obdato.realtimeframework;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Thread based HTTP GET component
 */
public class HttpGetComponent extends Component 
{
	private WaitThread _waitThread;
	private HttpRequest _request;
	private IOException _ioException;
	private HttpGetHandler _httpGetHandler;
	private HttpResponse _response;

	/**
	 * Creates instance that will execute the HTTP request in a non-owning thread.
	 * @param owner Owner component
	 * @param request HTTP Request
	 * @param httpGetHandler Callback handler
	 */
	public HttpGetComponent(Component owner, HttpRequest request, HttpGetHandler httpGetHandler) 
	{
		super(owner);
		_request = request;
		_httpGetHandler = httpGetHandler;
		createWaitThread();
	}

	/**
	 * Creates instance that will execute the HTTP request in the current thread.
	 * @param request HTTP Request
	 */
	public HttpGetComponent(HttpRequest request) throws IOException 
	{
		super(null);
		_request = request;
		createWaitThread();
		// Synchronous use: run() waits on the thread's handle until work() reports completion and
		// returns false. There is no callback, so the result comes from getResponse() or the
		// rethrown IOException.
		run();
		if (_ioException != null) 
		{
			throw _ioException;
		}
	}

	private void createWaitThread() 
	{
		_waitThread = new WaitThread(new IORunnable() 
		{
			public void run() throws IOException 
			{
				HttpConnection hc = (HttpConnection) Connector.open(_request.getUrl());
				try 
				{
					int length = (int) hc.getLength();
					// getLength() gives -1 when the length is unknown; otherwise the buffer is
					// sized exactly and filled with readFully().
					if (length != -1) 
					{
						byte[] responseData = new byte[length];
						DataInputStream in = new DataInputStream(hc.openInputStream());
						try 
						{
							in.readFully(responseData);
							_response = new HttpResponse(hc, responseData);
						} finally 
						{
							in.close();
						}
					} else 
					{
						// Unknown length: the buffer starts at 10240 bytes and grows by a doubling
						// chunk when full. For example, 10240 grows to 30720, then to 71680. The
						// result is trimmed to the bytes actually read.
						int chunkSize = 10240;
						int index = 0;
						int readLength = 0;
						DataInputStream in = new DataInputStream(hc.openInputStream());
						try 
						{
							byte[] responseData = new byte[chunkSize];
							// Read until end of stream, growing the buffer as needed
							do 
							{
								if (index == responseData.length) 
								{
									chunkSize *= 2;
									byte[] newData = new byte[index + chunkSize];
									System.arraycopy(responseData, 0, newData, 0, responseData.length);
									responseData = newData;
								}
								// read() returns -1 at end of stream, which ends the loop. A
								// zero-byte read just repeats.
								readLength = in.read(responseData, index, responseData.length - index);
								if (readLength > 0) 
								{
									index += readLength;
								}
							} while (readLength >= 0);
							byte[] data = new byte[index];
							System.arraycopy(responseData, 0, data, 0, index);
							_response = new HttpResponse(hc, data);
						} finally 
						{
							in.close();
						}
					}
				} finally 
				{
					hc.close();
				}
			}
		});
	}

	/**
	 * Completes the HTTP request and invokes callback handler.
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
			if (_httpGetHandler != null) 
			{
				if (_ioException == null) 
				{
					_httpGetHandler.responded(this, _response);
				} else 
				{
					_httpGetHandler.failed(this, _ioException);
				}
			}
			// Returning false makes the owner dispose this component; _response stays null if the
			// request failed.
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

	/**
	 * Gets the HTTP response.
	 * @return HTTP response
	 */
	public HttpResponse getResponse()
	{
		return _response;
	}
}
