/*
 * Wraps a CircularSlider in a FrameLayout to show a radial slider atom, converting between the
 * slider's fractional position and an integer progress value. The constructor reads size, colours
 * and the starting value from the atom's attributes and builds the slider. setEventListener must
 * be called separately to send slider movement to the document's script action and atom operation.
 * getAngleForValue maps a value to a position using the attribute's min and max, while the
 * listener maps back using the min and max fields, so setMax must be given the same maximum for
 * the two to agree.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.CircleSeekBar.CircularSlider;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.RadialSliderAtom;
import com.bralador.pqbos.topatom.RadialSliderAttrib;

public class RadialSliderofAtom extends FrameLayout implements TouchControl, ShapeControl {

    private RadialSliderAtom m_objAtom;
    private RadialSliderAttrib m_objAttrib;
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;

    private CircularSlider circularSlider;
    private Context context;
    /**
     * progress holds the last integer value; min and max stay -1 until setMin and setMax are
     * called.
     */
    int progress = 0;
    int min = -1;
    int max = -1;

    public RadialSliderofAtom(Context context, RadialSliderAtom oAtom) {
        super(context);
        this.m_objAtom = oAtom;
        this.m_objAttrib = (RadialSliderAttrib) oAtom.getAttrib();
        this.context = context;

        initLayout();
    }

    @Override
    public void hideSoftInputWindow() {

    }

    public void initLayout() {
        circularSlider = new CircularSlider(context);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        circularSlider.setLayoutParams(params);

        // A negative stored value counts as unset: progress stays 0 and the slider keeps its
        // default position.
        if(m_objAttrib.get_Value() >= 0) {
            progress = m_objAttrib.get_Value();
            circularSlider.setPosition(getAngleForValue(m_objAttrib.get_Value()));
        }

        // Thumb and border scale with the atom's height: a height of 200 gives a thumb of 20 and a
        // border of 10. Padding is the thumb size multiplied by GraphicLib.s_fScale.
        int thumbSize = (m_objAtom.getRect().getHeight() / 10);
        int borderThickness = (m_objAtom.getRect().getHeight() / 20);
        circularSlider.setThumbColor(m_objAttrib.getForeColor().getRGB());
        circularSlider.setThumbSize(thumbSize);
        circularSlider.setBorderColor(m_objAttrib.get_BarColor());
        circularSlider.setBorderThickness(borderThickness);
        circularSlider.setPadding((int)(thumbSize * GraphicLib.s_fScale));

        addView(circularSlider);
    }

    @Override
    public void setScrollRect(Rect rtAtom) {

    }

    public void setEventListener() {
        // Reverses getAngleForValue: a non-negative position p becomes 1 - p, a negative one
        // becomes -p, and the result is scaled by max. With max 100, p 0.75 gives progress 25;
        // while max is still -1 progress comes out zero or negative.
        circularSlider.setOnSliderMovedListener(value -> {
            double movedValue = value;
            if(movedValue >= 0) {
                movedValue -= 1;
            }
            movedValue *= -1;

            progress = (int) Math.round(max * movedValue);
            // The lower clamp applies only when min is positive, and it also moves the thumb back
            // to the min position.
            if(min > 0 && progress < min) {
                progress = min;

                circularSlider.setPosition(getAngleForValue(min));
            }

            // The script action runs before the atom operation, with the new progress as its only
            // string argument.
            m_objAtom.getDocument().executeScriptAction(
                    m_objAtom.getScriptIndex(), 98, new String[] { String.valueOf(progress) }, true);

            m_objAtom.getDocument().executeAtomOperation(m_objAtom);
        });
    }

    @Override
    public void setValue(String strValue) {
        // Non-numeric text throws NumberFormatException before progress or the thumb changes.
        progress = Integer.parseInt(strValue);

        circularSlider.setPosition(getAngleForValue(progress));
    }

    @Override
    public String getValue() {
        return String.valueOf(progress);
    }

    /**
     * A value below the attribute minimum is raised to it, and the position is 1 - value/max: with
     * max 100, 25 gives 0.75 and 100 gives 0.
     */
    protected double getAngleForValue(double value) {
        double min = m_objAttrib.get_MinValue();
        double realValue = value;
        if(min > realValue) {
            realValue = min;
        }

        double scale = realValue / m_objAttrib.get_MaxValue();

        return 1 - scale;
    }

    @Override
    public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect rtChaptherRect) {

    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public void setScrollPosition(int nRowIndex, int nColIndex) {
        // Both indexes are returned as -1 until a position is set.
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    public CircularSlider getSlider() {
        return circularSlider;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
