/*
 * Hosts a circular progress bar for a radial progress atom, seeded from the attribute's title,
 * range, step and value. The cached fields and the bar change separately. setProgressValue moves
 * the bar, while setValue, setMinValue, setStep and setTitle change only the cached values.
 * setMaxValue updates both.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.FrameLayout;

import com.bralador.lib.CircleProgressBar.CircleProgressBar;
import com.bralador.pqbos.topatom.RadiaProgressAtom;
import com.bralador.pqbos.topatom.RadiaProgressAttrib;

public class RadiaProgressofAtom extends FrameLayout {

	private RadiaProgressAttrib m_objAttrib;
	private CircleProgressBar circleProgressBar;
	private String m_strTitle;
	private int m_nMaxValue;
	private int m_nMinValue;
	private int m_nStep;
	private int m_nValue;
	private RadiaProgressAtom m_objAtom;
	private Context m_context;

	public RadiaProgressofAtom(Context context,RadiaProgressAttrib objAttrib) {
		super(context);
		m_objAttrib = objAttrib;
		m_objAtom = (RadiaProgressAtom)objAttrib.getTargetAtom();
		m_context = context;
		initLayout();
	} 
	
	public void initLayout(){

		circleProgressBar = new CircleProgressBar(m_context,this,m_objAttrib);
		m_strTitle = m_objAttrib.getTitle();
		m_nMaxValue = m_objAttrib.getMaxValue();
		m_nMinValue = m_objAttrib.getMinValue();
		m_nStep = m_objAttrib.getStep();
		m_nValue = m_objAttrib.getValue();

		circleProgressBar.setMax(m_nMaxValue);
		circleProgressBar.setProgress(m_nValue);

		this.addView(circleProgressBar);
	}

	
	public void setProgressValue(int value) {
		circleProgressBar.setProgress(value);
	}
	
	public int getProgressValue(){
		return circleProgressBar.getProgress();
	}
	
	/**
	 * Redraws only the circular bar, not this frame.
	 */
	public void invalidate(){
		circleProgressBar.invalidate();
	}

	public String getTitle() {
		return m_strTitle;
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

	public int getValue() {
		return m_nValue;
	}

	public void setTitle(String title) {
		m_strTitle = title;
	}

	/**
	 * A new max below the current progress first lowers the progress and the cached value to it;
	 * progress 80 with a max of 50 gives 50.
	 */
	public void setMaxValue(int value) {
		m_nMaxValue = value;
		if(value < circleProgressBar.getProgress()){
			circleProgressBar.setProgress(value);
			m_nValue = value;
		}
		circleProgressBar.setMax(value);
	}

	public void setMinValue(int value) {
		m_nMinValue = value;
	}

	public void setStep(int value) {
		m_nStep = value;
	}

	public void setValue(int value) {
		m_nValue = value;
	}
	
	
}
