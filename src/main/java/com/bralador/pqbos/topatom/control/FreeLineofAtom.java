/*
 * Draws a FreeLine atom as one straight diagonal stroke on a child FreeLineView that fills this
 * frame. setLandStyle must run before the first draw, because drawItem reads the pen from
 * m_objAttrib. On each draw the child builds a rectangle from the atom's scaled size and calls
 * drawItem. drawItem strokes corner to corner across either the scroll rectangle from
 * setScrollRect or that local rectangle. The value, background and report-drawing hooks of the
 * implemented interfaces are empty, and the scroll position is only stored for its getters.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorAttrib;
import com.bralador.pqbos.topatom.FreeLine;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * 自由线的显示
 */
public class FreeLineofAtom extends FrameLayout implements TouchControl, ShapeControl
{
    private FreeLine m_objAtom;
    private DecorAttrib m_objAttrib;
    private View m_objView;
    private Rect m_objScrollRect;
    /**
     * Of these three keys, only nPenKey is read when drawing.
     */
    private int nBrushKey;
    private int nFontKey;
    private int nPenKey;
    // 滚动位置
    private int nRow = -1;
    private int nCol = -1;
    /**
     * A new path is built on every drawItem call, so no earlier segments carry over.
     */
    private Path path;

    public FreeLineofAtom(Context context, FreeLine objAtom)
    {
        super(context);
        m_objAtom = objAtom;
        createImageView(context);
    }

    /**
     * 创建界面控件
     */
    public void createImageView(Context context)
    {
        ViewGroup.LayoutParams obj = new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        m_objView = new FreeLineView(context);
        // FILL_PARENT makes the drawing view cover the whole frame.
        addView(m_objView, obj);
    }

    /**
     * 设置LANDMAERK，画笔，画刷，字体
     */
    public void setLandStyle(Attrib objAttrib)
    {
        m_objAttrib = (DecorAttrib) objAttrib;

        nBrushKey = m_objAttrib.getBrushKey();

        nFontKey = m_objAttrib.getFontKey();

        // 画笔
        nPenKey = m_objAttrib.getPenKey();
    }

    public void setValue(String strValue)
    {

    }

    public String getValue()
    {
        return null;
    }

    @Override
    public void hideSoftInputWindow()
    {

    }

    public void controlInvalidate()
    {
        m_objView.invalidate();
    }

    public void drawItem(Paint objPaint, Canvas objCanvas, Rect objRect)
    {
        // 自由线样式
        ObjectPen objFreeLinePen = m_objAttrib.getPen(nPenKey);

        objPaint.setStyle(Paint.Style.STROKE);

        GraphicLib.setPenStyle(objPaint, objFreeLinePen);

        path = new Path();

        // The scroll rectangle is used only when the atom has a scroll atom and a rectangle has
        // been supplied. Otherwise the line spans the view's own bounds.
        if (m_objAtom.getScrollAtom() != null && m_objScrollRect != null)
        {
            RectF objRectf = new RectF(m_objScrollRect);
            // 画笔起始点
            path.moveTo(objRectf.left, objRectf.top);
            // 画笔结束点
            path.lineTo(objRectf.right, objRectf.bottom);
            objCanvas.drawPath(path, objPaint);
        }
        else
        {
            // 矩形区域
            RectF objRectf = new RectF(objRect);

            // Example: for the rectangle (0,0)-(99,49), the normal line runs (0,0)→(99,49), and
            // the minus-height line runs (0,49)→(99,0).
            if (!m_objAtom.isFreeLineMinusHeight())
            {
                // <<<画笔起始位置(左上角)
                path.moveTo(objRectf.left, objRectf.top);
                // <<<<画笔结束位置(右下点)
                path.lineTo(objRectf.right, objRectf.bottom);
                objCanvas.drawPath(path, objPaint);
            }
            else
            {
                // <<<画笔起始位置(左下角)
                path.moveTo(objRectf.left, objRectf.bottom);
                // <<<<画笔结束位置(右上点)
                path.lineTo(objRectf.right, objRectf.top);
                objCanvas.drawPath(path, objPaint);
            }
        }
    }

    public void onDrawReport(Paint paint, Canvas canvas, Rect rcView)
    {

    }

    public void resetBackgroundResource(Rect objReSize)
    {

    }

    public DecorAttrib getAttrib()
    {
        return m_objAttrib;
    }

    @Override
    public void setScrollRect(Rect objRect)
    {
        m_objScrollRect = objRect;
    }

    @Override
    public void setScrollPosition(int nRow, int nCol)
    {
        this.nRow = nRow;
        this.nCol = nCol;
    }

    @Override
    public int getScrollRowPos()
    {
        return nRow;
    }

    @Override
    public int getScrollColPos()
    {
        return nCol;
    }

    @Override
    // 刷新画布
    public void invalidate()
    {
        // Redirects invalidation of the frame to the child, since the child is what paints the
        // line.
        m_objView.invalidate();
    }

    public void viewInvalidate()
    {
        m_objView.invalidate();
    }

    public void setGDIKey(int nGDIIndex, int nBrushKey)
    {
        // Only the key is kept. The index argument is ignored, and the new key takes effect at the
        // next draw.
        this.nBrushKey = nBrushKey;

    }

    public void setPenKey(int nPenIndex, int nPenKey)
    {
        this.nPenKey = nPenKey;

    }

    public void setFONTKey(int nFontKey, int nFontIndex)
    {
        // The value stored as the font key is the second argument, nFontIndex.
        this.nFontKey = nFontIndex;

    }

    private class FreeLineView extends AtomView
    {
        /**
         * 构造
         */
        public FreeLineView(Context context)
        {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            // The AtomView drawing for the atom runs first, so the line is painted on top of it.
            super.onDraw(canvas, m_objAtom);

            // 画刷
            Paint objPaint = new Paint();
            objPaint.setAntiAlias(true);

            Rect objRect = new Rect();
            // Width is scaled by s_fScale and height by s_fScaleY. Subtracting 1 puts the far
            // corner on the last pixel. Example: width 100 with scale 1.5 gives right = 149.
            objRect.set(
                    0, 0, (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1, (int) (m_objAtom.getRect()
                            .getHeight() * GraphicLib.s_fScaleY) - 1);

            // 绘制自由线
            drawItem(objPaint, canvas, objRect);
        }
    }
}
