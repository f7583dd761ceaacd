/*
 * Shows a Google Map v2 view inside an atom and serves script calls on it. Both createControl
 * overloads build a GMapV2ViewofAtom, keep it in m_wndMapView and read the map type from the
 * document environment. That type later chooses between the Google and Naver marker handling.
 * action, getProperty and setProperty accept each command under two ids, returning 0 when they
 * handle it and 3 otherwise. Marker, path and centre calls take their data from VarResult, which
 * may hold an array of script objects, a single object or some other type.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class GoogleMapView extends MapViewAtom {
	private MapViewOfAtom 		m_wndMapView;
	/**
	 * Read from the environment when the control is created; 1 selects the Naver marker handling
	 * and any other value the Google one.
	 */
	private int 				m_nMapType;

	public GoogleMapView() {
		m_nMapType = 0;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		// This must run before any marker call, since raw_SetMarkers branches on this value.
		m_nMapType = getDocument().getEnvironmentInfo().getMapType();
		
		m_wndMapView = new GMapV2ViewofAtom(context, this);
	    m_wndMapView.setLandStyle(getAttrib());
		return m_wndMapView;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		m_nMapType = getDocument().getEnvironmentInfo().getMapType();
		GMapV2ViewofAtom wndView = null;

		// This view is kept in m_wndMapView, so methods that use that field reach it.
		wndView = new GMapV2ViewofAtom(context, this);

	    wndView.setLandStyle(getAttrib());
		m_wndMapView = wndView;
		return wndView;
	}

	/**
	 * 실제 컨트롤에 대한 Land Style 을 설정한다.
	 */
	@Override
	public void setLandStyle () {
		if(m_wndMapView != null) {
			m_wndMapView.setSyncLandStyle();
		}
	}

	@Override
	public int action(int dwMandayaID, CVariantX[] pVarParamList, CVariantX VarResult) {
 		// Ids 29 and 829 are routed to setProperty; every other id becomes a read, so anything but
 		// 26 or 807 yields 3.
 		if(29 == dwMandayaID || 829 == dwMandayaID) {
 			return this.setProperty(dwMandayaID, pVarParamList, VarResult);
 		}
 		
 		return getProperty(dwMandayaID, pVarParamList, VarResult);
	}
	
	@Override
	public int getProperty(int dwMandayaID, CVariantX[] pVarParamList, CVariantX VarResult) {
 		if(26 == dwMandayaID || 807 == dwMandayaID) {	
 			return raw_GetGeoPoint(pVarParamList, VarResult);
 		}
 		
		// 3 is returned for every id other than the two centre-point ids.
		return 3;
	}

	@Override
	public int setProperty(int dwMandayaID, CVariantX[] pVarParamList, CVariantX VarResult) {
		switch(dwMandayaID) {
			case 27:
			case 808: raw_SetMarkers(pVarParamList, VarResult);
			break;
			case 28:
			case 826: raw_SetPath(pVarParamList, VarResult);
			break;
			case 26:
			case 807: raw_SetGeoPoint(pVarParamList, VarResult);
			break;
	 		case 29:
	 		case 829: raw_SetFindPath(pVarParamList, VarResult);
			break;
			case 11:
			// Both ids are forwarded as 286 to the shared GDI property setter.
			case 286: set_GdiProperty(286, pVarParamList, VarResult);
			break;
			// Ids 25 and 806 are accepted and return 0 without doing anything.
			case 25:
			case 806:
			break;
			default:
				return 3;
		}
		
		return 0;
	}
	
	
	/**
	 * 지도의 Centure Point를 설정한다
	 * @param pVarParamList
	 * @param VarResult
	 */
	private void raw_SetGeoPoint (CVariantX[] pVarParamList, CVariantX VarResult) {
		// Parameter 검사
		if(4 != VarResult.getType()) {
			return;
		}
		
		// The value is cast to GeoPointServer; a null result leaves the map centre unchanged.
		GeoPointServer server = (GeoPointServer) VarResult.toExeServer();
	
		if(server != null) {
			m_wndMapView.setGeoPoint(server.getLatitude(), server.getLongitude());			
		}				
	}
	
	/**
	 * 지도의 현재 중심 좌표를 반환한다
	 * @param pVarParamList
	 * @param VarResult
	 * @return int - 항상 0이 반환된다.
	 */
	private int raw_GetGeoPoint (CVariantX[] pVarParamList, CVariantX VarResult) {
		
		if(m_wndMapView != null) {
			// Wraps the view's current latitude and longitude in a new GeoPointServer; when no
			// view exists yet, VarResult is left untouched and 0 is still returned.
			VarResult.setValue((new GeoPointServer(m_objDoc, m_wndMapView.getMapLatitude(), m_wndMapView.getMapLongitude())));
		}
		
		return 0;	
	}
	
	/**
	 * 거리 정보가 포함된 Marker 정보 설정
	 * @param pVarParamList
	 * @param VarResult
	 */
	private void raw_SetMarkers (CVariantX[] pVarParamList, CVariantX VarResult) {
		if(6 == VarResult.getType()) {
			// An empty array clears the existing markers before the type-specific setter runs.
			if(0 == VarResult.toArray().getSize()) {
				m_wndMapView.clearMarkers();
			}
			
			if (m_nMapType != 1) { // GoogleMap
				setGMapMarker(VarResult);
			} else { // NaverMap
				setNaverMapMarker(VarResult);
			}
			
		} else if(4 == VarResult.getType()) {
			// A single object holds its location as latitude then longitude, plus four marker
			// strings read in the same order as in setGMapMarker.
			AnnotationServer server = (AnnotationServer) VarResult.toExeServer();
			
			@SuppressWarnings("unchecked")
			ArrayList<Double> makerLoc = server.getMakerLoc();
			double nLat = makerLoc.get(0);
			double nLon = makerLoc.get(1);
			
			@SuppressWarnings("unchecked")
			ArrayList<String> markerData = server.getMarkerData();
			String strQuestion = markerData.get(0);			// 문제
			String strAnswer = markerData.get(1);			// 답
			String strRadius = markerData.get(2);			// 반경
			String strContent = markerData.get(3);			// 부가설명
						
			m_wndMapView.setMarkers(nLat, nLon, strQuestion, strAnswer, strRadius, strContent);
		} else {
			// Any type other than an array or a single object clears the markers.
			m_wndMapView.clearMarkers();
		}
	}

	@Override
	public void setGMapMarker (CVariantX VarResult) {
		// Calls setMarkers once per usable array entry; null entries and entries without a server
		// are skipped, so three entries with one null give two calls.
		for(int nIndex = 0; nIndex < VarResult.toArray().getSize(); nIndex++) {
			if(VarResult.toArray().getAt(nIndex) != null) {
				AnnotationServer server = (AnnotationServer) ((CVariantX) VarResult.toArray().getAt(nIndex)).toExeServer();
				
				if(server == null) {
					continue;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<Double> makerLoc = server.getMakerLoc();
				double nLat = makerLoc.get(0);
				double nLon = makerLoc.get(1);
				
				@SuppressWarnings("unchecked")
				ArrayList<String> markerData = server.getMarkerData();
				String strQuestion = markerData.get(0);			// 문제
				String strAnswer = markerData.get(1);			// 답
				String strRadius = markerData.get(2);			// 반경
				String strContent = markerData.get(3);			// 부가설명
				
				m_wndMapView.setMarkers(nLat, nLon, strQuestion, strAnswer, strRadius, strContent);
			}
		}		
	}
	

	/**
	 * 네이버 지도 마커 위치 설정
	 * @param VarResult
	 */
	private void setNaverMapMarker(CVariantX VarResult) {
		// Only an array of fewer than two entries sets a marker here; with two or more entries
		// nothing is set.
		if(VarResult.toArray().getSize() < 2) {
			if(VarResult.toArray().getAt(0) != null) {
				AnnotationServer server = (AnnotationServer) ((CVariantX) VarResult.toArray().getAt(0)).toExeServer();
				
				if(server != null) {
					@SuppressWarnings("unchecked")
					ArrayList<Double> makerLoc = server.getMakerLoc();
					@SuppressWarnings("unchecked")
					ArrayList<String> markerData = server.getMarkerData();
					
					double nLat = makerLoc.get(0);
					double nLon = makerLoc.get(1);
					
					String strQuestion = markerData.get(0);			// 문제
					String strAnswer = markerData.get(1);			// 답
					String strRadius = markerData.get(2);			// 반경
					String strContent = markerData.get(3);			// 부가설명
					
					m_wndMapView.setMarkers(nLat, nLon, strQuestion, strAnswer, strRadius, strContent);
				}
			}
		}
	}
	
	
	/**
	 * 네비게이션 Path를 표시하기 위한 Point를 전달한다.
	 * @param pVarParamList,  VarResult
	 */
	private void raw_SetPath (CVariantX[] pVarParamList, CVariantX VarResult) {
		// VARIANT 가 배열도 ExeServer도 아니면 지도상에 있는 Marker가 모두 삭제
		if(6 == VarResult.getType()) {
			if(0 == VarResult.toArray().getSize()) {
				m_wndMapView.clearMarkers();
			}
			
			// Collects MapPath points in array order and hands the whole list to the view in one
			// setPath call, even when the list ends up empty.
			ArrayList<MapPath> listData = new ArrayList<MapPath>();

			// Null entries and entries whose server is null are skipped.
			for(int nIndex = 0; nIndex < VarResult.toArray().getSize(); nIndex++) {
				if(VarResult.toArray().getAt(nIndex) != null) {
					PathServer server = (PathServer) ((CVariantX) VarResult.toArray().getAt(nIndex)).toExeServer();
					
					if(server == null) {
						continue;
					}
					@SuppressWarnings("unchecked")
					ArrayList<Double> makerLoc = server.getMakerLoc();
					double lat = makerLoc.get(0);
					double lon = makerLoc.get(1);
					// Only points at exactly zero latitude and zero longitude are dropped.
					if(lat == 0 && lon == 0) {
						continue;
					}
					
					MapPath path = new MapPath(lat, lon);
					
					listData.add(path);
				}
			}
			
			m_wndMapView.setPath(listData);
			
		} else if(4 != VarResult.getType()) {
			m_wndMapView.clearMarkers();
		}
	}
	
	/**
	 * 경로 계산을 위한 Path를 설정한다.
	 * @param pVarParamList
	 * @param VarResult
	 */
	private void raw_SetFindPath (CVariantX [] pVarParamList, CVariantX VarResult) {
		// 전달값 검증
		if(pVarParamList.length > 2 && 3 == pVarParamList[1].getType()) {
			pVarParamList[2].getType();
		}
	}

	
	@Override
	public void onDobleTapProc() {
		// Taps are forwarded straight to the map view, which must already exist.
		m_wndMapView.onDobleTap();
	}

	@Override
	public void onTapProc() {
		m_wndMapView.onTap();
	}
	
	
	@Override
	public void resetLayout(boolean isPageFitZoom) { 
			super.resetLayout(isPageFitZoom);

	}
	
	@Override
	public View getAtomView() {
		// Returns the stored map view, or null before createControl has run.
		return m_wndMapView;
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rtScroll, int nXPos, int nYPos) {
 		// Any point inside the given rectangle counts as a scroll hit.
 		return rtScroll.contains(nXPos, nYPos);
 	}
}
