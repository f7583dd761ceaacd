package com.bralador.pqbos.topatom.extra;

/**
 * The kinds of input validation an input atom can ask for (InputAttrib.getValidationRule).
 */
public enum ValidationRuleType {
	/**
	 * None is declared first, so ordinal 0 means no validation.
	 */
	None, Mail, Url, IP, UserID, Password, PhoneNumber, Number, Alphabet, Hangul
}
