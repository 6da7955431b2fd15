/*
 * Runs one blocking general inquiry for nearby Bluetooth devices when constructed. The listener
 * runs on the stack's callback thread and appends each found device to a shared vector. It signals
 * completion through a flag and notify on this object's monitor, while the constructor waits on
 * that same monitor. getDevices then hands out the filled vector.
 */
package no.obdato.tracker;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import no.obdato.tools.Debug;

public class BluetoothDiscovery
{
	public class Device {
		public String Address;
		public String Name;
	}

	private Vector _devices = new Vector();
	private boolean _inquiryCompleted;
	
	public BluetoothDiscovery()
	{
		try
		{
			Debug.writeln("Getting local device...");
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			Debug.writeln("Getting discovery agent...");
			final DiscoveryAgent discoveryAgent = localDevice.getDiscoveryAgent();
			Debug.writeln("Starting inquiry");
			// If the inquiry does not start, started is false and the wait below is skipped,
			// leaving the list empty.
			boolean started = discoveryAgent.startInquiry(DiscoveryAgent.GIAC, new DiscoveryListener()
			{
				public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod)
				{
					Debug.writeln("deviceDiscovered");
					try
					{
						Device device = new Device();
						device.Address = btDevice.getBluetoothAddress();
						// Passing false lets the stack return a cached name instead of asking the
						// device; if a lookup throws, the device is never added.
						device.Name = btDevice.getFriendlyName(false);
						_devices.addElement(device);
						Debug.writeln("Address: " + device.Address);
						Debug.writeln("Name: " + device.Name);
					}
					catch (Exception e)
					{
						Debug.writeln("Failed to get Bluetooth address or FriendlyName: " + e.toString());
					}
				}
			
				public void servicesDiscovered(int transID, ServiceRecord[] servRecord)
				{
					Debug.writeln("servicesDiscovered");
				}
			
				public void serviceSearchCompleted(int transID, int respCode)
				{
					Debug.writeln("serviceSearchCompleted");
				}
			
				public void inquiryCompleted(int discType)
				{
					Debug.writeln("inquiryCompleted");
					synchronized(BluetoothDiscovery.this)
					{
						// The flag is set under the monitor, so a completion that arrives before
						// the constructor starts waiting is not lost.
						_inquiryCompleted = true;
						BluetoothDiscovery.this.notify();
					}
				}
			});
			
			Debug.writeln("BluetoothDiscovery waiting...");
			synchronized (this)
			{
				try
				{
					// Rechecking the flag in a loop guards against wakeups that come before the
					// inquiry has ended.
					while (started && !_inquiryCompleted)
					{
						this.wait();
					}
				}
				catch (Exception e)
				{
					Debug.writeln("BluetoothDiscovery waiting failed: " + e.toString());
				}
			}
			Debug.writeln("BluetoothDiscovery OK");
		}
		catch (Exception e)
		{
			Debug.writeln("Can't initialize bluetooth: " + e.toString());
		}
	}
	
	public Vector getDevices()
	{
		// Returns the live vector itself, which the listener filled during the constructor.
		return _devices;
	}
}
