/*
 * Builds a horizontally scrolling column header: one row holding an optional ImageCheckButton and
 * a vertical container whose children are rows of ColumnItemViews. Items added with addColumnItem
 * go into those rows, while addFixedColumnItem fills a separate fixed header that this class
 * creates but does not attach, so the caller of getFixedHeader must place it. Clicks on any item
 * reach the BrowseEventListener as BrowseEvents carrying the column index, with code 1 for a
 * single click, 6 for a double click and 5 for a long press. Each scroll change reaches the
 * ScrollEventListener.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils.Layout;

public class ColumnHeader extends HorizontalScrollView {

	protected LinearLayout m_headerContainer;
	protected LinearLayout m_fixedHeader;

	/**
	 * Must be set before initColumnHeader runs, because it decides whether the check button is
	 * built.
	 */
	private boolean m_bShowCheck = false;

	protected ScrollEventListener m_eventScroll;
	protected BrowseEventListener m_eventBrowse;

	public ColumnHeader(Context context) {
		super(context);
		m_bShowCheck = false;
		initColumnHeader(context);
	}

	public ColumnHeader(Context context, boolean bShowCheck) {
		super(context);
		m_bShowCheck = bShowCheck;
		initColumnHeader(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Each scroll change, however small, sends a new event with source "columnHeader" and type
		// 1; nothing is sent while no listener is set.
		super.onScrollChanged(l, t, oldl, oldt);
		if(m_eventScroll!=null) {
			ScrollEvent event = new ScrollEvent("columnHeader");
			event.setEventType(1);
			m_eventScroll.scrollEventOccured(event);
		}
	}

	public void setScrollEventListener(ScrollEventListener event) {
		m_eventScroll = event;
	}

	public void setBrowseEventListener(BrowseEventListener event) {
		m_eventBrowse = event;
	}

	protected void initColumnHeader(Context context) {

		// The scroll bar and fading edge are off, so the header shows no scroll indicator.
		this.setHorizontalScrollBarEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setSmoothScrollingEnabled(true);

		m_fixedHeader = createFixedHeader(context);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(0, 0, 0, 0);

		if(m_bShowCheck) {
			ImageCheckButton viewCheckButton = new ImageCheckButton(context);
			viewCheckButton.setChecked(false);
			linearLayout.addView(viewCheckButton);
		}

		m_headerContainer = new LinearLayout(context);
		m_headerContainer.setOrientation(LinearLayout.VERTICAL);
		m_headerContainer.setPadding(0, 0, 0, 0);
		// Rows fill the container's width; setColumnHeaderWidth sets the container's minimum
		// width.
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(m_headerContainer);

		linearLayout.addView(m_headerContainer);

		addView(linearLayout);
	}

	public LinearLayout getFirstHeaderControl() {
		return getHeaderControl(0);
	}

	public LinearLayout getFixedHeader() {
		return m_fixedHeader;
	}

	public int getHeaderViewCount() {
		return m_headerContainer.getChildCount();
	}

	public LinearLayout getHeaderControl(int nRowIndex) {
		LinearLayout linearHorizontal = null;

		// Asking past the end appends one new row, however large the gap: with two rows, index 5
		// returns a new third row at position 2.
		if(nRowIndex < m_headerContainer.getChildCount()) {
			linearHorizontal = (LinearLayout)m_headerContainer.getChildAt(nRowIndex);
		}
		else {
			linearHorizontal = createHeaderControl(getContext());
			m_headerContainer.addView(linearHorizontal);
		}

		return linearHorizontal;
	}

	protected LinearLayout createHeaderControl(Context context) {
		LinearLayout linearHorizontal = new LinearLayout(context);
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(linearHorizontal);
		return linearHorizontal;
	}

	protected FrameLayout createScrollContainer(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);
		return frameLayout;
	}

	protected LinearLayout createFixedHeader(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(linearLayout);
		return linearLayout;
	}

	protected ColumnItemView createColumnItem(Context context) {
		return new ColumnItemView(context);
	}

	public ColumnItemView addColumnItem(String localeName, int rowIndex, final int nColumnIndex) {
		ColumnItemView columnItemView = createColumnItem(getContext());
		columnItemView.setText(localeName);

		columnItemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_eventBrowse!=null) {
					// The click time is stamped only on the single-click path; a double click
					// sends 6 and a single click sends 1.
					if(((ColumnItemView)v).isDoubleClick()) {
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 6, nColumnIndex, null));
					}
					else {
						((ColumnItemView) v).setClickTime();
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 1, nColumnIndex, null));
					}
				}
			}
		});

		columnItemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(m_eventBrowse!=null) {
					m_eventBrowse.browseEventOccured(new BrowseEvent(v, 5, nColumnIndex, null));
				}
				// Returning false leaves the long press unconsumed, so the release may still be
				// delivered as a click.
				return false;
			}
		});

		LinearLayout layout = getHeaderControl(rowIndex);
		layout.addView(columnItemView);

		return columnItemView;
	}

	/**
	 * Same click handling as addColumnItem, but the item goes into the fixed header, which
	 * getColumnCount and getColumnItem never count.
	 */
	public ColumnItemView addFixedColumnItem(String localeName, int rowIndex, final int nColumnIndex) {
		ColumnItemView columnItemView = createColumnItem(getContext());
		columnItemView.setText(localeName);

		columnItemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_eventBrowse!=null) {
					if(((ColumnItemView)v).isDoubleClick()) {
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 6, nColumnIndex, null));
					}
					else {
						((ColumnItemView) v).setClickTime();
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 1, nColumnIndex, null));
					}
				}
			}
		});

		columnItemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(m_eventBrowse!=null) {
					m_eventBrowse.browseEventOccured(new BrowseEvent(v, 5, nColumnIndex, null));
				}
				return false;
			}
		});

		m_fixedHeader.addView(columnItemView);

		return columnItemView;
	}

	public int getColumnCount() {
		int nColumnCount = 0;

		// Counts every item in every row; fixed items are excluded.
		for(int i=0; i<m_headerContainer.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout)m_headerContainer.getChildAt(i);
			nColumnCount+=layout.getChildCount();
		}

		return nColumnCount;
	}

	public ColumnItemView getColumnItem(int nPos) {
		int nColumnIndex = 0;

		// Positions run row by row: with rows of 3 and 2 items, position 4 is the second item of
		// the second row; a position past the end returns null.
		for(int i=0; i<m_headerContainer.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout)m_headerContainer.getChildAt(i);

			for(int j=0; j<layout.getChildCount(); j++) {
				if(nColumnIndex==nPos)
					return (ColumnItemView)layout.getChildAt(j);
				nColumnIndex++;
			}
		}

		return null;
	}

	public ColumnItemView getFixedColumnItem(int nPos) {
		return (ColumnItemView)m_fixedHeader.getChildAt(nPos);
	}

	public void setColumnHeaderWidth(int nWidth) {
		m_headerContainer.setMinimumWidth(nWidth);
	}

	public ImageCheckButton getCheckButton() {
		// Valid only when built with bShowCheck true; otherwise the first child is the header
		// container and the cast throws ClassCastException.
		LinearLayout layout = (LinearLayout)getChildAt(0);
		return (ImageCheckButton)layout.getChildAt(0);
	}
}
