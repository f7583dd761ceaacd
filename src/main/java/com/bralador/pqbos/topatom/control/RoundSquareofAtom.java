/*
 * Draws an atom as a rounded rectangle with text, optionally wrapped in a ShadowLayout. Taps and
 * long presses become row selection on an enclosing scroll atom and are then forwarded to the atom
 * view's click handlers. On each onDraw, the inner RoundSquareView computes the drawing rectangle
 * and hands it to drawItem, which fills, outlines and writes the text. The text lives in the
 * attribute title for a standalone atom, or in strScrollDisplayValue when the atom sits in a
 * scroll atom. setLandStyle must run before drawing, reset, or any title access, because it
 * supplies m_objAttrib and the brush, font and pen keys.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.RoundSquareAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.StringLib;

public class RoundSquareofAtom extends FrameLayout implements TouchControl, ShapeControl {
    private Context m_objContext;
    private RoundSquare m_objAtom = null;
    private RoundSquareAttrib m_objAttrib = null;
    private View m_objView = null;

    /**
     * These keys choose the brush, font and pen from the attribute in drawItem. setLandStyle
     * overwrites all three, so values given earlier through the setters are lost.
     */
    private int nBrushKey;
    private int nFontKey;
    private int nPenKey;

    private Rect m_objScrollRect = null;
    /**
     * Text shown inside a scroll atom; when it is non-empty, it replaces the title in drawItem.
     */
    private String strScrollDisplayValue = "";

    private int m_nRowIndex = 0;
    /**
     * The scroll cell is set by setScrollPosition; the row serves as the hit-test and selected row
     * for scroll atoms that are not an ExtensionScrollAtom.
     */
    private int m_nColIndex = -1;

    /**
     * Full shadow distance, which stays -1 until a shadow is built; onDraw subtracts it only when
     * the attribute has a shadow.
     */
    private float m_shadowdistance = -1;

    //手势检测
    private GestureDetector gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
        // Like every instance initializer, this detector is built after super(context), so the
        // getContext() call above already has a context. A single tap selects a row and then
        // clicks.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //单击事件回调
            //滚动式图表
            Scrollable scrollAtom = m_objAtom.getScrollAtom();
            if (null != scrollAtom) {
                // An ExtensionScrollAtom locates this view itself and only its selected row is
                // set. Other scroll atoms get the stored row as both the hit-test and the selected
                // row, so setScrollPosition should have been called.
                if (scrollAtom instanceof ExtensionScrollAtom){
                    //获取当前自己的在页面上原始位置
                    int nPos = ((ExtensionScrollAtom)scrollAtom).getViewPosition(RoundSquareofAtom.this);
                    scrollAtom.setSelectedRow(nPos);
                }else {
                    int nTapRow = getScrollRowPos();
                    scrollAtom.setHitTestRow(nTapRow);
                    scrollAtom.setSelectedRow(nTapRow);
                }
            }

            // Selection is updated before the click is forwarded, and returning true reports the
            // tap as consumed.
            m_objAtom.getAtomView().performClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //长按事件回调
            //滚动式图表
            Scrollable scrollAtom = m_objAtom.getScrollAtom();
            if (null != scrollAtom) {
                if (scrollAtom instanceof ExtensionScrollAtom){
                    //获取当前自己的在页面上原始位置
                    int nPos = ((ExtensionScrollAtom)scrollAtom).getViewPosition(RoundSquareofAtom.this);
                    scrollAtom.setSelectedRow(nPos);
                }else {
                    int nTapRow = getScrollRowPos();
                    scrollAtom.setHitTestRow(nTapRow);
                    scrollAtom.setSelectedRow(nTapRow);
                }
            }
            m_objAtom.getAtomView().performLongClick();
            // onLongPress fires only once a long press is detected.
            super.onLongPress(e);
        }
    });

    public RoundSquareofAtom(Context context, RoundSquare atom) {
        super(context);
        m_objContext = context;
        m_objAtom = atom;

        // No attribute is read into m_objAttrib here; setLandStyle supplies it later.
        createImageView(context);
    }

    public void createImageView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.m_objView = new RoundSquareView(context);

        // The shadow choice is read from the atom's own attribute, because m_objAttrib is not yet
        // set while the constructor runs.
        if(m_objAtom.getAttrib().isShadow()){
            ShadowLayout shadowLayout = new ShadowLayout(context, true);
            shadowLayout.setIsShadowed(true);
            shadowLayout.setShadowAngle(90);
            shadowLayout.setShadowRadius(GraphicLib.s_fScale * 5);
            // The shadow distance scales with the atom width. The resulting full distance is kept
            // for onDraw and also given to the atom.
            shadowLayout.setShadowDistance(GraphicLib.getShadowSize(m_objAtom.getRect().getWidth()));
            shadowLayout.setShadowColor(Color.DKGRAY);
            shadowLayout.addView(this.m_objView);
            m_shadowdistance = shadowLayout.getfullDistance();
            m_objAtom.setshadowedlength(shadowLayout.getfullDistance());

            this.addView(shadowLayout, layoutParams);
        }else{
            this.addView(this.m_objView, layoutParams);
        }

    }

    /**
     * Sets the title and flags the view; the next drawItem that reaches its reset step replaces
     * the title with the initial title value.
     */
    public void reset(String strTitle) {
        this.m_objAttrib.setTitle(strTitle);
        ((RoundSquareView) m_objView).bReset = true;

    }

    public void viewInvalidate() {
        this.m_objView.invalidate();
    }

    /**
     * Takes the attribute and reloads all three drawing keys from it.
     */
    public void setLandStyle(Attrib landStyle) {
        m_objAttrib = (RoundSquareAttrib) landStyle;
        nBrushKey = m_objAttrib.getBrushKey();
        nFontKey = m_objAttrib.getFontKey();
        nPenKey = m_objAttrib.getPenKey();
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
    }

    @Override
    public void setScrollRect(Rect rect) {
        this.m_objScrollRect = rect;
    }

    @Override
    public void resetBackgroundResource(Rect rect) {
    }

    //绘制
    public void drawItem(Paint paint, Canvas canvas, Rect rect, boolean bReset) {

        RoundSquareAttrib objAttrib = this.m_objAttrib;
        if (objAttrib.isBrushFill()) {
            GraphicLib.setBrushStyle(paint, objAttrib.getBrush(nBrushKey));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(paint.getStrokeWidth());
            // Insetting by half the stroke keeps the stroke inside the rectangle, so a 4-pixel
            // stroke insets 2 pixels per side. rect is changed in place, so the pen step below
            // insets again from the already shrunk rectangle, and the text uses the final one.
            rect.inset((int) paint.getStrokeWidth() / 2, (int) paint.getStrokeWidth() / 2);

            // Both corner radii use the horizontal scale s_fScale.
            canvas.drawRoundRect(new RectF(rect), this.m_objAtom.getArcSize().getWidth() * GraphicLib.s_fScale,
                    this.m_objAtom.getArcSize().getHeight() * GraphicLib.s_fScale, paint);
        }

        if (objAttrib.isPenFill()) {
            GraphicLib.setPenStyle(paint, objAttrib.getPen(nPenKey));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(paint.getStrokeWidth());
            rect.inset((int) paint.getStrokeWidth() / 2, (int) paint.getStrokeWidth() / 2);
            canvas.drawRoundRect(new RectF(rect), this.m_objAtom.getArcSize().getWidth() * GraphicLib.s_fScale,
                    this.m_objAtom.getArcSize().getHeight() * GraphicLib.s_fScale, paint);
        }

        GraphicLib.setFontStyle(paint, objAttrib.getFont(nFontKey));

        String strValue = "";
        int nAlign = objAttrib.getAlign();
        int nLineAlign = objAttrib.getLineAlign();
        strValue = objAttrib.getTitle();         //获取动态标题

        //滚动数值
        if (!StringLib.isEmpty(strScrollDisplayValue))
            strValue = strScrollDisplayValue;

        // A typing animation draws the text on every frame and returns. A wave animation draws
        // only on the first frame that finds it neither started nor done, and marks it started so
        // later frames fall through to plain text drawing.
        if (this.m_objAtom.doAnimation() && this.m_objAtom.getAnimation() != null) {
            SmartBookAnimation anim = this.m_objAtom.getAnimation();
            if (anim instanceof TextTypingAnimation) {
                TextTypingAnimation txtTypingAnim = (TextTypingAnimation) anim;
                txtTypingAnim.playAnimation(paint, canvas, strValue, rect, nAlign, nLineAlign);
                return;
            }
            if (anim instanceof TextWaveAnimation && !anim.isDone() && !anim.isStarted()) {
                anim.setStarted(true);
                TextWaveAnimation txtWaveAnim = (TextWaveAnimation) anim;
                txtWaveAnim.playAnimation(paint, canvas, strValue, rect, nAlign, nLineAlign);
                return;
            }
        }

        // The reset flag is consumed only when drawing gets this far; a typing animation that
        // returns above leaves it set. The initial title is written back to the attribute and the
        // flag cleared, so the reset happens once.
        if (bReset) {
            strValue = objAttrib.getInitTitleValue();   //初始化的值
            objAttrib.setTitle(strValue);
            ((RoundSquareView) m_objView).bReset = false;
        }
        // The text goes through the atom's getDisplayValue before it is laid out in the final
        // rectangle with both alignments.
        GraphicLib.drawMultiLineInputText(paint, canvas, this.m_objAtom.getDisplayValue(strValue), rect, nAlign, nLineAlign);
    }

    public View getObjView() {
        return this.m_objView;
    }

    //获取当前值
    public String getValue() {
        // This follows the same split as setValue: the scroll display text inside a scroll atom,
        // the attribute title otherwise.
        if (null != m_objAtom.getScrollAtom()) {
            return strScrollDisplayValue;
        } else {
            return m_objAttrib.getTitle();
        }
    }

    //设置当前值
    public void setValue(String strValue) {

        //滚动式图表
        if (null != m_objAtom.getScrollAtom())
            this.strScrollDisplayValue = strValue;
        else {
            m_objAttrib.setTitle(strValue);
        }

        // Both paths repaint, so the new text shows.
        m_objView.invalidate();
    }

    //设置滚动行列
    public void setScrollPosition(int rows, int cols) {
        m_nRowIndex = rows;
        m_nColIndex = cols;
    }

    //获取滚动行
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    //获取滚动列
    public int getScrollColPos() {
        return m_nColIndex;
    }

    @Override
    public void hideSoftInputWindow() {
    }

    public RoundSquareAttrib getAttrib() {
        return this.m_objAttrib;
    }

    /**
     * Only nKey is kept; it selects the brush that drawItem uses until the next setLandStyle.
     */
    public void setGDIKey(int iKey, int nKey) {
        this.nBrushKey = nKey;
    }

    public void setFONTKey(int iKey, int nKey) {
        this.nFontKey = nKey;
    }

    public void setPenKey(int iKey, int nKey) {
        this.nPenKey = nKey;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    private class RoundSquareView extends AtomView {
        public boolean bReset = false;
        private int m_nRowIndex = 0;
        private int m_nColIndex = -1;

        public RoundSquareView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // AtomView's onDraw runs with the atom first, and drawItem then paints on top.
            super.onDraw(canvas, m_objAtom);
            // A fresh anti-aliased Paint each frame means style changes made in drawItem never
            // carry over between draws.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect objRect = new Rect();

            // The size comes from the scroll cell rectangle when the atom is in a scroll atom and
            // that rectangle is set, otherwise from the atom rectangle, scaled and less one pixel;
            // a width of 200 at scale 1.5 gives 299.
            int nWidth = 0;
            int nHeight = 0;
            //滚动式图表
            if (null != m_objAtom.getScrollAtom() && null != m_objScrollRect) {
                nWidth = (int) (m_objScrollRect.width() * GraphicLib.s_fScale) - 1;
                nHeight = (int) (m_objScrollRect.height() * GraphicLib.s_fScaleY) - 1;
            } else {
                nWidth = (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
                nHeight = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;
            }

            // The shadow's full distance is taken off the width and the height, so a distance of 6
            // turns that 299 into 293.
            if (m_objAttrib.isShadow()){
                nWidth = (int) (nWidth - m_shadowdistance);
                nHeight = (int) (nHeight - m_shadowdistance);
            }

            objRect.set(0, 0, nWidth, nHeight);

            drawItem(paint, canvas, objRect, this.bReset);
        }
    }
}
