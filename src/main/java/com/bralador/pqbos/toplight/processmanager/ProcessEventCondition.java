/*
 * Holds one comparison between a source expression and a value expression, each stored with a
 * converted form, plus an operator code and an AND/OR link code. Conditions are filled from a
 * five-cell array or read from an archive. compare resolves both expressions against a LightJDoc
 * through PMParserManager and compares them as numbers when both parse as doubles, or as strings
 * otherwise. It then maps the sign of the result through the operator code.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ProcessEventCondition implements ISerializeX {

	private String m_strSource;
	private String m_strConvertSource;
	private String m_strValue;
	private String m_strConverValue;
	/**
	 * Operator code from 0 to 5, in the order =, >, >=, <, <=, <>; compare treats any other value
	 * as always true.
	 */
	private int m_nConditionType;
	/**
	 * Link to the next condition, read by ProcessEventInformation.compare: 2 means AND, 3 means
	 * OR, and any other value ends the combined evaluation.
	 */
	private int m_nAndOrType;
	

	public String getSource() {
		return m_strSource;
	}

	public void setSource(String source) {
		this.m_strSource = source;
	}
	
	public String getConvertSource() {
		return m_strConvertSource;
	}

	public void setConvertSource(String convertSource) {
		this.m_strConvertSource = convertSource;
	}

	public String getValue() {
		return m_strValue;
	}

	public void setValue(String value) {
		this.m_strValue = value;
	}
	
	public String getConverValue() {
		return m_strConverValue;
	}

	public void setConverValue(String converValue) {
		this.m_strConverValue = converValue;
	}

	/**
	 * Condition type. ex)"=" 이면 0이 ">"이면 1이 된다.
	 * @return int 
	 */
	public int getConditionType() {
		return m_nConditionType;
	}

	public void setConditionType(int conditionType) {
		this.m_nConditionType = conditionType;
	}

	/**
	 * AND/OR 연결 타입. 기본 0.
	 * @return int AndOR 
	 */
	public int getAndOrType() {
		return m_nAndOrType;
	}

	public void setAndOrType(int andOrType) {
		this.m_nAndOrType = andOrType;
	}

	public ProcessEventCondition() {
		m_strSource = "";
		m_strConvertSource = "";
		m_strValue = "";
		m_strConverValue = "";
		m_nConditionType = 0;
		m_nAndOrType = 0;
	}
	
	/**
	 * 한 ProcessEventCondition에 대한 Data로 생성한다.
	 * @param arrayCell [0] = 사용자 표식 예)'tag1', [1]= 연산자 예) >, [2] = 효과요소 예)100 [3] = 원 식 예)TEST_INT, [4] = 원식 결과요소예) 100
	 */
	public ProcessEventCondition(CStringArray arrayCell) {
		// Cells 0 and 2 go to the converted fields, while cells 3 and 4 feed the source and value
		// that compare evaluates; the AND/OR type keeps its default of 0.
		m_strConvertSource = (String) arrayCell.getAt(0);
		m_nConditionType = getConvertConditionType((String) arrayCell.getAt(1));
		m_strConverValue = (String) arrayCell.getAt(2);
		m_strSource = (String) arrayCell.getAt(3);
		m_strValue = (String) arrayCell.getAt(4);
	}

	private int getConvertConditionType(String strValue) {

		if ("=".equals(strValue)) {
			return 0;
		} else if (">".equals(strValue)) {
			return 1;
		} else if (">=".equals(strValue)) {
			return 2;
		} else if ("<".equals(strValue)) {
			return 3;
		} else if ("<=".equals(strValue)) {
			return 4;
		} else if ("<>".equals(strValue)) {
			return 5;
		}

		// Any unmatched operator, including null, falls to 5, so for example "!=" becomes a
		// not-equal test.
		return 5;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// Only loading is handled; the four strings and then the two ints are read in this fixed
		// order, which must match the archive layout.
		if (!ar.isStored()) {

			m_strSource = ar.toStringX();
			m_strConvertSource = ar.toStringX();
			m_strValue = ar.toStringX();
			m_strConverValue = ar.toStringX();
			m_nConditionType = ar.toInt();
			m_nAndOrType = ar.toInt();
		}

	}
	
	/**
	 * Execute condition.
	 * 
	 * <p><b>Syntax Convert</b></p> 
	 * <pre>
	 * boolean IsExecute = condt.compare(elmtDoc);
	 * </pre>
	 * 
	 * @param r_cLightDoc
	 *            the r_c light doc
	 * @return true, if successful
	 */
	public boolean compare(final LightJDoc r_cLightDoc) {
		return compare(r_cLightDoc, -1);
	}

	public boolean compare(final LightJDoc r_cLightDoc, int nIndex) {
		boolean returnValue = true;
		
		//메시지 조건이 다 빈 경우에는 true를 반환 한다.
		if ( (m_strSource.length() == 0) && (m_strValue.length() == 0) ){
			return returnValue;
		}

		// Both sides are resolved with the same row index, which is -1 when no row applies.
		String strSourceValue = PMParserManager.getInstnace().getRealValue(r_cLightDoc, m_strSource, nIndex);
		
		String strValue = PMParserManager.getInstnace().getRealValue(r_cLightDoc, m_strValue, nIndex);
		
		int nCompareResult = 0; 
		
		try {
			
			boolean r_bIsDouble = StringLib.isDouble(strSourceValue);
			boolean r_bIsDouble2 = StringLib.isDouble(strValue);
			
			// Both sides must parse as doubles to be compared as numbers, so "10" against "9"
			// gives a positive result, where the string ordering would put "10" before "9".
			if( r_bIsDouble && r_bIsDouble2){
		    	double nValue = TypeX.toDouble(strValue);
		    	double nSourceValue = TypeX.toDouble(strSourceValue);
		    	Double a = Double.valueOf(nSourceValue);
		    	Double b = Double.valueOf(nValue);
		    	
		    	nCompareResult = a.compareTo(b);
			} else {
				nCompareResult = strSourceValue.compareTo(strValue);
			}
		} catch (Exception e) {
		    // If the numeric path throws, the plain string ordering is used instead.
		    nCompareResult = strSourceValue.compareTo(strValue);
		} 
		
		switch (m_nConditionType) 
		{
	        case 0:// =
	        	returnValue = (nCompareResult == 0);
	        	break;
	            
	        case 1: // >
	            returnValue = (nCompareResult > 0);
	            break;
	            
	        case 2: // >=
	            returnValue = (nCompareResult >= 0);
	            break;
	            
	        case 3: // <
	            returnValue = (nCompareResult < 0);
	            break;
	            
	        case 4: // <=
	            returnValue = (nCompareResult <= 0);
	            break;
	            
	        case 5: // <>
	            returnValue = (nCompareResult != 0);
	            break;
	            
	            
	        default:
	        	returnValue = true;
	            break;
		}      

		return returnValue;
	}
	
	/**
	 * Text that both starts and ends with a double quote loses those quotes, and other text
	 * containing a quote is returned as it is. Unquoted text is looked up as an atom, then a
	 * global, then a PM variable, and falls back to the text itself.
	 */
	private String getRealValue(LightJDoc r_cLightDoc, String strSource) {
		
		String strResult = strSource;
		
		if (-1 != strSource.indexOf("\"") ) {
			
			if ( (strSource.indexOf("\"") == 0) && ( (strSource.length() -1) == strSource.lastIndexOf("\"")) ) {
				strResult = strSource.substring(1, strSource.length() - 1) ;
			}
		} else {
			
			Atom objAtom = r_cLightDoc.getAtomByVarName(strSource); // Target 의 Atom을 찾아서 Value 를 설정.
			
			if (objAtom != null) {
				strResult = objAtom.getValue();
			}  else if (CScriptApp.containsGlobalInfo(strSource)) { //사용자 글로벌 변수인지 체크
				strResult = CScriptApp.lookupGlobalInfo(strSource);
			} else if (r_cLightDoc.getPMVariable().containsKey(strSource)) { //pm 변수인지 체크
				strResult = r_cLightDoc.getPMVariable().lookup(strSource);
			}
		}
		
		return strResult;
	}
	

}
