/*
 * Static formatting helpers for fixed-width text. Hex output is built in layers: nibbleToHex maps
 * one digit, byteToHex pairs two digits, and intToHex joins bytes and zero-pads them. intToString
 * zero-pads decimal integers, and the partToString overloads slice a field out of an int by
 * division and remainder before handing it to intToString. The padding helpers and doubleToFixed
 * stand alone.
 */
package no.obdato.tools;

public class Utils
{
	public static String padLeft(String value, int totalLength)
	{
		String result = value;
		while (result.length() < totalLength) result = ' ' + result;
		return result;
	}

	public static String padRight(String value, int totalLength)
	{
		String result = value;
		while (result.length() < totalLength) result = result + ' ';
		return result;
	}

	public static boolean uniqueChars(String value)
	{
		// Compares every pair of positions, so cost grows with the square of the length; empty and
		// one-character strings return true.
		for (int i = 0; i < value.length() - 1; i++)
		{
			for (int j = i + 1; j < value.length(); j++)
			{
				if (value.charAt(i) == value.charAt(j)) return false;
			}
		}
		return true;
	}

	public static String nibbleToHex(int value)
	{
		// A negative value leaves a negative remainder that no case matches, so it throws unless
		// it is a multiple of 16.
		switch (value % 16)
		{
			case 0:  return "0";
			case 1:  return "1";
			case 2:  return "2";
			case 3:  return "3";
			case 4:  return "4";
			case 5:  return "5";
			case 6:  return "6";
			case 7:  return "7";
			case 8:  return "8";
			case 9:  return "9";
			case 10: return "A";
			case 11: return "B";
			case 12: return "C";
			case 13: return "D";
			case 14: return "E";
			case 15: return "F";
			default: throw new IllegalArgumentException();
		}
	}

	public static String byteToHex(int value)
	{
		// Only the low eight bits count, high digit first: 0x1AB gives "AB".
		int lowNibble = value & 0x0F;
		int highNibble = (value >> 4) & 0x0F;
		return nibbleToHex(highNibble) + nibbleToHex(lowNibble);
	}

	public static String intToHex(int value, int precision)
	{
		if (precision < 1 || precision > 4) throw new IllegalArgumentException();

		StringBuffer b = new StringBuffer();
		// The unsigned shift lets negative values stop after four bytes; each byte is inserted at
		// the front, so 0x1234 yields "34" then "1234".
		for (int v = value; v != 0; v >>>= 8)
		{
			int w = v & 0xFF;
			b.insert(0, byteToHex(w));
		}
		// Pads to 2 * precision digits: 0x1234 at precision 4 becomes "00001234", and 0 at
		// precision 1 becomes "00". Longer results are left whole.
		switch (2 * precision - b.length()) {
			case 2: b.insert(0, "00"); break;
			case 4: b.insert(0, "0000"); break;
			case 6: b.insert(0, "000000"); break;
			case 8: b.insert(0, "00000000"); break;
		}

		return b.toString();
	}

	public static String intToString(int value, int precision)
	{
		if (precision < 1 || precision > 10) throw new IllegalArgumentException();
		// Math.abs cannot negate this value, so it is returned as is, without padding.
		if (value == Integer.MIN_VALUE) return String.valueOf(value);

		StringBuffer b = new StringBuffer();
		if (value < 0) b.append('-');
		
		int absValue = Math.abs(value);
		
		String v = String.valueOf(absValue);
		// The sign is not counted in the width: -5 at precision 3 gives "-005".
		switch (precision - v.length()) {
			case 1: b.append("0"); break;
			case 2: b.append("00"); break;
			case 3: b.append("000"); break;
			case 4: b.append("0000"); break;
			case 5: b.append("00000"); break;
			case 6: b.append("000000"); break;
			case 7: b.append("0000000"); break;
			case 8: b.append("00000000"); break;
			case 9: b.append("000000000"); break;
		}
		b.append(v);

		return b.toString();
	}
	
	public static String doubleToFixed(double value, int precision)
	{
		if (precision < 0) throw new IllegalArgumentException();
		
		if (Double.isNaN(value)) return "NaN";
		if (Double.isInfinite(value)) return "Infinite";
		
		StringBuffer b = new StringBuffer();
		double absValue;
		if (value >= 0)
		{
			absValue = value;
		}
		else
		{
			absValue = -value;
			b.append('-');
		}
		
		// Round to the precision, so that 1.2 (1.1999..) does not print as 1.1
		double rounding = 0.5;
		for (int i = 0; i < precision; i++) rounding /= 10;
		// Adding half a unit of the last shown place lets the truncating digit loops round: 1.2 at
		// precision 1 becomes about 1.25, printing "1.2".
		absValue += rounding;
		
		int digitCount = 1;
		// Scales the number below 10 and counts the integer digits, so the loop below reads them
		// most significant first.
		while (absValue >= 10)
		{
			absValue /= 10;
			digitCount++;
		}

		for (int i = 0; i < digitCount; i++)
		{
			int digit = (int)Math.floor(absValue);
			b.append(digit);
			// Drops the digit just written and shifts the next one into the units place.
			absValue = (absValue - digit) * 10;
		}

		if (precision > 0) b.append('.');

		for (int i = 0; i < precision; i++)
		{
			int digit = (int)Math.floor(absValue);
			b.append(digit);
			absValue = (absValue - digit) * 10;
		}

		return b.toString();
	}
	
	public static String partToString(int value, int divisor, int precision)
	{
		return intToString(value / divisor, precision);
	}
	
	public static String partToString(int value, int divDivisor, int remDivisor, int precision)
	{
		return intToString((value / divDivisor) % remDivisor, precision);
	}
	
	public static String partToString(int value, int factor, int remDivisor, int precision, int decimalPrecision)
	{
		// A remDivisor of 0 skips the remainder step; 12345 with factor 100 and widths 3 and 2
		// gives "123.45".
		int v1 = remDivisor != 0 ? (value / factor) % remDivisor : value / factor;
		int v2 = value % factor;
		return intToString(v1, precision) + "." + intToString(v2, decimalPrecision);
	}
}
