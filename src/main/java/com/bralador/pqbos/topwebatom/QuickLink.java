package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.ViewGroup;

import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Quick link: a group of atoms that stays at the same place on the screen while the form scrolls
 * (the scroll panel calls invalidatetheMove with the scroll offset). The members are stored as
 * variable names and resolved to atoms on first use.
 */
public class QuickLink extends Look {
	private ArrayList<String>		m_lstGroupAtomName	= new ArrayList<String>();
	/**
	 * Null until getGroupAtomList first runs; from then on it is never rebuilt.
	 */
	private ArrayList<Atom>			m_lstGroupAtomList;
	private ArrayList<Rectangle>	m_lstOriginRect;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			int nCount = ar.toInt();
			// Cleared so that a second load replaces the names instead of appending to them.
			m_lstGroupAtomName.clear();
			for (int i = 0; i < nCount; i++)
				m_lstGroupAtomName.add(ar.toStringX());
		}
	}

	/**
	 * Registers the quick link with the form's scroll panel, which moves it on every scroll.
	 */
	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
		// Only a MapModelActivity has the scroll panel; in any other activity the group does not
		// follow scrolling.
		if (m_objDoc.getActivityCtx() instanceof MapModelActivity) {
			ScrollPanel panel = ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView().getParentScrollView();
			if (panel != null)
				panel.setQuicklink(this);
		}
	}

	/**
	 * The member atoms, resolved by variable name once; names that don't resolve are left out.
	 */
	public ArrayList<Atom> getGroupAtomList() {
		if (m_lstGroupAtomList == null) {
			m_lstGroupAtomList = new ArrayList<Atom>();
			m_lstOriginRect = new ArrayList<Rectangle>();
			for (String strName : m_lstGroupAtomName) {
				Atom objAtom = m_objDoc.getAtomByVarName(strName);
				if (objAtom != null) {
					m_lstGroupAtomList.add(objAtom);
					// The designed rectangle is cloned on first use, so moves don't change the
					// origin every offset is measured from. This list stays index-aligned with the
					// atom list.
					m_lstOriginRect.add(objAtom.getRect().clone());
				}
			}
		}
		return m_lstGroupAtomList;
	}

	/**
	 * Moves every member down by the scroll offset y (screen pixels, converted back to unscaled
	 * units), measured from its designed place, so the group keeps its place on the screen.
	 */
	public void invalidatetheMove(int y) {
		ArrayList<Atom> lstAtom = getGroupAtomList();
		// Example: y 300 with s_fScaleY 1.5 moves 200 units; the cast truncates toward zero.
		int nMove = (int) (y / GraphicLib.s_fScaleY);
		for (int i = 0; i < lstAtom.size(); i++) {
			Atom objAtom = lstAtom.get(i);
			// An atom without a view is skipped. Because each move starts from the origin, it
			// still lands in the right place on a later scroll.
			if (objAtom.getAtomView() == null) continue;
			Rectangle rcNew = m_lstOriginRect.get(i).clone();
			rcNew.setY(rcNew.getY() + nMove);
			objAtom.moveControl(objAtom.getAtomView(), rcNew);
		}
	}
}
