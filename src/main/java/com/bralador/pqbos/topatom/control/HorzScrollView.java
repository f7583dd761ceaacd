package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

/**
 * The horizontal scroll of a list's rows. Each scroll step is told to the listener as a scroll
 * event of type 2 (rows moved), so the column header can follow.
 */
public class HorzScrollView extends HorizontalScrollView {

	private ScrollEventListener m_eventScroll = null;

	public HorzScrollView(Context context) {
		super(context);
	}

	public void setScrollEventListener(ScrollEventListener objListener) {
		m_eventScroll = objListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener nothing is sent.
		if (m_eventScroll != null) {
			// This fires on every change of the scroll offset, whether from a touch or from code.
			ScrollEvent event = new ScrollEvent("horz scroll");
			event.setEventType(2);
			m_eventScroll.scrollEventOccured(event);
		}
	}
}
