/*
 * Single pass over the source: text bytes collect in m_buffer and go to the controller as one run
 * just before each brace or command, so runs and commands reach it in source order. m_nDepth
 * tracks brace depth, and each group saves the current uc count on a stack that its closing brace
 * restores. processDocumentStart comes first, and the map from processDocumentEnd is returned
 * after a last flush.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import com.bralador.lib.rtfparserkit.parser.IRtfSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.rtf.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads an RTF document from a source and raises the controller's events: groups, commands and
 * runs of text bytes (\'hh escapes included). unicode (u) commands go to the controller as unicode and
 * the uc fallback characters after them are dropped. A group opened by \* with a control word
 * the parser does not know, and a picture group, are skipped whole.
 */
public class RtfParser
{
	private IRtfSource m_source;
	private RtfController m_ctrl;
	private ByteArrayOutputStream m_buffer = new ByteArrayOutputStream();
	private int m_nDepth = 0;
	/**
	 * -1 when not skipping; otherwise the depth of the group being skipped, whose closing brace
	 * ends the skip.
	 */
	private int m_nSkipDepth = -1;
	private int m_nUnicodeSkip = 1;
	private final Deque<Integer> m_unicodeSkipStack = new ArrayDeque<Integer>();
	private int m_nCharSkip = 0;
	private boolean m_bOptional = false;

	public RtfParseMap parse(IRtfSource source, RtfController ctrl) throws IOException
	{
		m_source = source;
		m_ctrl = ctrl;
		m_ctrl.processDocumentStart();
		int c;
		while ((c = m_source.read()) != -1)
		{
			if (m_nSkipDepth >= 0)
			{
				skipChar(c);
				continue;
			}
			switch (c)
			{
				case '{':
					flushText();
					m_unicodeSkipStack.push(Integer.valueOf(m_nUnicodeSkip));
					m_nDepth++;
					// A pending \* mark does not carry into a new group.
					m_bOptional = false;
					m_ctrl.processGroupStart();
					break;
				case '}':
					flushText();
					m_nDepth--;
					restoreUnicodeSkip();
					m_ctrl.processGroupEnd();
					break;
				case '\\':
					readCommand();
					break;
				case '\r':
				case '\n':
					break;
				default:
					addChar(c);
					break;
			}
		}
		flushText();
		return m_ctrl.processDocumentEnd();
	}

	public RtfHeaderInfo getRtfHeaderInfo()
	{
		return m_ctrl == null ? null : m_ctrl.getRtfHeaderInfo();
	}

	private void skipChar(int c) throws IOException
	{
		if (c == '\\')
		{
			// an escaped brace does not count
			m_source.read();
		}
		else if (c == '{')
			m_nDepth++;
		else if (c == '}')
		{
			// Only the brace that closes the skipped group ends the skip: with m_nSkipDepth 2, an
			// inner {x} goes to 3 and back, and the next } at depth 2 ends it. processGroupEnd is
			// sent because processGroupStart was already sent for this group.
			if (m_nDepth == m_nSkipDepth)
			{
				m_nSkipDepth = -1;
				restoreUnicodeSkip();
				m_ctrl.processGroupEnd();
			}
			m_nDepth--;
		}
	}

	private void restoreUnicodeSkip()
	{
		Integer saved = m_unicodeSkipStack.poll();
		if (saved != null)
			m_nUnicodeSkip = saved.intValue();
	}

	private void addChar(int c) throws IOException
	{
		if (m_nCharSkip > 0)
		{
			m_nCharSkip--;
			return;
		}
		if (c < 256)
			m_buffer.write(c);
		else
			m_buffer.write(String.valueOf((char) c).getBytes(m_ctrl.getRtfHeaderInfo().getEncoding()));
	}

	private void flushText()
	{
		if (m_buffer.size() == 0)
			return;
		byte[] data = m_buffer.toByteArray();
		m_buffer.reset();
		m_ctrl.processCharacterBytes(data);
	}

	private void readCommand() throws IOException
	{
		int c = m_source.read();
		if (c == -1)
			return;
		if (c == '\'')
		{
			int n = Character.digit(m_source.read(), 16) * 16 + Character.digit(m_source.read(), 16);
			if (m_nCharSkip > 0)
				m_nCharSkip--;
			else
				m_buffer.write(n);
			return;
		}
		if (!Character.isLetter(c))
		{
			flushText();
			// A backslash followed by a line break stands for a paragraph; an unknown symbol is
			// dropped after the flush.
			Command symbol = (c == '\r' || c == '\n') ? Command.par : Command.getInstance(String.valueOf((char) c));
			if (symbol == Command.optionalcommand)
				m_bOptional = true;
			if (symbol != null)
				m_ctrl.processCommand(symbol, 0, false, false);
			return;
		}
		StringBuilder word = new StringBuilder();
		while (c != -1 && Character.isLetter(c))
		{
			word.append((char) c);
			c = m_source.read();
		}
		boolean hasParameter = false;
		boolean negative = false;
		int parameter = 0;
		if (c == '-')
		{
			negative = true;
			c = m_source.read();
		}
		while (c != -1 && Character.isDigit(c))
		{
			hasParameter = true;
			parameter = parameter * 10 + (c - '0');
			c = m_source.read();
		}
		if (negative)
			parameter = -parameter;
		// A space ends the control word and is consumed; any other delimiter is pushed back to be
		// read as content.
		if (c != ' ' && c != -1)
			m_source.unread(c);

		flushText();
		// A new control word ends any pending fallback skip.
		m_nCharSkip = 0;
		boolean optional = m_bOptional;
		m_bOptional = false;
		Command command = Command.getInstance(word.toString());
		if (command == null || command == Command.pict)
		{
			// An unknown word is skipped along with its group only after \*; otherwise only the
			// word is ignored and the group's text still comes through.
			if (optional || command == Command.pict)
				m_nSkipDepth = m_nDepth;
			return;
		}
		if (command == Command.uc)
		{
			m_nUnicodeSkip = parameter;
			return;
		}
		m_ctrl.processCommand(command, parameter, hasParameter, optional);
		if (command == Command.u && m_ctrl.isUnicode())
		{
			m_ctrl.appendContentUnicode((char) (parameter < 0 ? parameter + 65536 : parameter));
			m_nCharSkip = m_nUnicodeSkip;
		}
	}
}
