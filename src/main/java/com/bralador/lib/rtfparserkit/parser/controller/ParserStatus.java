package com.bralador.lib.rtfparserkit.parser.controller;

/**
 * State of the running parse: the group depth, whether the document body (after the first \pard)
 * has been reached, and whether the last command was a unicode (u) character.
 */
public class ParserStatus
{
	/**
	 * groupDepth and isContent are public and changed directly. isUnicode changes only through its
	 * accessors.
	 */
	public int groupDepth = 0;
	public boolean isContent = false;
	private boolean isUnicode = false;

	public void setContent(boolean content)
	{
		isContent = content;
	}

	public boolean isUnicode()
	{
		return isUnicode;
	}

	public void setUnicode(boolean unicode)
	{
		isUnicode = unicode;
	}
}
