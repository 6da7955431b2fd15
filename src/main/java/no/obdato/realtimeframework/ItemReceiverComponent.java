package no.obdato.realtimeframework;

import java.io.IOException;
import java.util.Vector;

/**
 * A component that executes a low level blocking receive in a thread and 
 * delegates the call to the <code>itemReceived</code> method. 
 * The class can receive any kind of object, the class can be extended to 
 * add support for strings, protobuff, xml or other object types.
 */
public abstract class ItemReceiverComponent extends Component 
{
	private RecvIOThread _thread;
	private Vector _items = new Vector();

	/**
	 * To pervent multiple threads from accessing <code>_items</code> simultaneously.
	 */
	private final Object _syncObject = new Object();

	/**
	 * Creates instance.
	 * @param owner Owner component
	 */
	public ItemReceiverComponent(Component owner) 
	{
		super(owner);
	}

	/**
	 * Terminates receive and disposes the component.
	 */
	public void dispose() 
	{
		// Stop thread
		_thread.stop();
		_thread.join();
		_thread = null;

		// Dispose object&context.
		super.dispose();
	}

	/**
	 * Starts receiving.
	 */
	protected void start() 
	{
		// Create receive thread
		_thread = new RecvIOThread(new IORunnable() 
		{
			public void run() throws IOException 
			{
				// This is executed in thread context
				// Receive data

				Object item = receiveItem();

				// Add data
				synchronized(_syncObject) 
				{
					_items.addElement(item);
				}
			}
		});
	}

	/**
	 * If data is available and successfully parsed, 
	 * {@link #itemReceived itemReceived} is invoked.
	 */
	protected boolean work() 
	{
		boolean stopped = _thread.hasStopped(); // Items it received before it stopped are queued

		// Process all data
		while (true) 
		{
			Object item = null;
			synchronized(_syncObject) 
			{
				// Anything to process?
				if (_items.size() == 0) 
				{
					break; // Break synchronized scope
				} else
				{
					item = _items.elementAt(0);
					_items.removeElementAt(0);
				}
			}

			// Invoke event handler
			itemReceived(item);
		}

		// Hard fault? (after the items that came before it)
		if (stopped) 
		{
			threadStopped(_thread.getIoException());
			return false;
		}

		// We always want another duty cycle
		return true;
	}

	/**
	 * Adds handles to be monitored.
	 */
	protected void addHandles(Vector handleList) 
	{
		// Wait for receive thread
		handleList.addElement(_thread.getLoopHandle());
		handleList.addElement(_thread.getWaitHandle());
	}

	/**
	 * Derived implementation read an item. Throw <code>IOException</code> 
	 * when end of stream is reached.
	 * @return Item Received item
	 * @throws IOException Occur when end of stream is reached
	 */
	protected abstract Object receiveItem() throws IOException;

	/**
	 * Called in the work thread context for each received item. 
	 * Derived implementation should handle received objects.
	 * @param object received object
	 */
	protected abstract void itemReceived(Object object);

	/**
	 * Occurs when hard fault occurs.
	 * @param ex Exception why the thread ended
	 */
	protected abstract void threadStopped(IOException ex);
}
