/*
 * A process-manager step that calls a named atom. It reads or writes one of the atom's properties
 * or runs one of its actions, optionally on one row of a scrollable atom, and then writes the
 * result to the output target. Parameters are kept as the alternating pair list in m_oaParam and
 * split into display and run lists on load; setParamValue rebuilds the pair list from those lists.
 * Both execute overloads start from the second input value converted for the property code, choose
 * the document call from the property flag and the output name, and pass the result to
 * setOutputValue.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class PMInfoAtomFunc extends PMInfo {
	protected ArrayList<String> m_DisplayParam 	= new ArrayList<String>();
	protected ArrayList<String> m_RunParam 		= new ArrayList<String>();
	protected String		m_strAtomName 		= "";
	/**
	 * Property or action code passed to the document, -1 when unset; it also selects the ARGB
	 * conversion in getAtomRealVariantX.
	 */
	protected int			m_nProperty 		= -1;
	protected CObArray		m_oaParam			= new CObArray();
	protected boolean		m_bIsProperty		= false;
	/**
	 * execute reads index 1, so at least two entries are needed.
	 */
	protected CStringArray 	m_saInputValue		= new CStringArray();
	
	public PMInfoAtomFunc() {}

	public int getProperty() {
		return m_nProperty;
	}

	public void setProperty(int nProperty) {
		this.m_nProperty = nProperty;
	}

	public CObArray getParam() {
		return m_oaParam;
	}

	public void setParam(CObArray oaParam) {
		this.m_oaParam = oaParam;
	}

	public boolean isProperty() {
		return m_bIsProperty;
	}

	/**
	 * This overload sets the property flag, not the property code.
	 */
	public void setProperty(boolean m_isProperty) {
		this.m_bIsProperty = m_isProperty;
	}

	public CStringArray getInputValue() {
		return m_saInputValue;
	}

	public void setInputValue(CStringArray m_saInputValue) {
		this.m_saInputValue = m_saInputValue;
	}
	
	public ArrayList<String> getDisplayParam() {
		return m_DisplayParam;
	}

	public void setDisplayParam(ArrayList<String> m_DisplayParam) {
		this.m_DisplayParam = m_DisplayParam;
	}

	public ArrayList<String> getRunParam() {
		return m_RunParam;
	}

	public void setRunParam(ArrayList<String> m_RunParam) {
		this.m_RunParam = m_RunParam;
	}
	
	@Override
	public int getRunType() {	
		return 2;
	}

	@Override
	public String getText() {
		return "class_name_default";
	}
	
	@Override
	public String getRepresentationString(LightJDoc document) {
		return m_strAtomName;
	}
	
	public String getFunction() {
		return m_strAtomName;
	}

	public void setFunction(String function) {
		m_strAtomName = function;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base read runs first. For old archives it calls this class's setCondInfo, which
		// fills these fields from the same list, so the pair split below runs for both layouts.
		super.serialize(ar);
		if(!ar.isStored()) {
			if(100 <= ar.getVersion("__PMInfo")) {
				setFunction(ar.toStringX());
				setProperty(ar.toInt());
				setParam((CObArray) ar.readObject());
				setProperty(ar.toBoolean());
				setInputValue((CStringArray) ar.readObject());
			}
			
			splitParamList(m_oaParam, m_DisplayParam, m_RunParam);
		}
	}

	@Override
	public void setCondInfo(CObArray oaObj) {
		super.setCondInfo(oaObj);
		
		setFunction(TypeX.toString(oaObj.get(3)));
		setProperty(TypeX.toInt(oaObj.get(4)));
		setParam((CObArray)oaObj.get(5));
		setProperty(TypeX.toBoolean(oaObj.get(6)));
		setInputValue((CStringArray)oaObj.get(7));
	}

	@Override
	public CObArray getCondInfo() {
		CObArray oaObj = super.getCondInfo();
		
		oaObj.add(m_strAtomName);
		oaObj.add(m_nProperty);
		oaObj.add(m_oaParam);
		oaObj.add(m_bIsProperty);
		oaObj.add(m_saInputValue);
		
		return oaObj;
	}
	
	@Override
	public CVariantX execute(LightJDoc document) throws PQScriptException {	
		CVariantX retValue = new CVariantX();
		CObArray oaParam = getParam();
		CStringArray strInputVal = getInputValue();
		
		boolean isProperty = isProperty();
		String atomName = getFunction();
		CStringArray saParameter = null;
		CVariantX[] pvt = null;
		
		if (oaParam != null) {
			saParameter = reMakeParamValue(oaParam, document);
			pvt = getParamData(document, saParameter);
		}	

		// This starting variant is what setProperty writes and what the other document calls
		// receive.
		retValue = getAtomRealVariantX(document, String.valueOf(strInputVal.getAt(1)), getProperty());
		
		// In property mode with an output name the call reads: getProperty when no parameters were
		// built, otherwise action. Without an output name it writes through setProperty.
		// Non-property mode always runs action. Parameters are built whenever the pair list is
		// non-null.
		if (isProperty) {
			if (m_strOutput.length() > 0) {
				if (saParameter == null) {
					document.getProperty(atomName, m_nProperty, null, retValue);
				} else {
					document.action(atomName, m_nProperty, pvt, retValue);
				}
			} else {
				document.setProperty(atomName, m_nProperty, pvt, retValue);
			}
		} else{
			document.action(atomName, m_nProperty, pvt, retValue);
		}
		
		setOutputValue(document, retValue);
		return retValue;
	}

	@Override
	public CVariantX execute(LightJDoc document, int nRow) throws PQScriptException {
		// Row mode: when the run info built from the function name carries an index, that index
		// replaces both the target atom name and the row.
		PMRunItemInfo itemInfo = new PMRunItemInfo(m_strAtomName);
		CVariantX retValue = new CVariantX();
		CStringArray strInputVal = getInputValue();
		boolean isProperty = isProperty();
		String atomName = getFunction();
		int idx = nRow;
		Atom atom = null;
		Scrollable scAt = null;
		CObArray oaParam = null;
		
		if(!StringLib.isEmpty(itemInfo.getIndex())) {
			String[] refRowName = { atomName };
			int[] refRowIndex = { idx };
			setIndexFromRunInfo(document, itemInfo, refRowName, refRowIndex);
			atomName = refRowName[0];
			idx = refRowIndex[0];
		}
		atom = document.getAtomByVarName(atomName);
		scAt = null == atom ? null : atom.getScrollAtom();
		// Falls back to the row-less execute when there is no row or the atom has no scroll part.
		// This includes an index that could not be resolved, which leaves the name empty and the
		// row at -1.
		if(-1 == idx || null == scAt ) {
			return execute(document);
		} 
		
		oaParam = getParam();
		CVariantX[] pvt = null;
		
		// Unlike the row-less path, an empty pair list leaves pvt null.
		if(null != oaParam && 0 < oaParam.size() ) {
			CStringArray saParameter = reMakeParamValue(oaParam, document);
			pvt = getParamData(document, saParameter);				
		}

		retValue = getAtomRealVariantX(document, String.valueOf(strInputVal.getAt(1)), getProperty(), idx);
		
		// Same choice as execute(document), except that a read always goes through
		// scriptGetScrollProperty without parameters.
		if (isProperty) {
			if (m_strOutput.length() > 0) {
				document.scriptGetScrollProperty(atomName, m_nProperty, null, retValue, idx);
			} else {
				document.setScrollProperty(atomName, m_nProperty, pvt, retValue, idx);						
			}
		} else{
			// Scroll actions get the parameter array computed above.
			CVariantX[] pvtt = pvt;
			document.scriptActionScroll(atomName, m_nProperty, pvtt, retValue, idx);								
		}

		setOutputValue(document, retValue);
		
		return retValue;
	}
	
	public void setParamValue() {
		m_oaParam = mergeParamList(m_RunParam, m_DisplayParam);
	}
	
    /**
     * Single-element arrays act as out-parameters. They are reset to "" and -1 first, so the
     * caller sees those values when nothing matches.
     */
    private void setIndexFromRunInfo(LightJDoc document, PMRunItemInfo runInfo, String[] atomName, int[] idx) {
        atomName[0] = "";
        idx[0] = -1;
 
        // This fixed literal selects the target atom's currently selected row; a target without a
        // scroll part leaves the row at -1.
        if("\uc120\ud0dd\ud589".equals(runInfo.getIndex())) { // 선택행
            atomName[0] = runInfo.getTargetName();
            Atom atom = document.getAtomByVarName(atomName[0]);
            Scrollable scAt = atom == null ? null : atom.getScrollAtom();
            if(null != scAt) {
                idx[0] = scAt.getSelectedRow();
            }
        } else {
        	// Otherwise the index text is evaluated with no property and row -1. A variant of type
        	// 1 or a numeric string is treated as a 1-based row, so "3" becomes row 2.
        	CVariantX indexValue = getAtomRealVariantX(document, runInfo.getIndex(), -1, idx[0]);
            if(1 == indexValue.getType()) {
            	idx[0] = getRealIndex(indexValue.toInt());
                atomName[0] = runInfo.getTargetName();
            } else if(StringLib.isNumber(indexValue.toStringX())) {
            	idx[0] = getRealIndex(TypeX.toInt(indexValue.toStringX()));
            	atomName[0] = runInfo.getTargetName();
            }
        }
    }
}
