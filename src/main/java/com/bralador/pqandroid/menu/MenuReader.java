package com.bralador.pqandroid.menu;

import com.bralador.pqcore.topapp.CArchiveX;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads a menu file (.QMU) through CArchiveX: the version map, then the MenuDoc.
 */
public class MenuReader
{
	/**
	 * @return the menu, or null when the file is missing or cannot be read
	 */
	public MenuDoc readFile(File oFile)
	{
		if( oFile == null || oFile.exists() == false )
			return null;

		DataInputStream oStream = null;
		try
		{
			oStream = new DataInputStream(new BufferedInputStream(new FileInputStream(oFile)));
			CArchiveX ar = new CArchiveX();
			// Load mode: the archive reads from the buffer instead of writing to it.
			ar.setStored(false);
			ar.setLoadBuffer(oStream);
			// The version map comes first in the file and must be read before the document.
			ar.serializeVersionMap();

			MenuDoc oMenuDoc = new MenuDoc();
			oMenuDoc.serialize(ar);
			return oMenuDoc;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// A failed close is ignored, so a menu already read is still returned.
			try { if( oStream != null ) oStream.close(); } catch(Exception e) { }
		}
	}
}
