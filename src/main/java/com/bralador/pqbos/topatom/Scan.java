package com.bralador.pqbos.topatom;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import com.bralador.pqbos.topatom.control.ScanofAtom;

/**
 * Scan (image input) atom: an image box (ScanofAtom) that holds a picture and the path it came
 * from. A click fires the click script (53).
 */
public class Scan extends Touch {

	protected ScanofAtom m_wndScan = null;

	@Override
	public ScanAttrib getAttrib() {
		return (ScanAttrib) m_pAttrib;
	}

	@Override
	protected View createControl(Context context) {
		// Only the form's own view is kept; row views made for a scroll are not, so the getters
		// below read the form view only.
		m_wndScan = createScan(context, -1, -1);
		return m_wndScan;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		return createScan(context, nRow, nCol);
	}

	private ScanofAtom createScan(Context context, final int nRow, int nCol) {
		final ScanofAtom wndScan = new ScanofAtom(context);
		wndScan.setScrollPosition(nRow, nCol);
		wndScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nRow is -1 for the form view and the row index inside a scroll.
				onClickScript(nRow);
				PlayAnimation(100);
			}
		});
		return wndScan;
	}

	public ScanofAtom getControl() {
		return m_wndScan;
	}

	public byte[] getImageValue() {
		return m_wndScan != null ? m_wndScan.getImage() : null;
	}

	/** the image of row nRow in an extension scroll, else the atom's own image */
	public byte[] getImageValue(int nRow) {
		if (getScrollAtom() instanceof ExtensionScrollAtom)
			return ((ExtensionScrollAtom) getScrollAtom()).getImgValue(nRow, getVarName());
		return getImageValue();
	}

	/** the image as Base64 text, "" when there is none */
	public String getBase64Data() {
		byte[] arImage = getImageValue();
		// NO_WRAP gives a single line of Base64 with no line breaks.
		return arImage == null ? "" : Base64.encodeToString(arImage, Base64.NO_WRAP);
	}

	/** an image loaded from the database */
	public void setValue(byte[] arImage) {
		if (m_wndScan != null)
			m_wndScan.setImage(arImage);
	}

	/** an image loaded for row nRow of a scroll (strLoadQuery is the query that read it) */
	public void setValue(byte[] arImage, int nRow, String strLoadQuery) {
		// Inside a scroll the view of that row gets the image; outside one, the form view does.
		View view = getScrollAtom() != null ? getScrollAtom().getAtomView(this, nRow) : m_wndScan;
		if (view instanceof ScanofAtom)
			((ScanofAtom) view).setImage(arImage);
	}

	public void clearEmptyImage() {
		m_strValue = "";
		if (m_wndScan != null)
			m_wndScan.clearEmptyImage();
	}

	public String getPathValue() {
		// Without a view the path comes from m_strValue, which setValue keeps non-null.
		return m_wndScan != null ? m_wndScan.getValue() : m_strValue;
	}

	@Override
	public String getValue() {
		return getPathValue();
	}

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue == null ? "" : strValue;
		if (m_wndScan != null)
			m_wndScan.setValue(m_strValue);
	}

	@Override
	public boolean refresh() {
		// Clears both the path and the image, and always reports success.
		m_strValue = "";
		if (m_wndScan != null)
			m_wndScan.clearEmptyImage();
		return true;
	}
}
