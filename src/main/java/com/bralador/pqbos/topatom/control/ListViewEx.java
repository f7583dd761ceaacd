/*
 * Shows a vertically and horizontally scrolling list of rows, each a bullet image followed by one
 * text view per data value, with at most one highlighted row. Rows sit in a table inside a
 * horizontal scroller inside this vertical scroller. Every row is followed by a one-pixel spacer,
 * so data row n is table child 2n, and the count, selection, stepping and lookup methods all rely
 * on that pairing. Clicking a row or stepping with next/prev moves the highlight, and scrolling
 * near the bottom notifies the registered popup listener.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.PopupEvent;
import com.bralador.pqbos.model.event.PopupEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.TypeX;

public class ListViewEx extends ScrollView 
{
	protected HorzScrollView	m_horzScroll;
	protected TableLayout		m_listView;
	/**
	 * Row that carries the fixed pressed background. It is null until a row is clicked or stepped
	 * to, and clearListViewItem does not reset it.
	 */
	protected TableRow			m_focusRow;
	protected Drawable			m_objBulletDrawable;
	protected PopupEventListener m_objPopupEvent;

	public ListViewEx(Context context) 
	{ 
		super(context);  
		
		initListViewEx(context);
	}

	protected void initListViewEx(Context context)
	{
		setSmoothScrollingEnabled(true);

		m_objBulletDrawable = getResources().getDrawable(R.drawable.mbiz_bullet_7px_gray);

		m_horzScroll = createHorzScrollView(context);
		m_listView = createTableLayout(context);

		m_horzScroll.setPadding(1, 1, 1, 1);
		m_horzScroll.addView(m_listView);
		this.addView(m_horzScroll);
	}

	protected HorzScrollView createHorzScrollView(Context context)
	{
		HorzScrollView horzScroll = new HorzScrollView(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(horzScroll);
		return horzScroll;
	}

	public TableLayout getTableLayout() { return m_listView; }
	
	protected TableLayout createTableLayout(Context context)
	{
		TableLayout tableLayout = new TableLayout(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(tableLayout);
		tableLayout.setBackgroundColor(Color.WHITE);
		tableLayout.setMinimumWidth(450);
		return tableLayout;
	}

	protected TableRow createTableRow(Context context)
	{
		TableRow tableRow = new TableRow(context);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);

		addRowEventListener(tableRow);
		GraphicLib.setBackgroundDrawable(tableRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);

		return tableRow;
	}

	protected void addTableRow(TableRow tableRow)
	{
		// Appending the spacer right after the row keeps the row-then-spacer alternation that the
		// 2n index arithmetic depends on.
		m_listView.addView(tableRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		addSpacer();
	}

	protected void addSpacer()
	{
		View spacer = createSpacer(getContext());
		m_listView.addView(spacer);
	}

	protected View createSpacer(Context context)
	{
		View spacer = new View(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);

		return spacer;
	}

	protected ImageView createBulletImageView(Drawable bulletDrawable)
	{
		ImageView imgViewBullet = new ImageView(getContext());
		imgViewBullet.setBackgroundDrawable(bulletDrawable);
		return imgViewBullet;
	}
	
	public void addListViewItem(Object[] objItemData, int[] nItemVisibility)
	{
		TableRow tableRow = createTableRow(getContext());
		tableRow.addView(createBulletImageView(m_objBulletDrawable));

		// A hidden value is still added, only as GONE, so value i always stays at row child i + 1.
		// A null or shorter visibility array leaves the remaining values shown.
		for(int i = 0; i < objItemData.length; i++)
		{
			String subItemText = TypeX.toString(objItemData[i]);

			// a value of 1 hides the sub item
			if(nItemVisibility != null && i < nItemVisibility.length && 1 == nItemVisibility[i])
				 addListViewSubItem(tableRow, subItemText, false);
			else addListViewSubItem(tableRow, subItemText, true);
		}

		addTableRow(tableRow);
	}

	protected void addRowEventListener(TableRow tableRow)
	{
		tableRow.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view) { setRowBackground(view); }
		});
	}

	protected void setRowBackground(View view)
	{
		// Puts the old focus row back on the same normal/pressed pair that createTableRow gives,
		// then pins the pressed drawable on the new row. The cast requires view to be a TableRow.
		if(null != m_focusRow)
			GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);

		view.setBackgroundResource(R.drawable.mbiz_select_bg_press);
		m_focusRow = (TableRow)view;
	}

	public void clearListViewItem() { m_listView.removeAllViews(); }

	public void nextItemRow()
	{
		int nMaxRowCount = getDataRowCount();
		int nCurrSelectIndex = getSelectRowIndex();
		int nNextSelectIndex = nCurrSelectIndex + 1;

		// With 3 rows and row 1 focused, next is 2 < 3, which selects table child 4; at the last
		// row nothing changes.
		if(nNextSelectIndex < nMaxRowCount)
		{
			// each data row is followed by a spacer view
			TableRow nextRow = (TableRow)m_listView.getChildAt(nNextSelectIndex * 2);
			setRowBackground(nextRow);
		}
	}

	public void prevItemRow()
	{
		int nCurrSelectIndex = getSelectRowIndex();
		int nPrevSelectIndex = nCurrSelectIndex - 1;

		// At row 0 the previous index is -1, so the highlight stays put.
		if(nPrevSelectIndex >= 0)
		{
			TableRow prevRow = (TableRow)m_listView.getChildAt(nPrevSelectIndex * 2);
			setRowBackground(prevRow);
		}
	}

	protected TextView addListViewSubItem(TableRow tableRow, String subItemText, boolean isShow)
	{
		TextView textView = createTextView(getContext());
		textView.setText(subItemText);
		textView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		tableRow.addView(textView);
		return textView;
	}

	protected TextView createTextView(Context context)
	{
		TextView textView = new TextView(context);
		textView.setTextColor(Color.argb(255, 51, 51, 51));
		// Text is 24dp where GraphicLib.isGalTab reports true, otherwise 16dp; the padding is in
		// raw pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (GraphicLib.isGalTab()) ? 24 : 16);
		textView.setPadding(10, 6, 10, 6);
		return textView;
	}
	
	public int getDataRowCount() { return m_listView.getChildCount() / 2; }

	public int getSelectRowIndex()
	{
		int indexOfChild = m_listView.indexOfChild(m_focusRow);
		// Integer division drops the spacer slots, so child 4 gives row 2. With no focused row,
		// indexOfChild yields -1, and -1 / 2 truncates to 0.
		return indexOfChild / 2;
	}
	
	public TextView getListViewSubItem(int rowIndex, int subIndex)
	{
		int rowCount = rowIndex * 2;
		
		// The sub index is shifted by one because child 0 of every row is the bullet image.
		if(rowCount < m_listView.getChildCount())
		{
			TableRow tableRow = (TableRow)m_listView.getChildAt(rowCount);
			if(null != tableRow && subIndex < tableRow.getChildCount())
				return (TextView)tableRow.getChildAt(subIndex + 1);
		}
		
		return null;
	}
	
	public String[] getFocusItemText()
	{
		if(null != m_focusRow)
		{
			int rowCount = m_focusRow.getChildCount();
			
			// Child 0 is the bullet, so a row with n children yields n - 1 texts, hidden ones
			// included. A bullet-only row, or no focus, gives null.
			if(1 < rowCount)
			{
				int subCount = rowCount - 1;
				String[] focusItemText = new String[subCount];
				
				for(int i = 0; i < subCount; i++)
				{
					TextView textView = (TextView)m_focusRow.getChildAt(i + 1);
					focusItemText[i] = (String)textView.getText();
				}
				
				return focusItemText;
			}
		}
		
		return null;
	}

	public void setPopupEventListener(PopupEventListener popupEvent) { m_objPopupEvent = popupEvent; }

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		// Fires only when the table is taller than this view and the visible bottom is within 30
		// pixels of the table's end. For example, a table of 1000, a view of 600 and t of 380
		// leave 20, so event 4 is sent carrying t, and it is sent again on each further scroll in
		// that zone.
		int viewMinusScroll = m_listView.getHeight() - getHeight();
		int remainScrollHeight = viewMinusScroll - t;

		if(0 < viewMinusScroll && remainScrollHeight < 30)
		{
			if(null != m_objPopupEvent)
				m_objPopupEvent.popupEventOccured(new PopupEvent(this, 4, t, null));
		}
	}
}
