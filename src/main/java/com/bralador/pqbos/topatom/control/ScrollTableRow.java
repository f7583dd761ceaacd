/*
 * Lays out one row of scroll controls inside a RelativeLayout, alongside a parallel list of
 * optional alternate views and a list of attributes. initLayout must run first, because every
 * other method reaches the layout it creates. Columns are then added through addScrollViewItem and
 * addScrollAttrib, and appendAlterView appends the non-null alternates after the original
 * children. resetLayout needs setRect to have been called first. It places each control relative
 * to the scroll rectangle and switches between the main and the alternate view. resetRowIndex and
 * clearContents update row numbers and values in place.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class ScrollTableRow extends TableRow
{
	/**
	 * Extra view outside the layout; resetRowIndex treats it as a TouchControl and moves it to the
	 * new row.
	 */
	private View m_objDualView;
	private RelativeLayout m_objLayout;
	private ArrayList<View> m_alViewAlter = new ArrayList<View>();

	/**
	 * Number of layout children before appendAlterView added the alternates; resetLayout uses it
	 * to tell an original column from an appended one.
	 */
	private int m_nOriginColCount;
	/**
	 * Scroll area whose origin resetLayout subtracts from each atom's rectangle; it must be set
	 * before resetLayout runs.
	 */
	private Rectangle m_rcScroll;

	public ScrollTableRow(Context context)
	{
		super(context);
		m_objDualView = null;
	}

	private ArrayList<Attrib> m_alAttrib = new ArrayList<Attrib>();

	public RelativeLayout getRelativeLayout()
	{
		return(m_objLayout);
	}

	public void setDualView(View objView)
	{
		m_objDualView = objView;
	}
	public View getDualView()
	{
		return(m_objDualView);
	}

	/**
	 * Stays -1 until setDualColumn is called.
	 */
	private int m_nDualColumn = -1;
	public int getDualColumn()
	{
		return(m_nDualColumn);
	}

	public void setDualColumn(int nDualColumn)
	{
		m_nDualColumn = nDualColumn;
	}

	public void initLayout()
	{
		m_objLayout = new RelativeLayout(getContext());
		addView(m_objLayout);
	}

	public void setRect(Rectangle rc)
	{
		m_rcScroll = rc;
	}

	/**
	 * Adds one entry to m_alViewAlter for every call, even when objAlterView is null. This keeps the
	 * alter list index-aligned with the column order, which getAlterView and resetLayout depend
	 * on.
	 */
	public void addScrollViewItem(View objView, View objAlterView)
	{
		if (objView != null)
		{
			m_objLayout.addView(objView);
		}

		if (objAlterView != null)
		{
			m_alViewAlter.add(objAlterView);
		}
		else
		{
			m_alViewAlter.add(null);
		}
	}

	public void addScrollAttrib(Attrib objAttrib)
	{
		m_alAttrib.add(objAttrib);
	}

	public void appendAlterView()
	{
		// Recorded before the alternates are added, so it counts only the columns added through
		// addScrollViewItem.
		m_nOriginColCount = m_objLayout.getChildCount();

		for (int i = 0; i < m_alViewAlter.size(); i++)
		{
			View objView = m_alViewAlter.get(i);
			if (objView != null)
			{
				m_objLayout.addView(objView);
			}
		}
	}

	/**
	 * Walks the atoms in step with the layout children, skipping atoms whose class has no scroll
	 * control. Layout children and alternates are looked up by the atom index nChild + nAlter, so
	 * both lists must hold one entry per atom.
	 */
	public void resetLayout(ArrayList<Atom> alAtom, boolean bCastAtom)
	{
		int nChildCount = m_objLayout.getChildCount();
		int nAlter = 0;	// atoms skipped because they have no scroll control

		int nAtomCount = alAtom.size();
		// Iterates at least once per atom even when the layout has fewer children.
		if (nChildCount < nAtomCount)
		{
			nChildCount = nAtomCount;
		}

		for (int nChild = 0; nChild < nChildCount; nChild++)
		{
			if (nChild < alAtom.size())
			{
				int nIndex = nChild + nAlter;

				if (nIndex < alAtom.size())
				{
					Atom objAtom = alAtom.get(nIndex);

					// skip atoms that have no scroll control
					while (!objAtom.isClassOf(DateAtom.class)
						&& !objAtom.isClassOf(Action.class)
						&& !objAtom.isClassOf(Combo.class)
						&& !objAtom.isClassOf(Radio.class)
						&& !objAtom.isClassOf(Check.class)
						&& !objAtom.isClassOf(Input.class)
						&& !objAtom.isClassOf(Recorder.class)
						&& !objAtom.isClassOf(Scan.class)
						&& !objAtom.isClassOf(LabelNum.class)
						&& !objAtom.isClassOf(Oval.class)
						&& !objAtom.isClassOf(Square.class)
						&& nChild + nAlter < alAtom.size())
					{
						nAlter++;
						if (nChild + nAlter < alAtom.size())
						{
							objAtom = alAtom.get(nChild + nAlter);
						}
					}

					if (nChild + nAlter < alAtom.size())
					{
						// The choice is made on the scaled height.
						int nHeight = GraphicLib.getScaleRect(objAtom.getRect()).height();

						boolean bMultiple = true;
						// A control shorter than the editable height, or any control when smart
						// input is on, uses single-line mode and prefers the alternate view.
						if (GraphicLib.s_nEditableHeight > nHeight)
						{
							bMultiple = false;
						}
						if (objAtom.getDocument().getFrameAttrib().isUseSmartInput() == true)
						{
							bMultiple = false;
						}

						View objView = m_objLayout.getChildAt(nChild + nAlter);
						View objAlterView = null;
						if (nChild + nAlter < m_alViewAlter.size())
						{
							objAlterView = m_alViewAlter.get(nChild + nAlter);
						}

						Rectangle rc = objAtom.getRect().clone();
						// Makes the position relative to the scroll area: an atom at x 120 in a
						// scroll rectangle at x 100 is placed at 20.
						rc.setX(rc.getX() - m_rcScroll.getX());
						rc.setY(rc.getY() - m_rcScroll.getY());
						objAtom.moveScrollControl(objView, rc);
						if (objAlterView != null)
						{
							objAtom.moveScrollControl(objAlterView, rc);
						}
						if (bMultiple == true)
						{
							// Visibility is changed only on a mode switch, detected by the main
							// view's current GONE state, so repeated calls leave the views as they
							// are.
							if (objView.getVisibility() == View.GONE)
							{
								objView.setVisibility(nChild < m_nOriginColCount ? View.VISIBLE : View.GONE);
								if (objAlterView != null)
								{
									objAlterView.setVisibility(View.GONE);
								}
							}
						}
						else
						{
							if (objView.getVisibility() != View.GONE)
							{
								if (objAlterView != null)
								{
									// The main view is hidden only when an alternate exists to
									// replace it; an appended column is made visible instead.
									objView.setVisibility(nChild < m_nOriginColCount ? View.GONE : View.VISIBLE);
								}
								if (objAlterView != null)
								{
									objAlterView.setVisibility(View.VISIBLE);
								}
							}
						}
						if (nChild < alAtom.size())
						{
							// For input, action, scan, check, combo and date atoms the row's own
							// attribute at that atom index is used; every other atom supplies its
							// own attribute.
							Attrib objAttrib = getAttrib(nChild + nAlter);

							if (!(objAtom.isClassOf(Input.class) || objAtom.isClassOf(Action.class) || objAtom.isClassOf(Scan.class) ||
								objAtom.isClassOf(Check.class) || objAtom.isClassOf(Combo.class) || objAtom.isClassOf(DateAtom.class)))
							{
								objAttrib = objAtom.getAttrib();
							}

							if (objAttrib.isHidden() == true)
							{
								objAtom.setVisibility(objView, false);
								if (objAlterView != null)
								{
									objAtom.setVisibility(objAlterView, false);
								}
							}

							if (objView instanceof TextView)
							{
								int nFontKey = objAttrib.getFontKey();
								// A negative font key means no font is applied.
								if (-1 < nFontKey)
								{
									ObjectFont objFont = objAttrib.getFont(nFontKey);
									GraphicLib.setFontStyle((TextView)objView, objFont);
									if (objAlterView != null)
									{
										if (objAlterView instanceof TextView)
										{
											GraphicLib.setFontStyle((TextView)objAlterView, objFont);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Child indices map straight onto atom indices here, with no skipping, and only the child that
	 * is the very object objSelect is restored.
	 */
	public void restoreLayout(ArrayList<Atom> alAtom, View objSelect)
	{
		for (int nChild = 0; nChild < m_objLayout.getChildCount(); nChild++)
		{
			if (nChild < alAtom.size())
			{
				Atom objAtom = alAtom.get(nChild);

				View objView = m_objLayout.getChildAt(nChild);

				if (objSelect == objView)
				{
					objAtom.restoreLayout(objView);
				}
			}
		}
	}

	public void setAlterValue(int nIndex, String strValue)
	{
		View objView = getAlterView(nIndex);
		if (objView != null)
		{
			if (objView instanceof TextView)
			{
				((TextView)objView).setText(strValue);
			}
		}
	}

	public View getAlterView(int nIndex)
	{
		View objView = null;

		// An index past the end gives null instead of throwing.
		if (nIndex < m_alViewAlter.size())
		{
			objView = m_alViewAlter.get(nIndex);
		}

		return(objView);
	}

	/**
	 * nIndex counts only LookAttrib and DecorAttrib entries. For the list [plain Attrib,
	 * LookAttrib, DecorAttrib], index 1 returns the DecorAttrib. Null is returned when there are
	 * too few such entries.
	 */
	public Attrib getAttribLook(int nIndex)
	{
		Attrib objAtiib = null;
		if (nIndex < m_alAttrib.size())
		{
			int nCount = 0;
			for (int i = 0; i < m_alAttrib.size(); i++)
			{
				objAtiib = m_alAttrib.get(i);
				if (objAtiib instanceof LookAttrib)
				{
					if (nIndex == nCount)
					{
						return(objAtiib);
					}
					nCount++;
				}
				else if (objAtiib instanceof DecorAttrib)
				{
					if (nIndex == nCount)
					{
						return(objAtiib);
					}
					nCount++;
				}
			}
		}

		return(null);
	}

	public Attrib getAttrib(int nIndex)
	{
		Attrib objAtiib = null;

		if (nIndex < m_alAttrib.size())
		{
			objAtiib = m_alAttrib.get(nIndex);
		}

		return(objAtiib);
	}

	/**
	 * alSkip holds the child positions to leave untouched; null clears them all. Types are matched
	 * by exact class, so a subclass of one of these controls is left as it is.
	 */
	public void clearContents(ArrayList<Integer> alSkip)
	{
		// Child 0 of the row is the layout added by initLayout.
		ViewGroup objScrollRow = (ViewGroup)getChildAt(0);
		int nChildCount = objScrollRow.getChildCount();
		for (int i = 0; i < nChildCount; i++)
		{
			if (alSkip == null || alSkip.contains(i) == false)
			{
				View objView = objScrollRow.getChildAt(i);
				if (objView.getClass() == EditofAtom.class)
				{
					EditofAtom objEdit = (EditofAtom)objView;
					objEdit.setValue("");
				}
				else if (objView.getClass() == AlterView.class)
				{
					AlterView objEdit = (AlterView)objView;
					objEdit.setText("");
				}
				else if (objView.getClass() == DateofAtom.class)
				{
					DateofAtom objDate = (DateofAtom)objView;
					objDate.initNullCheck();
					objDate.setValue("");
				}
				else if (objView.getClass() == CheckofAtom.class)
				{
					CheckofAtom objCheck = (CheckofAtom)objView;
					objCheck.refresh();
				}
				else if (objView.getClass() == ComboofAtom.class)
				{
					ComboofAtom objCombo = (ComboofAtom)objView;
					// A combo is reset to its first entry rather than emptied.
					objCombo.setSelection(0);
				}
				else if (objView.getClass() == ScanofAtom.class)
				{
					ScanofAtom objScan = (ScanofAtom)objView;
					objScan.clearEmptyImage();
				}
			}
		}
	}

	public void resetRowIndex(int nRow)
	{
		for (int i = 0; i < m_objLayout.getChildCount(); i++)
		{
			View objView = m_objLayout.getChildAt(i);

			if (objView != null)
			{
				// AlterView is tested by exact class before the TouchControl instanceof test, so
				// an AlterView takes the first branch.
				if (objView.getClass() == AlterView.class)
				{
					AlterView objAlter = (AlterView)objView;
					objAlter.setScrollRow(nRow);
				}
				else if (objView instanceof TouchControl)
				{
					TouchControl objTouch = (TouchControl)objView;
					objTouch.setScrollPosition(nRow, objTouch.getScrollColPos());
				}
				else if (objView.getClass() == LabelNumofAtom.class)
				{
					LabelNumofAtom objLabelNum = (LabelNumofAtom)objView;
					// The label shows a one-based number: row 0 displays 1.
					objLabelNum.setRow(nRow + 1);
				}
				else if (objView.getClass() == ButtonofAtom.class)
				{
					ButtonofAtom objButton = (ButtonofAtom)objView;
					objButton.setScrollPosition(nRow, objButton.getScrollColPos());
				}
			}
		}

		if (m_objDualView != null)
		{
			// The dual view keeps its column and takes only the new row.
			int nColPos = ((TouchControl)m_objDualView).getScrollColPos();
			((TouchControl)m_objDualView).setScrollPosition(nRow, nColPos);
		}
	}
}
