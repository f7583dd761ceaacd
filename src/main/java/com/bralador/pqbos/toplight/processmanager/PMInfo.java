/*
 * Base for one process-manager step. It holds a trigger event, a five-part condition, an output
 * target name and a continue flag, reads them from an archive, and gives subclasses the helpers
 * they use when they run. compare tests the condition against the document, and execute is
 * overridden to do the actual work (here it returns null). setOutputValue writes a result back to
 * an atom, a global script value or a document variable. Parameters travel as alternating
 * one-element string arrays that mergeParamList builds and splitParamList takes apart, and values
 * are resolved through the shared PMParserManager instance.
 */
package com.bralador.pqbos.toplight.processmanager;

import android.util.Log;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class PMInfo implements ISerializeX {
	/**
	 * Event text; it is null until serialize or setProcessEvent sets it.
	 */
	protected String		m_strEvt			= null;
	/**
	 * Condition parts. compare only acts when there are exactly five, reading the operator at
	 * index 1 and the operands at indexes 3 and 4.
	 */
	protected CStringArray	m_saCond			= new CStringArray();
	/**
	 * Name of the atom, global value or document variable that setOutputValue writes to. The
	 * subclass's execute also treats a non-empty name as a request to read rather than write.
	 */
	protected String		m_strOutput			= "";
	/**
	 * Returned by isContinue; it defaults to true.
	 */
	protected boolean		m_bCondValue		= true;
	/**
	 * Archive version of __PMInfo recorded on load; below 100 the older positional layout is read.
	 */
	protected int			m_nVersion;
	
	public PMInfo() {
	}
	
	public int getRunType() {
		return 0;
	}

	public String getText() {
		return "";
	}
	
	public String getRepresentationString(LightJDoc document) {
		return "";
	}

	public boolean isKindOf(Class c) {
		return false;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading is handled; when the archive is storing, nothing is written.
		if(!ar.isStored()) {
			m_nVersion = ar.getVersion("__PMInfo");

			// Older archives keep the condition, output and continue flag in one list read through
			// setCondInfo, which subclasses override to take their extra entries from the same
			// list.
			if (100 > m_nVersion) {
				setProcessEvent(ar.toStringX());
				// The second string of the old layout is read and dropped so that the following
				// readObject stays aligned.
				ar.toStringX();
				setCondInfo((CObArray) ar.readObject());
			} else {
				setProcessEvent(ar.toStringX());
				setCond((CStringArray) ar.readObject());
				setOutput(ar.toStringX());
				setContinue(ar.toBoolean());
			}
		}
	}
	
	/**
	 * Resolves the output name in a fixed order: atom first, then global script info, then
	 * document variables, and the first match wins. A null result value leaves everything
	 * unchanged, and an Input atom with no control is not written.
	 */
	protected void setOutputValue(LightJDoc document, CVariantX varOut) {
		String atomName = getOutput();
		Atom atom = document.getAtomByVarName(atomName);
		if(atom != null) {
			Object valtemp = varOut.getValue();
			
			if(valtemp != null) {
				if(atom instanceof Input) {
					EditofAtom edit = ((Input)atom).getControl();
					if(edit != null) {
						// The control's DB-input flag is cleared only around this write and set to
						// true afterwards, whatever it held before.
						edit.setIsDBInput(false);
						atom.setValue(String.valueOf(valtemp));
						edit.setIsDBInput(true);
					}
				} else
					atom.setValue(String.valueOf(valtemp));
			}
		} else if(CScriptApp.containsGlobalInfo(atomName)) {
			Object valtemp = varOut.getValue();
			
			if(valtemp != null) {
				CScriptApp.addGlobalInfo(atomName, String.valueOf(valtemp));
			}
		} else if(document.getPMVariable().containsKey(atomName)) {
			Object valtemp = varOut.getValue();
			
			if(valtemp != null) {
				document.getPMVariable().setAt(atomName, String.valueOf(valtemp));
			}
		}
	}

	/**
	 * The row argument is ignored here; subclasses that work on rows override this.
	 */
	public CVariantX execute(LightJDoc document, int scHung) throws PQScriptException {
        return execute(document); 
    }

    public CVariantX execute(LightJDoc document) throws PQScriptException {
        return null;
    }
	
	/**
	 * Builds a variant array whose slot 0 holds the count, followed by one variant per string.
	 * Numeric strings become int variants, other strings stay strings, and any conversion error
	 * falls back to the string. For example, ["3","abc"] gives [2, 3, "abc"]. A null array gives
	 * null.
	 */
	protected CVariantX[] makeParameter(CStringArray saParam) {
		CVariantX[] pv = null;
		
		if (saParam != null) {
			int num = saParam.size();
			
			pv = new CVariantX[num + 1];
			pv[0] = new CVariantX(num);
			
			for(int n = 0; n < num; n++) {
				try {
					int nType;
					
					if(StringLib.isNumber(String.valueOf(saParam.getAt(n)))) {
						nType = TypeX.toInt(saParam.getAt(n));
						pv[n + 1] = new CVariantX(nType);
					} else {
						pv[n + 1] = new CVariantX(saParam.getAt(n));
					}
				} catch(Exception e) {
					pv[n + 1] = new CVariantX(saParam.getAt(n));
				}
			}
		}
		
		return pv;
	}
	
	/*
	 * Value Maker	
	 */
	protected String remakeValue(String strValue, LightJDoc document) {
		return remakeValue(strValue, document, -1);		
	}
	
	/**
	 * Values are trimmed before the parser resolves them; -1 is the index that the shorter
	 * overload passes.
	 */
	protected String remakeValue(String strValue, LightJDoc document, int index) {
		strValue = strValue.trim();
		return PMParserManager.getInstnace().getRealValue(document, strValue, index);
	}
	
	/**
	 * Returns only the second element of each pair, the run-time values, in order; the display
	 * halves are dropped.
	 */
	protected CStringArray reMakeParamValue(CObArray oaInVal, LightJDoc document) {
		CStringArray strValue = new CStringArray();
		ArrayList<String> strdispParam = new ArrayList<String>();
		ArrayList<String> strInputParam = new ArrayList<String>();

		splitParamList(oaInVal, strdispParam, strInputParam);
		
		for (String atoms : strInputParam) {
			strValue.add(atoms);
		}
		
		return strValue;
	}
	
	protected CStringArray remakeValue(CStringArray strValue, LightJDoc document) {
		return remakeValue(strValue, document, -1);		
	}
		
	/**
	 * Resolves each element with the same line index into a new array; each element is cast to
	 * String, so all elements must be strings.
	 */
	protected CStringArray remakeValue(CStringArray strValue, LightJDoc document, int line) {
		CStringArray newStr = new CStringArray();
		
		for (int i = 0; i < strValue.size(); i++) {
			newStr.add(remakeValue((String) strValue.getAt(i), document, line));
		}

		return newStr;
	}
	
	protected CVariantX getAtomRealVariantX(LightJDoc document, String strValue) {
		return getAtomRealVariantX(document, strValue, -1, -1);
	}

	protected CVariantX getAtomRealVariantX(LightJDoc document, String strValue, int sProperty) {
		return getAtomRealVariantX(document, strValue, sProperty, -1);
	}

	/**
	 * Returns a fresh variant holding an ARGB int for the listed property codes. For every other
	 * code, including -1, the parser resolves the text with the given row index.
	 */
	protected CVariantX getAtomRealVariantX(LightJDoc document, String strValue, int sProperty, int idx) {
		CVariantX null_vx = new CVariantX();
		
		// Color properties take the value as an ARGB integer
		if (113 == sProperty ||
				263 == sProperty ||
				272 == sProperty ||
				426 == sProperty) {
			null_vx.setValue(makeArgbValue(strValue));
		}else {
			null_vx = PMParserManager.getInstnace().getRealVariantX(document, strValue, idx);
		}
		
		return null_vx;
	}

	/**
	 * Accepts "r,g,b" with exactly three parts, or '#' followed by eight characters that pass a
	 * hex check before android.graphics.Color.parseColor. Anything else yields Color(0,0,0,0). For
	 * example, "255,0,0" becomes Color(255,0,0). A non-numeric part in the comma form throws
	 * NumberFormatException from Integer.parseInt.
	 */
	private int makeArgbValue(String strValue) {
		String[] colTemp = strValue.split(",");
		Color clrValue = new Color(0, 0, 0, 0);
		
		if( null != colTemp && 3 == colTemp.length) {
			int r = Integer.parseInt(colTemp[0]);
			int g = Integer.parseInt(colTemp[1]);
			int b = Integer.parseInt(colTemp[2]);
			
			clrValue = new Color(r, g, b);
		} else if(0==strValue.indexOf("#") &&  9 == strValue.length()) {
			boolean bFlag = isConverter16(strValue.substring(1, strValue.length()-1), -1.0);
			
			if( false != bFlag ) {
				int clrTemp= android.graphics.Color.parseColor(strValue);
				clrValue = new Color(clrTemp);
			} else {
				Log.e("PMInfo", "Error on Parsing data.");
			}
		}
						
		return clrValue.getARGB();
	}
	
	/**
	 * Reports whether the text parses as an unsigned hexadecimal long. Any parse exception is
	 * printed and turns into false, so an empty string also gives false because the parser rejects
	 * it.
	 */
	public boolean isConverter16(String szData, double dVal) {
		try {
			PMUnsignedParser.parse(szData,  16);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
		
	/**
	 * Reads the positional list that getCondInfo produces: index 0 is the condition array, 1 the
	 * output name and 2 the continue flag. The order must match for round trips, and subclasses
	 * continue from index 3.
	 */
	public void setCondInfo(CObArray oaObj) {
		setCond((CStringArray)oaObj.get(0));
		setOutput(TypeX.toString(oaObj.get(1)));		
		setContinue(TypeX.toBoolean(oaObj.get(2)));
	}

	public CObArray getCondInfo() {
		CObArray oaObj = new CObArray();
		oaObj.add(m_saCond);
		oaObj.add(m_strOutput);
		oaObj.add(m_bCondValue);
		return oaObj;
	}
	
	/**
	 * Resolves both operands, compares them, then applies the operator. A null condition, a size
	 * other than five, two empty operands or an unknown operator all return true.
	 */
	public boolean compare(LightJDoc document) {		
		boolean bRet = true;
		int nRet = 0;
		
		if (m_saCond == null)
			return bRet;
		
		if (m_saCond.size() != 5)
			return bRet;

		String condition = String.valueOf(m_saCond.getAt(1));
		String number1;
		String number2;
        String compString1;
        String compString2;

		number1 = (String) m_saCond.getAt(3);
		number2 = (String) m_saCond.getAt(4);
		
		if (number1.length() == 0 && number2.length() == 0)
			return bRet;
		
		// An operand wrapped in double quotes is a literal and loses its quotes. Otherwise it is
		// looked up as a global value, then as a document variable, then as an atom value, and it
		// stays as written if none of these match.
		if (number1.indexOf("\"") == 0 && number1.length()-1 == number1.lastIndexOf("\"")) {
			number1 = number1.replaceAll("(^\"*|\"*$)", "");
		} else if (CScriptApp.containsGlobalInfo(number1)) {
			number1 = CScriptApp.lookupGlobalInfo(number1);
		} else if (document.getPMVariable().containsKey(number1)) {
			number1 = document.getPMVariable().lookup(number1);
		} else {
			Atom atom = document.getAtomByVarName(number1);
			if (atom != null)
				number1 = atom.getValue();
		}
		compString1 = number1;
		
		if (number2.indexOf("\"") == 0 && number2.length()-1 == number2.lastIndexOf("\"")) {
			number2 = number2.replaceAll("(^\"*|\"*$)", "");
		} else if (CScriptApp.containsGlobalInfo(number2)) {
			number2 = CScriptApp.lookupGlobalInfo(number2);
		} else if (document.getPMVariable().containsKey(number2)) {
			number2 = document.getPMVariable().lookup(number2);
		} else {
			Atom atom = document.getAtomByVarName(number2);
			if (atom != null)
				number2 = atom.getValue();
		}
		compString2 = number2;

        // Both sides are compared as doubles when TypeX can convert them; if conversion throws,
        // plain string comparison is used. For example, "10" against "9" gives a positive result
        // numerically but a negative one lexically.
        try {
            nRet = Double.valueOf(TypeX.toDouble(compString1)).compareTo(Double.valueOf(TypeX.toDouble(compString2)));
        } catch (Exception e) {
			nRet = compString1.compareTo(compString2);
        }
            
		// Only the sign of nRet matters. For example, operands 10 and 9 give a positive nRet, so
		// ">" and ">=" hold and "<" fails.
		switch (condition) {
		case "=":
			if (nRet != 0)
				bRet = false;
			break;
		case "<>":
			if (nRet == 0)
				bRet = false;
			break;
		case ">":
			if (nRet <= 0)
				bRet = false;
			break;
		case ">=":
			if (nRet < 0)
				bRet = false;
			break;
		case "<":
			if (nRet >= 0)
				bRet = false;
			break;
		case "<=":
			if (nRet > 0)
				bRet = false;
			break;
		}
		
		return bRet;
	}

	public String getProcessEvent() {
		return m_strEvt;
	}

	public void setProcessEvent(String evt) {
		m_strEvt = evt;
	}

	public CStringArray getM_saCondCond() {
		return m_saCond;
	}

	public void setCond(CStringArray m_saCond) {
		this.m_saCond = m_saCond;
	}

	public String getOutput() {
		return m_strOutput;
	}

	public void setOutput(String strOutput) {
		m_strOutput = strOutput;
	}

	public boolean isContinue() {
		return m_bCondValue;
	}

	public void setContinue(boolean isCont) {
		m_bCondValue = isCont;
	}

	/**
	 * Builds alternating one-element arrays: for each run parameter, first its display name (or ""
	 * when the display list is shorter), then the run parameter itself. Extra display names are
	 * dropped.
	 */
	protected CObArray mergeParamList(ArrayList<String> parm, ArrayList<String> dispParm) {
		CObArray obAObj = new CObArray();
		CStringArray strTmp = null;
		CStringArray strRunParam = null;
		String inPutOutputNm = "";
		String inPutAtName = "";
		
		for (int i = 0; i < parm.size(); i++) {
			if (i < dispParm.size()) {
				inPutOutputNm = dispParm.get(i);
			} else {
				inPutOutputNm = "";
			}
			
			if (i < parm.size()) {
				inPutAtName = parm.get(i);
			}

			 strTmp = new CStringArray();
			 strRunParam = new CStringArray();
			 strTmp.add(inPutOutputNm);
			 strRunParam.add(inPutAtName);
			 
			 obAObj.add(strTmp);
			 obAObj.add(strRunParam);
		}
		
		return obAObj;
	}
	
	/**
	 * Reads the alternating pairs back: the first element of each even entry goes to the first
	 * list and that of each odd entry to the second, matching mergeParamList with its arguments
	 * swapped. On any error, such as an odd count or a wrong type, the stack trace is printed and
	 * the entries already added stay.
	 */
	protected void splitParamList(CObArray oAParam, ArrayList<String> parm, ArrayList<String> dispParm) {
		CStringArray strTmp = null;
		CStringArray strRunParam = null;
		
		try {
			for (int i = 0; i < oAParam.size(); i += 2) {
				strTmp = (CStringArray) oAParam.get(i);
				strRunParam = (CStringArray) oAParam.get(i + 1);

				parm.add(String.valueOf(strTmp.getAt(0)));
				dispParm.add(String.valueOf(strRunParam.getAt(0)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Works like makeParameter, but each string is resolved through getAtomRealVariantX with no
	 * property code. Slot 0 holds the count, and null elements are passed on as null text.
	 */
	public CVariantX[] getParamData(LightJDoc document, CStringArray saParam) {
		if (saParam == null)
			return null;

		CVariantX[] pvt = new CVariantX[saParam.size() + 1];
		pvt[0] = new CVariantX(saParam.size());

		for (int nIndex = 0; nIndex < saParam.size(); nIndex++) {
			String arg = null;

			if (saParam.get(nIndex) != null) {
				arg = String.valueOf(saParam.get(nIndex));
			}

			pvt[nIndex + 1] = getAtomRealVariantX(document, arg);
		}

		return pvt;
	}
	
	/**
	 * Turns a 1-based row number into a 0-based index. Zero and negatives, including -1 for no
	 * row, pass through unchanged, so 3 becomes 2 and 0 stays 0.
	 */
	protected int getRealIndex(int nRowNum) {
		int nIdx = nRowNum;
		
		if(nRowNum > 0) {
			nIdx = nIdx - 1;
		}	

		return nIdx; 
	}	
}
