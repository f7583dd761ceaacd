package com.bralador.pqandroid.license.platformlicense.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * The platform license of one product, kept in "<product>.lic" in the application's files folder.
 * Only a license server reply fills it (LicenseSynchronize, checkInstallApplication); the fields
 * are read with getFieldValue and getAppFieldValue, "" when absent.
 */
public class LicenseFile
{
	private static final String APP_PREFIX = "APP.";

	/**
	 * Only one license is held at a time, shared by every caller; loadFile, clear and
	 * deleteLicenseFile replace it.
	 */
	private static Properties s_objFields = new Properties();
	private static String s_strProductCode = "";

	public static void clear()
	{
		// Both are reset, so a saveFile after clear writes nothing.
		s_objFields = new Properties();
		s_strProductCode = "";
	}

	private static File getFile(String strProductCode)
	{
		Context context = ContextApplication.getInstance().getApplicationContext();
		// E.g. product "ABC" is kept in files/ABC.lic.
		return new File(context.getFilesDir(), strProductCode + ".lic");
	}

	/**
	 * Loads the license of the product; false when it has never been issued or cannot be read.
	 */
	public static boolean loadFile(String strProductCode)
	{
		// This is set before the existence check, so fields the server fills in later are saved
		// under this product.
		s_strProductCode = strProductCode;
		File file = getFile(strProductCode);
		if( file.exists() == false )
			return false;

		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			Properties props = new Properties();
			props.load(in);
			// The fields are replaced only after a complete load; a failed read keeps the previous
			// ones.
			s_objFields = props;
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// A failure to close is ignored, because the result has already been decided.
			try { if(in != null) in.close(); } catch(IOException e) { }
		}
	}

	/**
	 * Writes the fields back; a product whose license was never loaded or issued is not written.
	 */
	public static boolean saveFile()
	{
		// A license with no fields is never written, so a save does not recreate a file that
		// deleteLicenseFile removed.
		if( StringLib.isEmpty(s_strProductCode) || s_objFields.isEmpty() )
			return false;

		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(getFile(s_strProductCode));
			s_objFields.store(out, null);
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try { if(out != null) out.close(); } catch(IOException e) { }
		}
	}

	public static void deleteLicenseFile()
	{
		if( StringLib.isEmpty(s_strProductCode) == false )
			getFile(s_strProductCode).delete();
		// The product code stays, so fields set afterwards are saved to the same file.
		s_objFields = new Properties();
	}

	public static String getFieldValue(LicenseStruct field)
	{
		return s_objFields.getProperty(field.toString(), "");
	}

	public static void setFieldValue(LicenseStruct field, String strValue)
	{
		// A null value is stored as "", because Properties rejects null values.
		s_objFields.setProperty(field.toString(), strValue == null ? "" : strValue);
	}

	public static String getAppFieldValue(ApplicationField field)
	{
		return s_objFields.getProperty(APP_PREFIX + field.toString(), "");
	}

	public static void setAppFieldValue(ApplicationField field, String strValue)
	{
		s_objFields.setProperty(APP_PREFIX + field.toString(), strValue == null ? "" : strValue);
	}

	/**
	 * Registers this application's install with the license server. Only a "Y|serial" reply counts:
	 * the serial is kept and the RunTime flag is set so that it is not asked again.
	 */
	public static boolean checkInstallApplication()
	{
		HashMap<ApplicationField, String> params = new HashMap<ApplicationField, String>();
		String strProduct = getFieldValue(LicenseStruct.PRODUCT);
		// The license's own PRODUCT field wins; before a license is issued, the code given to
		// loadFile is sent.
		params.put(ApplicationField.PRODUCT_CODE, StringLib.isEmpty(strProduct) ? s_strProductCode : strProduct);
		params.put(ApplicationField.SERIAL_NUMBER, getFieldValue(LicenseStruct.SERIAL_NUMBER));
		params.put(ApplicationField.PHONE_NUMBER, getFieldValue(LicenseStruct.PHONE_NUMBER));

		String strServer = LicenseDefine.getLicenseServerURL();
		if( StringLib.isEmpty(strServer) )
			return false;

		String strResult = HttpLib.executeHttp(strServer + "/installApplication", StringParameter.getApplicationParameter(params));
		// E.g. "Y|A1" gives ["Y", "A1"] and keeps serial "A1". A null reply, "N" or a bare "Y"
		// gives fewer than two parts or no "Y", so the result is false.
		String[] split = (strResult == null ? "" : strResult.trim()).split("\\|");
		if( split.length < 2 || split[0].equals("Y") == false )
			return false;

		// The serial is only set in memory; it reaches the .lic file only when saveFile is called.
		setAppFieldValue(ApplicationField.SERIAL_NUMBER, split[1]);
		SharedPreferences prefs = ContextApplication.getInstance().getApplicationContext().getSharedPreferences("Application2", Context.MODE_PRIVATE);
		// apply writes the preference in the background; the call does not wait for the write.
		prefs.edit().putBoolean("RunTime", true).apply();
		return true;
	}

	/**
	 * nPurpose 0: no limit; 1: usable up to and including strLimitDate (yyyyMMdd); 2: usable for
	 * strLimitDate runs (see updateRunTimeCount). Any other purpose or a bad limit is expired.
	 */
	public static boolean checkExpiryDate(int nPurpose, String strLimitDate)
	{
		switch(nPurpose)
		{
		case 0:
			return true;
		case 1:
			// Two yyyyMMdd strings of the same length compare in date order, so comparing strings
			// is enough. A limit equal to today still passes.
			if( StringLib.isEmpty(strLimitDate) || strLimitDate.length() < 8 )
				return false;
			String strToday = new SimpleDateFormat("yyyyMMdd").format(new Date());
			return strToday.compareTo(strLimitDate.substring(0, 8)) <= 0;
		case 2:
			try
			{
				// E.g. with a limit of "5", the license is usable while the run count is 0 to 4
				// and expired from 5 on. A limit that is not a number means expired.
				return getRunTimeCount() < Integer.parseInt(strLimitDate.trim());
			}
			catch(NumberFormatException e)
			{
				return false;
			}
		default:
			return false;
		}
	}

	private static int getRunTimeCount()
	{
		try
		{
			// A missing count, or one that is not a number, counts as 0.
			return Integer.parseInt(getFieldValue(LicenseStruct.RUN_COUNT));
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	public static void updateRunTimeCount()
	{
		// The count is saved at once; it is not written when no product code has been set.
		setFieldValue(LicenseStruct.RUN_COUNT, String.valueOf(getRunTimeCount() + 1));
		saveFile();
	}
}
