/*
 * Shows a rating as a row of star views inside a frame, fills them to match a numeric string
 * value, and runs the atom's document script when the value changes. setLandStyle must run first,
 * because it stores the atom, attribute, document and colours and builds the RatingView that every
 * other path uses. Both setValue and a star click go through RatingView.pressStarView, which fills
 * whole stars and sizes a partial star for any fraction. The outer m_strValue is shared:
 * pressStarView writes it, and the click handler and script compare against it or read it. Each
 * StarView draws either the attribute's check/uncheck bitmaps or a vector star path.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.RatingBarAtom;
import com.bralador.pqbos.topsmartatom.RatingBarAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.TypeX;

import java.math.BigDecimal;

public class RatingBarofAtom extends FrameLayout {

    private RatingBarAtom m_objAtom;
    private RatingBarAttrib m_objAttrib;
    /**
     * Starts at "0", so calling setValue("0") on a new control neither redraws nor fires the
     * script.
     */
    private String m_strValue = "0";
    /**
     * Scaled atom rectangle, set in setLandStyle; StarView.onDraw reads its height as the bitmap
     * size, so drawing before setLandStyle would fail.
     */
    private Rect m_objRect;
    
    private LightJDoc m_objDoc;
    private RatingView m_wndView;
    
    /**
     * Packed colour ints taken from the attribute; the setters below only store new values, so a
     * change shows only after invalidate.
     */
    private int nBackColor = 0;
    private int nForeColor = 0;
    private int nBorderColor = 0;
    
    private Context m_Context;
    
    public RatingBarofAtom(Context context) {
        super(context);
        m_Context = context;
    }
    
    /**
     * Fields are assigned before the RatingView is created because its constructor and each
     * StarView constructor read m_objAtom and m_objAttrib. Calling this again adds a second
     * RatingView to the frame.
     */
    public void setLandStyle(RatingBarAttrib objAttrib) {
        
        m_objAttrib = objAttrib;
        m_objAtom = (RatingBarAtom)objAttrib.getTargetAtom();
        m_objDoc = m_objAtom.getDocument();
        m_objRect = GraphicLib.getScaleRect(m_objAtom.getRect());
        
        nBackColor = m_objAttrib.getBackColor().getRGB();
        nForeColor = m_objAttrib.getForeColor().getRGB();
        nBorderColor = m_objAttrib.getColorBorder().getRGB();
        
        m_wndView = new RatingView(m_Context);
        this.addView(m_wndView);
    }
    
    /**
     * The value is stored before valueChangeScript runs, because that method builds its parameters
     * from m_strValue.
     */
    public void setValue(String strValue) {
        
        if (!m_strValue.equals(strValue)) {
            m_wndView.pressStarView(strValue);
            m_strValue = strValue;
            valueChangeScript();
        }
    }
    
    public String getValue() {
        
        return m_strValue;
    }
    
    // Runs the atom's value-changed script (event 98) with the new value and variable name
    private void valueChangeScript() {
        
        String[] arParams = {String.valueOf(m_strValue), m_objAtom.getVarName()};
        // The after-action script runs only when executeScriptAction returns something other than
        // -1.
        if (-1 != m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), 98, arParams, true)) {
            m_objDoc.executeScriptAfterAction(m_objAtom.getScriptIndex(), 98, arParams);
        }
    }
    
    /**
     * Forwards to the RatingView, which also reapplies the background colour and redraws every
     * star.
     */
    @Override
    public void invalidate() {
        
        if (m_wndView != null) {
            m_wndView.invalidate();
        }
        super.invalidate();
    }
    
    public void setBackColor(int nBackColor) {
        this.nBackColor = nBackColor;
    }
    
    public void setForeColor(int nForeColor) {
        this.nForeColor = nForeColor;
    }
    
    public void setBorderColor(int nBorderColor) {
        this.nBorderColor = nBorderColor;
    }
    
    /**
     * Lays the stars out left to right in square cells whose side is the scaled rect height. With
     * height 40 and 5 stars, the offsets are 0, 40, 80, 120 and 160.
     */
    private class RatingView extends RelativeLayout {
        
        StarView []     m_arStarView;
        StarView        m_objFloatView;
        
        public RatingView(Context context) {
            super(context);
            
            Rect objRect = GraphicLib.getScaleRect(m_objAtom.getRect());
            setLayoutParams(new RelativeLayout.LayoutParams(
                    objRect.width(), objRect.height()));
            
            // The array length equals getNumStars, and pressStarView loops over the same count.
            m_arStarView = new StarView[m_objAttrib.getNumStars()];
            for (int index=0; index < m_objAttrib.getNumStars(); index ++) {
                
                StarView  objStarView = new StarView(m_Context); 
                objStarView.setTranslationX(objRect.height() * index);
                // The tag is the rating that a click on this star sets, from 1 to the number of
                // stars.
                objStarView.setTag(index+1);
                objStarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));           
                     
                m_arStarView[index] = objStarView;
                this.addView(objStarView);
            }
            
            // Always-filled star that shows a fraction of the next star. It stays hidden until
            // needed and is added last, so it draws over the regular stars.
            m_objFloatView = new StarView(m_Context);
            m_objFloatView.setTag(-1);
            m_objFloatView.setFill(true);

            RelativeLayout.LayoutParams objParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            m_objFloatView.setLayoutParams(objParams);
            
            m_objFloatView.setVisibility(View.GONE);
            this.addView(m_objFloatView);
        }
        
        /**
         * Stars whose index is below the integer part are filled and the rest are cleared. For
         * example, "3.5" with five stars, if TypeX.toInt gives 3, fills stars 0–2, clears 3–4 and
         * passes the fraction 0.5 to moveHalfStar.
         */
        private void pressStarView(String strValue) {

            int nIntDivide = TypeX.toInt(strValue);
            int nIndex = 0;
            for (nIndex=0; nIndex < m_objAttrib.getNumStars(); nIndex ++) {
                if (nIndex < nIntDivide) {
                    m_arStarView[nIndex].setFill(true);
                    m_arStarView[nIndex].invalidate();
                } else {
                    m_arStarView[nIndex].setFill(false);
                    m_arStarView[nIndex].invalidate();
                }
            }
            
            // The partial star is used only when no bitmaps are configured. BigDecimal takes the
            // fraction from the decimal string, so "3.7" gives exactly 0.7.
            if (TypeX.toDouble(strValue)-nIntDivide != 0 && m_objFloatView.isAllDraw()) {
                BigDecimal bd1 = new BigDecimal(strValue);
                BigDecimal bd2 = new BigDecimal(nIntDivide);

                BigDecimal result = bd1.subtract(bd2);
                moveHalfStar(nIntDivide,result.doubleValue());                
            } else {
                m_objFloatView.setVisibility(View.GONE);
            }
            
            // Stored here so the click path, which calls this method directly, leaves m_strValue
            // current before valueChangeScript reads it.
            m_strValue = strValue;
        }
        
        /**
         * The partial star is drawn at full size, but its width is cut to height × fraction, so
         * only its left part shows. With height 40, position 3 and 0.5, it sits at x = 120 and is
         * 20 wide. Its tag becomes position + 1, so tapping it selects that whole star.
         */
        private void moveHalfStar(int nPostion, double fRateValue) {

            Rect m_objRect = GraphicLib.getScaleRect(m_objAtom.getRect());
            m_objFloatView.setTag(nPostion+1);
            
            m_objFloatView.setVisibility(View.VISIBLE);
            m_objFloatView.setTranslationX(m_objRect.height() * nPostion);
            m_objFloatView.setLayoutParams(new RelativeLayout.LayoutParams((int)(m_objRect.height()*fRateValue), RelativeLayout.LayoutParams.WRAP_CONTENT));         
        }
        
        /**
         * Setting the background here makes the outer frame pick up any colour passed to
         * setBackColor.
         */
        @Override
        public void invalidate() {
            
            RatingBarofAtom.this.setBackgroundColor(nBackColor);
            for (int index=0; index < m_arStarView.length; index ++) {
                m_arStarView[index].invalidate();
            }
            super.invalidate();
        }
    }
    
    private class StarView extends AtomView {
        
        private double          bigHypot;         //전체 큰 별의 빗변
        private double          bigA;             //큰 별빗변의 변
        private double          bigB;             //큰 별빗변의 빗변

        private double          littleHypot;      //별  안의 안의 작은 별의 빗변
        private double          littleA;          //작은 별의 빗변의 변
        private double          littleB;          //작은 별의 빗변의 빗변

        private int             minDim;           //최소 차원
        private int             topXPoint;        //왼쪽에서의 X 위치
        private int             topYPoint;        //위쪽에서의 Y 위치 
        
        public  boolean         bHidden = false;
        private boolean         bFill = false;
        /**
         * Vector star size: the scaled rect height minus 3 scaled units. For example, 40 − 3 × 1.0
         * gives 37.
         */
        private int             m_nHeight = 0;
        
        private Bitmap          m_objUnCheckImage;
        private Bitmap          m_objCheckImage;
        
        public StarView(Context context) {
            super(context);
            
            Rect m_objRect = GraphicLib.getScaleRect(m_objAtom.getRect());
            m_nHeight = (int) (m_objRect.height()-3*GraphicLib.s_fScaleY);
            // A bitmap is loaded only when the attribute has an image for that key; otherwise it
            // stays null, and onDraw falls back to the vector path.
            if (m_objAttrib.getImage(m_objAttrib.getUnCheckImageKey()) != null)
                m_objUnCheckImage = m_objAttrib.getImage(m_objAttrib.getUnCheckImageKey()).getImage();
            
            if (m_objAttrib.getImage(m_objAttrib.getCheckImageKey()) != null)
                m_objCheckImage = m_objAttrib.getImage(m_objAttrib.getCheckImageKey()).getImage();
            
            // Clicks are ignored while the attribute is disabled. The tag string becomes the new
            // value, and only a value different from the current one triggers a redraw and the
            // script.
            this.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!m_objAttrib.isDisable()) {
                        if (!m_strValue.equals(v.getTag().toString())) {
                            m_wndView.pressStarView(v.getTag().toString());
                            valueChangeScript();
                        }
                    }
                }
            });
        }
        
        /**
         * Values other than GONE or VISIBLE, such as INVISIBLE, change nothing.
         */
        public void setViewHidden(int nVisibility) {
            
            if (nVisibility == View.GONE) {
                bHidden = true;
                setVisibility(View.GONE);
            } else if (nVisibility == View.VISIBLE) {
                bHidden = false;
                setVisibility(View.VISIBLE);                
            }                
        }
        
        public void setFill(boolean bFill) {
            
            this.bFill = bFill;
        }
        
        /**
         * The bitmap matching the fill state is scaled into a square the size of the rect height.
         * If that particular bitmap is null, the vector star is drawn instead. For example, a
         * filled star with only an uncheck image uses the path in the fore colour.
         */
        @Override
        public void onDraw(Canvas canvas) {
            
            Rect destrect;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            
            if (m_objUnCheckImage != null && !bFill) {
                destrect = new Rect(0,0,m_objRect.height(),m_objRect.height());
                canvas.drawBitmap(m_objUnCheckImage, null, destrect, paint);
            } else if (m_objCheckImage != null && bFill) {
                destrect = new Rect(0,0,m_objRect.height(),m_objRect.height());
                canvas.drawBitmap(m_objCheckImage, null, destrect, paint);                
            } else {
                
                Path star = getStarPath(m_nHeight);     //별 path 얻은
                paint.setStrokeWidth(GraphicLib.s_fScaleY);
                paint.setColor(nBorderColor);
                canvas.drawPath(star, paint);           //그려야 테두리가 그려짐 별형태로

                // Filling after the stroke covers the inner half of the border; empty stars are
                // filled white.
                paint.setColor(bFill? nForeColor:Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(star, paint);
            }
            
            super.onDraw(canvas);
        }
        
        /**
         * Traces a pentagram: top apex, bottom right, left arm, right arm, bottom left, then back.
         * With inDim 37, bigA = 37 × tan18° ≈ 12.0, littleHypot ≈ 38.9 / 2.618 ≈ 14.9, littleA ≈
         * 4.6 and littleB ≈ 14.1. With topX = 20, the arms land near x = 1 and x = 38 at y = top +
         * 14. The default winding fill also fills the centre pentagon.
         */
        public Path getStarPath(int inDim) {

            Path star = new Path();
            
            minDim = inDim;

            //큰 별의 빗변
            bigHypot = minDim / Math.cos(Math.toRadians(18));
            //변
            bigB = minDim ;
            //빗변의 변
            bigA = bigB * Math.tan(Math.toRadians(18)) ;

            //작은 별의 빗변
            littleHypot = bigHypot /(Math.cos(Math.toRadians(72))+2+Math.cos(Math.toRadians(72)));   
            //빗변의 변
            littleA = littleHypot * Math.cos(Math.toRadians(72)) ;
            //변
            littleB = littleHypot * Math.sin(Math.toRadians(72)) ;

            // Integer division, so 37 gives 18 + 2 = 20; the apex sits at the top padding.
            topXPoint = (minDim / 2) + 2;
            topYPoint = this.getPaddingTop() ;

            //별을 그림
            
            //처음 그리는 부분 큰별
            star.moveTo(topXPoint, topYPoint);                                  //moveto() 포인터 위치를 지정
            star.lineTo((int) (topXPoint + bigA), (int) (topYPoint + (bigB)));       //lineto() 지정위치까지 선을그는 연산
            star.lineTo((int) (topXPoint - littleA -littleB), (int) (topYPoint + (littleB)));
            star.lineTo((int) (topXPoint + littleA +littleB), (int) (topYPoint + (littleB)));
            star.lineTo((int) (topXPoint - bigA), (int) (topYPoint + (bigB)));
            star.lineTo(topXPoint, topYPoint);
            star.close();       //닫았음 시작점으로 커서를 옮기고 컨트롤포인트 모두 삭제
               
            return star;
        }
        
        /**
         * True only when neither bitmap is set; pressStarView shows the partial star only in that
         * case.
         */
        public boolean isAllDraw() {
            
            if (m_objCheckImage == null && m_objUnCheckImage == null) {
                return true;
            } else {
                return false;
            }
        }
        
    }
}
