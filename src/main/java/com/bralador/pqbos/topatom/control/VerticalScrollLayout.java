package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A vertical scroll view that tells a listener of each scroll step and, once the scrolling has
 * stopped for SCROLL_END_DELAY ms, that the scroll has ended (so rows can snap into place).
 */
public class VerticalScrollLayout extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
		void onScrollEnded();
	}

	private static final int SCROLL_END_DELAY = 100;

	private OnScrollListener m_objScrollListener = null;
	private long m_lLastScrollTime = 0;

	private final Runnable m_objScrollEndCheck = new Runnable() {
		@Override
		public void run() {
			// The end is reported only after 100 ms with no scroll step; otherwise the check runs
			// again 100 ms later.
			if (System.currentTimeMillis() - m_lLastScrollTime >= SCROLL_END_DELAY) {
				// onScrollEnded runs before the listener; an override should call super so the
				// pending check is removed.
				onScrollEnded();
				if (m_objScrollListener != null)
					m_objScrollListener.onScrollEnded();
			}
			else
				postDelayed(this, SCROLL_END_DELAY);
		}
	};

	public VerticalScrollLayout(Context context) {
		super(context);
	}

	public void setOnScrollListener(OnScrollListener objListener) {
		m_objScrollListener = objListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_objScrollListener != null)
			m_objScrollListener.onScrollChanged(l, t, oldl, oldt);
		// Each step stamps the time and posts the check again, so only one check is pending at a
		// time.
		m_lLastScrollTime = System.currentTimeMillis();
		removeCallbacks(m_objScrollEndCheck);
		postDelayed(m_objScrollEndCheck, SCROLL_END_DELAY);
	}

	/** called once the scrolling has stopped */
	protected void onScrollEnded() {
		removeCallbacks(m_objScrollEndCheck);
	}
}
