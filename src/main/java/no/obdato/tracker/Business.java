/*
 * Runs the tracker agent. Registration data and the chosen GPS device live in a shared Preferences
 * store, and Settings and Config are rebuilt from it on every call. GPS sources come from the
 * location API and from Bluetooth discovery. register() must succeed before connect() does
 * anything, because connect() returns early until a LogonId is stored. connect() may open a
 * numbered track log file and then starts a GpsThread with that log stream. disconnect() closes
 * the log and stops the thread, and getStatus() reports either the running thread's status or an
 * all-off placeholder.
 */
package no.obdato.tracker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.location.LocationProvider;
import javax.microedition.rms.RecordStoreException;

import no.obdato.realtimeframework.AsterixPacketProtocol;
import no.obdato.realtimeframework.HttpGetComponent;
import no.obdato.realtimeframework.HttpRequest;
import no.obdato.realtimeframework.HttpResponse;
import no.obdato.tools.Debug;
import no.obdato.tools.Generator;
import no.obdato.tools.Guid;
import no.obdato.tools.Internet;
import no.obdato.tools.Parser;
import no.obdato.tools.Preferences;

public class Business 
{
	public static final String HOSTNAME = "positioning.example";
	
	public class RootInfo
	{
		public String name;
		public long size;
	}
	
