/*
 * Builds a scrolling grid of multi-cell rows with an overlay for fixed columns, tracks one focused
 * row, and can highlight other rows without moving focus. A vertical scroller holds a frame layout
 * in which the table sits inside a horizontal scroller, with the FixedScrollView layered above it.
 * That overlay is given this view, and it is cleared or trimmed alongside the table whenever the
 * fixed-column count is above zero. Each data row is followed by a one-pixel spacer, so data row n
 * is table child 2n, and every insert, delete, count and lookup works from that pairing.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;

public class MultiListViewEx extends ScrollView
{
	protected TableLayout		m_listView;
	protected FrameLayout		m_scrollContainer;
	protected HorzScrollView	m_horzScroll;
	protected FixedScrollView	m_fixedScroll;
	protected MultiTableRow		m_focusRow;
	/**
	 * Read by createTextView, so it only affects text views created after it is set.
	 */
	protected boolean			m_bVerticalLine = false;
	/**
	 * When above zero, clearing and deleting rows also update the fixed overlay; setFixedColumn
	 * only stores the value.
	 */
	protected int 				m_nFixedColumn = 1;
	protected boolean			m_bShowCheck;

	public MultiListViewEx(Context context)
	{
		super(context);

		initListViewEx(context);
	}

	protected void initListViewEx(Context context)
	{
		setSmoothScrollingEnabled(true);

		m_scrollContainer = createScrollContainer(context);
		m_fixedScroll = createFixedScrollView(context);
		m_horzScroll = createHorzScrollView(context);
		m_listView = createTableLayout(context);

		m_horzScroll.addView(m_listView);
		m_scrollContainer.addView(m_horzScroll);
		// Added after the horizontal scroller, so the fixed overlay is drawn on top of it within
		// the frame layout.
		m_scrollContainer.addView(m_fixedScroll);
		this.addView(m_scrollContainer);

		setFillViewport(true);
	}

	protected HorzScrollView createHorzScrollView(Context context)
	{
		HorzScrollView horzScroll = new HorzScrollView(context);
		horzScroll.setHorizontalScrollBarEnabled(true);
		horzScroll.setHorizontalFadingEdgeEnabled(true);

		return horzScroll;
	}

	protected FrameLayout createScrollContainer(Context context)
	{
		FrameLayout scroll = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(scroll);
		return scroll;
	}

	protected FixedScrollView createFixedScrollView(Context context)
	{
		return new FixedScrollView(context, MultiListViewEx.this);
	}

	public TableLayout getTableLayout()
	{
		return m_listView;
	}

	protected TableLayout createTableLayout(Context context)
	{
		TableLayout tableLayout = new TableLayout(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(tableLayout);
		tableLayout.setBackgroundColor(Color.WHITE);
		return tableLayout;
	}

	protected MultiTableRow createTableRow(Context context)
	{
		MultiTableRow tableRow = new MultiTableRow(context);
		tableRow.initMultiTableRow(context, m_bShowCheck);
		addRowEventListener(tableRow);
		return tableRow;
	}

	protected void addTableRow(final MultiTableRow tableRow, int color, BrowseAttrib objBrowseAttrib)
	{
		tableRow.setBackgroundColor(color);
		m_listView.addView(tableRow);

		// The spacer is always added, even when it is made fully transparent, so the row/spacer
		// alternation holds. The two attribute checks below are independent of each other.
		View spacer = createSpacer(getContext());

		// 리스트뷰 스페이서 안보이게(그냥 남겨두어야 높이 맞춘다.)
		if(objBrowseAttrib instanceof ReportBrowseAttrib)
		{
			if(!((ReportBrowseAttrib)objBrowseAttrib).isShowLines())
			{
				// 안보이게하겠다~ alpha값 0~1사이 1이 최대치
				spacer.setAlpha(0);
			}
		}

		// 웹보드
		if(objBrowseAttrib instanceof WebBoardAttrib)
		{
			if(!objBrowseAttrib.getIsGridLine())
			{
				// 안보이게하겠다~ alpha값 0~1사이 1이 최대치
				spacer.setAlpha(0);
			}
		}

		m_listView.addView(spacer);
	}

	protected void addTableRow(int iRow, MultiTableRow tableRow, int color, BrowseAttrib objBrowseAttrib)
	{
		// Inserts the row at child iRow * 2 with its spacer right after it, pushing later pairs
		// down. For example, with 3 rows (6 children) and iRow 1, the new row takes child 2, its
		// spacer child 3, and the old row 1 moves to child 4. An index at or past the end appends
		// instead.
		int rowCount = iRow * 2;

		if(rowCount >= m_listView.getChildCount())
			addTableRow(tableRow, color, objBrowseAttrib);
		else
		{
			m_listView.addView(tableRow, rowCount);
			View spacer = createSpacer(getContext());

			// 리스트뷰 스페이서 안보이게(그냥 남겨두어야 높이 맞춘다.)
			if(objBrowseAttrib instanceof ReportBrowseAttrib)
			{
				if(!((ReportBrowseAttrib)objBrowseAttrib).isShowLines())
				{
					// 안보이게하겠다~ alpha값 0~1사이 1이 최대치
					spacer.setAlpha(0);
				}
			}

			// 웹보드
			if(objBrowseAttrib instanceof WebBoardAttrib)
			{
				if(!objBrowseAttrib.getIsGridLine())
				{
					// 안보이게하겠다~ alpha값 0~1사이 1이 최대치
					spacer.setAlpha(0);
				}
			}

			m_listView.addView(spacer, rowCount + 1);
		}
	}

	protected View createSpacer(Context context)
	{
		View spacer = new View(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);
		
		return spacer;
	}

	protected void addRowEventListener(MultiTableRow tableRow)
	{
		tableRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Clicks only move the focus while the shared touch status is TOUCH_WAIT; in any
				// other touch state they are ignored.
				if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
					setRowBackground(view);
			}
		});
	}

	protected void setRowBackground(View view)
	{
		if(null != m_focusRow)
		{
			// Restores the old focus row's normal/pressed backgrounds and its own row colour
			// before the pressed drawable is pinned on the new row. The cast requires view to be a
			// MultiTableRow.
			GraphicLib.setBackgroundDrawable(m_focusRow, com.bralador.pqandroid.R.drawable.mbiz_select_bg_press, com.bralador.pqandroid.R.drawable.mbiz_select_bg);
			m_focusRow.resetBackgroundColor();
		}

		view.setBackgroundResource(com.bralador.pqandroid.R.drawable.mbiz_select_bg_press);
		m_focusRow = (MultiTableRow)view;
	}

	/**
	 * Highlights like setRowBackground but leaves m_focusRow unchanged, so getSelectRowIndex still
	 * reports the earlier row.
	 */
	protected void setMultiRowBackground(View view)
	{
		if(null != m_focusRow)
		{
			GraphicLib.setBackgroundDrawable(m_focusRow, com.bralador.pqandroid.R.drawable.mbiz_select_bg_press, com.bralador.pqandroid.R.drawable.mbiz_select_bg);
			m_focusRow.resetBackgroundColor();
		}

		view.setBackgroundResource(com.bralador.pqandroid.R.drawable.mbiz_select_bg_press);
	}

	/**
	 * Restores the focused row's background onto view; with no focused row, view is left as is.
	 */
	protected void setUnRowBackground(View view)
	{
		if(null != m_focusRow)
		{
			GraphicLib.setBackgroundDrawable(m_focusRow, com.bralador.pqandroid.R.drawable.mbiz_select_bg_press, com.bralador.pqandroid.R.drawable.mbiz_select_bg);
			m_focusRow.resetBackgroundColor();
			view.setBackgroundColor(m_focusRow.getBackgroundColor());
		}

		// Focus is cleared in both cases, so getSelectRowIndex then returns -1.
		m_focusRow = null;
	}

	/**
	 * Marks view as pressed and focused without restoring the previous focus row, so earlier
	 * highlights stay on screen.
	 */
	protected void setAllRowBackground(View view)
	{
		view.setBackgroundResource(com.bralador.pqandroid.R.drawable.mbiz_select_bg_press);
		m_focusRow = (MultiTableRow)view;
	}

	public void onItemAnimation(View view)
	{
		View parentLayout = (View)view.getParent();
		// Slides the view from its place to the right edge of the parent's padded area. For
		// example, a parent 500 wide with 10 padding on each side and a view 100 wide moves 380
		// pixels. Each pass lasts one second after a 300 ms offset and restarts indefinitely.
		Animation hAlphaAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, parentLayout.getWidth() - view.getWidth() - parentLayout.getPaddingLeft() - parentLayout.getPaddingRight(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		hAlphaAnim.setDuration(1000);
		hAlphaAnim.setStartOffset(300);
		hAlphaAnim.setRepeatMode(Animation.RESTART);
		hAlphaAnim.setRepeatCount(Animation.INFINITE);
		hAlphaAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_interpolator));
		view.startAnimation(hAlphaAnim);
	}

	public void clearListViewItem()
	{
		m_listView.removeAllViews();

		if (m_nFixedColumn > 0)
			m_fixedScroll.clearListViewItem();
	}

	public void deleteTreeListView(int iRow)
	{
		// Here iRow is a raw table child index, not a data row, so only that one child is removed
		// and any spacer beside it stays. The whole fixed overlay is then cleared rather than
		// trimmed.
		if(-1 < iRow && iRow < m_listView.getChildCount())
			m_listView.removeViewAt(iRow);

		if (m_nFixedColumn > 0)
			m_fixedScroll.clearListViewItem();
	}

	public boolean deleteRowData(int iRow)
	{
		if(-1 < iRow)
		{
			int rowCount = iRow * 2;

			// The spacer at rowCount + 1 is removed before the row, because removing the row first
			// would shift the spacer down to rowCount. For example, iRow 2 removes child 5, then
			// child 4.
			if(rowCount + 1 < m_listView.getChildCount())
			{
				m_listView.removeViewAt(rowCount + 1);
				m_listView.removeViewAt(rowCount);
			}
		}

		if (m_nFixedColumn > 0)
			m_fixedScroll.removeViewItem(iRow);

		return true;
	}

	protected TextView addListViewSubItem(MultiTableRow tableRow, String subItemText)
	{
		return addListViewSubItem(tableRow, subItemText, 0);
	}

	protected TextView addListViewSubItem(MultiTableRow tableRow, String subItemText, int nTextAlign)
	{
		TextView textview = createTextView(getContext());
		textview.setText(subItemText.trim());
		tableRow.addSubItemView(textview,nTextAlign);
		return textview;
	}

	protected ImageView addListViewSubItemimage(final BrowseAtom objBrowseAtom, MultiTableRow tableRow, String subItemText, int nTextAlign, final int iWidth, final int height)
	{
		final ImageView imageView = new ImageView(getContext());
		final LinearLayout linearLayout = new LinearLayout(getContext());
		// The wrapper width is the atom's real length scaled by GraphicLib.s_fScale; the height is
		// the given height, and the image is centred inside.
		final int width = (int)(objBrowseAtom.getRealLen() * GraphicLib.s_fScale);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(imageView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The bitmap loads asynchronously, so the returned ImageView stays empty until
		// onResourceReady runs.
		Glide.with(getContext()).load(subItemText).asBitmap().into(new SimpleTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
			{
				// Width is capped at iWidth and height is always forced to height, ignoring aspect
				// ratio. For example, a real length of 100 at scale 1.5 gives 150, so with iWidth
				// 120 the bitmap becomes 120 by height, and with iWidth 200 it becomes 150 by
				// height.
				if((int)(objBrowseAtom.getRealLen() * GraphicLib.s_fScale) > iWidth)
				{
					Bitmap bitmap = Bitmap.createScaledBitmap(resource, iWidth, height, false);
					imageView.setImageBitmap(bitmap);
				}
				else
				{
					Bitmap bitmap = Bitmap.createScaledBitmap(resource, (int)(objBrowseAtom.getRealLen() * GraphicLib.s_fScale), height, false);
					imageView.setImageBitmap(bitmap);
				}
			}
		});

		tableRow.addSubItemView(linearLayout, nTextAlign);
		return imageView;
	}

	protected TextView createTextView(Context context)
	{
		TextView textView = null;

		if(m_bVerticalLine)
			textView = new BrowseTextView(context);
		else textView = new TextView(context);

		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20.0f);

		textView.setSingleLine(true);
		textView.setPadding(5, 2, 5, 2);
		return textView;
	}

	public int getFixedColumn() { return m_nFixedColumn; }

	public int getDataRowCount() { return m_listView.getChildCount() / 2; }

	public int getSelectRowIndex()
	{
		if (m_listView == null)
			return -1;

		int indexOfChild = m_listView.indexOfChild(m_focusRow);

		// A null table gives -1, as does a focus row that is null or no longer in the table.
		// Otherwise integer division drops the spacer slots, so child 6 is data row 3.
		if (indexOfChild == -1)
			return indexOfChild;

		return m_listView.indexOfChild(m_focusRow) / 2;
	}

	public void setSelectedRow(int nRowIndex)
	{
		MultiTableRow tableRow = getMultiTableRow(nRowIndex);

		if(null != tableRow)
			setRowBackground(tableRow);
	}

	public LinearLayout getFirstTableRowLayout(int nRow)
	{
		int nRowCount = nRow * 2;

		if(nRowCount < m_listView.getChildCount())
		{
			MultiTableRow tableRow = (MultiTableRow)m_listView.getChildAt(nRowCount);

			if(null != tableRow)
				return tableRow.getFirstTableRowLayout();
		}

		return null;
	}

	public MultiTableRow getMultiTableRow(int nRow)
	{
		// Data row nRow maps to child nRow * 2. This and the other row lookups return null when
		// that index is past the end, and they cast whatever child sits there to MultiTableRow.
		int nRowCount = nRow * 2;

		if(nRowCount < m_listView.getChildCount())
			return (MultiTableRow)m_listView.getChildAt(nRowCount);

		return null;
	}

	public LinearLayout getTableRowLayout(int nRow, int nSubRow)
	{
		int nRowCount = nRow * 2;

		if(nRowCount < m_listView.getChildCount())
		{
			MultiTableRow tableRow = (MultiTableRow)m_listView.getChildAt(nRowCount);

			if(null != tableRow)
				return tableRow.getTableRowLayout(nSubRow);
		}

		return null;
	}

	public View getListViewSubItem(int rowIndex, int subIndex)
	{
		int rowCount = rowIndex * 2;

		if(rowCount < m_listView.getChildCount())
		{
			MultiTableRow tableRow = (MultiTableRow)m_listView.getChildAt(rowCount);

			if(null != tableRow)
				return tableRow.getSubItemView(subIndex);
		}

		return null;
	}

	protected ImageCheckButton getListViewCheckButton(int rowIndex)
	{
		int rowCount = rowIndex * 2;

		if(rowCount < m_listView.getChildCount())
		{
			MultiTableRow tableRow = (MultiTableRow)m_listView.getChildAt(rowCount);

			if(null != tableRow)
				return tableRow.getCheckButton();
		}

		return null;
	}

	public void setVerticalLine(boolean bVerticalLine)
	{
			m_bVerticalLine = bVerticalLine;
	}

	public boolean getVerticalLine()
	{
		return m_bVerticalLine;
	}

	public HorzScrollView gethorzScroll()
	{
		return m_horzScroll;
	}

	public FixedScrollView getFixedScroll()
	{
		return m_fixedScroll;
	}

	public void setFixedColumn(int nFixedColumn)
	{
		m_nFixedColumn = nFixedColumn;
	}
}
