/*
 * Adapts a radial slider view to the script atom model. Either createControl builds a
 * RadialSliderofAtom from the RadialSliderAttrib held in m_pAttrib, setting max and min before
 * wiring its listener. Scripts then reach the slider through numeric dispatch ids: setProperty and
 * getProperty map short ids 0 to 17 onto their full ids and pass them to the slider, window, GDI,
 * reference or atom property handlers. action routes slider, land and move actions and sends any
 * other id on to getProperty. Slider property handlers keep the attribute object and the view in
 * step, and scroll hit testing is a plain rectangle check.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.bralador.pqbos.topatom.control.RadialSliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RadialSliderAtom extends SliderAtom implements ScrollType {

    /**
     * Set by the two-argument createControl, or by the scroll variant when that ran first, so
     * code that reads this field assumes one of them ran first.
     */
    private RadialSliderofAtom m_wndSldier;
    /**
     * Cast from m_pAttrib by either createControl and null until one of them runs, which is why
     * getProperty checks it for id 263.
     */
    private RadialSliderAttrib sliderAttrib;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // Writes and reads no slider fields of its own, so the archive layout is exactly the
        // parent's.
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context context) {
        // The cast assumes m_pAttrib is a RadialSliderAttrib; any other attribute type throws
        // ClassCastException here.
        sliderAttrib = (RadialSliderAttrib) m_pAttrib;
        m_wndSldier = new RadialSliderofAtom(context, this);
        // The range is copied from the attribute before setEventListener, so the view already has
        // its limits when it starts listening.
        m_wndSldier.setMax(sliderAttrib.get_MaxValue());
        m_wndSldier.setMin(sliderAttrib.get_MinValue());
        m_wndSldier.setEventListener();
        return m_wndSldier;
    }

    // 스크롤일경우 스크롤 상하좌우 중 움직이지 않는 방향 좌표 추가
    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        // Same setup as the plain variant plus the scroll row and column; the view is stored in
        // m_wndSldier only when the plain variant has not run yet.
        sliderAttrib = (RadialSliderAttrib) m_pAttrib;
        RadialSliderofAtom wndSldier = new RadialSliderofAtom(context, this);
        if (m_wndSldier == null)
            m_wndSldier = wndSldier;
        wndSldier.setMax(sliderAttrib.get_MaxValue());
        wndSldier.setMin(sliderAttrib.get_MinValue());
        wndSldier.setScrollPosition(nRow, nCol);
        wndSldier.setEventListener();
        return wndSldier;
    }

    @Override
    public void setValue(String strValue) {
        // Only m_wndSldier itself is dereferenced, so this throws if no createControl variant ever
        // ran; the inner check only covers a missing slider.
        if (m_wndSldier.getSlider() != null) {
            m_wndSldier.setValue(strValue);
        }
    }

    @Override
    public String getValue() {
        // Returns "0" when the view has no slider; like setValue, it still needs m_wndSldier to be
        // set.
        if (m_wndSldier.getSlider() != null) {
            return m_wndSldier.getValue();
        }

        return "0";
    }

    @Override
    public int setProperty(int nDispId, CVariantX[] vps, CVariantX newVal) {
        int res;

        // Ids 0 to 17 address the same properties as their full dispatch ids
        switch (nDispId) {
            case 0:
            case 203:
                res = set_SliderProperty(203, vps, newVal);
                break;
            case 1:
            case 279:
                res = set_SliderProperty(279, vps, newVal);
                break;
            case 2:
            case 231:
                res = set_SliderProperty(231, vps, newVal);
                break;
            case 3:
            case 232:
                res = set_SliderProperty(232, vps, newVal);
                break;
            case 4:
            case 465:
                res = set_SliderProperty(465, vps, newVal);
                break;
            case 5:
            case 466:
                res = set_SliderProperty(466, vps, newVal);
                break;
            case 6:
            case 485:
                res = set_SliderProperty(485, vps, newVal);
                break;
            case 7:
            case 340:
                res = set_WindowProperty(340, vps, newVal);
                break;
            case 8:
            case 286:
                res = set_GdiProperty(286, vps, newVal);
                break;
            case 9:
            case 287:
                res = set_GdiProperty(287, vps, newVal);
                break;
            case 10:
            case 253:
                res = set_GdiProperty(253, vps, newVal);
                break;
            case 11:
            case 263:
                // The border colour goes onto the live slider view only when one exists, and is
                // then stored through the window handler; with no view, only the stored property
                // changes.
                if (m_wndSldier != null && m_wndSldier.getSlider() != null) {
                    m_wndSldier.getSlider().setBorderColor(newVal.toInt());
                }
                res = set_WindowProperty(263, vps, newVal);
                break;
            case 12:
            case 288:
                res = set_GdiProperty(288, vps, newVal);
                break;
            case 13:
            case 302:
                res = set_NULL_EX(302, vps, newVal);
                break;
            case 14:
            case 303:
                res = set_RefProperty(303, vps, newVal);
                break;
            case 15:
            case 251:
                res = set_AtomProperty(251, vps, newVal);
                break;
            case 16:
            case 300:
                res = set_AtomProperty(300, vps, newVal);
                break;
            case 17:
            case 301:
                res = set_AtomProperty(301, vps, newVal);
                break;
            default:
                // Unknown ids return 3, the same result the slider handlers give for ids they do
                // not handle; 0 marks success and 7 a missing attribute or view.
                res = 3;
                break;
        }

        return res;
    }

    @Override
    public int action(int dispid, CVariantX[] params, CVariantX result) throws PQScriptException {
        int res;

        // Short ids 18 to 22 map onto full action ids the same way the property switches do.
        switch (dispid) {
            case 18:
            case 467:
                res = raw_SliderAction(467, params, result);
                break;
            case 19:
            case 468:
                res = raw_SliderAction(468, params, result);
                break;
            case 21:
            case 344:
                res = raw_LandAction(344, params, result);
                break;
            case 22:
            case 345:
                res = raw_LandAction(345, params, result);
                break;
            case 20:
            case 306:
                res = raw_MoveAtom(params, result);
                break;
            default:
                // Unmatched action ids fall back to getProperty, so a property can be read by id
                // through action, and an id unknown to both yields 3.
                res = getProperty(dispid, params, result);
                break;
        }

        return res;
    }

    @Override
    public int getProperty(int nDispId, CVariantX[] vps, CVariantX newVal) {
        int res;

        // Ids 0 to 17 address the same properties as their full dispatch ids
        switch (nDispId) {
            case 0:
            case 203:
                res = get_SliderProperty(203, vps, newVal);
                break;
            case 1:
            case 279:
                res = get_SliderProperty(279, vps, newVal);
                break;
            case 2:
            case 231:
                res = get_SliderProperty(231, vps, newVal);
                break;
            case 3:
            case 232:
                res = get_SliderProperty(232, vps, newVal);
                break;
            case 4:
            case 465:
                res = get_SliderProperty(465, vps, newVal);
                break;
            case 5:
            case 466:
                res = get_SliderProperty(466, vps, newVal);
                break;
            case 6:
            case 485:
                res = get_SliderProperty(485, vps, newVal);
                break;
            case 7:
            case 340:
                res = get_WindowProperty(340, vps, newVal);
                break;
            case 8:
            case 286:
                res = get_GdiProperty(286, vps, newVal);
                break;
            case 9:
            case 287:
                res = get_GdiProperty(287, vps, newVal);
                break;
            case 10:
            case 253:
                res = get_GdiProperty(253, vps, newVal);
                break;
            case 11:
            case 263:
                // After the window handler fills newVal, the result is replaced with the
                // attribute's bar colour whenever the two differ. For example, a stored window
                // value of 0xFF0000 with bar colour 0x00FF00 reads back as 0x00FF00, once
                // sliderAttrib is set.
                res = get_WindowProperty(263, vps, newVal);

                if (sliderAttrib != null) {
                    int nColor = newVal.toInt();

                    if (nColor != sliderAttrib.get_BarColor()) {
                        nColor = sliderAttrib.get_BarColor();
                        newVal.setValue(nColor);
                    }
                }
                break;
            case 12:
            case 288:
                res = get_GdiProperty(288, vps, newVal);
                break;
            case 13:
            case 302:
                res = get_RefProperty(302, vps, newVal);
                break;
            case 14:
            case 303:
                res = get_RefProperty(303, vps, newVal);
                break;
            case 15:
            case 251:
                res = get_AtomProperty(251, vps, newVal);
                break;
            case 16:
            case 300:
                res = get_AtomProperty(300, vps, newVal);
                break;
            case 17:
            case 301:
                res = get_AtomProperty(301, vps, newVal);
                break;
            default:
                res = 3;
                break;
        }

        return res;
    }

    @Override
    public int get_SliderProperty(int nDispId, CVariantX[] vps, CVariantX retValue) {
        RadialSliderAttrib pAttrib = (RadialSliderAttrib) getAttrib();
        if (pAttrib == null) {
            return 7;
        }

        // pSlider is not null-checked here, so reading id 203 or 485 with no view throws; the
        // other ids use only the attribute.
        RadialSliderofAtom pSlider = (RadialSliderofAtom) getAtomView();
        // Starts at 3, so an id outside the switch, such as 279, reads back as 3 with retValue
        // unchanged.
        int res = 3;

        switch (nDispId) {
            case 203:
            case 485:
                // Both ids read the view's current value rather than the attribute's stored value.
                retValue.setValue(pSlider.getValue());
                res = 0;
                break;
            case 232:
                retValue.setValue(pAttrib.get_MaxValue());
                res = 0;
                break;
            case 231:
                retValue.setValue(pAttrib.get_MinValue());
                res = 0;
                break;
            case 465:
                // accepted without returning a value
                res = 0;
                break;
            case 466:
                retValue.setValue(pAttrib.getM_nStep());
                res = 0;
                break;
        }

        return res;
    }

    @Override
    public int set_SliderProperty(int nDispId, CVariantX[] vps, CVariantX newVal) {
        RadialSliderAttrib pAttrib = (RadialSliderAttrib) getAttrib();
        RadialSliderofAtom pSlider = (RadialSliderofAtom) getAtomView();
        // Unlike the getter, this needs both the attribute and the view; if either is missing it
        // returns 7 and changes nothing.
        if (pAttrib == null || pSlider == null) {
            return 7;
        }

        int res = 3;

        switch (nDispId) {
            case 203:
                int nValue = newVal.toInt();
                // Only values within min to max inclusive are stored, and an out-of-range value
                // still returns 0. For example, with min 0 and max 100, 150 is dropped silently.
                if (pAttrib.get_MinValue() <= nValue && nValue <= pAttrib.get_MaxValue()) {
                    pAttrib.set_Value(nValue);
                    pSlider.setValue(String.valueOf(nValue));
                }
                res = 0;
                break;
            case 485:
                // Id 485 stores and shows the value without the range check that id 203 applies.
                pAttrib.set_Value(newVal.toInt());
                pSlider.setValue(String.valueOf(newVal.toInt()));
                res = 0;
                break;
            case 279:
                // The title is stored on the attribute only; the view is not updated here.
                pAttrib.setTitle(newVal.toStringX());
                res = 0;
                break;
            case 232:
                pAttrib.set_MaxValue(newVal.toInt());
                // Max goes through m_wndSldier and not pSlider, so it depends on a createControl
                // variant having run.
                m_wndSldier.setMax(newVal.toInt());

                res = 0;
                break;
            case 231:
                pAttrib.set_MinValue(newVal.toInt());
                // The view's minimum is updated only on API 26 and later; on older versions only
                // the attribute changes, so the view keeps its previous minimum.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    m_wndSldier.setMin(newVal.toInt());
                }
                res = 0;
                break;
            case 465:
                // accepted without changing anything
                res = 0;
                break;
            case 466:
                // The step is kept on the attribute only; nothing is pushed to the view.
                pAttrib.set_Step(newVal.toInt());
                res = 0;
                break;
        }

        return res;
    }

    @Override
    public int raw_SliderAction(int nDispId, CVariantX[] vps, CVariantX retValue) {
        RadialSliderAttrib pAttrib = (RadialSliderAttrib) getAttrib();
        if (pAttrib == null) {
            return 7;
        }

        RadialSliderofAtom pSlider = (RadialSliderofAtom) getAtomView();

        // Once an attribute exists, both slider action ids 467 and 468 end here with 3.
        return 3;
    }

    @Override
    public boolean getScrollTypeRect(Rect rc, int nPosX, int nPosY) {
        // Rect.contains includes the left and top edges but excludes the right and bottom, and an
        // empty rect contains nothing. For example, (0,0,10,10) contains (0,0) but not (10,5).
        return rc.contains(nPosX, nPosY);
    }


}
