/*
 * The built-in script functions are selected by id. The action method subtracts FUNC_BASE to index
 * s_arFunctionName and switches on the name, so the array order fixes every id. Ids outside the
 * table, and calls with no result variant, fall through to the base dispatch. Cases that need
 * arguments check the count from argCount before reading any slot, then write their answer into
 * objResult and return 0, or return 9 if too few arguments were given. The getProperty method
 * sends the same ids to action, and s_Context is static, shared by every instance and refreshed by
 * each constructor when MessageDialog has a context.
 */
package com.bralador.pqbos.script.server;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The built-in function library of a script (symbol slot 0). Function ids are FUNC_BASE plus the
 * index of the name in s_arFunctionName; CScriptApp resolves the names. Arguments come with the
 * count in slot 0 and the values from slot 1; a missing argument answers 9.
 */
public class CFuncServer extends CExeServer {

	/**
	 * The model activity that scripts run in; services, mail and file access use it.
	 */
	public static Context s_Context;

	/**
	 * A function's id is this base plus its array index; for example, "Left" at index 2 is 3002.
	 */
	public static final int FUNC_BASE = 3000;

	/**
	 * Inserting a name anywhere but the end shifts the id of every later name.
	 */
	public static final String[] s_arFunctionName = {
		"MsgBox", "Len", "Left", "Right", "Mid", "Upper", "Lower", "Trim", "InStr", "Replace",
		"Str", "Val", "Abs", "Round", "Int", "Now", "Today", "GetGlobal", "SetGlobal",
		"CreateMap", "CreateArray", "CreateFile", "CreateImage", "CreateJson", "CreateTransX",
		"OpenForm", "CallFunction",
	};

	private Resources m_objResources;

	public CFuncServer(CScriptDoc objDoc, Resources res) {
		super(objDoc);
		m_objResources = res;
		if (MessageDialog.s_objModelContext != null)
			s_Context = MessageDialog.s_objModelContext;
	}

