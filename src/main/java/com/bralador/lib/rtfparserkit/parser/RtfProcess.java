/*
 * Callbacks for one parse of an RTF document: the group, text and command events come between
 * processDocumentStart and processDocumentEnd, and the end call returns the result as an
 * RtfParseMap.
 */
package com.bralador.lib.rtfparserkit.parser;

import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.rtf.Command;

/**
 * Events the parser raises while it walks an RTF document.
 */
public interface RtfProcess
{
	public void processDocumentStart();

	public RtfParseMap processDocumentEnd();

	public void processGroupStart();

	public void processGroupEnd();

	public void processCharacterBytes(byte[] data);

	public void processString(String text);

	public void processCommand(Command command, int parameter, boolean hasParameter, boolean optional);
}
