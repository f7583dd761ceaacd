/*
 * Draws a VHLine atom as a single straight line inside an inner AtomView that fills this frame.
 * setLandStyle must run before the first draw, because drawItem reads the pen from the stored
 * DecorAttrib using the stored pen key. On each draw, the inner view builds a rectangle from the
 * atom's scaled size, or from the scroll rectangle when the atom has a scroll atom and one was
 * set. drawItem then strokes the rectangle's top edge for a horizontal line or its left edge
 * otherwise, and only when the attribute's pen-fill flag is on. The scroll row and column are only
 * stored and returned, and the value and report hooks do nothing.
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
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class VHLineofAtom extends FrameLayout implements ShapeControl, TouchControl {

	private DecorAttrib                        m_objAttrib;

    private View                                m_objView;

    private Rect                                m_objScrollRect;
    
    private VHLine                          m_objAtom;
    
    private Path                            path;
    
    private int                            nPenKey;
    
    private int                            nBrushKey;
    
    private int                            nFontKey;
    
    /**
     * Both scroll positions stay -1 until setScrollPosition is called.
     */
    private int						   nRow = -1;
	private int						   nCol = -1;

    public VHLineofAtom(Context context, VHLine Atom) {
        super(context);

        m_objAtom = Atom;

        createImageView(context);
    }

    public void createImageView(Context context) {
        ViewGroup.LayoutParams  layoutParams;

        // Both dimensions fill the parent so the drawing view covers the whole frame.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        m_objView = new VHLineView(context);

        this.addView(m_objView, layoutParams);
    }

    /**
     * Copies the pen, brush and font keys from the attribute; later setPenKey, setGDIKey and
     * setFONTKey calls override them.
     */
    public void setLandStyle(Attrib attrib) {
        m_objAttrib = (DecorAttrib) attrib;

         nBrushKey = m_objAttrib.getBrushKey();
         nFontKey = m_objAttrib.getFontKey();
         nPenKey = m_objAttrib.getPenKey();
         
    }

    public void controlInvalidate() {
        m_objView.invalidate();
    }

    @Override
    public void hideSoftInputWindow() {
	}

	@Override
	public void onDrawReport(Paint p, Canvas canvas, Rect rect) {
	}

	@Override
	public void resetBackgroundResource(Rect atomRect) {
	}

	@Override
	public void setValue(String sValue) {
	}

	@Override
	public String getValue() {
		return null;
	}

    /**
     * The stroke width is the pen width times s_fScale; for example, width 2 at scale 1.5 gives 3
     * px.
     */
    public void drawItem(Paint p, Canvas canvas, Rect rect) {
        ObjectPen objPen;

        objPen = m_objAttrib.getPen(nPenKey);

        p.setStyle(Paint.Style.STROKE);

        GraphicLib.setPenStyle(p, objPen);

        float strokeWidth = objPen.getWidth() * GraphicLib.s_fScale;
        RectF r = new RectF(rect);
        p.setStrokeWidth(strokeWidth);

        p.setAntiAlias(true);
        path = new Path();

        // A horizontal line runs along the top edge from left to right; a vertical one runs down
        // the left edge from top to bottom.
        if(m_objAttrib.isPenFill()) {
            if( m_objAtom.isHorizontalLine ){
                path.moveTo(r.left, r.top);
                path.lineTo(r.right, r.top);
                canvas.drawPath(path, p);
            } else {
                path.moveTo(r.left, r.top);
                path.lineTo(r.left, r.bottom);
                canvas.drawPath(path, p);
            }
        }
    }

    private class VHLineView extends AtomView {

        public VHLineView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas, m_objAtom);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            GraphicLib.getScaleRect(m_objAtom.getRect());
            Rect rcScroll = new Rect();
            // The rectangle starts at 0,0 and ends one pixel inside the scaled size; for example,
            // a width of 200 at scale 1.5 gives right = 299.
            if (null == m_objAtom.getScrollAtom() || m_objScrollRect == null){
                    rcScroll.right  = (int)(m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
                    rcScroll.bottom = (int)(m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;
            } else {
                    rcScroll.right  = (int)(m_objScrollRect.width() * GraphicLib.s_fScale) - 1;
                    rcScroll.bottom = (int)(m_objScrollRect.height() * GraphicLib.s_fScaleY) - 1;
            }

            drawItem(paint, canvas, rcScroll);
        }
    }

	public DecorAttrib getAttrib() {
		return m_objAttrib;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		this.nRow = nRow;
		this.nCol = nCol;			
	}

	@Override
	public int getScrollRowPos() {
		return nRow;
	}

	@Override
	public int getScrollColPos() {
		return nCol;
	}

	@Override
	public void setScrollRect(Rect scrollRect) {
		m_objScrollRect = scrollRect;
	}

	public Rect getScrollRect() {
		return m_objScrollRect;
	}

	public void viewInvalidate() {
		m_objView.invalidate();
	}

	/**
	 * Replaces the brush key; nothing is redrawn until controlInvalidate or viewInvalidate is
	 * called.
	 */
	public void setGDIKey(int nWindowNum, int nGDIKey) {
		this.nBrushKey = nGDIKey;		
	}

	/**
	 * The new pen key takes effect at the next drawItem call.
	 */
	public void setPenKey(int nWindowNum, int nPenKey) {
		this.nPenKey = nPenKey;
	}

	public void setFONTKey(int nWindowNum, int nFontKey) {
		this.nFontKey = nFontKey;
	}
}
