/*
 * Script-facing map atom: it builds a Google map view control, stores it in m_wndMapView, and
 * routes numbered script properties and actions to handlers that move the map, place markers or
 * draw a path on that view. Each map property has two codes, such as 26 and 807, that take the
 * same branch. The map type is read from the document environment when a control is created and
 * only decides how marker arrays are handed over. Handlers that dereference m_wndMapView need
 * createControl to have run first.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public  class MapViewAtom extends Label implements ScrollType {

	private MapViewOfAtom m_wndMapView; 
	private int           m_nMapType = 0;  //0-구글, 1-네이버

//오버라이드시에 사용-----------------------------------------------		
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context){
		// The type is recorded here, but both overloads always build a GMapV2ViewofAtom; the value
		// only steers raw_SetMarkers.
		m_nMapType = getDocument().getEnvironmentInfo().getMapType();

		m_wndMapView = new GMapV2ViewofAtom(context, this);
		m_wndMapView.setLandStyle(getAttrib());
		return  m_wndMapView; 
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		m_nMapType = getDocument().getEnvironmentInfo().getMapType();

		// This overload stores the new view in m_wndMapView, so setLandStyle and the raw_ handlers
		// act on it.
		MapViewOfAtom atomView = new GMapV2ViewofAtom(context, this);
		atomView.setLandStyle(getAttrib());
		m_wndMapView = atomView;
		return atomView;
	}

	public void setLandStyle(){
		if( m_wndMapView != null ){
			m_wndMapView.setSyncLandStyle();
		}
	}

	@Override
	public void resetLayout(boolean forResize) {
		super.resetLayout(forResize);
	}

	@Override
	public int getProperty(int nIndex, CVariantX[] lParamList, CVariantX wParam) throws PQScriptException {
		
		// Only GeoPoint returns data. The other map codes answer 0 without touching wParam, and
		// anything else goes to Label.
		switch(nIndex){
			case 25:
			case 806:
				return 0;
			case 26: // GeoPoint
			case 807:
				return raw_GetGeoPoint(lParamList, wParam);
			case 27: // Marker
			case 808:
				return 0;
			case 28: // Path
			case 826:
				return 0;
			case 29: // Find Path
			case 829:
				return 0;
			default:
				return super.getProperty(nIndex, lParamList, wParam);
		}		
	}

	@Override
	public int setProperty(int nIndex, CVariantX[] lParamList, CVariantX wParam) throws PQScriptException {

		// Codes 11 and 286 are both forwarded as 286, so the GDI handler always sees the same
		// code.
		switch(nIndex){
			case 25:
			case 806:
				return 0;
			case 28: // Path
			case 826:
				raw_SetPath(lParamList, wParam);
				return 0;
			case 26://GeoPoint
			case 807:  //Map Initialize
				raw_SetGeoPoint(lParamList, wParam);
				return 0;
			case 27:  //Maker Set 
			case 808:
				raw_SetMarkers(lParamList, wParam);
				return 0;
			case 29:  //Find Path Dlg
			case 829:  //Find Path Dlg
				raw_SetFindPath(lParamList, wParam);
				return 0;
			case 11:
			case 286:
				set_GdiProperty(286, lParamList, wParam);
				return 0;
			default:
				return super.setProperty(nIndex, lParamList, wParam);
		}
	}

	@Override
	public int action(int nAction, CVariantX[] lParamList, CVariantX wParam) throws PQScriptException {
		// Find Path codes run as setters. Every other action, marker and path codes included, is
		// treated as a read, so action 27 returns 0 and places nothing.
		switch(nAction){
			case 29:
			case 829:
				return setProperty(nAction, lParamList, wParam);
			default:
				return getProperty(nAction, lParamList, wParam);
		}		
	}

	private void raw_SetGeoPoint(CVariantX[] lParamList, CVariantX wParam) {
		// Type 4 carries a single script object, and any other type is ignored. The cast requires
		// that object to be a GeoPointServer.
		if( 4 == wParam.getType() ){
			GeoPointServer server = (GeoPointServer)wParam.toExeServer();
			if( server!= null ){ //Map Initialize
				m_wndMapView.setGeoPoint( server.getLatitude(), 
						                  server.getLongitude());
			}
		}
	}
	
	private int raw_GetGeoPoint(CVariantX[] lParamList, CVariantX wParam) {
		// Writes a new GeoPointServer holding the view's map latitude and longitude into wParam.
		// With no view yet, wParam is left as it is and 0 is still returned.
		if( m_wndMapView != null ){
			wParam.setValue(new GeoPointServer(m_objDoc, m_wndMapView.getMapLatitude(), m_wndMapView.getMapLongitude()));
		}
		return 0;
	}

	private void raw_SetMarkers(CVariantX[] lParamList, CVariantX wParam) {
		// Type 6 is an array of markers, type 4 is a single AnnotationServer, and any other type
		// clears the map. An empty array clears first and then adds nothing.
		if( 6 == wParam.getType() ){
			if( wParam.toArray().getSize() == 0 ){
				m_wndMapView.clearMarkers();
			}
			
			if( m_nMapType != 1)//not naver  
			{
				setGMapMarker(wParam);
			}
			else
			{
				setNaverMapMarker(wParam);
			}
		}else if( 4 == wParam.getType() ){
			AnnotationServer server = (AnnotationServer)wParam.toExeServer();
			// The marker location lists latitude then longitude. The marker data lists title, an
			// extra string, description and type in that order, matching the argument order of
			// setMarkers.
			double lat = server.getMakerLoc().get(0); //	Latitude
			double lng = server.getMakerLoc().get(1); //	Longitude
			String title = server.getMarkerData().get(0);
			String strx = server.getMarkerData().get(1);
			String desc = server.getMarkerData().get(2);
			String type = server.getMarkerData().get(3);
			m_wndMapView.setMarkers(lat, lng, title, strx, desc, type);
		}else{
			m_wndMapView.clearMarkers();
		}
	}
	
	/**
	 * Adds one marker for each non-null entry whose script object is non-null, without clearing
	 * earlier markers; for three entries with one null, setMarkers runs twice.
	 */
	public void setGMapMarker(CVariantX wParam)
	{
		for( int i = 0 ;  i < wParam.toArray().getSize() ; i ++ )
		{
			if( wParam.toArray().getAt(i) != null ){
				AnnotationServer server = (AnnotationServer)((CVariantX)wParam.toArray().getAt(i)).toExeServer();
				if( server!= null ){
					double lat = server.getMakerLoc().get(0); //	Latitude
					double lng = server.getMakerLoc().get(1); //	Longitude
					String title = server.getMarkerData().get(0);
					String strx = server.getMarkerData().get(1);
					String desc = server.getMarkerData().get(2);
					String type = server.getMarkerData().get(3);
					m_wndMapView.setMarkers(lat, lng, title, strx, desc, type);
				}
			}
		}
	}
	
	private void setNaverMapMarker(CVariantX wParam)
	{
		// Only a one-entry array is drawn, using index 0; an array of two or more entries places
		// no markers.
		if( wParam.toArray().getSize() < 2 )
		{
			if( wParam.toArray().getAt(0) != null ){
				AnnotationServer server = (AnnotationServer)((CVariantX)wParam.toArray().getAt(0)).toExeServer();
				if( server!= null ){
					double lat = server.getMakerLoc().get(0); //	Latitude
					double lng = server.getMakerLoc().get(1); //	Longitude
					String title = server.getMarkerData().get(0);
					String strx = server.getMarkerData().get(1);
					String desc = server.getMarkerData().get(2);
					String type = server.getMarkerData().get(3);
					m_wndMapView.setMarkers(lat, lng, title, strx, desc, type);
				}
			}
		}
			
	}
	
	private void raw_SetPath(CVariantX[] lParamList, CVariantX wParam) {
		// Type 6 replaces the path with the filtered points in array order, and an empty array
		// also clears markers before setting an empty path. Type 4 does nothing, and any other
		// type clears markers rather than the path.
		if( 6 == wParam.getType() ){
			if( wParam.toArray().getSize() == 0 ){
				m_wndMapView.clearMarkers();
			}
			ArrayList<MapPath> list = new ArrayList<MapPath>();
			for(int i = 0 ; i < wParam.toArray().getSize(); i++){
				if( wParam.toArray().getAt(i) != null ){
					PathServer server = (PathServer)((CVariantX)wParam.toArray().getAt(i)).toExeServer();
					if( server != null ){
						double lat = server.getMakerLoc().get(0); //	Latitude
						double lng = server.getMakerLoc().get(1); //	Longitude
						// Only points at exactly zero latitude and zero longitude are dropped.
						if(lat != 0 || lng != 0)
						list.add(new MapPath(lat, lng));
					}
				}
			}
			m_wndMapView.setPath(list);
		}else if( 4 == wParam.getType() ){
			
		}else{
			m_wndMapView.clearMarkers();
		}
	}
	
	private void raw_SetFindPath(CVariantX[] lParamList, CVariantX wParam) {
		int nParamCount = lParamList.length;
		if( nParamCount > 2 && lParamList[1].getType() == 3 ){
			lParamList[2].getType();
		}
	}
	
	public void onDobleTapProc(){
		m_wndMapView.onDobleTap();
	};
	
	public void onTapProc(){
		m_wndMapView.onTap();
	}

	@Override
	public View getAtomView() {
		return m_wndMapView;
	}

	@Override
	public boolean getScrollTypeRect(Rect rt, final int x, final int y) {
		return rt.contains(x, y);
	}
	
}
