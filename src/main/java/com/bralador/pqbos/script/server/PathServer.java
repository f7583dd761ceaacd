/*
 * Holds one latitude/longitude pair as a script value: get_Value hands out a new PathServer with
 * the same coordinates, and Java callers read them through get_Latitude, get_Longitude or
 * getMakerLoc. Property reads always yield 0.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class PathServer extends CExeServer {
    private double m_dLatitude;
    private double m_dLongitude;

    /**
     * Assigned only by the three-argument constructor; the one-argument constructor leaves it
     * null, and get_Value passes this field on to each copy it makes.
     */
    private CScriptDoc m_objDoc;

    public PathServer(CScriptDoc doc) {
        super(doc);
    }

    public PathServer(CScriptDoc doc, double dLatitude, double dLongitude) {
        super(doc);

        m_objDoc = doc;
        m_dLatitude = dLatitude;
        m_dLongitude = dLongitude;
    }

    @Override
    public int get_Value(CVariantX[] paramList, CVariantX rtValue) {
        if(paramList != null && 1 <= paramList.length) {
            rtValue.setValue(new PathServer(m_objDoc, m_dLatitude, m_dLongitude));
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public int set_Value(CVariantX[] paramList, CVariantX rtValue) {
        // Returns 3 when rtValue is null, otherwise 0 or 9 depending on whether at least one
        // parameter was given; the coordinates are not changed.
        int iResult = 3;

        if(rtValue != null) {
            if(paramList != null && 1 <= paramList.length) {
                iResult = 0;
            } else {
                iResult = 9;
            }
        }
        return iResult;
    }

    @Override
    public int get_Property(int iStepPed, CVariantX[] paramList, CVariantX rtValue) {

        rtValue.setValue(0);
        return 0;
    }

    /**
     * Returns a new two-element list, latitude first, then longitude.
     */
    public ArrayList<Double> getMakerLoc() {
        ArrayList<Double> result = new ArrayList<Double>();
        result.add(m_dLatitude);
        result.add(m_dLongitude);

        return(result);
    }

    public double get_Latitude() {
        return(m_dLatitude);
    }

    public double get_Longitude() {
        return(m_dLongitude);
    }

    protected void dropServer() {

    }

    public boolean isValidServer() {
        return true;
    }

    @Override
    public int set_Property(int iStepPed, CVariantX[] paramList, CVariantX rtValue) {
        return 0;
    }
}
