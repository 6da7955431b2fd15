/*
 * Holds the tracker's reporting settings, loading each one from a Preferences store by a fixed key
 * when constructed and writing them all back in Save. Missing or empty keys fall back to defaults,
 * and numeric strings are read with Integer.parseInt, so a non-numeric stored value makes the
 * constructor throw NumberFormatException. The area centre is kept in radians in memory but stored
 * as an integer that is 1000 times the value from Convert.radiansToSecs. Setters change only the
 * fields, so nothing is stored until Save is called.
 */
package no.obdato.tracker;

import javax.microedition.rms.RecordStoreException;

import no.obdato.tools.Convert;
import no.obdato.tools.Preferences;

public class Config
{
	/**
	 * Mode codes; Save stores any value other than MODE_CONTINUOUS as the "AreaLeave" text.
	 */
	public static final int
		MODE_CONTINUOUS = 0,
		MODE_AREA_LEAVE = 1;
	/**
	 * Range and default constants for the settings; within this class only the DEFAULT_ values are
	 * used, for missing or empty keys.
	 */
	public static final int 
		MIN_REPORTING_PERIOD			= 1,
		MAX_REPORTING_PERIOD			= 99999,
		DEFAULT_MIN_REPORTING_PERIOD	= 10,
		DEFAULT_MAX_REPORTING_PERIOD	= 60;
	public static final int
		MIN_MIN_REPORTING_DISTANCE		= 5,
		MAX_MIN_REPORTING_DISTANCE		= 999,
		DEFAULT_MIN_REPORTING_DISTANCE	= 20;
	public static final int
		MIN_MAX_HORZ_ACCURACY			= 5,
		MAX_MAX_HORZ_ACCURACY			= 99,
		DEFAULT_MAX_HORZ_ACCURACY		= 50;
	public static final int
		MIN_AREA_LEAVE_RADIUS			= 20,
		MAX_AREA_LEAVE_RADIUS			= 9999,
		DEFAULT_AREA_LEAVE_RADIUS		= 150;
	
	public Config(Preferences preferences)
	{
		_preferences = preferences;
		_name = _preferences.get("ConfigName");
		
		// Any non-empty value other than "Continuous" selects area-leave mode, so an unknown
		// stored text is treated as area-leave rather than rejected.
		String modeStr = _preferences.get("ConfigMode");
		if (modeStr == null || modeStr.equals(""))
		{
			_mode = MODE_CONTINUOUS;
		} else if (modeStr.equals("Continuous")) {
			_mode = MODE_CONTINUOUS;
		} else {
			_mode = MODE_AREA_LEAVE;
		}

		String updateConfigPollPeriodStr = _preferences.get("ConfigUpdateConfigPollPeriod");
		if (updateConfigPollPeriodStr == null || updateConfigPollPeriodStr.equals(""))
		{
			// Unlike the other numeric settings, the poll period has no DEFAULT_ constant and
			// falls back to 0.
			_updateConfigPollPeriod = 0;
		} else {
			_updateConfigPollPeriod = Integer.parseInt(updateConfigPollPeriodStr);
		}
									
		String minReportingPeriodStr = _preferences.get("ConfigMinReportingPeriod");
		if (minReportingPeriodStr == null || minReportingPeriodStr.equals(""))
		{
			_minReportingPeriod = DEFAULT_MIN_REPORTING_PERIOD;
		} else {
			_minReportingPeriod = Integer.parseInt(minReportingPeriodStr);
		}		
		String maxReportingPeriodStr = _preferences.get("ConfigMaxReportingPeriod");
		if (maxReportingPeriodStr == null || maxReportingPeriodStr.equals(""))
		{
			_maxReportingPeriod = DEFAULT_MAX_REPORTING_PERIOD;
		} else {
			_maxReportingPeriod = Integer.parseInt(maxReportingPeriodStr);
		}		
		String minReportingDistanceStr = _preferences.get("ConfigMinReportingDistance");
		if (minReportingDistanceStr == null || minReportingDistanceStr.equals(""))
		{
			_minReportingDistance = DEFAULT_MIN_REPORTING_DISTANCE;
		} else {
			_minReportingDistance = Integer.parseInt(minReportingDistanceStr);
		}		
		String maxHorzAccuracyStr = _preferences.get("ConfigMaxHorzAccuracy");
		if (maxHorzAccuracyStr == null || maxHorzAccuracyStr.equals(""))
		{
			_maxHorzAccuracy = DEFAULT_MAX_HORZ_ACCURACY;
		} else {
			_maxHorzAccuracy = Integer.parseInt(maxHorzAccuracyStr);
		}	
		String areaLeaveLatStr = _preferences.get("ConfigAreaLeaveLat");
		if (areaLeaveLatStr == null || areaLeaveLatStr.equals(""))
		{
			_centerOfAreaLat = 0.0;
		} else {
			// The stored integer is divided by 1000.0 before conversion, so a stored 3600000
			// becomes 3600.0 and is then passed to Convert.secsToRadians.
			_centerOfAreaLat = Convert.secsToRadians(Integer.parseInt(areaLeaveLatStr) / 1000.0);
		}
		String areaLeaveLonStr = _preferences.get("ConfigAreaLeaveLon");
		if (areaLeaveLonStr == null || areaLeaveLonStr.equals(""))
		{
			_centerOfAreaLon = 0.0;
		} else {
			_centerOfAreaLon = Convert.secsToRadians(Integer.parseInt(areaLeaveLonStr) / 1000.0);
		}		
		String areaLeaveRadiusStr = _preferences.get("ConfigAreaLeaveRadius");
		if (areaLeaveRadiusStr == null || areaLeaveRadiusStr.equals(""))
		{
			_areaRadius = DEFAULT_AREA_LEAVE_RADIUS;
		} else {
			_areaRadius = Integer.parseInt(areaLeaveRadiusStr);
		}
	}
	
