/*
 * Connects script calls to a map view. Setting the geo point, markers or paths turns script values
 * into calls on the view and keeps the marker and path strings the view builds. It then redraws
 * through loadMainMap(context). Reads return the view's current centre as a geo point object.
 * action sends IDs 29 and 829 to setProperty and every other ID to getProperty.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.TMapViewofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class TMapView extends MapViewAtom {

	/**
	 * Stored by both createControl overloads because every redraw call passes it to loadMainMap.
	 */
	private Context context;
	/**
	 * Set only by the single-argument createControl; the row/column overload returns a new view
	 * without storing it. The setters and getAtomView use this field.
	 */
	private TMapViewofAtom m_TMapView;
	private int m_nMapType = 3;
	
	private String m_strMarkers = "";
	private String m_strPaths = "";
	/**
	 * Rebuilt at each marker update and cleared after the redraw, so it never carries markers from
	 * one call into the next.
	 */
	private ArrayList<AnnotationServer> listAnnotation = new ArrayList<AnnotationServer>();

	@Override
	protected View createControl(Context context)
	{
		this.context = context;
		m_TMapView = new TMapViewofAtom(context, this);
		return m_TMapView;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		this.context = context;
		return new TMapViewofAtom(context, this);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	public int action(int nActionID, CVariantX[] pArguments, CVariantX vReturn) throws PQScriptException {
		
		switch (nActionID) {
	
		case 29:
		case 829:
		{
			// vReturn is passed as the value to set, so the script's return slot supplies the
			// input.
			return setProperty(nActionID, pArguments, vReturn);
		}
		
		default:
			return getProperty(nActionID, pArguments, vReturn);
		}
	}

	@Override
	public int getProperty(int nPropID, CVariantX[] pArguments, CVariantX vReturn) throws PQScriptException {
		// Only 26/807 fills vReturn. 27/808, 28/826, 25/806 and 29/829 return 0 and leave vReturn
		// untouched, and all other IDs go to the base class.
		switch (nPropID) {
		case 26:
		case 807:
		{
			return raw_GetGeoPoint(pArguments, vReturn);
		}
		case 27:
		case 808:
		{
			break;
		}
		case 28:
		case 826:
		{
			break;
		}
		case 25:
		case 806:
		{
			break;
		}
		case 29:
		case 829:
		{
			
			break;
		}
		default:
			return super.getProperty(nPropID, pArguments, vReturn);
		}
		
		return 0;
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] pArguments, CVariantX vValue) throws PQScriptException {
		
		switch (nPropID) {
		case 26:
		case 807:
		{
			raw_SetGeoPoint(pArguments, vValue);
			break;
		}
		case 27:
		case 808:
		{
			raw_SetMarkers(pArguments, vValue);
			break;
		}
		case 28:
		case 826:
		{
			raw_SetPath(pArguments, vValue);
			break;
		}
		case 25:
		case 806:
		{
			break;
		}
		case 29:
		case 829:
		{
			raw_SetFindPath(pArguments, vValue);
			break;
		}
			
		// IDs 11 and 286 both set GDI property 286; its result is discarded and 0 is returned.
		case 11:
		case 286:
			set_GdiProperty(286, pArguments, vValue);
			return 0;
		default:
			return super.setProperty(nPropID, pArguments, vValue);
		}
		
		return 0;
	}
	
	private void raw_SetGeoPoint(CVariantX[] pArguments, CVariantX vValue) {
		
		// Only values of type 4 are handled, cast to a geo point server object. A null cast result
		// or any other type leaves the map as it was, without a redraw.
		if (4 == vValue.getType()) {
			
			GeoPointServer gp = (GeoPointServer) vValue.toExeServer();
			if (null != gp) {
				m_TMapView.setGeoPoint(gp.getLatitude(), gp.getLongitude());
				m_TMapView.loadMainMap(context);
			}
			
		}
	}

	private int raw_GetGeoPoint(CVariantX[] pArguments, CVariantX vReturn) {
		// Without a view yet, vReturn is left unset and 0 is still returned.
		if (null != m_TMapView) {
			vReturn.setValue(new GeoPointServer(m_objDoc, m_TMapView.getMapLatitude(), m_TMapView.getMapLongitude() ));
		}
		return 0;
	}

	private void raw_SetMarkers(CVariantX[] pArguments, CVariantX vValue) {
		// T map
		listAnnotation = new ArrayList<AnnotationServer>();
		
		// Types 6 and 4 share one path. Any other type clears the list but keeps the old marker
		// string and does not redraw.
		if (6 == vValue.getType()) {
			setTMapMarker(vValue);			
		}
		else if (4 == vValue.getType()) {
			setTMapMarker(vValue);
		}
		else {
			listAnnotation.clear();
		}
	}
	
	private void setTMapMarker(CVariantX vValue) {
		
		// A null array means a single object. An empty array clears the markers, and otherwise
		// each element is converted.
		if (null == vValue.toArray()) {
			AnnotationServer gp = (AnnotationServer) vValue.toExeServer();
			if (null != gp) {
				listAnnotation.add(gp);
				m_strMarkers = m_TMapView.getMarkersString(listAnnotation);
			}
		}
		else if (0 == vValue.toArray().size()) {
			m_strMarkers = "";
		}
		else {
			
			AnnotationServer gp = null;
			// Null elements are skipped, but a null from toExeServer is still added. The string is
			// rebuilt only if the last converted element is non-null: for [a, null, b] both a and
			// b are added and b decides.
			for (int i = 0; i < vValue.toArray().getSize(); i++) {
				if (null != vValue.toArray().getAt(i)) {
					gp = (AnnotationServer)((CVariantX)vValue.toArray().getAt(i)).toExeServer();
					listAnnotation.add(gp);
				}
			}

			if (null != gp) {
				m_strMarkers = m_TMapView.getMarkersString(listAnnotation);
			}
			
		}
		
		// Redraws on every path through this method, then empties the list for the next update.
		m_TMapView.loadMainMap(context);		
		listAnnotation.clear();			
	}

	private void raw_SetPath(CVariantX[] pArguments, CVariantX vValue) {
		
		ArrayList<PathServer> listPath = new ArrayList<PathServer>();
		
		// Type 6 is treated as an array. An empty one clears the paths, and otherwise only
		// elements that are server objects are cast to PathServer. Every other type clears the
		// paths. The map is redrawn in all cases.
		if (6 == vValue.getType()) {
			
			if (null != vValue.toArray() && (0 == vValue.toArray().size())) {
				m_strPaths = "";
			}
			else {
				
				for (int i = 0; i < vValue.toArray().getSize(); i++) {
					if (((CVariantX)vValue.toArray().getAt(i)).isExeServer()) {
						listPath.add((PathServer)(((CVariantX)vValue.toArray().getAt(i))).toExeServer());							
					}
				}
					
				m_strPaths =  m_TMapView.getPathString(listPath) ;
			}
		}
		else {
			listPath.clear();
			m_strPaths = "";
		}
		
		m_TMapView.loadMainMap(context);
	}
	
	private void raw_SetFindPath(CVariantX[] pArguments, CVariantX vValue) {
		
		if(pArguments.length > 2) {
			if(3 == pArguments[1].getType()) {
				if(4 == pArguments[2].getType()) {

				}
			}
		}
		
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rcUpdate, int x, int y)
	{
		// The point counts as a scroll hit only when it lies inside rcUpdate.
		return rcUpdate.contains(x, y);
	}
	
	/**
	 * These return the strings built during the last marker or path update, or "" if none.
	 */
	public String  get_strMarkers() {return m_strMarkers;}
	public String  get_strPaths() {return m_strPaths;}

	@Override
	public View getAtomView() {
		// Null until the single-argument createControl has run.
		return m_TMapView;
	}

	@Override
	public void resetLayout(boolean bCopy) {
		super.resetLayout(bCopy);
	}

	
}
