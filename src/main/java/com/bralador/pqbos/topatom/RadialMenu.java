/*
 * Makes a radial menu view scriptable as an atom. createControl builds the RadialMenuofAtom view
 * and caches the RadialMenuAttrib, and action, getProperty and setProperty dispatch numeric IDs
 * against them. Each property pairs a small ordinal with a larger dispatch ID, and both reach the
 * same handler under the larger ID. The view and attribute fields are filled only by
 * createControl, so calls that touch them need it to have run first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.control.RadialMenuCreate;
import com.bralador.pqbos.topatom.control.RadialMenuofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.cmapx.CMapWordToStringX;

public class RadialMenu extends Land implements ScrollType {
	protected CMapWordToStringX m_pScriptEventMaps;
    protected RadialMenuCreate m_wndMenu;
	protected RadialMenuofAtom m_wndView;

    /**
     * Filled in by createControl; getProperty reads the hidden flag from it.
     */
    protected RadialMenuAttrib m_objAttrib;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
	}

	@Override
	protected View createControl(Context context) {
		// The cast needs the atom's attribute to be a RadialMenuAttrib.
		m_objAttrib = (RadialMenuAttrib) getAttrib();
		m_wndView = new RadialMenuofAtom(context, this);
		m_wndView.setLandStyle(m_objAttrib);
		return m_wndView;
	}

	@Override
	public int action(int dispID, CVariantX[] pParams, CVariantX pResult) {
		// The expand and collapse IDs animate only when the state actually changes, so repeating a
		// call leaves the view alone.
		switch (dispID) {
			case 5:
			case 582:
				// expand the menu if it is collapsed
				if(!m_wndView.getRadialMenu().getObjView().isExpanded()){
					m_wndView.setExpand(true);
					m_wndView.aniZoom();
					m_wndView.invalidate();
				}
				return 0;
			case 6:
			case 583:
				// collapse the menu if it is expanded
				if(m_wndView.getRadialMenu().getObjView().isExpanded()){
					m_wndView.setExpand(false);
					m_wndView.aniZoom();
					m_wndView.invalidate();
				}
				return 0;
			default:
				break;
		}

		// Unlisted action IDs are handled as property reads, so an unknown ID ends up returning 3
		// from getProperty.
		return getProperty(dispID, pParams, pResult);
	}

    @Override
    public int getProperty(int dispID, CVariantX[] pParams, CVariantX pResult) {
        int nRet = 0;
        switch (dispID) {
            case 2:
            case 251:
				nRet = get_AtomProperty(251, pParams, pResult);
                break;
            case 3:
            case 300:
                nRet = get_AtomProperty(300, pParams, pResult);
                break;
            case 4:
            case 301:
                nRet = get_AtomProperty(301, pParams, pResult);
                break;
            // 203 is accepted here but leaves pResult unchanged and returns 0, while setProperty
            // routes 203 to the GDI handler.
            case 203:
                break;
            case 0:
            case 1:
            case 286:
                pResult.setValue(m_objAttrib.isHidden());
                break;
            default:
                nRet = 3;
        }
        return nRet;
    }

    @Override
    public int setProperty(int dispID, CVariantX[] pParams, CVariantX pValue) {
        int nRet = 0;
        switch (dispID) {
            case 0:
            case 1:
            case 203:
            case 286:
                nRet = set_GdiProperty(286, pParams, pValue);
                break;
			case 2:
			case 251:
				set_AtomProperty(251, pParams, pValue);
                // Redraw so the view shows the new atom property at once.
                m_wndView.invalidate();
                break;
            case 3:
            case 300:
                nRet = set_AtomProperty(300, pParams, pValue);
                break;
            case 4:
            case 301:
                nRet = set_AtomProperty(301, pParams, pValue);
                break;
            default:
                nRet = 3;
        }
        return nRet;
    }

	@Override
	public boolean getScrollTypeRect(Rect rcArea, int nRow, int nYoffset) {
		// Rect.contains counts the right and bottom edges as outside: for rcArea (0,0,100,50),
		// (99,49) is inside and (100,20) is not.
		return rcArea.contains(nRow, nYoffset);
	}
}
