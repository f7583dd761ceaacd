/*
 * Holds one session's launcher configuration: server, developer and market addresses, license and
 * project identifiers, login credentials, and many display and feature flags. Most members are
 * plain getters and setters over instance fields. The address methods derive URLs from the stored
 * server address. setServerAddress collapses a repeated scheme prefix, getServerPort reads the
 * number after the last colon, and getServerUrl drops that port, appends /ups/ and may switch the
 * scheme to https. Market addresses are filled by the constructor from
 * LauncherDefine.isSmartLauncher() and refilled lazily by the market getters whenever
 * StringLib.isEmpty reports them empty. The update-date check is not kept in a field; it lives in
 * the shared preferences reached through MessageDialog.s_objModelContext.
 */
package com.bralador.pqbos.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every instance field is a String or a primitive, which lets the default Serializable mechanism
 * write the whole configuration. The static useTestServer flag is not part of that serialized
 * state.
 */
public class EnvironmentInfo implements Serializable
{
    /** The update check asks the test market server (getTestMarketUrl) instead of the market. */
    public static boolean   useTestServer       = false;

    /**
     * Has no initializer, so it stays null until setstrQPMname accepts a name.
     */
    private String          m_strQPMname;

    /**
     * Starts empty and is filled by setServerAddress. getServerPort, getServerUrl,
     * getStructDataServerUrl and the fallback in getDeveloperUrl all read this one value.
     */
    private String          s_strServerAddress  = "";              // Sync 서버 주소
    private String          s_strDeveloperAddress = "http://192.168.0.1";
    /**
     * Set in the constructor through initMarkerAddress. getMarketUrl, getMarketAddress and
     * isMbizMarketServer refill it by the same rule whenever StringLib.isEmpty reports it empty.
     */
    private String          s_strMarketAddress;
    /**
     * Set in the constructor through initMarkerServer and refilled the same way whenever it is
     * found empty. It is compared with the market address in isMbizMarketServer.
     */
    private String          s_strMBizMarket;
    private String          s_strMarketLicense  = "";
    private String          s_strAppMarket      = "";
    private boolean         s_bLocalTopComm     = false;
    private boolean         s_bUseMultiDB       = false;
    private boolean         s_bAutoLogin        = false;
    private String          s_strProjectName    = "";
    private String          s_strStartQpmName    = "";
    private String          s_strPackageName    = "";
    private String          s_strProjectCode    = "";
    private String          s_strLicenseCompany = "";
    private String          s_strLicenseNumber  = "";
    private String          s_strCreateDate     = "";
    private String          s_strLastLoginProject   = "";
    /**
     * Holds -1 until setLicenseStatus stores a value; this class gives the numbers no meaning.
     */
    private int             s_nLicenseStatus    = -1;
    private int             s_nLicenseAppStatus = -1;
    private boolean         s_bUpdateEnable     = true;
    private String          s_nIMEI             = "";
    private boolean         s_bStartedlogo      = false;
    private boolean         s_bUserApp          = false;
    private boolean         s_bDevloperMode     = false;
    private boolean         s_bEnableReport     = false;
    private boolean         s_bDemoVersion      = false;
    /**
     * No method in this class assigns this field after initialization, so isB2B reports the
     * initial value.
     */
    private boolean         s_bB2B              = true;
    private boolean         s_bFixedSize        = false;
    private boolean         s_bDisplayMode      = false;
    /**
     * Besides its own getter and setter, this flag decides whether setStartQpmName may overwrite a
     * name that is already set.
     */
    private boolean         isDebuggingMode;

    private String          m_strUserId         = "";
    private String          m_strUserPwd        = "";
    private String          m_strDepInfo        = "";
    private String          m_strStoreId        = "";
    /**
     * Holds the value SecurityLib.encrypt returned in setStorePwd, not the text the caller passed
     * in. getStorePwd reverses it with the same key.
     */
    private String          m_strStorePwd       = "";
    /**
     * Kept as text with a default of "2" until setStoreLoginType replaces it; this class never
     * parses it.
     */
    private String          m_strStoreLoginType = "2";
    private boolean         m_bStoreLogin       = false;
    private boolean         m_bMDMapp           = false;
    private boolean         m_bKRLocale         = true;
    private boolean         m_bTad              = false;
    private String          m_strAppUpdateDate  = "";
    /**
     * Stored as text. getSSL converts it with TypeX.toInt on each call, and getStrSSL returns it
     * unchanged.
     */
    private String          m_strSSL            = "443";
    private boolean         m_bSSL              = false;
    private int             m_nMapType          = 0;
    private int             m_nTimeOut          = 5000;
    private String m_strFirstModelPath = "";

