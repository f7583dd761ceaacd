/*
 * Lays out and draws a report-style browse atom. createControl builds a ReportBrowseofAtom and
 * sets its header wrapping; createWindowAtom adds the column header, an optional index scroll bar
 * and listeners; the other overrides keep the body below the header rows. The header height is the
 * header column height times the header row count, and counts as zero when the browse attribute
 * hides the header. A nonzero border style shrinks the layout rectangle by one pixel per side and
 * draws a grey frame.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

public class ReportBrowse extends Browse implements ScrollType
{
	public ReportBrowse()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX pArchive) throws PQSerializeException
	{
		super.serialize(pArchive);
	}

	@Override
	protected View createControl(Context context)
	{
		 m_wndBrowse = new ReportBrowseofAtom(context);
		 m_wndBrowse.setLandStyle(getAttrib());
	     m_wndBrowse.setLightJDoc(m_objDoc,m_nScrIndex);
	     
         init();

         setAutoWrapHeaderControl();
		 	
		return m_wndBrowse;
	}
	
	@Override
	public void moveControl(View control,Rectangle rtControl)
	{
		Rectangle rtViewTmp = rtControl.clone();
		
		// The header height is divided by GraphicLib.s_fScale; e.g. column height 60, 2 rows and
		// scale 2.0 give a gap of 60, by which the body is moved down and shortened.
		int nGap = (int)((m_wndBrowse.getHeaderColumnHeight() * m_wndBrowse.getHeaderRowCount())/GraphicLib.s_fScale);
		if(m_objBrowseAttr.getIsHeaderHidden())
		{
			nGap = 0;
		}
		rtViewTmp.offset(0,nGap);
		rtViewTmp.setHeight(rtViewTmp.getHeight() - nGap);
		// The body is also made one unit narrower and moved one unit right.
		rtViewTmp.setWidth(rtViewTmp.getWidth() - 1);
		rtViewTmp.offset(1,0);
		super.moveControl(control,rtViewTmp);
	}
	
	@Override
	public void resetLayout(boolean bBind)
	{
		super.resetLayout(bBind);
		
		Rect rc = null;
		ReportBrowseAttrib ReportBrowseAttr = (ReportBrowseAttrib) getAttrib();	
		rc = GraphicLib.getScaleRect(getRect());
		// Inset by 1 on each side, so the child layout sits inside the frame that drawItem draws.
		if (ReportBrowseAttr.getBorderStyle() != 0)
			rc.inset(1,1);
			
		m_wndBrowse.resetLayout(ReportBrowseAttr, rc);
		
		if(ReportBrowseAttr.isAutoWrap())
		{
			m_wndBrowse.getColumnHeader().setColumnHeaderWidth(rc.width());
			m_wndBrowse.getTableLayout().setMinimumWidth(rc.width()-1);
		}
		
	}
	
	@Override
	public boolean isHitTestAtomRect(Rect rtHittest, int X, int Y)
	{
		// Here the gap is not divided by s_fScale, unlike in moveControl.
		int nGap = m_wndBrowse.getHeaderColumnHeight() * m_wndBrowse.getHeaderRowCount();
		
		if(m_objBrowseAttr.getIsHeaderHidden())
		{
			nGap = 0;
		}
		// The offset moves both edges down and bottom is then pulled back, so only the top moves:
		// top 0, bottom 300 and gap 40 give 40 to 300. The caller's rectangle is changed in place.
		rtHittest.offset(0, nGap);
		rtHittest.bottom -= nGap;
		return super.isHitTestAtomRect(rtHittest, X, Y);
	}

	@Override
	public void createWindowAtom(Context pWnd, ViewGroup itemView)
	{
        super.createWindowAtom(pWnd, itemView);

		Rect rc = null;
	    rc = GraphicLib.getScaleRect(getRect());
        
        ReportBrowseAttrib ReportBrowseAttr = (ReportBrowseAttrib) getAttrib();
        if (ReportBrowseAttr.getBorderStyle() != 0)
        	rc.inset(1,1);
        
		if (ReportBrowseAttr.isVerticalLine())
			m_wndBrowse.setVerticalLine(true);
        
		if(ReportBrowseAttr.isIndexScrollBar())
			 m_wndBrowse.createIndexScrollBar(pWnd, itemView, rc);
				
		m_wndBrowse.createColumnHeader(pWnd, itemView, rc, (BrowseAttrib) getAttrib());
		
		if(ReportBrowseAttr.isAutoWrap())
		{
			ColumnHeader pColumnHeader = m_wndBrowse.getColumnHeader();
			if(pColumnHeader != null)pColumnHeader.setColumnHeaderWidth(rc.width());
			m_wndBrowse.getTableLayout().setMinimumWidth(rc.width()-1);
		}
		
		// A hidden header is created as usual and then made invisible.
		if(m_objBrowseAttr.getIsHeaderHidden())
		{
			ColumnHeader pColumnHeader = m_wndBrowse.getColumnHeader();
			if(pColumnHeader != null)setVisibility(pColumnHeader,false);
		}
		
		setBrowseEventListener();
		setReportEventListener();
		m_wndBrowse.setBrowseEventListener(m_eventBrowseListener);
	}
	
	protected void setAutoWrapHeaderControl()
	{
	    ReportBrowseAttrib ReportBrowseAttr = (ReportBrowseAttrib) getAttrib();
	    Rect rc = null;
		rc = GraphicLib.getScaleRect(getRect());
		m_wndBrowse.setAutoWrapHeaderControl(ReportBrowseAttr,rc,ReportBrowseAttr.isAutoWrap());
		setAutoWrapStatus(ReportBrowseAttr.isAutoWrap());
	}

	@Override
	public void drawItem(Paint pDC, Canvas canvas)
	{
		super.drawItem(pDC,canvas);
		ReportBrowseAttrib ReportBrowseAttr = (ReportBrowseAttrib) getAttrib();
		if (ReportBrowseAttr.getBorderStyle() != 0)
		{
			Rect rt = GraphicLib.getScaleRect(getRect());
			
			// Right and bottom are widened by one so the frame encloses the last pixel column and
			// row; with the header hidden, the top also moves up one.
			rt.right++;
			rt.bottom++;
			if(m_objBrowseAttr.getIsHeaderHidden())
			{
				rt.set(rt.left,rt.top-1,rt.right,rt.bottom);
			}
			pDC.setColor(Color.GRAY);
			pDC.setStyle(Paint.Style.STROKE);
			pDC.setStrokeWidth(1.0f);
			canvas.drawRect(rt, pDC);
		}
	}
	
	@Override
	public void setVisibility(boolean bVisible)
	{
		if(m_wndBrowse != null)
			setVisibility(m_wndBrowse, bVisible);
		ColumnHeader pColumnHeader = null;
		if(m_wndBrowse != null)
			pColumnHeader = m_wndBrowse.getColumnHeader();
		// The header follows the atom's visibility only when it is not hidden, so showing the atom
		// never reveals a hidden header.
		if(pColumnHeader != null && !m_objBrowseAttr.getIsHeaderHidden()) 
			setVisibility(pColumnHeader, bVisible);
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rtIntersect, int X, int Y) 
	{
		return (rtIntersect.contains(X, Y)); 
	}
}
