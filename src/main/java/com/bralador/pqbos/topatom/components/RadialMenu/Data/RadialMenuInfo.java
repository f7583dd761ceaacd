package com.bralador.pqbos.topatom.components.RadialMenu.Data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * The layout of a radial menu: the gap between slice edges (degrees), whether the slice edges,
 * the arrows and the centre button show, the centre button, and the items.
 */
public class RadialMenuInfo {

	private int m_nEdgePadding = 0;
	private boolean m_bEdgeVisible = true;
	private boolean m_bArrowVisible = true;
	private boolean m_bCentralVisible = true;
	/**
	 * Final and filled in place, so a reference from getCentralInfo stays valid after a load.
	 */
	private final RadialMenuCentralInfo m_objCentralInfo = new RadialMenuCentralInfo();
	/**
	 * The list is cleared and refilled in place. getMenuItemInfoList returns this same list, not a
	 * copy.
	 */
	private final ArrayList<RadialMenuItemInfo> m_alItems = new ArrayList<RadialMenuItemInfo>();

	/** load order: edge padding, the three shown flags, the centre button, item count, items */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_nEdgePadding = ar.toInt();
			m_bEdgeVisible = ar.toBoolean();
			m_bArrowVisible = ar.toBoolean();
			m_bCentralVisible = ar.toBoolean();
			// The centre button's three fields sit between the flags and the item count in the
			// stream.
			m_objCentralInfo.serialize(ar);
			// Cleared first so a second load replaces the items instead of appending to them.
			m_alItems.clear();
			// A count of 0 or less reads no items.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				RadialMenuItemInfo objItem = new RadialMenuItemInfo();
				objItem.serialize(ar);
				m_alItems.add(objItem);
			}
		}
	}

	public int getEdgePadding() { return m_nEdgePadding; }

	public boolean isEdgeVisiility() { return m_bEdgeVisible; }

	public boolean getArrowVisiility() { return m_bArrowVisible; }

	public boolean getCentralVisiility() { return m_bCentralVisible; }

	public RadialMenuCentralInfo getCentralInfo() { return m_objCentralInfo; }

	public ArrayList<RadialMenuItemInfo> getMenuItemInfoList() { return m_alItems; }
}
