/*
 * Holds one map marker, made of a latitude and longitude plus a marker image, title, form path and
 * parameter string, all fixed when the object is built. get_Value hands scripts a fresh copy of
 * the marker, and the getters and the two list builders give host code the stored data. The
 * one-argument constructor sets none of these fields, so they keep their defaults and m_objDoc
 * stays null.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class AnnotationServer extends CExeServer {
    protected CScriptDoc m_objDoc;
    protected double m_dLatitude;
    protected double m_dLongitude;
    protected String m_strMarkerImage;
    protected String m_strTitle;
    protected String m_strFormPath;
    protected String m_strParameter;

    public AnnotationServer(CScriptDoc objDoc) {
        super(objDoc);
    }

    public AnnotationServer(CScriptDoc objDoc, double dLatitude, double dLongitude, String strMarkerImage, String strTitle, String strFormPath, String strParameter) {
        super(objDoc);
        m_objDoc = objDoc;
        m_dLatitude = dLatitude;
        m_dLongitude = dLongitude;
        m_strMarkerImage = strMarkerImage;
        m_strTitle = strTitle;
        m_strFormPath = strFormPath;
        m_strParameter = strParameter;
    }

    @Override
    public int get_Value(CVariantX[] apxArgv, CVariantX pxReturn) {
        // Returns 9 when no argument is given; otherwise the return variant receives a new
        // AnnotationServer built from this object's fields, so the caller gets a copy rather than
        // this instance.
        if (null == apxArgv || 1 > apxArgv.length) return 9;
        pxReturn.setValue(new AnnotationServer(m_objDoc,m_dLatitude, m_dLongitude, m_strMarkerImage, m_strTitle, m_strFormPath, m_strParameter));

        return 0;
    }

    @Override
    public int set_Value(CVariantX[] apxArgv, CVariantX pxReturn) {
        // Checks the return variant first (code 3), then the arguments (code 9); on success
        // nothing is stored, since the marker fields have no setters.
        if (null == pxReturn) {
            return 3;
        }
        if (null == apxArgv || 1 > apxArgv.length) {
            return 9;
        }

        return 0;
    }

    @Override
    public int get_Property(int iProperty, CVariantX[] apxArgv, CVariantX pxReturn) {
        // Every property index gives 0.
        pxReturn.setValue(0);
        return 0;
    }

    @Override
    protected void dropServer() {
    }

    @Override
    public boolean isValidServer() {
        return true;
    }

    /**
     * The order is image, title, form path, parameter, so callers must read the list by position.
     */
    public ArrayList<String> getMarkerData() {
        ArrayList<String> markerData = new ArrayList<String>();
        markerData.add(m_strMarkerImage);
        markerData.add(m_strTitle);
        markerData.add(m_strFormPath);
        markerData.add(m_strParameter);
        return markerData;
    }

    /**
     * Latitude comes first, then longitude.
     */
    public ArrayList<Double> getMakerLoc() {
        ArrayList<Double> markerLoc = new ArrayList<Double>();
        markerLoc.add(m_dLatitude);
        markerLoc.add(m_dLongitude);
        return markerLoc;
    }

    public double get_Latitude() {
        return m_dLatitude;
    }

    public double get_Longitude() {
        return m_dLongitude;
    }

    public String get_MarkerImage() {
        return m_strMarkerImage;
    }

    public String get_Title() {
        return m_strTitle;
    }

    public String get_FormPath() { return m_strFormPath;}

    public String get_Parameter() {return m_strParameter; }

    @Override
    public int set_Property(int iProperty, CVariantX[] apxArgv, CVariantX pxReturn) {
        return 0;
    }
}
