/*
 * Scrolls vertically around an inner HorzScrollView, so content added through addMainLayout
 * scrolls on both axes. Each vertical scroll notifies the scroll listener. Near the bottom it also
 * sends grid event code 6 with the current top offset. getScrollPos and setScrollPos combine the
 * inner view's x with this view's y.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.topatom.control.HorzScrollView;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class GridScrollView extends ScrollView {
	protected ScrollEventListener m_eventScroll;
	protected GridEventListener m_GeventScroll;
	protected HorzScrollView m_horzScroll;
	
	public GridScrollView(Context c) {
		super(c);
		initScrollView(c);
	}

	protected void initScrollView(Context c){
		setSmoothScrollingEnabled(true);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
		// Created through an overridable factory so subclasses can supply their own horizontal
		// view.
		m_horzScroll = createHorzScrollView(c);
		
		addView(m_horzScroll);
	}
	
	protected HorzScrollView createHorzScrollView(Context c){
		return new HorzScrollView(c);
	}
	protected void addMainLayout(View v){
		m_horzScroll.addView(v);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		
		// remaining scrollable height below the visible area
		int nResidual =  m_horzScroll.getHeight() - getHeight() - t;
		
		if(nResidual < 30 ) {
			if(m_horzScroll!= null && nResidual != 0)
				m_GeventScroll.gridEventOccured(new GridEvent(this,6,t,null));
		}
		
		if(m_eventScroll != null){
			ScrollEvent event = new ScrollEvent("vert scroll");
			event.setEventType(1);
			m_eventScroll.scrollEventOccured(event);
		}
			
	}
	
	public void setScrollEventListener(ScrollEventListener event){
		m_eventScroll = event;
		// Also passed to the inner view, so horizontal scrolling reaches the same listener.
		m_horzScroll.setScrollEventListener(event);
	}
	
	public void setGridEventListener(GridEventListener event){
		m_GeventScroll = event;
	}
	
	public Point getScrollPos(){
		
		int nX = m_horzScroll.getScrollX();
		int nY = this.getScrollY();
		
		return new Point(nX, nY);
		
	}
	
	public void setScrollPos(int Scrollx, int Scrolly){

		// Each axis is set on the view that owns it, and the other axis keeps its current offset.
		m_horzScroll.scrollTo(Scrollx, m_horzScroll.getScrollY());
		this.scrollTo(this.getScrollX(), Scrolly);
		
	}

}
