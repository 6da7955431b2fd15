/*
 * Builds a byte sequence in a Vector of Byte objects, writing multi-byte integers most significant
 * byte first and strings as a one-byte length followed by UTF-8 bytes. Bytes are normally
 * appended, while insertBytes and replaceUInt16 change earlier positions, such as a length known
 * only after later fields are written. getBytes copies the current contents into a new array.
 */
package no.obdato.tools;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class Generator
{
    private Vector _bytes = new Vector();

    public int getByteCount()
    {
	return _bytes.size();
    }

    public byte[] getBytes()
    {
	byte[] result = new byte[_bytes.size()];

	for (int i = 0; i < _bytes.size(); i++)
	{
	    result[i] = ((Byte) _bytes.elementAt(i)).byteValue();
	}

	return result;
    }

    private Byte extract1stOctet(short value)
    {
	// The mask keeps only the chosen byte, so the sign extension of a negative short by >> does
	// not leak in; (short) -1 gives FF.
	return new Byte((byte) ((value >> 8) & 0xff));
    }

    private Byte extract2ndOctet(short value)
    {
	return new Byte((byte) ((value >> 0) & 0xff));
    }

    private Byte extract1stOctet(int value)
    {
	return new Byte((byte) ((value >> 24) & 0xff));
    }

    private Byte extract2ndOctet(int value)
    {
	return new Byte((byte) ((value >> 16) & 0xff));
    }

    private Byte extract3rdOctet(int value)
    {
	return new Byte((byte) ((value >> 8) & 0xff));
    }

    private Byte extract4thOctet(int value)
    {
	return new Byte((byte) ((value >> 0) & 0xff));
    }

    public void insertBytes(int index, byte[] bytes)
    {
	// Each byte goes to index + i, so the array keeps its order and everything from index onward
	// shifts right by bytes.length.
	for (int i = 0; i < bytes.length; i++)
	{
	    _bytes.insertElementAt(new Byte(bytes[i]), index + i);
	}
    }

    public void putBytes(byte[] bytes)
    {
	for (int i = 0; i < bytes.length; i++)
	{
	    putByte(bytes[i]);
	}
    }

    public void putByte(byte value)
    {
	_bytes.addElement(new Byte(value));
    }

    public void putUInt16(short value)
    {
	_bytes.addElement(extract1stOctet(value));
	_bytes.addElement(extract2ndOctet(value));
    }

    /**
     * Writes two bytes when bit 0x100 is set and bit 0 is clear, only the high byte when bit 0x100
     * is clear and the low byte is zero, and throws otherwise: 0x0300 gives 03 00, 0x0200 gives
     * 02, 0x0101 throws.
     */
    public void putUInt16Ex(short value)
    {
	if ((value & 0x100) != 0)
	{
	    if ((value & 1) != 0)
	    {
		throw new IllegalArgumentException("value out of range");
	    }

	    _bytes.addElement(extract1stOctet(value));
	    _bytes.addElement(extract2ndOctet(value));
	}
	else
	{
	    if ((value & 0xFF) != 0)
	    {
		throw new IllegalArgumentException("value out of range");
	    }

	    _bytes.addElement(extract1stOctet(value));
	}
    }

    public void replaceUInt16(int index, short value)
    {
	// Overwrites two existing positions, so index + 1 must already be below getByteCount; the
	// Vector throws otherwise.
	_bytes.setElementAt(extract1stOctet(value), index + 0);
	_bytes.setElementAt(extract2ndOctet(value), index + 1);
    }

    public void putInt24(int value)
    {
	// Accepts only values whose top byte is all zeros or all ones, that is -16777216 to 16777215,
	// then writes the low three bytes: -1 gives FF FF FF and 0x123456 gives 12 34 56.
	if ((value & 0xff000000) != 0xff000000 &&
		(value & 0xff000000) != 0)
	{
	    throw new IllegalArgumentException("value out of range");
	}

	_bytes.addElement(extract2ndOctet(value));
	_bytes.addElement(extract3rdOctet(value));
	_bytes.addElement(extract4thOctet(value));
    }

    public void putUInt32(int value)
    {
	_bytes.addElement(extract1stOctet(value));
	_bytes.addElement(extract2ndOctet(value));
	_bytes.addElement(extract3rdOctet(value));
	_bytes.addElement(extract4thOctet(value));
    }

    public void putString(String value)
    {
	try
	{
	    byte[] bytes = value.getBytes("UTF-8");

	    // The length must fit the one-byte prefix, and the limit counts encoded bytes, so fewer
	    // than 256 characters can still be rejected; a length of 200 is stored as the byte 0xC8.
	    if (bytes.length >= 256)
	    {
		throw new IllegalArgumentException("value out of range");
	    }

	    putByte((byte) bytes.length);
	    putBytes(bytes);
	}
	catch (UnsupportedEncodingException ex)
	{
	    // If UTF-8 is unavailable, the trace is printed and nothing is written.
	    ex.printStackTrace();
	}
    }

    public void putGuid(Guid value)
    {
	byte[] bytes = value.toByteArray();

	// Appends the Guid bytes as they are, without a length prefix.
	putBytes(bytes);
    }
}
