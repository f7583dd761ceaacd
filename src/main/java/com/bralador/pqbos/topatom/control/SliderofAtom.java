/*
 * Wraps an Android SeekBar in a FrameLayout to show a SliderAtom, kept in step with the atom's
 * SliderAttrib. initLayout runs from the constructor and applies the max, the initial progress and
 * the bar and thumb colours from the attribute. setValue and getValue exchange the progress as a
 * decimal string. setEventListener must be called separately before progress changes run the
 * atom's script and update an enclosing scroll atom. The step and reset actions change the stored
 * value first and then move the SeekBar to it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.SliderAtom;
import com.bralador.pqbos.topatom.SliderAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

public class SliderofAtom extends FrameLayout implements TouchControl, ShapeControl {
    /**
     * Row and column of this control inside a scroll atom; both stay -1 until setScrollPosition is
     * called.
     */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    private SliderAtom m_objAtom;
    private SliderAttrib m_objAttrib;
    private SeekBar seekBar;
    private Context context;

    public SliderofAtom(Context context, SliderAtom objAtom) {
        super(context);

        m_objAtom = objAtom;
        m_objAttrib = (SliderAttrib) m_objAtom.getAttrib();
        this.context = context;
        initLayout();
    }

    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public void onDrawReport(Paint objPaint, Canvas objbCanvas, Rect rect) {

    }

    @Override
    public void setValue(String value) {
        // The value must parse as an integer, or a NumberFormatException is thrown.
        int intValue = Integer.valueOf(value);
        seekBar.setProgress(intValue);
    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public void setScrollPosition(int nRowIndex, int nColIndex) {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    @Override
    public void setScrollRect(Rect objRect) {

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
    public String getValue() {
        return String.valueOf(seekBar.getProgress());
    }

    /**
     * Progress is applied only when the stored value is 0 or more, so a negative value leaves the
     * SeekBar at its default.
     */
    public void initLayout() {
        this.
        seekBar = new SeekBar(context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(param);
        seekBar.setMax(m_objAttrib.get_MaxValue());

        if(m_objAttrib.get_Value() >= 0)
            seekBar.setProgress(m_objAttrib.get_Value());

        drawColorForSliderBar(m_objAttrib.get_BarColor());
        drawColorForSliderButton(m_objAttrib.getForeColor());
        this.addView(seekBar);

    }

    /**
     * Tints the progress drawable with SRC_IN, then writes the colour back to the attribute when
     * it differs, so later reads of the attribute match the bar.
     */
    public void drawColorForSliderBar(int color) {
        if(seekBar != null) {
            seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if(m_objAttrib != null) {
            if(m_objAttrib.get_BarColor() != color) {
                m_objAttrib.set_BarColor(color);
            }
        }
    }

    /**
     * Replaces the thumb with a filled circle whose diameter is 18 * s_fScale pixels; a scale of
     * 2.0 gives a 36-pixel bitmap and a radius of 18. The attribute is updated when the Color
     * object differs by reference.
     */
    public void drawColorForSliderButton(Color color) {
        int targetColor = color.getRGB();
        if(seekBar != null) {
            float density = GraphicLib.s_fScale;
            int thumbSize = (int) (18 * density);

            Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setStyle(android.graphics.Paint.Style.FILL);
            paint.setColor(targetColor);

            int center = thumbSize / 2;
            canvas.drawCircle(center, center, center, paint);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            seekBar.setThumb(drawable);
        }
        if(m_objAttrib != null) {
            if(m_objAttrib.getForeColor() != color) {
                m_objAttrib.setForeColor(color);
            }
        }
    }

    /**
     * onProgressChanged ignores fromUser, so programmatic changes from setValue, setSliderValue
     * and the step and reset actions also run the script action and the atom operation.
     */
    public void setEventListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 98, new String[] { String.valueOf(i) }, true);
                m_objAtom.getDocument().executeAtomOperation(m_objAtom);

                // With an enclosing scroll atom, the new progress is stored under this atom's name
                // at this view's position.
                if(m_objAtom.getScrollAtom() != null) {
                    int nScrollPos = ((ExtensionScrollAtom)m_objAtom.getScrollAtom()).getViewPosition(SliderofAtom.this);
                    ((ExtensionScrollAtom)m_objAtom.getScrollAtom()).setRangeValue(i, 0, m_objAtom.getVarName(), nScrollPos);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Adds one step and caps the result at the max; with max 100, value 95 and step 10, the value
     * becomes 100.
     */
    public void InnerAction_PerformStep() {
        if (m_objAtom != null && m_objAtom.getAttrib() != null) {
            SliderAttrib objAttrib = (SliderAttrib) m_objAtom.getAttrib();

            final int MAX = objAttrib.get_MaxValue();
            if (MAX < objAttrib.get_Value() + objAttrib.getM_nStep()) {
                objAttrib.set_Value(objAttrib.get_MaxValue());
            } else {
                objAttrib.set_Value(objAttrib.get_Value() + objAttrib.getM_nStep());
            }

            seekBar.setProgress(m_objAttrib.get_Value());
        }
    }

    /**
     * The stored value is reset and the SeekBar is moved to it.
     */
    public void InnerAction_InitSliderBar() {
        if (m_objAtom != null && m_objAtom.getAttrib() != null) {
            SliderAttrib objAttrib = (SliderAttrib) m_objAtom.getAttrib();
            objAttrib.set_Value(objAttrib.get_MinValue());
            seekBar.setProgress(objAttrib.get_Value());
        }
    }

    /**
     * Returns 0 while there is no SeekBar.
     */
    public int getSliderValue() {
        if(seekBar != null)
            return  seekBar.getProgress();
        return 0;
    }

    public void setSliderValue(int progress) {
        if(seekBar != null) seekBar.setProgress(progress);
    }

    public SeekBar getSlider() {
        return seekBar;
    }

    public String getVarName() {

        return m_objAtom.getVarName();
    }

}
