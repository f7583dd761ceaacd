/*
 * Implements the shared behaviour of a land atom: it owns a main view and an optional alternate
 * view, keeps them in opposite visibility, applies the attribute's font, and serves scripted
 * property and action requests that are selected by a numeric dispid. Each get_, set_ and raw_
 * method writes any result into the passed CVariantX and usually returns 0 once the dispid is
 * handled and 3 for a dispid it does not handle. The set_WindowProperty overload taking nRow works
 * on the view that a scrollable container holds for that row. prepareSerialSearch collects atoms
 * from all document views whose reference variable carries the "@연결검색" marker into
 * m_oaEqualRefVarAtom, and serialSearch rebuilds that list before pushing connected search data
 * into a Browse.
 */
package com.bralador.pqbos.topatom;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.topsmartatom.control.RatingBarofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class Land extends Visual {
    /**
     * Alternate view paired with m_wndView; when present it is shown while the main view is hidden
     * and the other way round, and setFocusAtom focuses it first.
     */
    protected AlterView m_wndAlter = null;
    private boolean   m_bCreateFont = false;

    /**
     * Filled by prepareSerialSearch and iterated by serialSearch, which rebuilds it on every call
     * before reading it.
     */
    protected ArrayList<Atom>   m_oaEqualRefVarAtom  = new ArrayList<Atom>();

    public void serialize(CArchiveX arc) throws PQSerializeException {
        super.serialize(arc);
    }

    public View getAlterView() {
        return m_wndAlter;
    }

    /**
     * Prefers the atom's own alternate view; otherwise, when the atom sits in a scrollable
     * container, it focuses the alternate view that container holds for its selected row. Any
     * exception from that lookup or cast is logged and swallowed, so focus stays where it was.
     */
    public void setFocusAtom() {
    	if ( m_wndAlter != null )
    		m_wndAlter.setFocusControl();
        else {
        	Scrollable scrlAtom = getScrollAtom();
            if ( scrlAtom != null ) {
            	try {
	        		AlterView alter = (AlterView) scrlAtom.getAlterView(this, scrlAtom.getSelectedRow());
	        		if ( alter != null ) alter.setFocusControl();
            	} catch (Exception ex) {
            		Log.e("Land","Error on setFocus on Land Atom : "+ex.getMessage());
            	}
            }
        }
    }

    /**
     * Returns false at this level; action 344 in raw_LandAction hands this result back to the
     * caller.
     */
    public boolean enable(boolean bEnable, boolean bReset) {
        return false;
    }

    /**
     * Keeps the two views mutually exclusive: show=true makes m_wndView visible and hides
     * m_wndAlter, and show=false does the reverse.
     */
    public void setVisibility(boolean show) {
    	this.setVisibility(m_wndView, show);
        if ( m_wndAlter != null ) this.setVisibility(m_wndAlter, !show);
    }

    public boolean refresh() {
        return false;
    }

    /**
     * After the superclass layout, the alternate view is hidden when bResetLand is true and shown
     * otherwise, then moved to the atom's rectangle m_rc.
     */
    public void resetLayout( boolean bResetLand ) {
        super.resetLayout( bResetLand );
        if ( m_wndAlter != null ) {
        	this.setVisibility(m_wndAlter, !bResetLand);
            moveControl(m_wndAlter,this.m_rc);
        }
        // Re-applies the main view's current state through setVisibility(View, boolean): VISIBLE
        // maps to true, while INVISIBLE and GONE both map to false.
        if ( m_wndView != null )
            this.setVisibility(m_wndView, ( m_wndView.getVisibility() != View.VISIBLE ) ? false : true );

        resetFontStyle();
    }

    /**
     * Styles only a TextView main view, and only when the attribute's font key is 0 or more; a key
     * of -1 or lower leaves both views untouched.
     */
    protected void resetFontStyle() {
        if ( m_wndView == null ) return;
        if ( !(m_wndView instanceof TextView) ) return;

        Attrib pAttrib      = this.getAttrib();
        int  nFontKey       = pAttrib.getFontKey();
        if ( -1 < nFontKey ) {
            ObjectFont objFont  = pAttrib.getFont(nFontKey);
            // The main view is styled with the attribute's disabled flag, and the alternate view
            // gets the same font without that flag.
            GraphicLib.setFontStyle( (TextView)m_wndView, objFont,pAttrib.isDisable() );
            if ( m_wndAlter != null  ) {
                GraphicLib.setFontStyle(m_wndAlter,objFont);
            }
        }
    }

    /**
     * Dispid 203 yields the current value, 265 yields the LabelAttrib image path, and 279 yields
     * the title, falling back to the value when there is no attribute. Any other dispid returns 3
     * with vars untouched.
     */
    public int get_LabelProperty(int dispid, CVariantX[] args, CVariantX vars ) {
        switch(dispid) {
            case 203 : {
                vars.setValue( getValue() );
            } break;
            case 265 : {
                vars.setValue( ((LabelAttrib)m_pAttrib).getImagePath() );
            } break;

            case 279 : {
                if ( getAttrib() != null )
                    vars.setValue( ((LabelAttrib)getAttrib()).getTitle() );
                else
                    vars.setValue( getValue() );
            } break;
            default : return 3;
        }
        return 0;
    }

    /* Row-level variant for a Label placed inside a scroll */
    public int get_LabelProperty(int dispid, CVariantX[] args, CVariantX vars, int nRow, View wndAtom ) {
        // Answers only dispid 279, and only from the text of a ButtonofAtom row view; for any
        // other view vars keeps its prior content, yet the call still returns 0.
        switch(dispid) {
            case 279 : {
                if ( wndAtom instanceof ButtonofAtom ) {
                    vars.setValue( ((ButtonofAtom)wndAtom).getText() );
                }
            } break;
            default : return 3;
        }
        return 0;
    }

    /**
     * Dispids 203 and 279 both store the string form of vars as the atom's value, so setting the
     * title and setting the value have the same effect; 265 stores the image path on the
     * LabelAttrib.
     */
    public int set_LabelProperty(int dispid, CVariantX[] args, CVariantX vars) {
        switch( dispid ) {
            case 203 : {
                setValue(vars.toStringX());
            } break;
            case 265 : {
                ((LabelAttrib)m_pAttrib).setImagePath(vars.toStringX());
            } break;
            case 279 : {
                setValue(vars.toStringX());
            } break;
            default : return 3;
        }
        return 0;
    }

    /* Row-level variant for a Label placed inside a scroll */
    public int set_LabelProperty(int dispid, CVariantX[] args, CVariantX vars, int nRow) {
        // Uses the same mapping as the non-row version, except that 265 is accepted and returns 0
        // without changing anything.
        switch( dispid ) {
            case 203 : {
                setValue(vars.toStringX());
            } break;
            case 265 : {
                break;
            }
            case 279 : {
                setValue(vars.toStringX());
            } break;
            default : return 3;
        }
        return 0;
    }

    /**
     * Returns 7 before dispid is examined when there is no LandAttrib. Dispids 263 and 272 give
     * the background and foreground as RGB ints; 285 and 340 turn the stored style indexes into
     * codes that set_WindowProperty maps back.
     */
    public int get_WindowProperty(int dispid, CVariantX[] args, CVariantX vars) {
        LandAttrib pAttrib  = (LandAttrib)this.getAttrib();
        if ( pAttrib == null ) return 7;
        switch(dispid) {
            case 263 : {
                vars.setValue(pAttrib.getBackColor().getRGB());
            } break;
            case 272 : {
                vars.setValue(pAttrib.getForeColor().getRGB());
            } break;
            case 285 : {
                // Effect style n in 0..3 becomes code 1123+n, so style 2 gives 1125; an index
                // outside that range leaves vars unchanged and still returns 0.
                switch(pAttrib.m_nEffectStyle) {
                    case 0 : vars.setValue(1123); break;
                    case 1 : vars.setValue(1124); break;
                    case 2 : vars.setValue(1125); break;
                    case 3 : vars.setValue(1126); break;
                }
            } break;
            case 340 : {
                // Border style n in 0..2 becomes code 1146+n, so style 1 gives 1147; any other
                // index leaves vars unchanged.
                switch(pAttrib.m_nBorderStyle) {
                    case 0 : vars.setValue(1146); break;
                    case 1 : vars.setValue(1147); break;
                    case 2 : vars.setValue(1148); break;
                }
            } break;
            default : return 3;
        }
        return 0;
    }
    /**
     * Writes a property from vars onto the attribute and, for view types that support it, directly
     * onto the atom's live view; an unknown dispid returns 3.
     */
    public int set_WindowProperty(int dispid, CVariantX[] args, CVariantX vars) {
    	switch(dispid) {
            case 263 : {
                int nRGB          = vars.toInt();
                LandAttrib pAttrib   = (LandAttrib)this.getAttrib();
                Color objColor    = new Color(nRGB);
                // For an Action, -1 is replaced by the fixed color #FEFEFE, and that RGB is
                // written back into vars so the caller sees the value actually used.
                if ( (this instanceof Action) && (nRGB ==-1) ) {
                	objColor = new Color( "#FEFEFE" );
                	vars.setValue( objColor.getRGB() );
                }
                if ( nRGB == 0 ) { // 전자서명 지우기를 하면. 배경이 하양색으로 되는 경우.
                	// The string form is checked only when the integer is 0: if it contains the
                	// text of resource msg_signatureactivity_3, the color is parsed from that
                	// string instead.
                	String sColor = vars.toStringX();
                	if ( sColor.indexOf( this.getActivityContext().getString(R.string.msg_signatureactivity_3) ) > -1 ) {
	                	objColor = new Color( sColor, true );
                	}
                }
                pAttrib.setBackColor(objColor);
                View wndAtom     = this.getAtomView();
                // A RatingBarofAtom receives the raw nRGB rather than objColor and is repainted at
                // once.
                if ( wndAtom instanceof RatingBarofAtom ) {
                	RatingBarofAtom objRatingBar = ((RatingBarofAtom)wndAtom);
                	objRatingBar.setBackColor(nRGB);
                	objRatingBar.invalidate();
                }
            } break;
            // Maps codes 1123..1126 back to effect style 0..3, so 1124 sets style 1, and any other
            // code is ignored. A missing attribute returns 0 here, not the 7 that
            // get_WindowProperty returns.
            case 285     : {
            	LandAttrib pAttrib  = (LandAttrib)this.getAttrib();
                if ( pAttrib == null ) return 0;
                switch(vars.toInt()) {
                    case 1123 :
                        ((LandAttrib)this.getAttrib()).m_nEffectStyle = 0;
                    break;
                    case 1124 :
                        ((LandAttrib)this.getAttrib()).m_nEffectStyle = 1;
                    break;
                    case 1125 :
                        ((LandAttrib)this.getAttrib()).m_nEffectStyle = 2;
                    break;
                    case 1126 :
                        ((LandAttrib)this.getAttrib()).m_nEffectStyle = 3;
                    break;
                }
            } break;
            case 340 : {
                LandAttrib pAttrib  = (LandAttrib)this.getAttrib();
                if ( pAttrib == null ) return 0;
                // Maps codes 1146..1148 back to border style 0..2; any other code changes nothing.
                switch( vars.toInt() ) {
                    case 1146 :
                        ((LandAttrib)this.getAttrib()).m_nBorderStyle = 0;
                    break;
                    case 1147 :
                        ((LandAttrib)this.getAttrib()).m_nBorderStyle = 1;
                    break;
                    case 1148 :
                        ((LandAttrib)this.getAttrib()).m_nBorderStyle = 2;
                    break;
                }
            } break;
            // The color lives in the font object, so a new foreground means building a new font
            // with the same name, style and size plus the new color. If the current font key has
            // no font, nothing changes.
            case 272 : {
            	View wndAtom     = this.getAtomView(); 
                int nFontKey        = m_pAttrib.getFontKey();
                ObjectFont objFont  = m_pAttrib.getFont(nFontKey);
                if ( objFont != null ) {
	                Font pFont = objFont.getFont();
	                String fontname    = pFont.getName();
	                int fontSize      = pFont.getSize();
	                int fontStyle     = pFont.getStyle();
	                
	                int nRGB          = vars.toInt();
	                Color objColor    = new Color(nRGB);
	                ObjectFont newFont = new ObjectFont();
	                newFont.setFont( new Font(fontname, fontStyle , fontSize) );
	                newFont.setColor(objColor);
	                // The new font is registered to obtain a key, and both that key and the font
	                // are stored on the attribute, so the atom's font key now points at the
	                // recolored font.
	                int keyNoLook = getKeyFromGDIObj(newFont, 0);
	                m_pAttrib.setFontKey(keyNoLook);
					m_pAttrib.setFont(keyNoLook, newFont);
	                // Only these five view types are restyled here; any other view type is not
	                // touched.
	                if ( wndAtom instanceof EditofAtom ) {
	                    EditofAtom objEdit = (EditofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objEdit, newFont);
	                }
	                else if ( wndAtom instanceof ButtonofAtom ) {
	                	ButtonofAtom objButton = (ButtonofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objButton.getButtonView(), newFont);
	                }
	                else if ( wndAtom instanceof CheckofAtom ) {
	                    CheckofAtom objCheck = (CheckofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objCheck, newFont);
	                }
	                else if ( wndAtom instanceof RadioofAtom ) {
	                    RadioofAtom objRado = (RadioofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objRado, newFont);
	                }
	                else if ( wndAtom instanceof DateofAtom ) {
	                	// A DateofAtom also receives the whole attribute through setLandStyle
	                	// before its font is set, and is then repainted.
	                	DateofAtom objDate = (DateofAtom)wndAtom;
	                	objDate.setLandStyle(this.m_pAttrib);
	                    GraphicLib.setFontStyle(objDate, newFont);
	                    objDate.invalidate();
	                }
                }
            } break;
            // A border color applies only to an EditofAtom, which redraws its border right away.
            case 426 : {
                View wndAtom     = this.getAtomView();
                int nRGB          = vars.toInt();
                if ( wndAtom instanceof EditofAtom ) {
                    EditofAtom objEdit = (EditofAtom)wndAtom;
                    objEdit.setBorderColor(nRGB);
                    objEdit.drawBorder(false);
                }
            } break;
            default : return 3;
        }
        return 0;
    }
    
    /**
     * Finds the view that the enclosing scrollable container holds for nRow and changes only that
     * view; this atom's attribute is not modified. Without a scroll container it returns 3
     * whatever the dispid.
     */
    public int set_WindowProperty(int dispid, CVariantX[] args, CVariantX vars, int nRow) {
    	Scrollable scrlAtom = getScrollAtom();
        if ( scrlAtom == null ) return 3;
        View wndAtom;
        // An ExtensionScrollAtom is asked for the row view with the flag false, and that view is
        // registered through addChangedPropertyView under the row and this atom's variable name
        // before dispid is checked, so an unhandled dispid also registers it.
        if(scrlAtom instanceof ExtensionScrollAtom) {
        	ExtensionScrollAtom objExtensionScrl = (ExtensionScrollAtom)scrlAtom;
        	wndAtom = objExtensionScrl.getAtomView(this, nRow, false);
        	objExtensionScrl.addChangedPropertyView(nRow,this.getVarName(),wndAtom);
        } else {
            wndAtom = scrlAtom.getAtomView(this, nRow);
        }
        switch(dispid) {
        	case 272 : {
                // A missing row view skips the change. The recolored font is built as in the
                // non-row version but applied only to this row's view, and a RatingBarofAtom takes
                // nRGB as its border color.
                if ( wndAtom == null ) break;
                int nFontKey        = m_pAttrib.getFontKey();
                ObjectFont objFont  = m_pAttrib.getFont(nFontKey);
                if ( objFont != null ) {
	                Font pFont = objFont.getFont();
	                String fontname    = pFont.getName();
	                int fontSize      = pFont.getSize();
	                int fontStyle     = pFont.getStyle();
	                
	                int nRGB          = vars.toInt();
	                Color objColor    = new Color(nRGB);
	                ObjectFont newFont = new ObjectFont();
	                newFont.setFont( new Font(fontname, fontStyle , fontSize) );
	                newFont.setColor(objColor);
					
					if (wndAtom instanceof RatingBarofAtom) {
						((RatingBarofAtom)wndAtom).setBorderColor(nRGB);
					}
	                if ( wndAtom instanceof EditofAtom ) {
	                    EditofAtom objEdit = (EditofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objEdit, newFont);
	                }
	                else if ( wndAtom instanceof ButtonofAtom ) {
	                	ButtonofAtom objButton = (ButtonofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objButton.getButtonView(), newFont);
	                }
	                else if ( wndAtom instanceof CheckofAtom ) {
	                    CheckofAtom objCheck = (CheckofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objCheck, newFont);
	                }
	                else if ( wndAtom instanceof RadioofAtom ) {
	                    RadioofAtom objRado = (RadioofAtom)wndAtom;
	                    GraphicLib.setFontStyle(objRado, newFont);
	                }
                }
            } break;
        	case 113 : {
		            // The font key comes from the per-row attribute that the container reports,
		            // but the font itself is looked up in this atom's attribute. When a font
		            // exists, nRGB becomes the text color of the row's alternate view and of the
		            // row view, which must then be a TextView.
		            LandAttrib pAttrib   = (LandAttrib)scrlAtom.getLookAtomAttrib(this, nRow);
		            int nGDIMapSize = m_pAttrib.getGDIManager().getGDIFontMap().size();
		            int nFontKey        = pAttrib.getFontKey();
		            ObjectFont objFont  = m_pAttrib.getFont(nFontKey);
		            if ( objFont != null ) {
		                Font pFont = objFont.getFont();
		                String fontname    = pFont.getName();
		                int fontSize      = pFont.getSize();
		                int fontStyle     = pFont.getStyle();
		                Color objColor    = null;
		                int nRGB          = 0;
		                if ( dispid == 113 ) {
		                    nRGB        = vars.toInt();
		                    objColor    = new Color(nRGB);
		                }
		                ObjectFont newFont = new ObjectFont();
		                newFont.setFont( new Font(fontname, fontStyle , fontSize) );
		                newFont.setColor(objColor);
		                
		                boolean isInput = (m_pAttrib instanceof InputAttrib) ? true : false;
		                if ( scrlAtom != null ) {
		                	View alterView = scrlAtom.getAlterView(this, nRow);
		                	if ( alterView != null ) {
		                		((AlterView)alterView).setTextColor(nRGB);
		                	}
		                	if ( wndAtom != null ) {
		                		((TextView)wndAtom).setTextColor(nRGB);
		                	}
		                }
		            }
            } break;
        	case 263 : {
        		Color objColor = null;
                int nRGB          = vars.toInt();
                // An integer of 0 is resolved by its string: "0" or an empty string means fully
                // transparent Color(0,0,0,0), and any other string is parsed as a color. A nonzero
                // integer is used as it is.
                if ( nRGB == 0 ) {
                	String sColor = vars.toStringX();
                	if ( sColor.equals("0")||vars.toStringX().equals("") ) {
                		objColor = new Color( 0, 0, 0, 0 );
                	}
                	else
                		objColor = new Color( sColor, true );
                }
                else
                	objColor = new Color(nRGB);
                
                if ( scrlAtom != null ) {
                	View alterView = scrlAtom.getAlterView(this, nRow);
                	if ( alterView != null ) {
                		// Zero alpha clears both the filter and the background of the alternate
                		// view; otherwise both receive the RGB.
                		if ( objColor.getAlpha() == 0 ) {
                			((AlterView)alterView).setFilterColor( 0 );
                			alterView.setBackgroundColor( 0 );
                		}
                		else {
                			((AlterView)alterView).setFilterColor( objColor.getRGB() );
                			alterView.setBackgroundColor( objColor.getRGB() );
                		}
                	}
                	if ( wndAtom != null ) {
                		// An EditofAtom takes the full ARGB, so transparency is kept, and redraws
                		// its border; a RatingBarofAtom gets the RGB background plus the raw nRGB
                		// and is repainted. Other view types are left alone.
                		if ( wndAtom instanceof EditofAtom ) {
                			((EditofAtom)wndAtom).setBackColor(objColor.getARGB());
                			((EditofAtom)wndAtom).drawBorder(false);
                		}
                		else if ( wndAtom instanceof RatingBarofAtom ) {
                			wndAtom.setBackgroundColor(objColor.getRGB());
                			((RatingBarofAtom)wndAtom).setBackColor(nRGB);
                			wndAtom.invalidate();
                		}
                	}
                }
            } break;
        	case 426 : {
                int nRGB          = vars.toInt();
                if ( wndAtom instanceof EditofAtom ) {
                    EditofAtom objEdit = (EditofAtom)wndAtom;
                    objEdit.setBorderColor(nRGB);
                    objEdit.drawBorder(false);
                }
            } break;
            default : return 3;
        }
        return 0;
    }

    /**
     * Dispid 344 stores the result of enable(true, true) in vars; an unknown dispid returns 3.
     */
    public int raw_LandAction(int dispid, CVariantX[] args, CVariantX vars) {
        switch(dispid) {
            case 344      : vars.setValue( enable(true,true) ); break;
            // For a Browse, 345 runs the browse action with the cursor turned off, for an extension
            // scroll or a combo its query; otherwise it returns the result of refresh().
            case 345     : { 
	            if ( this instanceof Browse ) {
	                BrowseActionParam param = new BrowseActionParam();
	                param.setCursor(false);
	                this.m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), param);
	            }
	            else if ( this instanceof ExtensionScrollAtom )
	                this.m_objDoc.getActionManager().executeExtensionScrollAction(this.getVarName(), new ExtensionScrollActionParam());
	            else if ( this instanceof Combo ) {
	                // A Combo reports refresh() first, then runs its combo action for a
	                // one-element list holding only its own variable name.
	                vars.setValue( refresh() );
	                this.m_objDoc.getActionManager().executeComboAction(new ArrayList<String>(java.util.Arrays.asList(this.getVarName())));
	            }
	            else
	                vars.setValue( refresh() );
			} break;
            default : return 3;
        }
        return 0;
    }

    /*
     * 연결 검색 구현을 위해 현재STORi내 Atom Container를 순회하여 ReftProperVar로 연결 검색이 구현되어 있는 Atom만 추출
     */
    public void prepareSerialSearch() {
        // Cleared first so that repeated calls, one for each serialSearch, do not pile up
        // duplicates.
        m_oaEqualRefVarAtom.clear();
        CObArray objcs = m_objDoc.getViewList();
        int      i, j, nCnt = objcs.getCount();
        for ( i=0; i<nCnt; i++ ) {
            LightDMTView view = (LightDMTView)objcs.get(i);
            MultiList list = view.getAtomList();
            int nColCnt = list.getCount();
            for ( j=0; j<nColCnt; j++ ) {
                Atom objParam = (Atom)list.get(j);
                if ( objParam != null ) {
                    String strRefProperVar = objParam.getAttrib().getRefProperVar();
                    if ( !StringLib.isEmpty(strRefProperVar) ) {
                    	// The reference variable goes through kissSerialParsing and then
                    	// kissSerialRollBackParsing before the marker test, the same steps
                    	// serialSearch applies.
                    	String strRefProperVarTmp = StringLib.kissSerialParsing(strRefProperVar);

                        strRefProperVarTmp = StringLib.kissSerialRollBackParsing(strRefProperVarTmp);
                        // The marker must appear after position 0: a string that begins with it
                        // gives index 0 and is not collected, although serialSearch accepts index
                        // 0 for its own atom.
                        if ( strRefProperVarTmp.indexOf("@연결검색") > 0 )
                        	m_oaEqualRefVarAtom.add(objParam);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the candidate list, then reads this atom's reference variable and returns quietly
     * when it is empty or lacks the marker.
     */
    public void serialSearch(int nKey) {
    	prepareSerialSearch();
        LandAttrib pAttrib   = (LandAttrib)this.getAttrib(false);
        String strRefProperVar = pAttrib.getRefProperVar();

        if ( strRefProperVar.length() == 0 )
			return;

		String strRefProperVarTmp = StringLib.kissSerialParsing(strRefProperVar);
        String  strSource = StringLib.kissSerialRollBackParsing( strRefProperVarTmp );
        if ( strSource.indexOf("@연결검색") <= -1 )
            return;

        // The text before the first '.' names the collection atom, so "ABC.x" gives "ABC"; the
        // source must contain a '.', because otherwise substring(0, -1) throws.
        String strCollectionVar = strSource.substring(0, strSource.indexOf("."));
        CObArray objcs = new CObArray();
        // The atom named by this attribute's proper variable selects the path. A Browse supplies
        // data for key nKey, which reaches the collection Browse only when at least one item comes
        // back.
        Atom objParam = getDocument().getAtomByVarName(pAttrib.getProperVar());
        if ( objParam instanceof Browse ) {
            ((Browse)objParam).getConnectSearchData( objcs, nKey, null, null);
            Atom objCollection = getDocument().getAtomByVarName(strCollectionVar);
            if ( objCollection instanceof Browse ) {
                if ( objcs.getSize() > 0 )
                    ((Browse)objCollection).setConnectSearchData(objcs);
            }
        }
        /*
         * - strRefProperVar, strProperVar : Atom내 strRefProperVar 변수에 정의된 Container명과 Atom내 strProperVar 변수명이 지정된 Container의 실제 Instance
         */
        if ( objParam instanceof Combo
                || objParam instanceof Radio
                || objParam instanceof Check ) {
            Atom objCollection = getDocument().getAtomByVarName(strCollectionVar);
            if ( objCollection instanceof Browse ) {
                Browse objBrowse = (Browse)objCollection;
                // Each collected atom adds data from the collection Browse with key -1 and its own
                // processed reference variable name. All results gather in the one objcs, which is
                // applied once at the end if it is not empty.
                for ( Atom objSubAtom : m_oaEqualRefVarAtom ) {
                	strRefProperVarTmp = StringLib.kissSerialParsing(objSubAtom.getRefVarName());
                	strRefProperVarTmp = StringLib.kissSerialRollBackParsing(strRefProperVarTmp);
                	
                    objBrowse.getConnectSearchData(objcs, -1, strRefProperVarTmp, objSubAtom);
                }
                if ( objcs.getSize() > 0 )
                    objBrowse.setConnectSearchData(objcs);
            }
        }
    }
}
