package com.bralador.lib.rtfparserkit.parser;

import java.io.IOException;

/**
 * Character source the parser reads the RTF document from.
 */
public interface IRtfSource
{
	public int read() throws IOException;

	/**
	 * Expected to push c back so that the next read() returns it again.
	 */
	public void unread(int c) throws IOException;

	public int read(char[] cbuf) throws IOException;
}
