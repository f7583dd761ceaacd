/*
 * Holds one project's license data and moves it between memory and license.properties under the
 * project path through PropertyLib. readLicenseFile loads every key under PREFIX and, when the
 * security flag is set, decrypts five of the fields with SecurityLib; saveLicenseFile reverses
 * this on copies and writes the file back. checkLicenseFile reads first and then turns the loaded
 * fields, the demo flag and the folder-access flag into a status code. The fields keep their
 * defaults until a readable file exists, because nothing is assigned when PropertyLib cannot be
 * created.
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

public class LicenseAppFile
{
	private static final String SECURITY_KEY = "YOUR_PROPERTY_KEY";

	private String m_strProjectName;
	private String m_strLicenseNumber = "";
	private String m_strTrialPeriod   = "2"; // 기본값 2.
	private String m_strInstalledDate = "";
	private String m_strSellerID      = "";
	private String m_strPrice         = "0";
	private String m_strValidCode     = "-1";
	private String m_strProjectCode   = "";
	private String m_strLicenseCompany = "";
	private String m_strIMEI = "";
	private String m_languageCode = "";
	private boolean m_bMDMapp = false;

	/**
	 * Copied from EnvironmentInfo at construction; when true, checkLicenseFile reports 1 whatever
	 * the file holds, unless folder access is false.
	 */
	private boolean s_bDemoVersion = false;
	
	private boolean m_bSecurity = false;
	private boolean m_bTrialApp	= false;
	/**
	 * When false, checkLicenseFile returns -2, overriding every other outcome.
	 */
	private boolean m_bFolderAccess	= true;
	/**
	 * Every property key is this prefix plus a short name; the license number, for example, is
	 * stored under PREFIX + "number".
	 */
	final String PREFIX = "com.bralador.pqandroid.license.";

	private Context m_objContext;
	private Resources m_Resources;
	
	public LicenseAppFile(Context context, String projectName, EnvironmentInfo objEnvironmentInfo, Resources resources)
	{
		m_objContext = context;
		m_strProjectName = projectName;
		s_bDemoVersion = objEnvironmentInfo.isDemoVersion();
		m_Resources = resources;
	}

	public String getProjectName()
	{
		return m_strProjectName;
	}
	
	public String getLicenseNumber()
	{
		return m_strLicenseNumber;
	}

	public void setLicenseNumber(String number)
	{
		m_strLicenseNumber = number;
	}

	public String getLicenseCompany()
	{
		return m_strLicenseCompany;
	}

	public void setLicenseCompany(String m_strLicenseCompany) 
	{
		this.m_strLicenseCompany = m_strLicenseCompany;
	}

	public String getProjectCode()
	{
		return m_strProjectCode;
	}

	public void setProjectCode(String m_strProjectCode)
	{
		this.m_strProjectCode = m_strProjectCode;
	}

	public String getTrialPeriod()
	{
		return m_strTrialPeriod;
	}

	public void setTrialPeriod(String period)
	{
		m_strTrialPeriod = period;
	}

	public String getInstalledDate()
	{
		return m_strInstalledDate;
	}

	public void setInstalledDate(String date)
	{
		m_strInstalledDate = date;
	}

	public String getSellerID()
	{
		return m_strSellerID;
	}
	
	public String getPrice()
	{
		
		return m_strPrice;
	}

	public String getValidCode()
	{
		
		return m_strValidCode;
	}

	public void setValidCode(String m_strValidCode) 
	{
		this.m_strValidCode = m_strValidCode;
	}

	public String getIMEI() 
	{
		return m_strIMEI;
	}

	public boolean getTrialApp() 
	{
		return m_bTrialApp;
	}
	
	/**
	 * Codes: -1 when the number or trial period is empty, 0 when both are set but the install date
	 * is empty, 1 when all three are set. For example, number "A1", trial "2" and install "" gives
	 * 0.
	 */
	public int checkLicenseFile()
	{
		
		int iResult = 0;

		readLicenseFile();
		
		if(StringLib.isEmpty(m_strLicenseNumber) == true || StringLib.isEmpty(m_strTrialPeriod) == true)
		{
			iResult = -1;
		}
		
		else if(StringLib.isEmpty(m_strInstalledDate) == true)
		{
			iResult =  0;
		}
		else
		{
			iResult =  1;
		}
		
		// Applied after the classification, so a demo build turns -1 or 0 into 1.
		if(s_bDemoVersion) // Demo 버전이면.
			iResult = 1;
		
		// Checked last, so -2 also overrides the demo result.
		if(m_bFolderAccess == false)
		{
			iResult = -2;
		}
		
		return iResult;
		
	}
	
	protected File getLicenseFile()
	{
		return new File(FileLib.getProjectPath(m_strProjectName), "license.properties");
	}
	
	/**
	 * Returns null when the file is missing or PropertyLib cannot read it; both read and save then
	 * leave memory and disk unchanged.
	 */
	protected PropertyLib getPropertyLib()
	{
		PropertyLib lib = null;
		File file = getLicenseFile();
		
		if(file != null && file.exists())
		{
			try
			{
				lib = new PropertyLib(file);
			}
			catch(PropertyLibException e)
			{
				Log.e("LicenseManager", "Can't read pqandroid.license file.");
			}
		}
		
		return lib;
	}
	
	public void readLicenseFile()
	{
		PropertyLib lib = getPropertyLib();
		if(lib != null)
		{
			// A flag counts as set only when the stored value equals "true" exactly; any other
			// text leaves it false.
			m_bSecurity 			= lib.getString(PREFIX + "security").equals("true");
			m_strLicenseNumber      = lib.getString(PREFIX + "number");
			m_strTrialPeriod        = lib.getString(PREFIX + "trial");
			m_bTrialApp				= lib.getString(PREFIX + "trialapp").equals("true");
			m_strInstalledDate      = lib.getString(PREFIX + "install");
			m_strSellerID   		= lib.getString(PREFIX + "seller");
			m_strPrice				= lib.getString(PREFIX + "price");
			m_strValidCode			= lib.getString(PREFIX + "valid");
			m_strProjectCode		= lib.getString(PREFIX + "projectcode");
			m_strLicenseCompany  	= lib.getString(PREFIX + "company");
			m_strIMEI				= lib.getString(PREFIX + "devicecode");
			m_languageCode			= lib.getString(PREFIX + "languagecode");
			
			// A non-empty language code is also copied into the static LicenseDefine.countryCode;
			// a null or empty one becomes "" and leaves countryCode as it was.
			if(m_languageCode != null && m_languageCode.isEmpty() == false)
			{
				LicenseDefine.countryCode = m_languageCode;
			}
			else
			{
				m_languageCode = "";
			}
		}

		// Only seller, project code, company, device code and valid code are encrypted on disk;
		// the other fields are stored as plain text.
		if(true == m_bSecurity)
		{
			m_strSellerID      = SecurityLib.decrypt(m_strSellerID,   SECURITY_KEY);
			m_strProjectCode   = SecurityLib.decrypt(m_strProjectCode, SECURITY_KEY);
			m_strLicenseCompany   = SecurityLib.decrypt(m_strLicenseCompany, SECURITY_KEY);
			m_strIMEI   	  = SecurityLib.decrypt(m_strIMEI		   , SECURITY_KEY);
			m_strValidCode    = SecurityLib.decrypt(m_strValidCode   , SECURITY_KEY);
		}
	}
	
	/**
	 * Writes only into a license file that already exists, since getPropertyLib returns null when
	 * there is none. The plain fields are written directly and the protected five from encrypted
	 * copies.
	 */
	protected void saveLicenseFile()
	{

		PropertyLib lib = getPropertyLib();
		if(lib != null)
		{
			lib.update(PREFIX + "security", (true==m_bSecurity)? "true" : "false");
			lib.update(PREFIX + "number", m_strLicenseNumber);
			lib.update(PREFIX + "trial" , m_strTrialPeriod);
			lib.update(PREFIX + "trialapp" , (true==m_bTrialApp)? "true" : "false");
			lib.update(PREFIX + "install", m_strInstalledDate);
			lib.update(PREFIX + "price", m_strPrice);
			if(m_bMDMapp == true)
			{
				lib.update(PREFIX + "mdmapp", "1");
			}
			
			// Working copies, so encryption never changes the fields themselves; after a save the
			// object still holds the decrypted values.
			String strTSellerID			= m_strSellerID;
			String strProjectCode	= m_strProjectCode;
			String strLicenseCompany = m_strLicenseCompany;
			String strIMEI			= m_strIMEI;
			String strValidCode		= m_strValidCode;
			
			String strTLanguageCode		= m_languageCode;
			
			// A null language code is normalized to "" before it is written.
			if(m_languageCode == null || m_languageCode.isEmpty() == true)
			{
				m_languageCode = "";
			}
			
			strTLanguageCode		= m_languageCode;
			
			if(true == m_bSecurity)
			{
				strTSellerID			= SecurityLib.encrypt(strTSellerID		  , SECURITY_KEY);
				strProjectCode     = SecurityLib.encrypt(strProjectCode   , SECURITY_KEY);
				strLicenseCompany  = SecurityLib.encrypt(strLicenseCompany, SECURITY_KEY);
				strIMEI      = SecurityLib.encrypt(strIMEI         , SECURITY_KEY);
				strValidCode       = SecurityLib.encrypt(strValidCode     , SECURITY_KEY);
			}
			
			lib.update(PREFIX + "seller" , strTSellerID);
			lib.update(PREFIX + "projectcode", strProjectCode);
			lib.update(PREFIX + "company" , strLicenseCompany);
			lib.update(PREFIX + "devicecode" , strIMEI);
			lib.update(PREFIX + "valid" , strValidCode);
			lib.update(PREFIX + "languagecode" , strTLanguageCode);

			try
			{
				// Writes the updated properties back to the same path it was read from; an
				// IOException is only logged.
				lib.store(getLicenseFile());
			}
			catch(IOException e)
			{
				Log.e("LicenseManager", "Can't store pqandroid.license file.");
			}
		}
	}
	
	protected void deleteLicenseFile()
	{
		try
		{
			File file = getLicenseFile();
			// Deletes only when the file exists, and any exception is logged rather than thrown.
			if(file != null && file.exists())
			{
				file.delete();
			}
		}
		catch(Exception e)
		{
			Log.e("LicenseManager", "Can't delete pqandroid.license file.");
		}
	}
}
