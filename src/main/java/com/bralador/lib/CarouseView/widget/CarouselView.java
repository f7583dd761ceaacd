/*
 * Turns RecyclerView into a horizontal pager: a LinearLayoutManager lays the pages in a row and a
 * PagerSnapHelper brings the nearest one to rest in the middle. Each scroll step and each layout
 * passes every child's offset from the middle to the transformer. When scrolling stops, after a
 * jump and at the first layout, updateSelected finds the nearest child and reports the change. A
 * GestureDetector fed by the touch interceptor reads taps, and the scroll methods pass positions
 * through getRealPosition first.
 */
package com.bralador.lib.CarouseView.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of pages that snaps one page to the middle. A transformer shapes every page by its
 * distance from the middle (in page widths: 0 middle, -1 one to the left); the listeners hear of
 * taps and of the page that comes to rest in the middle. Infinite: scrolling past the last page
 * goes on with the first one.
 */
public class CarouselView extends RecyclerView
{
	public interface ViewTransformer
	{
		void transform(View view, float position);
	}

	public interface OnItemClickListener
	{
		void onItemClick(RecyclerView.Adapter parent, View view, int position, int id);
	}

	public interface OnItemSelectedListener
	{
		void onItemSelected(CarouselView carousel, int nIndex, int position, RecyclerView.Adapter adapter);

		void onItemDeselected(CarouselView carousel, int nIndex, int position, RecyclerView.Adapter adapter);
	}

	private ViewTransformer m_transformer;
	private OnItemClickListener m_clickListener;
	private OnItemSelectedListener m_selectedListener;
	private boolean m_bEnableFling = true;
	private boolean m_bInfinite = false;
	private boolean m_bForward = true;
	private int m_nGravity = Gravity.NO_GRAVITY;
	/**
	 * Adapter position of the page last found in the middle; NO_POSITION until updateSelected
	 * first finds one, which onLayout keeps trying.
	 */
	private int m_nSelected = NO_POSITION;

