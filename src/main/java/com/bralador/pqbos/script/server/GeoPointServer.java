/*
 * Script server holding one latitude/longitude pair as doubles. Scripts read and write the pair by
 * property ID. getProperty and setProperty fold IDs 61 and 62 onto 824 (latitude) and 825
 * (longitude), call the underscore methods, and return 0, or 3 for any other ID. Both values stay
 * 0.0 when the one-argument constructor is used.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

public class GeoPointServer extends CExeServer {
    protected double m_dLatitude;
    protected double m_dLongitude;

    public GeoPointServer(CScriptDoc objDoc) {
        super(objDoc);
    }

    public GeoPointServer(CScriptDoc objDoc, double dLatitude, double dLongitude) {
        super(objDoc);
        m_dLatitude = dLatitude;
        m_dLongitude = dLongitude;
    }

    public double getLatitude() {
        return m_dLatitude;
    }

    public double getLongitude() {
        return m_dLongitude;
    }

    /**
     * Returns 0 for either known ID without checking what set_Property returned.
     */
    @Override
    public int setProperty(int nActionID, CVariantX[] pParamList, CVariantX pResult) {
        switch (nActionID) {
            case 61:
            case 824:
                set_Property(824, pParamList, pResult);
                return 0;
            case 62:
            case 825:
                set_Property(825, pParamList, pResult);
                return 0;
        }
        return 3;
    }

    @Override
    public int getProperty(int nActionID, CVariantX[] pParamList, CVariantX pResult) {
        switch (nActionID) {
            case 61:
            case 824:
                get_Property(824, pParamList, pResult);
                return 0;
            case 62:
            case 825:
                get_Property(825, pParamList, pResult);
                return 0;
        }
        return 3;
    }

    /**
     * Writes the value into pResult. An unknown ID yields 0.0 rather than an error, and the method
     * always returns 0.
     */
    @Override
    public int get_Property(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) {
        switch (nPropertyID) {
            case 824:
                pResult.setValue(m_dLatitude);
                break;
            case 825:
                pResult.setValue(m_dLongitude);
                break;
            default:
                pResult.setValue(0.0);
                break;
        }
        return 0;
    }

    /**
     * The new value is taken from pParamList[1], so at least two entries are needed. With fewer,
     * or with a null list, nothing changes and 9 is returned. An unknown ID with enough parameters
     * changes nothing and returns 0.
     */
    @Override
    public int set_Property(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) {
        if (pParamList != null && 1 < pParamList.length) {
            double dValue = pParamList[1].toDouble();
            switch (nPropertyID) {
                case 824:
                    m_dLatitude = dValue;
                    break;
                case 825:
                    m_dLongitude = dValue;
                    break;
                default:
                    break;
            }
        } else {
            return 9;
        }
        return 0;
    }

    @Override
    protected void dropServer() {

    }

    /**
     * Always true, unlike CTransXServer.
     */
    @Override
    public boolean isValidServer() {
        return true;
    }
}
