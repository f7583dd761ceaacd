/*
 * Loads and saves the launcher's settings, moving them between key/value properties files in a
 * given folder and a shared EnvironmentInfo object, plus static UserInfo and LauncherDefine
 * values. Each public init or save entry point first stores the EnvironmentInfo it receives in the
 * single field. The read or save routine then copies values between that object and a PropertyLib
 * loaded from the file, building each key from a prefix plus a fixed suffix. The common file uses
 * a full read and the project file a partial one, and both fill the same object, so for shared
 * keys the later read wins. Selected values are stored encrypted with a fixed key and optionally
 * hex-encoded, and a separate store file maps package names to version strings.
 */
package com.bralador.pqandroid.environment;

import android.content.Context;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.IOException;

/**
 * Environment information manager class
 */
public class EnvManager {

    /**
     * Target of every read and source of every save. Each public init or save entry that takes an
     * EnvironmentInfo sets it, so readProperties, the four-argument saveProperties and the section
     * savers must only run after one of those has set it.
     */
    private EnvironmentInfo m_objEnvironmentInfo;



    /**
     * Read common properties values [Project definition, Project environment definition, User setup definition]
     * <p>
     * @param objContext Application context
     * @param objPath Properties files path
     * @param objInfo Environment information
     */
    public void initCommonProperties(Context objContext, File objPath, EnvironmentInfo objInfo) {

        // Environment information set
        m_objEnvironmentInfo = objInfo;

        // Full read (true) with the common prefix. Besides the shared user-setup keys, this also
        // loads the developer, update, market, license, display and store-login values that the
        // project read skips.
        readProperties(objContext, objPath, "pqandroid.properties", "com.bralador.pqandroid.", true);
    }



    /**
     * Save common (user setup, IMEI, SSL..) properties values
     * @param objPath Properties files path
     * @param objInfo Environment information
     */
    public void saveCommonProperties(File objPath, EnvironmentInfo objInfo) {

        // Environment information set
        m_objEnvironmentInfo = objInfo;

        // A null project name selects the common branch of saveProperties, which writes the
        // account, IMEI, SSL flag and date-check values but not the project name or security
        // flags. Department info is written in both branches.
        saveProperties(objPath, "pqandroid.properties", null, "com.bralador.pqandroid.");
    }



    /**
     * Save one section of the common properties values
     * @param objPath Properties files path
     * @param objInfo Environment information
     * @param nSection Section number
     */
    public void saveCommonProperties(File objPath, EnvironmentInfo objInfo, int nSection) {

        // Environment information set
        m_objEnvironmentInfo = objInfo;

        // With a null project name, only sections 0 to 5 and 7 change any key. Section 6, or any
        // other number, still loads and stores the file with no key updated.
        saveProperties(objPath, "pqandroid.properties", null, "com.bralador.pqandroid.", nSection);
    }



    /**
     * Read project properties values [Project definition, Project environment definition, User setup definition]
     * <p>
     * @param objContext Application context
     * @param objPath Properties files path
     * @param objInfo Environment information
     */
    public void initProjectProperties(Context objContext, File objPath, EnvironmentInfo objInfo) {

        // Environment information set
        m_objEnvironmentInfo = objInfo;

        // Partial read (false): of the common-only keys, only market.uri is read, into the
        // app-market field. The user-setup keys that follow are read again and overwrite what
        // initCommonProperties set for the same keys, including user id and password, which are
        // set even when empty.
        readProperties(objContext, objPath, "project.properties", "com.bralador.pqandroid.project.", false);
    }



    /**
     * Save project properties values
     * @param objPath Properties files path
     * @param objInfo Environment information
     */
    public void saveProjectProperties(File objPath, EnvironmentInfo objInfo) {

        // Environment information set
        m_objEnvironmentInfo = objInfo;

        // The project name both selects the project branch of saveProperties and becomes the value
        // written under the name key.
        saveProperties(objPath, "project.properties", objInfo.getProjectName(), "com.bralador.pqandroid.project.");
    }



    /**
     * Save one section of the project properties values
     * @param objPath Properties files path
     * @param objInfo Environment information
     * @param nSection Section number
     */
    public void saveProjectProperties(File objPath, EnvironmentInfo objInfo, int nSection) {

        // Environment information set
        m_objEnvironmentInfo = objInfo;

        // In the project branch, only section 3 (server, SSL port and database flags) and section
        // 6 (user login) change keys.
        saveProperties(objPath, "project.properties", objInfo.getProjectName(), "com.bralador.pqandroid.project.", nSection);
    }



    /**
     * Save store properties
     * @param objPath Properties files path
     * @param objProductInfo Product information
     * @param bEncoded Also save a "_test" entry for the package
     */
    public void saveStoreProperties(File objPath, StoreProduct objProductInfo, boolean bEncoded) {

        String strVersion = objProductInfo.getVersion();
        String strPackageName = objProductInfo.getPackageName();

        // Save product version
        saveStoreProperties(objPath, "store.properties", strPackageName, strVersion);


        // Example: package a.b at version 1.2 gives the key a.b=1.2 and, when bEncoded is set,
        // a.b_test=0. Each of the two calls opens, updates and stores the file on its own.
        if (bEncoded) {
            saveStoreProperties(objPath, "store.properties", strPackageName + "_test", "0");
        }
    }



