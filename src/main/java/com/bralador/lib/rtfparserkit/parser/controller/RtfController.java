/*
 * Receives the parser's callbacks and turns them into a tree of RtfParseMap nodes, plus the header
 * tables in rtfHeaderInfo. Until the first pard command the controller is outside the content:
 * font names, colour entries and list tables go into the header, and only the document group is
 * tracked. From then on, every group becomes a node holding runs, and each run carries text and
 * the formatting set by commands. groupStack and runStack grow and shrink together, so the
 * formatting from before a group comes back after it. processDocumentEnd hands back the root node.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

import com.bralador.lib.rtfparserkit.parser.RtfProcess;
import com.bralador.lib.rtfparserkit.parser.output.CommandInfo;
import com.bralador.lib.rtfparserkit.parser.output.CommandMap;
import com.bralador.lib.rtfparserkit.parser.output.RGB;
import com.bralador.lib.rtfparserkit.parser.output.RtfContent;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.parser.standard.Encoding;
import com.bralador.lib.rtfparserkit.rtf.Command;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Manages state and actions relevant to the current parsing process, for example keeping track of the current
 * group depth and the current rtf header information.
 *
 */

public class RtfController extends ParserStatus implements RtfProcess
{

	/**
	 * Fonts, colours, list levels and the encoding found in the header; content commands look
	 * values up here by index.
	 */
	public RtfHeaderInfo rtfHeaderInfo = new RtfHeaderInfo();
	/**
	 * Commands seen in the current group or paragraph, keyed by name, with the latest parameter
	 * winning. It is reset at each group start and on pard, and text handling reads it to tell
	 * font-table and list-label contexts apart.
	 */
	private CommandMap commandMap;
	/**
	 * Latest command received; processCharacterBytes reads its command, so bytes must follow at
	 * least one command.
	 */
	public CommandInfo cmdInfo;
	private RtfParseMap rtfParseMap;
	private RtfParseMap currentParseMap;
	/**
	 * Open groups, innermost last; runStack holds, for each of them, the run that was current when
	 * it opened.
	 */
	private final ArrayList<RtfParseMap> groupStack = new ArrayList<RtfParseMap>();
	private final ArrayList<RtfParseMap> runStack = new ArrayList<RtfParseMap>();

	public RtfController() {
		// Placeholders so that commands before the first group have a run to write to; the first
		// group start replaces rtfParseMap with the real root.
		rtfParseMap = new RtfParseMap(1);
		currentParseMap = new RtfParseMap(1);
		commandMap = new CommandMap();
	}

	@Override
	public void processDocumentStart() {
	}

	@Override
	public RtfParseMap processDocumentEnd() {
		return rtfParseMap;
	}

	@Override
	public void processGroupStart() {
		// Before the content begins, only the outermost group is opened; nested groups in the
		// header are not tracked.
		if(!isContent && groupDepth != 0)
			return;

		// Each group is a node under the group around it (the document group is the root); its
		// text goes into runs, child nodes one level deeper, in document order, because the
		// renderer draws a node's children before the node's own text.
		groupDepth++;
		RtfParseMap group = new RtfParseMap(groupDepth);
		if(groupStack.isEmpty())
			rtfParseMap = group;
		else
			groupStack.get(groupStack.size() - 1).addRtfContent(group);
		groupStack.add(group);
		// Saves the run active before the group so that processGroupEnd can resume its formatting.
		runStack.add(currentParseMap);

		commandMap = new CommandMap();
		// The group's first run copies the current formatting, so a group inherits what was set
		// outside it.
		newRun(currentParseMap);
	}

	@Override
	public void processGroupEnd() {
		// Group ends are ignored before the content begins, which leaves the document group open
		// until then.
		if(!isContent || groupStack.isEmpty())
			return;

		// The text after the group goes on with the formatting from before the group.
		groupStack.remove(groupStack.size() - 1);
		RtfParseMap before = runStack.remove(runStack.size() - 1);
		groupDepth--;
		// Once the outermost group closes there is no group left to hold a run, so currentParseMap
		// stays on the last run.
		if(!groupStack.isEmpty())
			newRun(before);
	}

	/**
	 * Starts a new run in the innermost group, formatted as the given run.
	 */
	private void newRun(RtfParseMap format) {
		RtfParseMap group = groupStack.get(groupStack.size() - 1);
		// A run sits one level deeper than the group that holds it.
		RtfParseMap run = new RtfParseMap(group.getGroupDepth() + 1);
		if(format != null)
			run.setAttribute(format);
		group.addRtfContent(run);
		currentParseMap = run;
	}

	@Override
	public void processCharacterBytes(byte[] data) {
		// Empty byte runs are dropped. Bytes that follow fcharset are a font-table name; all
		// others are document text.
		if (data.length == 0) return;

		switch (cmdInfo.getCommand()) {
		case fcharset:
		{
			addFont(data);
		}
		break;
		default:
		{
			appendContentText(data);
		}
			break;
		}
	}

	@Override
	public void processString(String text) {

	}

