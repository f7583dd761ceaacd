/*
 * Wraps a script value so the script engine can run numbered actions and read or write numbered
 * properties on it, or forward them to a server object for server-typed values. Numeric keys come
 * in two spellings, a short script key and an internal key, and action, getProperty and
 * setProperty map both onto the raw_StringFunc, raw_ArrayFunc, raw_Action, raw_MathFunc,
 * get_Property and set_Property handlers. The five-argument and named entry points first check the
 * value's type: type 5 is refused, type 4 goes to the CExeServer from toExeServer, and other types
 * go to the local handlers. Those five-argument entry points store the one-base flag in
 * m_bOneBase, which getRealIndex and getRealReturnIndex later read, so it must be set before the
 * handlers run. Op_Plus and Op_Minus combine date, time-span and number operands into this symbol,
 * and serialize restores the server-use level when loading.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.TimeSpan;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.james.mime4j.field.datetime.DateTime;

/**
 * Handlers return 0 when the key was handled, 3 for a key they do not handle and 9 when the
 * parameter array is null or empty. In the parameter arrays, entry 0 holds a count that the code
 * compares with 1 to decide whether entry 2 is read, and the real arguments start at entry 1.
 */
public class CSymbol extends CVariantX implements ISerializeX {
	
	/**
	 * Level 0 means the value is not server-executed, any positive level means it is, and exactly
	 * 1 means server-only. It is read from the archive when the script version is above 7.
	 */
	protected   int		m_nServerUseLevel			= 0;
	
	/**
	 * Transient, so it is not part of the serialized state and starts as false (zero-based). It
	 * keeps whatever the latest five-argument action, getProperty or setProperty call set, and
	 * later index conversions use that value.
	 */
	private transient boolean 		m_bOneBase = false;
	
	/**
	 * Only read by getMapEntryCount here; a null list counts as zero entries.
	 */
	private CObArrayX ms_pScriptMaps;
	
	public boolean isServerExecute() {
		// Any positive level counts, so levels 1 and 2 both return true.
		if(0 < m_nServerUseLevel) {
			return(true);
		}else {
			return(false);
		}
	}

	public boolean isServerOnlyExecute() {
		// Only level 1 qualifies, so a value at level 2 is server-executed but not server-only.
		if(1 == m_nServerUseLevel) {
			return(true);
		}else {
			return(false);
		}
	}

