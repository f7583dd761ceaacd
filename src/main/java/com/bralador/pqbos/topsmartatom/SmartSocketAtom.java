/*
 * Exposes a socket view to scripts. createControl builds the view, and serialize gives the
 * attribute a back-reference to this atom. action maps numeric IDs to start, close, send and
 * configure operations and treats any other ID as a property read. Each property and action
 * accepts two IDs, a short one and a long one, and unknown property IDs yield result code 3.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.SmartSocketofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SmartSocketAtom extends Look {

	/**
	 * Assigned only in createControl, so the action cases that use it need the control to have
	 * been created first.
	 */
	private SmartSocketofAtom m_wndSocket = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The back-reference is set after base deserialization, which is where m_pAttrib is filled
		// in.
		m_pAttrib.setTargetAtom(this);
	}
	@Override
	protected View createControl(Context context) {
		m_wndSocket = new SmartSocketofAtom(context, this);
		return m_wndSocket;
	}
	
	@Override
	public int setProperty(int nPropID, CVariantX[] pArguments, CVariantX vValue) throws PQScriptException {
		int nRet = 0;
		// Both IDs of a pair go to the same handler: 1 and 286 both call set_GdiProperty(286,
		// ...).
		switch(nPropID) {
		case 1:
		case 286:
			nRet = set_GdiProperty(286, pArguments, vValue);
			break;
			
		case 0:
		case 203:
			nRet = set_GdiProperty(203, pArguments, vValue);
			break;

		default: nRet = 3; break;
		}

		
		return nRet;
	}
	
	@Override
	public int action(int nActionID, CVariantX[] pArguments, CVariantX vReturn) throws PQScriptException {
		int nRet = 0;

		switch(nActionID)
		{
		// Placed before the named cases, but it still catches only unlisted IDs. Their result
		// comes from getProperty, which returns 3 for anything it does not know.
		default:
			nRet = getProperty(nActionID, pArguments, vReturn );
		break;

		case 3:
		case 2031:
			m_wndSocket.socketClose();
		break;
		case 2: 
		case 2030: 
		{
			m_wndSocket.startSocketManager();
			// The caller sees true once the manager has been started.
			vReturn.setValue(true);
		}
		break;
		case 4: 
		case 2032: 
		{
			// The results of the send and config helpers are discarded, so these actions report 0.
			raw_SendSocketData(pArguments, vReturn); 
		}
		break;
		case 5: 
		case 2024: 
		{
			raw_ConfigSocket(pArguments, vReturn);
		}
		break;
		}	

		return nRet;
	}

	@Override
	public int getProperty(int nPropID, CVariantX[] pArguments, CVariantX vReturn) throws PQScriptException {
		int nRet = 0;
		switch(nPropID) {
		case 0:
		case 203: 
			nRet = get_GdiProperty(203, pArguments, vReturn);
			break;
		case 1:
		case 286: 
			nRet = get_GdiProperty(286, pArguments, vReturn);
			break;
		default: nRet = 3; break;
		}
		return nRet;		
	}
	/**
	 * Argument 0 is never read. With three or more arguments, [1] is the token key and [2] is the
	 * data. With exactly two, [1] is the data and the token stays empty. With null, the data is
	 * the value of the atom whose variable name is the attribute's input value. A one-element
	 * array sends two empty strings.
	 */
	public int raw_SendSocketData(CVariantX[] pArguments, CVariantX vReturn){
		SmartSocketofAtom view = m_wndSocket;
		String strTokenKey = "";
		String strInputData = "";
		if(pArguments != null && 2 < pArguments.length){
			strTokenKey = pArguments[1].toStringX();
			strInputData = pArguments[2].toStringX();
		} else if(pArguments != null && 1 < pArguments.length){
			strInputData = pArguments[1].toStringX();
		} else if(pArguments == null){
			String strVarName = ((SmartSocketAttrib)getAttrib()).getInputValue();
			strInputData = m_objDoc.getAtomByVarName(strVarName).getValue();
		}
		view.sendSocketData(strTokenKey, strInputData);
		return 0;
	}
	/**
	 * Only checks the argument count: 0 for two or more arguments, otherwise 9. The arguments
	 * themselves are not applied.
	 */
	public int raw_ConfigSocket(CVariantX[] pArguments, CVariantX vReturn){
		if(pArguments != null && 2 <= pArguments.length){
			return 0;
		}

		return 9;
	}
	
}
