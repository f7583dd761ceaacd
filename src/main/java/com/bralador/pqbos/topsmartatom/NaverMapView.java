/*
 * A variant of the map atom that drives a NaverMapViewofAtom held in its own field. Its private
 * handlers hand whole marker or path lists to that view instead of placing items one by one.
 * Script codes dispatch as in the parent, but reach these handlers. Markers are gathered into
 * listAnnotation for one call and emptied afterwards, and the marker and path strings are reset
 * here whenever the map is cleared. setEnabled also blocks touches on the view's web view while
 * the atom is disabled.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.NaverMapViewofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class NaverMapView extends MapViewAtom{

	private Context context;
	private String m_strMarkers = "";
	private String m_strPaths   = "";
	private ArrayList<AnnotationServer> listAnnotation = new ArrayList<AnnotationServer>();
	private NaverMapViewofAtom m_naverView;

	
	@Override
	protected android.view.View createControl(Context context) {
		this.context = context;
		m_naverView =  new NaverMapViewofAtom(context, this);
        return m_naverView;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		this.context = context;
		return new NaverMapViewofAtom(context, this);
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar); 
	
	}
	
	@Override
    public int action( int nAction, CVariantX[] lParamList, CVariantX wParam)  throws PQScriptException{
    	switch( nAction ) {
    		case 29:
    		case 829: return setProperty(nAction, lParamList, wParam);
    	   default:  return getProperty(nAction, lParamList, wParam);
    	}
    }

    @Override
    public int getProperty(int nIndex, CVariantX[] lParamList, CVariantX wParam) throws PQScriptException {
        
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
	
    private void raw_SetGeoPoint(CVariantX[] lParamList, CVariantX wParam) {
        if( 4 == wParam.getType() ){
            GeoPointServer server = (GeoPointServer)wParam.toExeServer();
            if( server!= null ){ //Map Initialize
            	m_naverView.setGeoPoint( server.getLatitude(), 
                                          server.getLongitude());
            }
        }
    }
    
    private int raw_GetGeoPoint(CVariantX[] lParamList, CVariantX wParam) {
        if( m_naverView != null ){
            // Reads from the Naver view; the parent's view field stays unset because the parent's
            // createControl is not called.
            wParam.setValue(new GeoPointServer(m_objDoc, m_naverView.getMapLatitude(), m_naverView.getMapLongitude()));
        }
        return 0;
    }
    
    private void raw_SetMarkers(CVariantX[] lParamList, CVariantX wParam) {
    	// Each call starts with a fresh list. Types 6 and 4 both go through setNaverMapMarker,
    	// which tells them apart again; any other type only empties the list and leaves the map's
    	// markers as they are.
    	listAnnotation = new ArrayList<AnnotationServer>();
        if( 6 == wParam.getType() ){
        	setNaverMapMarker(wParam);
        }else if( 4 == wParam.getType() ){
        	setNaverMapMarker(wParam);
        }
        else{
        	listAnnotation.clear();
        }
        
    }
    
    private void setNaverMapMarker(CVariantX wParam)
    {
    	if(wParam.toArray() != null && wParam.toArray().size() == 0 ) //array null 을 주던지 인덱스객체를생성해서 array.SIZE가 0 이던지 그러한경우 예외처리가필요함
    	{
    		// A non-null empty array clears the list, the marker string and the view's markers;
    		// every other input is read as markers.
    		if(listAnnotation.size() > 0)
    			listAnnotation.clear();
    		
    		m_strMarkers = "";
    		m_naverView.clearMarker();
    	}
    	else//arraySize 
    	{
    	AnnotationServer server = null;
    	// Type 4 adds its single script object. Otherwise each non-null array entry is added,
    	// including entries whose script object is null.
    	if(wParam.getType() == 4){
    		server = (AnnotationServer)wParam.toExeServer();
    		listAnnotation.add(server);
    	}else {
    		for( int i = 0 ;  i < wParam.toArray().getSize() ; i ++ )
    		{
    			if( wParam.toArray().getAt(i) != null ){
    				server = (AnnotationServer)((CVariantX)wParam.toArray().getAt(i)).toExeServer();
    				listAnnotation.add(server);
    			}
    		}
    	   }
    		
    		// server holds the last object seen, so a null last entry skips the update even when
    		// earlier entries were added; for example, entries A, B and then one with a null
    		// object send nothing.
    		if(server != null && listAnnotation.size() != 0)
    		{
    			m_naverView.getMarkersString(listAnnotation);
    		}
    		
    	}
    	// Emptied after every call; this is the same list object that was passed to
    	// getMarkersString.
    	listAnnotation.clear();
    }
    
    
    private void raw_SetPath(CVariantX[] lParamList, CVariantX wParam) {
    	ArrayList<PathServer> list = new ArrayList<PathServer>();
        // Only type 6 arrays draw a path. A non-null empty array clears the path; otherwise the
        // entries that hold a script object are cast to PathServer and passed together. Any other
        // type clears both the path and the path string.
        if( 6 == wParam.getType() ){
        	
        	if( wParam.toArray() != null && wParam.toArray().size() ==0)
        	{
        		m_strPaths = "";
        		m_naverView.clearPath();
        	}
			else{
			 for(int i = 0 ; i < wParam.toArray().getSize(); i++){
                if( ((CVariantX)wParam.toArray().getAt(i)).isExeServer()  ){
                	list.add((PathServer)((CVariantX)wParam.toArray().getAt(i)).toExeServer());
                        
                  }
                              
              } 
			 m_naverView.getPathString(list);
			}
         }else
         {
        	 list.clear();
        	 m_strPaths = "";
     		m_naverView.clearPath();
         }
    }

    private void raw_SetFindPath(CVariantX[] lParamList, CVariantX wParam) {
        int nParamCount = lParamList.length;
        if( nParamCount > 2 && lParamList[1].getType() == 3 ){
            lParamList[2].getType();
        }
    }

	public String get_strMarkers()
	{
		return m_strMarkers;
	}
	
	public String get_strPaths()
	{
		return m_strPaths;
	}
	

	@Override
	public boolean getScrollTypeRect(Rect rt, final int x, final int y) {
		return rt.contains(x, y);
	}

	@Override
	public void resetLayout(boolean forResize) {
		super.resetLayout(forResize);
		

	}
	
	@Override
	public View getAtomView() {
		return (View)m_naverView;
	}

	@Override
	public void setEnabled(final boolean isEnable) {
		super.setEnabled(isEnable);
    	// Each call installs a new listener. While disabled it returns true, consuming touches so
    	// the web view ignores them; while enabled it returns false so touches pass through. The
    	// view must already exist.
    	m_naverView.getWebView().setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return !isEnable;
    		}
    	});
	}
}
