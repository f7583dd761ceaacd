package com.bralador.pqandroid.dualview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

/**
 * One spot of a dual progress bar: the atom (or browse row) it stands for, drawn blue while it has
 * the focus and gray otherwise.
 */
public class DualSpotView extends View
{
	private static final int COLOR_FOCUS = Color.rgb(47, 109, 181);
	private static final int COLOR_NORMAL = Color.rgb(200, 200, 200);

	/**
	 * Only stored and returned; the spot is not drawn from it.
	 */
	private Atom m_objAtom;

	public DualSpotView(Context context)
	{
		super(context);
		// A new spot starts gray, so it has a color before any setFocus.
		setFocus(false);
	}

	public void setAtom(Atom atom)
	{
		m_objAtom = atom;
	}

	public Atom getAtom()
	{
		return m_objAtom;
	}

	public void setFocus(boolean bFocus)
	{
		setBackgroundColor(bFocus ? COLOR_FOCUS : COLOR_NORMAL);
	}
}
