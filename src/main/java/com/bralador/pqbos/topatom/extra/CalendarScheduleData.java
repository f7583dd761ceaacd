package com.bralador.pqbos.topatom.extra;

/**
 * One schedule shown on a calendar atom: serial number, title, content, start and end date,
 * text and background colours, and whether it is a holiday.
 */
public class CalendarScheduleData {

	private int     m_nSerialnum = 0;
	private String  m_strTitle = "";
	private String  m_strContent = "";
	private String  m_strStartDate = "";
	private String  m_strEndDate = "";
	/**
	 * Colours are ARGB ints: the text colour defaults to opaque black and background 0 is fully
	 * transparent.
	 */
	private int     m_nForeground = 0xFF000000;
	private int     m_nBackground = 0;
	private boolean m_bHoliday = false;
	private boolean m_bDBLoad = false;

	public CalendarScheduleData() {
	}

	/**
	 * The serial number is set only here, since there is no setter; the no-argument form leaves it
	 * 0.
	 */
	public CalendarScheduleData(int nSerialnum) {
		m_nSerialnum = nSerialnum;
	}

	public int getSerialnum() { return m_nSerialnum; }

	public String getCalTitle() { return m_strTitle; }

	public void setCalTitle(String strTitle) { m_strTitle = strTitle; }

	public String getCalContent() { return m_strContent; }

	public void setCalContent(String strContent) { m_strContent = strContent; }

	public String getstrStartDate() { return m_strStartDate; }

	/**
	 * Dates are kept exactly as given; no format is checked here.
	 */
	public void setStartDate(String strDate) { m_strStartDate = strDate; }

	public String getEndDate() { return m_strEndDate; }

	public void setEndDate(String strDate) { m_strEndDate = strDate; }

	public int getCalForeground() { return m_nForeground; }

	public void setCalForeground(int nColor) { m_nForeground = nColor; }

	public int getCalBackground() { return m_nBackground; }

	public void setCalBackground(int nColor) { m_nBackground = nColor; }

	/** true once the schedule is stored in (or read from) the database */
	public void setCalDBLoad(boolean bLoad) { m_bDBLoad = bLoad; }

	public void setHoliday(boolean bHoliday) { m_bHoliday = bHoliday; }
}
