package com.bralador.pqandroid.EBook;

/**
 * Names of the entries of an e-book archive (.QEB) and of the folder it is extracted to.
 * A book "book.QEB" is extracted to <page path>book/; its pages are EBookPage1.QEBP, EBookPage2.QEBP ...
 */
public class EBookZipHelper
{
	private static final String s_PAGE_PREFIX	= "EBookPage";
	private static final String s_PAGE_EXT		= ".QEBP";

	public static String GetPageEntryName(int nPage)
	{
		// Page 3 gives "EBookPage3.QEBP"; numbers are not zero-padded.
		return s_PAGE_PREFIX + nPage + s_PAGE_EXT;
	}

	public static String GetPageMasterEntryName()
	{
		return "EBookPageMaster.QEB.properties";
	}

	public static String GetEtcEntryName()
	{
		return "EBookEtc.QEB.properties";
	}

	/**
	 * The folder a book is extracted to: "/sd/m/EBook/" and "book.QEB" give "/sd/m/EBook/book/".
	 */
	public static String getPagePath(String strPagePath, String strBookName)
	{
		String strName = strBookName.substring(strBookName.lastIndexOf("/") + 1);
		// Greater than 0, not 0 or more, so a name that only starts with a dot, such as ".book",
		// is kept whole.
		if (strName.lastIndexOf(".") > 0)
			strName = strName.substring(0, strName.lastIndexOf("."));
		if (!strPagePath.endsWith("/"))
			strPagePath += "/";
		return strPagePath + strName + "/";
	}

	/**
	 * The page number of a page entry name, 0 when the name is not a page entry.
	 */
	public static int GetPageNumber(String strEntryName)
	{
		// Any folder part before the last '/' is ignored.
		String strName = strEntryName.substring(strEntryName.lastIndexOf("/") + 1);
		if (!strName.startsWith(s_PAGE_PREFIX) || !strName.endsWith(s_PAGE_EXT))
			return 0;
		try {
			// "EBookPage12.QEBP" gives 12; "EBookPage.QEBP" and "EBookPageX.QEBP" do not parse and
			// give 0.
			return Integer.parseInt(strName.substring(s_PAGE_PREFIX.length(), strName.length() - s_PAGE_EXT.length()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
