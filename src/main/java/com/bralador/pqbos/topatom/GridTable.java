/*
 * Hosts a grid-table land atom: createControl builds a GridTableofAtom view, styles it from the
 * attribute and attaches a click handler that runs the document's script action 53 for this atom.
 * Script property reads and writes are passed up to Land, and action is answered through
 * getProperty. On each draw, while the atom is shown and has no scroll atom, drawItem walks the
 * cell list that GridTableAttrib loaded and docks each named child atom's view into its cell. It
 * then strokes the grid lines from that attribute's line list.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.GridTableofAtom;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.List;

public class GridTable extends Land {

    /**
     * Stays null until createControl assigns it, and setEventListener must only run after that
     * assignment.
     */
    private GridTableofAtom m_wndGridTable = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context context) {

        GridTableAttrib att = (GridTableAttrib)m_pAttrib;

        m_wndGridTable = new GridTableofAtom(context, this);

        m_wndGridTable.setLandStyle(getAttrib());

        // Must follow the assignment above, because the listener is attached to m_wndGridTable.
        setEventListener();
        return m_wndGridTable;

    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parent) {
        super.createWindowAtom(context, parent);

    }

    private void setEventListener() {
        m_wndGridTable.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The after-action step runs only when executeScriptAction returns something other
                // than -1.
                if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }
            }
        });

    }

    @Override
    public int getProperty(int ScriptNo, CVariantX[] pvaCommands, CVariantX pvaValue) throws PQScriptException {
        return super.getProperty(ScriptNo, pvaCommands, pvaValue);
    }

    @Override
    public int setProperty(int ScriptNo, CVariantX[] pvaCommand, CVariantX value) throws PQScriptException {
        return super.setProperty(ScriptNo, pvaCommand, value);
    }

    @Override
    public int action(int ScriptNo, CVariantX[] pvaCommands, CVariantX pvaArguments) throws PQScriptException {
        // Actions are answered exactly like property reads, so every action number ends up in
        // Land.getProperty.
        return getProperty(ScriptNo, pvaCommands, pvaArguments);
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas) {
        super.drawItem(paint, canvas);
        if (m_pAttrib.isHidden() == false)
        {
            // With a scroll atom present, neither cell docking nor grid lines are drawn here.
            if (getScrollAtom() != null)
            {
                return;
            }
            Rect rect_scale = GraphicLib.getScaleRect(getRect());

            LightJDoc pDoc;
            pDoc = this.getDocument();

            GridTableAttrib pAttrib= (GridTableAttrib)this.getAttrib();
            for (int i=0;i< pAttrib.getM_LoadCellList().size(); i++)
            {
                String strAtomKey = pAttrib.getM_LoadCellList().get(i).getStrAtomProperVar();
                // If the lookup returns null, it fails every instanceof test below, so that cell
                // is skipped.
                Atom pAtom = pDoc.getAtomByVarName(strAtomKey);
                if (pAtom instanceof Input){
                    EditofAtom pAtomView = (EditofAtom)pAtom.getAtomView();
                    // Input and Square views are shrunk by 2 on every side only while their border
                    // flag is false. Because setBorder(true) follows, later draws skip the shrink
                    // and it happens once per view. Example: x=10, y=20, width 100, height 30
                    // becomes x=12, y=22, width 96, height 26.
                    if (pAtomView.isBorder() == false)
                    {
                        pAtom.getRect().setX(pAtom.getRect().getX() + 2);
                        pAtom.getRect().setY(pAtom.getRect().getY() + 2);
                        pAtom.getRect().setHeight(pAtom.getRect().getHeight() - 4);
                        pAtom.getRect().setWidth(pAtom.getRect().getWidth() - 4);
                        pAtom.moveControl(pAtom.getAtomView(),pAtom.getRect());
                    }
                    // A z of -1 places the child view below siblings at the default z of 0.
                    pAtomView.setZ(-1);
                    pAtomView.setBorder(true);

                } else if (pAtom instanceof Square){
                    SquareofAtom pAtomView = (SquareofAtom)pAtom.getAtomView();
                    if (pAtomView.isBorder() == false)
                    {
                        pAtom.getRect().setX(pAtom.getRect().getX() + 2);
                        pAtom.getRect().setY(pAtom.getRect().getY() + 2);
                        pAtom.getRect().setHeight(pAtom.getRect().getHeight() - 4);
                        pAtom.getRect().setWidth(pAtom.getRect().getWidth() - 4);
                        pAtom.moveControl(pAtom.getAtomView(),pAtom.getRect());
                    }
                    pAtomView.setZ(-1);
                    pAtomView.setBorder(true);
                } else if (pAtom instanceof DateAtom){
                    DateofAtom pAtomView = (DateofAtom)pAtom.getAtomView();
                    pAtomView.setZ(-1);
                    pAtomView.setBorder(true);
                } else if (pAtom instanceof LabelNum){
                    LabelNumofAtom pAtomView = (LabelNumofAtom)pAtom.getAtomView();
                    pAtomView.setZ(-1);
                    pAtomView.setBorder(true);
                }
            }

            // Grid lines are drawn after all cells are docked, inside the same visible, unscrolled
            // branch.
            drawBorder(canvas, rect_scale);
        }


    }

    /**
     * Strokes every line from getLoadLineInfoList in dark gray, 2 units wide before scaling. X
     * values are multiplied by s_fScale and y values by s_fScaleY, so a stored line from (0,40) to
     * (300,40) at scales 1.5 and 2.0 is drawn from (0,80) to (450,80).
     */
    public void drawBorder(Canvas canvas, Rect rect) {

        GridTableAttrib pAttrib = (GridTableAttrib)getAttrib();

        Paint pen = new Paint();
        pen.setColor(Color.DKGRAY);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(2 * GraphicLib.s_fScale);

        List<GridTableAttrib.LoadLineInfo> lineInfoList = pAttrib.getLoadLineInfoList();
        for (int i=0;i< lineInfoList.size(); i++)
        {
            GridTableAttrib.LoadLineInfo lineInfo = lineInfoList.get(i);
            float fBeginX = lineInfo.getnBeginX() * GraphicLib.s_fScale;
            float fBeginY = lineInfo.getnBeginY() * GraphicLib.s_fScaleY;
            float fEndX = lineInfo.getnEndX() * GraphicLib.s_fScale;
            float fEndY = lineInfo.getnEndY() * GraphicLib.s_fScaleY;
            canvas.drawLine(fBeginX, fBeginY, fEndX, fEndY, pen);
        }
    }

}