    /**
     * Init store properties
     * @param objPath Properties files path
     * @param strPackageName Package name
     * @return Version ("-1" if not found)
     */
    public String initStoreProperties(File objPath, String strPackageName) {
        // The lookup key is LauncherDefine.APP_ROOT_PACKAGE_NAME followed by strPackageName. A
        // missing file, an unreadable file or an empty value all come back as the same not-found
        // result.
        return readStoreProperties(objPath, "store.properties", strPackageName, LauncherDefine.APP_ROOT_PACKAGE_NAME);
    }







//--------------------------------------------------------------------------------------------------------------
// Properties file - Reading / Writing
//--------------------------------------------------------------------------------------------------------------



        /**
         * Read properties values
         * <p>
         * @param objContext Application context
         * @param objPath Properties files path
         * @param strFileName Properties file name
         * @param strKeyPrefix Key header
         * @param bFullRead Full read or partial read 
         */
    public void readProperties(Context objContext, File objPath, String strFileName, String strKeyPrefix, boolean bFullRead) {


        // Stays null when the file is missing or PropertyLib throws. The whole method then does
        // nothing, and the environment object keeps its previous values.
        PropertyLib objPropertyLib = null;

        File objFile = new File(objPath, strFileName);

        if (objFile.exists()) {
            try {
                objPropertyLib = new PropertyLib(objFile);
            } catch (PropertyLibException ex) {
                Log.e("EvnManager", "Can't read project.properties file.");
            }
        }


        if (objPropertyLib != null) {

            // Get enable environment information
            boolean bSecurity = objPropertyLib.getString(strKeyPrefix + "security").equals("true") ? true : false;
            // Kept on the environment object because saveDatabaseSetting and saveUserLogin read it
            // back to decide whether to encrypt; only the exact string true turns it on.
            m_objEnvironmentInfo.setSecurity(bSecurity);

            boolean bHexa = objPropertyLib.getString(strKeyPrefix + "Hexa").equals("true") ? true : false;
            // Hexa means encrypted values were also hex-encoded after encryption, so on read they
            // are hex-decoded first and decrypted second; decrypting first would hand hex text to
            // decrypt.
            m_objEnvironmentInfo.setHexa(bHexa);


            // Project definition, Project environment definition, User setup definition
            if (bFullRead == true) {

                // Only initCommonProperties passes true, so this whole block reads its keys from
                // the common file alone.
                String strFullGoogleID = objPropertyLib.getString(strKeyPrefix + "user.gmail.id");
                String strFullGooglePass = objPropertyLib.getString(strKeyPrefix + "user.gmail.pass");

                //region Properties
                String strDeveloperUri = objPropertyLib.getString(strKeyPrefix + "developer.uri");
                String strUpdateDateCheck = objPropertyLib.getString(strKeyPrefix + "updatecheck.date");
                String strUpdateEnable = objPropertyLib.getString(strKeyPrefix + "updatecheck.enable");
                String strDeveloperMode = objPropertyLib.getString(strKeyPrefix + "developer.mode");
                String strEnableReport = objPropertyLib.getString(strKeyPrefix + "report.enable");

                // In this block, the market address and license key are the only values that may
                // be decrypted; every other value here is taken as plain text.
                String strSecureUri = objPropertyLib.getString(strKeyPrefix + "market.uri");
                String strLicenseKey = objPropertyLib.getString(strKeyPrefix + "market.license");

                String strFixedEnable = objPropertyLib.getString(strKeyPrefix + "fixedsize.enable");
                String strDisplayEnable = objPropertyLib.getString(strKeyPrefix + "displaymode.enable");

                String strMOSLicenseNumber = objPropertyLib.getString(strKeyPrefix + "mos.licensenumber");
                String strMOSDateCheck = objPropertyLib.getString(strKeyPrefix + "mos.datechecke");
                String strDisplayMode = objPropertyLib.getString(strKeyPrefix + "display.mode");
                //endregion


                // Encrypted values are also recognised by their braces
                if (true == bSecurity || strLicenseKey.contains("{") || strLicenseKey.contains("}") || strSecureUri.contains("{") || strSecureUri.contains("}")) {
                    // Hex decoding comes before decryption, the reverse of saveDatabaseSetting and
                    // saveStoreSetting, which encrypt first and then hex-encode.
                    if (bHexa) {
                        strSecureUri = SecurityLib.convertHexToString(strSecureUri);
                        strLicenseKey = SecurityLib.convertHexToString(strLicenseKey);
                    }

                    // Uses the same fixed key as every other encrypt and decrypt call in this
                    // class, so values written by the section savers decode here.
                    strSecureUri = SecurityLib.decrypt(strSecureUri, "property007");
                    strLicenseKey = SecurityLib.decrypt(strLicenseKey, "property007");
                }


                //region Initalize
                if (!StringLib.isEmpty(strFullGoogleID)) {
                    // The non-empty checks keep an empty value from clearing what UserInfo or the
                    // environment object already holds.
                    UserInfo.setGmailId(strFullGoogleID);
                }

                if (!StringLib.isEmpty(strFullGooglePass)) {
                    UserInfo.setGmailPass(strFullGooglePass);
                }

                if (!StringLib.isEmpty(strDeveloperUri)) {
                    m_objEnvironmentInfo.setDeveloperAddress(strDeveloperUri);
                }

                if (!StringLib.isEmpty(strUpdateDateCheck)) {
                    m_objEnvironmentInfo.setUpdateDateCheck(strUpdateDateCheck);
                }

                if (!StringLib.isEmpty(strMOSLicenseNumber)) {
                    m_objEnvironmentInfo.setMOSLicenseNumber(strMOSLicenseNumber);
                }

                if (!StringLib.isEmpty(strMOSDateCheck)) {
                    m_objEnvironmentInfo.setMOSDateCheck(strMOSDateCheck);
                }

                if (!StringLib.isEmpty(strDisplayMode)) {
                    // The value must be a plain base-10 integer; Integer.parseInt throws
                    // NumberFormatException for anything else, and nothing here catches it.
                    m_objEnvironmentInfo.setDispalyMode(Integer.parseInt(strDisplayMode));
                }


                // Unlike the other flags, updatecheck.enable is compared ignoring case, so True or
                // TRUE also enable it.
                m_objEnvironmentInfo.setUpdateEnable(strUpdateEnable.equalsIgnoreCase("true"));
                // These flags have no empty check: any value other than exactly true, including an
                // empty one, turns them off.
                m_objEnvironmentInfo.setDeveloperMode(strDeveloperMode.equals("true") ? true : false);

                // Reporting is opt-out: only the exact string false disables it, so an empty value
                // leaves it enabled.
                m_objEnvironmentInfo.setEnableReport(strEnableReport.equals("false") ? false : true);
                m_objEnvironmentInfo.setFixedSize(strFixedEnable.equals("true") ? true : false);

                if (!StringLib.isEmpty(strDisplayEnable)) {
                    m_objEnvironmentInfo.setDisplayMode(strDisplayEnable.equals("true") ? true : false);
                }


                // These are set after the decrypt step, so the environment object holds the plain
                // market address and license.
                if (!StringLib.isEmpty(strSecureUri)) {
                    m_objEnvironmentInfo.setMarketAddress(strSecureUri);
                }

                if (!StringLib.isEmpty(strLicenseKey)) {
                    m_objEnvironmentInfo.setMarketLicense(strLicenseKey);
                }
                //endregion
            }
            else {

                // The project read takes the same market.uri key but stores it as the app market,
                // not as the market address.
                String strAppMarket = objPropertyLib.getString(strKeyPrefix + "market.uri");


                // Same rule as the full read: decrypt when the security flag is on or the value
                // contains a brace, hex-decoding first when Hexa is set.
                if (true == bSecurity || strAppMarket.contains("{") || strAppMarket.contains("}"))
                {
                    if (bHexa) {
                        strAppMarket = SecurityLib.convertHexToString(strAppMarket);
                    }

                    strAppMarket = SecurityLib.decrypt(strAppMarket, "property007");
                }

                // Set without an empty check, unlike the market address in the full read.
                m_objEnvironmentInfo.setAppMarket(strAppMarket);
            }

            // UserSetup
            String strProjectName = objPropertyLib.getString(strKeyPrefix + "label");     // Label name
            // From here on, both reads handle the same keys. Whichever of initCommonProperties and
            // initProjectProperties runs last decides the values set without a check, and any
            // non-empty ones.
            String strStartQpmName = objPropertyLib.getString(strKeyPrefix + "name");     // Start QPM name
            String strLocalTopComm = objPropertyLib.getString(strKeyPrefix + "local.topcomm"); // Local Top Community
            String strMultiDB = objPropertyLib.getString(strKeyPrefix + "multidb");        // Multi user database enable
            String strAutoLogin = objPropertyLib.getString(strKeyPrefix + "autologin");    // Use auto login
            String strServerUri = objPropertyLib.getString(strKeyPrefix + "server.uri");   // On the server URL
            String strDepInfo = objPropertyLib.getString(strKeyPrefix + "user.depinfo");  // Department information
            String strUserId = objPropertyLib.getString(strKeyPrefix + "user.id");        // Login ID
            String strUserPwd = objPropertyLib.getString(strKeyPrefix + "user.password"); // Login password

            String strCreateDate = objPropertyLib.getString(strKeyPrefix + "createdate");       // Create date

            String strPackageName = objPropertyLib.getString(strKeyPrefix + "package");        // Package name
            String strAppUpdateDateCheck = objPropertyLib.getString(strKeyPrefix + "appupdatecheck.date"); // Check date
            String strUseIMEI = objPropertyLib.getString(strKeyPrefix + "appimeicheck.imei"); // Use IMEI


            // The store keys are read in both modes but applied only on a full read further down.
            String stStoreId = objPropertyLib.getString(strKeyPrefix + "store.id"); // Store Default id
            String stStorePwd = objPropertyLib.getString(strKeyPrefix + "store.password"); // Store Default password
            String stStoreLogin = objPropertyLib.getString(strKeyPrefix + "store.logintype"); // Store auto login type

            String strSSLPort = objPropertyLib.getString(strKeyPrefix + "sslportnumber"); // SSL port number
            String strSSL = objPropertyLib.getString(strKeyPrefix + "usessl"); // Use SSL
            String strMDMApp = objPropertyLib.getString(strKeyPrefix + "mdmapp"); // MDM app
            String strMapType = objPropertyLib.getString(strKeyPrefix + "maptype"); // Map type

            String strTimeOut = objPropertyLib.getString(strKeyPrefix + "timeout"); // Timeout (seconds)

            String strClosedoor = objPropertyLib.getString(strKeyPrefix + "closedoor"); // Closedoor
            String strAd = objPropertyLib.getString(strKeyPrefix + "adapp"); // Advertisement app

            String strSecurityPass = objPropertyLib.getString(strKeyPrefix + "user.securitypass"); // Security password
            String strShowMarket = objPropertyLib.getString(strKeyPrefix + "show.market"); // Show Market menu
            String strShowStartLogo = objPropertyLib.getString(strKeyPrefix + "show.startlogo"); // Show Start Logo
            String strShowEndLogo = objPropertyLib.getString(strKeyPrefix + "show.endlogo"); // Show End Logo
            String strShowAdvertise = objPropertyLib.getString(strKeyPrefix + "show.advertise"); // Show Advertise

            String strEnableStore = objPropertyLib.getString(strKeyPrefix + "enablestore"); // Google Play Store menu enable


            String strViewAlignment = objPropertyLib.getString(strKeyPrefix + "ViewAlignment"); // View alignment
            String strViewColor = objPropertyLib.getString(strKeyPrefix + "ViewColor"); // View color


            String strFirebaseID = objPropertyLib.getString(strKeyPrefix + "firebase"); //FireBase ProjectID

            String naverGeocodeClientID = objPropertyLib.getString(strKeyPrefix + "navergeocode.ClientID"); // Naver Geocode ClientID
            String naverGeocodeClientSecret = objPropertyLib.getString(strKeyPrefix + "navergeocode.ClientSecret"); // Naver Geocode ClientSecret


            String strLocalBAckup = objPropertyLib.getString(strKeyPrefix + "localdbbackup"); // Local database backup

            // Unlike the market values, these five are decrypted only when the security flag is
            // set; a brace in the text does not trigger it.
            if (true == bSecurity) {

                if (bHexa) {
                    // Hex decoding runs before decryption, undoing the encrypt-then-hex order of
                    // saveDatabaseSetting and saveUserLogin.
                    strServerUri = SecurityLib.convertHexToString(strServerUri);
                    strUserId = SecurityLib.convertHexToString(strUserId);
                    strUserPwd = SecurityLib.convertHexToString(strUserPwd);
                    strSSLPort = SecurityLib.convertHexToString(strSSLPort);
                    strSecurityPass = SecurityLib.convertHexToString(strSecurityPass);
                }


                strServerUri = SecurityLib.decrypt(strServerUri, "property007");
                strUserId = SecurityLib.decrypt(strUserId, "property007");
                strUserPwd = SecurityLib.decrypt(strUserPwd, "property007");
                strSSLPort = SecurityLib.decrypt(strSSLPort, "property007");
                strSecurityPass = SecurityLib.decrypt(strSecurityPass, "property007");
            }

            // Set without an empty check, like the create date and package name below.
            m_objEnvironmentInfo.setAppUpdateDateCheck(strAppUpdateDateCheck);

            m_objEnvironmentInfo.setLocalTopComm(strLocalTopComm.equals("true") ? true : false); // Check if use top version
            m_objEnvironmentInfo.setUseMultiDB(strMultiDB.equals("true") ? true : false);
            m_objEnvironmentInfo.setAutoLogin(strAutoLogin.equals("true") ? true : false);

            m_objEnvironmentInfo.setCreateDate(strCreateDate);
            m_objEnvironmentInfo.setPackageName(strPackageName);

            // the store login is saved in the common properties only (ShowLoginDialog)
            if (bFullRead == true) {
                m_objEnvironmentInfo.setStoreId(stStoreId);
                m_objEnvironmentInfo.setStorePwd(stStorePwd);
                m_objEnvironmentInfo.setStoreLoginType(stStoreLogin);
                // A login type of exactly 0 turns store login on; any other value, including an
                // empty one, turns it off. The raw type string is kept as well.
                m_objEnvironmentInfo.setStoreLogin(stStoreLogin.equals("0") ? true : false);
            }


            // isSSL with an argument acts as the setter for the SSL on/off flag, while the
            // no-argument form is the getter that saveProperties writes back as usessl.
            m_objEnvironmentInfo.isSSL(strSSL.equals("true") ? true : false);
            m_objEnvironmentInfo.setMDMapp(strMDMApp.equals("true") ? true : false);

            m_objEnvironmentInfo.setClosedoor(strClosedoor.equals("true") ? true : false);
            m_objEnvironmentInfo.setAdApp(strAd.equals("true") ? true : false);

            // Stored after the optional decrypt above, so the environment object holds the plain
            // security password.
            m_objEnvironmentInfo.setSecurityPass(strSecurityPass);

            m_objEnvironmentInfo.setFirebaseProjectID(strFirebaseID);

            m_objEnvironmentInfo.setNaverGeocodeClientID(naverGeocodeClientID);
            m_objEnvironmentInfo.setNaverGeocodeClientSecret(naverGeocodeClientSecret);

            m_objEnvironmentInfo.setLocalBAckup(strLocalBAckup.equals("true") ? true : false); // Check if local database backup



            if (!StringLib.isEmpty(strViewAlignment)) { //View alignment
                // View alignment and color both go through Integer.parseInt, so they must be plain
                // base-10 integers or the read stops with an exception.
                m_objEnvironmentInfo.setViewAlignment(Integer.parseInt(strViewAlignment));
            }

            if (!StringLib.isEmpty(strViewColor)) { //View color
                m_objEnvironmentInfo.setViewColor(Integer.parseInt(strViewColor));
            }

            if (!StringLib.isEmpty(strServerUri)) {
                boolean bStartHttp = (strServerUri.trim().startsWith("http://") || strServerUri.trim().startsWith("https://"));

                if (bStartHttp == false) {
                    strServerUri = "http://" + strServerUri;
                }

                m_objEnvironmentInfo.setServerAddress(strServerUri);
            }

            if (!StringLib.isEmpty(strProjectName)) {
                m_objEnvironmentInfo.setProjectName(strProjectName);
            }

            if (!StringLib.isEmpty(strStartQpmName)) {
                m_objEnvironmentInfo.setStartQpmName(strStartQpmName);
            }

            if (!StringLib.isEmpty(strDepInfo)) {
                // Department info goes to both UserInfo and the environment object, and
                // saveProperties later writes it back from UserInfo.
                UserInfo.setDepInfo(strDepInfo);
                m_objEnvironmentInfo.setDepInfo(strDepInfo);
            }

            // Reset the value of UserInfo
            UserInfo.deleteSharedPreferences(objContext, "MbizInfo");

            // After the shared preferences are cleared, the id and password are set with no empty
            // check, so an empty value blanks both places. saveUserLogin falls back to UserInfo
            // when the environment value is empty.
            UserInfo.setUserId(strUserId);
            m_objEnvironmentInfo.setUserId(strUserId);

            UserInfo.setUserPwd(strUserPwd);
            m_objEnvironmentInfo.setUserPwd(strUserPwd);


            if (!StringLib.isEmpty(strUseIMEI)) {
                m_objEnvironmentInfo.setIMEI(strUseIMEI);
            }

            if (!StringLib.isEmpty(strMapType)) {
                // Map type and timeout are converted with TypeX.toInt, unlike the Integer.parseInt
                // calls used elsewhere in this method.
                m_objEnvironmentInfo.setMapType(TypeX.toInt(strMapType));
            }


            if (!StringLib.isEmpty(strTimeOut)) {
                // The file holds seconds and the environment object milliseconds: a timeout of 30
                // becomes 30000.
                m_objEnvironmentInfo.setTimeOut(TypeX.toInt(strTimeOut) * 1000);
            }

            // SSL port ("0" means not set)
            if (!StringLib.isEmpty(strSSLPort)) {
                if (!strSSLPort.equals("0")) {
                    // setSSL takes the port string; the SSL on/off flag comes separately from the
                    // usessl key above, and a port of 0 leaves any earlier port in place.
                    m_objEnvironmentInfo.setSSL(strSSLPort);
                }
            }


            // Show market menu
            if (!StringLib.isEmpty(strShowMarket)) {
                m_objEnvironmentInfo.setShowMarket(strShowMarket.equals("true") ? true : false);
            }


            // Show Start Logo
            if (!StringLib.isEmpty(strShowStartLogo)) {
                m_objEnvironmentInfo.setShowStartLogo(strShowStartLogo.equals("true") ? true : false);
            }

            // Show End Logo
            if (!StringLib.isEmpty(strShowEndLogo)) {
                m_objEnvironmentInfo.setShowEndLogo(strShowEndLogo.equals("true") ? true : false);
            }

            // Show Advertise
            if (!StringLib.isEmpty(strShowAdvertise)) {
                m_objEnvironmentInfo.setShowAdvertise(strShowAdvertise.equals("true") ? true : false);
            }


            // These static launcher flags are set even when the show keys are empty, and an empty
            // value counts as false.
            LauncherDefine.isShowEndLogo = strShowEndLogo.equals("true") ? true : false;

            LauncherDefine.isEnableShortcut = strShowMarket.equals("true") ? true : false;
            // The store menu flag works the other way: it is on unless the value is exactly false.
            LauncherDefine.isEnableGoogleStore = strEnableStore.equals("false") ? false : true;
        }
    }



