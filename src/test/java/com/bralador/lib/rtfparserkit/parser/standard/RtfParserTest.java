package com.bralador.lib.rtfparserkit.parser.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.bralador.lib.rtfparserkit.parser.RtfStringSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtfParserTest
{
	private static final String RTF = "{\\rtf1\\ansi\\ansicpg949\\deff0{\\fonttbl{\\f0\\fnil\\fcharset129 Gulim;}{\\f1\\fnil\\fcharset0 Arial;}}\r\n"
			+ "{\\colortbl ;\\red255\\green0\\blue0;}\r\n"
			+ "{\\*\\generator Riched20;}\\uc1\\pard\\cf1\\f1\\fs20 Hello {\\b bold \\u54620?\\'b0\\'a1}\\par\r\n}";

	@Test
	public void parsesHeaderAndStyledRuns() throws Exception
	{
		RtfParser parser = new RtfParser();
		RtfParseMap root = parser.parse(new RtfStringSource(RTF), new RtfController());

		assertEquals("MS949", parser.getRtfHeaderInfo().getEncoding());
		assertEquals("Gulim", parser.getRtfHeaderInfo().getFont(0));
		assertEquals("Arial", parser.getRtfHeaderInfo().getFont(1));
		assertEquals(Color.RED, parser.getRtfHeaderInfo().getColor(1).getColor());

		// text before the group keeps the paragraph's colour, font and size
		assertEquals("Hello ", root.getContentText());
		assertEquals(Color.RED, root.getColor());
		assertEquals("Arial", root.getFont());
		assertEquals(20, root.getFontSize());
		// the group is a bold child run; \\u and \\'hh (code page 949) become characters
		RtfParseMap bold = root.getContentsGroup().get(0);
		assertTrue(bold.isBold());
		assertEquals("bold \uD55C\uAC00", bold.getContentText());
		assertTrue(bold.isParagraph());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownCodePageStopsParsing() throws Exception
	{
		new RtfParser().parse(new RtfStringSource("{\\rtf1\\ansicpg1\\pard x}"), new RtfController());
	}
}
