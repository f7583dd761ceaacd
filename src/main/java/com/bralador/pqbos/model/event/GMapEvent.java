/*
 * Carries a map notification: a message plus one or two latitude/longitude pairs, a from/to pair
 * of strings, or both, depending on which constructor built it. Fields a constructor does not set
 * keep Java defaults, so unset coordinates read 0.0 and unset strings read null.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

public class GMapEvent extends EventObject {
	private static final long serialVersionUID = 1;

	private String m_strMessage;
	private double m_dLatitude;
	private double m_dLongitude;
	/**
	 * The second coordinate pair is set only by the six- and eight-argument constructors.
	 */
	private double m_d2Latitude;
	private double m_d2Longitude;
	private String m_strFrom;
	private String m_strTo;

	public GMapEvent(Object source, String strMessage, double dLatitude, double dLongitude){
		super(source);

		m_strMessage = strMessage;
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}
	public GMapEvent(Object source, String strMessage, double dLatitude, double dLongitude, double d2Latitude, double d2Longitude){
		super(source);

		m_strMessage = strMessage;
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		m_d2Latitude = d2Latitude;
		m_d2Longitude = d2Longitude;
	}
	public GMapEvent(Object source, String strMessage, String strFrom, String strTo){
		super(source);

		m_strMessage = strMessage;
		m_strFrom = strFrom;
		m_strTo = strTo;
	}
	public GMapEvent(Object source, String strMessage, String strFrom, String strTo, double dLatitude, double dLongitude, double d2Latitude, double d2Longitude){
		super(source);

		m_strMessage = strMessage;
		m_strFrom = strFrom;
		m_strTo = strTo;

		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;

		m_d2Latitude = d2Latitude;
		m_d2Longitude = d2Longitude;
	}

	@Override
	public Object getSource() {
		// Returns the inherited source field, which is the object passed to the constructor.
		return source;
	}
	public String getMessage() {
		return m_strMessage;
	}
	public double getLatitude() {
		return m_dLatitude;
	}
	public double getLongitude() {
		return m_dLongitude;
	}
	public double get2Latitude() {
		return m_d2Latitude;
	}
	public double get2Longitude() {
		return m_d2Longitude;
	}
	/**
	 * Returns the from string; get2Address returns the to string.
	 */
	public String getAddress(){
		return m_strFrom;
	}
	public String get2Address(){
		return m_strTo;
	}
}