    /**
     * Save properties values
     * <p>
     * @param objPath Properties files path
     * @param strFileName Properties file name
     * @param strProjectName Project name (null for the common properties)
     * @param strKeyPrefix Key header
     */
    public void saveProperties(File objPath, String strFileName, String strProjectName, String strKeyPrefix) {

        // The file is created when missing so the first save starts from an empty set. If creation
        // fails, the exists check below skips loading, and nothing is saved beyond the log
        // message.
        File objFile = new File(objPath, strFileName);

        if (!objFile.exists()) {
            try {
                objFile.createNewFile();
            } catch (IOException ex) {
                Log.e("EvnManager", "Can't create properties file.");
            }
        }


        PropertyLib objPropertyLib = null;

        if (objFile.exists()) {
            try {
                // Loading the existing file first lets the updates below apply on top of the keys
                // it already holds.
                objPropertyLib = new PropertyLib(objFile);
            } catch (PropertyLibException ex) {
                Log.e("EvnManager", "Can't read properties file.");
            }
        }


        if (objPropertyLib != null) {

            // The two branches are exclusive: a null project name means the common file, and any
            // other value means the project file.
            if (strProjectName == null) {
                objPropertyLib.update(strKeyPrefix + "user.gmail.id", UserInfo.getGmailId());
                objPropertyLib.update(strKeyPrefix + "user.gmail.pass", UserInfo.getGmailPass());

                objPropertyLib.update(strKeyPrefix + "appimeicheck.imei", m_objEnvironmentInfo.getIMEI());
                objPropertyLib.update(strKeyPrefix + "usessl", m_objEnvironmentInfo.isSSL() ? "true" : "false");

                objPropertyLib.update(strKeyPrefix + "mos.datechecke", m_objEnvironmentInfo.getMOSDateCheck());
            }

            if (strProjectName != null) {

                // The flags are written as plain true/false text, and readProperties treats only
                // the exact string true as on.
                objPropertyLib.update(strKeyPrefix + "security", m_objEnvironmentInfo.getSecurity() ? "true" : "false");
                objPropertyLib.update(strKeyPrefix + "Hexa", m_objEnvironmentInfo.getSecurity() ? "true" : "false");

                // updateEnc receives the iso-8859-1 charset name for the project name and
                // department info, while every other value goes through plain update.
                objPropertyLib.updateEnc(strKeyPrefix + "name", strProjectName, "iso-8859-1"); // Charset
                objPropertyLib.update(strKeyPrefix + "appupdatecheck.date", m_objEnvironmentInfo.getAppUpdateDateCheck());
            }

            // Written in both branches, and taken from UserInfo rather than from the environment
            // object.
            objPropertyLib.updateEnc(strKeyPrefix + "user.depinfo", UserInfo.getDepInfo(), "iso-8859-1"); // Charset

            try {
                // A failed store is only logged, so the caller gets no sign that the save did not
                // happen.
                objPropertyLib.store(objFile);
            } catch (IOException ex) {
                Log.e("EvnManager", "Can't store properties file.");
            }
        }
    }



