package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Tree atom attributes: the browse columns plus the tree type (1: the tree is built from the
 * rows' parent keys at once, other: level by level on expanding) and the default condition that
 * names the root ("#ROOT:...").
 */
public class TreeAttrib extends BrowseAttrib {

	private int    m_nTreeType = 0;
	private String m_strDefaultCondition = "";

	/** load order after the browse data: tree type, default condition */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// super.serialize must read the browse data first, because these two fields follow it in
		// the stream.
		if (!ar.isStored()) {
			m_nTreeType = ar.toInt();
			m_strDefaultCondition = ar.toStringX();
		}
	}

	public int getTreeType() { return m_nTreeType; }

	public String getDefaultCondition() { return m_strDefaultCondition; }
}
