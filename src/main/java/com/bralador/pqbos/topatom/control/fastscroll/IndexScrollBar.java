package com.bralador.pqbos.topatom.control.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.control.BrowseListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The index bar at the right of a browse list: one letter for each distinct first letter of the
 * rows' first column, top to bottom in row order. Touching a letter scrolls the list to the first
 * row with it.
 */
public class IndexScrollBar extends View {

	private BrowseListView m_objListView = null;
	/**
	 * Insertion order is kept, so the letters draw in the order their first rows were added.
	 */
	private final LinkedHashMap<String, Integer> m_hmIndex = new LinkedHashMap<String, Integer>();
	private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexScrollBar(Context context) {
		super(context);
		m_objPaint.setColor(Color.DKGRAY);
		m_objPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(BrowseListView objListView) {
		m_objListView = objListView;
	}

	/** the bar's text size follows the list's row area height */
	public void createIndexInfoBar(Context context, ViewGroup parent, Rect rcItem) {
		// The text size is the height / 30, clamped to 10..28: a 600 px height gives 20, 1200
		// gives 28 and 240 gives 10.
		m_objPaint.setTextSize(Math.max(10f, Math.min(28f, rcItem.height() / 30f)));
	}

	public void clearIndexerData() {
		m_hmIndex.clear();
		invalidate();
	}

	/** row nRow starts with strValue; its first letter is kept once, for the first such row */
	public void setIndexerData(String strValue, int nRow) {
		// A null or blank value adds no letter.
		if (strValue == null || strValue.trim().length() == 0)
			return;
		// The key is the first character after trimming, upper-cased; only the first row with it
		// is kept.
		String strKey = strValue.trim().substring(0, 1).toUpperCase();
		if (!m_hmIndex.containsKey(strKey)) {
			m_hmIndex.put(strKey, nRow);
			invalidate();
		}
	}

	public void onScrollChanged() {
		invalidate();
	}

	/** a touch that ends on the list goes on to the list's selection, so the bar is redrawn */
	public void parentTouchEvent(MotionEvent event) {
		invalidate();
	}

	private int getIndexAt(float fY) {
		if (m_hmIndex.isEmpty() || getHeight() == 0)
			return -1;
		// The bar is cut into equal bands, one per letter: 5 letters in 500 px put y 230 in band
		// 2. Touches above or below the bar are clamped to the first or last band.
		int nIndex = (int) (fY * m_hmIndex.size() / getHeight());
		return Math.max(0, Math.min(m_hmIndex.size() - 1, nIndex));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nIndex = getIndexAt(event.getY());
		// Returning false leaves the touch to other views, so this view gets no more events of
		// that gesture.
		if (nIndex < 0 || m_objListView == null)
			return false;
		// The values come in insertion order, so band nIndex maps to the letter drawn nIndex-th.
		int nRow = new ArrayList<Integer>(m_hmIndex.values()).get(nIndex);
		View objRow = m_objListView.getMultiTableRow(nRow);
		if (objRow != null)
			m_objListView.scrollTo(0, objRow.getTop());
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_hmIndex.isEmpty())
			return;
		float fStep = (float) getHeight() / m_hmIndex.size();
		// The first baseline centres the text in the first band, using the middle of the ascent
		// and descent.
		float fY = fStep / 2 - (m_objPaint.descent() + m_objPaint.ascent()) / 2;
		for (String strKey : m_hmIndex.keySet()) {
			canvas.drawText(strKey, getWidth() / 2f, fY, m_objPaint);
			fY += fStep;
		}
	}
}
