/*
 * Keeps string settings in a Hashtable that the constructor fills from an RMS record store and
 * save() writes back, each record holding a key and then its value as two writeUTF strings. get
 * and put touch only the table; the store changes only on save(), which rewrites it completely.
 */
package no.obdato.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Named string settings kept in an RMS record store, one record a setting.
 */
public class Preferences
{
	private String _recordStoreName;
	private Hashtable _values = new Hashtable();

	public Preferences(String recordStoreName) throws RecordStoreException
	{
		_recordStoreName = recordStoreName;
		RecordStore rs = RecordStore.openRecordStore(_recordStoreName, true);
		try
		{
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement())
			{
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
				try
				{
					// A record whose strings cannot be read is logged and skipped; a key found in
					// two records keeps the value read last.
					_values.put(dis.readUTF(), dis.readUTF());
				} catch (IOException ex) {
					Debug.writeln("Preferences: bad record: " + ex.getMessage());
				}
			}
			re.destroy();
		} finally {
			rs.closeRecordStore();
		}
	}

	public String get(String key)
	{
		return (String)_values.get(key);
	}

	public void put(String key, String value)
	{
		// A null value removes the key, because Hashtable refuses null values.
		if (value == null)
		{
			_values.remove(key);
		} else {
			_values.put(key, value);
		}
	}

	public void save() throws RecordStoreException
	{
		// Deleting and recreating the store drops the records of keys removed since loading,
		// rather than updating records in place.
		RecordStore.deleteRecordStore(_recordStoreName);
		RecordStore rs = RecordStore.openRecordStore(_recordStoreName, true);
		try
		{
			Enumeration keys = _values.keys();
			while (keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				try
				{
					dos.writeUTF(key);
					dos.writeUTF((String)_values.get(key));
				} catch (IOException ex) {
					throw new RecordStoreException(ex.getMessage());
				}
				byte[] record = bos.toByteArray();
				rs.addRecord(record, 0, record.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}
}
