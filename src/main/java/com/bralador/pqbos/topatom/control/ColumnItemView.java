package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A column title of a browse header. It draws the sort arrow of its order (1 ascending,
 * -1 descending, 0 none) at its right, keeps a selected flag for column selection, and tells a
 * second click within DOUBLE_CLICK_TIME ms as a double click.
 */
public class ColumnItemView extends AppCompatTextView {

	private static final long DOUBLE_CLICK_TIME = 400;

	private int     m_nOrderBy = 0;
	private boolean m_bSelected = false;
	private long    m_lClickTime = 0;
	private Bitmap  m_objBitmapAsc = null;
	private Bitmap  m_objBitmapDesc = null;

	public ColumnItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine();
	}

	public void setText(String strText) {
		super.setText(strText);
	}

	public void setBitmapOrderBy(Bitmap objAsc, Bitmap objDesc) {
		m_objBitmapAsc = objAsc;
		m_objBitmapDesc = objDesc;
	}

	public int getOrderBy() { return m_nOrderBy; }

	public void setOrderBy(int nOrderBy) { m_nOrderBy = nOrderBy; }

	public boolean getSelected() { return m_bSelected; }

	@Override
	public void setSelected(boolean bSelected) {
		m_bSelected = bSelected;
		super.setSelected(bSelected);
	}

	/**
	 * Reads the previous click time, so call this before setClickTime. The first click never
	 * counts.
	 */
	public boolean isDoubleClick() {
		return m_lClickTime != 0 && System.currentTimeMillis() - m_lClickTime < DOUBLE_CLICK_TIME;
	}

	public void setClickTime() {
		m_lClickTime = System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap objArrow = m_nOrderBy == 1 ? m_objBitmapAsc : (m_nOrderBy == -1 ? m_objBitmapDesc : null);
		if (objArrow != null) {
			// Right-aligned inside the right padding and vertically centred: width 100, padding 4
			// and arrow 12 give left 84.
			int nLeft = getWidth() - getPaddingRight() - objArrow.getWidth();
			int nTop = (getHeight() - objArrow.getHeight()) / 2;
			canvas.drawBitmap(objArrow, nLeft, nTop, null);
		}
	}
}