	public Business()
	{
		try
		{
			_prefs = new Preferences("gpsagent");
			Settings settings = getSettings();
			// On first run, if the location API exists and no device is chosen yet, the internal
			// GPS is saved as the device. A null address is the marker that retrieveGpsSources and
			// connect treat as the internal GPS.
			if (settings.Device == null && System.getProperty("microedition.location.version") != null)
			{	//	The location API is available, default to the internal GPS
				settings.Device = new BluetoothDevice();
				settings.Device.name = "Internal GPS";
				settings.Device.address = null;				
				settings.Save();
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}		
	}
	
    public Settings getSettings()
    {
    	return new Settings(_prefs);
    }

	public Config getConfig()
	{
		return new Config(_prefs);
	}
	
	public Vector getGpsSources()
	{
		return _gpsSources;
	}

	public String getAccountName()
	{
		return _prefs.get("AccountName");
	}
	
	public String getDeviceName()
	{
		return _prefs.get("DeviceName");
	}
	
	public String getAccountPassword()
	{
		return _prefs.get("AccountPassword");
	}
	
	/**
	 * Rebuilds _gpsSources in place, so holders of the vector from getGpsSources see the new
	 * contents. A failure in the location step or the Bluetooth step is only logged, so the list
	 * can come back partial or empty.
	 */
	public void retrieveGpsSources()
	{
		Debug.writeln("Retrieving GPS sources");
		_gpsSources.removeAllElements();
		
		Settings settings = getSettings();
				
		if (System.getProperty("microedition.location.version") != null)
		{
			Debug.writeln("microedition.location.version is available");
		
			try
			{
				//	Get a location provider instance with no restrictions.
				LocationProvider lp = LocationProvider.getInstance(null);			
				if (lp == null)
				{	//	If it does not have an internal GPS, it can still use an external one
					//	so no error message!
				} else {
					if (lp.getState() == LocationProvider.OUT_OF_SERVICE)
					{	//	GPS may be turned off, or may be nonexistent
						//	so no error message!
					} else {
						BluetoothDevice dev = new BluetoothDevice();
						dev.name = "Internal GPS";
						dev.address = null;
						// The internal entry counts as selected when the saved device has a null
						// address.
						dev.selected = settings.Device != null && settings.Device.address == null;
						_gpsSources.addElement(dev);
						
						Debug.writeln("Internal GPS added");
					}
				}
			} catch (Exception ex) {
				Debug.writeln("JSR-179 failed.");
				Debug.writeln(ex.toString());
				Debug.writeln(toString() + ": " + ex.getMessage());
			}
		}
		
		try
		{
			Debug.writeln("Bluetooth devices...");
			BluetoothDiscovery btDiscovery = new BluetoothDiscovery();
			
			Debug.writeln("..1");
			Vector devices = btDiscovery.getDevices();
			Debug.writeln("..2");

			for (int i = 0; i < devices.size(); i++)
			{
				BluetoothDevice dev = new BluetoothDevice();
				BluetoothDiscovery.Device btDev = (BluetoothDiscovery.Device)devices.elementAt(i);
				dev.name = btDev.Name;
				dev.address = btDev.Address;
				// A Bluetooth entry is selected only when its address equals the saved non-null
				// address.
				dev.selected = settings.Device != null && settings.Device.address != null &&
					settings.Device.address.equals(dev.address);
				_gpsSources.addElement(dev);
			}
			
			Debug.writeln("..3");
		} catch (Exception ex) {
			Debug.writeln("Bluetooth failed.");
			Debug.writeln(ex.toString());
			Debug.writeln(toString() + ": " + ex.getMessage());
		}
	}

	/**
	 * Loops because InputStream.read may return fewer bytes than asked for. For example, a length
	 * of 10 may arrive as reads of 4 and then 6. If the stream ends before length bytes arrive, it
	 * throws instead of leaving the buffer partly filled.
	 */
	private void read(InputStream dis, byte[] buffer, int offset, int length) throws Exception
	{
		int subOffset = 0;
		while (subOffset < length)
		{
			int nBytesRead = dis.read(buffer, offset + subOffset, length - subOffset);
			if (nBytesRead < 0)
			{
				throw new Exception("Unexpected end of stream");
			}
			subOffset += nBytesRead;
		}	
	} 

	public void registerWithHttp(int code) throws Exception
	{
		String url = "http://localhost:53246/agent/register.ashx?code=" + Integer.toString(code);
		if (_midletVersion != null)
		{
			url = url + "&version=" + Internet.UrlEncode(_midletVersion);
		}
		if (_platform != null)
		{
			url = url + "&platform=" + Internet.UrlEncode(_platform);
		}
		HttpRequest req = new HttpRequest(url);
		HttpGetComponent http_get = new HttpGetComponent(req);
		HttpResponse resp = http_get.getResponse();
		throw new Exception(resp.getResponseMessage());
	}

	/**
	 * A code of 0 means auto-registration. The method sends one request packet and reads exactly
	 * one response packet over the socket. It stores the returned credentials only if the server
	 * reports no error.
	 */
	public void register(int code) throws Exception
	{
		if (code != 0)
		{
	    	Debug.writeln("Registering: code = " + Integer.toString(code));
		} else {
	    	Debug.writeln("Auto-registering");
		}
		String url = "socket://" + HOSTNAME + ":" + Integer.toString(PORT_NUMBER);
		Debug.writeln("Registering: url = " + url);
    	SocketConnection sc = (SocketConnection)Connector.open(url);
    	try
    	{
	    	InputStream dis = sc.openInputStream();
	    	OutputStream dos = sc.openOutputStream();
	    	try
	    	{
	    		Generator generator = new Generator();
	    		generator.putByte(Asterix.REGISTER_REQUEST2_CATEGORY); //   0: Category
	    		// The length is written as 0 here and patched at offset 1 once every field is in
	    		// place.
	    		generator.putUInt16((short)0);           //  1,2: Length of packet including header
	    		generator.putByte((byte)0xf0);           //    3: Field specification, first octet
	    		generator.putUInt32(code);               //  4-7: Code, optional
	    		generator.putUInt32(0);
	    		generator.putString(_midletVersion != null ? _midletVersion : "");
	    		generator.putString(_platform != null ? _platform : "");
	    		// Overwrites bytes 1 and 2 with the total packet size, header included.
	    		generator.replaceUInt16(1, (short)generator.getByteCount());
	    		byte[] requestPacket = generator.getBytes(); 
	    		dos.write(requestPacket, 0, requestPacket.length);
	    		dos.flush();

	    		AsterixPacketProtocol apx = new AsterixPacketProtocol();
	    		
	    		// The fixed-size header is read first because it carries the user data size. Only
	    		// then can the full packet be allocated.
	    		byte[] header = new byte[apx.getHeaderSize()];
	    		read(dis, header, 0, header.length);
	    		int userDataSize = apx.getUserDataSize(header);
	    		
	    		byte[] responsePacket = new byte[header.length + userDataSize];
	    		// The header is copied into the full packet so the parser starts at the category
	    		// byte.
	    		System.arraycopy(header, 0, responsePacket, 0, header.length);
	    		read(dis, responsePacket, header.length, userDataSize);
		    		
	    		Parser parser = new Parser(responsePacket);
	    		byte responseCat = parser.getByte();
	    		if (responseCat != Asterix.REGISTER_RESPONSE2_CATEGORY)
	    		{
	    			throw new Exception("Unexpected category in response");
	    		}
	    			
	    		parser.getShort(); // Skip length
		    		
	    		// The field specification is masked to 16 bits so the comparison with 0xff80 is
	    		// unsigned.
	    		int fSpec = parser.getShort() & 0xffff;
	    		if (fSpec != 0xff80)
	    		{
	    			throw new Exception("Unexpected field specification. Expected value 0xff80, actual value = " + Integer.toHexString(fSpec));
	    		}
	    			
	    		// All fields are parsed before errorCode is checked, because the error message is
	    		// one of those fields.
	    		byte  errorCode       = parser.getByte();
	    		String message         = parser.getString();
	    		Guid   logonGuid       = parser.getGuid();
	    		String deviceName      = parser.getString();
	    		String password        = parser.getString();
	    		String deviceCode      = parser.getString(); 
	    		String accountName     = parser.getString(); 
	    		String accountPassword = parser.getString();				

	    		// On a non-zero code, nothing is saved and the server's message becomes the
	    		// exception text.
	    		if (errorCode != 0)
	    		{
	    			throw new Exception(message);
	    		}
	    			
	    		// Storing a non-empty LogonId is what makes isRegistered return true.
	    		_prefs.put("LogonId", logonGuid.toString());
	    		_prefs.put("Password", password);
	    		_prefs.put("DeviceName", deviceName);
	    		_prefs.put("DeviceCode", deviceCode);
	    		_prefs.put("AccountName", accountName);
	    		_prefs.put("AccountPassword", accountPassword);					
	    		_prefs.save();
	    	} finally {
	    		dos.close();
	    		dis.close();
	    	}
    	} finally {
    		sc.close();
    	}
	}
	
	/**
	 * Blanks the registration values rather than removing them, which still makes isRegistered
	 * return false. Save failures are ignored.
	 */
	public void clearRegisterInfo()
	{
		try
		{
			_prefs.put("LogonId", "");
			_prefs.put("Password", "");
			_prefs.put("DeviceName", "");
			_prefs.put("DeviceCode", "");
			_prefs.put("AccountName", "");
			_prefs.put("AccountPassword", "");					
			_prefs.save();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Opens each file system root read-only to read its total size. A root that fails to open or
	 * report its size is printed and left out of the result.
	 */
	public Vector getRoots()
	{
		Vector result = new Vector();
	
    	Enumeration roots = FileSystemRegistry.listRoots();
    	while (roots.hasMoreElements()) 
    	{
    		String root = (String)roots.nextElement();
    		try
    		{
	    		FileConnection fc = (FileConnection)Connector.open("file:///" + root, Connector.READ);
	    		RootInfo ri = new RootInfo();
	    		ri.name = root;
	    		try {
	    			ri.size = fc.totalSize();
	    		} finally {
	    			fc.close();
	    		}
	    		result.addElement(ri);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    	return result;
	}

	private int getNextTrackNumber()
	{
		String nextTrackNumber = _prefs.get("NextTrackNumber");
		// Returns 1 when no track number has ever been stored.
		return nextTrackNumber != null ? Integer.parseInt(nextTrackNumber): 1;
	}

	private void setNextTrackNumber(int value)
	{
		try
		{
			// Wraps 10000 back to 1, so track numbers stay within 1 to 9999 and fit the four-digit
			// file name.
			if (value == 10000) value = 1;
			_prefs.put("NextTrackNumber", Integer.toString(value));
			_prefs.save();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}	
	}
	
	public boolean isRegistered()
	{
		String logonId = _prefs.get("LogonId");
		return logonId != null && logonId.length() > 0;
	}
	
	/**
	 * Creates the directory only when it is missing. Errors are logged rather than thrown, so
	 * connect keeps going.
	 */
	private void tryMkDir(String path)
	{
		System.out.println("Trying to make directory: " + path);
		try
		{
			FileConnection fc = (FileConnection)Connector.open(path, Connector.READ_WRITE);
			try
			{
				if (!fc.exists())
				{
					System.out.println("Directory does not exists, making directory...");
					//	Does not exist... 
					fc.mkdir();
				} else {
					System.out.println("Directory existed");
				}
			} finally {
				fc.close();
			}
		} catch (Exception ex) {
			Debug.writeln(toString() + ": " + ex.getMessage());
			ex.printStackTrace();
		}
		System.out.println("Done.");
	}

	public boolean isRunning()
	{
		return _gpsThread != null;
	}
	
	/**
	 * Returns silently if a thread is already running, if the device is not registered, or if no
	 * GPS device is chosen.
	 */
	public void connect()
	{
		if (_gpsThread != null)
		{
			return;
		}

		if (!isRegistered())
		{	//	The device is not registered yet.. 
			return;
		}
		
		Settings settings = getSettings();
		Config config = getConfig();		
		if (settings.Device == null)
		{	//	No device to use!
			return;
		}
		
		if (settings.LoggingEnabled && settings.LoggingRoot != null)
		{
			try
			{
				tryMkDir("file:///" + settings.LoggingRoot);
				tryMkDir("file:///" + settings.LoggingRoot + "EDDA");
					
				int nextTrackNumber = getNextTrackNumber();
				// Groups 100 tracks per directory. Tracks 1 to 100 go to "100EDDA", tracks 101 to
				// 200 go to "101EDDA", and track 9999 goes to "199EDDA".
				String dirName = Integer.toString(100 + (nextTrackNumber - 1) / 100) + "EDDA";
				tryMkDir("file:///" + settings.LoggingRoot + "EDDA/" + dirName);
				
				String tn;
				// Zero-pads to four digits, so 7 becomes "0007" and 420 becomes "0420".
				if (nextTrackNumber < 10)
				{
					tn = "000" + Integer.toString(nextTrackNumber);
				} else if (nextTrackNumber < 100) {
					tn = "00" + Integer.toString(nextTrackNumber);
				} else if (nextTrackNumber < 1000) {
					tn = "0" + Integer.toString(nextTrackNumber);
				} else {
					tn = Integer.toString(nextTrackNumber);
				}
				
				String fileName = "file:///" + settings.LoggingRoot + "EDDA/" + dirName + "/" + "TRACK_" + tn + ".TXT";
				Debug.writeln("Opening file: " + fileName);
				_logConn = (FileConnection)Connector.open(fileName, Connector.READ_WRITE);
				// The counter advances as soon as the file is opened, before it is created or
				// truncated. A later failure still uses up that number.
				setNextTrackNumber(nextTrackNumber + 1);
				
				// After the counter wraps, a name can repeat, so an existing file is emptied
				// rather than appended to.
				if (_logConn.exists())
				{
					Debug.writeln("Truncating file...");
					_logConn.truncate(0L);
				} else {
					Debug.writeln("Creating file...");
					_logConn.create();
				}
				Debug.writeln("Opening data output stream...");
				_logStream = _logConn.openDataOutputStream();
				Debug.writeln("Done.");
			} catch (Exception ex) {
				Debug.writeln(toString() + ": " + ex.getMessage());
				ex.printStackTrace();
			}
		}
		
		// settings.Device.address is null for the internal GPS and a Bluetooth address otherwise.
		String logonId = _prefs.get("LogonId");
		_gpsThread = new GpsThread(HOSTNAME, PORT_NUMBER, logonId, _prefs.get("Password"), _midletVersion, _platform,
			settings.Device.address, config, _logStream);
	}

	public void disconnect()
	{
		// The thread field is cleared first, so isRunning and getStatus report stopped while the
		// shutdown is still running. The log file is closed before the thread is stopped.
		GpsThread gt = _gpsThread;
		_gpsThread = null;
		
		if (_logStream != null)
		{
			try
			{
				System.out.println("Closing logging stream.");
				_logStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (_logConn != null)
		{
			try
			{
				System.out.println("Closing logging connection.");
				_logConn.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		_logStream = null;
		_logConn = null;
		
		if (gt != null)
		{
			System.out.println("Stopping GPS thread.");
			gt.stop();
			System.out.println("Done.");
		}
	}

	/**
	 * Uses NaN for every unknown numeric reading and 0 for counters and time.
	 */
	public Status getStatus()
	{
		Status result;
		if (_gpsThread != null)
		{
			result = _gpsThread.getStatus();
		} else {
			result = new Status();
			result.Mode = Status.MODE_NOT_RUNNING;
			result.TrackerStatus = Status.TRACKER_OFF;
			result.GpsStatus = Status.GPS_OFF;
			result.BluetoothStatus = Status.BLUETOOTH_OFF;
			result.InternetStatus = Status.INTERNET_OFF;
			result.UploadByteCount = 0;
			result.DownloadByteCount = 0;
			result.TimeInMillis = 0;
			result.Latitude = Double.NaN;
			result.Longitude = Double.NaN;
			result.NumberOfSatellites = 0;
			result.Hdop = Double.NaN;
			result.HorzAccuracy = Double.NaN;
			result.Speed = Double.NaN;
			result.NorthHeading = Double.NaN;
			result.Altitude = Double.NaN;
		}
		return result;
	}

	/**
	 * Used both for the registration socket and by GpsThread.
	 */
	private final int PORT_NUMBER = 3334;
	private GpsThread _gpsThread;
	private Preferences _prefs;
	private Vector _gpsSources = new Vector();
	private FileConnection _logConn;
	private DataOutputStream _logStream;
	
	public String getMidletVersion()
	{
		return _midletVersion;
	}
	
	public void setMidletVersion(String value)
	{
		_midletVersion = value;
	}

	/**
	 * Optional; register sends an empty string when it is null, and registerWithHttp omits the
	 * parameter.
	 */
	private String _midletVersion;

	public String getPlatform()
	{
		return _platform;
	}
	
	public void setPlatform(String value)
	{
		_platform = value;
	}

	private String _platform;
}