    private final String SMARTMAKER_MARKET_URL = "http://market.example";

    private final String MBIZMAKER_STOREE_URL = "";

    /**
     * Read only by getTestMarketUrl. It does not depend on the market address or on the launcher
     * type.
     */
    private final String SMARTMAKER_TESTMARKET_URL = "https://storage.example";


    private String          m_strMOSLicenseNumber = "";
    private String          m_strMOSDateCheck     = "";
    private boolean         m_bSecurity           = false;
    private boolean         m_bHexa               = false;
    private boolean         m_bClosedoor          = false;
    private boolean         m_bBKMODAL             = false;
    private int             m_nBKMODALX           = 0;
    private int             m_nBKMODALY           = 0;
    /**
     * Starts as null rather than empty, so callers of getFailMessage must handle null until
     * setFailMessage is called.
     */
    private String          m_strFailMessage      = null;
    private boolean         m_bServerChanged      = false;
    private boolean         m_bChangeSuccess      = false;

    private boolean         m_bEbook              = false;
    private int             m_nDispalyMode        = 0;
    private boolean         m_nDisplaystate       = true;

    private boolean             m_nAdApp = false;
    /**
     * Fills both market fields at construction so the market getters normally find them set. The
     * constant chosen for each depends on LauncherDefine.isSmartLauncher() at the moment the
     * object is built.
     */
    public EnvironmentInfo()
    {
        initMarkerServer(); // 마켓 정보 초기화
        initMarkerAddress(); // 마켓 주소 초기화
    }

    public boolean isB2B()
    {
        return s_bB2B;
    }

    public boolean isDisplaystate()
    {
        return m_nDisplaystate;
    }

    public void setDisplaystate(boolean displaystate)
    {
        this.m_nDisplaystate = displaystate;
    }

    public void setDispalyMode(int dispalyMode)
    {
        m_nDispalyMode = dispalyMode;
    }

    public int getDispalyMode()
    {
        return m_nDispalyMode;
    }

    public void setEbook(boolean bEbook)
    {
        this.m_bEbook = bEbook;
    }

    public boolean isEbook()
    {
        return m_bEbook;
    }

    public boolean isChangeSuccess()
    {
        return m_bChangeSuccess;
    }

    public void setChangeSuccess(boolean changeSuccess)
    {
        this.m_bChangeSuccess = changeSuccess;
    }

    public boolean isServerChanged()
    {
        return m_bServerChanged;
    }

    public void setServerChanged(boolean serverChanged)
    {
        this.m_bServerChanged = serverChanged;
    }

    public String   getFailMessage()
    {
        return m_strFailMessage;
    }

    public void     setFailMessage(String strFailMessage)
    {
        this.m_strFailMessage = strFailMessage;
    }

    public String getstrQPMname()
    {
        return m_strQPMname;
    }

    /**
     * Accepts only names ending in upper-case ".QEB" or ".QPM". endsWith is case-sensitive, so
     * "main.qpm" is ignored and the previous name stays. A null argument throws
     * NullPointerException from the endsWith call.
     */
    public void  setstrQPMname(String strQPMname)
    {
        if(strQPMname.endsWith(".QEB") || strQPMname.endsWith(".QPM"))
        {
            this.m_strQPMname = strQPMname;
        }
    }

    public boolean  getClosedoor()
    {
        return m_bClosedoor;
    }
    public void     setClosedoor(boolean bClosedoor)
    {
        this.m_bClosedoor = bClosedoor;
    }

    public void     setBKMODALX(int iBKMODALX)
    {
        this.m_nBKMODALX = iBKMODALX;
    }
    public int      getBKMODALX()
    {
        return m_nBKMODALX;
    }

    public void     setBKMODALY(int iBKMODALY)
    {
        this.m_nBKMODALY = iBKMODALY;
    }
    public int      getBKMODALY()
    {
        return m_nBKMODALY;
    }

    public void     setBKMODAL(boolean bBKMODAL)
    {
        this.m_bBKMODAL = bBKMODAL;
    }
    public boolean      getBKMODAL()
    {
        return m_bBKMODAL;
    }

