/*
 * Rectangular atom whose view is a ScheduleofAtom; serialize adds nothing to the parent's reading
 * and writing.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ScheduleofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class Schedule extends RectX {
    protected ScheduleofAtom m_wndSchedul;

    public Schedule() {

    }

    ////////////////////////////////////////////
    // 디자인 상태 반영
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    ////////////////////////////////////////////
    // 기본 디자인(View)
    protected View createControl(Context ctx) {
        // Built from the document's activity context instead of ctx, and kept in m_wndSchedul so
        // the styled view stays reachable after it is returned.
        m_wndSchedul = new ScheduleofAtom(m_objDoc.getActivityCtx());
        m_wndSchedul.setLandStyle(getAttrib());
        return m_wndSchedul;
    }
}
