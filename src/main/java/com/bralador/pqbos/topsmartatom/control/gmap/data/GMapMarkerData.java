/*
 * Holds the per-marker record that GoogleMapFragment stores by marker id: the form path and
 * parameter used when the marker or its info window is tapped, and the balloon view shown as its
 * info window. The id is fixed at construction. All other fields stay null until their setters are
 * called.
 */
package com.bralador.pqbos.topsmartatom.control.gmap.data;

import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.gmap.BalloonOverlayView;

public class GMapMarkerData {

    private String mMarkerID = null;
    private MapViewAtom objMapViewAtom;

    /**
     * Read and written through getStrFormPath and setStrFormPath.
     */
    private String strFormPat;
    private String strParameter;

    private BalloonOverlayView mInfoWindow = null;

    public GMapMarkerData(String aMarkerID){
        mMarkerID = aMarkerID;
    }

    public String getMarkerID(){
        return mMarkerID;
    }

    public MapViewAtom getObjMapViewAtom() {
        return objMapViewAtom;
    }

    public void setObjMapViewAtom(MapViewAtom aMapViewAtom) {
        this.objMapViewAtom = aMapViewAtom;
    }

    public String getStrFormPath() {
        return strFormPat;
    }

    public void setStrFormPath(String aStrFormPat) {
        this.strFormPat = aStrFormPat;
    }

    public String getStrParameter() {
        return strParameter;
    }

    public void setStrParameter(String aStrParameter) {
        this.strParameter = aStrParameter;
    }

    public BalloonOverlayView getInfoWindow() {
        return mInfoWindow;
    }
    public void setInfoWindow(BalloonOverlayView aINFoWindow) {
        this.mInfoWindow = aINFoWindow;
    }
}
