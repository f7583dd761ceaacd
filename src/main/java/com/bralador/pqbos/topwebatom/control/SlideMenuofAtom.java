package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.ExpandableListView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebMenuAttrib;

/**
 * View of the slide menu atom: an expandable list of menu groups and their items, filled by a
 * SlideMenuAdapter.
 */
public class SlideMenuofAtom extends ExpandableListView {

	public SlideMenuofAtom(Context context) {
		super(context);
	}

	/**
	 * Background of the menu: the atom's back colour; a transparent colour keeps the list clear.
	 */
	public void setLandStyle(Attrib objStyle) {
		// objStyle must be a WebMenuAttrib, otherwise the cast throws.
		WebMenuAttrib attrib = (WebMenuAttrib) objStyle;
		if (attrib.getBackColor() != null)
			setBackgroundColor(attrib.getBackColor().getRGB());
		// A transparent cache hint keeps the list from painting a solid colour behind rows while
		// scrolling, so the back colour shows through.
		setCacheColorHint(Color.TRANSPARENT);
	}
}
