/*
 * Binds a script-driven map atom to a map shown in a web view. Script property IDs arrive through
 * action, getProperty and setProperty and become calls on the KakaoMapViewofAtom that
 * createControl creates. The setters read a CVariantX holding a geo point, annotations or paths
 * and either pass them to the view or clear the view's markers or paths. createControl must run
 * before any setter or setEnabled, because those use m_KakaoView without a null check.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.KakaoMapViewofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

/**
 * 카카오 웹뷰 클래스 매핑
 */
public class KakaoMapView extends MapViewAtom {
	private KakaoMapViewofAtom m_KakaoView;	
	private Context 	context;
	private int 		m_nMapType = 2; //기본타입 지정
		
	private String m_strMarkers = "";
		
	private ArrayList<AnnotationServer> listAnnotation;
	
	private String m_strPaths = "";
		
	@Override
	protected View createControl(Context ctx) {
		// This overload ignores ctx and takes the activity context from the document.
		context = m_objDoc.getActivityCtx();
		m_KakaoView = new KakaoMapViewofAtom(context,this);
		return m_KakaoView;
	}
	
	@Override
	protected View createControl(Context ctx, int nRow, int nCol) {
		context = ctx;
		
		// This overload stores the new view in m_KakaoView, so the setters act on it.
		KakaoMapViewofAtom kwebview = new KakaoMapViewofAtom(context,this);
		m_KakaoView = kwebview;
		
		return kwebview;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);        
	}
	
	@Override
	public int action(int nDispID, CVariantX[] param, CVariantX value) throws PQScriptException {
		// Only IDs 29 and 829 are routed to setProperty; every other ID, including the other
		// setter IDs, is handled as a read.
		if ((nDispID == 29) || (nDispID == 829))
			return (setProperty(nDispID, param, value));
		else
			return (getProperty(nDispID, param, value));
	}
	
	@Override
	public int getProperty(int nDispID, CVariantX[] param, CVariantX value) throws PQScriptException {
		// IDs 26 and 807 return the current map position as a new GeoPointServer. The listed
		// setter-only IDs return 0 without touching value, and all other IDs go to the parent.
		switch (nDispID)
		{
		case 26:
		case 807:
			{
			return raw_GetGeoPoint(param, value);
			}
			
		case 25:
		case 27:
		case 28:
		case 29:
		case 806:
		case 808:
		case 826:
		case 829:
			break;
		default:
			return super.getProperty(nDispID, param, value);
		}
		
		return 0;
	}

	@Override
	public int setProperty(int nDispID, CVariantX[] param, CVariantX value)
			throws PQScriptException {
		// Each property has two IDs that behave the same; 25 and 806 are accepted but change
		// nothing.
		switch (nDispID)
		{
		case 25:
		case 806:
			{
			break;
			}
		case 26:
		case 807:
			{
				raw_SetGeoPoint(param, value);
			break;
			}
		case 27:
		case 808:
			{
				raw_SetMarkers(param, value);
				break;
			}				
		case 28:
		case 826:
			{
				raw_SetPath(param, value);
				break;
			}			
		case 29:
		case 829:
				raw_SetFindPath(param, value);			
			break;
					
			//xml 속성 처리
			case 11:
				case 286:
				{
					// Both 11 and 286 are passed on as 286.
					set_GdiProperty(286, param, value);	
					break;
				}
			default:
				return super.setProperty(nDispID, param, value);		
			}		
	
	return 0;
	}	
	
	private void raw_SetGeoPoint(CVariantX []param, CVariantX value) {
		// Only type 4 is handled here; values of other types are ignored.
		if(4 == value.getType())
		{
			GeoPointServer _m_GeoPoint;
			_m_GeoPoint = (GeoPointServer)value.toExeServer();
			if (_m_GeoPoint != null) {
				m_KakaoView.setGeoPoint(_m_GeoPoint.getLatitude(),_m_GeoPoint.getLongitude());
			}			
		}		
	}
	
	private int raw_GetGeoPoint(CVariantX []param, CVariantX value) {
		// Before createControl there is no view, so value is left unset; the result is 0 either
		// way.
		if (m_KakaoView != null)
		{
			GeoPointServer m_GeoPont = new GeoPointServer(m_objDoc, 
					m_KakaoView.getMapLatitude(), m_KakaoView.getMapLongitude());
			
			value.setValue(m_GeoPont);
		}
		
		return 0;
	}
	
	
	private void raw_SetMarkers(CVariantX []param, CVariantX value)
	{
		// A fresh list is made on each call. Types 6 and 4 both go to setKakaoMapMarker, and any
		// other type leaves the view's markers as they are.
		listAnnotation = new ArrayList<AnnotationServer>();
		
		if(6 == value.getType()) {
			setKakaoMapMarker(value);
		}else if(4 == value.getType()) {	 
			setKakaoMapMarker(value);
		} else {			
			listAnnotation.clear();
			
		}
	}
	
	private void setKakaoMapMarker(CVariantX varAnno) {
		
		AnnotationServer _Annotation = null;
		
		// An empty array clears the view's markers and m_strMarkers; a null toArray falls through
		// to the branch that adds annotations.
		if(varAnno.toArray() != null && varAnno.toArray().size() == 0) {
			if(listAnnotation.size() > 0) listAnnotation.clear();
			
			m_strMarkers = "";
			m_KakaoView.clearMarker();			
						
		} else {
			
			if(varAnno.getType() == 4) {
				_Annotation = (AnnotationServer)varAnno.toExeServer();
				listAnnotation.add(_Annotation);
			} else {
				// Null array entries are skipped; the view is updated only if the last annotation
				// taken is non-null.
				for(int i=0; i< varAnno.toArray().getSize();i++)
				{
					CVariantX var = (CVariantX)varAnno.toArray().getAt(i);
					if(var!=null)
					{
						_Annotation = (AnnotationServer) ((CVariantX)(varAnno.toArray().getAt(i))).toExeServer();
						listAnnotation.add(_Annotation);
					}
				}
			}
			
			if (_Annotation != null) {				
				m_KakaoView.getMarkersString(listAnnotation);
			}		
		}
		
		// The list is emptied at the end of every call, so it holds nothing between calls.
		listAnnotation.clear();
	
	}		
	
		
	private void raw_SetPath(CVariantX []param, CVariantX value)
	{

		ArrayList<PathServer> listPath = new ArrayList<PathServer>();
		
		if(6 == value.getType()) {
			// An empty array clears the drawn path; a non-empty one passes on only the entries
			// that hold a server object and skips the rest.
			if(value.toArray() != null && value.toArray().size() == 0) {
                m_strPaths = "";
				
                m_KakaoView.clearPath();	
			} else {
                for(int i=0; i< value.toArray().getSize() ;i++) {
                	 if(((CVariantX)(value.toArray().getAt(i))).isExeServer()) {
                		 PathServer _Path = (PathServer) ((CVariantX)(value.toArray().getAt(i))).toExeServer();
                         listPath.add(_Path);
				
                	 }			
                }				

                m_KakaoView.getPathString(listPath);
            }
        }else {			
			// Any type other than 6 also clears the path and m_strPaths.
			listPath.clear();
			m_strPaths = "";
			m_KakaoView.clearPath();
			
		}
		
	
		
	
	}
	
	private void raw_SetFindPath(CVariantX []param, CVariantX value)
	{
		if (param.length > 2 && 3 == param[1].getType())
		{
			param[2].getType();
		}
	}	
	
	@Override
	public boolean getScrollTypeRect(Rect rt, int xPos, int yPos) {
		// Rect.contains treats right and bottom as exclusive; for example, with (0,0,100,100) the
		// point (100,50) is outside.
		return rt.contains(xPos, yPos);
	}
	

	@Override
	public void resetLayout(boolean bRefresh) {
		super.resetLayout(bRefresh);
	}
	
	@Override
	public View getAtomView()
	{		
		// Null until createControl has run.
		return m_KakaoView;
	}
	
	@Override
	public void setEnabled(final boolean bEnable) {
        super.setEnabled(bEnable);
        
        
        // Each call installs a new touch listener on the web view. When disabled, it returns true
        // and consumes every touch so the web view never sees it; when enabled, it returns false
        // and lets the web view handle touches.
        m_KakaoView.getWebView().setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    			if (bEnable)
    				return false;
    			else				
    				return true;
    		}
    	});        
    }
	
	public String get_strMarkers() {
		return m_strMarkers;
	}
	
	
	public String get_strPaths() {
		return m_strPaths;
	}
}
