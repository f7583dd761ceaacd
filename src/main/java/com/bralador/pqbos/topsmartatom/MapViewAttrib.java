/*
 * Stores a map view's settings (map type, zoom, centre point, marker style and clustering), with
 * defaults that apply until an archive is loaded. serialize only reads: it takes four fixed fields
 * and then the version-gated ones.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * SmartWorks Mapview Attribute for atomView
 * 
 *
 */
public class MapViewAttrib extends LabelAttrib{
	protected int m_nMapType  	      = 0;  // type of Map view
	protected int m_nZoomLevel        = 12; // Zoom Level of Mapview
	protected int m_MarkerType        = 0;  // 마커타입(0-디폴트마커, 1-일렬숫자마커)
	protected boolean m_bCluster      = false;  // 클러스터
	protected double  m_dLatitude     = 37.5; // default value
	protected double  m_dLongitude    = 127.1; 
	protected String  m_strAppKey     = "";

	/**
	 *MapViewAttrib -> MapViewOfAtom 
	 */
	public String getMapAppKey(){ return m_strAppKey; }
	
	public void setMapType( int nMapType ) { m_nMapType = nMapType; }
	public int   getMapType() { return m_nMapType;}
	
	public void setZoomLevel( int nZoomLevel ) { m_nZoomLevel = nZoomLevel; }
	public int   getZoomLevel() { return m_nZoomLevel;}
	
	public void setLatitude( double dLatitude ) { m_dLatitude = dLatitude; }
	public double   getLatitude() { return m_dLatitude;}
	
	public void setLongitude( double dLongitude ) { m_dLongitude = dLongitude; }
	public double   getLongitude() { return m_dLongitude;}
	
	public boolean isCluster(){
		return m_bCluster;
	}
	
	public int getMarkerType(){
		return m_MarkerType;
	}
	
	
	//serialize/////////////////////////////////////////////////////////////////////////////////////
	/**
	 *MapViewAttrib -> MapViewOfAtom 
	 *
	 * @param ar
	 * @throws PQSerializeException
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar); 

		if( ar.isStored() == false ) {
			// Load
			int nVersion = ar.getVersion("__MapViewAttrib");

			m_nMapType = ar.toInt();
			m_nZoomLevel = ar.toInt();
			m_dLatitude  = ar.toDouble();
			m_dLongitude = ar.toDouble();
			// Later fields are read only from newer archives. Version 100 reads the marker type
			// but leaves clustering false, version 101 reads both, and older archives keep both
			// defaults.
			if(100 <= nVersion){
				m_MarkerType = ar.toInt();
			}

			if(101 <= nVersion){
				m_bCluster = ar.toBoolean();
			}
		} 
	}
	// End]//////////////////////////////////////////////////////////////////////////////////////////
}
