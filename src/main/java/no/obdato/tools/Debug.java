/*
 * Writes timestamped debug lines to standard error and, while enabled, to a file on the file
 * system root with the largest total size. The file stream is opened lazily on the first enabled
 * writeln and kept in static fields. One failure to open it sets _debugStreamFailure, after which
 * only standard error is used.
 */
package no.obdato.tools;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class Debug
{
    /**
     * Read only when the stream is first opened, so changes after that have no effect.
     */
    public static String filename = "EddaToolsDebug.txt";

    public static boolean enabled = false;

    private static FileConnection _debugConn;
    private static DataOutputStream _debugStream;
    private static boolean _debugStreamFailure;

    private static final Calendar _calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    private static DataOutputStream getLoggingStream()
    {
	// When no root is found the method returns null without setting the failure flag, so each
	// later writeln searches again.
	if (_debugStream != null)
	{
	    return _debugStream;
	}

	String name = null;
	long size = 0;

	toErr("Finding root");

	Enumeration roots = FileSystemRegistry.listRoots();
	while (roots.hasMoreElements())
	{
	    String root = (String) roots.nextElement();

	    toErr("  : " + root);

	    try
	    {
		FileConnection fc = (FileConnection) Connector.open("file:///" + root, Connector.READ);
		try
		{
		    // The first readable root is always taken, then replaced by any root with a larger
		    // total size.
		    if (name == null || fc.totalSize() > size)
		    {
			name = root;
			size = fc.totalSize();
		    }
		}
		finally
		{
		    fc.close();
		}
	    }
	    catch (Exception ex)
	    {
		ex.printStackTrace();
	    }
	}

	if (name == null) // True if we found no storage
	{
	    return null;
	}

	String fileName = "file:///" + name + filename;

	toErr("Filename = " + fileName);

	try
	{
	    toErr("Open file...");
	    _debugConn = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);

	    toErr("Open file OK. Creating file...");
	    // An existing file is truncated, so each run starts a fresh log.
	    if (_debugConn.exists())
	    {
		_debugConn.truncate(0);
	    }
	    else
	    {
		_debugConn.create();
	    }

	    toErr("Creating OK. Opening stream...");
	    _debugStream = _debugConn.openDataOutputStream();

	    toErr("Opening OK");
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    _debugStream = null;
	    _debugStreamFailure = true;
	    try
	    {
		if (_debugConn != null)
		{
		    _debugConn.close();
		}
	    }
	    catch (IOException ex2)
	    {
	    }
	}

	return _debugStream;
    }

    private static void toErr(String message)
    {
	System.err.println(message);
	System.err.flush();
    }

    public static void writeln(String message)
    {
	if (!enabled)
	{
	    return;
	}

	long ms = System.currentTimeMillis();
	_calendar.setTime(new Date(ms));
	int dayOfMonth = _calendar.get(Calendar.DAY_OF_MONTH);
	// Calendar.MONTH counts from zero, so January, with value 0, becomes 1.
	int month = _calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1;
	int year = _calendar.get(Calendar.YEAR);
	String dateValue = Utils.intToString(year, 4) + "-" + Utils.intToString(month, 2) + "-" + Utils.intToString(dayOfMonth, 2);
	int hour = _calendar.get(Calendar.HOUR_OF_DAY);
	int minute = _calendar.get(Calendar.MINUTE);
	int second = _calendar.get(Calendar.SECOND);
	int msec = _calendar.get(Calendar.MILLISECOND);
	String timeValue = Utils.intToString(hour, 2) + ":" + Utils.intToString(minute, 2) + ":" + Utils.intToString(second, 2) + "." + Utils.intToString(msec, 3);

	// The date, time and message are joined in GMT, with fields formatted by Utils.intToString at
	// widths 4, 2 and 3.
	String s = dateValue + " " + timeValue + ": " + message;

	toErr(s);

	if (!_debugStreamFailure)
	{
	    DataOutputStream stream = getLoggingStream();
	    if (stream != null)
	    {
		try
		{
		    for (int i = 0; i < s.length(); i++)
		    {
			// Each char is cast to a byte, keeping only its low eight bits, so characters above
			// 255 are written altered.
			stream.writeByte((byte) s.charAt(i));
		    }

		    stream.writeByte((byte) '\n');

		    // Flushed per line so lines reach the file as they are logged.
		    stream.flush();
		}
		catch (IOException ex)
		{
		    ex.printStackTrace();
		}
	    }
	}
    }
}