    /**
     * Save one section of the properties values
     * <p>
     * @param objPath Properties files path
     * @param strFileName Properties file name
     * @param strProjectName Project name (null for the common properties)
     * @param strKeyPrefix Key header
     * @param nSection Section number
     */
    private void saveProperties(File objPath, String strFileName, String strProjectName, String strKeyPrefix, int nSection) {

        // Same create, load and store pattern as the four-argument version, but only one section
        // of keys is updated.
        File objFile = new File(objPath, strFileName);

        if (!objFile.exists()) {
            try {
                objFile.createNewFile();
            } catch (IOException ex) {
                Log.e("EvnManager", "Can't create properties file.");
            }
        }


        PropertyLib objPropertyLib = null;

        if (objFile.exists()) {
            try {
                objPropertyLib = new PropertyLib(objFile);
            } catch (PropertyLibException ex) {
                Log.e("EvnManager", "Can't read properties file.");
            }
        }


        if (objPropertyLib != null) {

            // Common properties
            if (strProjectName == null) {
                // Sections 0 to 5 and 7 apply to the common file and 6 has no case here. Unknown
                // numbers change nothing, but the file is still stored.
                switch (nSection) {
                    case 0:
                        saveUpdateCheck(objPropertyLib, strKeyPrefix); break;

                    case 1:
                        saveMOSLicenseNumber(objPropertyLib, strKeyPrefix); break;

                    case 2:
                        saveStoreLogin(objPropertyLib, strKeyPrefix); break;

                    case 3:
                        // Passing null puts saveDatabaseSetting in its common mode, which always
                        // encrypts and hex-encodes and also writes the market values.
                        saveDatabaseSetting(objPropertyLib, strKeyPrefix, null); break;

                    case 4:
                        saveDeveloperSetting(objPropertyLib, strKeyPrefix); break;

                    case 5:
                        saveStoreSetting(objPropertyLib, strKeyPrefix); break;

                    case 7:
                        saveDispalySetting(objPropertyLib, strKeyPrefix); break;
                }
            }
            else {
                switch (nSection) {
                    case 3:
                        // With a project name, saveDatabaseSetting encrypts only when the security
                        // flag is on, and it writes the SSL port instead of the market values.
                        saveDatabaseSetting(objPropertyLib, strKeyPrefix, strProjectName); break;

                    case 6:
                        // User login has a case only in the project branch, so it is written to
                        // the project file alone.
                        saveUserLogin(objPropertyLib, strKeyPrefix); break;
                }
            }

            // The store runs after the switch whatever the section, so a section with no case
            // still writes the loaded file back.
            try {
                objPropertyLib.store(objFile);
            } catch (IOException ex) {
                Log.e("EvnManager", "Can't store properties file.");
            }
        }
    }



