package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

/**
 * The scroll of a grid's fixed header row. Each scroll step is told to the listener as a scroll
 * event of type 3, so the grid body follows it.
 */
public class GridHorzScrollView extends HorizontalScrollView {

	private ScrollEventListener m_eventScroll = null;

	public GridHorzScrollView(Context context) {
		super(context);
	}

	public void setScrollEventListener(ScrollEventListener objListener) {
		m_eventScroll = objListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The event carries only type 3 and no offsets. A new event is made on every scroll
		// change.
		if (m_eventScroll != null) {
			ScrollEvent event = new ScrollEvent("grid header scroll");
			event.setEventType(3);
			m_eventScroll.scrollEventOccured(event);
		}
	}
}
