package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Class description: WebHtmlTagAttrib
 */
public class WebHtmlTagAttrib extends WebResizableAttrib {

	/**
	 * Defaults are kept for any fields that older archive versions do not contain.
	 */
	private String m_strHtmlBody = "";			// Html Text
	private String m_strTextBody = "";			// Text
	private String m_strLineHeight = "1.45";	// LineHeight
	private String m_strLetterSpacing = "0";	// LetterSpacing

	private int m_nLeftMargin = 13;				// Left Margin
	private int m_nTopMargin = 15;				// Top Margin

	public WebHtmlTagAttrib() {
		super();
	}
	
	/**
	 * Method name	: getHtmlBody
	 * Method description	: Html Data Access (UTF-8)
	 */
	public String getHtmlBody() {
		return m_strHtmlBody;
	}

	/**
	 * Method name	: getTextBody
	 * Method description	: Text Data Access (Array or Object Contained)
	 */
	public String getTextBody() {
		return m_strTextBody;
	}

	/**
	 * Method name	: getTopMargin
	 * Method description	: Top Margin 
	 */
	public int getTopMargin() {
		return m_nTopMargin;
	}

	/**
	 * Method name	: getLeftMargin
	 * Method description	: Left Margin
	 */
	public int getLeftMargin() {
		return m_nLeftMargin;
	}
	

	
	/**
	 * Method name	: serialize 
	 * Method description	: Define / Load / Store Control Data
	 * 
	 * @param ar 		- Serialize Object those interface is inherited serialization
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		super.serialize(ar);

		int iVersion = ar.getVersion("__HtmlTag");

		// From version 101 the HTML body uses the toStringEX encoding; older archives use
		// toStringX. The read order has to match the archive layout.
		if (101 <= iVersion) {
			m_strHtmlBody = ar.toStringEX();
		} else {
			m_strHtmlBody = ar.toStringX();
		}

		m_strTextBody = ar.toStringX();

		// 100 Version 부터 Margin 값 처리 
		if (100 <= iVersion) {
			m_nLeftMargin = ar.toInt();
			m_nTopMargin = ar.toInt();
		}
		
		// Line height and letter spacing exist only from version 102 and are read after the
		// margins; older archives keep "1.45" and "0".
		if (102 <= iVersion) {
			m_strLineHeight = ar.toStringX();
			m_strLetterSpacing = ar.toStringX();
		}
	}

}
