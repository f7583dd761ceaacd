package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attributes of the picture atom: the kind of picture, the path (or server category) of its
 * picture, the default input type (camera or gallery) and, for picture type 5, the bounds status
 * of the atoms it moves.
 */
public class PictureAttrib extends InputScndAttrib {
	private int			m_nPictureType			= 0;
	private String		m_strPicturePath		= "";
	/**
	 * Stays 1 until an archive is loaded.
	 */
	private int			m_nDefaultInputType		= 1;
	protected CObArray	m_oaBoundsStatus		= new CObArray();

	public PictureAttrib() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// The version only decides whether bounds status can follow.
			int nVersion = ar.getVersion("__CPictureAttrib");

			// Archive order is type, path, input type; reordering shifts every later read.
			m_nPictureType		= ar.toInt();
			m_strPicturePath	= ar.toStringX();
			m_nDefaultInputType	= ar.toInt();

			// bounds status is stored only for picture type 5
			if (100 <= nVersion && 5 == m_nPictureType)
				m_oaBoundsStatus.serialize(ar);
		}
	}

	public int getPictureType() { return m_nPictureType; }
	public String getPicturePath() { return m_strPicturePath; }
	public int getDefaultInputType() { return m_nDefaultInputType; }
	public void setDefaultInputType(int nType) { m_nDefaultInputType = nType; }
	public CObArray getBoundsStatus() { return m_oaBoundsStatus; }
}
