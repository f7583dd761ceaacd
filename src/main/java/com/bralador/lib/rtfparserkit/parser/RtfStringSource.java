/*
 * Serves the characters of an in-memory string one at a time, returning -1 once the index reaches
 * the end.
 */
package com.bralador.lib.rtfparserkit.parser;

import java.io.IOException;

public class RtfStringSource implements IRtfSource
{
	private final String data;

	private int index;

	/**
	 * Document source.
	 * 
	 * @param data String to read
	 */
	public RtfStringSource(final String data)
	{
		this.data = data;
	}

	@Override
	public int read() throws IOException
	{
		return this.index == this.data.length() ? -1 : this.data.charAt(this.index++);
	}

	@Override
	public void unread(int c) throws IOException
	{
		// The argument is ignored and the index steps back, so the next read returns the string's
		// own earlier character; this fails only at the start.
		if (this.index == 0) throw new IOException("Unread not possible");
		this.index--;
	}

	@Override
	public int read(char[] cbuf) throws IOException
	{
		throw new UnsupportedOperationException();
	}

}
