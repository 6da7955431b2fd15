package no.obdato.realtimeframework;

import java.util.Vector;

import no.obdato.tools.Debug;

/**
 * A client/server component.
 */
public class Component 
{
	/**
	 * Doubles as the disposed flag: null means disposed, and every method that walks the child
	 * list must only run before that.
	 */
	private Vector _components = new Vector();
	private Component _owner;

	/**
	 * Constructor
	 * @param owner Owner
	 */
	public Component(Component owner) 
	{
		Debug.writeln("Component constructor (" + toString() + ")");
		if (owner != null) 
		{
			_owner = owner;
			// Registering here makes the child take part in the owner's work() and addHandles()
			// passes, in creation order.
			_owner._components.addElement(this);
		}
	}

	/**
	 * Dispose all child components and this component.
	 */
	public void dispose() 
	{
		Debug.writeln("Component.dispose (" + toString() + ")");
		try 
		{
			// A second dispose() returns at once, so disposing twice does not touch the owner
			// again.
			if (_components == null) 
			{
				return;
			}
			
			// Remove from owner
			if (_owner != null) 
			{
				// Detaching first means the owner's list no longer holds this component once it is
				// disposed.
				_owner._components.removeElement(this);
				_owner = null;
			}

			// dispose() all contained components; each disposed component
			// removes itself from this list, so the first entry is always taken
			int i = 0;
			while (i < _components.size()) 
			{
				Component component = (Component) _components.elementAt(i);
				try 
				{
					Debug.writeln
					(
							"Component '" + component.toString() 
							+ "' disposing by '" + toString() + "'"
					);
					component.dispose();
				} catch (Exception ex) 
				{
					Debug.writeln
					(
							"Component '" + component.toString() 
							+ "' failed when disposing:"
					);
					ex.printStackTrace();
				}
			}

			// This component must not be accessible anymore
			_components = null;
		} catch (Exception ex) 
		{
			Debug.writeln
			(
					"Component '" + toString() + "' failed in dispose:"
			);
			ex.printStackTrace();
		}
		Debug.writeln("Component.disposed (" + toString() + ")");
	}

	private void checkIfDisposed() 
	{
		if (_components == null) 
		{
			throw new IllegalStateException("Component is disposed.");
		}
	}

	/**
	 * Retrurns whether the component has been disposed or not.
	 * @return <code>true</code> if the component has been disposed, otherwise <code>false</code>
	 */
	public boolean IsDisposed() 
	{
		return _components == null;
	}

	/**
	 * Gets the owner of this component.
	 * @return the owner of this component
	 */
	public Component getOwner() 
	{
		return _owner;
	}

	/**
	 * Sets the owner of this component.
	 * @param value The owner of this component
	 */
	public void setOwner(Component value) 
	{
		// Removing from the old owner before adding to the new one keeps the component in at most
		// one owner's list.
		checkIfDisposed();
		if (_owner != null) 
		{
			_owner._components.removeElement(this);
		}
		_owner = value;
		if (_owner != null) 
		{
			_owner._components.addElement(this);
		}
	}

	/**
	 * Derived classes can override this method to execute a unit of work. 
	 * The default implementation will execute work for all child components.
	 * @return <code>true</code> if more work is needed, <code>false</code> if the component should be disposed
	 */
	protected boolean work() 
	{
		checkIfDisposed();
		boolean moreToDo = true;
		// Loop until no components can return anymore work
		while (moreToDo) 
		{
			moreToDo = false;
			// A child returning false or throwing is disposed, and the scan restarts at index 0
			// because dispose() shifts later entries down; the outer loop ends only after a pass
			// in which every child returned true.
			for (int i = 0; i < _components.size(); i++) 
			{
				// Do not foreach because component may be disposed
				Component component = (Component) _components.elementAt(i);
				try 
				{
					if (component.work() == false) 
					{
						if (component.IsDisposed() == false) 
						{
							Debug.writeln
							(
									"Component '" + component.toString() 
									+ "' disposing by '" + toString() + "'"
									+ " due to no more work."
							);
							component.dispose();
						}
						moreToDo = true; // component may have been removed from list, restart loop
						break;
					}
				} catch (Exception ex) 
				{
					if (component.IsDisposed() == false) 
					{
						Debug.writeln
						(
								"Component '" + component.toString() 
								+ "' disposing by '" + toString() + "'"
								+ " due to exception: " + ex.toString()
						);
						ex.printStackTrace();
						component.dispose();
					}
					moreToDo = true; // component may have been removed from list, restart loop
					break;
				}
			}
		}
		// Always request another duty cycle
		return true;
	}

	/**
	 * Populate handle list.
	 * @param handleList WaitHandle list
	 */
	protected void addHandles(Vector handleList) 
	{
		checkIfDisposed();
		for (int comp_idx = 0; comp_idx < _components.size(); ++comp_idx) 
		{
			Component component = (Component) _components.elementAt(comp_idx);
			component.addHandles(handleList);
		}
	}

	/**
	 * Start duty cycle. Returns when duty cycle is stopped.
	 */
	protected void run() 
	{
		// Forever
		while (true) 
		{
			// Populate list of handles to wait for
			Vector handleList = new Vector();
			// Rebuilt every cycle because the previous work() may have added or disposed children.
			addHandles(handleList);

			// Are there any handles to wait for?
			if (handleList.size() > 0) 
			{
				// Should we wait for one or more handles?
				if (handleList.size() == 1) 
				{
					// Wait for one
					WaitHandle handle = (WaitHandle) handleList.elementAt(0);
					handle.waitOne();
				} else 
				{
					// Wait for any
					WaitHandle[] handles = new WaitHandle[handleList.size()];
					for (int i=0; i < handleList.size(); ++i) 
					{
						handles[i] = (WaitHandle) handleList.elementAt(i);
					}
					WaitHandle.waitAny(handles);
				}
				// Performe work (may terminate dutycycle)
				if (work() == false) 
				{
					break;
				}
			} else 
			{
				// The base work() always returns true, so run() normally ends only here, once no
				// component supplies a handle, for example after all children are disposed.
				break; // Nothing left to wait for
			}
		}
	}
}
