package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the payment (PG) button: the label look (title, colour, font, image) and the
 * merchant data of the billing-key requests (merchant id, sign key and the request URL).
 */
public class PGAttrib extends LabelAttrib {
	private String m_strMerchantID	= "";
	private String m_strSignKey		= "";
	private String m_strRequestURL	= "";

	public PGAttrib() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Only loading reads these fields; storing writes nothing beyond the label attributes.
		if (!ar.isStored()) {
			// The version is read to move past it and is not used. The three strings follow in
			// this exact order.
			ar.getVersion("__PGAtom");
			m_strMerchantID	= ar.toStringX();
			m_strSignKey	= ar.toStringX();
			m_strRequestURL	= ar.toStringX();
		}
	}

	public String getMerchantID() { return m_strMerchantID; }
	public String getSignKey() { return m_strSignKey; }
	public String getRequestURL() { return m_strRequestURL; }
}
