/*
 * Holds a device's name and address and whether it is selected.
 */
package no.obdato.tracker;

public class BluetoothDevice
{
	public String name;
	public String address;
	public boolean selected;
}
