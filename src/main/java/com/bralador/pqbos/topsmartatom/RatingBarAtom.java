/*
 * Binds a RatingBarofAtom view to script property ids, both for a single atom and for rows inside
 * an ExtensionScrollAtom addressed by index. Single-atom calls use m_wndView, built in
 * createControl. Indexed calls fetch the view for that index from the scroll atom and register it
 * as changed before writing. Id 203 carries the rating value as text through the get_ and
 * set_RatingBarProperty helpers, other ids go to the GDI, window and atom handlers, and unknown
 * ids give 3.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.RatingBarofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RatingBarAtom extends Touch {
    private RatingBarofAtom m_wndView;

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
    }

    @Override
    protected View createControl(Context ctx) {
        m_wndView = new RatingBarofAtom(ctx);
        m_wndView.setLandStyle((RatingBarAttrib)getAttrib());

        return m_wndView;
    }

    /**
     * Builds a fresh styled view for a grid cell without storing it in m_wndView, so each row and
     * column gets its own instance while single-atom calls keep using m_wndView.
     */
    @Override
    protected View createControl(Context ctx, int nRow, int nCol) {
        RatingBarofAtom wndView = new RatingBarofAtom(ctx);
        wndView.setLandStyle((RatingBarAttrib)getAttrib());

        return wndView;
    }

    @Override
    public void setValue(String strValue) {
        m_wndView.setValue(strValue);
    }

    @Override
    public String getValue() {
        return m_wndView.getValue();
    }

    /**
     * Puts the rating back to "0" before the superclass refresh, whose result is returned; this
     * needs createControl to have run.
     */
    @Override
    public boolean refresh() {
        m_wndView.setValue("0");
        return super.refresh();
    }

    @Override
    public int setProperty(int name, CVariantX[] val, CVariantX retval) throws PQScriptException {
        int nRet;

        // each short index is an alias for the full property id beside it
        switch(name) {
            // For example, setProperty(0, ...) and setProperty(203, ...) both reach
            // set_RatingBarProperty(203), which takes the new value from retval.
            case 0:
            case 203:
                nRet = set_RatingBarProperty(203, val, retval);
                break;
            case 1:
            case 286:
                nRet = set_GdiProperty(286, val, retval);
                break;
            case 2:
            case 253:
                nRet = set_GdiProperty(253, val, retval);
                break;
            case 3:
            case 263:
                nRet = set_WindowProperty(263, val, retval);
                break;
            case 4:
            case 426:
                nRet = set_WindowProperty(426, val, retval);
                break;
            case 5:
            case 251:
                nRet = set_AtomProperty(251, val, retval);
                break;
            case 6:
            case 300:
                nRet = set_AtomProperty(300, val, retval);
                break;
            case 7:
            case 301:
                nRet = set_AtomProperty(301, val, retval);
                break;

            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    /**
     * Returns 3 without doing anything when there is no scroll atom. Otherwise the view at nIndex
     * is recorded as changed before the switch, even for an id that then returns 3. Ids 251, 300
     * and 301 are not handled per index.
     */
    @Override
    public int setProperty(int name, CVariantX[] val, CVariantX retval, int nIndex) throws PQScriptException {
        int nRet = 3;
        View view = null;
        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
        if(scrollAtom != null) {
            view = scrollAtom.getAtomView(this, nIndex, false);

            scrollAtom.addChangedPropertyView(nIndex, getVarName(), view);

            switch(name) {
                case 0:
                case 203:
                    nRet = set_RatingBarProperty(203, val, retval, nIndex);
                    break;
                case 2:
                case 253:
                    nRet = set_GdiProperty(253, val, retval, nIndex);
                    break;
                case 1:
                case 286:
                    nRet = set_GdiProperty(286, val, retval, nIndex);
                    break;
                case 3:
                case 263:
                    nRet = set_WindowProperty(263, val, retval, nIndex);
                    break;
                case 4:
                case 426:
                    nRet = set_WindowProperty(426, val, retval, nIndex);
                    break;

                default:
                    nRet = 3;
                    break;
            }
        }

        return nRet;
    }

    @Override
    public int getProperty(int name, CVariantX[] val, CVariantX retval) throws PQScriptException {
        int nRet;

        // Ids 203 and 251 return from inside the case and the rest break; either way the handler's
        // result is returned.
        switch(name) {
            case 0:
            case 203:
                nRet = get_RatingBarProperty(203, val, retval);
                return nRet;
            case 1:
            case 286:
                nRet = get_GdiProperty(286, val, retval);
                break;
            case 2:
            case 253:
                nRet = get_GdiProperty(253, val, retval);
                break;
            case 3:
            case 263:
                nRet = get_WindowProperty(263, val, retval);
                break;
            case 4:
            case 426:
                nRet = get_WindowProperty(426, val, retval);
                break;
            case 5:
            case 251:
                nRet = get_AtomProperty(251, val, retval);
                return nRet;
            case 6:
            case 300:
                nRet = get_AtomProperty(300, val, retval);
                break;
            case 7:
            case 301:
                nRet = get_AtomProperty(301, val, retval);
                break;
            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    /**
     * Indexed reads go entirely to the superclass handler.
     */
    @Override
    public int getProperty(int name, CVariantX[] val, CVariantX retval, int nIndex) throws PQScriptException {
        return super.getProperty(name, val, retval, nIndex);
    }

    /**
     * Actions are answered as property reads, so action(0) puts the current rating in retval just
     * as getProperty(0) does.
     */
    @Override
    public int action(int name, CVariantX[] val, CVariantX retval) throws PQScriptException {
        return getProperty(name, val,  retval);
    }

    /**
     * Returns 7 if no attribute is loaded. For id 203 it writes m_wndView's value text into retval
     * via setReturnValue, and any other id returns 0 with retval untouched.
     */
    public int get_RatingBarProperty(int name, CVariantX[] val, CVariantX retval) {
        int nRet = 0;
        if(getAttrib() == null) {
            return 7;
        }

        switch(name) {
            case 203:
                setReturnValue(m_wndView.getValue(), retval);
                break;
        }

        return nRet;
    }
    /**
     * Reads the value of the view at nIndex only when a scroll atom exists and nIndex is not
     * negative. Otherwise, and for ids other than 203, retval is left alone, and 0 is returned in
     * every case.
     */
    public int get_RatingBarProperty(int name, CVariantX[] val, CVariantX retval, int nIndex) {
        int nRet = 0;
        RatingBarofAtom ratingBar = null;
        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
        if(scrollAtom != null && nIndex >= 0) {
            ratingBar = (RatingBarofAtom)scrollAtom.getAtomView(this, nIndex, false);
            switch(name) {
                case 203:
                    retval.setValue(ratingBar.getValue());
                    break;
            }
        }


        return nRet;
    }

    /**
     * Needs both the attribute and m_wndView, and returns 7 if either is null. Id 203 passes
     * retval's text to the view as the new rating; other ids return 3.
     */
    public int set_RatingBarProperty(int name, CVariantX[] val, CVariantX retval) {
        int nRet = 0;
        RatingBarAttrib attrib = (RatingBarAttrib)getAttrib();
        RatingBarofAtom ratingBar = m_wndView;

        if(attrib == null || ratingBar == null) {
            return 7;
        }

        switch(name) {
            case 203:
                ratingBar.setValue(retval.toStringX());
                break;
            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    /**
     * With no scroll atom it returns 0 and changes nothing. Otherwise it registers the view at
     * nIndex as changed, even when that view is null. It then returns 7 for a missing view, 3 for
     * an id other than 203, and 0 after setting the value.
     */
    public int set_RatingBarProperty(int name, CVariantX[] val, CVariantX retval, int nIndex) {
        int nRet = 0;
        View view = null;
        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
        if(scrollAtom != null) {
            view = scrollAtom.getAtomView(this, nIndex, false);
            scrollAtom.addChangedPropertyView(nIndex, getVarName(), view);
            if(view != null) {
                switch(name) {
                    case 203:
                        ((RatingBarofAtom)view).setValue(retval.toStringX());
                        break;
                    default:
                        nRet = 3;
                        break;
                }
            }
            else {
                nRet = 7;
            }
        }

        return nRet;
    }

    /**
     * Returns 7 when no attribute is loaded and 3 otherwise; name, val and retval are not read.
     */
    public int raw_RatingBarAction(int name, CVariantX[] val, CVariantX retval) {
        int nRet = 3;

        if(getAttrib() == null) {
            return 7;
        }

        return nRet;
    }
}
