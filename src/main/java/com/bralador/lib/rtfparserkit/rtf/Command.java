package com.bralador.lib.rtfparserkit.rtf;

import java.util.HashMap;

/**
 * The RTF control words and symbols the parser hands on; the constant's name is the control word
 * (symbols are named, their RTF text is given).
 */
public enum Command
{
	// encodings
	ansi(CommandType.Encoding), pc(CommandType.Encoding), pca(CommandType.Encoding), ansicpg(CommandType.Encoding),
	// values
	cf(CommandType.Value), f(CommandType.Value), fs(CommandType.Value), sl(CommandType.Value),
	red(CommandType.Value), green(CommandType.Value), blue(CommandType.Value), tx(CommandType.Value),
	u(CommandType.Value), uc(CommandType.Value), fcharset(CommandType.Value), deff(CommandType.Value),
	lang(CommandType.Value), rtf(CommandType.Value),
	// symbols
	backslash(CommandType.Symbol, "\\"), opencurly(CommandType.Symbol, "{"), closecurly(CommandType.Symbol, "}"),
	optionalcommand(CommandType.Symbol, "*"), lquote(CommandType.Symbol), rquote(CommandType.Symbol),
	ldblquote(CommandType.Symbol), rdblquote(CommandType.Symbol), par(CommandType.Symbol), tab(CommandType.Symbol),
	// toggles
	b(CommandType.Toggle), i(CommandType.Toggle), strike(CommandType.Toggle), ul(CommandType.Toggle),
	// flags
	pard(CommandType.Flag), plain(CommandType.Flag), ulnone(CommandType.Flag), qc(CommandType.Flag),
	ql(CommandType.Flag), qr(CommandType.Flag), qj(CommandType.Flag), ltrch(CommandType.Flag), rtlch(CommandType.Flag),
	// destinations
	fonttbl(CommandType.Destination), colortbl(CommandType.Destination), stylesheet(CommandType.Destination),
	listtable(CommandType.Destination), listtext(CommandType.Destination), pntext(CommandType.Destination),
	info(CommandType.Destination), pict(CommandType.Destination);

	/**
	 * Built on the first lookup and filled completely before it is stored in the field.
	 */
	private static HashMap<String, Command> s_mapCommand = null;

	private final CommandType m_type;
	/**
	 * The RTF text of a control symbol; null when the constant's name is the control word.
	 */
	private final String m_strSymbol;

	Command(CommandType type)
	{
		this(type, null);
	}

	Command(CommandType type, String strSymbol)
	{
		m_type = type;
		m_strSymbol = strSymbol;
	}

	public CommandType getCommandType()
	{
		return m_type;
	}

	public String getCommandName()
	{
		return name();
	}

	/**
	 * Finds the command for a control word, or for a one character control symbol; null when the
	 * parser does not know it.
	 */
	public static Command getInstance(String strWord)
	{
		if (s_mapCommand == null)
		{
			HashMap<String, Command> map = new HashMap<String, Command>();
			for (Command cmd : values())
				map.put(cmd.m_strSymbol != null ? cmd.m_strSymbol : cmd.name(), cmd);
			s_mapCommand = map;
		}
		return s_mapCommand.get(strWord);
	}
}
