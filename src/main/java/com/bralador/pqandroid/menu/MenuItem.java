package com.bralador.pqandroid.menu;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.clistx.CObList;

/**
 * One entry of a tree menu (.QMU): a folder with children, a separator, or an item that opens a
 * file (execute, relative to the menu file) with an optional help link.
 * Stored as title, execute, help (strings), flags (int: 1 folder, 2 separator, 4 expanded), child
 * count (int) and the children.
 */
public class MenuItem
{
	public static final int FLAG_FOLDER = 0x01;
	public static final int FLAG_SEPARATOR = 0x02;
	public static final int FLAG_EXPANDED = 0x04;

	private MenuItem m_objParent;
	private String m_strTitle = "";
	private String m_strExecute = "";
	private String m_strHelp = "";
	private boolean m_bFolder;
	private boolean m_bSeparator;
	private boolean m_bExpanded;
	private int m_nMenuLevel = 0;
	private CObList m_listChild = new CObList();

	public MenuItem(MenuItem objParent)
	{
		m_objParent = objParent;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Fields are read in the stored order: three strings, the flags, the child count, then the
		// children. Reading them in another order misreads the rest of the file.
		m_strTitle = ar.toStringX();
		m_strExecute = ar.toStringX();
		m_strHelp = ar.toStringX();
		int nFlags = ar.toInt();
		// The flags are independent bits. For example, 5 sets folder and expanded, and 2 sets
		// separator only.
		m_bFolder = (nFlags & FLAG_FOLDER) != 0;
		m_bSeparator = (nFlags & FLAG_SEPARATOR) != 0;
		m_bExpanded = (nFlags & FLAG_EXPANDED) != 0;

		int nCount = ar.toInt();
		// A zero or negative count reads no children. Each child is read depth first, so its whole
		// subtree comes before its next sibling.
		for(int nIdx = 0; nIdx < nCount; ++nIdx)
		{
			// The child keeps this item as its parent, which setParentExpanded walks up.
			MenuItem objChild = new MenuItem(this);
			objChild.serialize(ar);
			m_listChild.addTail(objChild);
		}
	}

	public CObList getListChild()
	{
		return m_listChild;
	}

	public String getTitle()
	{
		return m_strTitle;
	}

	public String getExecute()
	{
		return m_strExecute;
	}

	public String getHelp()
	{
		return m_strHelp;
	}

	public boolean isFolder()
	{
		return m_bFolder;
	}

	public boolean isSeparator()
	{
		return m_bSeparator;
	}

	public boolean isExpanded()
	{
		return m_bExpanded;
	}

	public void setExpanded(boolean bExpanded)
	{
		m_bExpanded = bExpanded;
	}

	/** Opens every folder above this item, so that it stays in sight. */
	public void setParentExpanded()
	{
		// Stops at the root, whose parent is null; this item's own expanded flag is left as it is.
		for(MenuItem objParent = m_objParent; objParent != null; objParent = objParent.m_objParent)
			objParent.m_bExpanded = true;
	}

	public int getMenuLevel()
	{
		return m_nMenuLevel;
	}

	public void setMenuLevel(int nMenuLevel)
	{
		m_nMenuLevel = nMenuLevel;
	}
}
