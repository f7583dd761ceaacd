/*
 * Abstract attribute that adds a brush key and a brush-fill flag on top of DecorAttrib. Both are
 * read from the archive after the superclass data, and GDI type 1 is routed to the brush key.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public abstract class LookAttrib extends DecorAttrib {
	private int     m_nBrushKey;
	private boolean m_bBrushFill;

	public LookAttrib() {
		m_nBrushKey = 0;
		m_bBrushFill = false;
	}

	public abstract int getAlign();

	public abstract int getFontKey();

	public abstract String getTitle();

	public abstract int getLineAlign();

	public int getBrushKey() {
		return m_nBrushKey;
	}

	public boolean isBrushFill() {
		return m_bBrushFill;
	}

	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
	 */
	public void setBrushFill(Boolean bBrushFill) {
		m_bBrushFill = bBrushFill;
	}

	public void serialize(CArchiveX arc) throws PQSerializeException {
		super.serialize(arc);
		if (!arc.isStored()) {
			m_nBrushKey = arc.toInt();
			m_bBrushFill = arc.toBoolean();
		}
	}

	public boolean assignCopy(Attrib attrib) {
		LookAttrib pLookAttrib = (LookAttrib)attrib;

		m_nBrushKey = pLookAttrib.getBrushKey();
  		m_bBrushFill = pLookAttrib.isBrushFill();

  		return super.assignCopy(attrib);
	}
	
	public boolean setGDIKey(final int nGDIType, final int nKey)
	{
		if (1 == nGDIType) {
   			m_nBrushKey = nKey;
   			return true;
	    };
		return super.setGDIKey(nGDIType, nKey);
	}

	public int getGdiKey(final int nGDIType) {
		// Type 1 returns the brush key; every other type returns -1 without asking the superclass,
		// whereas setGDIKey delegates.
		if (1 == nGDIType) {
			return m_nBrushKey;
		}
        return -1;
  }
}