    public void     setHexa(boolean bHexa)
    {
        this.m_bHexa = bHexa;
    }
    public boolean  getHexa()
    {
        return m_bHexa;
    }

    public void     setSecurity(boolean bSecurity)
    {
        this.m_bSecurity = bSecurity;
    }
    public boolean  getSecurity()
    {
        return m_bSecurity;
    }

    public void     setMOSLicenseNumber(String strMOSLicenseNumber)
    {
        this.m_strMOSLicenseNumber = strMOSLicenseNumber;
    }

    public String getMOSLicenseNumber()
    {
        return m_strMOSLicenseNumber;
    }

    public void     setMOSDateCheck(String strMOSDateCheck)
    {
        this.m_strMOSDateCheck = strMOSDateCheck;
    }

    public String   getMOSDateCheck()
    {
        return m_strMOSDateCheck;
    }

    public int getMapType()
    {
        return m_nMapType;
    }

    public void setMapType(int m_nMapType)
    {
        this.m_nMapType = m_nMapType;
    }

    public int getTimeOut()
    {
        return m_nTimeOut;
    }

    public void setTimeOut(int m_nTimeOut)
    {
        this.m_nTimeOut = m_nTimeOut;
    }

    public String getFirstModelPath()
    {
        return m_strFirstModelPath;
    }

    public void setFirstModelPath(String m_strFirstModelPath)
    {
        this.m_strFirstModelPath = m_strFirstModelPath;
    }

    public void     setSSL(String strSSL)
    {
        this.m_strSSL = strSSL;
    }

    /**
     * Parses the stored text on every call; for example, the default "443" gives 443.
     */
    public int     getSSL()
    {
        return TypeX.toInt(m_strSSL);
    }

    public String   getStrSSL()
    {
        return m_strSSL;
    }

    /**
     * Despite its name, this overload is the setter. getServerUrl switches to https only when this
     * flag and DataService.s_bSSL are both true.
     */
    public void     isSSL(boolean bSSL)
    {
        this.m_bSSL = bSSL;
    }

    public boolean   isSSL()
    {
        return m_bSSL;
    }

    public void     setTad(boolean _bFlag)
    {
        m_bTad = _bFlag;
    }

    public boolean  getTad()
    {
        return m_bTad;
    }

    public void     setKRLocale(boolean _bFlag)
    {
        m_bKRLocale = _bFlag;
    }

    public boolean  getKRLocale()
    {
        return m_bKRLocale;
    }

    public void     setMDMapp(boolean _bFlag)
    {
        m_bMDMapp = _bFlag;
    }

    public boolean  getMDMapp()
    {
        return m_bMDMapp;
    }


    public void     setUserId(String _strId)
    {
        m_strUserId = _strId;
    }

    public String   getUserId()
    {
        return m_strUserId;
    }

    public void     setUserPwd(String _strPwd)
    {
        m_strUserPwd = _strPwd;
    }

    public String   getUserPwd()
    {
        return m_strUserPwd;
    }

    public void     setDepInfo(String _strDep)
    {
        m_strDepInfo = _strDep;
    }

    public String   getDepInfo()
    {
        return m_strDepInfo;
    }

    public String getStoreId()
    {
        return m_strStoreId;
    }

    public void setStoreId(String storeId)
    {
        this.m_strStoreId = storeId;
    }

    /**
     * Decrypts with the same fixed key that setStorePwd used to encrypt, so both methods must keep
     * that key identical or stored passwords stop reading back.
     */
    public String getStorePwd()
    {
        return SecurityLib.decrypt(m_strStorePwd, "key008");
    }

    /**
     * Encrypts before storing, so the plain password never sits in the field.
     */
    public void setStorePwd(String storePwd)
    {
        this.m_strStorePwd = SecurityLib.encrypt(storePwd, "key008");
    }

    public String getStoreLoginType()
    {
        return m_strStoreLoginType;
    }

    public void setStoreLoginType(String storeLoginType)
    {
        this.m_strStoreLoginType = storeLoginType;
    }

    public boolean isStoreLogin()
    {
        return m_bStoreLogin;
    }

    public void setStoreLogin(boolean storeLogin)
    {
        this.m_bStoreLogin = storeLogin;
    }

