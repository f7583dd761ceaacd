/*
 * Gathers app and device details once, at construction, and formats them as a query string with
 * Method=SW47 and the fields S02 to S11. The details are the package version code, device model,
 * OS release, phone number, device ID, MAC address and an empty GPS value. When m_bEncryption is
 * true, which the constructor sets, each value is encrypted with SecurityLib, Base64-encoded and
 * has '+' replaced with '-'. registAppInstalledTable builds this string but returns an empty
 * result. The protected fields and init method let subclasses reach or change what gets collected.
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.TypeX;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class MOSLicenseTable
{
    protected String m_strLicenseNumber ;
    protected String m_strProductName ;    
    protected String m_strMODELName ;
    protected String m_strOSVersion ;
    protected String m_strVersion ;
    protected String m_strPhoneNumber ;
    /**
     * Phone number, device ID and MAC address all come from PhoneManager queries made during
     * initLicenseAppTable.
     */
    protected String m_strDeviceID ;
    protected String m_strMacAddress ;
    protected String m_strGPS ;    
    
    // Encryption
    protected boolean m_bEncryption ;
    protected String m_strEncryption ;    
    
    /**
     * m_strVersion is set to empty first, and initLicenseAppTable then replaces it with the
     * package version code.
     */
    public MOSLicenseTable(Context objContext)
    {
        this.m_strVersion = "" ;
        this.m_bEncryption = true;
        
        this.initLicenseAppTable(objContext) ;
    }
    
    public void setLicenseNumber(String strLicenseNumber)
    {
        this.m_strLicenseNumber = strLicenseNumber ;
    }
    
    /**
     * Looks up the app's own package with flags 0 to read its versionCode, and fixes the product
     * name and an empty GPS value.
     */
    protected void initLicenseAppTable(Context objContext)
    {    
        PackageInfo objPackageInfo = null ;
        PhoneManager objPhoneManager = new PhoneManager() ;
        
        try
        {
            objPackageInfo = objContext.getPackageManager().getPackageInfo(objContext.getPackageName() , 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }        
        
        this.m_strProductName = "m-BizEngine" ;
        this.m_strVersion = TypeX.toString(objPackageInfo.versionCode);
        this.m_strMODELName = Build.MODEL ;
        this.m_strOSVersion = Build.VERSION.RELEASE ;
        
        this.m_strPhoneNumber =  objPhoneManager.getPhoneNumber(objContext) ;
        this.m_strDeviceID = objPhoneManager.getDeviceID(objContext);        
        this.m_strMacAddress = objPhoneManager.getMacAddress(objContext) ;
        this.m_strGPS = "" ;
    }
    
    /**
     * In the encoding branch each value is encrypted, turned into bytes with the default charset,
     * Base64-encoded, read back as UTF-8 text and given '-' for '+', so a '+' is not read as a
     * space in a query string. S06 and S07 are never sent. An UnsupportedEncodingException leaves
     * the result as an empty string. In the plain branch String.format writes any null field as
     * "null".
     */
    protected String getAppInstalledArgument()
    {              
        String strResult = "";
        
        if (this.m_bEncryption)
        {
            String strProductName = this.m_strProductName ;
            String strVersion = this.m_strVersion ;
            String strMODELName = this.m_strMODELName ;
            String strOSVersion = this.m_strOSVersion ;
            String strPhoneNumber = this.m_strPhoneNumber ;
            String strDeviceID = this.m_strDeviceID ;
            String strMacAddress = this.m_strMacAddress ;
            String strGPS = this.m_strGPS ;
            
            Log.i("MOSLicenseTable", strProductName + " " + strVersion + " " + strMODELName + " " + strOSVersion + " " + strPhoneNumber + " " + strMacAddress + " " + strDeviceID );
            
            try
            {
                strProductName = SecurityLib.encrypt(strProductName, "key008");
                // Only '+' is replaced, so any '/' and '=' padding from Base64 stay in the output
                // unchanged.
                strProductName = new String(Base64.encodeBase64(strProductName.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strVersion = SecurityLib.encrypt(strVersion, "key008");
                strVersion = new String(Base64.encodeBase64(strVersion.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strMODELName = SecurityLib.encrypt(strMODELName, "key008");
                strMODELName = new String(Base64.encodeBase64(strMODELName.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strOSVersion = SecurityLib.encrypt(strOSVersion, "key008");
                strOSVersion = new String(Base64.encodeBase64(strOSVersion.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strPhoneNumber = SecurityLib.encrypt(strPhoneNumber, "key008");
                strPhoneNumber = new String(Base64.encodeBase64(strPhoneNumber.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strDeviceID = SecurityLib.encrypt(strDeviceID, "key008");
                strDeviceID = new String(Base64.encodeBase64(strDeviceID.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strMacAddress = SecurityLib.encrypt(strMacAddress, "key008");
                strMacAddress = new String(Base64.encodeBase64(strMacAddress.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                strGPS = SecurityLib.encrypt(strGPS, "key008");
                strGPS = new String(Base64.encodeBase64(strGPS.getBytes()), "utf-8").replaceAll("[+]", "-");
                
                // The order is S02 product, S03 version, S04 model, S05 OS release, S08 phone, S09
                // device ID, S10 MAC and S11 GPS.
                strResult = String.format("Method=%s&S02=%s&S03=%s&S04=%s&S05=%s&S08=%s&S09=%s&S10=%s&S11=%s" ,                
                                                   "SW47" ,                
                                                   strProductName,
                                                   strVersion,
                                                   strMODELName,
                                                   strOSVersion,
                                                   strPhoneNumber,
                                                   strDeviceID,
                                                   strMacAddress,
                                                   strGPS);                
            }
            catch(UnsupportedEncodingException exception)
            {
                exception.printStackTrace();
            }
        }
        else
        {
            strResult = String.format("Method=%s&S02=%s&S03=%s&S04=%s&S05=%s&S08=%s&S09=%s&S10=%s&S11=%s" ,                
                                               "SW47" ,                
                                               this.m_strProductName,
                                               this.m_strVersion,
                                               this.m_strMODELName,
                                               this.m_strOSVersion,
                                               this.m_strPhoneNumber,
                                               this.m_strDeviceID,
                                               this.m_strMacAddress,
                                               this.m_strGPS); 
        }
        
        return strResult ;
        
    }
    
    /**
     * Returns an empty string in every case and resets m_strLicenseNumber to empty. The argument
     * built by the first call is not returned.
     */
    public String registAppInstalledTable()
    {
        this.getAppInstalledArgument();
        String strResultXML = "" ;
        this.m_strLicenseNumber = "" ;
        return strResultXML ;
    }    
}