	@Override
	public void processCommand(Command command, int parameter, boolean hasParameter, boolean optional ) {
		// The u command sets the flag again in processValue; every other command clears it.
		setUnicode(false);
		cmdInfo = new CommandInfo(command, parameter);

		// The first pard marks the start of the content. It is neither recorded in commandMap nor
		// handled as a flag, so it does not reset the alignment.
		if(!isContent && command.name().equals("pard"))
		{
			setContent(true);
			return;
		}

		// Recorded before dispatch, so the handlers and later text can test which commands are
		// active.
		commandMap.put(command.name(), cmdInfo);

		switch (command.getCommandType())
		{
			case Encoding:
			{
				processEncoding(command, hasParameter, parameter);
			}
			break;
			case Value:
			{
				processValue(command, hasParameter, parameter);
			}
			break;
			case Symbol:
			{
				processSymbol(command, hasParameter, parameter);
			}
			break;
			case Flag:
			{
				processFlag(command, hasParameter, parameter);
			}
			break;
			case Toggle:
			{
				processToggle(command, hasParameter, parameter);
			}
			break;
			case Destination:
			{
				processDestination(command, hasParameter, parameter);
			}
			break;
		}
	}

	private void processDestination(Command command, boolean hasParameter, int parameter) {
		switch(command)
		{
			case listtable:
			{
				rtfHeaderInfo.hasListTable();
				break;
			}
			case listtext:
			{
				currentParseMap.setListHeader(true);
				break;
			}
			case pntext:
			{
				currentParseMap.setListHeader(true);
				break;
			}
			default:
				break;
		}
	}

	private void processEncoding(Command command, boolean hasParameter,	int parameter) {

		String enc = null;
		switch (command)
		{
			case ansi:
				enc = "Cp1252";
				break;
			case pc:
				enc = "Cp437";
				break;
			case pca:
				enc = "Cp850";
				break;
			case ansicpg:
				if (hasParameter) {
					enc = Encoding.LOCALEID_MAPPING.get(Integer.toString(parameter));
				}
				break;
			default:
				break;
		}
		// Any other encoding command, or ansicpg without a code page found in the mapping, stops
		// parsing with IllegalArgumentException.
		if (enc == null)
		{
			throw new IllegalArgumentException("Unsupported encoding command " + command.getCommandName() + (hasParameter ? parameter : ""));
		}
		rtfHeaderInfo.setEncoding(enc);
	}

	private void processValue(Command command, boolean hasParameter, int parameter) {
		RGB clr = null;
		switch (command)
		{
			case cf:
			{
				// cf takes an index into the colour table built from the red, green and blue
				// entries.
				clr = rtfHeaderInfo.getColor(parameter);
				this.currentParseMap.setRGB(clr);
			}break;
			case f:
			{
				if(isContent == true)
				{
					String font = rtfHeaderInfo.getFont(parameter);
					this.currentParseMap.setFont(font);
				}
			}
			break;
			case fs:
			{
				currentParseMap.setFontSize(parameter);
			}
			break;
			case sl:
			{
				currentParseMap.setLineSpace(parameter);
				currentParseMap.setNextLine(true);
			}break;
			// Colour table entries are built on the current run's RGB: red and green fill it and
			// blue completes it. So red255 green0 blue0 adds one entry, and the next entry starts
			// from a fresh RGB.
			case red:
			{
				RGB cr = currentParseMap.getRGB();
				cr.setRed(parameter);
			}
			break;
			case green:
			{
				currentParseMap.getRGB().setGreen(parameter);
			}
			break;
			case blue:
			{
				currentParseMap.getRGB().setBlue(parameter);
				// flush
				rtfHeaderInfo.addColor(currentParseMap.getRGB());
				currentParseMap.setRGB(new RGB());
			}
			break;
			case tx: // list param
			{
				// Inside the content, tx sets the run's list level from the header's list table;
				// before the content, the parameter is recorded into that table.
				if (isContent == true)
				{
					currentParseMap.setList(true);
					currentParseMap.setListLevel(rtfHeaderInfo.getList(parameter));
				}
				else
				{
					rtfHeaderInfo.addListTable(parameter);
				}
			}
			break;
			case u:
				setUnicode(true);
				break;
			default:
				break;
		}
	}

	private void processSymbol(Command command, boolean hasParameter, int parameter) {
		switch (command)
		{
			case backslash:
				currentParseMap.appendContentText("\\");
				break;
			case lquote:
				currentParseMap.appendContentText("\u2018");
				break;
			case rquote:
				currentParseMap.appendContentText("\u2019");
				break;
			case ldblquote:
				currentParseMap.appendContentText("\u201c");
				break;
			case rdblquote:
				currentParseMap.appendContentText("\u201d");
				break;
			case opencurly:
				currentParseMap.appendContentText("{");
				break;
			case closecurly:
				currentParseMap.appendContentText("}");
				break;
			case optionalcommand:
				if (isContent == true)
					currentParseMap.setOptional(true);
				break;
			case par:
			{
				// A paragraph end is an empty run of its own (drawn as a line break); the text
				// after it starts another run.
				newRun(currentParseMap);
				currentParseMap.setParagraph(true);
				currentParseMap.setNextLine(true);
				newRun(currentParseMap);
			}
			break;
			case tab:
				currentParseMap.appendContentText("\t");
				break;
			default:
				// Any other symbol is written into the text as its command name.
				currentParseMap.appendContentText(command.getCommandName());
				break;
		}
	}

