/*
 * Places an advertisement view in the page and draws an optional placeholder box for it.
 * createControl builds an AdvertiseofAtom from the AdvertiseAttrib. Setting the GDI property shows
 * a banner, interstitial or reward ad depending on the banner type. Setting the rect property
 * turns on bIsMoved, and from then on moveControl and drawItem pin the view near the bottom of the
 * device screen whenever the scaled rect would run past it. Script actions are answered by the
 * property getter.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.AdvertiseofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class AdvertiseAtom extends Look {
    protected AdvertiseofAtom m_wndAdView;
    /**
     * False until a rect property is set through setProperty. After that it stays true for the
     * life of the atom and switches moveControl and drawItem to their bottom-clamping logic.
     */
    protected boolean bIsMoved = false;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // Runs after the superclass has read or written the attributes, linking the attribute
        // object back to this atom in both directions.
        m_pAttrib.setTargetAtom(this);
    }

    @Override
    protected View createControl(Context context) {
        m_wndAdView = new AdvertiseofAtom(context);
        // The view is initialised and styled from the same attributes before it is returned to the
        // framework.
        m_wndAdView.initAdvertise(context, (AdvertiseAttrib) getAttrib(), this);
        m_wndAdView.setLandStyle(getAttrib());
        return m_wndAdView;
    }

    @Override
    public void moveControl(View newView, Rectangle rc) {
        RelativeLayout.LayoutParams params;

        AdvertiseAttrib pAttrib = (AdvertiseAttrib) getAttrib();
        Rect bannerRc = new Rect(rc.getX(), rc.getMarginTop(), rc.getWidth(),
                rc.getBottom());


        // Without a move, the view is placed at this plain scaled rectangle.
        Rect rect = GraphicLib.getScaleRect(rc);

        if(bIsMoved){
            int nTop = 0;
            int nBottom;
            // The overflow test adds the scaled height to the unscaled bottom. Example: top 100,
            // bottom 700, scaleY 2 gives 700 + 600 × 2 = 1900, which is past a screen height of
            // 1000, so the bottom is set to 1000 and the top to 1000 − 1200 = −200.
            if((int)(rc.getBottom() + (rc.getBottom() - rc.getMarginTop()) * GraphicLib.s_fScaleY) > GraphicLib.s_nDeviceHeight){

                nBottom = GraphicLib.s_nDeviceHeight;
                int nHeight = (int)((rc.getBottom() - rc.getMarginTop()) * GraphicLib.s_fScaleY);
                nTop = nBottom - nHeight;
            } else {
                // In this branch nBottom is 0, so the check below skips the offset and rect keeps
                // its scaled extent.
                nBottom = nTop;
                int nHeight = (int)((rc.getBottom() - rc.getMarginTop()) * GraphicLib.s_fScaleY);
                nTop = nBottom - nHeight;
            }

            // When a clamp applies, both edges are pushed down 10 more pixels. In the example
            // above this gives top −190 and bottom 1010.
            if(nBottom !=0 && nTop !=0){
                Rectangle destRect = getRect();
                nBottom = nBottom + 10;
                nTop = nTop + 10;
                rect.bottom = nBottom;
                rect.top = nTop;
            }

        }


        // Records the final device rect before the layout params are built from it.
        setNormalizeRect(rect);
        // drawing rect 가 변경된 만큼 실제 child view 의 rect 을 변경한다.
        RelativeLayout.MarginLayoutParams marginParams = new RelativeLayout.MarginLayoutParams(
                rect.width(), rect.height());
        params = new RelativeLayout.LayoutParams(marginParams);
        // Only the left and top margins are set, so the view is placed at an absolute offset
        // inside the RelativeLayout, with the rect's width and height as its size.
        params.setMargins(rect.left, rect.top, 0, 0);

        newView.setLayoutParams(params);

    }

    @Override
    public void drawItem(Paint dc, Canvas canvas) {
        super.drawItem(dc, canvas);
        if (m_pAttrib.isHidden() || getScrollAtom() != null)
            return;

        Rect rc;
        rc = GraphicLib.getScaleRect(getRect());
        // This sets the right edge to give a width of 10 from the left edge.
        rc.right = rc.left + 10;
        drawItem(dc, canvas, rc);
    }

    /**
     * Adds a caller-supplied right edge on top of the normal draw. When the attributes mark the
     * atom as movable, it also repositions the ad view to the rect it has just drawn.
     */
    public void drawItem(Paint dc, Canvas canvas, int width) {
        super.drawItem(dc, canvas);
        if (m_pAttrib.isHidden() || getScrollAtom() != null)
            return;

        Rect rc = null;
        Rectangle r = getRect();

        Rect resetRect = null;
        rc = GraphicLib.getScaleRect(getRect());
        // After a move, a rect that runs past the screen is rebuilt from unscaled coordinates.
        // Only right is scaled by s_fScale, and the height by s_fScaleY, while top stays unscaled.
        if(rc.bottom > GraphicLib.s_nDeviceHeight && bIsMoved) {
            rc = GraphicLib.getRect(r);
            rc.right = (int) (rc.right * GraphicLib.s_fScale);
            rc.bottom = (int) (rc.top + rc.height() * GraphicLib.s_fScaleY); // 좌표 보정
        }

        boolean isMoveAtom = ((AdvertiseAttrib)getAttrib()).isMoveAtom();
        // For a movable atom the rect uses the unscaled x and y and the given width as its right
        // edge, and only its height is scaled.
        if (isMoveAtom) {
            rc.left = r.getX();
            rc.right = width;
            rc.top = r.getY();
            rc.bottom = (int) (GraphicLib.s_fScaleY * r.getHeight()) + r.getY();
            drawItem(dc, canvas, rc);

            Log.d("SilverTak", "rc.height() : " + rc.height() + " rc.top : " + rc.top + " rc.bottom : " + rc.bottom);
            Log.d("SilverTak", "thisRect.getHeight() : " + r.getHeight() + " thisRect.getY" + r.getY());
            resetRect = rc;
        } else {
            drawItem(dc, canvas, rc);
        }
        // Set only in the movable branch, so only movable atoms trigger a moveControl from inside
        // drawing.
        if (resetRect != null) {
            Rectangle rect = new Rectangle(resetRect.left, resetRect.top, resetRect.width(),
                    resetRect.height());
            moveControl(m_wndAdView, rect);
        }

        // Runs on every path that gets this far, so the rect is drawn again after the branch
        // above.
        drawItem(dc, canvas, rc);

    }

    @Override
    public void drawItem(Paint dc, Canvas canvas, Rect rect) {
        AdvertiseAttrib pAttrib = (AdvertiseAttrib) getAttrib();
        // Only banner-type ads get a placeholder. Interstitial and reward types draw nothing here.
        if (pAttrib.getBannerType() == 0) {
            if (pAttrib.isBrushFill()) {
                GraphicLib.setBrushStyle(dc,
                        pAttrib.getBrush(pAttrib.getBrushKey()));
                canvas.drawRect(rect, dc);
            }
            // The pen stroke comes after the brush fill, so the outline is drawn on top of the
            // filled area.
            if (pAttrib.isPenFill()) {
                GraphicLib.setPenStyle(dc,
                        pAttrib.getPen(pAttrib.getPenKey()));
                canvas.drawRect(rect, dc);
            }

        }

    }

    @Override
    public int action(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        // Every action id goes to getProperty, so actions here can only read properties.
        switch (nID) {
            default:
                return getProperty(nID, avArgs, pvReturn);

        }
    }

    @Override
    public int getProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        // Each short id and its long form are sent to the same getter under the long id, so both
        // give the same result. Any other id returns 3.
        switch (nID) {
            case 1: // get_Shape
            case 286: // get_GdiProperty
                return get_GdiProperty(286, avArgs, pvReturn);

            case 2: // get_Rect
            case 251: // get_RectProperty
                return get_RectProperty(251, avArgs, pvReturn);
            case 4: // get_Atom
            case 301: // get_AtomProperty
                return get_AtomProperty(301, avArgs, pvReturn);

        }
        return 3;
    }

    @Override
    public int setProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        switch (nID) {
            case 1: // put_Shape
            case 286: // put_GdiProperty
                set_GdiProperty(286, avArgs, pvReturn);
                AdvertiseAttrib pAttrib = (AdvertiseAttrib) getAttrib();
                // Unknown banner types fall through to the banner case. A hidden atom keeps its
                // settings but nothing is shown.
                switch (pAttrib.getBannerType()) {
                    case 0: // banner view
                    default:
                        if (!pAttrib.isHidden())
                            m_wndAdView.showBannerView();

                        break;
                    case 1: // interstitial view
                        if (!pAttrib.isHidden())
                            m_wndAdView.showInterstitialView();
                        break;

                    case 2: // reward video view
                        if (!pAttrib.isHidden())
                            m_wndAdView.showRewardView();
                        break;
                }
                return 0;
            case 2: // put_Rect
            case 251: // put_RectProperty
                // The flag is set before the rect is applied and never cleared, so every later
                // layout and draw uses the clamping logic.
                bIsMoved = true;
                return set_AtomProperty(251, avArgs, pvReturn);
        }
        return 3;
    }

}
