/*
 * Draws an oval with text for an Oval atom, optionally inside a shadow frame, and passes taps and
 * long presses on to the atom's own view. The inner OvalView works out the drawing rectangle on
 * each onDraw and hands it to drawItem, which paints the fill, then the outline, then text or a
 * text animation. setLandStyle must run before the first draw, because drawItem, reset and the
 * value accessors read m_objAttrib and the cached pen, brush and font keys. Inside a scroll atom
 * the shown text is kept in strScrollDisplayValue instead of the attribute title, and the stored
 * row index decides which row a tap selects.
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
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.OvalAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class OvalofAtom extends FrameLayout implements TouchControl, ShapeControl{
	
	public Oval m_objAtom;
	private OvalAttrib m_objAttrib;
	private View m_wndView;  // 모양을 출력할 View..
	private Context m_objContext;
	/**
	 * Text used when the control sits in a scroll atom; whenever it is non-empty it overrides the
	 * attribute title in drawItem.
	 */
	private String strScrollDisplayValue;
	/**
	 * Keys into the attribute's brush, font and pen tables, copied by setLandStyle and replaced by
	 * the key setters below.
	 */
	private int nBrushKey;
	private int nFontKey;
	private int nPenKey;
	/**
	 * Size source for drawing inside a scroll atom; onDraw falls back to the atom rect while this
	 * is null.
	 */
	private Rect m_objScrollRect;
	/**
	 * Row used by the tap handlers for scroll atoms that are not ExtensionScrollAtom; the column
	 * starts at -1 until setScrollPosition runs.
	 */
	private int m_nRowIndex = 0;
	private int m_nColIndex = -1;
	/**
	 * Stays -1 unless a shadow frame is built; onDraw subtracts it only when the attribute has
	 * shadow set.
	 */
	private float m_shadowdistance=-1.0f;
	
    public OvalofAtom(Context context, Oval objAtom) {
	    super(context);
	    
	    m_objContext = context;
	    m_objAtom = objAtom;
	    // m_objAtom has to be assigned first, because createImageView reads its attributes and
	    // rect.
	    createImageView(context);
    }
    public void viewInvalidate(){
    	m_wndView.invalidate();
    }
    /**
     * Fills the whole frame with the OvalView, either directly or inside a ShadowLayout when the
     * atom's attribute asks for a shadow.
     */
    public void createImageView(Context context){
    	
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        
        m_wndView = new OvalView(context);
        
        if(m_objAtom.getAttrib().isShadow()){
			ShadowLayout customShadowUIframe = new ShadowLayout(context, true);

			customShadowUIframe.setIsShadowed(true);
			customShadowUIframe.setShadowAngle(90);
			customShadowUIframe.setShadowRadius(5.0f * GraphicLib.s_fScale);
			// The shadow offset grows with the atom width through GraphicLib.getShadowSize.
			float dis  = GraphicLib.getShadowSize(m_objAtom.getRect().getWidth());
			customShadowUIframe.setShadowDistance(dis);
			customShadowUIframe.setShadowColor(Color.DKGRAY);
			customShadowUIframe.addView(m_wndView);
			// The frame's full shadow distance is kept so onDraw can shrink the oval by it, and
			// the atom is given the same length.
			m_shadowdistance = customShadowUIframe.getfullDistance();
			m_objAtom.setshadowedlength(customShadowUIframe.getfullDistance());
			addView(customShadowUIframe, lp);
		}else{
			addView(m_wndView, lp);
		}
    }
	/**
	 * Sets the title now and raises the view flag, so the next draw replaces it with the initial
	 * title (see drawItem).
	 */
	public void reset(String strValue) {
		m_objAttrib.setTitle(strValue);
		((OvalView)m_wndView).bReset = true;
	}
    @Override
	public void hideSoftInputWindow() {
	}

	/**
	 * Must be called before any draw. Caches the three keys, which the setters below can later
	 * replace one by one.
	 */
	public void setLandStyle(Attrib objAttr) {
		m_objAttrib = (OvalAttrib)objAttr;
		
		nBrushKey = m_objAttrib.getBrushKey();
		nFontKey = m_objAttrib.getFontKey();
		nPenKey = m_objAttrib.getPenKey();
		
	}

	@Override
	public void resetBackgroundResource(Rect rect) {
	}
	
	public void setScrollRect(Rect rect) {
		m_objScrollRect = rect;
	}
	
	/**
	 * Empty here; drawing goes through OvalView.onDraw and drawItem.
	 */
	@Override
	public void onDrawReport(Paint p, Canvas g, Rect r) {
	}

    /**
     * Paints the brush fill, then the pen outline, then the text, all into dr, which is changed in
     * place. A null canvas returns without drawing.
     */
    public void drawItem(Paint p, Canvas g, Rect dr, boolean bReset) {
    	if (g == null)
    		return;
    	
    	p.setAntiAlias(true);
    	OvalAttrib pAttr = m_objAttrib;
    	
    	if (pAttr.isBrushFill()) {
    		GraphicLib.setBrushStyle(p, pAttr.getBrush(nBrushKey));
    		p.setAntiAlias(true);
    		p.setStrokeWidth(p.getStrokeWidth());
		    // Insetting by half the stroke keeps the stroke inside dr; a 4 px stroke insets each
		    // side by 2. The insets add up, so the outline and the text use a smaller rect than
		    // the fill.
		    dr.inset((int)p.getStrokeWidth() / 2, (int)p.getStrokeWidth() / 2);
    		g.drawArc(new RectF(dr), 0.0f, 360.0f, false, p);
    	}
    	
    	if (pAttr.isPenFill()) {
    		GraphicLib.setPenStyle(p, pAttr.getPen(nPenKey));
    		p.setAntiAlias(true);
    		p.setStrokeWidth(p.getStrokeWidth());
		    dr.inset((int)p.getStrokeWidth() / 2, (int)p.getStrokeWidth() / 2);
    		g.drawArc(new RectF(dr), 0.0f, 360.0f, false, p);
    	}

    	ObjectFont pFont = pAttr.getFont(nFontKey);
    	pFont.getFont().getSize();
    	
		GraphicLib.setFontStyle(p, pFont);

		int nAlign = pAttr.getAlign();
		int nLineAlign = pAttr.getLineAlign();
		
		String strDisplayValue = pAttr.getTitle();
		
		// The scroll value wins whenever it is non-empty, so rows in a scroll atom can show their
		// own text.
		if (!StringLib.isEmpty(strScrollDisplayValue)) {
			strDisplayValue = strScrollDisplayValue;
		}
		
		if (m_objAtom.doAnimation() && m_objAtom.getAnimation() != null) {
			SmartBookAnimation animation = m_objAtom.getAnimation();
			
			// The typing animation draws the text itself on every frame and skips the plain text
			// path.
			if (animation instanceof TextTypingAnimation) {
				TextTypingAnimation typingAnim = (TextTypingAnimation)animation;
				typingAnim.playAnimation(p, g, strDisplayValue, dr, nAlign, nLineAlign);
				return;
				
			}
			else if (animation instanceof TextWaveAnimation) {
				// The wave animation plays on one draw only: that draw marks it started and
				// returns, and later draws fall through to plain text.
				if (!animation.isDone() && !animation.isStarted()) {
					animation.setStarted(true);
					TextWaveAnimation waveAnim = (TextWaveAnimation)animation;
					waveAnim.playAnimation(p, g, strDisplayValue, dr, nAlign, nLineAlign);
					return;
				}
			}
		}
		
		// A pending reset swaps in the initial title for this frame, overriding any title or
		// scroll value. It also stores that title back and clears the view flag, so the reset
		// happens once.
		if (bReset) {
			strDisplayValue = m_objAttrib.getInitTitleValue();
			m_objAttrib.setTitle(strDisplayValue);
			((OvalView)m_wndView).bReset = false;
		}
		
		// The atom may reformat the string before the multi-line text draw.
		strDisplayValue = m_objAtom.getDisplayValue(strDisplayValue);
		
		GraphicLib.drawMultiLineInputText(p, g, strDisplayValue, dr, nAlign, nLineAlign);
    }
    
	public View getWndView() {
		return m_wndView;
	}

	private class OvalView extends AtomView {
		public boolean bReset = false;
		public OvalView(Context context) {
			super(context);
		}
	    
	    /**
	     * Size comes from the scroll rect when the atom is in a scroll atom and a rect was set,
	     * else from the atom rect. It is scaled by s_fScale across and s_fScaleY down, then
	     * reduced by 1; a width of 100 at scale 1.5 gives 149.
	     */
	    @Override
	    public void onDraw(Canvas g) {
	    	super.onDraw(g, m_objAtom);
	    	
	        Paint p = new Paint();
	        GraphicLib.getScaleRect(m_objAtom.getRect());
	        Rect dr = new Rect();
	        int width, height;
	    	if (m_objAtom.getScrollAtom() != null && m_objScrollRect != null) {
	    		width = (int)(m_objScrollRect.width() * GraphicLib.s_fScale) - 1;
	    		height = (int)(m_objScrollRect.height() * GraphicLib.s_fScaleY) - 1;
	    	}
	    	else {
	    		width = (int)(m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
	    		height = (int)(m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;
	    	}
	    	
	    	// With a shadow, both sides lose the shadow distance so the oval and its shadow fit
	    	// inside the frame.
	    	if(m_objAttrib.isShadow()){
	    		width -= m_shadowdistance;
		    	height -= m_shadowdistance;
		
			}
	    	dr.set(0,0,width,height); // Margin
	    	
	    	drawItem(p,g,dr,bReset);
	    	
	    }
	}

	/**
	 * In a scroll atom returns the per-row display string, which is null until setValue runs;
	 * otherwise returns the attribute title.
	 */
	public String getValue() {
		if (m_objAtom.getScrollAtom() != null) {
			return strScrollDisplayValue;
		}
		
		return m_objAttrib.getTitle();
	}
	
	/**
	 * Writes to the same store getValue reads, then redraws.
	 */
	public void setValue(String value) {
		if (m_objAtom.getScrollAtom() != null) {
			strScrollDisplayValue = value;
			m_wndView.invalidate();
		}
		else {
			m_objAttrib.setTitle(value);
			m_wndView.invalidate();
		}
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}
	
	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}
	
	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	public OvalAttrib getAttrib() {
		return m_objAttrib;
	}
	
	/**
	 * Only the brush key is stored here; pen keys come through setPenKey.
	 */
	public void setGDIKey(int nPenKey, int nBrushKey) {
	    this.nBrushKey = nBrushKey;
    }

    public void setFONTKey(int nPenKey, int nFontKey) {
	    this.nFontKey = nFontKey;
    }

    public void setPenKey(int nIndex, int nPenKey) {
	    this.nPenKey = nPenKey;
    }

    /**
     * Both handlers first select a row in the scroll atom, if there is one. An ExtensionScrollAtom
     * finds this view's position itself; other scroll atoms get the row stored by
     * setScrollPosition as both the hit-test row and the selected row. The click or long click is
     * then raised on the atom's view.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
    	public boolean onSingleTapUp(MotionEvent e) {
    		Scrollable scrollAtom = m_objAtom.getScrollAtom();
    		if (scrollAtom != null) {
    			if (scrollAtom instanceof ExtensionScrollAtom) {
    				scrollAtom.setSelectedRow(((ExtensionScrollAtom)scrollAtom).getViewPosition(OvalofAtom.this));	
    			} else {
    				int nTapRow = getScrollRowPos();
    				scrollAtom.setHitTestRow(nTapRow);
    				scrollAtom.setSelectedRow(nTapRow);	
    			}
    		}
    		
    		m_objAtom.getAtomView().performClick();
    		return true;
    	}
    	public void onLongPress(MotionEvent e) {
    		Scrollable scrollAtom = m_objAtom.getScrollAtom();
    		if (scrollAtom != null) {
    			if (scrollAtom instanceof ExtensionScrollAtom) {
    				scrollAtom.setSelectedRow(((ExtensionScrollAtom)scrollAtom).getViewPosition(OvalofAtom.this));	
    			} else {
    				int nTapRow = getScrollRowPos();
    				scrollAtom.setHitTestRow(nTapRow);
    				scrollAtom.setSelectedRow(nTapRow);	
    			}
    		}
    		
    		m_objAtom.getAtomView().performLongClick();
    		super.onLongPress(e);
    	}
    });

	/**
	 * Exposed so a caller can pass touch events to the tap and long-press handlers above.
	 */
	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
	
}
