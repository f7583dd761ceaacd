/*
 * Wraps a GridTable atom in a frame. createTableLayout adds an empty GridLayout, and setLandStyle
 * stores the attribute. The two calls do not depend on each other, and neither adds cells to the
 * grid.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.GridLayout;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.GridTable;
import com.bralador.pqbos.topatom.GridTableAttrib;
import com.bralador.pqbos.topview.FrameAtomLayout;

public class GridTableofAtom extends FrameAtomLayout {
    private Context m_context;
    private GridLayout m_GridTableView;
    private GridTable m_GridTableAtom;
    private GridTableAttrib m_GridTableAttrib;

    public GridTableofAtom(Context context, GridTable objGridTableAtom){
        super(context);
        m_context = context;
        m_GridTableAtom = objGridTableAtom;
    }

    public void createTableLayout(Context context){
        m_GridTableView = new GridLayout(context);
        addView(m_GridTableView);
    }

    public void setLandStyle(Attrib objAttrib) {
        // The cast throws ClassCastException if the attribute is not a GridTableAttrib.
        m_GridTableAttrib = (GridTableAttrib) objAttrib;
    }
}