    public void setServerAddress(String strServerAddress)
    {
        try
        {
            Pattern objPattern = Pattern.compile("http://");
            Pattern objPatternSsl = Pattern.compile("https://");

            Matcher objMatcher = objPattern.matcher(strServerAddress);
            Matcher objMatcherSsl = objPatternSsl.matcher(strServerAddress);
            int nCount = 0;
            int nCountSsl = 0;

            while (objMatcher.find())
            {
                nCount++;
            }

            while (objMatcherSsl.find())
            {
                nCountSsl++;
            }

            if(nCount > 1)
            {
                strServerAddress = strServerAddress.replace("http://","").trim();
                s_strServerAddress = "http://" + strServerAddress;
            }
            else if(nCountSsl > 1)
            {
                strServerAddress = strServerAddress.replace("https://","").trim();
                s_strServerAddress = "https://" + strServerAddress;
            }
            else
            {
                s_strServerAddress = strServerAddress;
            }
        }
        catch (Exception exception)
        {
            // If anything above throws, the argument is stored unchanged, so the field always
            // takes the latest value passed in.
            s_strServerAddress = strServerAddress;
        }
    }

    public String getServerAddress()
    {
        return s_strServerAddress;
    }

    public int getServerPort()
    {
        int nPort = 80;

        try
        {
            char[] chArray = s_strServerAddress.toCharArray();
            int nColonCount = 0;

            for(char ch : chArray)
            {
                if(ch == ':')
                {
                    nColonCount++;
                }
            }

            if (1 < nColonCount)
            {
                if (2 < nColonCount)
                {
                    setServerAddress(s_strServerAddress);
                }

                String strAddress = s_strServerAddress;
                // Only one trailing slash is removed. A path after the port, such as
                // "host:8080/ups", leaves non-digits in strPort, so parseInt throws and the catch
                // block chooses the port.
                if (strAddress.lastIndexOf("/") == strAddress.length() - 1)
                {
                    strAddress = strAddress.substring(0, strAddress.length() - 1);
                }
                int nStart = strAddress.lastIndexOf(":") + 1;
                String strPort = strAddress.substring(nStart);

                // trim removes only leading and trailing spaces. A space inside the number still
                // makes parseInt throw.
                if (strPort.contains(" "))
                {
                    strPort = strPort.trim();
                }
                nPort = Integer.parseInt(strPort);
            }
        }
        catch (Exception objException)
        {
            Log.e("EnvironmentInfo", "Error on Getting Server Port : " + s_strServerAddress);

            // https is tested before http because every "https" address also contains "http".
            // Reversing the order would give 80 for secure addresses. Anything without either
            // scheme gets -1.
            if (s_strServerAddress.toLowerCase(Locale.ROOT).contains("https"))
            {
                nPort = 443;
            }
            else if (s_strServerAddress.toLowerCase(Locale.ROOT).contains("http"))
            {
                nPort = 80;
            }
            else
            {
                nPort = -1;
            }
        }

        return nPort;
    }

    /**
     * 서버 주소에서 포트를 제외하고 ups 를 추가하여 반환한다
     *
     * @return ups/ 가 추가된 서버 URL
     */
    public String getServerUrl()
    {
        int nColonIdx = s_strServerAddress.lastIndexOf(":");
        char[] chArray = s_strServerAddress.toCharArray();
        int nColonCount = 0;
        String strAddresss;

        for(char ch : chArray)
        {
            if(ch == ':')
            {
                nColonCount++;
            }
        }

        if(1 < nColonCount)
        {
            strAddresss = s_strServerAddress.substring(0, nColonIdx) + "/ups/";
        }
        else
        {
            strAddresss = s_strServerAddress + "/ups/";
        }

        // SSL 사용 여부
        if(m_bSSL && DataService.s_bSSL)
        {
            strAddresss = strAddresss.replace("http://", "https://");
        }

        return strAddresss;
    }

    /**
     * 서버 주소에 ups를 추가하여 반환한다
     *
     * @return ups/ 가 추가된 스트럭트 데이터 서버 URL
     */
    public String getStructDataServerUrl()
    {
        return s_strServerAddress + "/ups/";
    }

    public void setDeveloperAddress(String strDeveloperAddress)
    {
        s_strDeveloperAddress = strDeveloperAddress;
    }

    public String getDeveloperAddress()
    {
        return s_strDeveloperAddress;
    }

