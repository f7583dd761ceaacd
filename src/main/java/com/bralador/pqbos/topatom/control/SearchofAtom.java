/*
 * Draws a search entry as centred single-line text on a background with pressed and normal
 * drawables, and opens a SearchFilterDialog when asked. The constructor stores the action manager
 * and model path. setOwnerAtom and setLandStyle supply the atom and the SearchAttrib that
 * showSearchDialog passes to the dialog, so both must be called before it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.control.search.SearchFilterDialog;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class SearchofAtom extends TextAtomView
{
	private Search m_objAtom;
	private ActionManager m_objManager;
	protected SearchAttrib m_objSearchAttrib;
	private String m_strModelPath;

	public SearchofAtom(Context objContext, ActionManager objManager, String strModelPath)
	{
		super(objContext);

		m_objManager = objManager;
		m_strModelPath = strModelPath;
		GraphicLib.setBackgroundDrawable(this, R.drawable.search_atom_press, R.drawable.search_atom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Draws the atom-specific layer first, then the normal text on top of it.
		super.onDraw(canvas, m_objAtom);
		super.onDraw(canvas);
	}

	public void setLandStyle(Attrib objAttrib)
	{
		// The attribute must be a SearchAttrib, or the cast throws ClassCastException.
		m_objSearchAttrib = (SearchAttrib)objAttrib;

		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = objAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(this, objFont);
		setSingleLine();

		setText(R.string.search_title);
		setGravity(Gravity.CENTER);
		// The 30-pixel left inset moves the centred title right, off the left edge of the
		// background.
		setPadding(30, 0, 0, 0);
	}

	public void showSearchDialog(Context objContext)
	{
		SearchFilterDialog objSearchDialog = new SearchFilterDialog(getContext(), objContext, m_objManager, m_strModelPath);
		objSearchDialog.setAtom(m_objAtom);
		objSearchDialog.showDialog(objContext, m_objSearchAttrib);
	}

	public void onDestroyProc()
	{
		// Detaching the background drawable's callback stops it from keeping a reference to this
		// view once the view is torn down.
		getBackground().setCallback(null);
	}

	public void setOwnerAtom(Search objAtom)
	{
		m_objAtom = objAtom;
	}
}
