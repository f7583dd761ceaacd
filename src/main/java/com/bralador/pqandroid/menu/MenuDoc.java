package com.bralador.pqandroid.menu;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A menu file (.QMU). After the version map: the kind (int), 0 for a tree menu followed by its
 * root item, else a designed menu followed by its design.
 */
public class MenuDoc
{
	public static final int KIND_TREE = 0;

	private int m_nDocKind = KIND_TREE;
	private MenuItem m_objRootMenuItem;
	private MenuDesignDoc m_objMenuDesignDoc;

	public void serialize(CArchiveX ar) throws PQSerializeException, PQErrorReportException
	{
		// Any kind other than 0 is read as a designed menu. Only the getter that matches the kind
		// read returns non-null.
		m_nDocKind = ar.toInt();
		if( m_nDocKind == KIND_TREE )
		{
			m_objRootMenuItem = new MenuItem(null);
			m_objRootMenuItem.serialize(ar);
		}
		else
		{
			m_objMenuDesignDoc = new MenuDesignDoc();
			m_objMenuDesignDoc.serialize(ar);
		}
	}

	public int getDocKind()
	{
		return m_nDocKind;
	}

	public MenuItem getRootMenuItem()
	{
		return m_objRootMenuItem;
	}

	public MenuDesignDoc getMenuDesignDoc()
	{
		return m_objMenuDesignDoc;
	}
}
