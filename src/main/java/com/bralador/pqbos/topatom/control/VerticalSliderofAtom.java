/*
 * Presents a single-value vertical slider atom on the two-thumb vertical seek bar, with the left
 * thumb carrying the value. The constructor builds and colours the bar but does not register the
 * change listener; setEventListener must be called before moves update m_fValue, run the atom's
 * script and operation, and reach an enclosing scroll atom. Step and reset actions change the
 * SliderAttrib value first and then move the bar to it, while getValue and setValue expose the
 * left thumb as an integer string.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.RangeSeekBar.OnRangeChangedListener;
import com.bralador.lib.RangeSeekBar.RangeSeekBar;
import com.bralador.lib.RangeSeekBar.VerticalRangeSeekBar;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.SliderAttrib;
import com.bralador.pqbos.topatom.VerticalSliderAtom;
import com.bralador.pqbos.topatom.VerticalSliderAttrib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;

public class VerticalSliderofAtom extends FrameLayout
                                          implements TouchControl, ShapeControl {

    private Context context;
    private VerticalSliderAttrib m_objAttrib;
    private VerticalSliderAtom m_objAtom;
    private VerticalRangeSeekBar seekBar;
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;

    private float m_fMinValue = 0;
    private float m_fMaxValue = 0;
    private float m_fValue = 0;

    public VerticalSliderofAtom (Context context, VerticalSliderAtom atom) {

        super(context);

        m_objAtom = atom;
        m_objAttrib = (VerticalSliderAttrib)atom.getAttrib();
        this.context = context;

        initLayout();
    }

    public void initLayout() {

        seekBar = new VerticalRangeSeekBar(context, m_objAttrib);

        // Unlike the range slider, the size stays at WRAP_CONTENT width and FILL_PARENT height,
        // with no atom-rect scaling.
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

        seekBar.setLayoutParams(rlp);

        // A negative stored value is skipped, leaving the bar at its initial position.
        if(m_objAttrib.get_Value() >= 0)
            seekBar.setProgress(m_objAttrib.get_Value());

        drawColorForSliderBar(m_objAttrib.get_BarColor());
        drawColorForSliderButton(m_objAttrib.getForeColor());

        addView(seekBar);
    }

    public void setEventListener() {

        seekBar.setOnRangeChangedListener( new OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser, boolean isEnd) {
                // Only the lower thumb value is kept; max is passed on to the scroll atom
                // unchanged.
                m_fValue = min;

                // Runs on every change, with no isEnd filter: the script gets the value as an int
                // string, then the atom operation runs, then the scroll atom row is updated.
                m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 98, new String[]{String.valueOf(TypeX.toInt(min))}, true);
                m_objAtom.getDocument().executeAtomOperation(m_objAtom);

                if(m_objAtom.getScrollAtom() != null) {
                    int nRowIndex = ((ExtensionScrollAtom) m_objAtom.getScrollAtom()).getViewPosition(VerticalSliderofAtom.this);
                    ((ExtensionScrollAtom) m_objAtom.getScrollAtom()).setRangeValue(min, max,
                            m_objAtom.getVarName(), nRowIndex);
                }
            }

            @Override
           public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft){
           }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft){
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(m_objAtom.getScrollAtom() != null) {

            // DOWN enables range scrolling on the enclosing scroll view and UP disables it; other
            // actions change nothing, and all events continue to the seek bar.
            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    ((ExtensionScrollofAtom) m_objAtom.getScrollAtom().getAtomView()).setCanRangeScroll(true);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    ((ExtensionScrollofAtom) m_objAtom.getScrollAtom().getAtomView()).setCanRangeScroll(false);
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    public void InnerAction_PerformStep() {
        if( (m_objAtom == null) || (m_objAtom.getAttrib() == null) )
            return;

        SliderAttrib objAttr = (SliderAttrib)m_objAtom.getAttrib();
        // Adds one step, clamped to the max: max 100, value 95 and step 10 give 105, so the value
        // becomes 100; value 80 would become 90.
        if( objAttr.get_MaxValue() < (objAttr.get_Value() + objAttr.getM_nStep()) ) {
            objAttr.set_Value(objAttr.get_MaxValue());
        } else{
            objAttr.set_Value(objAttr.get_Value() + objAttr.getM_nStep());
        }

        seekBar.setProgress(objAttr.get_Value());
    }

    public void drawColorForSliderBar(int nColor)
    {
        if( seekBar != null)
            seekBar.setProgressColor( nColor);

        // Stores the colour back only when it differs, keeping the attrib in line with the bar.
        if( (m_objAttrib != null) && (m_objAttrib.get_BarColor() != nColor) )
            m_objAttrib.set_BarColor(nColor);
    }
    public void drawColorForSliderButton(Color color)
    {
        int rgbColor = color.getRGB();

        if(seekBar != null)
        {
            seekBar.getLeftSeekBar().setThumbColor(rgbColor);
            seekBar.getRightSeekBar().setThumbColor(rgbColor);
        }

        // Reference comparison: an equal but distinct Color object is still stored.
        if( (m_objAttrib != null) && (m_objAttrib.getForeColor() != color) )
            m_objAttrib.setForeColor(color);
    }

    public void InnerAction_InitSliderBar() {
        if( (m_objAtom == null) || (m_objAtom.getAttrib() == null) )
            return;

        SliderAttrib objAttr = (SliderAttrib)m_objAtom.getAttrib();
        // Resets the attrib and moves the seek bar to the new value.
        objAttr.set_Value(objAttr.get_MinValue());
        seekBar.setProgress(objAttr.get_Value());
    }

    public void initRange(float fMin, float fMax) {
        seekBar.setRange( fMin, fMax);
        m_fMinValue = fMin;
        m_fMaxValue = fMax;
    }

    public void initValue(float fValue) {
        // The right thumb starts at 0; only the left one holds the slider value.
        seekBar.initProgress( fValue, 0);
        m_fValue = fValue;
    }

    /**
     * Example: min 0, value 30 and new max 60 give fDiff 60 and 0.5 for both thumbs, which always
     * share one percent here. fValue equal to the cached min makes fDiff 0.
     */
    public void setMaxValue(float fValue) {

        if(fValue < seekBar.getLeftSeekBar().getProgress())
        {
            seekBar.setProgress(seekBar.getLeftSeekBar().getProgress(), fValue);
            m_fValue = fValue;
        }

        float fDiff = fValue - m_fMinValue;
        float fStartPer = Math.abs(m_fValue - m_fMinValue) / fDiff;
        float fEndPer = Math.abs(m_fValue - m_fMinValue) / fDiff;

        seekBar.getLeftSeekBar().setCurrPercent(fStartPer);
        seekBar.getRightSeekBar().setCurrPercent(fEndPer);
        seekBar.setRange(m_fMinValue, fValue);
        m_fMaxValue = fValue;
        seekBar.invalidate();
    }

    /**
     * Example: max 100, value 20, new min 40: the thumb lies below, so the value becomes 40 and
     * both percents are 0; a value of 70 would stay and give 30/60, which is 0.5.
     */
    public void setMinValue(float fValue) {

        if(fValue > seekBar.getLeftSeekBar().getProgress())
        {
            seekBar.setProgress(fValue, seekBar.getRightSeekBar().getProgress());
            m_fValue = fValue;
        }

        // Percents measure from the new minimum; m_fMinValue is replaced only after setRange.
        float fDiff = m_fMaxValue - fValue;
        float fStartPer = Math.abs(m_fValue - fValue) / fDiff;
        float fEndPer = Math.abs(m_fValue - fValue) / fDiff;

        seekBar.getLeftSeekBar().setCurrPercent(fStartPer);
        seekBar.getRightSeekBar().setCurrPercent(fEndPer);
        seekBar.setRange(fValue, m_fMaxValue);
        m_fMinValue = fValue;
        seekBar.invalidate();
    }

    /**
     * The scroll, rect, background, report and soft-input hooks below are empty, and both scroll
     * positions report 0.
     */
    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void setScrollPosition( int nRow, int nCol) {
    }

    @Override
    public void setScrollRect(Rect rcView) {
    }

    @Override
    public void resetBackgroundResource( Rect rcReal) {
    }

    @Override
    public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect rcRealRect) {
    }

    @Override
    public void hideSoftInputWindow() {
    }

    @Override
    public String getValue() {
        // Truncates the left thumb toward zero before formatting.
        return String.valueOf((int)seekBar.getLeftSeekBar().getProgress());
    }

    @Override
    public void setValue(String value) {
        // Integer.valueOf throws NumberFormatException on text that is not an integer, such as
        // "12.5".
        int nValue = Integer.valueOf(value);
        seekBar.setProgress(nValue);
    }

    public int getSliderValue() {
        // Falls back to 0 when no bar exists.
        if(seekBar != null)
            return TypeX.toInt(seekBar.getLeftSeekBar().getProgress());

        return 0;
    }

    public void setSliderValue( int value) {
        // Ignored when there is no bar.
        if(seekBar != null)
            seekBar.setProgress(value);
    }

    public VerticalRangeSeekBar getSlider() {
        return seekBar;
    }

    public String getVarName() {
        return m_objAtom.getVarName();
    }
}
