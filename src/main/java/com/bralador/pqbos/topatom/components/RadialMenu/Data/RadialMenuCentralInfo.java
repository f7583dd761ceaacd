package com.bralador.pqbos.topatom.components.RadialMenu.Data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The centre button of a radial menu: its background and border colours and its image.
 */
public class RadialMenuCentralInfo {

	/**
	 * These ARGB defaults stay when nothing is loaded.
	 */
	private int m_nBackgroundColor = 0xFFFFFFFF;
	private int m_nBorderColor = 0xFF808080;
	private int m_nImageKey = -1;

	/** load order: background colour, border colour, image key */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading reads these fields; storing writes nothing.
		if (!ar.isStored()) {
			m_nBackgroundColor = ar.toInt();
			m_nBorderColor = ar.toInt();
			m_nImageKey = ar.toInt();
		}
	}

	public int getCentralBackroundColor() { return m_nBackgroundColor; }

	public int getCentralBorderColor() { return m_nBorderColor; }

	public int getCentralImageKey() { return m_nImageKey; }
}
