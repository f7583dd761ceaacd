package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;
import java.util.HashMap;

/**
 * Reads the formatted text parts of e-book attributes. The archive names the RTF (and XAML) file
 * of a text as the designer cached it (...\pqcache\section\rtf\name.rtf); the file itself comes
 * with the book, so it is looked for by name in the extracted book folder.
 */
public class FormattedTextSerializeHelper
{
	/**
	 * The fonts of an old text: font key to face name.
	 */
	public static class FontInfo
	{
		public HashMap<Integer, String> m_mapFont = new HashMap<Integer, String>();
	}

	public static void SerializeLoadFontMap(CArchiveX ar, FontInfo font) throws PQSerializeException
	{
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++)
		{
			int nKey = ar.toInt();
			font.m_mapFont.put(nKey, ar.toStringX());
		}
	}

	public static String SerializeLoadRTF(CArchiveX ar, String strProperVar)
	{
		return loadFile(ar, strProperVar, ".rtf");
	}

	public static String SerializeLoadXaml(CArchiveX ar, String strProperVar)
	{
		return loadFile(ar, strProperVar, ".xaml");
	}

	/**
	 * The local path of the file the archive names ("" when there is none or it is not found);
	 * an empty name stands for the atom's own file, properVar + ext.
	 */
	private static String loadFile(CArchiveX ar, String strProperVar, String strExt)
	{
		String strPath;
		try {
			strPath = ar.toStringX();
		} catch (PQSerializeException e) {
			return "";
		}
		String strName = getFileName(strPath);
		if (StringLib.isEmpty(strName))
		{
			if (StringLib.isEmpty(strProperVar))
				return "";
			strName = strProperVar + strExt;
		}
		if (new File(strPath).isFile())
			return strPath;
		File found = findFile(new File(EbookInfo.s_strPagePath), strName, 4);
		return found == null ? "" : found.getAbsolutePath();
	}

	public static String getFileName(String strPath)
	{
		if (strPath == null)
			return "";
		int nIndex = Math.max(strPath.lastIndexOf('\\'), strPath.lastIndexOf('/'));
		return strPath.substring(nIndex + 1).trim();
	}

	private static File findFile(File dir, String strName, int nDepth)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		for (File file : files)
			if (file.isFile() && file.getName().equalsIgnoreCase(strName))
				return file;
		if (nDepth > 0)
		{
			for (File file : files)
			{
				if (!file.isDirectory())
					continue;
				File found = findFile(file, strName, nDepth - 1);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
