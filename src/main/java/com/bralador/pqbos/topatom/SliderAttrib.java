/*
 * Holds a slider's bar colour, range, current value and step. serialize fills all of these except
 * the title, which only setTitle sets.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A slider's form data: bar colour, value range, current value and step.
 */
public class SliderAttrib extends LandAttrib {

	private String m_strTitle = "";
	private int    m_clrBarColor = 0;
	private int    m_nMinValue = 0;
	/**
	 * With these defaults the range is 0..100 with a step of 1 until serialize replaces them.
	 */
	private int    m_nMaxValue = 100;
	private int    m_nValue = 0;
	private int    m_nStep = 1;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Read order (load only): bar colour, min, max, value, step.
		if (ar.isStored() == false) {
			m_clrBarColor = ar.toInt();
			m_nMinValue = ar.toInt();
			m_nMaxValue = ar.toInt();
			m_nValue = ar.toInt();
			m_nStep = ar.toInt();
		}
	}

	public String getTitle() { return m_strTitle; }

	public void setTitle(String strTitle) { m_strTitle = strTitle; }

	public int get_BarColor() { return m_clrBarColor; }

	public void set_BarColor(int nColor) { m_clrBarColor = nColor; }

	public int get_MinValue() { return m_nMinValue; }

	public void set_MinValue(int nValue) { m_nMinValue = nValue; }

	public int get_MaxValue() { return m_nMaxValue; }

	public void set_MaxValue(int nValue) { m_nMaxValue = nValue; }

	public int get_Value() { return m_nValue; }

	/**
	 * This stores any number. The range check is made by the caller, as SliderAtom does for id
	 * 203.
	 */
	public void set_Value(int nValue) { m_nValue = nValue; }

	public int getM_nStep() { return m_nStep; }

	public void set_Step(int nStep) { m_nStep = nStep; }
}
