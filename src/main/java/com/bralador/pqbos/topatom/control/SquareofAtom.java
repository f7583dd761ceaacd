/*
 * Hosts a custom-drawn rectangle for a Square atom inside a FrameLayout, wrapped in a ShadowLayout
 * when the atom's attribute asks for a shadow. The constructors build the inner SquareView through
 * createImageView. setLandStyle supplies the attribute and the brush, font and pen keys that
 * onDraw and drawItem read, so it has to run before the first draw. On each draw, SquareView works
 * out a pixel rectangle from the scroll rectangle or the atom rectangle, and drawItem fills it,
 * strokes it and draws the text, handling animation and scaling. Taps and long presses first
 * update the scroll atom's selected row, then forward a click to the atom's view.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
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
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class SquareofAtom extends FrameLayout implements TouchControl, ShapeControl{
    private Context m_objContext;
    public Square m_SquareAtom;

    private SquareAttrib m_objAttrib;
    private View m_wndView;
    private int nBrushKey;
    private int nFontKey;
    private int nPenKey;
    private Rect rcRect;
    private Rect m_objScrollRect;
    private String strScrollDisplayValue="";
    private boolean m_bIsBorder=false;
    private boolean isScroll=false;
    /**
     * Stays -1 until a shadow wrapper is built; onDraw subtracts it from the drawing size only
     * when the attribute has a shadow.
     */
    private float m_shadowdistance=-1;

    /** 제스처 감지 객체 */
    private GestureDetector gestureDetector =
            new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
                /**
                 * 탭 업 처리
                 */
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                        // The row is selected before performClick so the click handling sees the
                        // new row: an ExtensionScrollAtom reports this view's position, while
                        // other scroll atoms use the row stored through setScrollPosition.
                        Scrollable scrollObject = m_SquareAtom.getScrollAtom();
                        if(scrollObject!=null){
                            // 스크롤 속성 아톰의 경우
                            // 인덱스를 리스트로 그려주는 뷰의 포지션으로 셋팅하도록 한다
                            if(scrollObject instanceof ExtensionScrollAtom){
                                ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)scrollObject;
                                int position = extensionScrollAtom.getViewPosition(SquareofAtom.this);
                                scrollObject.setSelectedRow(position);
                            }
                            else{
                                int position = getScrollRowPos();
                                scrollObject.setHitTestRow(position);
                                scrollObject.setSelectedRow(position);
                            }
                        }
                        m_SquareAtom.getAtomView().performClick();
                    return true;
                }

                /**
                 * 길게 누를 때 처리
                 */
                @Override
                public void onLongPress(MotionEvent e) {
                    // Selects the row the same way as a tap, then fires a long click on the atom's
                    // view.
                    Scrollable scrollObject = m_SquareAtom.getScrollAtom();
                    if(scrollObject!=null){
                        if(scrollObject instanceof ExtensionScrollAtom){
                            ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)scrollObject;
                            int position = extensionScrollAtom.getViewPosition(SquareofAtom.this);
                            scrollObject.setSelectedRow(position);
                        }
                        else {
                            int position = getScrollRowPos();
                            scrollObject.setHitTestRow(position);
                            scrollObject.setSelectedRow(position);
                        }
                    }
                    m_SquareAtom.getAtomView().performLongClick();
                    super.onLongPress(e);
                }

            });
    
    public SquareofAtom(Context context, Square squareAtom) {
        super(context);
        m_objContext = context;
        m_SquareAtom = squareAtom;

        createImageView(context);
    }



    /**
     * Same as the two-argument constructor, but also records the isScroll flag.
     */
    public SquareofAtom(Context context, Square squareAtom,boolean isScroll) {
        super(context);
        m_objContext = context;
        m_SquareAtom = squareAtom;
        this.isScroll=isScroll;
        createImageView(context);
    }

    public void createImageView(Context context)
    {
        ViewGroup.LayoutParams params
                = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The attribute is read from the atom here because m_objAttrib is only assigned later, by
        // setLandStyle.
        m_wndView = new SquareView(context);
        if (m_SquareAtom.getAttrib().isShadow()){

            ShadowLayout wrapper = new ShadowLayout(context);
            wrapper.setIsShadowed(true);
            wrapper.setShadowAngle(90f);
            wrapper.setShadowRadius(GraphicLib.s_fScale*5f);
            // The full shadow distance is stored both on the atom and in m_shadowdistance, and
            // onDraw shrinks the drawing size by that amount so the rectangle stays clear of the
            // shadow.
            wrapper.setShadowDistance(GraphicLib.getShadowSize(m_SquareAtom.getRect().getWidth()));
            wrapper.setShadowColor(Color.BLACK);
            m_SquareAtom.setshadowedlength(wrapper.getfullDistance());
            wrapper.addView(m_wndView);
            m_shadowdistance=wrapper.getfullDistance();
            addView(wrapper, params);

        }
        else{
            addView(m_wndView,params);
        }
    }

    public void reset(String strTitle){
        m_objAttrib.setTitle(strTitle);
        // The cast holds because createImageView always assigns a SquareView to m_wndView.
        SquareView squareView=(SquareView)m_wndView;
        // The title goes back to its initial value on the next drawItem, not now; that draw
        // clears the reset flag.
        squareView.bReset=true;
    }

    public void setLandStyle(Attrib objAttrib)
    {
        // These cached keys can later be replaced one at a time through setGDIKey, setPenKey and
        // setFONTKey.
        m_objAttrib = (SquareAttrib)objAttrib;

        nBrushKey = m_objAttrib.getBrushKey();
        nFontKey = m_objAttrib.getFontKey();
        nPenKey = m_objAttrib.getPenKey();
    }

    /**
     * 사각형 컨트롤 그리기 클래스
     */
    private class SquareView extends AtomView
    {
        /**
         * A new view reports row 0 and column -1 until setScrollPosition stores real indices.
         */
        private int m_nRowIndex=0;
        private int m_nColIndex=-1;
        public boolean bReset=false;
        public boolean bHidden=false;

        public SquareView(Context context){
            super(context);
        }

        public void setViewHidden(int nVisibility){
            // Only GONE and VISIBLE are handled; INVISIBLE leaves both bHidden and the visibility
            // unchanged.
            if(nVisibility== View.GONE){
                bHidden=true;
                this.setVisibility(View.GONE);
            }
            else if(nVisibility==View.VISIBLE){
                bHidden=false;
                this.setVisibility(View.VISIBLE);
            }
        }
        /**
         * 사각형 컨트롤 그리기 메소드
         * @param canvas
         */
        @Override
        public void onDraw(Canvas canvas) {
            if(bHidden==false) {
                super.onDraw(canvas, m_SquareAtom);
                Rect rcRect = new Rect();
                Paint paint = new Paint();

                int nWidth = 0, nHeight = 0;

                // Scroll rows are sized from the scroll rectangle when one has been given,
                // otherwise from the atom rectangle. Both are scaled per axis and reduced by 1 so
                // the last pixel stays inside the view: a width of 100 at scale 1.5 gives 149.
                if (m_SquareAtom.getScrollAtom() != null && m_objScrollRect!=null) {
                    nWidth = (int) (m_objScrollRect.width() * GraphicLib.s_fScale) - 1;
                    nHeight = (int) (m_objScrollRect.height() * GraphicLib.s_fScaleY) - 1;
                } else {
                    nWidth = (int) (m_SquareAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
                    nHeight = (int) (m_SquareAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;
                }

                if(m_objAttrib.isShadow()){

                    // For example, 149 with a shadow distance of 6 becomes 143.
                    nWidth=(int)(nWidth-m_shadowdistance);
                    nHeight=(int)(nHeight-m_shadowdistance);
                }
                // With a border the rectangle is inset by one pixel on each side, (1,1,143,h);
                // without one it covers the full size, (0,0,144,h+1).
                if (m_bIsBorder) {
                    rcRect.set(1, 1, nWidth, nHeight);
                } else {
                    rcRect.set(0, 0, nWidth + 1, nHeight + 1);
                }

                // bReset tells drawItem to restore the initial title during this draw.
                drawItem(paint, canvas, rcRect,bReset);
                if (m_bIsBorder) {
                    drawBorder(canvas);
                }
            }
        }

        public void setScrollPosition(int rowIndex, int colIndex){
            m_nRowIndex = rowIndex;
            m_nColIndex = colIndex;
        }

        public int getScrollRowPos(){
            return m_nRowIndex;
        }

        public int getScrollColPos(){
            return m_nColIndex;
        }

    }

    @Override
    public void setValue(String value) {

        // Inside a scroll the text is kept in strScrollDisplayValue, which drawItem prefers over
        // the atom's display value when it is not empty; otherwise it becomes the attribute's
        // title.
        if(m_SquareAtom.getScrollAtom()!=null){
            strScrollDisplayValue=value;
            m_wndView.invalidate();
        }
        else{
            m_objAttrib.setTitle(value);
            m_wndView.invalidate();
        }

    }

    @Override
    public String getValue() {
        if(m_SquareAtom.getScrollAtom()!=null){
            return strScrollDisplayValue;
        }
        else{
                return m_objAttrib.getTitle();

        }

    }

    @Override
    public void setScrollPosition(int rowIndex, int colIndex) {
        // The indices are stored on SquareView, where getScrollRowPos reads the row back for tap
        // and long-press handling.
        SquareView squareView=(SquareView)m_wndView;
        squareView.setScrollPosition(rowIndex, colIndex);
    }

    @Override
    public void setScrollRect(Rect rcRect) {
        m_objScrollRect=rcRect;
    }

    @Override
    public int getScrollRowPos() {
        SquareView squareView=(SquareView)m_wndView;
        return squareView.getScrollRowPos();
    }

    @Override
    public int getScrollColPos() {
        SquareView squareView=(SquareView)m_wndView;
        return squareView.getScrollColPos();
    }

    public void drawItem(Paint paint, Canvas canvas, Rect rcRect,boolean InitTitle){
        int nAlign, nLineAlign;
        // Steps run in this order: fill, stroke, font, text. Each stroke and text step works on
        // the rectangle as the step before left it.
        if(canvas==null)
            return;

        SquareAttrib objAttrib=m_objAttrib;

        // 채우기 속성 설정 및 그리기. true이면 채우도록 설정되어 있음.
        if (objAttrib.isBrushFill())
        {
            // BRUSH 설정 및 그리기
            GraphicLib.setBrushStyle(paint, objAttrib.getBrush(nBrushKey));
            // The fill covers the whole rectangle, before the pen inset below.
            canvas.drawRect(rcRect, paint);
        }

        // 펜 시작
        if (objAttrib.isPenFill())
        {
            // PEN 설정 및 그리기
            ObjectPen objPen = objAttrib.getPen(nPenKey);

            paint.setAntiAlias(true);
            GraphicLib.setPenStyle(paint, objPen);

            int nPenWidth = (int)paint.getStrokeWidth();
            // Insets the rectangle by the stroke width on each side, so a width of 2 turns
            // (0,0,150,100) into (2,2,148,98). The caller's rectangle is changed in place, and the
            // text is laid out in this smaller area.
            rcRect.set(nPenWidth, nPenWidth, rcRect.right-nPenWidth, rcRect.bottom-nPenWidth);
            canvas.drawRect(rcRect, paint);
        }

        // Font 설정
        ObjectFont objFont = objAttrib.getFont(nFontKey);
        float aniScaleX =m_SquareAtom.getAniScaleX();
        float aniScaleY =m_SquareAtom.getAniScaleY();

        //사각형 애니메이션 일경우 이전애니메이션효과 취소해준다.
        m_SquareAtom.initAniScaleX(1);
        m_SquareAtom.initAniScaleY(1);

        float m_AccumulateScaleX =m_SquareAtom.getM_AccumulateScaleX();
        float m_AccumulateScaleY=m_SquareAtom.getM_AccumulateScaleY();
        // When both scales differ from 1 and are equal, the font is scaled by the scale times the
        // accumulated scale. When both differ but are unequal, no font style is set here. When
        // either scale is 1, the plain font is used.
        if (aniScaleX!=1 && aniScaleY!=1) {
            // 가로, 세로 배율이 같을 때만 누적 배율을 적용한 폰트로 설정한다.
            if (aniScaleX==aniScaleY) {
                GraphicLib.setFontStyle(paint, objFont, aniScaleX * m_AccumulateScaleX);
            }
        }
        else{
            GraphicLib.setFontStyle(paint, objFont);
        }

        nAlign = objAttrib.getAlign();
        nLineAlign = objAttrib.getLineAlign();

        String strTemp = m_SquareAtom.getValue();
        String strDisplyaValue=m_SquareAtom.getDisplayValue(strTemp);
        // A non-empty scroll display value wins; otherwise the atom's display value is used.
        String strText = !StringLib.isEmpty(strScrollDisplayValue)?strScrollDisplayValue:strDisplyaValue;

        // 애니메이션이 있으면 아래와 같이 출력한다.
        if ( m_SquareAtom.doAnimation() && m_SquareAtom.getAnimation() != null ) {

            SmartBookAnimation animation= m_SquareAtom.getAnimation();
            // Typing animation draws the text itself and returns, which skips the title reset and
            // the normal text draw. Wave animation takes over only on its first draw and marks
            // itself started, so later draws fall through to the normal path.
            if(animation instanceof TextTypingAnimation) {
                ((TextTypingAnimation)animation).playAnimation(paint, canvas, strText, rcRect,nAlign,nLineAlign);
                return;
            }
            else if(animation instanceof TextWaveAnimation && animation.isDone()==false && animation.isStarted()==false) {
                animation.setStarted(true);
                ((TextWaveAnimation)animation).playAnimation(paint, canvas, strText, rcRect,nAlign,nLineAlign);
                return;
            }
        }


        // Restores the initial title and clears the view's reset flag, so the restore happens only
        // once for each reset call.
        if(InitTitle){
            String temp=m_objAttrib.getInitTitleValue();
            m_objAttrib.setTitle(temp);
            strText=temp;
            ((SquareView)m_wndView).bReset=false;
        }



        // Text is drawn one of three ways. If neither axis is scaled, it is drawn plainly. If both
        // axes are scaled, it is drawn with the scaled font and the scales are recorded as
        // accumulated. If one axis is scaled, the current and previous accumulated scales are
        // passed to the drawing routine before the new ones are recorded.
        if((aniScaleX==1 && aniScaleY==1))
        {
            GraphicLib.drawMultiLineInputText(paint, canvas, strText, rcRect, nAlign, nLineAlign,m_SquareAtom);
        }
        else if ( aniScaleX!=1 && aniScaleY!=1 )
        {
            GraphicLib.drawMultiLineInputText(paint, canvas, strText, rcRect, nAlign, nLineAlign);
            m_SquareAtom.setM_AccumulateScaleX(aniScaleX);
            m_SquareAtom.setM_AccumulateScaleY(aniScaleY);
        }
        else
        {
            GraphicLib.drawMultiLineInputText(paint, canvas, strText, rcRect, nAlign, nLineAlign,aniScaleX,aniScaleY,m_AccumulateScaleX,m_AccumulateScaleY,m_SquareAtom);
            m_SquareAtom.setM_AccumulateScaleX(aniScaleX);
            m_SquareAtom.setM_AccumulateScaleY(aniScaleY);
        }
    }

    public Paint getFontStyle(Paint paint) {

        SquareAttrib objAttrib=m_objAttrib;
        // Uses the attribute's own font key, not nFontKey, so a key set through setFONTKey does
        // not affect this paint.
        ObjectFont objFont = objAttrib.getFont(objAttrib.getFontKey());
        GraphicLib.setFontStyle(paint, objFont);

        return paint;
    }

    public Rect getRect() {
        // This field is separate from the local rectangle onDraw builds, and changes only through
        // setRect.
        return rcRect;
    }

    public void setRect(Rect rect) {
        rcRect = rect;
    }

    public void viewInvalidate()
    {
        m_wndView.invalidate();
    }

    @Override
    public void setVisibility(int nVisibility) {
        // Visibility is applied to the inner view, its hidden flag and this frame, so a GONE
        // square neither draws nor takes layout space.
        m_wndView.setVisibility(nVisibility);
        SquareView squareView=(SquareView)m_wndView;
        squareView.setViewHidden(nVisibility);
        super.setVisibility(nVisibility);
    }

    public void setGDIKey(int nFontKey, int nBrushKey) {
        // Replaces the brush key used by drawItem's fill.
        this.nBrushKey = nBrushKey;
    }

    public void setPenKey(int nKey, int nPenKey) {
        this.nPenKey = nPenKey;
    }

    public void setFONTKey(int nFONTKey, int newFontKey) {
        // Replaces the font key drawItem uses when it sets up the text font.
        nFontKey = newFontKey;
    }


    public void setImage(Bitmap bitmap) {

    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    @Override
    public void hideSoftInputWindow() {

    }

    public View getWndView(){
        return m_wndView;
    }

    /**
     * Turning the border off removes the background that drawBorder set.
     */
    public void setBorder(boolean isBorder){
        // The background is cleared only when the border goes from on to off. Turning the border
        // on invalidates so the next draw calls drawBorder.
        if(!isBorder && m_bIsBorder) {
            setBackground(null);
        }
        m_bIsBorder = isBorder;
        if(isBorder) {
            invalidate();
        }
    }

    public boolean isBorder(){
        return m_bIsBorder;
    }

    private void drawBorder(Canvas canvas){
        // Draws nothing on the canvas; instead it sets this frame's background to white with a
        // one-pixel dark gray stroke.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(1, Color.DKGRAY);
        setBackground(gradientDrawable);
    }

    @Override
    public void resetBackgroundResource(Rect objPosition) {
    }

    public SquareAttrib getAttrib() {
        return m_objAttrib;
    }


    public GestureDetector getGestureDetector() {
        // This class does not override onTouchEvent, so touch events reach the detector only when
        // callers pass them in.
        return gestureDetector;
    }
}
