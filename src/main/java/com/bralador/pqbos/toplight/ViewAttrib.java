package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Attributes of a view (a page of the form): its name, background colour, background image and
 * form size. Atoms that grow (expanding text) change the form size at run time and mark the view
 * so that its layout is made again.
 */
public class ViewAttrib implements ISerializeX {

	private String m_strName = "";
	/**
	 * White is used until serialize or setViewColor sets another colour.
	 */
	private Color m_clViewColor = new Color(255, 255, 255);
	private String m_strImagePath = "";
	private int m_nFormWidth = 0;
	private int m_nFormHeight = 0;
	/**
	 * This is not read from the archive. It is only set at run time, when a growing atom changes
	 * the form size.
	 */
	private boolean m_bDynamicFormChange = false;

	public ViewAttrib() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading is handled.
		if (ar.isStored()) return;
		m_strName = ar.toStringX();
		// The archive holds the colour as a single int, which is wrapped in Color.
		m_clViewColor = new Color(ar.toInt());
		m_strImagePath = ar.toStringX();
		// Width comes before height; both stay 0 if the view is never loaded.
		m_nFormWidth = ar.toInt();
		m_nFormHeight = ar.toInt();
	}

	public void setViewColor(Color clViewColor) {
		m_clViewColor = clViewColor;
	}

	public void setImagePath(String strImagePath) {
		m_strImagePath = strImagePath == null ? "" : strImagePath;
	}

	public String getName() {
		return m_strName;
	}

	public int getFormWidth() {
		return m_nFormWidth;
	}

	public int getFormHeight() {
		return m_nFormHeight;
	}

	public void setFormSize(int nWidth, int nHeight) {
		m_nFormWidth = nWidth;
		m_nFormHeight = nHeight;
	}

	public boolean isDynamicFormChange() {
		return m_bDynamicFormChange;
	}

	public void setDynamicFormChange(boolean bChange) {
		m_bDynamicFormChange = bChange;
	}
}
