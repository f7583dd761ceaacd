/*
 * Displays an HTML tag value in a WebHtmlTagofAtom view as a web atom. getProperty and setProperty
 * accept each property under a short index and a long ID, and send the long ID on to the GDI or
 * atom property helpers. IDs 0 and 203 read or write the tag on the view held from
 * createControl(Context). That view stays null until that call, so value calls and these IDs need
 * it to run first.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.WebHtmlTagofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * HTMLValue  AtomComponent implemented
 */
public class WebHtmlTag extends WebAtom {

    private WebHtmlTagofAtom m_wndWebView;

    @Override
    protected View createControl(Context context) {
        m_wndWebView = new WebHtmlTagofAtom(context);
        m_wndWebView.setLandStyle(getAttrib());
        return m_wndWebView;
    }

    @Override
    protected View createControl(Context context,int nRow, int nCol)
    {
        // Views built for a scroll row are not stored, so later property calls do not reach
        // them.
        WebHtmlTagofAtom pHtmlTagView = new WebHtmlTagofAtom(context);
        pHtmlTagView.setLandStyle(getAttrib());
        return pHtmlTagView;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // Only the base attributes are read; this atom adds no archive fields of its own.
        super.serialize(ar);
    }

    @Override
    public int getProperty(int nID, CVariantX aValue[], CVariantX rValue) {

        int res = 0;
        switch (nID) {
            case 0:
            case 203:
                // Reads the tag back from the view, not from the attributes.
                rValue.setValue(m_wndWebView.getHtmlTag());
                break;
            case 1:
            case 286:
                res = get_GdiProperty(286, aValue, rValue);
                break;
            case 2:
            case 287:
                res = get_GdiProperty(287, aValue, rValue);
                break;
            case 3:
            case 251:
                // IDs 251, 300 and 301 go to the atom property helper, while 286 and 287 go to the
                // GDI helper.
                res = get_AtomProperty(251, aValue, rValue);
                break;
            case 22:
            case 300:
                res = get_AtomProperty(300, aValue, rValue);
                break;
            case 23:
            case 301:
                res = get_AtomProperty(301, aValue, rValue);
                break;

            default:
                res = 3;
                break;
        }
        return res;
    }

    @Override
    public int setProperty(int nID, CVariantX aValue[], CVariantX rValue) {

        int res = 0;
        switch (nID) {
            case 0:
            case 203:
                m_wndWebView.setHtmlTag("file:///" + rValue.toStringX());
                break;
            case 1:
            case 286:
                res = set_GdiProperty(286, aValue, rValue);
                break;
            case 2:
            case 287:
                res = set_GdiProperty(287, aValue, rValue);
                break;
            case 3:
            case 251:
                res = set_AtomProperty(251, aValue, rValue);
                break;
            case 22:
            case 300:
                res = set_AtomProperty(300, aValue, rValue);
                break;
            case 23:
            case 301:
                res = set_AtomProperty(301, aValue, rValue);
                break;
            default:
                // Any other ID returns 3 without touching the view.
                res = 3;
                break;
        }
        return res;
    }

    @Override
    public void setValue(String strValue) {

        m_wndWebView.setHtmlTag(strValue);
    }
}
