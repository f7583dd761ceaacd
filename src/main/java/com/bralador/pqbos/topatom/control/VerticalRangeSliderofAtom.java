/*
 * Wraps a vertical two-thumb seek bar for a range slider atom, keeping cached min, max, start and
 * end values alongside the bar's own thumbs. The constructor builds and colours the bar, then
 * registers a listener that copies thumb moves into the cache and, for calls with isEnd false,
 * pushes them to an enclosing scroll atom and runs the atom's script. setMinValue and setMaxValue
 * clamp the thumbs and recompute thumb percents from the cached bounds that initRange sets. Touch
 * handling tells an enclosing scroll view when a range drag starts and ends.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.RangeSeekBar.OnRangeChangedListener;
import com.bralador.lib.RangeSeekBar.RangeSeekBar;
import com.bralador.lib.RangeSeekBar.VerticalRangeSeekBar;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.VerticalRangeSliderAtom;
import com.bralador.pqbos.topatom.VerticalRangeSliderAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

public class VerticalRangeSliderofAtom extends FrameLayout {

    private Context context;
    private VerticalRangeSliderAttrib m_objAttrib;
    private VerticalRangeSliderAtom m_objAtom;
    private VerticalRangeSeekBar rangeSeekBar;

    private float m_fMinValue = 0;
    private float m_fMaxValue = 0;
    private float m_fStartValue = 0;
    private float m_fEndValue = 0;
    /**
     * Self reference the listener uses to find this view's row in the scroll atom; it is set after
     * registration and read only when the listener fires.
     */
    private VerticalRangeSliderofAtom ofAtom;

    public VerticalRangeSliderofAtom (Context context, VerticalRangeSliderAtom atom) {
        super(context);

        m_objAtom = atom;
        m_objAttrib = (VerticalRangeSliderAttrib)atom.getAttrib();
        this.context = context;

        initLayout();
        setEventListener();

        ofAtom = this;
    }

    public void initLayout() {

        rangeSeekBar = new VerticalRangeSeekBar(context, m_objAttrib);

        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        rlp.setMargins(0,0,0,0);

        // Replaces the WRAP_CONTENT and FILL_PARENT defaults with the atom's rect scaled by
        // GraphicLib's horizontal and vertical factors.
        rlp.width = (int)(m_objAtom.getRect().getWidth() * GraphicLib.s_fScale);
        rlp.height = (int)(m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY);

        rangeSeekBar.setLayoutParams(rlp);

        drawColorForSliderBar(m_objAttrib.getClrBarColor());
        drawColorForSliderButton(m_objAttrib.getForeColor());

        addView(rangeSeekBar);
    }

    public void drawColorForSliderBar(int nColor)
    {
        if( rangeSeekBar != null)
            rangeSeekBar.setProgressColor(nColor);

        // Writes the colour back so the attrib matches what the bar shows; an equal colour is not
        // rewritten.
        if( (m_objAttrib != null) && (m_objAttrib.getClrBarColor() != nColor) )
            m_objAttrib.setClrBarColor(nColor);
    }

    public void drawColorForSliderButton(Color color)
    {
        int rgbColor = color.getRGB();

        if( rangeSeekBar != null){
            rangeSeekBar.getLeftSeekBar().setThumbColor(rgbColor);
            rangeSeekBar.getRightSeekBar().setThumbColor(rgbColor);
        }

        // Color objects are compared by reference, so a distinct but equal Color is still stored.
        if( (m_objAttrib != null) && (m_objAttrib.getForeColor() != color) )
            m_objAttrib.setForeColor(color);
    }

    public void setEventListener() {

        rangeSeekBar.setOnRangeChangedListener( new OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser, boolean isEnd) {
                // The cache is updated on every call, whether or not isEnd is set.
                m_fStartValue = min;
                m_fEndValue = max;

                // Scroll-atom sync and the script run, with action code 98 and no arguments,
                // happen only for calls with isEnd false.
                if(!isEnd)
                {
                    if(m_objAtom.getScrollAtom() != null) {
                        int nRowIndex = ((ExtensionScrollAtom) m_objAtom.getScrollAtom()).getViewPosition(ofAtom);
                        ((ExtensionScrollAtom) m_objAtom.getScrollAtom()).setRangeValue(min, max,
                                                                                        m_objAtom.getVarName(), nRowIndex);
                    }

                    m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 98, null, true);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only inside a scroll atom: DOWN lets the scroll view handle a range drag and UP clears
        // that; other actions leave the flag as it is, and every event still reaches the seek bar
        // through super.
        if( (m_objAtom.getScrollAtom()) != null)
        {
            switch(ev.getAction())
            {
                case MotionEvent.ACTION_DOWN: {

                    ((ExtensionScrollofAtom)m_objAtom.getScrollAtom().getAtomView()).setCanRangeScroll(true);
                }
                break;

                case MotionEvent.ACTION_UP: {
                    ((ExtensionScrollofAtom)m_objAtom.getScrollAtom().getAtomView()).setCanRangeScroll(false);
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the bar first, then the cached bounds that setMinValue and setMaxValue measure from.
     */
    public void initRange(float fMin, float fMax) {
        rangeSeekBar.setRange( fMin, fMax);
        m_fMinValue = fMin;
        m_fMaxValue = fMax;
    }

    public void initValue(float fStart, float fEnd) {
        rangeSeekBar.initProgress( fStart, fEnd);
        m_fStartValue = fStart;
        m_fEndValue = fEnd;
    }

    /**
     * If the new max lies below the right thumb, the right thumb is moved to it first. Thumb
     * percents are then recomputed over min..fEnd: min 0, start 20, end 60, new max 80 give 0.25
     * and 0.75. fEnd equal to min divides by zero.
     */
    public void setMaxValue(float fEnd) {

        if(fEnd < rangeSeekBar.getRightSeekBar().getProgress())
        {
            rangeSeekBar.setProgress(rangeSeekBar.getLeftSeekBar().getProgress(), fEnd);
            // Keeps the cached end in step with the clamped thumb so fEndPer below uses the new
            // max.
            m_fEndValue = fEnd;
        }

        float fDiff = fEnd - m_fMinValue;
        float fStartPer = Math.abs(m_fStartValue - m_fMinValue) / fDiff;
        float fEndPer = Math.abs(m_fEndValue - m_fMinValue) / fDiff;

        rangeSeekBar.getLeftSeekBar().setCurrPercent(fStartPer);
        rangeSeekBar.getRightSeekBar().setCurrPercent(fEndPer);
        rangeSeekBar.setRange(m_fMinValue, fEnd);
        m_fMaxValue = fEnd;
        rangeSeekBar.invalidate();
    }

    /**
     * Example: max 100, start 20, end 60, new min 40: start lies below, so the left thumb moves to
     * 40, fDiff is 60 and the percents are 0 and 20/60, about 0.33. fStart equal to the cached max
     * makes fDiff 0.
     */
    public void setMinValue(float fStart) {

        // Pulls the left thumb up when it lies below the new min; percents measure from the new
        // min.
        if(fStart > rangeSeekBar.getLeftSeekBar().getProgress())
        {
            rangeSeekBar.setProgress(fStart, rangeSeekBar.getRightSeekBar().getProgress());
            m_fStartValue = fStart;
        }

        float fDiff = m_fMaxValue - fStart;
        float fStartPer = Math.abs(m_fStartValue - fStart) / fDiff;
        float fEndPer = Math.abs(m_fEndValue - fStart) / fDiff;

        rangeSeekBar.getLeftSeekBar().setCurrPercent(fStartPer);
        rangeSeekBar.getRightSeekBar().setCurrPercent(fEndPer);
        rangeSeekBar.setRange(fStart, m_fMaxValue);
        m_fMinValue = fStart;
        rangeSeekBar.invalidate();
    }

    public void setStartValue(float fStart, boolean bInit) {

        // Outside initialisation the left thumb may not pass the right one; with bInit set, only
        // the bounds check below applies.
        if(!bInit && fStart > rangeSeekBar.getRightSeekBar().getProgress())
            return;

        // Bounds come from the int getters, so fractional bounds are truncated: min 0.5 and max
        // 9.7 accept 0 to 9 and reject 9.5.
        if(getMinValue() <= fStart && fStart <= getMaxValue() ) {
            rangeSeekBar.setProgress(fStart, rangeSeekBar.getRightSeekBar().getProgress());
            m_fStartValue = fStart;
        }
    }

    public void setEndValue(float fEnd, boolean bInit) {

        // Mirror of setStartValue: the right thumb may not drop below the left one unless bInit is
        // set.
        if(!bInit && fEnd < rangeSeekBar.getLeftSeekBar().getProgress())
            return ;

        if( getMinValue() <=fEnd && fEnd <= getMaxValue() ) {
            rangeSeekBar.setProgress(rangeSeekBar.getLeftSeekBar().getProgress(), fEnd);
            m_fEndValue = fEnd;
        }
    }

    /**
     * Thumb positions are read from the bar, not the cache, and truncated toward zero.
     */
    public int getStartValue() {
        return (int)rangeSeekBar.getLeftSeekBar().getProgress();
    }
    public int getEndValue() {
        return (int)rangeSeekBar.getRightSeekBar().getProgress();
    }

    public int getMinValue() {
        return (int)m_fMinValue;
    }

    public int getMaxValue() {
        return (int)m_fMaxValue;
    }

    public String getVarName() {
        return m_objAtom.getVarName();
    }
}
