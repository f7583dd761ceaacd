/*
 * Shows a horizontal progress bar for a Progress atom, with a centred caption of title and percent
 * and an outline drawn over it. setLandStyle sets the colours, range and height and adds the bar,
 * so it must run once before drawing. It reads the atom rect, so it needs the constructor that
 * takes a Progress. setPercent changes the caption and redraws.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Progress;
import com.bralador.pqbos.topatom.ProgressAttrib;

public class ProgressofAtom extends FrameLayout {
	private Progress objAtom;
	private ProgressAttrib m_objProgressAttr;
	private ProgressBar objProgress;
	private String m_strPercent;
	private Context context;
	private int m_nRowIndex = 0;
	private int m_nColIndex = -1;
	
	public ProgressofAtom(Context context) {
		super(context);
		
		setId(0);
		
		this.context = context;
		
	    objProgress = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
	    objProgress.setIndeterminate(false);
	}

	public  ProgressofAtom(Context context, Progress objAtom) {
		super(context);
		
		this.objAtom = objAtom;
		setId(0);
		
		this.context = context;
		
	    objProgress = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
	    objProgress.setIndeterminate(false);
	}
	
	/**
	 * Scales by densityDpi over the 160 dpi baseline and truncates; 10 dp at 480 dpi gives 30 px.
	 */
	public static int convertDpToPixel(float dp, Context context){
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int)px;
	}
	
	public void setLandStyle(Attrib objAttr) {
		m_objProgressAttr = (ProgressAttrib)objAttr;
		
		// The brush colour fills the frame, and the attribute's back colour tints the progress
		// part.
		int rgb = objAttr.getBrush(objAttr.getBrushKey()).getColor().getRGB();
		setBackgroundColor(rgb);
		
		rgb = m_objProgressAttr.getBackColor().getRGB();
		// Measuring with unspecified specs gives the bar's natural height, which the scale ratio
		// below uses.
		objProgress.measure(0, 0);
	    
		objProgress.setProgressTintList(ColorStateList.valueOf(rgb));
		
	    objProgress.setMax(m_objProgressAttr.getMaxValue());
	    // The bar shows getValueDiff out of getMaxValue.
	    objProgress.setProgress(m_objProgressAttr.getValueDiff());
	    
	    // Stretches the bar toward the atom height. A height of 20 at scale 1.5 is 30 px; against
	    // a natural 6 px that is a ratio of 5, so the bar is scaled by 25.
	    float ratio = (objAtom.getRect().getHeight() * GraphicLib.s_fScale) / objProgress.getMeasuredHeight();
	    objProgress.setScaleY(ratio * 5);
	    
	    objProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    
	    addView(objProgress);
	}


	/**
	 * Reports the brush colour as the view's solid background, so setLandStyle must have run
	 * first.
	 */
	@Override
	public int getSolidColor() {
		return m_objProgressAttr.getBrush(m_objProgressAttr.getBrushKey()).getColor().getRGB();
	}
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	 /**
	  * Drawn after the children so the caption and outline sit on top of the bar. x and y centre
	  * the text bounds, with y as the baseline half the text height below centre.
	  */
	 @Override
	protected void dispatchDraw(Canvas canvas) {
     	super.dispatchDraw(canvas);
     	
    	Paint p = new Paint();
    	
    	int nFont = m_objProgressAttr.getFontKey();
		GraphicLib.setFontStyle(p, m_objProgressAttr.getFont(nFont));
		
		String strText = m_objProgressAttr.getTitle() + " " + m_strPercent + "%";

		Rect rect = new Rect();
		p.getTextBounds(strText, 0, strText.length(), rect);
		
		int x = (getWidth() / 2) - (rect.width() / 2);
		int y = (getHeight() / 2) + (rect.height() / 2);

		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		
		canvas.drawText(strText, 0, strText.length(), x, y, p);

		// The outline reuses the font paint, so it takes the font colour.
		p.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(0, 0, getWidth(), getHeight(), p);
	}

	/**
	 * The caption shows this string as given, followed by "%".
	 */
	public void setPercent(String strPercent) {
		m_strPercent = strPercent;
		invalidate();
	}
	
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}
	
	public Progress getProgressAtom() {
		return objAtom;
	}
	
	public ProgressBar getProgressView() {
		return objProgress;
	}
}
