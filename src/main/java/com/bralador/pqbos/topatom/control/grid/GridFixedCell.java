/*
 * Draws a fixed, non-focusable header cell with white 20-size text, cut off with an ellipsis at
 * the end. When drawing is enabled at construction, it paints a sort arrow at its right edge,
 * chosen by m_nOrderBy. A long press sends event code 5 with the cell's index within its parent,
 * but only when drawing is enabled. The merge flags and position are only stored and returned
 * here.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;

public class GridFixedCell extends EditText implements GridCell{
	protected String m_strValue = "";
	
	protected Activity m_objActivity;
	protected DBGridExofAtom m_wndGrid;

	protected GridEventListener m_eventGrid;
	
	private boolean m_bMerged = false;
	private boolean m_bStartMerged = false; 
	private Point   m_ptMergePosition = new Point(0,0);
	private boolean m_bColMerged = false;
	private boolean m_bColMergeStart = false;
	/**
	 * -1 selects the descending icon, 1 the ascending one, and any other value draws none.
	 */
	protected int   m_nOrderBy;
	/**
	 * Turns both the sort icon and the long-press event on or off.
	 */
	protected boolean m_bonDrawEable;

	protected Bitmap m_objBitmapAsc = null;
	protected Bitmap m_objBitmapDesc = null;

	public GridFixedCell(Context c, GridEventListener eventListener, boolean bonDrawEable) {
		super(c);

		this.m_bonDrawEable = bonDrawEable;

		GraphicLib.setBackgroundDrawable(this,  R.drawable.column_title_on, R.drawable.column_title);
		
		setSingleLine(true);
		setFocusable(false);
		setPadding(5, 0, 0, 0);
		setTextColor(Color.WHITE);
		setTextSize(20);
		setGravity(Gravity.CENTER_VERTICAL);
		setEllipsize(TextUtils.TruncateAt.END);
		

		m_objBitmapAsc = BitmapFactory.decodeResource(getResources(), R.drawable.column_sort_asc);
		m_objBitmapDesc = BitmapFactory.decodeResource(getResources(), R.drawable.column_sort_desc);
		
		m_eventGrid = eventListener;
		setEventListener(eventListener);

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(m_bonDrawEable){
			drawOrderByIcon(canvas);
		}
	}
	
	public void setOrderBy(int nOrderBy){
		// The field is only stored; the new icon appears at the next draw.
		m_nOrderBy = nOrderBy;
	}


	protected void drawOrderByIcon(Canvas canvas){
		
		int basex = getWidth();
		int basey = getHeight();
		
		Rect rcDrawRect = new Rect(0,0, m_objBitmapAsc.getWidth(), m_objBitmapAsc.getHeight());
		// Aligns the icon 5 px from the right and centres it vertically: with a 200x40 cell and a
		// 16x16 bitmap, the rect starts at (179, 12).
		rcDrawRect.offset(basex - m_objBitmapAsc.getWidth() - 5,  (basey - rcDrawRect.height())/2);
		
		switch(m_nOrderBy){
		case -1:
			GraphicLib.drawImageRect(null, canvas, m_objBitmapDesc, rcDrawRect);
			break;
		case 1:
			GraphicLib.drawImageRect(null, canvas, m_objBitmapAsc, rcDrawRect);
			break;
		}
		
	}
	

	@Override
	public void resetLayout(Rect rcMargin) {
		
	}


	private void setEventListener(GridEventListener eventGrid) {
	
		this.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longClickProc(v);
				return true;
			}
		});
	}


	@Override
	public void setCellVisibility(int nVisibility) {
		setVisibility(nVisibility);
		
	}

	private void longClickProc( View view) {

		ViewGroup rows = (ViewGroup) (view.getParent()) ;	
		// Unlike the body cells, this index is the cell's position within its own parent, not a
		// row index.
		int nPos = rows.indexOfChild(view);

		// Any exception from the listener is swallowed, so the long press is still consumed.
		try{
			
			if(m_bonDrawEable)
				m_eventGrid.gridEventOccured(new GridEvent(view, 5, nPos, null));
		}
		catch(Exception e){
			
		}
		
	}	

	public boolean getMerged(){ return m_bMerged;}
	public void setMerged(boolean bMerged) { m_bMerged = bMerged;}
	public boolean getStartMerged(){ return m_bStartMerged;}
	public void setStartMerged(boolean bStartMerged) { m_bStartMerged = bStartMerged;}
	
	public Point getMergePosition(){ return m_ptMergePosition;}
	public void setMergePosition(Point ptMergePosition) { m_ptMergePosition = ptMergePosition;}
	
	public boolean getColMergeStart(){ return m_bColMergeStart;}
	public void setColMergeStart(boolean bColStartMerged) { m_bColMergeStart = bColStartMerged;}

	public boolean getColMerged(){ return m_bColMerged;}
	public void setColMerged(boolean bColMerged) { m_bColMerged = bColMerged;}

	@Override
	public String getValue() {
		return m_strValue;
	}


	@Override
	public void setValue(String strValue) {
		m_strValue = strValue;
		setText(strValue);
	}


	@Override
	public void setLinkMovement(boolean bLinkMovement) {
		
	}


	@Override
	public void setOptionList(String[] calendarList, String defaultValue) {
		
	}
	
}