	public void setDocument(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * The count in slot 0 is capped by the values actually present; for example, a slot 0 of 5 in
	 * an array of length 3 gives 2. A null array, or one holding only the count, gives 0.
	 */
	private static int argCount(CVariantX[] arParam) {
		if (arParam == null || arParam.length < 2) return 0;
		return Math.min(arParam[0].toInt(), arParam.length - 1);
	}

	/**
	 * There is no bounds check here, so callers index only up to the count returned by argCount.
	 */
	private static String argString(CVariantX[] arParam, int nIndex) {
		return arParam[nIndex].toStringX();
	}

	private static int argInt(CVariantX[] arParam, int nIndex) {
		return arParam[nIndex].toInt();
	}

	@Override
	public int action(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		int nFunc = nID - FUNC_BASE;
		// A null objResult is passed to the base as well, so no case below has to test it.
		if (nFunc < 0 || nFunc >= s_arFunctionName.length || objResult == null)
			return super.action(nID, arParam, objResult);

		int nArgs = argCount(arParam);
		String strName = s_arFunctionName[nFunc];

		switch (strName) {
			case "MsgBox": {
				if (nArgs < 1) return 9;
				// The message is a short toast, and with no context set the call answers 3.
				if (s_Context == null) return 3;
				Toast.makeText(s_Context, argString(arParam, 1), Toast.LENGTH_SHORT).show();
				objResult.setValue(1);
				return 0;
			}
			case "Len": {
				if (nArgs < 1) return 9;
				objResult.setValue(argString(arParam, 1).length());
				return 0;
			}
			case "Left":
			case "Right": {
				if (nArgs < 2) return 9;
				String strText = argString(arParam, 1);
				// The length is clamped to 0 through the text length. For example, Left("abcdef",
				// 10) gives "abcdef", Right("abcdef", 2) gives "ef", and a negative length gives
				// "".
				int nLen = Math.max(0, Math.min(argInt(arParam, 2), strText.length()));
				objResult.setValue("Left".equals(strName) ? strText.substring(0, nLen) : strText.substring(strText.length() - nLen));
				return 0;
			}
			case "Mid": {
				// Mid(text, start[, length]) with a 1-based start.
				if (nArgs < 2) return 9;
				String strText = argString(arParam, 1);
				// Both start and end are clamped. For example, Mid("abcdef", 2, 3) gives nStart 1
				// and nEnd min(6, 4) = 4, so the result is "bcd". A start of 0 behaves like 1, and
				// a start past the end gives "".
				int nStart = Math.max(0, Math.min(argInt(arParam, 2) - 1, strText.length()));
				int nEnd = strText.length();
				if (nArgs > 2) nEnd = Math.min(nEnd, nStart + Math.max(0, argInt(arParam, 3)));
				objResult.setValue(strText.substring(nStart, nEnd));
				return 0;
			}
			case "Upper":
			case "Lower":
			case "Trim": {
				if (nArgs < 1) return 9;
				String strText = argString(arParam, 1);
				if ("Upper".equals(strName)) strText = strText.toUpperCase();
				else if ("Lower".equals(strName)) strText = strText.toLowerCase();
				else strText = strText.trim();
				objResult.setValue(strText);
				return 0;
			}
			case "InStr": {
				// 1-based position of the second text in the first, 0 when absent.
				if (nArgs < 2) return 9;
				// When the text is absent, indexOf returns -1, so the +1 gives 0; an empty search
				// text gives 1.
				objResult.setValue(argString(arParam, 1).indexOf(argString(arParam, 2)) + 1);
				return 0;
			}
			case "Replace": {
				if (nArgs < 3) return 9;
				// Every literal match is replaced; String.replace does not treat the pattern as a
				// regular expression.
				objResult.setValue(argString(arParam, 1).replace(argString(arParam, 2), argString(arParam, 3)));
				return 0;
			}
			case "Str": {
				if (nArgs < 1) return 9;
				objResult.setValue(argString(arParam, 1));
				return 0;
			}
			case "Val": {
				// Text that is not a number gives 0.
				if (nArgs < 1) return 9;
				String strText = argString(arParam, 1).trim();
				try {
					// A dot selects the double path, so "3.5" gives 3.5 and "12" gives 12. Text
					// that Integer.parseInt rejects, such as "1e3" or a value beyond int range,
					// gives 0.
					if (strText.contains(".")) objResult.setValue(Double.parseDouble(strText));
					else objResult.setValue(Integer.parseInt(strText));
				} catch (NumberFormatException e) {
					objResult.setValue(0);
				}
				return 0;
			}
			case "Abs": {
				if (nArgs < 1) return 9;
				// A first argument with type code 1 keeps an int result; any other type goes
				// through double.
				if (1 == arParam[1].getType()) objResult.setValue(Math.abs(arParam[1].toInt()));
				else objResult.setValue(Math.abs(arParam[1].toDouble()));
				return 0;
			}
			case "Round": {
				// Round(value[, digits]), half away from zero.
				if (nArgs < 1) return 9;
				int nDigits = nArgs > 1 ? argInt(arParam, 2) : 0;
				double dScale = Math.pow(10, nDigits);
				double dValue = arParam[1].toDouble();
				// For Round(2.345, 2), the scale is 100 and floor(234.5 + 0.5) / 100 gives 2.35.
				// For Round(-2.5), the sign is taken off first, giving -3. With digits of -2, 1234
				// becomes 1200.
				double dRound = Math.signum(dValue) * Math.floor(Math.abs(dValue) * dScale + 0.5) / dScale;
				if (nDigits <= 0) objResult.setValue((int) dRound);
				else objResult.setValue(dRound);
				return 0;
			}
			case "Int": {
				if (nArgs < 1) return 9;
				// The value is floored, not truncated, so -2.5 gives -3.
				objResult.setValue((int) Math.floor(arParam[1].toDouble()));
				return 0;
			}
			case "Now":
			case "Today": {
				String strFormat = "Now".equals(strName) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
				// The current time is formatted in the device's default locale and time zone.
				objResult.setValue(new SimpleDateFormat(strFormat, Locale.getDefault()).format(new Date()));
				return 0;
			}
			case "GetGlobal": {
				if (nArgs < 1) return 9;
				objResult.setValue(CScriptApp.lookupGlobalInfo(argString(arParam, 1)));
				return 0;
			}
			case "SetGlobal": {
				if (nArgs < 2) return 9;
				CScriptApp.addGlobalInfo(argString(arParam, 1), argString(arParam, 2));
				objResult.setValue(1);
				return 0;
			}
			case "CreateMap": {
				objResult.setValue(new CMapServer(m_objDoc));
				return 0;
			}
			case "CreateArray": {
				// The flag comes from the document's isEBLSource and is false when there is no
				// document.
				objResult.setValue(new CArrayServer(m_objDoc, m_objDoc != null && m_objDoc.isEBLSource()));
				return 0;
			}
			case "CreateFile": {
				// CreateFile(path, access) with access 1010 (read) or 1011 (write).
				if (nArgs < 2) return 9;
				CFileServer objFile = new CFileServer(s_Context, m_objDoc);
				// A file that fails to open still answers 0 but sets the result to 0, so the
				// script must test the result.
				if (!objFile.Open(argString(arParam, 1), argInt(arParam, 2), 0, s_Context)) {
					objResult.setValue(0);
					return 0;
				}
				objResult.setValue(objFile);
				return 0;
			}
			case "CreateImage": {
				objResult.setValue(new CImageServer(m_objDoc));
				return 0;
			}
			case "CreateJson": {
				if (nArgs < 1) return 9;
				try {
					// Text that is not valid JSON sets the result to 0 instead of raising an
					// error.
					objResult.setValue(new JsonServer(m_objDoc, argString(arParam, 1)));
				} catch (JSONException e) {
					objResult.setValue(0);
				}
				return 0;
			}
			case "CreateTransX": {
				objResult.setValue(new CTransXServer(m_objDoc));
				return 0;
			}
			case "OpenForm": {
				// OpenForm(model path[, parameter]) opens a child form of this form.
				if (nArgs < 1 || !(m_objDoc instanceof LightJDoc)) return 9;
				((LightJDoc) m_objDoc).openChildForm(argString(arParam, 1), nArgs > 1 ? argString(arParam, 2) : "");
				objResult.setValue(1);
				return 0;
			}
			case "CallFunction": {
				// CallFunction(name, arguments...) runs a function of this form's script by name.
				if (nArgs < 1 || m_objDoc == null) return 9;
				// The argument list is rebuilt without the name, in the slot-0-count form. For
				// CallFunction("f", 7, 8), nArgs is 3, so arArgs gets the count 2 in slot 0 and
				// the values 7 and 8 in slots 1 and 2.
				CVariantX[] arArgs = new CVariantX[nArgs];
				arArgs[0] = new CVariantX(nArgs - 1);
				for (int i = 1; i < nArgs; i++)
					arArgs[i] = arParam[i + 1];
				// A false answer from the document is reported as 3; the answer is 0 only when the
				// call went through.
				if (!m_objDoc.CallFunction(argString(arParam, 1), arArgs, objResult))
					return 3;
				return 0;
			}
		}
		return 3;
	}

	@Override
	public int getProperty(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		// Functions without arguments may be written as properties, e.g. Now.
		if (nID >= FUNC_BASE && nID < FUNC_BASE + s_arFunctionName.length)
			return action(nID, arParam, objResult);
		// Any other id reaches the base, where 0 and 203 map to get_Value.
		return super.getProperty(nID, arParam, objResult);
	}
}