	public CarouselView(Context context)
	{
		super(context);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		new PagerSnapHelper().attachToRecyclerView(this);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				transformChildren();
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				// Only when scrolling ends, so pages that pass the middle during a swipe are not
				// reported.
				if (newState == SCROLL_STATE_IDLE)
					updateSelected();
			}
		});
		final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				View child = findChildViewUnder(e.getX(), e.getY());
				if (child == null || m_clickListener == null)
					return false;
				int nPosition = getChildAdapterPosition(child);
				// The adapter position is passed both as the position and as the id.
				m_clickListener.onItemClick(getAdapter(), child, nPosition, nPosition);
				return true;
			}
		});
		addOnItemTouchListener(new SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
			{
				// The detector sees each event while returning false leaves scrolling to the
				// RecyclerView, so a tap is found without taking the touch away.
				detector.onTouchEvent(e);
				return false;
			}
		});
	}

	public void setTransformer(ViewTransformer transformer)
	{
		m_transformer = transformer;
		// Applied at once, so the pages on screen change without waiting for a scroll.
		transformChildren();
	}

	public void setEnableFling(boolean bEnable) { m_bEnableFling = bEnable; }

	public void setInfinite(boolean bInfinite) { m_bInfinite = bInfinite; }

	public boolean isInfinite() { return m_bInfinite; }

	public void setGravity(int nGravity)
	{
		m_nGravity = nGravity;
		requestLayout();
	}

	/**
	 * The RecyclerView view cache keeps this many detached pages ready for reuse.
	 */
	public void setExtraVisibleChilds(int nCount) { setItemViewCacheSize(nCount); }

	/**
	 * The way the user swipes: true towards the next page.
	 */
	public void setDirection(boolean bForward) { m_bForward = bForward; }

	public boolean getDirection() { return m_bForward; }

	public void setOnItemClickListener(OnItemClickListener listener) { m_clickListener = listener; }

	public void setOnItemSelectedListener(OnItemSelectedListener listener) { m_selectedListener = listener; }


	/**
	 * The page a position lands on: wrapped when infinite, else kept within the pages.
	 */
	public int getRealPosition(int nPosition)
	{
		int nCount = getAdapter() == null ? 0 : getAdapter().getItemCount();
		if (nCount == 0)
			return NO_POSITION;
		if (m_bInfinite)
			return ((nPosition % nCount) + nCount) % nCount;
		// Not infinite: with 5 pages, -1 becomes 0 and 7 becomes 4.
		return Math.max(0, Math.min(nPosition, nCount - 1));
	}

	@Override
	public void scrollToPosition(int position)
	{
		int nReal = getRealPosition(position);
		if (nReal == NO_POSITION)
			return;
		super.scrollToPosition(nReal);
		// The jump is laid out on a later pass, so the selection is read from a posted task and
		// not here.
		post(this::updateSelected);
	}

	@Override
	public void smoothScrollToPosition(int position)
	{
		int nReal = getRealPosition(position);
		if (nReal != NO_POSITION)
			super.smoothScrollToPosition(nReal);
	}

	/**
	 * Without fling a swipe moves one page only.
	 */
	@Override
	public boolean fling(int velocityX, int velocityY)
	{
		if (m_bEnableFling)
			return super.fling(velocityX, velocityY);
		// One page from the selected one, by the sign of velocityX: selected 3 and velocity 500
		// asks for 4, which getRealPosition wraps or clamps; a velocity of 0 goes back one page.
		int nCurrent = m_nSelected == NO_POSITION ? 0 : m_nSelected;
		smoothScrollToPosition(nCurrent + (velocityX > 0 ? 1 : -1));
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// centred: pages narrower than the view can also bring the first and last page to the middle
		if ((m_nGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL && getChildCount() > 0)
		{
			// Half the width left beside the first child: a 1080-pixel view with 800-pixel pages
			// gets 140 pixels on each side.
			int nPad = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
			// setPadding asks for another layout, so it is set only when the value changes, which
			// keeps layout from repeating.
			if (nPad != getPaddingLeft())
			{
				setClipToPadding(false);
				setPadding(nPad, getPaddingTop(), nPad, getPaddingBottom());
			}
		}
		transformChildren();
		if (m_nSelected == NO_POSITION)
			updateSelected();
	}

	/**
	 * The distance of a child from the middle in its widths.
	 */
	public float getChildOffset(View child)
	{
		float fCenter = getWidth() / 2f;
		float fChildCenter = (child.getLeft() + child.getRight()) / 2f;
		// Example: view width 1000, child from 600 to 1000 gives centre 800 and (800 - 500) / 400
		// = 0.75; a child of zero width counts as in the middle.
		return child.getWidth() == 0 ? 0f : (fChildCenter - fCenter) / child.getWidth();
	}

	private void transformChildren()
	{
		if (m_transformer == null)
			return;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			m_transformer.transform(child, getChildOffset(child));
		}
	}

	private void updateSelected()
	{
		View best = null;
		float fBest = Float.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++)
		{
			float fPos = Math.abs(getChildOffset(getChildAt(i)));
			// Strict comparison, so on a tie the first child in child order wins.
			if (fPos < fBest)
			{
				fBest = fPos;
				best = getChildAt(i);
			}
		}
		if (best == null)
			return;
		int nPosition = getChildAdapterPosition(best);
		if (nPosition == NO_POSITION || nPosition == m_nSelected)
			return;
		int nOld = m_nSelected;
		// Stored even without a listener, so fling and later comparisons start from this page.
		m_nSelected = nPosition;
		if (m_selectedListener == null)
			return;
		// The old page is reported deselected before the new one is selected; the first selection
		// has no old page.
		if (nOld != NO_POSITION)
			m_selectedListener.onItemDeselected(this, nOld, nOld, getAdapter());
		m_selectedListener.onItemSelected(this, nPosition, nPosition, getAdapter());
	}
}