	private void processToggle(Command command, boolean hasParameter, int parameter) {
		switch (command)
		{
			// For b, i and strike, any parameter turns the style off, so b0 and b1 both clear it;
			// only the bare command turns it on.
			case b:
			{
				currentParseMap.setBold((hasParameter) ? false : true);
			}
			break;
			case i:
			{
				currentParseMap.setItalic((hasParameter) ? false : true);
			}
			break;
			case strike:
				currentParseMap.setStrikeThrough((hasParameter) ? false : true);
				break;
			case ul:
			{
				// ul with no parameter sets underline, ul0 clears it, and any other parameter
				// leaves it as it was.
				if (hasParameter == false)
				{
					currentParseMap.setUnderLine(true);
				}
				else if (parameter == 0)
				{
					currentParseMap.setUnderLine(false);
				}
			}
			break;
		}
	}

	private void processFlag(Command command, boolean hasParameter, int parameter) {
		switch (command)
		{
			case pard:
			{
				// 내가 가지고 있는 commandmap 정보를 전부 clear
				initParagraph();
			}
			break;
			case ulnone:
			{
				currentParseMap.setUnderLine(false);
			}
			break;
			case qc:
			{
				currentParseMap.setAlign(Paint.Align.CENTER);
			}
			break;
			case ql:
			{
				currentParseMap.setAlign(Paint.Align.LEFT);
			}
			break;
			case qr:
			{
				currentParseMap.setAlign(Paint.Align.RIGHT);
			}
			break;
		}
	}

	/**
	 * A pard resets alignment to left and forgets the commands recorded so far in this paragraph.
	 */
	private void initParagraph()
	{
		currentParseMap.setAlign(Paint.Align.LEFT);
		commandMap = new CommandMap();
	}

	private void addFont(byte[] data) {
		String txt = "";
		int number = 0;

		try {
			// Font names are decoded with the header encoding and stored under the number from the
			// most recent f command, or 0 if none was seen; an unknown encoding skips the font.
			txt = new String(data, rtfHeaderInfo.getEncoding());
			if (commandMap.containsKey("f")) number = commandMap.get("f").getParam();
			rtfHeaderInfo.addFont(number, txt);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	private void appendContentText(byte[] data) {
		// 현재 document가 contents 구간에 있는지,
		// contents (콘텐츠 정보)에 값을 넣어야하니까
		if(!isContent) return;
		try
		{
			// In a list-label context, a byte run starting with the byte the code turns into a
			// middle dot becomes just that dot and marks the run as a list header; the rest of
			// that run's bytes are not appended.
			if ((commandMap.containsKey("pntext")
					|| commandMap.containsKey("listtext")
					|| commandMap.containsKey("ltrch"))
					&& (data[0] == (byte) -73) )
			{
				currentParseMap.appendContentText("·");
				currentParseMap.setListHeader(true);
			}
			else
			{
				String text = new String(data, rtfHeaderInfo.getEncoding());
				// Other text is decoded with the header encoding; in multi-byte text, the same
				// byte found after the first character is also replaced by a middle dot.
				if ((data.length > 1) && (text.indexOf(new String(new byte[] {(byte) -73})) > 0))
				{
					text = text.replace(new String(new byte[] {(byte) -73}), "·");
				}
				currentParseMap.appendContentText(text);
			}
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Appends one already decoded character to the current run.
	 */
	public void appendContentUnicode(char data) { currentParseMap.appendContentText(String.valueOf(data));}

	// 현재 파싱 맵을 복제하여 콘텐츠로 추가한다.
	private void addRtfContent(RtfContent rtfContent) {
		try {
			// The copy is added as a child of the run it was copied from.
			RtfParseMap rc = (RtfParseMap) currentParseMap.clone();
			currentParseMap.addRtfContent(rc);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	private void processAddRtfContent() {
		// Only a run with non-empty text is copied.
		if((currentParseMap.getContentText() != null)
		&& (currentParseMap.getContentText().length() > 0))
			addRtfContent(currentParseMap);
	}

	public RtfHeaderInfo getRtfHeaderInfo() {
		return rtfHeaderInfo;
	}

	public void setRtfHeaderInfo(RtfHeaderInfo rtfHeaderInfo) {
		this.rtfHeaderInfo = rtfHeaderInfo;
	}

	public RtfParseMap getRtfParseMap() {
		return rtfParseMap;
	}

	public void setRtfParseMap(RtfParseMap rtfParseMap) {
		this.rtfParseMap = rtfParseMap;
	}
}
