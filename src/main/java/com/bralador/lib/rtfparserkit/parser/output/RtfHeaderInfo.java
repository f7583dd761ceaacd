package com.bralador.lib.rtfparserkit.parser.output;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The document header: encoding, font table, colour table and the tab stops of the list table.
 */
public class RtfHeaderInfo
{
	/**
	 * Used until setEncoding is called.
	 */
	private String encoding = "Cp1252";
	private HashMap<Integer, String> fontTable = new HashMap<Integer, String>();
	private ArrayList<RGB> colorTable = new ArrayList<RGB>();
	private ArrayList<Integer> listTable = new ArrayList<Integer>();

	public String getEncoding() { return encoding; }

	public void setEncoding(String encoding) { this.encoding = encoding; }

	/**
	 * The font name ends at the ';' that closes its table entry.
	 */
	public void addFont(int number, String name)
	{
		int nEnd = name.indexOf(';');
		// "Arial;" becomes "Arial". A name without ';' is kept whole and then trimmed.
		if (nEnd >= 0) name = name.substring(0, nEnd);
		// A repeated number replaces the earlier name.
		fontTable.put(number, name.trim());
	}

	public String getFont(int number) { return fontTable.get(number); }

	/**
	 * Returns the live map, so changes made through it alter the table.
	 */
	public HashMap<Integer, String> getFontTable() { return fontTable; }

	public void addColor(RGB rgb) { colorTable.add(rgb); }

	/**
	 * Index 0 is the table's leading empty entry, the automatic colour (black); entry n is the
	 * n-th colour added. An index past the table gives the automatic colour too.
	 */
	public RGB getColor(int index)
	{
		if (index < 1 || index > colorTable.size()) return new RGB();
		try {
			// A copy is returned, so callers can change it without altering the table.
			return (RGB) colorTable.get(index - 1).clone();
		} catch (CloneNotSupportedException e) {
			// RGB implements Cloneable, so this branch returns the shared entry only if cloning
			// still fails.
			return colorTable.get(index - 1);
		}
	}

	public boolean hasListTable() { return listTable.size() > 0; }

	public void addListTable(int tabPosition)
	{
		// Duplicates are added once so levels stay stable: adding 360 and then 720 gives levels 1
		// and 2, and adding 360 again keeps level 1.
		if (!listTable.contains(tabPosition)) listTable.add(tabPosition);
	}

	/**
	 * The list level of a tab stop: its place in the list table counted from 1, 0 if unknown.
	 */
	public int getList(int tabPosition)
	{
		// indexOf gives -1 for an unknown tab, so the result is 0.
		return listTable.indexOf(tabPosition) + 1;
	}
}
