/*
 * Groups one process event's conditions with the PMInfo entries that run when those conditions
 * hold, and loads both from an archive. executeProcess first looks for a condition expression that
 * names an atom belonging to a scroll atom. If one is found, the conditions are checked and the
 * PMInfo list is run once per sure-input row, with that row index; otherwise this happens once,
 * with index -1. compare evaluates each condition and folds the results left to right by their
 * AND/OR links, and m_bIsRun records whether any pass ran the list.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class ProcessEventInformation implements ISerializeX  {
	
	/** Process Event Condition 집합 */
	private ArrayList<ProcessEventCondition> m_oaCondition = new ArrayList<ProcessEventCondition>();
	/** 최종 실행되는 PMInfo*/
	private CObArray m_oaPMObjects = new CObArray();	
	/** Event Type*/
	private String m_strProcessEvent = "";
	
	/** Process Event Name*/
	private String m_DisplayEventName = "";
	
	/** Event 뒤에 오는 Process가 계속 될 Process 인지 */
	private boolean m_bIsEventContinue = true;	
	/**
	 * true 에 PreEvent Process 해당 Event Perform 전에 Process 플래그  
	 */
	private boolean m_bIsPreEvent = true;
	
	private boolean m_bOldIsPreEvent = true;
	
	private boolean m_bIsFormEvent = false;
	
	private boolean m_bIsAddMode = true;
	
	private boolean m_bIsEditable = true;
	
	private boolean m_bIsRun = false;
	
	private int m_nPosition = -1;
	
	private String m_strOwnerName = "";
	
	private String m_strOldProcessEvent = "";
	
	public String getProcessEvent() {
		return m_strProcessEvent;
	}

	public void setProcessEvent(String processEvent) {
		this.m_strProcessEvent = processEvent;
	}
	
	public String getDisplayEventName() {
		return m_DisplayEventName;
	}

	public void setDisplayEventName(String name) {
		this.m_DisplayEventName = name;
	}

	public boolean isEventContinue() {
		return m_bIsEventContinue;
	}

	public void setEventContinue(boolean eventContinue) {
		this.m_bIsEventContinue = eventContinue;
	}
	
	public ArrayList<ProcessEventCondition> getCondition() {
		return m_oaCondition;
	}

	public void setCondition(ArrayList<ProcessEventCondition> condition) {
		this.m_oaCondition = condition;
	}

	public CObArray getPMObjects() {
		return m_oaPMObjects;
	}

	public void setPMObjects(CObArray pmObjects) {
		this.m_oaPMObjects = pmObjects;
	}
	
	/**
	 * Constructor
	 */
	public ProcessEventInformation() {
	}
	
	/**
	 * Returns the run type of the first PMInfo, or 0 when the list is null or empty, or when its
	 * first entry is null.
	 */
	public int getDefaultExecuteObject() {
		
		if (m_oaPMObjects == null || m_oaPMObjects.size() == 0) {
			return 0;
		}
		
		PMInfo objInfo = (PMInfo) m_oaPMObjects.get(0);
		
		if (objInfo != null) {
			return objInfo.getRunType();
		}

		return 0;
	}
	
	public ProcessEventInformation(PMInfo objInfo){
		
		this();
		// The event name moves out of objInfo, which is left with an empty event; objInfo then
		// becomes the only PMInfo here, and its continue flag is copied.
		this.m_strProcessEvent = objInfo.m_strEvt;
		objInfo.m_strEvt = "";
		ProcessEventCondition cCond = new ProcessEventCondition(objInfo.m_saCond);
		m_oaCondition.add(cCond);
		// The cells are cleared only after the condition is built, because the
		// ProcessEventCondition constructor reads cells 0 to 4 from this array.
		objInfo.m_saCond.clear();
		m_oaPMObjects.add(objInfo);
		
		this.m_bIsEventContinue = objInfo.isContinue();
		
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{

		if (!ar.isStored()) {
			// The "__PEInfo" version decides below whether a display name follows; archives older
			// than 101 reuse the event string as the display name.
			int iVersion = ar.getVersion("__PEInfo");

			m_strProcessEvent = ar.toStringX();		
			
			int iCount = ar.toInt();
			
			// Loaded conditions replace any existing ones and are read in order after their count.
			m_oaCondition.clear();	
			
			for (int i = 0; i < iCount; i++) {
				ProcessEventCondition cStoredCondition = new ProcessEventCondition();
				cStoredCondition.serialize(ar);
				
				m_oaCondition.add(cStoredCondition);	
			}

			m_oaPMObjects.serialize(ar);
			
			m_bIsEventContinue = ar.toBoolean();

			if (iVersion >= 101) {
				m_DisplayEventName = ar.toStringX();
			} else {
				m_DisplayEventName = m_strProcessEvent;
			}
		}
		
	}
	
	public CVariantX executeProcess(final LightJDoc r_cLightDoc) throws PQScriptException {
			CVariantX result = new CVariantX();
			
			Scrollable[] arrAtoms = new Scrollable[1];
			// Reset on each call, so isRunProcess reflects only this run.
			this.m_bIsRun = false;
			
			if ( getScrollCondition(r_cLightDoc, arrAtoms) ) {
			
				result = executeForScrollAtom(r_cLightDoc, arrAtoms[0]);
				
			} else {
				
				result = execute(r_cLightDoc);
			}
		
		return result;
	}
	
	public CVariantX executeForScrollAtom(final LightJDoc r_cLightDoc, final Scrollable r_cScrollAtom) throws PQScriptException {
		
		CVariantX vntResult = new CVariantX();
		int nRowCount = 0;
		
		// Extension scroll atoms count rows through their own property method; other scrollables
		// use getCountSureInputRow(false).
		if (r_cScrollAtom instanceof ExtensionScrollAtom) {
			ExtensionScrollAtom objExtAtom = (ExtensionScrollAtom) r_cScrollAtom;
			nRowCount = objExtAtom.getCountSureInputRow_Prop();
		} else {
			nRowCount = r_cScrollAtom.getCountSureInputRow(false);
		}
		
		// Conditions are rechecked for each row index from 0 upward; with zero rows nothing runs,
		// and an empty CVariantX is returned either way.
		for (int i = 0; i < nRowCount; i++) {
			execute(r_cLightDoc, i);
		}

		return vntResult;	
	
	}
	
	public CVariantX execute(final LightJDoc r_cLightDoc) throws PQScriptException {
		return execute(r_cLightDoc, -1);
	}
	
	public CVariantX execute(final LightJDoc r_cLightDoc, int nIndex) throws PQScriptException {
		CVariantX result = new CVariantX();
		
		// When compare is false, nothing runs and an empty CVariantX is returned; otherwise each
		// PMInfo runs in list order and only the last result is kept.
		boolean bIsExecute = compare(r_cLightDoc, nIndex);
		
		if (bIsExecute) {
			
			m_bIsRun = true;
			int nCount = m_oaPMObjects.getSize();
			
			for (int i = 0; i < nCount; i++) {
				PMInfo objInfo = (PMInfo) m_oaPMObjects.get(i);
				result = objInfo.execute(r_cLightDoc, nIndex);
			}
		}
		
		return result;
	}
	
	
	
	public boolean getScrollCondition(final LightJDoc r_cLightDoc, final Scrollable[] r_arrAtom) {
		
		// Conditions are scanned in order, and within each the source is checked before the value.
		// The first expression that parses, has no index and names an atom with a scroll atom sets
		// r_arrAtom[0] and ends the search.
		r_arrAtom[0] = null;
		
		for (ProcessEventCondition cCondition : this.getCondition()) {
		
			String strSource = cCondition.getSource();
			String strValue = cCondition.getValue();
		
			PMRunItemInfo objSourceRunItem = new PMRunItemInfo(strSource);			
			PMRunItemInfo objValueRunItem = new PMRunItemInfo(strValue);
			
			if (objSourceRunItem.isParser()) { 
				if (StringLib.isEmpty(objSourceRunItem.getIndex())) {
					Atom objAtom = getAtomFromName(r_cLightDoc, objSourceRunItem.getTargetName());
					
					if (objAtom != null) {
						
						if (objAtom.getScrollAtom() != null) {
							r_arrAtom[0] = objAtom.getScrollAtom();
							return true;					
						}
					}
				} 
			}
			
			if (objValueRunItem.isParser()) {
				
				if (StringLib.isEmpty(objValueRunItem.getIndex())) {
					Atom objAtom = getAtomFromName(r_cLightDoc, objValueRunItem.getTargetName());
					
					if (objAtom != null) {
						if (objAtom.getScrollAtom() != null) {
							r_arrAtom[0] = objAtom.getScrollAtom();
							return true;
						}
					}
				}
				
			}
			
		}

		return false;
	}
	
	public Atom getAtomFromName(final LightJDoc doc, final String strValueName) {

		// Parsed names are looked up by their target part, so "grid[2].Text" is found as "grid";
		// names that do not parse are looked up by the whole string.
		if (doc == null || StringLib.isEmpty(strValueName)) {
			return null;
		}
		
		Atom objResult = null;
	
		PMRunItemInfo objRunItem = new PMRunItemInfo(strValueName);
		
		if (objRunItem.isParser()) {
			objResult = doc.getAtomByVarName(objRunItem.getTargetName());
		} else {
			objResult = doc.getAtomByVarName(strValueName);
		}
	
		return objResult;
		
	}
	
	public boolean isScrollCompare(final LightJDoc r_cLightDoc, final Scrollable[] r_arrAtom) {
		
		// Unlike getScrollCondition, the raw source string is looked up directly, and value
		// expressions are not checked.
		r_arrAtom[0] = null;
		
		for (ProcessEventCondition cCondition : this.getCondition()) {
		
			String strSource = cCondition.getSource();

			Atom objAtom = r_cLightDoc.getAtomByVarName(strSource);
			
			if (objAtom != null) {
				
				if (objAtom.getScrollAtom() != null) {
					r_arrAtom[0] = objAtom.getScrollAtom();
					return true;					
				}
			}
			
		}

		return false;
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
		String strState = "1";
		String strRelState = "+";

		// Tokens alternate between result and link: "1" or "0" for the condition, then "*" for AND
		// (2), "+" for OR (3), or "" for any other type.
		ArrayList<String> arrStates = new ArrayList<String>();

		for (ProcessEventCondition cCondition : this.getCondition()) {

			boolean bResult = cCondition.compare(r_cLightDoc, nIndex);
			if (bResult) {
				strState = "1";
			} else {
				strState = "0";
			}
			arrStates.add(strState);
			switch (cCondition.getAndOrType()) {

			case 2: // AND
				strRelState = "*";
				break;

			case 3: // OR
				strRelState = "+";
				break;

			default:
				strRelState = "";
				break;
			}
			arrStates.add(strRelState);
		}

		boolean r_bResult = false;
		
		// true 이면 OR(합), false 이면 AND(곱)
		boolean bOrMode = false;
		// The accumulator starts at 1 in AND mode, so the first result multiplies into it; with no
		// conditions at all the result is true.
		int nOr_State = 1;

		for (String state : arrStates) {

			// An empty link ends evaluation, so any conditions after one whose type is neither 2
			// nor 3 are ignored.
			if (StringLib.isEmpty(state)) {
				break;
			}

			if ("*".equals(state)) {
				bOrMode = false;
				continue;
			}

			if ("+".equals(state)) {
				bOrMode = true;
				continue;
			}


			// Evaluation runs strictly left to right with no precedence: A false AND B true OR C
			// true gives 1*0=0, then 0*1=0, then 0+1=1, so the result is true.
			if (bOrMode) {
				nOr_State += "1".equals(state) ? 1 : 0;
			} else {
				nOr_State *= "1".equals(state) ? 1 : 0;
			}

		}

		// Any nonzero total passes; for example, A true OR B false gives 1*1=1, then 1+0=1.
		if (nOr_State != 0) {
			r_bResult = true;
		}

		return r_bResult;
	}
	
	/**
	 * Set by execute whenever its conditions pass, and reset only at the start of executeProcess.
	 */
	public boolean isRunProcess() {
		return m_bIsRun;
	}
}
