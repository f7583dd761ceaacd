package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Turns a value written in a process rule into its value now: text in double or single quotes is
 * the text itself; a name is an atom (row nIndex of its scroll when nIndex is 0 or more), then a
 * global, then a process-manager variable; anything else stands for itself.
 */
public class PMParserManager {

	private static PMParserManager s_objInstance = null;

	/**
	 * The instance is made on first use and shared. The parser keeps no fields, so every caller
	 * can use the same one.
	 */
	public static PMParserManager getInstnace() {
		if (s_objInstance == null)
			s_objInstance = new PMParserManager();
		return s_objInstance;
	}

	private static boolean isQuoted(String strValue, char chQuote) {
		// At least two characters are needed, so a lone quote is not taken as empty quoted text.
		return strValue.length() >= 2 && strValue.charAt(0) == chQuote && strValue.charAt(strValue.length() - 1) == chQuote;
	}

	public String getRealValue(LightJDoc document, String strValue, int nIndex) {
		if (strValue == null) return "";
		String strSource = strValue.trim();
		// Quotes are tested before names, so "'abc'" gives abc even when an atom named 'abc'
		// exists.
		if (isQuoted(strSource, '"') || isQuoted(strSource, '\''))
			return strSource.substring(1, strSource.length() - 1);

		// Lookup order is atom, then global, then process-manager variable. A name used by both an
		// atom and a global gives the atom's value.
		Atom objAtom = document == null ? null : document.getAtomByVarName(strSource);
		if (objAtom != null) {
			Scrollable objScroll = objAtom.getScrollAtom();
			// A negative nIndex, or an atom outside a scroll, gives the atom's own value.
			if (objScroll != null && nIndex >= 0)
				return objScroll.getValue(nIndex, strSource);
			return objAtom.getValue();
		}
		if (CScriptApp.containsGlobalInfo(strSource))
			return CScriptApp.lookupGlobalInfo(strSource);
		if (document != null && document.getPMVariable().containsKey(strSource))
			return document.getPMVariable().lookup(strSource);
		// Unknown names and numbers come back trimmed, as literal text.
		return strSource;
	}

	/**
	 * The same value typed: a whole number becomes an integer, another number a double and the
	 * rest text.
	 */
	public CVariantX getRealVariantX(LightJDoc document, String strValue, int nIndex) {
		CVariantX objValue = new CVariantX();
		String strReal = getRealValue(document, strValue, nIndex);
		// A number that does not fit in an int, such as 2147483648 (one above Integer.MAX_VALUE),
		// throws here and goes on to the double test.
		if (StringLib.isNumeric(strReal)) {
			try {
				objValue.setValue(Integer.parseInt(strReal));
				return objValue;
			} catch (NumberFormatException e) {
				// too large for an integer, taken as a double below
			}
		}
		if (StringLib.isDouble(strReal))
			objValue.setValue(Double.parseDouble(strReal));
		else
			objValue.setValue(strReal);
		return objValue;
	}
}
