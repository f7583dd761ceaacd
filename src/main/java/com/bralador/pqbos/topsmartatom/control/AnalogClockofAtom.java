/*
 * Wraps a VectorAnalogClock built from the atom's attribute and document as a full-size child of
 * this SmartClockofAtom subclass, and passes every time string it is given straight to that view.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bralador.lib.VectorAnalogClock.VectorAnalogClock;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AnalogClockAtom;
import com.bralador.pqbos.topsmartatom.AnalogClockAttrib;

public class AnalogClockofAtom extends SmartClockofAtom {

    private Context m_context;
    private AnalogClockAtom m_objAtom;
    private AnalogClockAttrib m_objAttrib;
    private LightJDoc m_objDoc;
    private VectorAnalogClock m_objView;


    public AnalogClockofAtom(Context _context, AnalogClockAtom _objAtom) {
        super(_context);

        m_context = _context;
        m_objAtom = _objAtom;
        // The cast requires the atom's attribute to be an AnalogClockAttrib; the document and
        // attribute are handed to the clock view, which draws from them.
        m_objAttrib = (AnalogClockAttrib) m_objAtom.getAttrib();
        m_objDoc = m_objAtom.getDocument();

        m_objView = new VectorAnalogClock(m_context, m_objDoc, m_objAttrib);
        RelativeLayout.LayoutParams objParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_objView.setLayoutParams(objParams);
        addView(m_objView);
    }

    @Override
    public void setTime(String _sTime) {
        // No parsing happens here; the string's format is whatever VectorAnalogClock.setTime
        // accepts.
        m_objView.setTime(_sTime);
    }
}
