/*
 * Wraps a two-thumb RangeCircularSlider so a user can edit the start and end of a range for a
 * RadialRangeSliderAtom. Values become slider positions through getAngleForValue (1 minus value
 * over max), and the range listener reverses that mapping with the cached max. After each range
 * move the new values go to the enclosing ExtensionScrollAtom, if there is one; then the document
 * runs the atom's script action and atom operation. The setters keep the attributes, the cached
 * max and the thumb positions in step, and the row and column fields record the view's cell in a
 * scroll container.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.bralador.lib.CircleSeekBar.RangeCircularSlider;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.RadialRangeSliderAtom;
import com.bralador.pqbos.topatom.RadialRangeSliderAttrib;

public class RadialRangeSliderofAtom extends FrameLayout implements TouchControl, ShapeControl {
	/**
	 * Both indices stay -1 until setScrollPosition is called.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	int progress = 0;
	int min = -1;
	/**
	 * Cached copy of the attribute maximum, read by the reverse mapping in the range listener.
	 */
	int max = -1;
	
	private RadialRangeSliderAttrib m_objAttrib;
	private RadialRangeSliderAtom m_objAtom;
	private float m_fMinValue = 0;
	private float m_fMaxValue = 0;
	private float m_fStartValue = 0;
	private float m_fEndValue = 0;
	
	private Context context;
	private RangeCircularSlider circularSlider;
	
	/**
	 * Self reference for use inside the anonymous listener, where this means the listener; it is
	 * set after setEventListener, before any slider movement can fire it.
	 */
	private RadialRangeSliderofAtom ofAtom;

	public RadialRangeSliderofAtom(Context context, RadialRangeSliderAtom atom) {
		super(context);
		m_objAtom = atom;
		m_objAttrib = (RadialRangeSliderAttrib)atom.getAttrib();

		this.context = context;
		initLayout();
		setEventListener();
		ofAtom = this;
	}
	
	public void initLayout(){
		
		circularSlider = new RangeCircularSlider(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		circularSlider.setLayoutParams(params);
		
		// Sizes follow the atom height; e.g. height 200 gives a 20 px thumb, a 10 px border and
		// padding of 20 times the scale.
		int size = m_objAtom.getRect().getHeight() / 10;
		int borderThickness = m_objAtom.getRect().getHeight() / 20;
		
		circularSlider.setThumbColor(m_objAttrib.getForeColor().getRGB());
		circularSlider.setThumbSize(size);
		circularSlider.setBorderColor(m_objAttrib.getClrBarColor());
		max = m_objAttrib.getMaxValue();
		m_fStartValue = (float) m_objAttrib.getStartValue();
		m_fEndValue = (float) m_objAttrib.getEndValue();
		circularSlider.setBorderThickness(borderThickness);
		circularSlider.setPosition(getAngleForValue(m_objAttrib.getStartValue()));
		circularSlider.setBPosition(getAngleForValue(m_objAttrib.getEndValue()));
		circularSlider.setPadding((int)(size * (GraphicLib.s_fScale)));
		addView(circularSlider);
	}
	
	/**
	 * Values below the minimum are clamped, but the division uses max alone, so the minimum only
	 * clamps; e.g. min 10, max 100 and value 5 give 0.9, and value 25 gives 0.75. Values above max
	 * give negative positions, and a max of 0 gives an infinite or NaN position.
	 */
	protected double getAngleForValue(double y) {
		if (m_objAttrib.getMinValue() > y) y = m_objAttrib.getMinValue();
		y = y / m_objAttrib.getMaxValue();
		return 1 - y;
	}
	
	public void setEventListener(){
		circularSlider.setOnSliderMovedListener(new RangeCircularSlider.OnSliderMovedListener() {
			@Override
			public void onSliderMoved(double percenta) {
			}
			@Override
			public void onSliderRangeMoved(double startAddgle, double endAngle) {
				
				// Reverses getAngleForValue: a position p of 0 or more becomes 1 - p, and with max
				// 100 a position of 0.75 turns back into 25.
				if(startAddgle >= 0)startAddgle = startAddgle -1;
				startAddgle *= -1;

				// max is read in initLayout and refreshed by setMaxValue, so this reverse
				// mapping uses the same maximum as the forward one.
				m_fStartValue = (int) Math.round(max * startAddgle);

				if(endAngle >= 0)endAngle = endAngle -1;
				endAngle *= -1;

				m_fEndValue = (int) Math.round(max * endAngle);

				if(m_objAtom.getScrollAtom() != null){
					
					// position is this view's index within the scroll atom, used to store the
					// range for the matching row.
					int position = ((ExtensionScrollAtom)m_objAtom.getScrollAtom()).getViewPosition(ofAtom);
					
					((ExtensionScrollAtom)m_objAtom.getScrollAtom()).setRangeValue(m_fStartValue,m_fEndValue,m_objAtom.getVarName(),position);
				}
				
				// Values are stored before these calls, so getStartValue and getEndValue already
				// return the new range during them.
				m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 98, null, true);
				m_objAtom.getDocument().executeAtomOperation(m_objAtom);
			}
		});
	}

	@Override
	public void setScrollRect(Rect rect) {

	}

	@Override
	public void onDrawReport(Paint p, Canvas c, Rect rc) {
	}

	@Override
	public void resetBackgroundResource(Rect rc) {
	}
	
	/**
	 * Only the stored maximum changes; the thumbs are not moved, so they map back to different
	 * values on the next drag.
	 */
	public void setMaxValue(float maxValue){
		m_objAttrib.setMaxValue(Math.round(maxValue));
		max = m_objAttrib.getMaxValue();
	}
	/**
	 * Affects only the clamping in later getAngleForValue calls.
	 */
	public void setMinValue(float minValue){
		m_objAttrib.setMinValue(Math.round(minValue));
	}
	public void setStartValue(float startValue){
		// The raw float is stored; getStartValue rounds it, so 2.5 reads as 3.
		circularSlider.setPosition(getAngleForValue(startValue));
		m_fStartValue = startValue;
	}
	public void setEndValue(float endValue){
		circularSlider.setBPosition(getAngleForValue(endValue));
		m_fEndValue = endValue;
	}

	@Override
	public void setValue(String strProp) {
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		progress = Integer.parseInt(strProp);
	}

	@Override
	public void setScrollPosition(int row, int col) {
		m_nRowIndex = row;
		m_nColIndex = col;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public String getValue() {
		return "";
	}
	
	public int getStartValue(){
		return Math.round(m_fStartValue);
	}
	
	public int getEndValue(){
		return Math.round(m_fEndValue);
	}

	public int getMinValue() {
		return m_objAttrib.getMinValue();
	}
	
	public int getMaxValue() {
		return m_objAttrib.getMaxValue();
	}
	
	public String getVarName() {
		return m_objAtom.getVarName();
	}
	
	public RangeCircularSlider getSlider() {
		return circularSlider;
	}
}
