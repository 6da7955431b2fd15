/*
 * Lets threads block until any of a set of handles is signalled, with an optional timeout in
 * milliseconds. Subclasses change _state through setState, which under the shared class lock wakes
 * every group object that waiting threads registered on the handle. waitAny checks, registers,
 * waits, unregisters and checks again, with state and registrations guarded by _classLockObject.
 * waited is a hook run on the handle chosen as signalled.
 */
package no.obdato.realtimeframework;

import java.util.Vector;

public abstract class WaitHandle
{
    protected boolean _state;
    protected static Object _classLockObject = new Object();
    public static final int WAIT_TIMEOUT = -1;

    protected Vector _waitObjects = new Vector();

    private static int getIndexOfSignaled(WaitHandle[] waitHandles)
    {
	// Handles are scanned in array order, so the lowest signalled index wins and only that handle
	// gets waited.
	int result = WAIT_TIMEOUT;

	for (int i = 0; i < waitHandles.length; i++)
	{
	    if (waitHandles[i]._state)
	    {
		waitHandles[i].waited();
		result = i;
		break;
	    }
	}

	return result;
    }

    protected void setState(boolean state)
    {
	synchronized (_classLockObject)
	{
	    _state = state;

	    if (_state)
	    {
		for (int i = 0; i < _waitObjects.size(); i++)
		{
		    Object obj = _waitObjects.elementAt(i);
		    synchronized (obj)
		    {
			obj.notifyAll();
		    }
		}
	    }
	}
    }

    protected void waited()
    {
    }

    public static int waitAny(WaitHandle[] waitHandles)
    {
	return waitAny(waitHandles, WAIT_TIMEOUT);
    }

    public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeout)
    {
	if (waitHandles == null)
	{
	    throw new NullPointerException("waitHandles");
	}

	if (waitHandles.length == 0)
	{
	    throw new IllegalArgumentException("waitHandles");
	}

	for (int i = 0; i < waitHandles.length; i++)
	{
	    if (waitHandles[i] == null)
	    {
		throw new NullPointerException("waitHandles");
	    }
	}

	if (millisecondsTimeout < WAIT_TIMEOUT)
	{
	    throw new IllegalArgumentException("millisecondsTimeout");
	}

	Object groupWaitObject = new Object();

	// Holding the group monitor while registering means setState cannot notify it until wait
	// releases that monitor, so a signal arriving between the check and the wait is not lost.
	synchronized (groupWaitObject)
	{
	    synchronized (_classLockObject)
	    {
		int indexOfSignaled = getIndexOfSignaled(waitHandles);

		// A zero timeout only polls: it returns the signalled index or WAIT_TIMEOUT without
		// waiting.
		if (indexOfSignaled >= 0 || millisecondsTimeout == 0)
		{
		    // Start signaled
		    return indexOfSignaled;
		}

		for (int i = 0; i < waitHandles.length; i++)
		{
		    waitHandles[i]._waitObjects.addElement(groupWaitObject);
		}
	    }

	    try
	    {
		if (millisecondsTimeout == WAIT_TIMEOUT)
		{
		    groupWaitObject.wait();
		}
		else
		{
		    groupWaitObject.wait(millisecondsTimeout);
		}
	    }
	    catch (InterruptedException ex)
	    {
	    }
	}

	int indexOfSignaled;
	synchronized (_classLockObject)
	{
	    for (int i = 0; i < waitHandles.length; i++)
	    {
		waitHandles[i]._waitObjects.removeElement(groupWaitObject);
	    }

	    // A timed wait that ends by timeout, interruption or early wakeup with nothing signalled
	    // returns WAIT_TIMEOUT.
	    indexOfSignaled = getIndexOfSignaled(waitHandles);
	}
	if (indexOfSignaled == WAIT_TIMEOUT && millisecondsTimeout == WAIT_TIMEOUT)
	{
	    // Woken or interrupted before any handle was signalled: an infinite wait goes on
	    return waitAny(waitHandles, WAIT_TIMEOUT);
	}
	return indexOfSignaled;
    }

    public boolean waitOne()
    {
	return waitOne(WAIT_TIMEOUT);
    }

    public boolean waitOne(int millisecondsTimeout)
    {
	WaitHandle[] waitHandles = new WaitHandle[1];
	waitHandles[0] = this;

	int waitValue = WaitHandle.waitAny(waitHandles, millisecondsTimeout);

	return waitValue != WaitHandle.WAIT_TIMEOUT;
    }
}
