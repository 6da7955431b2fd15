package no.obdato.tools;

import java.io.UnsupportedEncodingException;

public class Internet
{
	/**
	 * Encodes a value for use in a URL query: letters, digits and "-_.~" stay,
	 * other characters become %XX of their UTF-8 bytes.
	 */
	public static String UrlEncode(String value)
	{
		byte[] bytes;
		try
		{
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			bytes = value.getBytes();
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			char c = (char)(bytes[i] & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0)
			{
				result.append(c);
			} else {
				result.append('%').append(Utils.byteToHex(c));
			}
		}
		return result.toString();
	}
}
