/*
 * Reads big-endian values in sequence from a byte array through one cursor, which every getter
 * moves forward. Reading past the end throws IllegalStateException. The "Ex" readers treat the
 * lowest bit of each byte as a flag meaning another byte follows. savePosition and restorePosition
 * keep a stack of cursor values so a caller can look ahead and then rewind, and each restore needs
 * an earlier matching save.
 */
package no.obdato.tools;

import java.io.UnsupportedEncodingException;
import java.util.Stack;

public class Parser
{
	private byte[] _bytes;
	private int _position;
	private Stack _stack = new Stack();
	
	public Parser(byte[] bytes)
	{
		if (bytes == null) throw new NullPointerException("bytes");
		_bytes = bytes;
	}
	
	private int getByteAsUInt()
	{
		return getByte() & 0xff;
	}
	
	public byte getByte()
	{
		if (_position >= _bytes.length) throw new IllegalStateException("No more bytes to parse");
		return _bytes[_position++];
	}
	
	public short getShort()
	{
		int b1 = getByteAsUInt();
		int b2 = getByteAsUInt();
		// Bytes 0x12,0x34 give 0x1234, and a first byte above 0x7F gives a negative short after
		// the cast.
		return (short)((b1 << 8) + b2);
	}
	
	public int getUInt24()
	{
		int b1 = getByteAsUInt();
		int b2 = getByteAsUInt();
		int b3 = getByteAsUInt();
		return (b1 << 16) + (b2 << 8) + b3;
	}
	
	public int getInt24()
	{
		int result = getUInt24();
		// Sign-extends the 24-bit value, so 0xFFFFFE becomes -2.
		if ((result & 0x800000) != 0) result |= 0xff000000;
		return result;
	}
	
	public int getUInt32()
	{
		int b1 = getByteAsUInt();
		int b2 = getByteAsUInt();
		int b3 = getByteAsUInt();
		int b4 = getByteAsUInt();
		return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
	}
	
	public short getUInt16Ex()
	{
		int b = getByteAsUInt();
		short result = (short)(b << 8);
		// With the flag clear, only one byte is read and it fills the high half, so 0x04 returns
		// 0x0400. A second byte must have its flag clear.
		if ((b & 1) == 0) return result;
		b = getByteAsUInt();
		result |= b;
		if ((b & 1) != 0) throw new IllegalStateException("Unexpected FX-bit set.");
		return result;
	}
	
	public int getUInt32Ex()
	{
		int result = 0;
		int i = 0;
		while (true)
		{
			int b = getByteAsUInt();
			// Bytes fill from the top down, so 0x03,0x04 gives 0x03040000, and at most four bytes
			// are allowed.
			result |= b << (3 - i) * 8;
			if ((b & 1) == 0) return result;
			i++;
			if (i == 4) throw new IllegalStateException("Unexpected FX-bit set.");
		}		
	}
	
	public byte[] getBytesEx()
	{
		int currentPosition = _position;
		// Reads bytes while the FX (lowest) bit signals a following byte
		byte b = getByte();
		while ((b & 0x01) != 0)
		{
			b = getByte();
		}
		// The copy includes the final byte whose flag is clear.
		byte[] result = new byte[_position - currentPosition];
		System.arraycopy(_bytes, currentPosition, result, 0, result.length);
		return result;
	}

	public String getString()
	{
		try
		{
			// The one-byte length prefix allows 0 to 255 bytes, and reading each byte through
			// getByte throws if the data runs short.
			int strLen = getByteAsUInt();
			int currentPosition = _position;
			for (int i = 0; i < strLen; i++) getByte();
			byte[] strBytes = new byte[_position - currentPosition];
			System.arraycopy(_bytes, currentPosition, strBytes, 0, strLen);
			return new String(strBytes, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			return null;
		}
	}
	
	public Guid getGuid()
	{
		byte[] bytes = new byte[16];
		for (int i = 0; i < bytes.length; i++) bytes[i] = getByte();
		return new Guid(bytes);
	}
	
	public int getByteCount()
	{
		return _bytes.length;
	}
	
	public int getPosition()
	{
		return _position;
	}
	
	public void savePosition()
	{
		_stack.push(new Integer(_position));
	}

	public void restorePosition()
	{
		// Popping an empty java.util.Stack throws EmptyStackException.
		_position = ((Integer)_stack.pop()).intValue();
	}
}