    /**
    * Read store properties
    * <p>
    * @param objPath Properties files path
    * @param strFileName Properties file name
    * @param strPackageName Package name
    * @param strDefaultValue Key header
    * @return Stored value ("-1" if not found)
    */
    public String readStoreProperties(File objPath, String strFileName, String strPackageName, String strDefaultValue) {

        PropertyLib objPropertyLib = null;
        String strValue;

        File objFile = new File(objPath, strFileName);

        if (objFile.exists()) {
            try {
                objPropertyLib = new PropertyLib(objFile);
            } catch (PropertyLibException ex) {
                Log.e("EvnManager", "Can't read project.properties file.");
            }
        }


        if (objPropertyLib != null) {
            // The key is strDefaultValue followed by strPackageName: a prefix p. and package a.b
            // read key p.a.b.
            strValue = objPropertyLib.getString(strDefaultValue + strPackageName);
        }
        else {
            // A missing or unreadable file gives -1 directly, without any lookup.
            strValue = "-1";
        }


        // An empty stored value also maps to -1, so callers see one not-found marker for all three
        // cases.
        if (StringLib.isEmpty(strValue)) {
            return "-1";
        }

        return strValue;
    }




    /**
     * Save store properties values
     * <p>
     * @param objPath Properties files path
     * @param strFileName Properties file name
     * @param strPackageName Package name
     * @param strVersion Product version
     */
    public void saveStoreProperties(File objPath, String strFileName, String strPackageName, String strVersion) {

        // Creates the file on first use so the first version can be saved. Each call then loads
        // the file, updates one key and stores the whole file again.
        File objFile = new File(objPath, strFileName);

        if (!objFile.exists()) {
            try {
                objFile.createNewFile();
            } catch (IOException ex) {
                Log.e("EvnManager", "Can't create properties file.");
            }
        }


        PropertyLib objPropertyLib = null;

        if (objFile.exists()) {
            try {
                objPropertyLib = new PropertyLib(objFile);
            } catch (PropertyLibException ex) {
                Log.e("EvnManager", "Can't read properties file.");
            }
        }


        if (objPropertyLib != null) {
            // The package name itself is the key, with no prefix added.
            objPropertyLib.update(strPackageName, strVersion);

            try {
                objPropertyLib.store(objFile);
            } catch (IOException ex) {
                Log.e("EvnManager", "Can't store properties file.");
            }
        }
    }






//--------------------------------------------------------------------------------------------------------------
// Internal (private) methods - properties file section save functions
//--------------------------------------------------------------------------------------------------------------



