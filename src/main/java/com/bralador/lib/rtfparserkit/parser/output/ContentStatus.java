/*
 * Per-group record of text attributes: each changed flag tells only whether the group set that
 * attribute itself, while list, optional, line break and paragraph marks are held as values. Every
 * flag starts false and the list level starts at 0. setList and setListLevel raise their own
 * changed flags, and the other changed flags move only through their setters.
 */
package com.bralador.lib.rtfparserkit.parser.output;

/**
 * Which text attributes a group has set itself (the changed flags), plus its list, optional and
 * line break marks.
 */
public class ContentStatus
{
	/**
	 * These flags record that a value was set, not the value: the class holds no font, size,
	 * colour, style or alignment value, so callers keep those elsewhere.
	 */
	private boolean m_bChangedFont = false;
	private boolean m_bChangedFontSize = false;
	private boolean m_bChangedRGB = false;
	private boolean m_bChangedUnderLine = false;
	private boolean m_bChangedBold = false;
	private boolean m_bChangedItalic = false;
	private boolean m_bChangedStrikeThrough = false;
	private boolean m_bChangedAlign = false;
	private boolean m_bChangedList = false;
	private boolean m_bChangedListLevel = false;

	/**
	 * List state and marks, held as values here, unlike the attributes above.
	 */
	private boolean m_bList = false;
	private int m_nListLevel = 0;
	private boolean m_bListHeader = false;
	private boolean m_bOptional = false;
	private boolean m_bNextLine = false;
	private boolean m_bParagraph = false;

	public boolean changedFont() { return m_bChangedFont; }
	public void setChangedFont(boolean b) { m_bChangedFont = b; }
	public boolean changedFontSize() { return m_bChangedFontSize; }
	public void setChangedFontSize(boolean b) { m_bChangedFontSize = b; }
	public boolean changedRGB() { return m_bChangedRGB; }
	public void setChangedRGB(boolean b) { m_bChangedRGB = b; }
	public boolean changedUnderLine() { return m_bChangedUnderLine; }
	public void setChangedUnderLine(boolean b) { m_bChangedUnderLine = b; }
	public boolean changedBold() { return m_bChangedBold; }
	public void setChangedBold(boolean b) { m_bChangedBold = b; }
	public boolean changedItalic() { return m_bChangedItalic; }
	public void setChangedItalic(boolean b) { m_bChangedItalic = b; }
	public boolean changedStrikeThrough() { return m_bChangedStrikeThrough; }
	public void setChangedStrikeThrough(boolean b) { m_bChangedStrikeThrough = b; }
	public boolean changedAlign() { return m_bChangedAlign; }
	public void setChangedAlign(boolean b) { m_bChangedAlign = b; }
	public boolean changedList() { return m_bChangedList; }
	public boolean changedListLevel() { return m_bChangedListLevel; }

	public boolean isList() { return m_bList; }

	/**
	 * Setting the list, even to false, marks it as changed, so a group that turns a list off can
	 * be told apart from one that never touched it.
	 */
	public void setList(boolean bList)
	{
		m_bChangedList = true;
		m_bList = bList;
	}

	public int getListLevel() { return m_nListLevel; }

	/**
	 * A level set here counts as changed even when it is 0; neither list changed flag has a way
	 * back to false.
	 */
	public void setListLevel(int nListLevel)
	{
		m_bChangedListLevel = true;
		m_nListLevel = nListLevel;
	}

	public void setListHeader(boolean b) { m_bListHeader = b; }
	public boolean isOptional() { return m_bOptional; }
	public void setOptional(boolean b) { m_bOptional = b; }
	public boolean isNextLine() { return m_bNextLine; }
	public void setNextLine(boolean b) { m_bNextLine = b; }
	public boolean isParagraph() { return m_bParagraph; }
	public void setParagraph(boolean b) { m_bParagraph = b; }
}