	public int getServerUseLevel() {
		return(m_nServerUseLevel);
	}

	
	public int action(int nKey, CVariantX[] ex_pParam, CVariantX results)  throws PQScriptException {
		// Keys 2, 3 and 4 have no internal spelling of their own and map onto 216, 217 and 218, so
		// 2 and 216 both append to the array. Keys matched by no case fall through to getProperty,
		// which is how math keys such as 28 become reachable through action as well.
		int nRet = 0;
		
		// 스크립트 키를 내부 함수 키로 변환한다.
		switch (nKey) {
		case 2:
			nRet = raw_ArrayFunc(216, ex_pParam, results);
			break;
		case 3:
			nRet = raw_ArrayFunc(217, ex_pParam, results);
			break;
		case 4:
			nRet = raw_ArrayFunc(218, ex_pParam, results);
			break;
		case 8:
		case 206:
			nRet = raw_Action(206, ex_pParam, results);
			break;
		case 9:
		case 207:
			nRet = raw_Action(207, ex_pParam, results);
			break;
		case 10:
		case 208:
			nRet = raw_Action(208, ex_pParam, results);
			break;
		case 11:
		case 209:
			nRet = raw_Action(209, ex_pParam, results);
			break;
		case 12:
		case 210:
			nRet = raw_StringFunc(210, ex_pParam, results);
			break;
		case 13:
		case 211:
			nRet = raw_StringFunc(211, ex_pParam, results);
			break;
		case 14:
		case 212:
			nRet = raw_StringFunc(212, ex_pParam, results);
			break;
		case 15:
		case 213:
			nRet = raw_StringFunc(213, ex_pParam, results);
			break;
		case 16:
		case 214:
			nRet = raw_StringFunc(214, ex_pParam, results);
			break;
		case 17:
		case 332:
			nRet = raw_StringFunc(332, ex_pParam, results);
			break;
		case 18: 
		case 333:
			nRet = raw_StringFunc(333, ex_pParam, results);
			break;	
		case 19:
		case 215:
			nRet = raw_Action(215, ex_pParam, results);
			break;
		case 20:
		case 487:
			nRet = raw_Action(487, ex_pParam, results);
			break;		
		case 21:
		case 205:
			nRet = raw_StringFunc(205, ex_pParam, results);
			break;
		case 22:
		case 280:
			nRet = raw_Action(280, ex_pParam, results);
			break;
		case 25: 
		case 337:
			nRet = raw_Action(337, ex_pParam, results);
			break;
		case 26: 
		case 164:
			nRet = raw_ArrayFunc(164, ex_pParam, results);
			break;
		case 27:
		case 828:
			nRet = raw_Action(828, ex_pParam, results);
			break;
		case 216:
			nRet = raw_ArrayFunc(216, ex_pParam, results);
			break;
		case 217:
			nRet = raw_ArrayFunc(217, ex_pParam, results);
			break;
		case 218:
			nRet = raw_ArrayFunc(218, ex_pParam, results);
			break;

		default:
			// Keys unknown here and in getProperty come back as 3.
			nRet = getProperty(nKey, ex_pParam, results);
			break;
		}

		return (nRet);
	}
	public int action(int nIndex, int nKey, CVariantX[] ex_pParam, CVariantX results, boolean bOneBase) throws PQScriptException {
		// 3 is returned untouched when nKey is -1 or results is null, so nothing runs for those
		// calls.
		int nRet = 3;

		if (-1 == nKey  ||  results == null) {
			return (nRet);
		}
		
		// Stored before any dispatch so the handlers reached from here convert indexes with this
		// flag.
		m_bOneBase = bOneBase;

		if (5 == getType()) {
			// The message carries index and key, e.g. index 2 and key 206 give "_|2_206".
			String er_value = "_|" + nIndex + "_" + nKey;
			PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, er_value);

			throw e;

		} else if (4 == getType()) {

			CExeServer pServer = (CExeServer) this.toExeServer();

			if (pServer == null || false == pServer.isValidServer()) {
				PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");

				throw e;
			}

			// The check compares exact classes, so a subclass of CFormServer or CServiceServer
			// takes the generic branch below.
			if (CFormServer.class == pServer.getClass()) {
				nRet = ((CFormServer) pServer).action(nIndex, nKey, ex_pParam, results);

			} else if (CServiceServer.class == pServer.getClass()) {
				nRet = ((CServiceServer) pServer).action(nIndex, nKey, ex_pParam, results);

			} else {
				// The generic server gets no index, and any non-zero return becomes an exception
				// whose text starts with the server class name.
				nRet = pServer.action(nKey, ex_pParam, results);
				if (0 != nRet) {
					String er_value = pServer.getClass().getName() + "_|" + nIndex + "_" + nKey;
					PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, er_value);

					throw e;
				}
			}

		} else {
			 nRet = action(nKey, ex_pParam, results);
		}

		return (nRet);
	}
	
	public int action(String strName, int nIndex, CVariantX[] ex_pParam, CVariantX results) throws PQScriptException {
		// 3 is returned only when results is null; every other path either returns the server's
		// result or throws.
		int nRet = 3;

		if (results==null) {
			return (nRet);
		}

		try {
			boolean bServerFlag= false;
			
			String strError = "CSymbol action " + strName + "_" + nIndex;
			
			// Only a type 4 value with a non-null, valid server can run a named action.
			if (4 == getType()) {
				if (toExeServer()!=null) {
					
					bServerFlag = true;
					
					CExeServer pServer = (CExeServer) toExeServer();

					if (pServer!=null&&pServer.isValidServer()) {
						return pServer.action(strName, nIndex, ex_pParam, results);
					}else {
						PQScriptException exception = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
						throw exception;
					}
				}
			}
			
			// The flag stays false when the type is not 4 or toExeServer returns null, so both
			// cases throw the same error.
			if(false == bServerFlag) {
				 PQScriptException exception = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
				throw exception;
			}
		} catch (PQScriptException e) {
			// The exception is printed and then rethrown, so the caller still sees it.
			e.printStackTrace();
			throw e;
		}

		return nRet;
	}
	
	public CSymbol assign(CSymbol temp) {
		// Returns whatever the inherited copy produces, cast to CSymbol; a non-CSymbol result
		// would fail the cast with ClassCastException.
		CSymbol rtn = (CSymbol) copy(temp);

		return (rtn);
	}
	
	public int get_Property(int nKey, CVariantX[] ex_pParam, CVariantX results) throws PQScriptException {
		// Every handled key returns 0, including reads that leave results unchanged, such as an
		// out-of-range index; unknown keys return 3.
		switch (nKey) {
		default:
			return 3;
		case 221:
			// Key 221 always yields 0 whatever the value.
			results.setValue(0);
			break;
		case 201: {
			// Counts UTF-16 characters of the text form, not bytes; see keys 246 and 247 for byte
			// counts.
			results.setValue(toStringX().length());
			break;
		}
		case 202: {
			// -1 reports a value that is not an array or whose array is null.
			int nLen = -1;

			if (true == isVarArray()) {
				if (toArray() != null) {
					nLen = toArray().getSize();
				}
			}

			results.setValue(nLen);
			break;
		}
		case 203: {

			if (null == ex_pParam  ||  1 > ex_pParam.length) {
				return (9);
			}

			// Element index taken from entry 1 and converted, e.g. one-based index 3 reads
			// zero-based element 2.
			int nIndex1 = getRealIndex(ex_pParam[1].toInt());

			if (true == isVarArray()  &&  nIndex1>=0  &&  nIndex1 < toArray().getSize()) {
				CVariantX pInput = (CVariantX) toArray().getAt(nIndex1);

				// Three entries select a two-dimensional read with the second index in entry 2; if
				// the inner element is not an array or that index is out of range, results is left
				// unchanged.
				if (3 == ex_pParam.length) { // 2차배열
					int nIndex2 = getRealIndex(ex_pParam[2].toInt());

					if ((true == pInput.isVarArray()) && ((nIndex2 >= 0) && (nIndex2 < pInput.toArray().getSize()))) {
						CVariantX pTemp = (CVariantX) pInput.toArray().getAt(nIndex2);
						results.setValue(pTemp);
					}
				}else {
					results.setValue(pInput);
				}

			} else if (11 == getType()) {
				
				// For a type 11 value, entry 1 picks a unit and is not index-converted; each unit
				// count is narrowed to int, and an unknown selector or null span leaves results
				// unchanged.
				int nItem = ex_pParam[1].toInt();
				
				TimeSpan tmpTimeSpan = m_TimeSpan;
				
				if(tmpTimeSpan!=null) {
					
					switch (nItem) {
					case 1035:
						results.setValue(Integer.valueOf((int)tmpTimeSpan.toHours()));
						break;
					case 1036:
						results.setValue(Integer.valueOf((int)tmpTimeSpan.toMinutes()));
						break;		
					case 1037:
						results.setValue(Integer.valueOf((int)tmpTimeSpan.toSeconds()));
						break;
					case 1032:
						results.setValue(Integer.valueOf((int)tmpTimeSpan.toDays()));
						break;
					default:
						break;
					}
				}
			} else {

				// A scalar value ignores the index and returns the whole value as int, double,
				// string or object depending on its type.
				switch (getType()) {
				case 1:
					results.setValue(toInt());
					break;
				case 2:
					results.setValue(toDouble());
					break;
				case 3:
					results.setValue(toStringX());
					break;
				case 5:
					results.setValue(toObject());
					break;
				default:
					break;
				}
			}
			break;
		}
		case 246:
		case 247: {
			// Byte length uses the platform default charset, so a non-ASCII text may count more
			// bytes than characters; keys 246 and 247 give the same answer.
			results.setValue(toStringX().getBytes().length);
			break;
		}
		case 204: {

			int nRet = -1;

			// Maps the value type to a category code: 2 gives 1081, 1 gives 1080, 3 gives 1082, 5
			// and 6 give 1083, and any other type gives -1.
			switch (getType()) {
			case 2:
				nRet = 1081;
				break;
			case 1:
				nRet = 1080;
				break;
			case 3:
				nRet = 1082;
				break;
			case 5:
			case 6:
				nRet = 1083;
			}

			results.setValue(nRet);
			break;
		}
		}

		return 0;
	}

	public int getMapEntryCount()
	{
		// Returns the element count of the map list, or 0 when none was created.
		if(null != ms_pScriptMaps) {
			return(ms_pScriptMaps.getSize());
		}else {
			return(0);	
		}
	}
	
	
	public int  getProperty(int nKey, CVariantX[] ex_pParam, CVariantX results) throws PQScriptException {

		// Second key table: short keys 0, 1, 5, 6, 7, 23 and 24 reach get_Property, keys 28 to 37
		// map in order onto math keys 2500 to 2509, and string and conversion keys repeat action's
		// mapping. Keys 2, 3, 22, 26 and 27 appear only in action's table and give 3 here.
		int nRet = 3;

		switch (nKey) {

		case 4:
		case 218:
			nRet = raw_ArrayFunc(218, ex_pParam, results);
			break;
		case 1:
		case 202:
			nRet = get_Property(202, ex_pParam, results);
			break;
		case 6:
		case 204:
			nRet = get_Property(204, ex_pParam, results);
			break;
		case 0:
		case 203:
			nRet = get_Property(203, ex_pParam, results);
			break;
			
		case 23:
		case 246:
			nRet = get_Property(246, ex_pParam, results);
			break;
		case 24:
		case 247:
			nRet = get_Property(247, ex_pParam, results);
			break;
		case 5:
		case 201:
			nRet = get_Property(201, ex_pParam, results);
			break;
		case 7:
		case 221:
			nRet = get_Property(221, ex_pParam, results);
			break;

		case 12:
		case 210:
			nRet = raw_StringFunc(210, ex_pParam, results);
			break;
		case 17:
		case 332:
			nRet = raw_StringFunc(332, ex_pParam, results);
			break;
		case 18:
		case 333:
			nRet = raw_StringFunc(333, ex_pParam, results);
			break;
		case 21:
		case 205:
			nRet = raw_StringFunc(205, ex_pParam, results);
			break;
		case 13:
		case 211:
			nRet = raw_StringFunc(211, ex_pParam, results);
			break;
		case 14:
		case 212:
			nRet = raw_StringFunc(212, ex_pParam, results);
			break;
		case 15:
		case 213:
			nRet = raw_StringFunc(213, ex_pParam, results);
			break;
		case 16:
		case 214:
			nRet = raw_StringFunc(214, ex_pParam, results);
			break;
		case 20:
		case 487:
			nRet = raw_Action(487, ex_pParam, results);
			break;	
			
		case 25:
		case 337:
			nRet = raw_Action(337, ex_pParam, results);
			break;	
			
		case 19:
		case 215:
			nRet = raw_Action(215, ex_pParam, results);
			break;	
			
		case 8:
		case 206:
			nRet = raw_Action(206, ex_pParam, results);
			break;	
			
		case 9:
		case 207:
			nRet = raw_Action(207, ex_pParam, results);
			break;	
			
		case 10:
		case 208:
			nRet = raw_Action(208, ex_pParam, results);
			break;	
		
		case 11:
		case 209:
			nRet = raw_Action(209, ex_pParam, results);
			break;	
			
		case 28:
			nRet = raw_MathFunc(2500, ex_pParam, results);
			break;	
		case 29:
			nRet = raw_MathFunc(2501, ex_pParam, results);
			break;	
		case 30:
			nRet = raw_MathFunc(2502, ex_pParam, results);
			break;	
		case 31:
			nRet = raw_MathFunc(2503, ex_pParam, results);
			break;	
		case 32:
			nRet = raw_MathFunc(2504, ex_pParam, results);
			break;	
		case 33:
			nRet = raw_MathFunc(2505, ex_pParam, results);
			break;	
		case 34:
			nRet = raw_MathFunc(2506, ex_pParam, results);
			break;	
			
		case 35:
			nRet = raw_MathFunc(2507, ex_pParam, results);
			break;	
			
		case 36:
			nRet = raw_MathFunc(2508, ex_pParam, results);
			break;	
		case 37:
			nRet = raw_MathFunc(2509, ex_pParam, results);
			break;	
		}

		return (nRet);
	}
	
	public int getProperty(int nIndex, int nKey, CVariantX[] ex_pParam, CVariantX results, boolean bOneBase) throws PQScriptException {
		// Starts at 3 so that a call that throws before assigning nRet returns 3.
		int nRet = 3;

		if (-1 == nKey  ||  null  == results) {
			return (nRet);
		}
		
		m_bOneBase = bOneBase;

		try {
			// The exception thrown for type 5 is caught below and only printed, so callers of this
			// overload get 3 instead of an exception.
			if (5 == getType()) {
				String er_value = "CSymbol getProperty _|" + nIndex + "_" + nKey;
				PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, er_value);

				throw e;

			} else if (4 == getType()) {

				CExeServer pServer = (CExeServer) toExeServer();

				int nServerRet = 0;

				// An invalid or missing server does not fail here: results is set to 0 and the
				// call returns 0.
				if (pServer != null && pServer.isValidServer()) {
					if (CFormServer.class == pServer.getClass()) {
						nServerRet = ((CFormServer) pServer).getProperty(nIndex, nKey, ex_pParam, results);

					} else if (CServiceServer.class == pServer.getClass()) {
						nServerRet = ((CServiceServer) pServer).getProperty(nIndex, nKey, ex_pParam, results);

					} else {
						// The generic server, and the local path below, get a null parameter
						// array, so an element read (key 203) through this overload returns 9.
						nServerRet = pServer.getProperty(nKey, null, results);
					}
				} else {
					results.setValue(0);
				}

				nRet = nServerRet;
			} else {
				nRet = getProperty(nKey, null, results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (nRet);
	}

	public int getProperty(String strName, int nIndex, CVariantX[] param, CVariantX results) throws PQScriptException {

		// Index -1 is replaced by 0 first, so the following check rejects only a null results.
		if (-1 == nIndex) {
			nIndex = 0;
		}

		if (-1 == nIndex  || results==null) {
			return (3);
		}

		try {
			String strError = "CSymbol getProperty |" + strName + "_" + nIndex;

			// Only a type 4 value with a valid server returns normally; every other case is
			// printed and rethrown.
			if (4 == getType() && toExeServer() != null) {
				CExeServer pServer = (CExeServer) toExeServer();

				if (pServer!=null&&pServer.isValidServer()) {
					return pServer.getProperty(strName, nIndex, param, results);
				}else {
					PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
					throw e;
				}
			} else {
				PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
				throw e;
			}

		} catch (PQScriptException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * m_bOneBase가 설정된 경우 1부터 시작하는 인덱스를 0부터 시작하는 인덱스로 바꾼다.
	 */
	public int getRealIndex(int index) {
		
		// Zero and negative indexes pass through unchanged, so -1 can still mean "no position" to
		// the callers; in one-based mode 1 becomes 0 and 5 becomes 4.
		if(true == m_bOneBase && index>0) {
			index -= 1;
		}
		
		return(index);
	}
	
	public int raw_Action(int nKey, CVariantX[] ex_pParam, CVariantX results) {
		// Returns 0 for any handled key, including conversions that silently leave results
		// unchanged; unknown keys return 3 and missing parameters 9.
		switch (nKey) {
		case 828: {
			// Split: only the first character of entry 1 is the separator, so ", " splits at
			// commas alone, and an empty separator returns 9.
			if(null == ex_pParam || 1 > ex_pParam.length) {
				return(9);
			}
			
			String strSource = toStringX();
			String strSub = ex_pParam[1].toStringX();

			char tempMetacharacter = 0;

			if(1 > strSub.length()) {
				return(9);
			}else {
				tempMetacharacter = strSub.charAt(0);
			}
			// 정규식 metacharacter는 문자 그대로 나누도록 escape한다.
			int nLen = strSource.length(); 
			
			String[] parseValues = null;
			
			switch (tempMetacharacter) 
			{
			// A limit equal to the source length keeps trailing empty pieces, e.g. "a,b," gives
			// "a", "b" and "". For an empty source the limit is 0, and split returns a single
			// empty piece.
			case '[':    parseValues =strSource.split("\\[",nLen) ; break;
			case '{':    parseValues =strSource.split("\\{",nLen) ; break;
			case '$':    parseValues =strSource.split("\\$",nLen) ; break;
			case '.':    parseValues =strSource.split("\\.",nLen) ; break;
			case '+':    parseValues =strSource.split("\\+",nLen) ; break;
			case '*':    parseValues =strSource.split("\\*",nLen) ; break;
			case '?':    parseValues =strSource.split("\\?",nLen) ; break;
			case '(':    parseValues =strSource.split("\\(",nLen) ; break;
			case ')':    parseValues =strSource.split("\\)",nLen) ; break;
			case '^':    parseValues =strSource.split("\\^",nLen) ; break;
			case '\\':    parseValues =strSource.split("\\\\",nLen) ; break;
			case '|':    parseValues =strSource.split("\\|",nLen) ; break;
			// Characters not listed are passed to split as a one-character regular expression.
			default: parseValues =strSource.split(String.valueOf(tempMetacharacter),nLen); break;
			}
			
			CStringArray arrTemp = new CStringArray();
			
			for(int nIndex=0; nIndex<parseValues.length; nIndex++){
                arrTemp.add(parseValues[nIndex]);
			}
			
			// results is replaced by a new CStringArray holding the pieces in order.
			results.setValue(arrTemp);
			
			break;
		}
		
		case 215:
		{
			double   rtnValue     = 0.0;
			double   dValue       = toDouble();
			
			// A negative value gives NaN; the root is narrowed to float before it is stored.
			rtnValue = Math.sqrt(dValue);
			
			results.setValue((float)rtnValue);
			
			break;
		}
		
		case 280:
		{
			// A null parameter array sorts nothing and still returns 0. One or two entries sort
			// plain elements with order from entry 1, or 1087 when only the count is given. Three
			// entries sort rows by the column in entry 2. DataSort's boolean result is ignored.
			if(null == ex_pParam) {
				break;
			}

			int nSize = ex_pParam.length;

			if (nSize == 1 || nSize == 2) {
				DataSort(nSize > 1 ? ex_pParam[1].toInt() : 1087);
			} else if (nSize == 3) {
				DataSort(ex_pParam[1].toInt(), ex_pParam[2].toInt());
			}
			
			break;
		}
		
		case 337:
		{
			try {
				String strValue = toStringX();
				String strPoint = "";

				if (strValue.contains(".")) {
					// The text from the first '.' onward is kept exactly as typed and appended to
					// the comma-formatted integer that TypeX.toInt makes of the whole text; on any
					// exception the fraction is dropped.
					strPoint = strValue.substring(strValue.indexOf("."));
				}

				String strText = StringLib.insertComma(TypeX.toInt(strValue));

				results.setValue(!StringLib.isEmpty(strPoint) ? strText.concat(strPoint) : strText);
			} catch (Exception e) {
				results.setValue(StringLib.insertComma(TypeX.toInt(toStringX())));
			}
			break;
		}
		
		case 487:
		{
			// Converts the value into an array in place; results is not touched.
			makeVarArray();
			break;
		}
		case 206:
		{
			if(null == ex_pParam || 1 > ex_pParam.length) {
				return(9);
			}

			// Entry 0 is the argument count, entry 1 the number of fraction digits, and entry 2,
			// read only when the count is above 1, the rounding option.
			int nCount = ex_pParam[0].toInt();
			int nSize = ex_pParam[1].toInt();

			// Short path for zero or negative digits with one argument: zero cuts the text at '.',
			// e.g. "12.7" becomes "12" without rounding; a negative count returns the text
			// unchanged. A '.' at position 0, as in ".5", is kept.
			if (nSize <= 0 && nCount < 2) {
				String strValue = toStringX();

				if (nSize == 0) {
					int nPoint = strValue.indexOf('.');
					if (nPoint > 0) {
						strValue = strValue.substring(0, nPoint);
					}
				}

				results.setValue(strValue);
				return 0;
			}

			// Without an explicit option the text is formatted with option 1086.
			results.setValue(reCalcProcessPeriod(toStringX(), nSize, 1 < nCount ? ex_pParam[2].toInt() : 1086));
			break;
		}
		case 208:
		{
			
			results.setValue(toDouble());
			
			break;
		}
		case 207:
		{
			// With no parameters the value converts to int. With parameters, only a count of
			// exactly 1 parses the text in the radix from entry 1, e.g. "ff" in radix 16 gives
			// 255. A parse failure, an invalid radix or any other count leaves results unchanged
			// and still returns 0.
			if(null == ex_pParam) {
				results.setValue(toInt());
			}else {
				
				int nBase = 0;
				
				if(1==ex_pParam[0].toInt()) {
					
					try {
						nBase = ex_pParam[1].toInt();
						
						int nValue = Integer.parseInt(toStringX(), nBase);
						
						results.setValue(nValue); 
					} catch (Exception e) {
					}
				}
			}
			
			break;
		}
		case 209:
		{
			if(null == ex_pParam) {
				results.setValue(toStringX());
				break;
			}

			try {
				// Radix 2, 8 and 16 use Java's unsigned forms, so -1 in radix 16 gives "ffffffff";
				// any other radix gives plain decimal, e.g. 255 in radix 16 gives "ff".
				int nRadix = ex_pParam[1].toInt();
				int nValue = toInt();
				String strValue = String.valueOf(nValue);

				if (nRadix == 2) {
					strValue = Integer.toBinaryString(nValue);
				} else if (nRadix == 8) {
					strValue = Integer.toOctalString(nValue);
				} else if (nRadix == 16) {
					strValue = Integer.toHexString(nValue);
				}

				results.setValue(strValue);
			} catch (Exception e) {
			}
			
			break;
		}
		
		default:
			return(3);
			
		}
		
		return(0);
	}
	
	

	public int raw_ArrayFunc(int nKey, CVariantX[] ex_pParam, CVariantX results) {

		// Array handlers return 0 when done, 3 for unknown keys, 9 for missing parameters and 7
		// when the value cannot become an array.
		int nRet = 0;

		switch (nKey) {

		case 164: {
			if(null == ex_pParam || 1 > ex_pParam.length) {
				return(9);
			}
			
			// The new column server gets the current one-base flag and fills results itself; its
			// return code is ignored, and this symbol's value is then replaced by the server
			// object.
			CDataColServer pServer = new CDataColServer(null,m_bOneBase);			

			pServer.raw_ArrayFunc(164, ex_pParam, results);

			setValue(pServer);

			break;
		}

		case 216: {

			if(null == ex_pParam || 1 > ex_pParam.length) {
				return(9);
			}

			// Converts the value into an array first; 7 is returned only if it is still not one
			// afterwards.
			makeVarArray();

			if(true != isVarArray()) {
				return(7); 
			}

			int nIndex = -1;

			int nMode = ex_pParam[0].toInt();

			// Mode 1 appends entry 1. Mode 2 reads an index from entry 1 and the value from entry
			// 2: a negative index appends, an index at or past the size grows the array, and any
			// other index inserts and shifts later elements. Other modes change nothing and report
			// -1.
			if (1 == nMode) {
				nIndex = toArray().add(new CVariantX(ex_pParam[1]));
			} else if (2 == nMode) {
				nIndex = ex_pParam[1].toInt();

				if (0 <= nIndex) {
					// Only non-negative indexes are converted, so -1 still means append; one-based
					// 2 becomes zero-based 1. A one-based index of 0 stays 0 and inserts at the
					// front.
					nIndex = getRealIndex(nIndex);
				}

				if (nIndex < 0) {
					nIndex = toArray().add(new CVariantX(ex_pParam[2]));
				} else {
					if (nIndex >= toArray().getSize()) {
						toArray().setAtGrow(nIndex, new CVariantX(ex_pParam[2]));
					} else {
						toArray().insertAt(nIndex, new CVariantX(ex_pParam[2]));
					}
				}
			}

			// For positioned writes the reported index is the zero-based one, even in one-based
			// mode.
			results.setValue(nIndex);

			break;
		}
		case 217: {

			// A non-array value is left as it is and 0 is returned without checking parameters.
			if(true == isVarArray()) {
				if (null == ex_pParam || 1 > ex_pParam.length) {
					return (9);
				}

				int nIndex = getRealIndex(ex_pParam[1].toInt());
				int nCount = 1;

				// A count above 1 takes the number of elements to remove from entry 2; otherwise
				// one is removed.
				if (1 < ex_pParam[0].toInt()) {
					nCount = ex_pParam[2].toInt();
				}

				// Removing repeatedly at the same index deletes consecutive elements and stops at
				// the end, e.g. size 5, index 3 and count 4 remove elements 3 and 4 only.
				for (int i = 0; i < nCount && 0 <= nIndex && nIndex < toArray().getSize(); i++) {
					toArray().removeAt(nIndex);
				}
			}

			break;
		}
		case 218: {

			if(true == isVarArray()) {

				// Clears the array only when the value is one; other values are left unchanged.
				toArray().removeAll();

			}

			break;
		}

		default:
			nRet = 3;
			break;
		}

		return (nRet);
	}
	
	public int raw_StringFunc(int nKey, CVariantX[] ex_pParam, CVariantX results) {

		int nRet = 0;
		
		// Every string handler reads this text, so each one sees an empty string in place of null.
		String strThisValue = toStringX();
		
		if(null == strThisValue) { // 값이 없다면 null 오류로 빠지게 된다.
			strThisValue = "";
		}
		
		switch ( nKey ) 
        {
		default:
			nRet = 3;
		    break;
		
        case 210:
        {
        	
            // The option comes from entry 1 only when entry 0 is positive, else 1052. Options
            // 1052, 1089 and 1090 all trim both ends; any other option leaves results unchanged
            // for non-empty text.
            int nRadix = 0;
           
            if (ex_pParam!=null) {
            	nRadix =  ex_pParam[0].toInt();
			}
            
            if(nRadix>0) {
            	nRadix = ex_pParam[1].toInt();
            }else {
                nRadix = 1052;
            }

            if (strThisValue.length() > 0)
            {
                switch (nRadix)
                {
                    case 1052:
                    {
                        results.setValue(strThisValue.trim());
                        break;
                    }
                    case 1089:
                    {
                        results.setValue(strThisValue.trim());
                        break;
                    }
                    case 1090:
                    {
                        results.setValue(strThisValue.trim());
                        break;
                    }
                }
            }
            else
            {
                // Empty text always yields an empty string, whatever the option.
                results.setValue("");
            }

            break;
        }

        case 332:
        {
            // Uses the default locale for case conversion, as does the lower-case key below.
            String strResult = strThisValue.length() > 0 ? strThisValue.toUpperCase() : "";
            results.setValue(strResult);
            break;
        }
        case 333:
        {
            String strResult = strThisValue.length() > 0 ? strThisValue.toLowerCase() : "";
            results.setValue(strResult);
            break;
        }

        case 205:
        {
            if (null == ex_pParam || 1 > ex_pParam.length)
            {
                return (9);
            }

            
            // Comparison is case-sensitive unless a count above 1 supplies a false flag in entry
            // 2. Two empty strings give 1, one empty side gives 0, otherwise 1 for equal text,
            // e.g. "abc" and "ABC" with the flag false give 1.
            boolean bMatchCase = true;
            
            if(1<ex_pParam[0].toInt()) {
            	bMatchCase = ex_pParam[2].toBoolean();
            }

            String strPattern = ex_pParam[1].toStringX();
            int bResult = 0;

            if (0 == strThisValue.length() && 0 == strPattern.length())
            {
                bResult = 1;
            }
            else if (0 == strThisValue.length() || 0 == strPattern.length())
            {
                bResult = 0;
            }
            else if (!bMatchCase)
            {
                bResult = strThisValue.toUpperCase().compareTo(strPattern.toUpperCase()) == 0 ? 1 : 0;
            }
            else if(bMatchCase)
            {
                bResult = strThisValue.compareTo(strPattern) == 0 ? 1 : 0;
            }

            results.setValue(bResult);

            break;
        }

        case 212:
        {
            if (null == ex_pParam || 1 > ex_pParam.length)
            {
                return (9);
            }
            String strPattern = ex_pParam[1].toStringX();

            // An empty source or pattern reports -1; otherwise the last occurrence is searched,
            // e.g. "bc" in "abcabc" gives 4, or 5 in one-based mode.
            if (0 == strThisValue.length() || 0 == strPattern.length())
            {
                results.setValue(-1);
            }
            else
            {
                results.setValue(findStringW(strThisValue, strPattern, -1));
            }
            break;
        }

        case 211:
        {
            if (null == ex_pParam || 1 > ex_pParam.length)
            {
                // Missing parameters return 0 here and leave results unchanged.
                return (0);
            }
            
            int nMatchCount = ex_pParam[0].toInt();
            int nStart = 0;

            // A count above 1 reads a start position from entry 2 and converts it; it is then
            // clamped to 0 through the text length. E.g. "l" in "hello" from one-based 4 starts at
            // 3 and reports 4.
            if(nMatchCount>1) {
             	nStart = ex_pParam[2].toInt();
            	nStart = getRealIndex(nStart);
            }
             
            String strPattern = ex_pParam[1].toStringX();
            if (nStart < 0)
            {
                nStart = 0;
            }
            else if (strThisValue.length() < nStart)
            {
                nStart = strThisValue.length();
            }
            if (0 == strThisValue.length() || 0 == strPattern.length())
            {
                results.setValue(-1);
            }
            else
            {
                int nFound = findStringW(strThisValue, strPattern, nStart);
                results.setValue(nFound);
            }
            break;
        }

        case 213:
        {
            if (null == ex_pParam || 2 > ex_pParam.length)
            {
                return (9);
            }
            
            
            String strTarget = ex_pParam[1].toStringX();
            String strNewSubString = ex_pParam[2].toStringX();
            // Replaces every literal occurrence, not a regular expression, e.g. "-" to "+" turns
            // "a-b-c" into "a+b+c"; this symbol's own value is not changed.
            strThisValue = strThisValue.replace(strTarget, strNewSubString);
            results.setValue(strThisValue);
            break;
        }
            
		case 214: {
					
                if (null == ex_pParam || 1 > ex_pParam.length)
                {
                    return (9);
                }
                
                // Start comes from entry 1, converted; a count above 1 reads a length from entry
                // 2, otherwise -100 tells subStringW to take the rest of the text.
                int nMatchCount = ex_pParam[0].toInt();
                int nCount = -100;

                if(nMatchCount>1) {
                	nCount = ex_pParam[2].toInt();
                }
                else {
                	nCount = -100;
                }
              
                results.setValue(subStringW(strThisValue, getRealIndex(ex_pParam[1].toInt()), nCount));
                
                break;
            }
        }
		return nRet;
	}
	
	/**
	 * @param ar   아카이브
	 * @throws PQSerializeException 
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// The inherited fields are read or written first, so the extra fields below follow them in
		// the archive. Storing writes nothing more here, so m_nServerUseLevel is not written by
		// this method.
		super.serialize(ar);

		if(true != ar.isStored()) {	// Loading 
			
			int nSVersion = ar.getScriptVersion();
			
			// 이전 버전에서 저장된 flag는 읽고 사용하지 않는다.
			if( (5<nSVersion  &&  nSVersion<8) || (100 == ar.getVersion("__Symbol")) ) {
				// The value is read only to advance the archive past it; skipping the read would
				// shift every later field.
				ar.toBoolean();
			}
			
			if(7<nSVersion) {
				// Older archives leave the level at its current value, 0 for a new symbol.
				m_nServerUseLevel = ar.toInt();
			}
		}
	}

	public boolean Op_Plus(CSymbol left, CSymbol right) {
		// The calendar starts at the current time, but each date and time field is overwritten
		// from the operand before it is used.
		Calendar calendar = Calendar.getInstance();

		// The result type follows the date-typed operand. The date is computed only when this
		// symbol has no m_DateTime yet; otherwise just the type is set.
		if (12 == left.getType()) {
			m_nType = 12;
			DateTime dateTime = left.ToDateTime();

			if (m_DateTime == null && dateTime != null) {
				calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
				calendar.set(Calendar.YEAR, dateTime.getYear());
				// Calendar months are zero-based, so the DateTime month is lowered by 1 here and
				// raised by 1 when the result is built.
				calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
				calendar.set(Calendar.MINUTE, dateTime.getMinute());
				calendar.set(Calendar.SECOND, dateTime.getSecond());
				calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());

				if (1 == right.getType()) {
					// An integer on the right counts whole days, e.g. 2 adds 172800 seconds; a
					// span adds its total seconds.
					calendar.add(Calendar.SECOND, right.toInt() * 86400);
				} else if (11 == right.getType()) {
					TimeSpan span = right.ToTimeSpan();
					if (dateTime != null && span != null) {
						calendar.add(Calendar.SECOND, (int) span.toSeconds());
					}
				}

				m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);

				// For a double, the date comes from adding all of it as days, while the time comes
				// from the fraction plus the start time. E.g. 20:00:00 plus 0.25 gives 93600
				// seconds, hour 26 % 24 = 2, and the calendar moves to the next day, giving
				// 02:00:00.
				if (2 == right.getType()) {
					// 소수부는 하루 중의 시간으로 더한다.
					int nTotalSeconds = (int) (right.toDouble() % 1.0 * 86400.0) + dateTime.getHour() * 3600
							+ dateTime.getMinute() * 60 + dateTime.getSecond();
					int nTotalMinutes = nTotalSeconds / 60;
					int nHour = nTotalMinutes / 60 % 24;
					int nMinute = nTotalMinutes % 60;
					int nSecond = nTotalSeconds % 60;

					calendar.add(Calendar.SECOND, (int) (right.toDouble() * 86400.0));

					m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)),
							calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), nHour, nMinute,
							nSecond, 0);
				}
			}
		} else if (10 == left.getType()) {
			m_nType = 10;
			DateTime dateTime = left.ToDateTime();

			if (m_DateTime == null && dateTime != null) {
				calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
				calendar.set(Calendar.YEAR, dateTime.getYear());
				calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
				calendar.set(Calendar.MINUTE, dateTime.getMinute());
				calendar.set(Calendar.SECOND, dateTime.getSecond());
				calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());

				if (1 == right.getType()) {
					calendar.add(Calendar.SECOND, right.toInt() * 86400);
				} else if (2 == right.getType()) {
					// Unlike type 12, a double added to type 10 simply moves the calendar by that
					// many days' seconds, truncated to int.
					calendar.add(Calendar.SECOND, (int) (right.toDouble() * 86400.0));
				} else if (11 == right.getType()) {
					TimeSpan span = right.ToTimeSpan();
					if (dateTime != null && span != null) {
						calendar.add(Calendar.SECOND, (int) span.toSeconds());
					}
				}

				m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
			}
		} else if (11 == left.getType()) {
			m_nType = 11;
			// Starts from a span of the current clock time, which each numeric or span right
			// operand replaces; for a date on the right the result becomes a date instead.
			long lSeconds = left.ToTimeSpan().toSeconds();
			m_TimeSpan = new TimeSpan(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));

			if (1 == right.getType()) {
				// Here numbers count seconds, not days, e.g. a 3600-second span plus 30 gives 3630
				// seconds; a double is truncated after the sum, so 3600 plus 2.9 gives 3602.
				long lTotal = lSeconds + right.toInt();
				m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
			} else if (2 == right.getType()) {
				long lTotal = (long) (lSeconds + right.toDouble());
				m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
			} else if (11 == right.getType()) {
				long lTotal = lSeconds + right.ToTimeSpan().toSeconds();
				m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
			} else if (12 == right.getType() || 10 == right.getType()) {
				m_nType = right.getType();
				DateTime dateTime = right.ToDateTime();

				if (m_DateTime == null && dateTime != null) {
					calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
					calendar.set(Calendar.YEAR, dateTime.getYear());
					calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
					calendar.set(Calendar.MINUTE, dateTime.getMinute());
					calendar.set(Calendar.SECOND, dateTime.getSecond());
					calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());
					// Span on the left and date on the right: the span's seconds move the right
					// date forward.
					calendar.add(Calendar.SECOND, (int) lSeconds);

					m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)),
							calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
							calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
							calendar.get(Calendar.SECOND), 0);
				}
			}
		} else if (1 == left.getType() || 2 == left.getType()) {
			// A number on the left takes the right operand's type, mirroring the date cases above
			// with the operands swapped.
			DateTime dateTime = right.ToDateTime();
			m_nType = right.getType();

			if (m_DateTime == null && dateTime != null) {
				calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
				calendar.set(Calendar.YEAR, dateTime.getYear());
				calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
				calendar.set(Calendar.MINUTE, dateTime.getMinute());
				calendar.set(Calendar.SECOND, dateTime.getSecond());
				calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());
			}

			if (10 == right.getType() || 12 == right.getType()) {
				if (1 == left.getType()) {
					// The number counts days added to the right operand's date, e.g. 1 plus a date
					// gives the next day.
					calendar.add(Calendar.SECOND, left.toInt() * 86400);
				} else if (2 == left.getType()) {
					calendar.add(Calendar.SECOND, (int) (left.toDouble() * 86400.0));
				}
			}

			if (11 == right.getType()) {
				// With a span on the right the number counts seconds, as in the span-first case
				// above.
				long lSeconds = right.ToTimeSpan().toSeconds();
				m_TimeSpan = new TimeSpan(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND));

				if (1 == left.getType()) {
					long lTotal = lSeconds + left.toInt();
					m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
				} else if (2 == left.getType()) {
					long lTotal = (long) (lSeconds + left.toDouble());
					m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
				}
			}

			if (10 == right.getType() || 12 == right.getType()) {
				m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
			}
		}

		return true;
	}

	public boolean Op_Minus(CSymbol left, CSymbol right) {
		Calendar calendar = Calendar.getInstance();

		// Same structure as addition with the right operand negated, plus date minus date, which
		// yields a span.
		if (12 == left.getType()) {
			m_nType = 12;
			DateTime dateTime = left.ToDateTime();

			if (m_DateTime == null && dateTime != null) {
				calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
				calendar.set(Calendar.YEAR, dateTime.getYear());
				calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
				calendar.set(Calendar.MINUTE, dateTime.getMinute());
				calendar.set(Calendar.SECOND, dateTime.getSecond());
				calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());

				// This check is separate from the chain below, but an integer matches none of
				// those branches, so only this shift applies.
				if (1 == right.getType()) {
					calendar.add(Calendar.SECOND, right.toInt() * -86400);
				}

				if (2 == right.getType()) {
					calendar.add(Calendar.SECOND, (int) (right.toDouble() * -86400.0));
				} else if (11 == right.getType()) {
					TimeSpan span = right.ToTimeSpan();
					if (dateTime != null && span != null) {
						calendar.add(Calendar.SECOND, (int) (span.toSeconds() * -1L));
					}
				} else if (10 == right.getType() || 12 == right.getType()) {
					// Subtracting two dates switches the result to a span; m_DateTime is still
					// rebuilt from the calendar afterwards.
					m_nType = 11;
					DateTime rightDateTime = right.ToDateTime();

					if (dateTime != null && rightDateTime != null) {
						// Each date becomes a day number: year × 365, plus days of earlier months
						// from this table, plus year / 4, plus the day. E.g. month 3 sums the
						// first two entries, 31 + 28 = 59. The one-day reduction for January and
						// February is applied to both dates only when the left year is divisible
						// by 4.
						int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

						int nMonthIndex = rightDateTime.getMonth() - 2;
						int nRightMonthDays = 0;
						for (; nMonthIndex > -1; nMonthIndex--) {
							nRightMonthDays += daysInMonth[nMonthIndex];
						}

						int nLeftMonthIndex = dateTime.getMonth() - 2;
						int nLeftMonthDays = 0;
						for (; nLeftMonthIndex > -1; nLeftMonthIndex--) {
							nLeftMonthDays += daysInMonth[nLeftMonthIndex];
						}

						int nLeftLeapDays;
						int nRightLeapDays;
						if (dateTime.getYear() % 4 == 0) {
							nLeftLeapDays = dateTime.getMonth() <= 2 ? dateTime.getYear() / 4 - 1 : dateTime.getYear() / 4;
							nRightLeapDays = rightDateTime.getMonth() <= 2 ? rightDateTime.getYear() / 4 - 1
									: rightDateTime.getYear() / 4;
						} else {
							nLeftLeapDays = dateTime.getYear() / 4;
							nRightLeapDays = rightDateTime.getYear() / 4;
						}

						int nLeftSeconds = dateTime.getHour() * 60 * 60 + dateTime.getMinute() * 60 + dateTime.getSecond();
						int nRightSeconds = rightDateTime.getHour() * 60 * 60 + rightDateTime.getMinute() * 60
								+ rightDateTime.getSecond();
						long lLeftDays = dateTime.getYear() * 365 + nLeftMonthDays + nLeftLeapDays + dateTime.getDay();
						long lRightDays = rightDateTime.getYear() * 365 + nRightMonthDays + nRightLeapDays
								+ rightDateTime.getDay();

						// Time-of-day difference in seconds, possibly negative, e.g. 08:00 minus
						// 10:00 gives -7200, hour -2. When the right time is later and the right
						// operand is type 10, one day is taken off the day count.
						int nDiffSeconds = nLeftSeconds - nRightSeconds;
						calendar.add(Calendar.SECOND, nDiffSeconds);

						int nDiffMinutes = nDiffSeconds / 60;
						int nHour = nDiffMinutes / 60;
						int nMinute = nDiffMinutes % 60;
						int nSecond = nDiffSeconds % 60;

						if (nRightSeconds > nLeftSeconds && 10 == right.getType()) {
							m_TimeSpan = new TimeSpan((int) (lLeftDays - lRightDays - 1L), nHour, nMinute, nSecond);
						} else {
							m_TimeSpan = new TimeSpan((int) (lLeftDays - lRightDays), nHour, nMinute, nSecond);
						}
					}
				}

				m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
			}
		} else if (10 == left.getType()) {
			m_nType = 10;
			DateTime dateTime = left.ToDateTime();

			if (m_DateTime == null && dateTime != null) {
				calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
				calendar.set(Calendar.YEAR, dateTime.getYear());
				calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
				calendar.set(Calendar.MINUTE, dateTime.getMinute());
				calendar.set(Calendar.SECOND, dateTime.getSecond());
				calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());

				if (1 == right.getType()) {
					calendar.add(Calendar.SECOND, right.toInt() * -86400);
				}

				if (2 == right.getType()) {
					calendar.add(Calendar.SECOND, (int) (right.toDouble() * -86400.0));
				} else if (11 == right.getType()) {
					TimeSpan span = right.ToTimeSpan();
					if (dateTime != null && span != null) {
						calendar.add(Calendar.SECOND, (int) (span.toSeconds() * -1L));
					}
				} else if (10 == right.getType() || 12 == right.getType()) {
					m_nType = 11;
					DateTime rightDateTime = right.ToDateTime();

					if (dateTime != null && rightDateTime != null) {
						int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

						int nMonthIndex = rightDateTime.getMonth() - 2;
						int nRightMonthDays = 0;
						for (; nMonthIndex > -1; nMonthIndex--) {
							nRightMonthDays += daysInMonth[nMonthIndex];
						}

						int nLeftMonthIndex = dateTime.getMonth() - 2;
						int nLeftMonthDays = 0;
						for (; nLeftMonthIndex > -1; nLeftMonthIndex--) {
							nLeftMonthDays += daysInMonth[nLeftMonthIndex];
						}

						int nLeftLeapDays;
						int nRightLeapDays;
						if (dateTime.getYear() % 4 == 0) {
							nLeftLeapDays = dateTime.getMonth() <= 2 ? dateTime.getYear() / 4 - 1 : dateTime.getYear() / 4;
							nRightLeapDays = rightDateTime.getMonth() <= 2 ? rightDateTime.getYear() / 4 - 1
									: rightDateTime.getYear() / 4;
						} else {
							nLeftLeapDays = dateTime.getYear() / 4;
							nRightLeapDays = rightDateTime.getYear() / 4;
						}

						int nLeftSeconds = dateTime.getHour() * 60 * 60 + dateTime.getMinute() * 60 + dateTime.getSecond();
						int nRightSeconds = rightDateTime.getHour() * 60 * 60 + rightDateTime.getMinute() * 60
								+ rightDateTime.getSecond();
						long lLeftDays = dateTime.getYear() * 365 + nLeftMonthDays + nLeftLeapDays + dateTime.getDay();
						long lRightDays = rightDateTime.getYear() * 365 + nRightMonthDays + nRightLeapDays
								+ rightDateTime.getDay();

						calendar.add(Calendar.SECOND, nLeftSeconds - nRightSeconds);

						// Here hours, minutes and seconds come from the time left in the right
						// date's day, e.g. 18:30:00 leaves 19800 seconds, or 5:30:00. They are
						// used only when the right operand is type 12; a type 10 right operand
						// gives whole days.
						int nRestSeconds = 86400 - nRightSeconds;
						int nRestMinutes = nRestSeconds / 60;
						int nHour = nRestMinutes / 60;
						int nMinute = nRestMinutes % 60;
						int nSecond = nRestSeconds % 60;

						if (nRightSeconds > nLeftSeconds) {
							if (12 == right.getType()) {
								m_TimeSpan = new TimeSpan((int) (lLeftDays - lRightDays - 1L), nHour, nMinute, nSecond);
							} else {
								m_TimeSpan = new TimeSpan((int) (lLeftDays - lRightDays - 1L), TimeUnit.DAYS);
							}
						} else if (12 == right.getType()) {
							m_TimeSpan = new TimeSpan((int) (lLeftDays - lRightDays), nHour, nMinute, nSecond);
						} else {
							m_TimeSpan = new TimeSpan((int) (lLeftDays - lRightDays), TimeUnit.DAYS);
						}
					}
				}

				m_DateTime = new DateTime(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
			}
		} else if (11 == left.getType()) {
			m_nType = 11;
			// A span minus a number or span works in seconds, e.g. 3600 minus 600 gives 3000; for
			// other right types the span built from the current clock time stays.
			long lSeconds = left.ToTimeSpan().toSeconds();
			m_TimeSpan = new TimeSpan(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));

			if (1 == right.getType()) {
				long lTotal = lSeconds - right.toInt();
				m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
			} else if (2 == right.getType()) {
				long lTotal = (long) (lSeconds - right.toDouble());
				m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
			} else if (11 == right.getType()) {
				long lTotal = lSeconds - right.ToTimeSpan().toSeconds();
				m_TimeSpan = new TimeSpan(lTotal, TimeUnit.SECONDS);
			}
		}

		return true;
	}
	
	public int getSymbolKind()
	{
		// The kind of this class is 0.
		return 0;	
	};
	
	public int set_NULL(CVariantX[] ex_pParam, CVariantX results) {
		// Reports key 3, "not handled", for every call.
		return(3) ;
	}
	
	public int set_NULL_EX(Integer nKey, CVariantX[] ex_pParam, CVariantX results) {
		// setProperty routes the read-only length and byte-count keys here, so writing them
		// returns 3.
		return(3) ;
	}
	public int set_Property(Integer nKey, CVariantX[] ex_pParam, CVariantX varValue) {

		// Handles only resizing (202) and element writes (203); key 201 returns 13, and every
		// other key, including 204, returns 3.
		int nRet = 0;

		switch (nKey) {

		case 202: {
			makeVarArray();

			// A negative size is ignored and still returns 0; a value that cannot become an array
			// is also left unchanged with 0.
			int nNewSize = varValue.toInt();

			if (true == isVarArray()) {
				if (0 <= nNewSize) {
					toArray().setSize(nNewSize);
				}
			}
			break;
		}
		case 203: {
			if(null == ex_pParam || 1 > ex_pParam.length) {
				return (9);
			}

			// The index is converted before the write, e.g. one-based 3 writes element 2, and an
			// index past the end grows the array. A negative index after conversion is ignored
			// without an error code.
			int nIndex = getRealIndex(ex_pParam[1].toInt());

			makeVarArray();

			if (true == isVarArray()) {
				if (0 <= nIndex) {
					toArray().setAtGrow(nIndex, new CVariantX(varValue));
				}
			}

			break;
		}

		case 201: {
			nRet = 13;
			break;
		}
		
		default:
			nRet = 3;
			break;
		}

		return (nRet);
	}

	public int setProperty(int nKey, CVariantX[] param, CVariantX results) throws PQScriptException {
		// Keys 5, 7, 23 and 24 map onto read-only properties and return 3 through set_NULL_EX.
		int nRet = 0;

		switch (nKey) {
		default:
			nRet = 3;
			break;
		case 0:
		case 203:
			nRet = set_Property(203, param, results);
			break;
		case 5:
		case 201:
			nRet = set_NULL_EX(201, param, results);
			break;
		case 1:
		case 202:
			nRet = set_Property(202, param, results);
			break;
		case 6:
		case 204:
			nRet = set_Property(204, param, results);
			break;
		case 7:
		case 221:
			nRet = set_NULL_EX(221, param, results);
			break;
		case 23:
		case 246:
			nRet = set_NULL_EX(246, param, results);
			break;
		case 24:
		case 247:
			nRet = set_NULL_EX(247, param, results);
			break;
			
		}

		return (nRet);
	}

	
	public int setProperty(int nIndex,int nKey, CVariantX[] param, CVariantX results, boolean bOneBase) throws PQScriptException {
		// Like the five-argument getProperty, script exceptions are caught and printed here, so a
		// refused type 5 value or an invalid server returns 3.
		int nRet = 3;

		if (-1 == nKey  ||  null  == results) {
			return (nRet);
		}
		
		m_bOneBase = bOneBase;

		try {
			String er_value = "Csymbol setProperty _|" + nIndex + "_" + nKey;

			if (5 == getType()) {
				PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, er_value);

				throw e;

			} else if (4 == getType()) {

				CExeServer pServer = (CExeServer) toExeServer();

				if (pServer == null || false == pServer.isValidServer()) {
					PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, er_value);

					throw e;
				}

				if (CFormServer.class == pServer.getClass()) {
					nRet = ((CFormServer) pServer).setProperty(nIndex, nKey, param, results);

				} else if (CServiceServer.class == pServer.getClass()) {
					nRet = ((CServiceServer) pServer).setProperty(nIndex, nKey, param, results);

				} else {
					// The generic server receives no index, only the key.
					nRet = pServer.setProperty(nKey, param, results);
				}
			} else {
				nRet = setProperty(nKey, param, results);
			}
		} catch (PQScriptException e) {
			e.printStackTrace();
		}

		return (nRet);
	}


	public int setProperty(String strName, int nIndex, CVariantX[] param, CVariantX results) throws PQScriptException {

		int nRet = 3;

		// Index -1 becomes 0, so only a null results returns 3 early.
		if (-1 == nIndex) {
			nIndex = 0;
		}

		if (-1 == nIndex  || results==null) {
			return (nRet);
		}

		try {
			String strError = "Csymbol setProperty _|" + strName + "_" + nIndex;

			// Only a type 4 value with a valid server can be written by name; every other case
			// throws after printing.
			if (4 == getType()) {
				if(toExeServer()!=null){
					CExeServer pServer = (CExeServer) toExeServer();
				
					if (pServer!=null&&pServer.isValidServer()) {
						
						nRet = pServer.setProperty(strName, nIndex, param, results);
						
					}else {
						PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
						throw e;
					}
				}
				else
				{
					PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
					throw e;
				}
			} else {
				PQScriptException e = PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strError);
				throw e;
			}

		} catch (PQScriptException e) {
			e.printStackTrace();
			throw e;
		}

		return (nRet);
	}
	
	protected int findStringW(String strSource, String strSub, int nMatchCount)
	{
	    int nRet = -1;

	    // A non-negative third argument is the start of a forward search; a negative one searches
	    // for the last occurrence. A found position is reported one-based when the flag is set,
	    // while -1 stays -1.
	    if(nMatchCount >=0)
	    {
	        nRet = strSource.indexOf(strSub, nMatchCount);
	        if(-1 !=nRet)
	        {
	        	nRet = getRealReturnIndex(nRet);
	        }
	    }
	    else
	    {
	        nRet = strSource.lastIndexOf(strSub);
	        if(-1 !=nRet)
	        {
	        	nRet = getRealReturnIndex(nRet);
	        }
	    }
	    
	    return nRet;
	}
	
	protected int getRealReturnIndex(int index)
	{
		// Inverse of getRealIndex for reported positions: in one-based mode 0 becomes 1; -1 is
		// kept so "not found" survives.
		if(m_bOneBase == true && index >= 0)
		{
			index += 1;
		}
		return index;
	}
	
	protected String  reCalcProcessPeriod(String strValue, int nSize, int option)
	{

	    // Formats decimal text to nSize fraction digits. nStart is the position after '.', or 0
	    // when there is none, and nEnd is where the kept digits stop.
	    String         strResult = strValue;
	    int nStart = strValue.indexOf('.');
	    nStart += 1;
	    int nEnd = nStart + nSize;

	    // With option 1086 and a '.', half a unit of the last kept digit is added away from zero,
	    // then the text is cut at nEnd. E.g. 1.26 with one digit becomes about 1.31 and is cut to
	    // 1.3; 2.6 with zero digits becomes 3.1, is cut to "3." and loses the dot.
	    if(option == 1086 && 0 < nStart)
	    {

	        double   tempValue =  TypeX.toDouble(strValue) ;

	        if(0<=tempValue)
	        {
	            tempValue = tempValue + (5 * ( 1/Math.pow(10 , ( (nSize+1) * 1.0) )) );
	        }
	        else
	        {
	            tempValue = tempValue + (5 * ( 1/Math.pow(10 , ((nSize+1) * 1.0 )) ) * -1);

	        }

	        strResult =  TypeX.toString(tempValue );

	        int nRoundPoint =  strResult.indexOf('.',0);

	        if(nEnd < strResult.length() && -1 <nRoundPoint)
	        {

	            strResult = strResult.substring( 0,nEnd ) ;

	            if( strResult.endsWith(".") )
	            {
	            	strResult = strResult.replace(".","");
	            }
	        }
	        return strResult;
	    }

	    // Text without '.' is padded: empty text first becomes "0", then a '.' and nSize zeros
	    // follow, e.g. "12" with two digits gives "12.00".
	    if(false ==(strValue.length() != 0 
	    			&& strValue.indexOf('.') >= 0))
	    {
	        if(strValue.length() <= 0)
	        {
	        	strValue += "0";
	        }
	        
	        strResult = strValue +  ".";

	        for(int nIndex=0; nIndex<nSize; nIndex++)
	        {
	            strResult += "0";
	        }

	        return strResult;
	    }

	    String strTempResult = strValue ;

	    // Counts existing fraction digits; equal counts return the text as given, and fewer are
	    // padded with zeros, e.g. "1.5" with three digits gives "1.500".
	    strTempResult = strTempResult.substring( nStart );

	    if(nSize == strTempResult.length() )
	    {
	        return strValue;
	    }
	    else if(nSize > strTempResult.length())
	    {
	        for(int nIndex=0; nIndex<(nSize - strTempResult.length()); nIndex++)
	        {
	            strResult += "0";
	        }

	        return strResult;
	    }

	    strTempResult = strValue ;

	    // More digits than wanted: the text is cut, e.g. "1.2345" with two digits gives "1.23",
	    // which option 1088 returns as is.
	    strTempResult = strTempResult.substring( 0,nEnd );
	    strResult = strTempResult;


	    int nTempPoint = 0;

	    if ( 1088 == option)
	    {
	        return strTempResult;
	    }

	    // The first dropped digit decides rounding: option 1086 rounds up when it is 5 or more,
	    // option 1087 when it is non-zero.
	    String str1 = strValue.substring(nStart+nSize,(nStart+nSize)+1 );
	    if( null != str1 &&   0   < str1.length() )
	    {
	    	nTempPoint = Integer.parseInt(str1);
	    }

	    if( (option == 1086 && 5 <= nTempPoint)||
	        (option == 1087 && 0 < nTempPoint))
	    {
	        if( (nSize) != 0 )
	        {
	        	// The last kept digit is raised by one, e.g. "1.239" gives "1.24". If it would
	        	// reach 10, BigDecimal adds one unit away from zero, e.g. "1.295" gives "1.30" and
	        	// "-1.295" gives "-1.30".
	        	String str2 = strValue.substring((nStart+nSize)-1,((nStart+nSize)-1) + 1);

	        	int nSubPoint = 0;

	            if( !StringLib.isEmpty(str2) )
	            {
	                nSubPoint = TypeX.toInt( str2 ) ;
	            }

	            nSubPoint += 1;

	            if (nSubPoint < 10)
	            {
	                strResult = strResult.substring(0, nEnd-1) + String.valueOf(nSubPoint);
	            }
	            else
	            {
	                BigDecimal bdStep = BigDecimal.ONE.movePointLeft(nSize);
	                strResult = (strResult.startsWith("-") ? new BigDecimal(strResult).subtract(bdStep) : new BigDecimal(strResult).add(bdStep)).toPlainString();
	            }
	        }
	        else
	        {
	        	// With zero digits the integer part is raised by one, e.g. "2.7" gives "3".
	        	String strInteger = strResult.substring( 0,nStart-1 ) ;

	            strResult = String.valueOf(Integer.parseInt(strInteger ) + 1);
	        }
	    }
	    else
	    {
	        // Without rounding, a dot left by a zero-digit cut is removed, e.g. "2.3" cut to "2."
	        // gives "2".
	        if(0 == nSize && -1 != strResult.indexOf('.'))
	        {
	        	strResult = strResult.replace(".","");
	        }
	    }

	    return strResult;
	}


	protected String	subStringW(String strText, int nMatchCount, int nLastIndex)
	{
	    // Returns nLastIndex characters from position nMatchCount; a start past the end, or null
	    // or empty text, gives "".
	    if (strText == null || strText.length() == 0 || nMatchCount > strText.length())
	    {
	        return "";
	    }
	    
	    String strResult = strText;
	    
	    int nStart= nMatchCount;
	    
	    if(nMatchCount < 0)
	    {
	        // A negative start with the -100 length returns the whole text; with another length it
	        // takes that many characters from the end, e.g. "abcdef" with length 2 gives "ef".
	        if(-100 == nLastIndex)
	        {
	            return strResult;
	        }
	        else if((nLastIndex) < strText.length())
	        {
	            nStart = ((strText.length() - nLastIndex));
	        }
	        else
	        {
	            nStart= strText.length();
	        }
	    }
	    else if (nLastIndex < 0)
	    {
	    	// A non-negative start with a negative length, including -100, takes the rest, e.g.
	    	// "abcdef" from 2 gives "cdef".
	    	return strText.substring(nMatchCount);
	    }

	    int nEnd = nStart + nLastIndex;
	    
	    // A range reaching the end is clamped to the end, e.g. "abcdef" from 1 with length 3 gives
	    // "bcd", and with length 9 gives "bcdef".
	    if(nEnd >= strText.length())
	    {
	        return strText.substring(nStart);
	    }
	    if(0 > nStart)
	    {
	        return strText;
	    }
	    else
	    {
	    	return strText.substring(nStart, nEnd);
	    }
	    
	}
	
	public int raw_MathFunc(int nkey, CVariantX[] ex_pParam, CVariantX results) {
	    
		int nRet = 0;
	    
		double tempLeft = 0;
		double tempRight =  0;
	  
	    // Every math key works on this value as a double; the trigonometric keys use radians.
	    tempLeft = toDouble();
	    
	    switch(nkey)
	    {
	    case 2500:
	    	results.setValue(Math.sin(tempLeft));
	    	break;
	    case 2501:
	    	results.setValue(Math.cos(tempLeft));
	    	break;
	    case 2502:
	    	results.setValue(Math.tan(tempLeft));
	    	break;	    
	    case 2503:
	    	results.setValue(Math.log10(tempLeft));
	    	break;	    
	    case 2504:
	    {
	    	if(null == ex_pParam	||	1 > ex_pParam.length	)
	    	{
	    		return 9;
	    	}
	    	
	    	// Logarithm of this value in the base from entry 1, e.g. 8 in base 2 is about 3.
	    	double dFrom= ex_pParam[1].toDouble() ;
	    	double dTemp = 0.0;

	    	try
	    	{
		    	dTemp = Math.log(tempLeft) / Math.log(dFrom);		    	
		    	
		    	// Base 1 divides by log(1) = 0, and a zero value gives log(0); results that come
		    	// out infinite are turned into NaN through the catch below.
		    	if(dTemp == Double.POSITIVE_INFINITY || dTemp == Double.NEGATIVE_INFINITY)
		    	{
		    		throw new ArithmeticException();
		    	}
	    	}
	    	catch (Exception e) 
	    	{
				e.printStackTrace();
				dTemp = Double.NaN;
			}
	    	
	    	results.setValue(dTemp);
	    	
	    	break;
	    }	    
	    case 2505:
	    {
	    	if(null == ex_pParam	||	1 > ex_pParam.length	)
	    	{
	    		return 9;
	    	}
	    	
	    	// Raises this value to the power in entry 1, e.g. 2 and 10 give 1024.
	    	tempRight =  ex_pParam[1].toDouble();

	    	double dTemp = Math.pow(tempLeft,tempRight);
	    	
	    	results.setValue(dTemp);
	    	
	    	break;
	    }	    
		case 2506:
	    	results.setValue(Math.asin(tempLeft));
	    	break;	    
		case 2507:
	    	results.setValue(Math.acos(tempLeft));
	    	break;	    
		case 2508:
	    	results.setValue(Math.atan(tempLeft));
	    	break;	    
		case 2509:
	    	results.setValue(Math.abs(tempLeft));
	    	break;
	    	
	    	
	    	default:
	        {
	            nRet = 3;
	            break;
	        }
	    }
	    
	    return nRet;
	}

	
	
	private boolean DataSort(int descend) {

		// Only type 6 values with an array are sorted; every other case returns false and changes
		// nothing.
		if (6 == this.m_nType) {
			if (null == m_arValue) {
				return false;
			}

			ArrayList lstObject = new ArrayList<>();
			CVariantX value;
			int valueCount = m_arValue.getSize();
			
			
			int valueType = 0;
			
			// Null elements are skipped and therefore dropped; the element type used to rebuild
			// the array is taken from the last non-null element.
			for (int i = 0; i < valueCount; i++) {
				value = (CVariantX)m_arValue.getAt(i);
				if(null == value)
				{
					continue;
				}
				valueType = value.getType();
				lstObject.add(value.getValue());
			}

			// The raw values are sorted in natural order, so they must be mutually comparable.
			// 1087 keeps ascending order, and any other value reverses it.
			if (1087 == descend) {
				Collections.sort(lstObject);
			} else {
				Collections.sort(lstObject);
				Collections.reverse(lstObject);
			}

			m_arValue.removeAll();
			
			
			for (int sortedIndex = 0; sortedIndex < lstObject.size(); sortedIndex++) {
				// Only string, integer and double values are re-added, so elements of other types
				// are lost after removeAll.
				switch (valueType) {
					case 3:
					{
						String strValue = (String)lstObject.get(sortedIndex);
						m_arValue.add(new CVariantX(strValue));
						break;
					}
					case 1:
					{
						Object insertObject= lstObject.get(sortedIndex);
						m_arValue.add(new CVariantX(((Integer)insertObject).intValue()));
						break;
					}
					case 2:
					{
						Object insertObject= lstObject.get(sortedIndex);
						m_arValue.add(new CVariantX((Double)insertObject));
						break;
					}
				}
			}

			return true;
		}

		return false;
	}
	
	
	
	protected boolean DataSort(int nOrderType , int nTargetColIndex)
	{
	    // Only orders 1087 and 1088 are accepted; anything else returns false before the array is
	    // touched.
	    if ( nOrderType !=  1087 && nOrderType != 1088)
	    {
	        return false;
	    }

	    if (null == m_arValue)
	    {
	        return false;
	    }

	    // Row numbers by sort key, kept in key order; rows sharing a key are joined by '$'.
	    TreeMap<Integer, String> sortList = new TreeMap<>();

	    for(int nIndex=0; nIndex!=m_arValue.size(); nIndex++)
	    {
	    	CVariantX pData = (CVariantX)m_arValue.get(nIndex);
	    	
	        if(null == pData )
	        {
	            continue;
	        }
	        
	        CVarArrayX pVal = pData.toArray();
	        // A row that is not an array or lacks the target column stops the sort with false;
	        // since rows are reordered only after this loop, the array stays unchanged.
	        if (null == pVal || pVal.getCount() <= nTargetColIndex)
	        {
	            return false;
	        }
	        
	        // The column value's text must parse as an integer, e.g. "12" sorts as 12; other text
	        // makes Integer.valueOf throw NumberFormatException.
	        Integer nCurSortKey = Integer.valueOf(((CVariantX)pVal.get(nTargetColIndex)).getValue().toString());

	        if(sortList.get(nCurSortKey) == null)
	        {
	            sortList.put(nCurSortKey, String.valueOf(nIndex));
	        }
	        else
	        {
	            StringBuilder before = new StringBuilder();
	            before.append(sortList.get(nCurSortKey));
	            before.append("$");
	            before.append(nIndex);
	            sortList.put(nCurSortKey, before.toString());
	        }
	    }

	    CVarArrayX pTempValArray = new CVarArrayX();
	    // The rows are copied before the array is cleared because they are re-added from the copy.
	    pTempValArray.copy(this.m_arValue,true);
	    this.m_arValue.removeAll();
	    for(String strRows : sortList.values())
	    {
	        String[] strTemp = strRows.split("\\$");
	        
	        for(int nCount=0; nCount!=strTemp.length; nCount++)
	        {
	        	Integer nKey = Integer.valueOf(strTemp[nCount]);
	        	
	            // Ascending appends rows in key order, with ties kept in their original order.
	            // 1088 puts each row at the head, reversing everything, e.g. keys 3, 1, 3 on rows
	            // 0, 1, 2 give 1, 0, 2 ascending and 2, 0, 1 descending; null rows are dropped.
	            if(1087 == nOrderType)
	            {
	            	 this.m_arValue.add(pTempValArray.get(nKey.intValue()));
	            }
	            else
	            {
	            	Object tempObject = null;
	            	tempObject = pTempValArray.get(nKey);
					m_arValue.addHead(tempObject);
	            }
	        }
	    }

	    return true;
	}
	
}
