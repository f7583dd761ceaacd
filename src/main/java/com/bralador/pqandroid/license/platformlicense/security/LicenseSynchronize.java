package com.bralador.pqandroid.license.platformlicense.security;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Sends the loaded license to the license server and takes back its fields. The reply is "Y" on
 * the first line and "FIELD=value" lines after it; anything else fails and the license is kept as
 * it was.
 */
public class LicenseSynchronize
{
	public LicenseState excuteSynchronize()
	{
		String strServer = LicenseDefine.getLicenseServerURL();
		if( StringLib.isEmpty(strServer) )
			return LicenseState.FAILED;

		HashMap<LicenseField, String> params = new HashMap<LicenseField, String>();
		// The values come from the license currently held by LicenseFile, so it must be loaded
		// first.
		params.put(LicenseField.PRODUCT, LicenseFile.getFieldValue(LicenseStruct.PRODUCT));
		params.put(LicenseField.LICENSE, LicenseFile.getFieldValue(LicenseStruct.LICENSE));
		params.put(LicenseField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		params.put(LicenseField.MAC_ADDR, LicenseFile.getFieldValue(LicenseStruct.MAC_ADDR));

		String strResult = HttpLib.executeHttp(strServer + "/synchronize", StringParameter.getLicenseParameter(params));
		if( strResult == null )
			return LicenseState.FAILED;

		// Trimming first means a trailing newline adds no empty line. Lines are split on both LF
		// and CRLF.
		String[] lines = strResult.trim().split("\r?\n");
		if( lines.length == 0 || lines[0].trim().equals("Y") == false )
			return LicenseState.FAILED;

		for(int i = 1; i < lines.length; i++)
		{
			int nIdx = lines[i].indexOf('=');
			// A line with no '=', or one that starts with '=', has no name and is skipped. Only
			// the first '=' splits the line, so "RUN_COUNT=3" sets RUN_COUNT to "3" and a value
			// may itself contain '='.
			if( nIdx < 1 )
				continue;
			try
			{
				LicenseStruct field = LicenseStruct.valueOf(lines[i].substring(0, nIdx).trim());
				// Fields missing from the reply keep their previous values.
				LicenseFile.setFieldValue(field, lines[i].substring(nIdx + 1).trim());
			}
			catch(IllegalArgumentException e)
			{
				// a field this version does not know is skipped
			}
		}
		// This is set after the reply's fields, so it always holds the day of the last successful
		// synchronize (yyyyMMdd), even if the server sent CYCTIME.
		LicenseFile.setFieldValue(LicenseStruct.CYCTIME, new SimpleDateFormat("yyyyMMdd").format(new Date()));
		LicenseFile.saveFile();

		return LicenseState.SUCCESS;
	}
}
