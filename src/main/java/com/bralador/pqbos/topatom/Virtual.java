package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A binder that is not placed on the form (CVirtual): it works through the atoms bound to it,
 * as a popup does.
 */
public class Virtual extends BindAtom {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/** the value of a virtual atom is the value of its first bound atom */
	@Override
	public String getValue() {
		// With no bound list, or an empty one, the binder falls back to its own base value.
		if (m_polBindedatom != null && m_polBindedatom.getCount() > 0)
			return ((Atom) m_polBindedatom.get(0)).getValue();
		return super.getValue();
	}
}
