/*
 * Hosts a Google Map inside the document's layout: it gives this view a fixed id, adds a
 * GoogleMapFragment into it, and forwards map operations to that fragment. Attributes from the
 * layout arrive through setLandStyle, which stores the attribute object and the starting
 * coordinates; setSyncLandStyle then applies map type, zoom and camera position. The attribute
 * object is set only in setLandStyle, so setSyncLandStyle, setMapLatitude and setLongitude depend
 * on it having run first.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class GMapV2ViewofAtom extends MapViewOfAtom {

	// GoogleMap Fragment View Id Text
	private static final int GOOGLEMAPVIEW_ID = 99990;

	// 자신을 소유하고 있는 view
	private View m_objView;

	// attribute for map control
	private double m_dLatitude = 37.579786;
	private double m_dLongitude = 126.889450;

	// Map Attribute
	private MapViewAttrib m_objAttrib;
	private Context m_objContext;
	/**
	 * Kept within 1 to 20 by setMapZoomLevel.
	 */
	private int m_nZoomLevel = 15;
	private int m_nMapType = 0;

	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	// GoogleMapFragment
	private GoogleMapFragment m_googleMapFragment;

	private MapViewAtom m_objMapViewAtom;

	@Override
	public void setLandStyle(Attrib objAttr) {

		// XML로 들어온 속성
		m_objAttrib = (MapViewAttrib) objAttr;
		m_dLatitude = m_objAttrib.getLatitude();
		m_dLongitude = m_objAttrib.getLongitude();

	}

	public GMapV2ViewofAtom(Context context, MapViewAtom mapAtom)
	{
		super(context);
		m_objMapViewAtom = mapAtom;

		m_objContext = m_objMapViewAtom.getDocument().getActivityCtx();

		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);

		createMapControl(context);
	}

	private void createMapControl(Context context)
	{
		setId(GOOGLEMAPVIEW_ID);

		// The fragment manager comes from the document's activity, not the constructor's context;
		// commit is asynchronous, so the fragment may not be attached yet when the constructor
		// returns.
		FragmentManager fragmentManager = ((Activity)m_objMapViewAtom.getDocument().getActivityCtx()).getFragmentManager();
		FragmentTransaction fragmentTransition = fragmentManager.beginTransaction();

		m_googleMapFragment = new GoogleMapFragment(context, m_objMapViewAtom);
		fragmentTransition.add(GOOGLEMAPVIEW_ID, m_googleMapFragment, "GoogleMap");
		fragmentTransition.commit();
	}

	// Sync The Landgage
	@Override
	public void setSyncLandStyle() {
		// 동적으로 추가된 속성들
		setMapType(m_objAttrib.getMapType());
		setMapZoomLevel(m_objAttrib.getZoomLevel());

		// Moves to the stored coordinates, which come from setLandStyle unless setGeoPoint has
		// changed them since.
		m_googleMapFragment.setCameraMove(m_dLatitude, m_dLongitude);
	}

	// 파이어 모델에서 Field 설정 후
	public void SetFireModelEventArgument(String ParamName, String ParamValue)
	{
		m_googleMapFragment.SetFireModelEventArgument(ParamName, ParamValue);
	}

	public void CaptureMapScreen()
	{
		m_googleMapFragment.CaptureMapScreen();
	}

	public Bitmap GetCapturedMapBitmap()
	{
		return m_googleMapFragment.GetMapBitmap();
	}

	// Set the Map Type
	public void setMapType(int nMapType) {
		m_nMapType = nMapType;

		// 0 selects the normal map; every other value, including negatives, selects satellite.
		if (m_nMapType == 0) {
			m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else {
			m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
	}

	// Set MapView ZoomLevel
	public void setMapZoomLevel(int nZoomLevel) {
		// Example: 25 becomes 20, 7 stays 7, and 0 or -3 becomes 1.
		if (20 < nZoomLevel) {
			m_nZoomLevel = 20;
		} else if (nZoomLevel > 0) {
			m_nZoomLevel = nZoomLevel;
		} else {
			m_nZoomLevel = 1;
		}

		m_googleMapFragment.setCameraZoom((float) m_nZoomLevel);
	}

	// Set MapView Latitude
	public void setMapLatitude(double dMapLatitude) {
		double dMapLongitude = 0.0;
		// Pairs the new latitude with the attribute's longitude rather than the stored or camera
		// longitude, and leaves the stored fields unchanged; setLongitude mirrors this.
		dMapLongitude = m_objAttrib.getLongitude();

		m_googleMapFragment.setCameraMove(dMapLatitude, dMapLongitude);
	}

	// Set the MapView Longitude
	public void setLongitude(double dLongitude) {
		double dMapLatitude = 0.0;
		dMapLatitude = m_objAttrib.getLatitude();

		m_googleMapFragment.setCameraMove(dMapLatitude, dLongitude);
	}

	@Override
	public double getMapLatitude() {
		double dLatitude = 0;

		// Returns 0 when there is no fragment; otherwise reads the live camera target, not
		// m_dLatitude.
		if(m_googleMapFragment != null)
		{
			GoogleMap gMap = m_googleMapFragment.getGoogleMap();
			dLatitude = gMap.getCameraPosition().target.latitude;
		}

		return dLatitude;
	}

	@Override
	public double getMapLongitude() {
		double dLongitude = 0;

		if(m_googleMapFragment != null)
		{
			GoogleMap gMap = m_googleMapFragment.getGoogleMap();
			dLongitude = gMap.getCameraPosition().target.longitude;
		}

		return dLongitude;
	}

	@Override
	public void setGeoPoint(double dMapLatitude, double dLongitude) {

		// Unlike setMapLatitude and setLongitude, this also updates the stored coordinates that
		// setSyncLandStyle uses.
		m_dLatitude = dMapLatitude;
		m_dLongitude = dLongitude;

		m_googleMapFragment.setCameraMove(dMapLatitude, dLongitude);
	}

	@Override
	public void onTap() {
	}

	@Override
	public void onDobleTap() {
	}

	@Override
	public void clearMarkers() {
		m_googleMapFragment.clearMarkers();
	}

	@Override
	public void setMarkers(double latitude, double longitude, String pinImage, String title, String snippet, String lightJTag) {
		// 위치 표시를 위한 설정
		BitmapDrawable bd;
		bd = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_location);

		// A custom pin is used only when the name is non-empty and getBitMap returns a bitmap;
		// otherwise the bundled location marker stays.
		if (!StringLib.isEmpty(pinImage)) {
			if (getBitMap(pinImage, m_objMapViewAtom) != null)
				bd = new BitmapDrawable(getBitMap(pinImage, m_objMapViewAtom));
		}

		Bitmap sizeBitmap = bd.getBitmap();
		Bitmap bitmap;
		// If either side exceeds 100, the bitmap is scaled to exactly 100 by 100 without keeping
		// its aspect ratio, so 200x50 becomes 100x100; smaller images pass through at their own
		// size.
		if (bd.getIntrinsicHeight() > 100 || bd.getIntrinsicWidth() > 100) {
			bitmap = Bitmap.createScaledBitmap(sizeBitmap, 100, 100, false);
		} else {
			bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
			bitmap = bd.getBitmap();
		}
		m_googleMapFragment.addMarker(latitude, longitude, bitmap, title, snippet, lightJTag);
	}

	@Override
	public void setPath(ArrayList<MapPath> mPathAll) {
		// MapPath 그리기
		m_googleMapFragment.setPalyLine(mPathAll);

	}
}
