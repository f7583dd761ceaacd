/*
 * Draws a line atom that is either horizontal or vertical and connects it to the script engine's
 * property and action calls. When the view is created, a side of zero length is given a thickness
 * equal to the pen width times the graphics scale, and the orientation is worked out from the
 * shape of the rectangle. Clicks on the view play animation events. The getters and setters map
 * each short id (0–13) and its long id (251–430) onto the same handler, and return 3 for any id
 * they do not know.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.VHLineofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VHLine extends Look {

    // 가로선 또는 세로선을 판별하고 있는 가로선(true)또는 세로선(false)으로 판별된 변수
    public boolean isHorizontalLine = false;
    /**
     * Set only by createControl(Context). drawItem, addView, startAnimation and invalidate all use
     * it, so that method must run before any of them.
     */
    private VHLineofAtom m_objView;

    /**
     * Adds nothing beyond the base serialization.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context ctx, ViewGroup layout) {
        super.createWindowAtom(ctx, layout);
    }

    @Override
    protected View createControl(Context ctx) {
        // The attribute is cast to DecorAttrib, so a line atom must carry decoration attributes.
        DecorAttrib decor = (DecorAttrib) getAttrib();
        m_objView = new VHLineofAtom(m_objDoc.getActivityCtx(), this);
        m_objView.setLandStyle(decor);
        // The pen comes from the decoration's current pen key. Its width becomes the thickness
        // when one side of the rectangle collapses to zero.
        float Width = decor.getPen(decor.getPenKey()).getWidth();
        Rectangle objRect = getRect();
        // Example: with height 0, pen width 2 and scale 1.5, the height becomes (int)3.0 = 3 and
        // the line is horizontal. When both sides are 0 this branch wins, so the line is
        // horizontal. When neither side is 0, equal sides count as vertical.
        if (objRect.getHeight() == 0) {
            getRect().setHeight((int) (Width * GraphicLib.s_fScale));
            isHorizontalLine = true;
        }
        else if (objRect.getWidth() == 0) {
            getRect().setWidth((int) (Width * GraphicLib.s_fScale));
            isHorizontalLine = false;
        }
        else if (objRect.getHeight() < objRect.getWidth())
            isHorizontalLine = true;
        else
            isHorizontalLine = false;
        // Wires the click and long-click animations to the view that is kept in m_objView.
        setEventListener( m_objView );

        return m_objView;
    }

    @Override
    protected View createControl( Context context, int nRow, int nCol ) {
        DecorAttrib attrib = (DecorAttrib)getAttrib();
        VHLineofAtom scrollableView = new VHLineofAtom( context, this );
        scrollableView.setLandStyle( attrib );
        // Places the view at the given row and column before its scroll rectangle is set below.
        scrollableView.setScrollPosition( nRow, nCol );
        setEventListener( scrollableView );

        float width = attrib.getPen(attrib.getPenKey()).getWidth();
        Rectangle originRect = getOriginRect();
        if (originRect.getHeight() == 0) {
            originRect.setHeight((int) (width * GraphicLib.s_fScale));
            isHorizontalLine = true;
        }
        else if (originRect.getWidth() == 0) {
            originRect.setWidth((int) (width * GraphicLib.s_fScale));
            isHorizontalLine = false;
        }
        else if (originRect.getHeight() < originRect.getWidth())
            isHorizontalLine = true;
        else
            isHorizontalLine = false;

        // Writes the rectangle back so that later reads of the origin rectangle see any thickness
        // added above.
        setOriginRect(originRect);

        // The scroll rectangle is converted by GraphicLib.getRect from the adjusted origin
        // rectangle, so it includes the added thickness.
        scrollableView.setScrollRect( GraphicLib.getRect( originRect ) );
        return scrollableView;
    }

    /**
     * Click plays animation event 100 and long click plays 101. Because onLongClick returns false,
     * Android does not consume the long press, so the click handler can also run afterwards.
     */
    protected void setEventListener( VHLineofAtom scrollableView ) {
        scrollableView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                PlayAnimation(100);
            }
        } );

        scrollableView.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick( View view ) {
                PlayAnimation(101);
                return false;
            }
        } );
    }

    /**
     * After the base drawing, the smart-launcher build only asks the view to redraw itself. Other
     * builds draw the line straight away into the rectangle, scaled by GraphicLib.
     */
    @Override
    public void drawItem(Paint objPaint, Canvas objCanvas) {
        super.drawItem(objPaint, objCanvas);

        Rect objRect = GraphicLib.getScaleRect(getRect());
        if (LauncherDefine.isSmartLauncher() == true) {
            invalidate();
        } else {
            drawItem(objPaint, objCanvas, objRect);
        }
    }

    /**
     * The stroke comes from the decoration pen that is current at the moment of drawing, so a
     * change of pen shows up on the next draw.
     */
    @Override
    public void drawItem(Paint objPaint, Canvas objCanvas, Rect objRect) {
        DecorAttrib decor = (DecorAttrib) getAttrib();
        GraphicLib.setPenStyle(objPaint, decor.getPen(decor.getPenKey()));
        RectF rect = new RectF(objRect);
        // Joins the top-left and bottom-right corners. For example, a rectangle (0,10)-(100,13)
        // draws from (0,10) to (100,13).
        objCanvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, objPaint);
        // Once the line is on the canvas, the view is told to refresh.
        m_objView.controlInvalidate();
    }


    @Override
    public int getProperty(int propId, CVariantX pParam[], CVariantX varRetValue) {
        // The groups are: ids 12/286 and 13/287 go to the GDI getter; 8, 9 and 10 go to atom ids
        // 251, 300 and 301; 0–4 go to line ids 426–430; 5–7 go to reference ids 302–304.
        switch (propId) {
            case 12:
                return get_GdiProperty(286, pParam, varRetValue);
            case 286:
                return get_GdiProperty(286, pParam, varRetValue);
            case 13:
                return get_GdiProperty(287, pParam, varRetValue);
            case 287:
                return get_GdiProperty(287, pParam, varRetValue);

            case 8:
                return get_AtomProperty(251, pParam, varRetValue);
            case 251:
                return get_AtomProperty(251, pParam, varRetValue);
            case 9:
                return get_AtomProperty(300, pParam, varRetValue);
            case 300:
                return get_AtomProperty(300, pParam, varRetValue);
            case 10:
                return get_AtomProperty(301, pParam, varRetValue);
            case 301:
                return get_AtomProperty(301, pParam, varRetValue);

            case 0:
                return get_LineProperty(426, pParam, varRetValue);
            case 426:
                return get_LineProperty(426, pParam, varRetValue);
            case 1:
                return get_LineProperty(427, pParam, varRetValue);
            case 427:
                return get_LineProperty(427, pParam, varRetValue);
            case 2:
                return get_LineProperty(428, pParam, varRetValue);
            case 428:
                return get_LineProperty(428, pParam, varRetValue);
            case 3:
                return get_LineProperty(429, pParam, varRetValue);
            case 429:
                return get_LineProperty(429, pParam, varRetValue);
            case 4:
                return get_LineProperty(430, pParam, varRetValue);
            case 430:
                return get_LineProperty(430, pParam, varRetValue);

            case 5:
                return get_RefProperty(302, pParam, varRetValue);
            case 302:
                return get_RefProperty(302, pParam, varRetValue);
            case 6:
                return get_RefProperty(303, pParam, varRetValue);
            case 303:
                return get_RefProperty(303, pParam, varRetValue);
            case 7:
                return get_RefProperty(304, pParam, varRetValue);
            case 304:
                return get_RefProperty(304, pParam, varRetValue);

            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int propId, CVariantX pParam[], CVariantX varRetValue ) {
        switch (propId)
        {
            case 12:
            case 286:
                return set_GdiProperty(286, pParam, varRetValue);
            case 13:
            case 287:
                return set_GdiProperty(287, pParam, varRetValue);
            case 8:
            case 251:
                return set_AtomProperty(251, pParam, varRetValue);
            case 9:
            case 300:
                return set_AtomProperty(300, pParam, varRetValue);
            case 10:
            case 301:
                return set_AtomProperty(301, pParam, varRetValue);
            case 0:
            case 426:
                return set_LineProperty(426, pParam, varRetValue);
            case 1:
            case 427:
                return set_LineProperty(427, pParam, varRetValue);
            case 2:
            case 428:
                return set_LineProperty(428, pParam, varRetValue);
            case 3:
            case 429:
                return set_LineProperty(429, pParam, varRetValue);
            case 4:
            case 430:
                return set_LineProperty(430, pParam, varRetValue);
            case 5:
            case 302:
                return set_NULL_EX(302, pParam, varRetValue);
            case 6:
            case 303:
                return set_RefProperty(303, pParam, varRetValue);
            case 7:
            case 304:
                return set_RefProperty(304, pParam, varRetValue);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int propId, CVariantX pParam[], CVariantX varRetValue, int nIndex) throws PQScriptException {
        Scrollable pScrollAtom = getScrollAtom();
        if (pScrollAtom != null) {
            if (pScrollAtom instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom pExtentionScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                // For an extension scroll atom, the row's view is fetched (with false as the third
                // argument) and recorded as changed under its tag. This needs the view to be a
                // VHLineofAtom and its tag to be a String.
                VHLineofAtom pDefaultAtomCtrl = (VHLineofAtom) pExtentionScrollAtom.getAtomView(this, nIndex, false);
                pExtentionScrollAtom.addChangedPropertyView(nIndex, (String) pDefaultAtomCtrl.getTag(), pDefaultAtomCtrl);
            } else {
                // Any other scroll atom supplies the attribute for this row, and that attribute
                // replaces this atom's own. A null result keeps the current attribute.
                Attrib newAttrib = pScrollAtom.getLookAtomAttrib(this, nIndex);
                if (newAttrib != null) this.setAttrib(newAttrib);
            }
            // Indices 4 and 430 are listed here as well, matching the plain setProperty.
            switch (propId) {
                case 12:
                case 286:
                    // Only the GDI setters receive nIndex. The remaining setters act on the
                    // attribute prepared above.
                    return set_GdiProperty(286, pParam, varRetValue, nIndex);
                case 13:
                case 287:
                    return set_GdiProperty(287, pParam, varRetValue, nIndex);
                case 8:
                case 251:
                    return set_AtomProperty(251, pParam, varRetValue);
                case 9:
                case 300:
                    return set_AtomProperty(300, pParam, varRetValue);
                case 10:
                case 301:
                    return set_AtomProperty(301, pParam, varRetValue);
                case 0:
                case 426:
                    return set_LineProperty(426, pParam, varRetValue);
                case 1:
                case 427:
                    return set_LineProperty(427, pParam, varRetValue);
                case 2:
                case 428:
                    return set_LineProperty(428, pParam, varRetValue);
                case 3:
                case 429:
                    return set_LineProperty(429, pParam, varRetValue);
                case 4:
                case 430:
                    return set_LineProperty(430, pParam, varRetValue);
                case 5:
                case 302:
                    return set_NULL_EX(302, pParam, varRetValue);
                case 6:
                case 303:
                    return set_RefProperty(303, pParam, varRetValue);
                case 7:
                case 304:
                    return set_RefProperty(304, pParam, varRetValue);
                default:
                    return 3;

            }
        }
        return 0;
    }

    @Override
    public int action(int nMethodId, CVariantX pParam[], CVariantX varRetValue) {
        switch (nMethodId)
        {
            case 11:
            case 306:
                return set_AtomProperty(306, pParam, varRetValue);
            default:
                return getProperty(nMethodId, pParam, varRetValue);
        }
    }

    @Override
    public void addView( View v ) {
        // Children go into the line's own view. The base atom does not hold them.
        m_objView.addView( v );
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);

        if (m_Animation instanceof TextWaveAnimation) {
            if (m_Animation.isDone() == false) {
                m_objView.removeAllViews();
                m_objView.createImageView(m_objDoc.getActivityCtx());
                setEventListener(m_objView);
            }
        }

        m_objView.startAnimation(animation);
    }
    @Override
    public void invalidate() {
        m_objView.invalidate();
    }
}
