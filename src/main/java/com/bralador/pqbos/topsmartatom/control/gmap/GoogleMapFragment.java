/*
 * Hosts a Google map in a fragment and wires its markers, paths and snapshots to the script
 * document of a MapViewAtom. onCreateView inflates the layout and asks the child MapFragment for
 * the map; onMapReady then stores it, installs the info-window listener and adapter, creates the
 * marker registry and schedules a startup script. Each marker added through addMarker gets a
 * record keyed by marker id holding its form path, parameter and balloon view; the adapter and
 * both click handlers read that record. Several operations return early until onMapReady has
 * stored the map. CaptureMapScreen sends the path and type last passed to
 * SetFireModelEventArgument.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.data.GMapMarkerData;
import com.bralador.pqcore.define.EVS_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class GoogleMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback
        , GoogleMap.OnMarkerClickListener {

    public static final String TAG = "GoogleMapFragment";

    /**
     * Sent as the third capture-event argument; stays empty until SetFireModelEventArgument is
     * called.
     */
    private String strType = "";
    /**
     * Sent as the second capture-event argument; stays empty until SetFireModelEventArgument is
     * called.
     */
    private String strPath = "";


    View m_view = null;
    private GoogleMap m_googleMap;

    private MapViewAtom objMapViewAtom;

    private Context m_objContext;

    /**
     * Most recently added marker, overwritten by each addMarker call.
     */
    private Marker m_marker;

    /**
     * Last snapshot from CaptureMapScreen; null until the first snapshot arrives.
     */
    private Bitmap m_Bitmap;

    /**
     * Last zoom passed to setCameraZoom, starting at 15; it is written but never read back here.
     */
    private float m_fZoom = 15;

    /**
     * Every polyline drawn by setPalyLine, kept so that an empty path list can remove them all.
     */
    ArrayList<Polyline> polylines = new ArrayList<>();

    public GoogleMapFragment() {
    }

    /**
     * With the no-argument constructor the atom and context stay null, so the callbacks that check
     * objMapViewAtom skip all document and script work.
     */
    public GoogleMapFragment(Context context, MapViewAtom mapViewAtom) {
        super();
        objMapViewAtom = mapViewAtom;
        m_objContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater objInflater, ViewGroup objContainer,
                             Bundle savedInstanceState) {
        try {
            // Inflated with no parent, so onDestroyView detaches the view from whatever parent it
            // ends up in. If inflation fails, m_view keeps its earlier value and may be null.
            m_view = objInflater.inflate(R.layout.mapview_entry, null);
        } catch (InflateException objError) {
            objError.printStackTrace();
        }

        if (m_view != null) {
            // getMapAsync calls onMapReady later. A missing child fragment raises an exception
            // here, which is only logged.
            try {
                ((MapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.mapView))
                        .getMapAsync(this);
            } catch (Exception objError) {
                Log.e(TAG, objError.getMessage());
            }
        }
        return m_view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_googleMap = googleMap;
        m_googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Taps on an info window find the marker's record by id and open its form through
                // openMapChildForm. A missing record or an empty registry shows a toast instead,
                // and the message is logged if the toast fails.
                if (objMapViewAtom != null && objMapViewAtom.getDocument() != null) {

                    if (mMarkerList != null && mMarkerList.size() != 0) {
                        GMapMarkerData data = mMarkerList.get(marker.getId());
                        if (data != null) {
                            objMapViewAtom.getDocument().openMapChildForm(data.getStrFormPath(), data.getStrParameter());
                        } else {
                            try {

                                Toast.makeText(m_objContext, "Marker Data does not exist",
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e(TAG, "Marker Data does not exist");
                            }
                        }
                    } else {
                        try {
                            Toast.makeText(m_objContext, "Marker is not Ready",
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e(TAG, "Marker is not Ready");
                        }
                    }
                }
            }
        });

        // The adapter supplies each marker's stored balloon view as its whole info window.
        mInfoWindow = new InfoWindow();
        m_googleMap.setInfoWindowAdapter(mInfoWindow);

        // A fresh registry is safe to create here because addMarker returns early until the map is
        // set.
        mMarkerList = new HashMap<>();

        if (objMapViewAtom != null) {
            objMapViewAtom.setLandStyle();
        }

        // 스크립트 액션 수행
        Log.d(TAG, "onMapReady Called");
        // The handler posts to the current thread's looper and runs the atom's startup script 1500
        // ms later; any failure is only logged.
        Handler objHandler = new Handler();
        objHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (objMapViewAtom != null) {
                        objMapViewAtom.getDocument().executeScriptAction(
                                objMapViewAtom.getScriptIndex(), 1522, null, true);
                    }
                } catch (Exception e) {
                    Log.e("GoogleMapError", "Error in post onMapReady script");
                }

            }
        }, 1500);
    }

    /**
     * Clears everything drawn on the map when markers were registered, then removes the cached
     * view from its parent.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (m_view != null) {
            ViewGroup vewGroup = (ViewGroup) m_view.getParent();
            if (mMarkerList != null && !mMarkerList.isEmpty()) {
                clearMarkers();
            }
            if (vewGroup != null) {
                vewGroup.removeView(m_view);
            }
        }
    }

    /**
     * Returns the cached inflated view rather than the fragment's own view reference.
     */
    @Override
    public View getView() {
        return m_view;
    }

    protected void setMapType(int nType) {
        if (m_googleMap == null) return;
        m_googleMap.setMapType(nType);
    }

    /**
     * Records the zoom and applies it immediately, keeping the current center.
     */
    protected void setCameraZoom(Float fValue) {
        if (m_googleMap == null) return;
        m_fZoom = fValue;
        m_googleMap.moveCamera(CameraUpdateFactory.zoomTo(fValue));
    }

    /**
     * Recenters on the given point while keeping the current zoom.
     */
    protected void setCameraMove(double dLatitude, double dLongitude) {
        m_googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(dLatitude, dLongitude)));
    }

    /**
     * Adds the marker, centers the camera on it and registers this fragment for marker clicks,
     * which is re-set on every call, before storing the marker's record.
     */
    protected void addMarker(double dLatitude, double dLongitude, Bitmap bmpImage, String aSetTitle
            , String aStrFormPath, String aStrParameter) {
        if (m_googleMap == null) return;

        LatLng objLatLng = new LatLng(dLatitude, dLongitude);
        m_marker = m_googleMap.addMarker(createMarkerOptions(objLatLng, bmpImage, aSetTitle));
        m_googleMap.moveCamera(CameraUpdateFactory.newLatLng(objLatLng));

        m_googleMap.setOnMarkerClickListener(this);
        addMarkerItem(m_marker, aSetTitle, aStrFormPath, aStrParameter);
    }

    protected void clearMarkers() {
        if (m_googleMap == null) return;
        // GoogleMap.clear removes every marker, polyline and other overlay from the map.
        m_googleMap.clear();
    }

    private MarkerOptions createMarkerOptions(LatLng objLatLng, Bitmap bmpImage, String aSetTitle) {
        MarkerOptions objMrOpt = new MarkerOptions();
        objMrOpt.position(objLatLng);
        objMrOpt.title(aSetTitle);
        objMrOpt.icon(BitmapDescriptorFactory.fromBitmap(bmpImage));

        return objMrOpt;
    }

    /**
     * Builds the record for a marker: form path, parameter and a balloon view titled with the
     * marker title. It is keyed by marker id, so a repeated id replaces the earlier record.
     */
    private void addMarkerItem(Marker marker, String aSetTitle, String aStrFormPath, String aStrParameter) {
        isMarkerList();

        GMapMarkerData gMapMarkerData = new GMapMarkerData(marker.getId());

        gMapMarkerData.setStrFormPath(aStrFormPath);
        gMapMarkerData.setStrParameter(aStrParameter);

        BalloonOverlayView gMakerInfo = new BalloonOverlayView(m_objContext, 0, objMapViewAtom
                , aStrFormPath, aStrParameter);
        gMakerInfo.setTitleText(aSetTitle);
        gMapMarkerData.setInfoWindow(gMakerInfo);

        mMarkerList.put(marker.getId(), gMapMarkerData);
    }

    /**
     * A null or empty list removes every polyline drawn so far. Otherwise it draws one more blue
     * 5-pixel line through the points in order, leaving earlier lines in place, and centers the
     * camera on the first point. For example, three points give a line of two segments, centered
     * on point one.
     */
    protected void setPalyLine(ArrayList<MapPath> listPaths) {

        if (listPaths == null || listPaths.size() == 0) {
            for (Polyline polylinevAtom : polylines) {
                polylinevAtom.remove();
            }
            polylines.clear();

        } else {

            PolylineOptions options = new PolylineOptions();
            for (MapPath objPath : listPaths) {
                options.add(new LatLng(objPath.getLatitude(), objPath.getLongitude()));
            }

            options.color(Color.BLUE);
            options.width(5);

            Polyline polyline = m_googleMap.addPolyline(options);
            polylines.add(polyline);

            setCameraMove(listPaths.get(0).getLatitude(), listPaths.get(0).getLongitude());
        }

    }

    /**
     * Opens the marker's form as a modal child form; a marker without a record does nothing.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        isMarkerList();

        GMapMarkerData data = mMarkerList.get(marker.getId());

        if (data != null) {
            objMapViewAtom.getDocument().openChildForm(data.getStrFormPath(), data.getStrParameter(), "MODAL");
        }
    }

    private HashMap<String, GMapMarkerData> mMarkerList;
    private InfoWindow mInfoWindow;

    /**
     * Creates the registry on first use so that lookups never see a null map.
     */
    private void isMarkerList() {
        if (mMarkerList == null) {
            mMarkerList = new HashMap<>();
        }
    }

    /**
     * Only markers with a record fire the script. For those, the position is split from LatLng's
     * text form, so "lat/lng: (37.5,127.0)" gives latitude "37.5" and longitude "127.0". The split
     * runs from after "(" to the last comma, and from after the first comma to ")".
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (!mMarkerList.isEmpty()) {
            GMapMarkerData markerData;
            markerData = mMarkerList.get(marker.getId());

            String strPosition = marker.getPosition().toString();

            // 위치 문자열 "(위도,경도)"에서 위도와 경도를 분리
            String strLatitude = strPosition.substring(strPosition.indexOf("(") + 1, strPosition.lastIndexOf(","));
            String strLongitude = strPosition.substring(strPosition.indexOf(",") + 1, strPosition.lastIndexOf(")"));

            String strParameter = Objects.requireNonNull(mMarkerList.get(marker.getId())).getStrParameter();

            // Fires the marker-click script with latitude, longitude and the marker parameter. A
            // result of -1 skips the log line.
            if (markerData != null && markerData.getMarkerID().equals(marker.getId())) {
                String[] eventArgs = {strLatitude, strLongitude, strParameter.isEmpty() ? "" : strParameter};

                int nErrno = objMapViewAtom.getDocument().executeScriptAction(
                        objMapViewAtom.getScriptIndex(),
                        EVS_TYPE.EVS_A_MARKER_CLICK,
                        eventArgs,
                        true);

                if (-1 != nErrno) {

                    Log.i("MapView", "GoogleMapFragment EVS_TYPE.EVS_A_MARKER_CLICK script"+ " execution");
                }
            }
        }
        // Returning false keeps the map's default behavior of centering on the marker and showing
        // its info window.
        return false;
    }

    /**
     * Call this before CaptureMapScreen so that the capture event carries the intended path and
     * type.
     */
    public void SetFireModelEventArgument(String aStrPath, String aStrType) {
        this.strPath = aStrPath;
        this.strType = aStrType;
    }

    /**
     * The snapshot is asynchronous. The callback stores the bitmap before firing CAPTURE_SCREEN,
     * so event handlers can read it through GetMapBitmap. The event's source is the callback
     * object.
     */
    public void CaptureMapScreen() {

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                m_Bitmap = bitmap;
                String[] strEventArgs = {"Capture Screen", strPath, strType};
                objMapViewAtom.getDocument().fireModelEvent(
                        new ModelEvent(this, ModelEventType.CAPTURE_SCREEN, strEventArgs));
            }
        };
        m_googleMap.snapshot(callback);
    }
    public Bitmap GetMapBitmap() {
        return m_Bitmap;
    }

    public GoogleMap getGoogleMap() {
        return m_googleMap;
    }

    /**
     * Returning the stored view from getInfoWindow replaces the whole window. When it returns
     * null, the map asks getInfoContents, and since that also returns null, the default window is
     * shown.
     */
    private class InfoWindow implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(final Marker marker) {
            isMarkerList();

            GMapMarkerData data = mMarkerList.get(marker.getId());
            return data != null ? data.getInfoWindow() : null;
        }

        @Override
        public View getInfoContents(final Marker marker) {
            return null;
        }
    }
}