    /**
     * Save check update
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveUpdateCheck(PropertyLib objPropertyLib, String strKeyPrefix) {

        // Section 0: the enable flag is written as lowercase true/false, which the
        // case-insensitive comparison in readProperties accepts.
        objPropertyLib.update(strKeyPrefix + "updatecheck.date", m_objEnvironmentInfo.getUpdateDateCheck());
        objPropertyLib.update(strKeyPrefix + "updatecheck.enable", m_objEnvironmentInfo.isUpdateEnable() ? "true" : "false");
    }



    /**
     * Save display settings
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveDispalySetting(PropertyLib objPropertyLib, String strKeyPrefix) {

        // Section 7: the display mode is written as decimal text, which Integer.parseInt in
        // readProperties turns back into the same integer.
        objPropertyLib.update(strKeyPrefix + "display.mode", Integer.toString(m_objEnvironmentInfo.getDispalyMode()));
    }



    /**
     * Save MOS License Number
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveMOSLicenseNumber(PropertyLib objPropertyLib, String strKeyPrefix) {
        // Section 1: written as plain text, and the full read applies it only when it is
        // non-empty.
        objPropertyLib.update(strKeyPrefix + "mos.licensenumber", m_objEnvironmentInfo.getMOSLicenseNumber());
    }



    /**
     * Save store login information
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveStoreLogin(PropertyLib objPropertyLib, String strKeyPrefix) {
        // Section 2: written as plain text with no encryption. readProperties applies these only
        // on a full read, so they take effect only from the common file.
        objPropertyLib.update(strKeyPrefix + "store.id", m_objEnvironmentInfo.getStoreId());
        objPropertyLib.update(strKeyPrefix + "store.password", m_objEnvironmentInfo.getStorePwd());
        objPropertyLib.update(strKeyPrefix + "store.logintype", m_objEnvironmentInfo.getStoreLoginType());
    }



    /**
     * Save database connection information
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     * @param strProjectName Project name (null for the common properties)
     */
    private void saveDatabaseSetting(PropertyLib objPropertyLib, String strKeyPrefix, String strProjectName) {

        // Read from the environment object, which holds plain values after readProperties, so they
        // are encrypted again here when the rule below requires it.
        String strServerAddr = m_objEnvironmentInfo.getServerAddress();
        String strSSLPortNumber = m_objEnvironmentInfo.getStrSSL();


        // The common file (null project name) is always encrypted, and the project file only when
        // the security flag is on. Hex encoding follows the same pattern with the Hexa flag.
        if (true == m_objEnvironmentInfo.getSecurity() || strProjectName == null) {
            // Encrypt first, then hex-encode; readProperties undoes the two steps in reverse
            // order.
            strServerAddr = SecurityLib.encrypt(strServerAddr, "property007");
            strSSLPortNumber = SecurityLib.encrypt(strSSLPortNumber, "property007");


            if (m_objEnvironmentInfo.getHexa() || strProjectName == null) {
                strServerAddr = SecurityLib.convertStringToHex(strServerAddr);
                strSSLPortNumber = SecurityLib.convertStringToHex(strSSLPortNumber);
            }
        }


        if (strProjectName != null) {
            // Project mode writes the SSL port, while common mode writes the market values instead
            // and leaves sslportnumber untouched.
            objPropertyLib.update(strKeyPrefix + "sslportnumber", strSSLPortNumber);
        }
        else {

            // Market URL & License Key
            String strMarketAddr = m_objEnvironmentInfo.getMarketAddress();
            String strLicenseKey = m_objEnvironmentInfo.getMarketLicense();

            // In common mode, the market values are always encrypted and hex-encoded, whatever the
            // security and Hexa flags say.
            strMarketAddr = SecurityLib.encrypt(strMarketAddr, "property007");
            strLicenseKey = SecurityLib.encrypt(strLicenseKey, "property007");

            strMarketAddr = SecurityLib.convertStringToHex(strMarketAddr);
            strLicenseKey = SecurityLib.convertStringToHex(strLicenseKey);

            objPropertyLib.update(strKeyPrefix + "market.uri", strMarketAddr);
            objPropertyLib.update(strKeyPrefix + "market.license", strLicenseKey);

            // Both flags are forced to true because every value encrypted in common mode is also
            // hex-encoded, so the next read must hex-decode and then decrypt.
            objPropertyLib.update(strKeyPrefix + "security", "true");
            objPropertyLib.update(strKeyPrefix + "Hexa", "true");
        }


        // These three flags and the server address are written in both modes; the server address
        // may already be encrypted by the step above.
        objPropertyLib.update(strKeyPrefix + "local.topcomm", m_objEnvironmentInfo.isLocalTopcomm() ? "true" : "false");
        objPropertyLib.update(strKeyPrefix + "multidb", m_objEnvironmentInfo.isUseMultiDB() ? "true" : "false");
        objPropertyLib.update(strKeyPrefix + "autologin", m_objEnvironmentInfo.getAutoLogin() ? "true" : "false");

        objPropertyLib.update(strKeyPrefix + "server.uri", strServerAddr);
    }



