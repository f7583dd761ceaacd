package com.bralador.lib.rtfparserkit.rtf;

/**
 * How the controller treats a command: a code page, a numeric value, a symbol that stands for
 * text, a flag, an on/off toggle or a destination that opens a kind of group.
 */
public enum CommandType
{
	/**
	 * Every Command constant carries exactly one of these types.
	 */
	Encoding, Value, Symbol, Flag, Toggle, Destination
}
