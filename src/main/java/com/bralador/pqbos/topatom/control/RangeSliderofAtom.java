/*
 * Wraps a two-thumb RangeSeekBar that is sized from the atom's rectangle and colored from its
 * RangeSliderAttrib, and keeps the slider's limits and thumb values in float fields beside the
 * bar. The constructor builds and colors the bar, then registers a listener. On each in-progress
 * range change, that listener pushes the values to the enclosing ExtensionScrollAtom, when there
 * is one, and then runs the atom's script action. Callers set limits with initRange or
 * setMinValue/setMaxValue and set thumbs with initValue or setStartValue/setEndValue. The getters
 * return values truncated to int.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.FrameLayout;

import com.bralador.lib.RangeSeekBar.OnRangeChangedListener;
import com.bralador.lib.RangeSeekBar.RangeSeekBar;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.RangeSliderAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

public class RangeSliderofAtom extends FrameLayout {

    private RangeSliderAtom m_objAtom = null;

    private RangeSliderAttrib m_objAttrib = null;

    //控件显示

    private RangeSliderofAtom ofAtom;

    private Context context;

    private RangeSeekBar rangeSeekBar;

    //标尺范围

    private float m_fMinValue = 0.0f;
    /**
     * The limits mirror what was last passed to setRange, so setMinValue and setMaxValue can
     * rebuild the span from the end that does not change.
     */
    private float m_fMaxValue = 0.0f;
    /**
     * Start and end record thumbs set by initValue or clamped by a limit change; drags and
     * setStartValue/setEndValue do not update them.
     */
    private float m_fStartValue = 0.0f;
    private float m_fEndValue = 0.0f;

    public RangeSliderofAtom(Context context, RangeSliderAtom atom) {
        super(context);
        m_objAtom = atom;
        m_objAttrib = (RangeSliderAttrib) atom.getAttrib();
        this.context = context;

        // Layout must come first, because setEventListener dereferences rangeSeekBar, which
        // initLayout creates.
        initLayout();
        setEventListener();

        // Captured for the range listener, where this names the listener itself; the listener
        // reads it only when a range change arrives.
        this.ofAtom = this;
    }

    public void initLayout() {
        rangeSeekBar = new RangeSeekBar(this.context,m_objAttrib);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        // The explicit width and height replace MATCH_PARENT/WRAP_CONTENT, scaled by separate X
        // and Y factors: a 100 by 40 rectangle at scales 1.5 and 2 becomes 150 by 80 pixels, with
        // the casts dropping fractions.
        layoutParams.width = (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale);
        layoutParams.height = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY);

        rangeSeekBar.setLayoutParams(layoutParams);

        // Both calls pass the attribute's own colors, so their write-back to m_objAttrib finds
        // nothing to change here.
        drawColorForSliderBar(m_objAttrib.getClrBarColor());
        drawColorForSliderButton(m_objAttrib.getForeColor());

        this.addView(rangeSeekBar);
    }

    /**
     * Paints the bar and stores the color in the attribute only when it differs, so the attribute
     * keeps the last color shown; a null bar or attribute is simply skipped.
     */
    public void drawColorForSliderBar(int iClrBarColor){
        if (null != rangeSeekBar)
            rangeSeekBar.setProgressColor(iClrBarColor);

        if (null != m_objAttrib) {
            if(m_objAttrib.getClrBarColor() != iClrBarColor)
                m_objAttrib.setClrBarColor(iClrBarColor);
        }
    }

    /**
     * objClrButtonColor must be non-null because getRGB is read first, and the same color goes to
     * both thumbs. The attribute check compares Color references, so an equal color held in
     * another object is still stored.
     */
    public void drawColorForSliderButton(Color objClrButtonColor){
        int iIntBtnColor = objClrButtonColor.getRGB();

        if (null != rangeSeekBar){
            rangeSeekBar.getLeftSeekBar().setThumbColor(iIntBtnColor);
            rangeSeekBar.getRightSeekBar().setThumbColor(iIntBtnColor);
        }

        if (null != m_objAttrib) {
            if(m_objAttrib.getForeColor() != objClrButtonColor)
                m_objAttrib.setForeColor(objClrButtonColor);
        }
    }

    public void setEventListener() {
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser, boolean isFinish) {

                // Only intermediate changes are acted on; the final callback with isFinish true is
                // ignored.
                if ( !isFinish) {
                    //滚动式图表
                    if (null != m_objAtom.getScrollAtom()) {
                        // This slider's position inside the scroll atom is passed along with both
                        // thumb values and the variable name.
                        int nPos = ((ExtensionScrollAtom)m_objAtom.getScrollAtom()).getViewPosition(ofAtom);
                        ((ExtensionScrollAtom)m_objAtom.getScrollAtom()).setRangeValue(leftValue, rightValue, m_objAtom.getVarName(), nPos);
                    }


                    // The after-action runs only when executeScriptAction does not return -1.
                    if (-1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 98, null, true))
                        m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), 98,null);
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

    /**
     * 初始化范围
     */
    public void initRange(float min, float max) {
        // The thumb values are left as they are; only the limits change.
        rangeSeekBar.setRange(min, max);
        m_fMinValue = min;
        m_fMaxValue = max;
    }

    /**
     * 初始化值
     */
    public void initValue(float startValue, float endValue) {
        rangeSeekBar.initProgress(startValue, endValue);
        m_fStartValue = startValue;
        m_fEndValue = endValue;
    }

    //设置最大值
    public void setMaxValue(float fValue) {
        //如果当前指定的最大值小于右标尺的当前值时，需要将右标尺挪动到指定最大值
        if (fValue < rangeSeekBar.getRightSeekBar().getProgress()) {
            // The right thumb is pulled down to the new maximum first, so the percentages below
            // are computed from a value inside the new span.
            rangeSeekBar.setProgress(rangeSeekBar.getLeftSeekBar().getProgress(), fValue);
            m_fEndValue = fValue;
        }

        // Thumb percentages are recomputed as the distance from the minimum over the new span:
        // with min 0 and new max 50, a left thumb at 10 and a right thumb at 50 give 0.2 and 1.0.
        float fOffset = fValue - m_fMinValue;
        //重新初始化标尺比例
        rangeSeekBar.getLeftSeekBar().setCurrPercent(Math.abs(rangeSeekBar.getLeftSeekBar().getProgress() - m_fMinValue) / fOffset);
        rangeSeekBar.getRightSeekBar().setCurrPercent(Math.abs(rangeSeekBar.getRightSeekBar().getProgress() - m_fMinValue) / fOffset);

        rangeSeekBar.setRange(m_fMinValue, fValue);

        m_fMaxValue = fValue;

        rangeSeekBar.invalidate();
    }

    //设置最小值
    public void setMinValue(float fValue) {
        //如果当前指定的最小值大于左标尺的当前值时
        if (fValue > rangeSeekBar.getLeftSeekBar().getProgress()) {
            // The left thumb is pushed up to the new minimum, so the recomputation below places it
            // at 0 percent.
            rangeSeekBar.setProgress(fValue, rangeSeekBar.getRightSeekBar().getProgress());
            m_fStartValue = fValue;
        }

        // Example: with max 100 and new min 20, a left thumb at 10 moves to 20 and gets 0, and a
        // right thumb at 60 gets (60-20)/80 = 0.5.
        float fOffset = m_fMaxValue - fValue;
        // These percentages measure from the new minimum, matching the span; m_fMinValue is only
        // replaced after setRange below.
        rangeSeekBar.getLeftSeekBar().setCurrPercent(Math.abs(rangeSeekBar.getLeftSeekBar().getProgress() - fValue) / fOffset);
        rangeSeekBar.getRightSeekBar().setCurrPercent(Math.abs(rangeSeekBar.getRightSeekBar().getProgress() - fValue) / fOffset);

        rangeSeekBar.setRange(fValue, m_fMaxValue);

        // The field is updated last, after the range has been applied.
        m_fMinValue = fValue;
        rangeSeekBar.invalidate();
    }

    /**
     * 改变标尺左侧
     */
    public void setStartValue(float value, boolean isZoomOut) {
        // Without zoom-out, the left thumb may not pass the right one; with isZoomOut true that
        // check is skipped and only the limit test applies.
        if (!isZoomOut) {
            if (value > rangeSeekBar.getRightSeekBar().getProgress())
                return;
        }

        // The limits come from getMinValue/getMaxValue, so the test uses their int-truncated
        // values; any value outside them is ignored without notice.
        if (getMinValue() <= value && value <= getMaxValue())
            rangeSeekBar.setProgress(value, rangeSeekBar.getRightSeekBar().getProgress());
    }

    /**
     * 改变标尺右侧
     */
    public void setEndValue(float value, boolean isZoomOut) {
        // This mirrors setStartValue: without zoom-out, the right thumb may not drop below the
        // left one.
        if (!isZoomOut) {
            if (value < rangeSeekBar.getLeftSeekBar().getProgress())
                return;
        }

        if (getMinValue() <= value && value <= getMaxValue())
            rangeSeekBar.setProgress(rangeSeekBar.getLeftSeekBar().getProgress(), value);
    }

    /**
     * 获取起始值
     */
    public int getStartValue() {
        // The cast truncates toward zero, so a thumb at 12.7 reads as 12.
        return (int) rangeSeekBar.getLeftSeekBar().getProgress();
    }

    /**
     * 获取结束值
     */
    public int getEndValue() {
        return (int) rangeSeekBar.getRightSeekBar().getProgress();
    }

    /**
     * 获取最小值
     */
    public int getMinValue() {
        return (int) m_fMinValue;
    }

    /**
     * 获取最大值
     */
    public int getMaxValue() {
        return (int) m_fMaxValue;
    }

    /**
     * 获取变量名
     */
    public String getVarName() {
        return m_objAtom.getVarName();
    }
}
