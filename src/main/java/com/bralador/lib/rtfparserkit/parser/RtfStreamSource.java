/*
 * Feeds characters from a reader to the parser, with room to push back one character: read returns
 * a held character before reading on, and unread fails if one is already held.
 */
package com.bralador.lib.rtfparserkit.parser;

import java.io.IOException;
import java.io.InputStreamReader;

public class RtfStreamSource implements IRtfSource
{
	private final InputStreamReader stream;

	private int pushBackChar = -1;

	/**
	 * Document source.
	 * 
	 * @param stream Stream to read
	 */
	public RtfStreamSource(final InputStreamReader stream)
	{
		this.stream = stream;
	}

	@Override
	public int read() throws IOException
	{
		final int result;
		if (pushBackChar == -1) result = this.stream.read();
		else
		{
			result = pushBackChar;
			pushBackChar = -1;
		}
		return result;
	}

	@Override
	public void unread(int c) throws IOException
	{
		// Only one character can be held at a time, and -1 in the slot means it is empty.
		if (this.pushBackChar != -1) throw new IOException("Unread not possible");
		this.pushBackChar = c;
	}

	@Override
	public int read(char[] cbuf) throws IOException
	{
		return this.stream.read(cbuf);
	}
}