    /**
     * When the developer address is empty, this falls back to the current server address and
     * writes it into the field. Later getDeveloperAddress calls therefore return that copy even if
     * the server address changes afterwards.
     */
    public String getDeveloperUrl()
    {
        if (StringLib.isEmpty(s_strDeveloperAddress))
        {
            s_strDeveloperAddress = s_strServerAddress;
        }

        return s_strDeveloperAddress + "/ups/";
    }

    /**
     * Re-runs initMarkerAddress when the field is empty, so a market address cleared by
     * setMarketAddress is replaced by the default before /ups/ is appended.
     */
    public String getMarketUrl()
    {
        if (StringLib.isEmpty(s_strMarketAddress))
        {
            initMarkerAddress();
        }

        return s_strMarketAddress + "/ups/";
    }

    /**
     * Both fields are filled from the same constant under the same condition, so this returns true
     * until setMarketAddress stores a different string. equals is exact: a different case or a
     * trailing slash makes the result false.
     */
    public boolean isMbizMarketServer()
    {
        if (StringLib.isEmpty(s_strMarketAddress))
        {
            initMarkerAddress();
        }

        if(StringLib.isEmpty(s_strMBizMarket))
        {
            initMarkerServer();
        }

        if(s_strMarketAddress.equals(s_strMBizMarket))
        {
            return true;
        }

        return false;
    }

    public String getMBizMarket()
    {
        if(StringLib.isEmpty(s_strMBizMarket))
        {
            initMarkerServer();
        }
        return  s_strMBizMarket;
    }

    public String getMarketAddress()
    {
        if(StringLib.isEmpty(s_strMarketAddress))
        {
            initMarkerAddress();
        }

        return s_strMarketAddress;
    }

    /**
     * 마켓 주소값을 정해진 스마트메이커 마켓 서버 주소 값으로 초기화 한다.
     */
    private void initMarkerServer()
    {
        // Uses the same selection as initMarkerAddress but fills the other field, so each getter
        // can refill only the field it found empty.
        if(LauncherDefine.isSmartLauncher())
        {
            s_strMBizMarket = SMARTMAKER_MARKET_URL;
        }
        else
        {
            s_strMBizMarket = MBIZMAKER_STOREE_URL;
        }
    }

    /**
     * 스마트 메이커 마켓 주소값을 정해진 본 서버 주소값으로 초기화 한다.
     */
    private void initMarkerAddress()
    {
        if(LauncherDefine.isSmartLauncher())
        {
            s_strMarketAddress = SMARTMAKER_MARKET_URL;
        }
        else
        {
            s_strMarketAddress = MBIZMAKER_STOREE_URL;
        }
    }

    public void setMarketAddress(String strMarketAddress)
    {
        s_strMarketAddress = strMarketAddress;
    }

    public String getAppMarket()
    {
        return s_strAppMarket;
    }
    public void setAppMarket(String strAppMarket)
    {
        s_strAppMarket = strAppMarket;
    }

    public String getMarketLicense()
    {
        return s_strMarketLicense;
    }

    public void setMarketLicense(String strMarketLicense)
    {
        s_strMarketLicense = strMarketLicense;
    }

    public void setLocalTopComm(boolean bLocalTopComm)
    {
        s_bLocalTopComm = bLocalTopComm;
    }
    public boolean isLocalTopcomm()
    {
          return s_bLocalTopComm;
    }

    public void setUseMultiDB(boolean bUseMultiDB)
    {
        s_bUseMultiDB = bUseMultiDB;
    }
    public boolean isUseMultiDB()
    {
        return s_bUseMultiDB;
    }

    public void setProjectName(String strProjectName)
    {
        s_strProjectName = strProjectName;
    }
    public String getProjectName()
    {
        return s_strProjectName;
    }

    public String getStartQpmName()
    {
        return s_strStartQpmName;
    }

    /**
     * The first name stored is kept. Later calls replace it only when isDebuggingMode() is true
     * and the argument is not the literal "projectname". For example, with debugging off, a second
     * call with "b.QPM" after "a.QPM" keeps "a.QPM". setDebuggingMode must therefore run before
     * any call meant to overwrite the name.
     */
    public void setStartQpmName(String strStartQpmName)
    {
        if(s_strStartQpmName.isEmpty())
        {
            s_strStartQpmName = strStartQpmName;
        }
        else if(isDebuggingMode() && !strStartQpmName.equals("projectname"))
        {
            s_strStartQpmName = strStartQpmName;
        }
    }

