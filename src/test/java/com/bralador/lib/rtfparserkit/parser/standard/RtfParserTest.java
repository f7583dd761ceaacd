/*
 * Runs one RTF sample through the rich text view, the parser's header tables and LineText. It also
 * checks that an unknown code page stops parsing with an exception.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.bralador.lib.rtfparserkit.parser.RtfStringSource;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.pqbos.topview.RichTextAtomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtfParserTest
{
	private static final String RTF = "{\\rtf1\\ansi\\ansicpg949\\deff0{\\fonttbl{\\f0\\fnil\\fcharset129 Gulim;}{\\f1\\fnil\\fcharset0 Arial;}}\r\n"
			+ "{\\colortbl ;\\red255\\green0\\blue0;}\r\n"
			+ "{\\*\\generator Riched20;}\\uc1\\pard\\cf1\\f1\\fs20 Hello {\\b bold \\u54620?\\'b0\\'a1} after\\par\r\nnext\\par\r\n}";

	@Test
	public void rtfBecomesStyledText()
	{
		RichTextAtomView view = new RichTextAtomView(RuntimeEnvironment.getApplication(), "", "", 1f);
		view.setRTF(RTF);
		SpannableStringBuilder text = view.getStringBuilder();

		// \\u and \\'hh (code page 949) are characters; \\par ends a line
		assertEquals("Hello bold \uD55C\uAC00 after\nnext", text.toString());
		// "Hello " takes indexes 0 to 5, so bold starts at 6. "bold " covers 6 to 10 and the two
		// converted characters take 11 and 12, so the span ends at 13, exclusive.
		StyleSpan[] bold = text.getSpans(6, 7, StyleSpan.class);
		assertEquals(1, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals(6, text.getSpanStart(bold[0]));
		assertEquals(13, text.getSpanEnd(bold[0]));
		// the group's end restores the formatting before it: red, not bold
		assertEquals(0, text.getSpans(14, 15, StyleSpan.class).length);
		// Index 14 is the 'a' of "after".
		assertEquals(Color.RED, text.getSpans(14, 15, ForegroundColorSpan.class)[0].getForegroundColor());
	}

	/** A line of English runs is English, and a Korean run after them makes it mixed. */
	@Test
	public void lineTakesTheLanguageOfItsRuns()
	{
		LineText line = new LineText();
		line.setLanguage(LineText.Language.English);
		// Setting the same language a second time leaves it unchanged.
		line.setLanguage(LineText.Language.English);
		assertEquals(LineText.Language.English, line.getLanguage());
		line.setLanguage(LineText.Language.Korean);
		assertEquals(LineText.Language.Mixed, line.getLanguage());
	}

	@Test
	public void headerTablesAreRead() throws Exception
	{
		RtfParser parser = new RtfParser();
		parser.parse(new RtfStringSource(RTF), new RtfController());

		// Code page 949 from \ansicpg949 is reported under the charset name MS949.
		assertEquals("MS949", parser.getRtfHeaderInfo().getEncoding());
		assertEquals("Gulim", parser.getRtfHeaderInfo().getFont(0));
		assertEquals("Arial", parser.getRtfHeaderInfo().getFont(1));
		// Colour index 1 is red because index 0 is the empty entry.
		assertEquals(Color.RED, parser.getRtfHeaderInfo().getColor(1).getColor());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownCodePageStopsParsing() throws Exception
	{
		// \ansicpg1 names a code page the parser cannot map, so parse throws instead of returning.
		new RtfParser().parse(new RtfStringSource("{\\rtf1\\ansicpg1\\pard x}"), new RtfController());
	}
}
