/*
 * Maps the code page number of an \ansicpg command, as a decimal string, to a Java charset name; a
 * page not listed gets null from the map.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * Java charset names of the Windows code pages an \ansicpg command gives.
 */
public class Encoding
{
	public static final Map<String, String> LOCALEID_MAPPING = new HashMap<String, String>();
	static
	{
		LOCALEID_MAPPING.put("437", "Cp437");
		LOCALEID_MAPPING.put("850", "Cp850");
		LOCALEID_MAPPING.put("874", "MS874");
		LOCALEID_MAPPING.put("932", "MS932");
		LOCALEID_MAPPING.put("936", "GBK");
		LOCALEID_MAPPING.put("949", "MS949");
		LOCALEID_MAPPING.put("950", "Big5");
		// Covers the Windows pages 1250 to 1258 as Cp1250 to Cp1258.
		for (int n = 1250; n <= 1258; n++)
			LOCALEID_MAPPING.put(Integer.toString(n), "Cp" + n);
		LOCALEID_MAPPING.put("65001", "UTF-8");
	}
}
