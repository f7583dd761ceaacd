/*
 * Holds a location-address atom's settings and a stored point or address, loads them from an
 * archive, and turns them into a platform Address, a NaverAddress or a Location on request.
 * serialize fills the fields. getAddress and getNaverAddress both prefer the stored coordinates,
 * fall back to the header plus address text, and do either only when the location type is nonzero.
 * Fields keep their initializers when the archive does not carry them.
 */
package com.bralador.pqbos.topsmartatom;

import android.location.Address;
import android.location.Location;

import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topsmartatom.Address.NaverAddress;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Locale;

/**
 * Script Atom Property
 * 
 *
 */
public class LocAddrAttrib extends InputScndAttrib{
	
	private int		m_nLocType;
	private int		m_nDisplayType;
	private boolean	m_bPostalCode = false;
	private boolean	m_bGetAltitude = false;
	/**
	 * Like the refresh distance below, this is overwritten on every load, so the preset only holds
	 * for an attribute that is never loaded.
	 */
	private int		m_nRefreshTime = 60000; 	//=>60 preset
	private int	    m_nRefreshDisatance = 100; 	//=>100 preset
	private boolean	m_bDisableListening = false;
	
	private double	m_dLatitude = 0.0;
	private double	m_dLogitude = 0.0;
	private double	m_dAltitude = 0.0;
	
	private String	m_strAddressHeader = "";

	//Data
	private String	m_strAddress = "";
	private int		m_nRefDBIndex = 0;
	private String	m_strRefDatabaseName = "";
	private String	m_strRefTableName = "";
	private String	m_strRefFieldName = "";
	
	/**
	 * Only loading is handled: when the archive is storing, nothing beyond the superclass is
	 * written. Fields are read in a fixed order, with distance before time, and that order must
	 * match the archive layout.
	 */
	public void serialize (CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (ar.isStored() == false) {
			m_nLocType		= ar.toInt();
			m_nDisplayType	= ar.toInt();
			m_nRefreshDisatance		= ar.toInt();
			m_nRefreshTime	= ar.toInt();
			int nVer = ar.getVersion("__CAttrib");
			// Archives with a __CAttrib version below 129 carry the point and address fields
			// inline. From 129 on these fields are not read and keep their previous values.
			if(nVer<129){
				m_dLatitude		= ar.toDouble();
				m_dLogitude		= ar.toDouble();
				m_dAltitude		= ar.toDouble();
				m_strAddress	= ar.toStringX();
				m_nRefDBIndex	= ar.toInt();
				m_strRefDatabaseName	= ar.toStringX();
				m_strRefTableName		= ar.toStringX();
				m_strRefFieldName		= ar.toStringX();
				m_strAddressHeader		= ar.toStringX();
			}
			int uiMask = ar.toUInt();
			// Bit 0 of the mask turns listening off and other bits are ignored, so a mask of 3
			// gives true and a mask of 2 gives false.
			m_bDisableListening	= (( uiMask & 0x01) != 0);
		}
	}
	
	public int getLocType(){return m_nLocType;}
	public int getDisplayType(){return m_nDisplayType;}
	public int getRefreshTime(){return m_nRefreshTime;}
	public void setRefreshTime(int a_nRefreshTime){m_nRefreshTime = a_nRefreshTime;}
	public int getRefreshDistance(){return m_nRefreshDisatance;}
	public void setRefreshDistance(int a_nRefreshDisatance){m_nRefreshDisatance = a_nRefreshDisatance;}
	public boolean getDisableListen(){return m_bDisableListening;}
	public void setDisableListen(boolean a_bDisableListening){m_bDisableListening = a_bDisableListening;}
	
	public double getLatitude(){return m_dLatitude;}
	public double getLongitude(){return m_dLogitude;}
	public double getAltitude(){return m_dAltitude;}
	public boolean isShowPostalCode(){ return m_bPostalCode;}
	
	/**
	 * Coordinates win only when both are nonzero, so a point on the equator or the prime meridian
	 * goes to the text branch. The text check passes when the header or the address is non-empty,
	 * because two empty strings join to a single space of length 1. A null geocoder result, or a
	 * zero location type, yields an empty Address in the default locale, never null.
	 */
	public Address getAddress() {
		Address address = null;
		if( m_nLocType != 0 ){
			if( 0.0 != m_dLogitude && 0.0 != m_dLatitude ){
				 address = GeocoderLib.getAddressFromLocation(m_dLatitude, m_dLogitude);
			 }else if( 1 < (m_strAddressHeader+" "+m_strAddress).length()){
				 address = GeocoderLib.getAddressFromString(m_strAddressHeader+" "+m_strAddress);
			 }
		}
		if( address == null ){
			 address = new Address(Locale.getDefault());
		 }
		return address;
	}

	public NaverAddress getNaverAddress(){
		// The argument order here is longitude then latitude, unlike getAddress. With a zero
		// location type or no usable data, the NaverAddress comes back with no address set. The
		// cast requires the target atom's view to be a LocAddrofAtom.
		NaverAddress naverAddress = new NaverAddress(Locale.KOREA, (LocAddrofAtom) getTargetAtom().getAtomView());
		if( m_nLocType != 0 ){
			if( 0.0 != m_dLogitude && 0.0 != m_dLatitude ){
				naverAddress.setAddress( m_dLogitude, m_dLatitude );
			}else if( 1 < (m_strAddressHeader+" "+m_strAddress).length()){
				naverAddress.setAddress( m_strAddressHeader+" "+m_strAddress );
			}
		}
		return naverAddress;
	}
	
	public String getHeaderAddress(){
		return m_strAddressHeader;
	}

	public Location getLocation() {
		// The provider name is empty. Altitude comes only from archives with the older layout, so
		// otherwise it is 0.0.
		Location location = new Location("");
		location.setLatitude(m_dLatitude);
		location.setLongitude(m_dLogitude);
		location.setAltitude(m_dAltitude);
		
		return location;
	}

}