    public void setPackageName(String strPackageName)
    {
        s_strPackageName = strPackageName;
    }
    public String getPackageName()
    {
        return s_strPackageName;
    }

    public void setProjectCode(String strProjectCode)
    {
        s_strProjectCode = strProjectCode;
    }
    public String getProjectCode()
    {
        return s_strProjectCode;
    }

    public void setLicenseCompany(String strCompany)
    {
        s_strLicenseCompany = strCompany;
    }
    public String getLicenseCompany()
    {
        return s_strLicenseCompany;
    }

    public void setLicenseNumber(String strNumber)
    {
        s_strLicenseNumber = strNumber;
    }
    public String getLicenseNumber()
    {
        return s_strLicenseNumber;
    }

    public void setCreateDate(String strDate)
    {
        s_strCreateDate = strDate;
    }
    public String getCreateDate()
    {
        return s_strCreateDate;
    }

    public void setAutoLogin(boolean bAutoLogin)
    {
        s_bAutoLogin = bAutoLogin;
    }
    public boolean getAutoLogin()
    {
        return s_bAutoLogin;
    }

    public void setLoginProject(String strProject)
    {
        s_strLastLoginProject = strProject;
    }
    public String getLoginProject()
    {
        return s_strLastLoginProject;
    }

    public int getLicenseStatus()
    {
        return s_nLicenseStatus;
    }

    public void setLicenseStatus(int nStatus)
    {
        s_nLicenseStatus = nStatus;
    }

    public int getLicenseAppStatus()
    {
        return s_nLicenseAppStatus;
    }

    public void setLicenseAppStatus(int nStatus)
    {
        s_nLicenseAppStatus = nStatus;
    }

    public String getIMEI()
    {
        return s_nIMEI;
    }
    public void setIMEI(String objIMEI)
    {
        s_nIMEI = objIMEI;
    }

    public boolean isStartedlogo()
    {
        return s_bStartedlogo;
    }
    public void setStartedlogo(boolean bStartedlogo)
    {
        s_bStartedlogo = bStartedlogo;
    }

    public boolean isUserApp()
    {
        return s_bUserApp;
    }
    public void setUserApp(boolean objUserApp)
    {
        s_bUserApp = objUserApp;
    }

    /**
     * Returns an empty string when MessageDialog.s_objModelContext is null. Otherwise it reads the
     * "UpdateDateCheck" key from the private "MbizInfo" preferences, which keeps the value across
     * process restarts.
     */
    public String getUpdateDateCheck()
    {
        if(MessageDialog.s_objModelContext == null)
        {
            return "";
        }

        SharedPreferences objInfo = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
        return objInfo.getString("UpdateDateCheck", "");
    }

    /**
     * Drops the value without notice when no context is available. commit writes synchronously on
     * the calling thread, and its boolean result is not checked.
     */
    public void setUpdateDateCheck(String strDateCheck)
    {
        if(MessageDialog.s_objModelContext == null)
        {
            return;
        }

        SharedPreferences objInfo = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor objEdit = objInfo.edit();

        objEdit.putString("UpdateDateCheck", strDateCheck);
        objEdit.commit();
    }

    /**
     * In-memory counterpart of the preference-backed update date. It is not persisted and is lost
     * with the object unless the object is serialized.
     */
    public String getAppUpdateDateCheck()
    {
        return m_strAppUpdateDate;
    }
    public void setAppUpdateDateCheck(String strDateCheck)
    {
        m_strAppUpdateDate = strDateCheck;
    }

    public boolean isUpdateEnable()
    {
        return s_bUpdateEnable;
    }
    public void setUpdateEnable(boolean bUpdateEnable)
    {
        s_bUpdateEnable = bUpdateEnable;
    }

    public boolean isDeveloperMode()
    {
        return s_bDevloperMode;
    }

    public void setDeveloperMode(boolean bDevloperMode)
    {
        s_bDevloperMode = bDevloperMode;
    }

    public boolean isEnableReport()
    {
        return s_bEnableReport;
    }

    public void setEnableReport(boolean bEnableReport)
    {
        s_bEnableReport = bEnableReport;
    }

    public boolean isDemoVersion()
    {
        return s_bDemoVersion;
    }

    public void setDemoVersion(boolean bDemoVersion)
    {
        s_bDemoVersion = bDemoVersion;
    }

