package no.obdato.realtimeframework;

import java.io.IOException;
import java.util.Vector;

import no.obdato.tools.Debug;

/**
 * A component that executes a low level blocking send in a thread and 
 * delegates the call to the <code>itemSent</code> method. The class 
 * can send any kind of object, the class can be extended to add support for strings, 
 * protobuff, xml or other object types. 
 * Items are enqueued by {@link #enqueueItem enqueueItem} and sent 
 * asynchronously in another thread.
 */
public abstract class ItemSenderComponent extends Component 
{
	private SendIOThread _thread;
	private Vector _pendingItems = new Vector();
	private Vector _sentItems = new Vector();

	/**
	 * To pervent multiple threads from accessing <code>_pendingItems</code> simultaneously.
	 */
	private final Object _syncObject = new Object();

	/**
	 * Creates instance.
	 * @param owner Owner component
	 */
	public ItemSenderComponent(Component owner) 
	{
		super(owner);
	}

	/**
	 * Terminates send and disposes the component.
	 */
	public void dispose() 
	{
		// Stop thread
		_thread.stop();
		_thread.getSendHandle().set();
		_thread.join();
		_thread = null;

		// Dispose object&context.
		super.dispose();
	}

	/**
	 * Starts sending.
	 */
	protected void start() 
	{
		// Create send thread
		_thread = new SendIOThread(new IORunnable() 
		{
			public void run() throws IOException 
			{
				// This is executed in thread context
				Debug.writeln("ItemSenderComponent.start.run()");
				while (true) 
				{
					// Dequeue item
					Object item = null;
					synchronized(_syncObject) 
					{
						// Anything to send?
						if (_pendingItems.size() == 0) 
						{
							Debug.writeln("ItemSenderComponent.start.run: empty");
							break; // Break thread scope
						}

						Debug.writeln("ItemSenderComponent.start.run: get");
						item = _pendingItems.elementAt(0);

						// Remove first item
						Debug.writeln("ItemSenderComponent.start.run: remove");
						_pendingItems.removeElementAt(0);
						Debug.writeln("ItemSenderComponent.start.run: removed");
					}

					// Send
					Debug.writeln("ItemSenderComponent.start.run: sending");
					sendItem(item);
	
					// Member who called EnqueueItem may verify the item already sent,
					// add item after send has completed successfuly.
					synchronized(_syncObject) 
					{
						Debug.writeln("ItemSenderComponent.start.run: addElement");
						_sentItems.addElement(item);
						Debug.writeln("ItemSenderComponent.start.run: added");
					}
				}
			}
		});
	}

	/**
	 * <code>work</code> checks is send thread has hard failure or if a packet was sent.
	 */
	protected boolean work() 
	{
		// Hard fault?
		if (_thread.hasStopped()) 
		{
			threadStopped(_thread.getIoException());
			return false;
		}

		// Process all sent items
		while (true) 
		{
			Object item = null;
			synchronized(_syncObject) 
			{
				// Anything to process?
				if (_sentItems.size() == 0) 
				{
					break; // Break synchronized scope
				}

				item = _sentItems.elementAt(0);
				_sentItems.removeElementAt(0);
			}

			// Invoke event handler
			itemSent(item);
		}

		// We always want another duty cycle
		return true;
	}

	/**
	 * Adds handles to be monitored.
	 */
	protected void addHandles(Vector handleList) 
	{
		// Wait for send thread
		handleList.addElement(_thread.getLoopHandle());
		handleList.addElement(_thread.getWaitHandle());
	}

	/** 
	 * Derived implementation write an item. 
	 * @param item Item to send
	 * @throws IOException Occur when the write fails
	 */
	protected abstract void sendItem(Object item) throws IOException;

	/**
	 * Occurs after successful send of object.
	 * e.g. check if we can free a dynamicly allocated array.
	 * @param item Object that was sent
	 */
	protected abstract void itemSent(Object item);

	/**
	 * Occurs when hard fault occurs.
	 */
	protected abstract void threadStopped(IOException ex);

	/**
	 * Enqueue an item and wake send thread.
	 * The member who called EnqueueItem may verify that the item was already sent
	 * by periodically calling <code>hasPendingItems</code>.
	 * @param item Item to send
	 */
	protected void enqueueItem(Object item) 
	{
		synchronized(_syncObject) 
		{
			_pendingItems.addElement(item);
		}
		_thread.getSendHandle().set();
	}

	/**
	 * Gets a value indicating whether any items are pending to be sent.
	 * @return <code>true</code> if items are waiting to be sent, otherwise <code>false</code>
	 */
	public boolean hasPendingItems() 
	{
		synchronized(_syncObject) 
		{
			return _pendingItems.size() > 0;
		}
	}
}
