/*
 * Every script server shares this dispatch and these default answers. The action method checks the
 * function ids it lists, sending each short and long id pair to one raw_ handler, and passes any
 * other id to getProperty. The getProperty method handles the value id itself and hands the rest
 * to get_Property. The overloads that take an index or a name drop that first argument and forward
 * to the id-only form, so a subclass that overrides only the id-only methods covers every call
 * shape. The document reference is the only state, and raw_Close clears it.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of every script server. A script call reaches a server by id: action, getProperty and
 * setProperty map the short script id and its long form to the raw_, get_ and set_ handlers,
 * which servers override. A handler a server does not have answers 3 (not supported); 0 means
 * success.
 */
public class CExeServer extends CObjectX {

	/**
	 * Shared with subclasses, which pass it to the servers they create; CFuncServer can replace it
	 * through setDocument.
	 */
	protected CScriptDoc m_objDoc;

	public CExeServer(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	public CScriptDoc getDocument() {
		return m_objDoc;
	}

	/**
	 * A server is valid while it still has its document.
	 */
	public boolean isValidServer() throws PQScriptException {
		// Subclasses such as CFieldServer replace this test with one of their own, so a false
		// answer can mean more than a dropped document.
		return m_objDoc != null;
	}

	/**
	 * Releases what the server holds; after this the base server is no longer valid.
	 */
	protected void dropServer() throws PQScriptException {
		// Called by raw_Close; after it, isValidServer in the base returns false and getDocument
		// returns null.
		m_objDoc = null;
	}

	//////////////////////////////////////////////////////////////////////////////
	// dispatch

	public int action(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		// Handlers that serve several functions always receive the long id as nFunc, whichever
		// form the script used; for example, id 3 reaches raw_ArrayFunc as 217. A subclass handler
		// therefore compares only against long ids.
		switch (nID) {
			case 2:
			case 216:
				return raw_ArrayFunc(216, arParam, objResult);
			case 3:
			case 217:
				return raw_ArrayFunc(217, arParam, objResult);
			case 4:
			case 218:
				return raw_ArrayFunc(218, arParam, objResult);
			case 10:
			case 224:
				return raw_Search(arParam, objResult);
			case 11:
			case 225:
				return raw_ExecuteSQL(arParam, objResult);
			case 12:
			case 226:
				return raw_Procedure(arParam, objResult);
			case 13:
			case 227:
				return raw_TransXAction(227, arParam, objResult);
			case 14:
			case 228:
				return raw_TransXAction(228, arParam, objResult);
			case 15:
			case 229:
				return raw_TransXAction(229, arParam, objResult);
			case 16:
			// The short and long ids are not a fixed distance apart (16 with 223, 33 with 245, 34
			// with 1010), so each pair has to be listed by hand.
			case 223:
				return raw_Close(arParam, objResult);
			case 20:
			case 230:
				return raw_DBInfo(arParam, objResult);
			case 23:
			case 236:
				return raw_MoveAction(236, arParam, objResult);
			case 24:
			case 237:
				return raw_MoveAction(237, arParam, objResult);
			case 25:
			case 238:
				return raw_MoveAction(238, arParam, objResult);
			case 26:
			case 239:
				return raw_MoveAction(239, arParam, objResult);
			case 29:
			case 242:
				return raw_RegAction(242, arParam, objResult);
			case 30:
			case 243:
				return raw_RegAction(243, arParam, objResult);
			case 33:
			case 245:
				return raw_Image(arParam, objResult);
			case 34:
			case 1010:
				return raw_FileRead(arParam, objResult);
			case 35:
			case 1011:
				return raw_FileWrite(arParam, objResult);
		}
		// Anything else is a property read through the action syntax.
		return getProperty(nID, arParam, objResult);
	}

	/**
	 * The index and the name reach nothing in the base. CFieldServer calls the name form with its
	 * field name, so an editor server that does not override this overload handles the call as if
	 * it were made on itself.
	 */
	public int action(int nIndex, int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		return action(nID, arParam, objResult);
	}

	public int action(String strName, int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		return action(nID, arParam, objResult);
	}

	/**
	 * An id other than 0 or 203 reaches get_Property unchanged, so a subclass can add properties
	 * without overriding this switch.
	 */
	public int getProperty(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		switch (nID) {
			case 0:
			case 203:
				return get_Value(arParam, objResult);
		}
		return get_Property(nID, arParam, objResult);
	}

	public int getProperty(int nIndex, int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		return getProperty(nID, arParam, objResult);
	}

	public int getProperty(String strName, int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		return getProperty(nID, arParam, objResult);
	}

	public int setProperty(int nID, CVariantX[] arParam, CVariantX objValue) throws PQScriptException {
		// A null value is diverted before the id is looked at, so set_Value and set_Property never
		// see null. In the base, set_NULL_EX answers 3, which means assigning null fails unless a
		// subclass overrides it.
		if (objValue == null)
			return set_NULL_EX(nID, arParam, objValue);
		switch (nID) {
			case 0:
			case 203:
				return set_Value(arParam, objValue);
		}
		return set_Property(nID, arParam, objValue);
	}

	public int setProperty(int nIndex, int nID, CVariantX[] arParam, CVariantX objValue) throws PQScriptException {
		return setProperty(nID, arParam, objValue);
	}

	public int setProperty(String strName, int nID, CVariantX[] arParam, CVariantX objValue) throws PQScriptException {
		return setProperty(nID, arParam, objValue);
	}

	//////////////////////////////////////////////////////////////////////////////
	// handlers : 3 = not supported by this server

	public int get_Value(CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int set_Value(CVariantX[] arParam, CVariantX objValue) throws PQScriptException { return 3; }
	public int get_Property(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int set_Property(int nID, CVariantX[] arParam, CVariantX objValue) throws PQScriptException { return 3; }
	public int get_FieldProperty(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int set_NULL(CVariantX[] arParam, CVariantX objValue) { return 3; }
	public int set_NULL_EX(int nID, CVariantX[] arParam, CVariantX objValue) { return 3; }

	/**
	 * Each default leaves objResult untouched and answers 3, so the caller learns the call is not
	 * supported rather than getting an empty value.
	 */
	public int raw_ArrayFunc(int nFunc, CVariantX[] arParam, CVariantX objResult) { return 3; }
	public int raw_Search(CVariantX[] arParam, CVariantX objResult) { return 3; }
	public int raw_ExecuteSQL(CVariantX[] arParam, CVariantX objResult) { return 3; }
	public int raw_Procedure(CVariantX[] arParam, CVariantX objResult) { return 3; }
	public int raw_TransXAction(int nFunc, CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int raw_RegAction(int nFunc, CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int raw_DBInfo(CVariantX[] arParam, CVariantX objResult) { return 3; }
	public int raw_MoveAction(int nFunc, CVariantX[] arParam, CVariantX objResult) { return 3; }
	public int raw_Image(CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int raw_FileRead(CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }
	public int raw_FileWrite(CVariantX[] arParam, CVariantX objResult) throws PQScriptException { return 3; }

	/**
	 * Closing a server drops what it holds.
	 */
	public int raw_Close(CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		// Any dropServer override runs here. The answer is 0 whatever the arguments, and a later
		// call to isValidServer on the base returns false.
		dropServer();
		return 0;
	}
}
