package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a square shape (and of the ovals and round squares built on it): the title
 * drawn inside, its font, horizontal align and line (vertical) align, and how a number title is
 * shown (decimal period, prime, comma, not-zero).
 */
public class SquareAttrib extends LookAttrib {

	private String  m_strTitle = "";
	/**
	 * The loaded title is kept apart so the title can change at run time while the loaded one
	 * stays known.
	 */
	private String  m_strInitTitle = "";
	/**
	 * -1 means no font. AlterView looks a font up only for keys above -1.
	 */
	private int     m_nFontKey = -1;
	private int     m_nAlign = 0;
	private int     m_nLineAlign = 1;
	private int     m_nPeriod = -1;
	private int     m_nPrime = 0;
	private boolean m_bInsertComma = false;
	private boolean m_bNotZero = false;

	/**
	 * Load order after the look data: font key, title, align, line align, period, prime, then a
	 * flag word (0x1 insert comma, 0x2 not zero). The loaded title is also the initial title.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only loading reads these fields; storing adds nothing after the look data.
		if (!ar.isStored()) {
			m_nFontKey = ar.toInt();
			m_strTitle = ar.toStringX();
			m_strInitTitle = m_strTitle;
			m_nAlign = ar.toInt();
			m_nLineAlign = ar.toInt();
			m_nPeriod = ar.toInt();
			m_nPrime = ar.toInt();
			// A flag word of 3 sets both flags, 1 sets insert comma only, and 2 sets not zero
			// only.
			int nFlag = ar.toInt();
			m_bInsertComma = (nFlag & 0x1) != 0;
			m_bNotZero = (nFlag & 0x2) != 0;
		}
	}

	@Override
	public boolean assignCopy(Attrib attrib) {
		// Only a SquareAttrib source copies these fields. Any other type keeps them and relies on
		// super alone.
		if (attrib instanceof SquareAttrib) {
			SquareAttrib pSrc = (SquareAttrib) attrib;
			m_strTitle = pSrc.getTitle();
			m_strInitTitle = pSrc.getInitTitleValue();
			m_nFontKey = pSrc.getFontKey();
			m_nAlign = pSrc.getAlign();
			m_nLineAlign = pSrc.getLineAlign();
			m_nPeriod = pSrc.getPeriod();
			m_nPrime = pSrc.getnPrime();
			m_bInsertComma = pSrc.getIsInsertComma();
			m_bNotZero = pSrc.getIsNotZero();
		}
		// The base fields are copied after these, and the base result is returned.
		return super.assignCopy(attrib);
	}

	/** GDI type 2 is the font; others go to the look attributes */
	@Override
	public boolean setGDIKey(final int nGDIType, final int nKey) {
		// Type 2 is taken here and returns true without reaching the base class.
		if (2 == nGDIType) {
			m_nFontKey = nKey;
			return true;
		}
		return super.setGDIKey(nGDIType, nKey);
	}

	@Override
	public String getTitle() { return m_strTitle; }

	/**
	 * null is kept as empty text, so this setter never leaves the title null.
	 */
	public void setTitle(String strTitle) { m_strTitle = strTitle == null ? "" : strTitle; }

	public String getInitTitleValue() { return m_strInitTitle; }

	@Override
	public int getFontKey() { return m_nFontKey; }

	@Override
	public void setFontKey(int nFontKey) { m_nFontKey = nFontKey; }

	@Override
	public int getAlign() { return m_nAlign; }

	public void setAlign(int nAlign) { m_nAlign = nAlign; }

	@Override
	public int getLineAlign() { return m_nLineAlign; }

	public void setLineAlignment(int nLineAlign) { m_nLineAlign = nLineAlign; }

	@Override
	public int getPeriod() { return m_nPeriod; }

	public int getnPrime() { return m_nPrime; }

	public void setPrime(int nPrime) { m_nPrime = nPrime; }

	public boolean getIsInsertComma() { return m_bInsertComma; }

	public void setIsInsertComma(boolean bInsert) { m_bInsertComma = bInsert; }

	public boolean getIsNotZero() { return m_bNotZero; }

	public void setNotZero(boolean bNotZero) { m_bNotZero = bNotZero; }
}
