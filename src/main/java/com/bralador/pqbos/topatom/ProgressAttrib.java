/*
 * Holds a progress bar's title, bar colour, min, max, step and current value, loads them from an
 * archive, and moves the value by step or back to min.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

public class ProgressAttrib extends LandAttrib {
    private String m_strTitle;
    private Color    m_objBarColor;
    private int m_nMaxValue;
    private int m_nMinValue;
    private int m_nStep;
    private int m_nValue; 
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
    	super.serialize(ar);
    	// Fields are read only when the archive is not storing, in the fixed order colour, max,
    	// min, step, value and title, which must match the archive layout.
    	if(!ar.isStored()) {
        	m_objBarColor = new Color(ar.toInt());
        	m_nMaxValue = ar.toInt();
        	m_nMinValue = ar.toInt();
        	m_nStep = ar.toInt();
        	m_nValue = ar.toInt();
        	m_strTitle = ar.toStringX();
    	}
    }
    public int getValue() {
		return m_nValue;
	}
	public int getMaxValue() {
		return m_nMaxValue;
	}
	public int getMinValue() {
		return m_nMinValue;
	}
	public int getStep() {
		return m_nStep;
	}
	public String getTitle() {
		return m_strTitle;
	}
	public Color getBarColor() {
		return m_objBarColor;
	}
	public void initProgressValue() {
		m_nValue = m_nMinValue;
	}
	/**
	 * Adds the step and caps the result at max but not at min: value 90, step 20, max 100 gives
	 * 100, and a negative step can go below min.
	 */
	public void progress() {
		int value = m_nValue + m_nStep;
		m_nValue = m_nMaxValue < value ? m_nMaxValue : value;
	}
	public int getValueDiff() {
		return m_nValue - m_nMinValue;
	}
	public void setMaxValue(int maxValue) {
		m_nMaxValue = maxValue;
	}
	public void setMinValue(int minValue) {
		m_nMinValue = minValue;
	}
	public void setStep(int nStep) {
		m_nStep = nStep;
	}
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
	public void setValue(int nValue) {
		m_nValue = nValue;
	}
	/**
	 * Range is max minus min and is zero or negative when max is not above min.
	 */
	public int getRagne() {
		return m_nMaxValue - m_nMinValue;
	}
}