    /**
     * Save developer setting information
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveDeveloperSetting(PropertyLib objPropertyLib, String strKeyPrefix) {

        // Section 4: all values are plain text, and the flags are written as lowercase true/false.
        objPropertyLib.update(strKeyPrefix + "developer.uri", m_objEnvironmentInfo.getDeveloperAddress());
        objPropertyLib.update(strKeyPrefix + "developer.mode", m_objEnvironmentInfo.isDeveloperMode() ? "true" : "false");
        objPropertyLib.update(strKeyPrefix + "report.enable", m_objEnvironmentInfo.isEnableReport() ? "true" : "false");

        objPropertyLib.update(strKeyPrefix + "fixedsize.enable", m_objEnvironmentInfo.isFixedSize() ? "true" : "false");
        objPropertyLib.update(strKeyPrefix + "displaymode.enable", m_objEnvironmentInfo.isDisplayMode() ? "true" : "false");
    }



    /**
     * Save store setting information
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveStoreSetting(PropertyLib objPropertyLib, String strKeyPrefix) {

        // Section 5: unlike saveDatabaseSetting, all three values are encrypted and hex-encoded
        // with no check of the security or Hexa flags.
        String strMarketAddr = m_objEnvironmentInfo.getMarketAddress();
        String strLicenseKey = m_objEnvironmentInfo.getMarketLicense();
        String strServerUri = m_objEnvironmentInfo.getServerAddress();


        strMarketAddr = SecurityLib.encrypt(strMarketAddr, "property007");
        strLicenseKey = SecurityLib.encrypt(strLicenseKey, "property007");
        strServerUri = SecurityLib.encrypt(strServerUri, "property007");


        strMarketAddr = SecurityLib.convertStringToHex(strMarketAddr);
        strLicenseKey = SecurityLib.convertStringToHex(strLicenseKey);
        strServerUri = SecurityLib.convertStringToHex(strServerUri);


        // Forcing both flags on makes readProperties decode these values on the next full read,
        // hex-decoding first and then decrypting.
        objPropertyLib.update(strKeyPrefix + "security", "true");
        objPropertyLib.update(strKeyPrefix + "Hexa", "true");

        objPropertyLib.update(strKeyPrefix + "market.uri", strMarketAddr);
        objPropertyLib.update(strKeyPrefix + "market.license", strLicenseKey);
        objPropertyLib.update(strKeyPrefix + "server.uri", strServerUri);
    }



    /**
     * Save user login information
     *
     * @param objPropertyLib Properties library
     * @param strKeyPrefix Key header
     */
    private void saveUserLogin(PropertyLib objPropertyLib, String strKeyPrefix) {

        // When the environment value is empty, the id and the password each fall back to the
        // UserInfo value, which readProperties also fills.
        String strId = m_objEnvironmentInfo.getUserId();

        if (true == StringLib.isEmpty(strId)) {
            strId = UserInfo.getUserId();
        }

        String strPwd = m_objEnvironmentInfo.getUserPwd();

        if (true == StringLib.isEmpty(strPwd)) {
            strPwd = UserInfo.getUserPwd();
        }


        // Encryption follows the environment's security flag and hex encoding follows its Hexa
        // flag, the same pair readProperties checks when it reads these keys back.
        if (true == m_objEnvironmentInfo.getSecurity()) {

            strId = SecurityLib.encrypt(strId, "property007");
            strPwd = SecurityLib.encrypt(strPwd, "property007");


            if (m_objEnvironmentInfo.getHexa()) {
                strId = SecurityLib.convertStringToHex(strId);
                strPwd = SecurityLib.convertStringToHex(strPwd);
            }
        }

        // Both keys are written even when empty, so an empty id or password clears the stored one.
        objPropertyLib.update(strKeyPrefix + "user.id", strId);
        objPropertyLib.update(strKeyPrefix + "user.password", strPwd);
    }
}
