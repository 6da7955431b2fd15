package no.obdato.tools;

/** An object that can be used as the ID for objects that save
 * their state
 */
public class Guid
{
	static private byte b1 = 0;
	static private byte b2 = 0;
	static private byte b3 = 0;
	static private byte b4 = 0;

	/// Generates a new Guid-object from a counter kept in the first
	/// four bytes. There may be equal Guids from different program runs.
	static public Guid newGuid()
	{
		Guid result = new Guid("00000000-0000-0000-0000-000000000000");

		// b1 is the low counter byte. A byte steps from 127 to -128 without a carry. Only the step
		// from -1 to 0 is a full wrap that carries, so after 256 calls b1 is 0 and b2 is 1.
		b1++;
		if(b1 == 0)
		{
			b2++;
			if(b2 == 0)
			{
				b3++;
				if(b3 == 0)
					b4++;
			}
		}

		// toString prints bytes 3 down to 0, so the first group reads as the counter in hex. The
		// first call prints "00000001-0000-0000-0000-000000000000".
		result._bytes[0] = b1;
		result._bytes[1] = b2;
		result._bytes[2] = b3;
		result._bytes[3] = b4;

		return result;
	}

	/// A 16 byte array
  private byte[] _bytes = new byte[16];

  /// An empty guid
  static public final Guid empty = new Guid("00000000-0000-0000-0000-000000000000");

  /// Constructs a new object from binary Guid
	/** @param b A 16 byte Guid. The bytes are copied.
   */
  public Guid(byte[] b)
  {
    // verify number of bytes
    if(b == null)
      throw new NullPointerException("b is null");
    if(b.length != 16)
      throw new IllegalArgumentException("wrong length of b");

    // copy bytes
    for(int i=0; i < b.length; i++)
      _bytes[i] = b[i];
  }

  /// Constructs a new object from a string
  /** @param g String of the form (4-2-2-2-6) 12345678-ABCD-1234-1234-FFAB66781234
   */
  public Guid(String g)
  {
    // verify number of chars and separators
    if(g == null)
      throw new NullPointerException("g is null");
    if(g.length() != 36)
      throw new IllegalArgumentException("wrong length of g");
    if(g.charAt(8) != '-' || g.charAt(13) != '-' ||
       g.charAt(18) != '-' || g.charAt(23) != '-')
      throw new IllegalArgumentException("wrong value of g");

    // parse parts
    String v1 = g.substring(0, 8);
    String v2 = g.substring(9, 13);
    String v3 = g.substring(14, 18);
    String v4 = g.substring(19, 23);
    String v5 = g.substring(24, 36);

    // verify hex and illegal characters
    verifyHex(v1);
    verifyHex(v2);
    verifyHex(v3);
    verifyHex(v4);
    verifyHex(v5);

    // from string representation to binary representation
    _bytes[0] = toByte(v1.substring(6, 8));
    _bytes[1] = toByte(v1.substring(4, 6));
    _bytes[2] = toByte(v1.substring(2, 4));
    _bytes[3] = toByte(v1.substring(0, 2));

    _bytes[4] = toByte(v2.substring(2, 4));
    _bytes[5] = toByte(v2.substring(0, 2));

    _bytes[6] = toByte(v3.substring(2, 4));
    _bytes[7] = toByte(v3.substring(0, 2));

    _bytes[8] = toByte(v4.substring(0, 2));
    _bytes[9] = toByte(v4.substring(2, 4));

    _bytes[10] = toByte(v5.substring(0, 2));
    _bytes[11] = toByte(v5.substring(2, 4));
    _bytes[12] = toByte(v5.substring(4, 6));
    _bytes[13] = toByte(v5.substring(6, 8));
    _bytes[14] = toByte(v5.substring(8, 10));
    _bytes[15] = toByte(v5.substring(10, 12));
  }

  /// Returns a clone of the internal Guid byte array
  public byte[] toByteArray()
  {
    byte[] result = new byte[_bytes.length];
    System.arraycopy(_bytes, 0, result, 0, _bytes.length);
    return result;
  }

  /// Returns the Guid as a string of format 12345678-abcd-1234-1234-ffab66781234
  public String toString()
  {
    StringBuffer result = new StringBuffer();

    result.append(toHex(_bytes[3])).append(toHex(_bytes[2])).append(toHex(_bytes[1])).append(toHex(_bytes[0])).append('-');
    result.append(toHex(_bytes[5])).append(toHex(_bytes[4])).append('-');
    result.append(toHex(_bytes[7])).append(toHex(_bytes[6])).append('-');
    result.append(toHex(_bytes[8])).append(toHex(_bytes[9])).append('-');
    result.append(toHex(_bytes[10])).append(toHex(_bytes[11])).append(toHex(_bytes[12]));
    result.append(toHex(_bytes[13])).append(toHex(_bytes[14])).append(toHex(_bytes[15]));

    return result.toString();
  }

  /// Converts one byte to two hex-characters
  private String toHex(byte b)
  {
    int value = b;
    // Masking drops the sign extension, so -1 prints "ff" rather than "ffffffff".
    value = value & 0x000000FF;
    String s = Integer.toHexString(value);
    if(s.length() == 1)
      s = "0" + s;
    return s;
  }

  /// Converts one string of two hex-characters to a byte
  private byte toByte(String value)
  {
    // This relies on verifyHex having run first, because Integer.parseInt alone would also accept
    // a leading '+' or '-'. Parts above 7F wrap to negative bytes: "FF" gives -1.
    return (byte)Integer.parseInt(value, 16);
  }

  /// Verifies that the string is in hex, throws a NumberFormatException if not
  private void verifyHex(String value)
  {
    char c;
    int i;

    for(i=0; i < value.length(); i++)
    {
      c = Character.toUpperCase(value.charAt(i));
      if(!Character.isDigit(c))
        if(c != 'A' && c != 'B' && c != 'C' && c != 'D' && c != 'E' && c != 'F')
          throw new NumberFormatException("Illegal (not hex) character");
    }
  }

	/// Compares this Guid to another object
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		// This needs an exact class match, so a subclass never equals a Guid.
		if(obj.getClass() != getClass())
			return false;
		Guid otherGuid = (Guid)obj;
		for(int i = 0; i < _bytes.length; i++)
			if(otherGuid._bytes[i] != _bytes[i])
				return false;
		return true;
	}

	/// Returns a hashcode
	public int hashCode()
	{
		int result = 0;
		for(int i = 0; i < _bytes.length; i++)
			result += _bytes[i];
		return result;
	}
}