    public boolean isDisplayMode()
    {
        return s_bDisplayMode;
    }

    public void setDisplayMode(boolean bDisplayMode)
    {
        s_bDisplayMode = bDisplayMode;
    }

    public boolean isFixedSize()
    {
        return s_bFixedSize;
    }

    public void setFixedSize(boolean bFixedSize)
    {
        s_bFixedSize = bFixedSize;
    }

    public boolean isAdApp()
    {
        return m_nAdApp;
    }

    public void setAdApp(boolean AdApp)
    {
        this.m_nAdApp = AdApp;
    }

    /**
     * These display flags start as true, so each one reports true until its setter turns it off.
     */
    private boolean m_bShowMarket = true;
    private boolean m_bShowStartLogo = true;
    private boolean m_bShowEndLogo  = true;

    private boolean m_bShowAdvertise = true;

    private String m_strSecurityPass = "";
    private int m_nViewAlignment = 0;
    /**
     * Defaults to Color.TRANSPARENT until setViewColor supplies a color int.
     */
    private int m_nViewColor = Color.TRANSPARENT;

    private String m_strFirebaseProjectID = "";
    private String m_strNaverGeocodeClientID = "";
    private String m_strNaverGeocodeClientSecret = "";
    private boolean isLocalBAckup = false;
    public boolean isShowMarket()
    {
        return m_bShowMarket;
    }

    public void setShowMarket(boolean bShowMarket)
    {
        this.m_bShowMarket = bShowMarket;
    }

    public boolean isShowStartLogo()
    {
        return m_bShowStartLogo;
    }

    public void setShowStartLogo(boolean bShowStartLogo)
    {
        this.m_bShowStartLogo = bShowStartLogo;
    }

    public boolean isShowEndLogo()
    {
        return m_bShowEndLogo;
    }

    public void setShowEndLogo(boolean bShowEndLogo)
    {
        this.m_bShowEndLogo = bShowEndLogo;
    }

    public boolean isShowAdvertise()
    {
        return m_bShowAdvertise;
    }

    public void setShowAdvertise(boolean bShowAdvertise)
    {
        this.m_bShowAdvertise = bShowAdvertise;
    }

    public String getSecurityPass()
    {
        return m_strSecurityPass;
    }

    public void setSecurityPass(String strSecurityPass)
    {
        this.m_strSecurityPass = strSecurityPass;
    }

    public int getViewAlignment()
    {
        return m_nViewAlignment;
    }

    public void setViewAlignment(int nViewAlignment)
    {
        this.m_nViewAlignment = nViewAlignment;
    }

    public int getViewColor()
    {
        return m_nViewColor;
    }

    public void setViewColor(int nViewColor)
    {
        this.m_nViewColor = nViewColor;
    }

    public String getFirebaseProjectID()
    {
        return m_strFirebaseProjectID;
    }

    public void setFirebaseProjectID(String strFirebaseProjectID)
    {
        this.m_strFirebaseProjectID = strFirebaseProjectID;
    }

    public String getNaverGeocodeClientID()
    {
        return m_strNaverGeocodeClientID;
    }

    public void setNaverGeocodeClientID(String strNaverGeocodeClientID)
    {
        this.m_strNaverGeocodeClientID = strNaverGeocodeClientID;
    }

    public String getNaverGeocodeClientSecret()
    {
        return m_strNaverGeocodeClientSecret;
    }

    public void setNaverGeocodeClientSecret(String strNaverGeocodeClientSecret)
    {
        this.m_strNaverGeocodeClientSecret = strNaverGeocodeClientSecret;
    }

    public boolean isLocalBAckup()
    {
        return isLocalBAckup;
    }

    public void setLocalBAckup(boolean AutoBackup)
    {
        isLocalBAckup = AutoBackup;
    }

    /**
     * Also read by setStartQpmName to decide whether an already-set start name may be replaced.
     */
    public boolean isDebuggingMode()
    {
        return isDebuggingMode;
    }

    public void setDebuggingMode(boolean debuggingMode)
    {
        isDebuggingMode = debuggingMode;
    }

    /**
     * Always built from the fixed test constant. It ignores s_strMarketAddress and anything passed
     * to setMarketAddress.
     */
    public String getTestMarketUrl()
    {
        return SMARTMAKER_TESTMARKET_URL + "/ups/";
    }
}
