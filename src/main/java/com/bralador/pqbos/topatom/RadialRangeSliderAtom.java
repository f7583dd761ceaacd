/*
 * Exposes a radial range slider to scripts as an atom, mapping numeric property IDs onto slider,
 * GDI, window and atom handlers. There are two paths. The plain path works on the single view kept
 * in m_wndSldier together with the attribute object. The row path takes its view for a given row
 * index from the enclosing ExtensionScrollAtom. Start and end values always come from a view. On
 * the plain path min and max are read from the attribute, and on the row path they are read from
 * the row's view. Row setters register the row view as changed with the scroll atom before
 * applying the value.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.control.RadialRangeSliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RadialRangeSliderAtom extends RangeSliderAtom implements ScrollType
{
    /**
     * Cached by either createControl overload; the bar-colour getters use it to override the
     * window colour.
     */
    private RadialRangeSliderAttrib sliderAttrib;

    /**
     * Set only by the no-argument createControl; the plain start/end getters and all plain slider
     * setters use it.
     */
    private RadialRangeSliderofAtom m_wndSldier;


    @Override
    protected View createControl(Context pContext){
        sliderAttrib = (RadialRangeSliderAttrib)m_pAttrib;
		m_wndSldier = new RadialRangeSliderofAtom(pContext,this);
        return m_wndSldier;
    }

    @Override
    protected View createControl(Context pContext,int nRow,int nCol){
        sliderAttrib = (RadialRangeSliderAttrib)m_pAttrib;
        // This overload ignores nRow and nCol and does not store the view in m_wndSldier,
        // so slider calls that go through m_wndSldier need the no-range overload to have run.
        return new RadialRangeSliderofAtom(pContext,this);
    }


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public int setProperty(int dispID, CVariantX[] pParams, CVariantX pValue) {
        // Each small ordinal and its dispatch ID reach the same handler, e.g. 2 and 231 both call
        // set_SliderProperty(231); any other ID returns 3.
        int nRet;
        switch (dispID) {
            case 2:
            case 231: {
                nRet = set_SliderProperty(231,pParams,pValue);
            }
            break;
            case 3:
            case 232: {
                nRet = set_SliderProperty(232,pParams,pValue);
            }
            break;
            case 4:
            case 721: {
                nRet = set_SliderProperty(721,pParams,pValue);
            }
            break;
            case 5:
            case 722: {
                nRet = set_SliderProperty(722,pParams,pValue);
            }
            break;
            case 6:
            case 286: {
                nRet = set_GdiProperty(286,pParams,pValue);
            }
            break;
            case 7:
            case 253: {
                nRet = set_GdiProperty(253,pParams,pValue);
            }
            break;
            case 8:
            case 263: {
                // Pushes the colour straight into the inner slider when one exists, then also
                // stores it as a window property.
                if(m_wndSldier != null && m_wndSldier.getSlider() != null)
                    m_wndSldier.getSlider().setBorderColor(pValue.toInt());
                nRet = set_WindowProperty(263,pParams,pValue);
            }
            break;
            case 9:
            case 251: {
				nRet = set_AtomProperty(251,pParams,pValue);
            }
            break;
            case 10:
            case 300: {
                nRet = set_AtomProperty(300,pParams,pValue);
            }
            break;
            case 11:
            case 301: {
                nRet = set_AtomProperty(301,pParams,pValue);
            }
            break;
			case 12:
			case 306: {
				nRet = set_AtomProperty(306,pParams,pValue);
			}
			break;
            default:
                nRet = 3;
        }
        return nRet;
    }
    @Override
    public int setProperty(int dispID, CVariantX[] pParams, CVariantX pValue, int nRow) throws PQScriptException {
        // Starts at 3, so without a scroll container every ID returns 3 and nothing is set.
        int ret = 3;
        ExtensionScrollAtom scroll = (ExtensionScrollAtom)getScrollAtom();
        if(scroll != null){
            View pRowView = scroll.getAtomView(this,nRow,false);
            // The row's view is recorded as changed under this atom's variable name before any
            // setter runs.
            scroll.addChangedPropertyView(nRow,getVarName(),pRowView);

            switch (dispID) {
                case 2:
                case 231: {
                    ret = set_SliderProperty(231, pParams, pValue, nRow);
                }
                break;
                case 3:
                case 232: {
                    ret = set_SliderProperty(232, pParams, pValue, nRow);
                }
                break;
                case 4:
                case 721: {
                    ret = set_SliderProperty(721, pParams, pValue, nRow);
                }
                break;
                case 5:
                case 722: {
					ret = set_SliderProperty(722, pParams, pValue, nRow);
                }
                break;
                case 6:
                case 286: {
                    ret = set_GdiProperty(286, pParams, pValue, nRow);
                }
                break;
                case 7:
                case 253: {
                    ret = set_GdiProperty(253, pParams, pValue, nRow);
                }
                break;
                case 8:
                case 263: {
                    // Unlike the plain path, the row path only stores the window property and does
                    // not touch the inner slider's border.
                    ret = set_WindowProperty(263, pParams, pValue, nRow);
                }
                break;
                case 9:
                case 251: {
                    // The atom IDs ignore nRow and go to the atom-wide setter, so they change the
                    // atom for every row.
                    ret = set_AtomProperty(251, pParams, pValue);
                }
                break;
                case 10:
                case 300: {
                    ret = set_AtomProperty(300, pParams, pValue);
                }
                break;
                case 11:
                case 301: {
                    ret = set_AtomProperty(301, pParams, pValue);
                }
                break;
				case 12:
				case 306: {
					ret = set_AtomProperty(306,pParams,pValue);
				}
				break;

                default:
                    ret = 3;
            }
        }
        return ret;
    }
    @Override
    public int action(int dispID, CVariantX[] pParams, CVariantX pResult) throws PQScriptException {
        switch (dispID) {
            case 306:
                // 306 has no small-ordinal alias here, unlike the property IDs.
                return raw_MoveAtom(pParams, pResult);
            case 22:
            case 345:
                return raw_LandAction(345, pParams, pResult);
            case 21:
            case 344:
                return raw_LandAction(344, pParams, pResult);
        }
        // Other action IDs are answered as property reads, returning 3 if getProperty does not
        // know them either.
        return getProperty(dispID,pParams,pResult);
    }
    @Override
    public int getProperty(int dispID, CVariantX[] pParams, CVariantX pResult) {
        // The small ordinals here do not line up with setProperty: 7 reads 340 but writes 253, and
        // 8 reads 286 but writes 263. Reads also cover 340, 287, 288, 302 and 303, which have no
        // setter in this class.
        switch (dispID) {
            case 2:
            case 231:
                return get_SliderProperty(231,pParams,pResult);
            case 3:
            case 232:
                return get_SliderProperty(232,pParams,pResult);
            case 4:
            case 721:
                return get_SliderProperty(721,pParams,pResult);
            case 5:
            case 722:
                return get_SliderProperty(722,pParams,pResult);
            case 7:
            case 340:
                return get_WindowProperty(340,pParams,pResult);
            case 8:
            case 286:
                return get_GdiProperty(286,pParams,pResult);
            case 9:
            case 287:
                return get_GdiProperty(287,pParams,pResult);
            case 10:
            case 253:
                return get_GdiProperty(253,pParams,pResult);
            case 11:
            case 263:{
                // When sliderAttrib is set, the result ends up as its bar colour whatever the
                // window property held; only when it is null does the window value get through.
                int ret = get_WindowProperty(263,pParams,pResult);
                // report the attribute's bar colour
                if(sliderAttrib != null && pResult.toInt() != sliderAttrib.getClrBarColor()){
                    pResult.setValue(sliderAttrib.getClrBarColor());
                }

                return ret;
            }
            case 12:
            case 288:
                return get_GdiProperty(288,pParams,pResult);
            case 13:
            case 302:
                return get_RefProperty(302,pParams,pResult);
            case 14:
            case 303:
                return get_RefProperty(303,pParams,pResult);
            case 15:
            case 251:
				return get_AtomProperty(251,pParams,pResult);
            case 16:
            case 300:
                return get_AtomProperty(300,pParams,pResult);
            case 17:
            case 301:
                return get_AtomProperty(301,pParams,pResult);

        }
        return 3;
    }
    @Override
    public int getProperty(int dispID, CVariantX[] pParams, CVariantX pResult, int nRow) throws PQScriptException {
        // Only the four slider IDs use nRow; the other IDs read atom-wide values, as in the plain
        // getter.
        switch (dispID) {
            case 2:
            case 231:
                return get_SliderProperty(231,pParams,pResult,nRow);
            case 3:
            case 232:
                return get_SliderProperty(232,pParams,pResult,nRow);
            case 4:
            case 721:
                return get_SliderProperty(721,pParams,pResult,nRow);
            case 5:
            case 722:
                return get_SliderProperty(722,pParams,pResult,nRow);
            case 7:
            case 340:
                return get_WindowProperty(340, pParams, pResult);
            case 8:
            case 286:
                return get_GdiProperty(286, pParams, pResult);
            case 9:
            case 287:
                return get_GdiProperty(287, pParams, pResult);
            case 10:
            case 253:
                return get_GdiProperty(253, pParams, pResult);
            case 11:
            case 263: {
                int ret = get_WindowProperty(263, pParams, pResult);
                // report the attribute's bar colour
                if (sliderAttrib != null) {
                    if (pResult.toInt() != sliderAttrib.getClrBarColor()) {
                        pResult.setValue(sliderAttrib.getClrBarColor());
                    }
                }
                return ret;
            }
            case 12:
            case 288:
                return get_GdiProperty(288, pParams, pResult);
            case 13:
            case 302:
                return get_RefProperty(302, pParams, pResult);
            case 14:
            case 303:
                return get_RefProperty(303, pParams, pResult);
            case 15:
            case 251: {
                return get_AtomProperty(251, pParams, pResult);
            }
            case 16:
            case 300:
                return get_AtomProperty(300, pParams, pResult);
            case 17:
            case 301:
                return get_AtomProperty(301, pParams, pResult);
        }
        return 3;
    }
    @Override
    public int get_SliderProperty(int dispID, CVariantX[] pParams, CVariantX pValue) {
        int nRet = 0;
        RangeSliderAttrib objAttr = (RangeSliderAttrib)getAttrib();
        // Returns 7 when there is no attribute object, before any ID is checked.
        if(objAttr == null) return 7;
        RadialRangeSliderofAtom slider = (RadialRangeSliderofAtom)getAtomView();
        switch (dispID) {
            case 721: {
                // Start and end come from the live view, while min and max below come from the
                // attribute object.
                pValue.setValue(m_wndSldier.getStartValue());
            }
            break;
            case 722: {
                pValue.setValue(m_wndSldier.getEndValue());
            }
            break;
            case 232:
                pValue.setValue(objAttr.getMaxValue());
                break;
            case 231:
                pValue.setValue(objAttr.getMinValue());
                break;
            default:
                nRet = 3;
        }
        return nRet;
    }

    @Override
    public int get_SliderProperty(int dispID, CVariantX[] pParams, CVariantX pValue, int nRow) {

		int nRet = 0;
		ExtensionScrollAtom scroll = (ExtensionScrollAtom)getScrollAtom();
		// If there is no scroll container, nRow is negative or the row has no view, the method
		// returns 0 and leaves pValue untouched.
		if(scroll != null && nRow >= 0){
			RadialRangeSliderofAtom objView = (RadialRangeSliderofAtom) scroll.getAtomView(this,nRow,false);
			if(objView != null){
				switch (dispID) {
					case 721:
						pValue.setValue(objView.getStartValue());
						break;
					case 722:
						pValue.setValue(objView.getEndValue());
						break;
					case 232:
						// Unlike the plain getter, min and max are read from the row's view, not
						// from the attribute object.
						pValue.setValue(objView.getMaxValue());
						break;
					case 231:
						pValue.setValue(objView.getMinValue());
						break;
					default:
						nRet = 3;
				}
			}

		}

		return nRet;

    }

    @Override
    public int set_SliderProperty(int dispID, CVariantX[] pParams, CVariantX pValue) {

		RangeSliderAttrib objAttr = (RangeSliderAttrib)getAttrib();
		RadialRangeSliderofAtom slider = (RadialRangeSliderofAtom)getAtomView();
		// Returns 7 if either the attribute object or the atom's view is missing.
		if(objAttr == null || slider == null) return 7;

		switch (dispID) {
			case 721: {
				m_wndSldier.setStartValue(pValue.toInt());
			}
			break;
			case 722: {
				m_wndSldier.setEndValue(pValue.toInt());
			}
			break;
			case 232: {
                // Min and max are written to both the attribute object and the view, so the plain
                // getter, which reads the attribute, returns the new value.
                objAttr.setMaxValue(pValue.toInt());
                m_wndSldier.setMaxValue(pValue.toInt());
			}
			break;
			case 231: {
                objAttr.setMinValue(pValue.toInt());
                m_wndSldier.setMinValue(pValue.toInt());
            }
			break;
			default:
				return 3;
		}
		return 0;
    }

    @Override
    public int set_SliderProperty(int dispID, CVariantX[] pParams, CVariantX pValue, int nRow) {

        int nRet = 0;
        // A null value is rejected with 3 before the scroll container is looked up.
        if(pValue == null) return 3;
        ExtensionScrollAtom scroll = (ExtensionScrollAtom)getScrollAtom();
        if(scroll != null && nRow >= 0){
			// Grows the row view storage to cover index nRow, e.g. nRow 4 needs a size of 5,
			// before the view is fetched.
			scroll.checkAndMakeRowViewSize(nRow+1);

            RadialRangeSliderofAtom objView = (RadialRangeSliderofAtom) scroll.getAtomView(this,nRow,false);
			// Registered under the view's own tag, whereas the row setProperty uses the atom's
			// variable name.
			scroll.addChangedPropertyView(nRow, (String)objView.getTag(),objView);

            switch (dispID) {
                case 721:
                    objView.setStartValue(pValue.toInt());
                    break;
                case 722:
                    objView.setEndValue(pValue.toInt());
                    break;
                case 232:
                    // Row min and max change only that row's view, not the shared attribute
                    // object, so plain getters for 231 and 232 do not see them.
                    objView.setMaxValue(pValue.toInt());
                    break;
                case 231:
                    objView.setMinValue(pValue.toInt());
                    break;
                default:
                    nRet = 3;
            }
        }

		return nRet;
    }



	@Override
	public boolean getScrollTypeRect(Rect rcArea, int nRow,int nYoffset)
	{
		return rcArea.contains(nRow,nYoffset);
	}
}