	public String getName()
	{
		return _name;
	}
	
	public int getMode()
	{
		return _mode;
	}
	
	public void setMode(int value)
	{
		_mode = value;
	}
	
	public int getUpdateConfigPollPeriod()
	{
		return _updateConfigPollPeriod;
	}
	
	public void setUpdateConfigPollPeriod(int value)
	{
		_updateConfigPollPeriod = value;
	}
	
	public int getMaxReportingPeriod()
	{
		return _maxReportingPeriod;
	}

	public void setMaxReportingPeriod(int value)
	{
		_maxReportingPeriod = value;
	}
	
	public int getMinReportingDistance()
	{
		return _minReportingDistance;
	}
	
	public void setMinReportingDistance(int value)
	{
		_minReportingDistance = value;
	}

	public int getMinReportingPeriod()
	{
		return _minReportingPeriod;
	}
	
	public void setMinReportingPeriod(int value)
	{
		_minReportingPeriod = value;
	}

	public int getMaxHorzAccuracy()
	{
		return _maxHorzAccuracy;
	}
	
	public void setMaxHorzAccuracy(int value)
	{
		_maxHorzAccuracy = value;
	}

	public double getCenterOfAreaLat()
	{
		return _centerOfAreaLat;
	}
	
	public void setCenterOfAreaLat(double value)
	{
		_centerOfAreaLat = value;
	}
	
	public double getCenterOfAreaLon()
	{
		return _centerOfAreaLon;
	}		
	
	public void setCenterOfAreaLon(double value)
	{
		_centerOfAreaLon = value;
	}		

	public int getAreaRadius()
	{
		return _areaRadius;
	}
	
	public void setAreaRadius(int value)
	{
		_areaRadius = value;
	}

	/**
	 * Writes every setting except the name back under the keys the constructor reads, then calls
	 * save once after all puts.
	 */
	public void Save()
	{
		try
		{
			switch (_mode)
			{
				case MODE_CONTINUOUS:
					_preferences.put("ConfigMode", "Continuous");
					break;
				default:
					_preferences.put("ConfigMode", "AreaLeave");
					break;
			}
			_preferences.put("ConfigUpdateConfigPollPeriod", String.valueOf(_updateConfigPollPeriod));
			_preferences.put("ConfigMinReportingPeriod", String.valueOf(_minReportingPeriod));
			_preferences.put("ConfigMaxReportingPeriod", String.valueOf(_maxReportingPeriod));
			_preferences.put("ConfigMinReportingDistance", String.valueOf(_minReportingDistance));
			_preferences.put("ConfigMaxHorzAccuracy", String.valueOf(_maxHorzAccuracy));
			// Reverses the constructor's conversion; the int cast truncates toward zero, so
			// 3600.0004 gives 3600000 and sub-thousandth detail is lost on each save and reload.
			_preferences.put("ConfigAreaLeaveLat", String.valueOf((int)(Convert.radiansToSecs(_centerOfAreaLat) * 1000)));
			_preferences.put("ConfigAreaLeaveLon", String.valueOf((int)(Convert.radiansToSecs(_centerOfAreaLon) * 1000)));
			_preferences.put("ConfigAreaLeaveRadius", String.valueOf(_areaRadius));
			_preferences.save();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	private String _name;
	private int _mode;
	private int _updateConfigPollPeriod;
	private int _minReportingPeriod;
	private int _maxReportingPeriod;
	private int _minReportingDistance;
	private int _maxHorzAccuracy;
	private double _centerOfAreaLat;
	private double _centerOfAreaLon;
	private int _areaRadius;
	private Preferences _preferences;
}
