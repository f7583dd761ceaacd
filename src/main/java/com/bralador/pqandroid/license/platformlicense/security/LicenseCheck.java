/*
 * Decides whether the app may run by loading the stored license record for a product code and
 * checking its phone number, device identifier, sync date and control code. The license record
 * itself is static state inside LicenseFile: each public entry point clears it and reloads it
 * before reading fields, and the field values set here only reach storage when saveFile is called.
 * The usual path is isEnableLicense, then checkMacAddress, then synchronizeServerLicense, which
 * chooses between a server sync and a local control-code check. Each check stores a user-facing
 * message in this instance's description, which callers read with getDescription after the call.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.dialog.UserRegisterDialog;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseCheck
{
    /**
     * Message from the most recent check; entry points reset it to empty, so an empty value after
     * a failure means no specific reason was recorded.
     */
    private String m_strDescription = "";

    public LicenseCheck()
    {
    }

    /**
     * Returns SUCCESS whenever the file for the launcher's own product code loads, whatever its
     * control code is; a failed load gives FAILED.
     */
    public LicenseState checkLicenceFile()
    {
        String strPhoneNumber;

        LicenseState licenseResult = LicenseState.FAILED;

        m_strDescription = "";

        // Clearing first keeps fields from an earlier load from surviving if this load does not
        // overwrite them.
        LicenseFile.clear();

        if( LicenseFile.loadFile(LauncherDefine.PRODUCT_CODE) == true )
        {
            strPhoneNumber = LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER);

            String strControl = LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL);

            // An empty number or control code "U" makes the stored number get rebuilt from the
            // device: country code followed by the device number.
            if( StringLib.isEmpty(strPhoneNumber) == true || strControl.equalsIgnoreCase("U") == true )
            {
                Context appCtx = ContextApplication.getInstance().getApplicationContext();
                PhoneManager phoneManage = new PhoneManager();

                strPhoneNumber = phoneManage.getPhoneNumber(appCtx);
                String strCountryCode = phoneManage.getCountryCode(appCtx);

                strPhoneNumber = strCountryCode + strPhoneNumber;

                LicenseFile.setFieldValue(LicenseStruct.PHONE_NUMBER, strPhoneNumber);
            }

            // Saved on every successful load, even when no field changed.
            LicenseFile.saveFile();

            licenseResult =  LicenseState.SUCCESS;
        }
        else
        {
            licenseResult =  LicenseState.FAILED;
        }

        return licenseResult;
    }

    /**
     * Only resets state and reloads the record, returning whether the load worked; nothing is
     * validated.
     */
    public boolean initLicenceEnvironment()
    {
        m_strDescription = "";

        LicenseFile.clear();

        return LicenseFile.loadFile(LauncherDefine.PRODUCT_CODE);
    }

    /**
     * A "U" control code deletes the license file and fails, while an empty stored phone number
     * leads to a first-time install. Any other record goes on to the device-identifier and sync
     * checks.
     */
    public LicenseState isEnableLicense(String productCode, String strProjectName)
    {
        LicenseState licenseResult = LicenseState.FAILED;

        m_strDescription = "";

        LicenseFile.clear();

        if( LicenseFile.loadFile(productCode) == true )
        {
            Context appCtx = ContextApplication.getInstance().getApplicationContext();
            PhoneManager phoneManage = new PhoneManager();

            String strPhoneNumber = LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER);
            String strControl = LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL);

            if( strControl.equalsIgnoreCase("U") == true )
            {
                licenseResult = LicenseState.FAILED;
                LicenseFile.deleteLicenseFile();
            }
            else if( StringLib.isEmpty(strPhoneNumber) == true )
            {
                strPhoneNumber = phoneManage.getPhoneNumber(appCtx);

                // A pushid.txt file in the project folder counts as already registered, so the
                // install step is skipped.
                File file = new File(FileLib.getProjectPath(strProjectName), "pushid.txt");

                if( file.exists() == true )
                {
                    licenseResult = LicenseState.SUCCESS;
                }
                else
                {
                    String strLicensePhoneNumber = appCtx.getResources().getString(R.string.licensephonenumber);
                    // The prefix is added only when the resource is empty, is the
                    // "_license_phone_number_" placeholder, or is "true". A value such as "false"
                    // passes all three inequality checks, so the flag becomes false and the bare
                    // device number is used.
                    boolean useLicensePhoneNumber = (strLicensePhoneNumber.isEmpty() == false && strLicensePhoneNumber.equals("_license_phone_number_") == false && strLicensePhoneNumber.equals("true") == false) ? false : true;


                    if( useLicensePhoneNumber == true )
                    {
                        String strCountryCode = phoneManage.getCountryCode(appCtx);

                        strPhoneNumber = strCountryCode + strPhoneNumber;
                    }

                    // The number obtained here is passed to the install call but is not written
                    // into the license record in this branch.
                    if( executeInstallPlatform(strPhoneNumber, "", "") == true )
                    {
                        licenseResult = LicenseState.SUCCESS;
                    }
                    else
                    {
                        m_strDescription = appCtx.getString(R.string.msg_marketactivity_10);
                    }
                }
            }
            else
            {
                licenseResult = checkMacAddress();

                if( licenseResult == LicenseState.SUCCESS )
                {
                    // Saving only on SUCCESS means a device identifier or product code filled in
                    // during a failed check is not persisted.
                    LicenseFile.saveFile();
                }
            }
        }

        return licenseResult;
    }

    /**
     * Shows the registration dialog on the current activity and returns PENDING at once; the
     * result of the dialog is not reflected in the return value.
     */
    private LicenseState registerPlatformLicense(String strProductCode)
    {
        LicenseState licenseResult = LicenseState.PENDING;

        UserRegisterDialog registerDialog = new UserRegisterDialog(ContextApplication.getInstance().getActivityContext());
        registerDialog.showLicenseDialg();

        return licenseResult;
    }

    private LicenseState registerAppLicense(String strProductCode)
    {
        LicenseState licenseResult = LicenseState.PENDING;

        UserRegisterDialog registerDialog = new UserRegisterDialog(ContextApplication.getInstance().getActivityContext());
        registerDialog.showLicenseDialg();

        return licenseResult;
    }

    /**
     * A missing MAC_ADDR field is filled from the device ID in memory before syncing. If the
     * device gives no ID, the check fails with msg_license_error_2 and never contacts the server.
     */
    private LicenseState checkMacAddress()
    {
        LicenseState licenseResult = LicenseState.FAILED;

        String macAddress = LicenseFile.getFieldValue(LicenseStruct.MAC_ADDR);

        if( StringLib.isEmpty(macAddress) == true )
        {
            Context appCtx = ContextApplication.getInstance().getApplicationContext();
            PhoneManager phoneManage = new PhoneManager();

            macAddress = phoneManage.getDeviceID(appCtx);

            if( StringLib.isEmpty(macAddress) == true )
            {
                m_strDescription = StringRes.msg_license_error_2;
            }
            else
            {
                LicenseFile.setFieldValue(LicenseStruct.MAC_ADDR, macAddress);
                licenseResult = synchronizeServerLicense(false);
            }
        }
        else
        {
            licenseResult = synchronizeServerLicense(false);
        }

        return licenseResult;
    }

    // 현재 날짜와 업데이트 주기를 체크하여 서버에 동기화 할려는 라이센스인지 확인



    public LicenseState synchronizeServerLicense(boolean blForceUpdate)
    {
        LicenseState licenseResult = LicenseState.FAILED;

        // CYCTIME holds the last sync date as yyyyMMdd; when it is blank, a server sync is forced.
        String strLastUpdateDate = LicenseFile.getFieldValue(LicenseStruct.CYCTIME);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Date updateDate = null;

        boolean isBlankLastUpdateDate = StringLib.isEmpty(strLastUpdateDate);

        try
        {
            if( isBlankLastUpdateDate == false )
            {
                // If a non-empty date does not match the pattern, the ParseException is caught
                // below and FAILED is returned without changing the description.
                updateDate = sdf.parse(strLastUpdateDate);
            }

            String strProductCode = LicenseFile.getFieldValue(LicenseStruct.PRODUCT);

            if( StringLib.isEmpty(strProductCode) == true )
            {
                // A missing product code defaults to the launcher's code and is written into the
                // in-memory record so that a later save keeps it.
                strProductCode = LauncherDefine.PRODUCT_CODE;

                LicenseFile.setFieldValue(LicenseStruct.PRODUCT, strProductCode);
            }

            Log.d("syncServerLicense", "Today : " + new Date() + " UpdateDate : " + updateDate + " ProductCode : " + strProductCode);

            // Codes of two characters or fewer are rejected with msg_license_error_3, with neither
            // a sync nor a local check.
            if( strProductCode.length() > 2 )
            {
                // 강제 업데이트이거나 마지막 동기화 후 30일이 지났으면 서버와 싱크를 한다.
                if( isBlankLastUpdateDate == true || (blForceUpdate == true || DateLib.isOutOfDate(new Date(), updateDate, 30) == true) )
                {
                    licenseResult = checkSyncronize();
                }
                else
                {
                    licenseResult = checkLicenseControl();
                }
            }
            else
            {
                Context context = ContextApplication.getInstance();

                m_strDescription = context.getResources().getString(R.string.msg_license_error_3);
            }
        }
        catch(ParseException pe)
        {
            pe.printStackTrace();
        }

        return licenseResult;
    }

    /**
     * Delegates to LicenseSynchronize and returns its state unchanged. Only FAILED gets a message,
     * so any other state keeps whatever description was there before.
     */
    public LicenseState checkSyncronize()
    {
        LicenseState licenseResult = LicenseState.FAILED;
        LicenseSynchronize synchronize = new LicenseSynchronize();

        licenseResult = synchronize.excuteSynchronize();

        if( licenseResult == LicenseState.FAILED )
        {
            m_strDescription = ContextApplication.getInstance().getResources().getString(R.string.msg_license_error_2);
        }

        return licenseResult;
    }

    /**
     * P, A and R1 succeed and S and U fail, each setting its own message, and the match ignores
     * case. Any other code falls through to the expiry check.
     */
    public LicenseState checkLicenseControl()
    {
        Resources resources = ContextApplication.getInstance().getResources();

        LicenseState licenseResult = LicenseState.FAILED;
        String strLicenseControl = LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL);

        if( strLicenseControl.equalsIgnoreCase("P") == true )
        {
            licenseResult = LicenseState.SUCCESS;
            m_strDescription = resources.getString(R.string.msg_licensecontorl_1);
        }
        else if( strLicenseControl.equalsIgnoreCase("A") == true )
        {
            licenseResult = LicenseState.SUCCESS;
            m_strDescription = resources.getString(R.string.msg_licensecontorl_2);
        }
        else if( strLicenseControl.equalsIgnoreCase("S") == true )
        {
            licenseResult = LicenseState.FAILED;
            m_strDescription = resources.getString(R.string.msg_licensecontorl_3);
        }
        else if( strLicenseControl.equalsIgnoreCase("U") == true )
        {
            licenseResult = LicenseState.FAILED;
            m_strDescription = resources.getString(R.string.msg_licensecontorl_4);
        }
        else if( strLicenseControl.equalsIgnoreCase("R1") == true )
        {
            licenseResult = LicenseState.SUCCESS;
            m_strDescription = resources.getString(R.string.msg_licensecontorl_5);
        }
        else
        {
            String strPurpose = LicenseFile.getFieldValue(LicenseStruct.PURPOSE);
            String strLimitDate = LicenseFile.getFieldValue(LicenseStruct.EXP_DATE);

            // PURPOSE is parsed as an int, so a non-numeric value throws NumberFormatException out
            // of this method. On a passing expiry check the run count is updated before SUCCESS is
            // returned.
            if( LicenseFile.checkExpiryDate(Integer.parseInt(strPurpose), strLimitDate) == true )
            {
                LicenseFile.updateRunTimeCount();
                licenseResult = LicenseState.SUCCESS;
            }
            else
            {
                licenseResult = LicenseState.FAILED;
                m_strDescription = resources.getString(R.string.msg_license_error_4);
            }
        }

        return licenseResult;
    }

    /**
     * Returns the message from the last check, which can be empty even when the result is FAILED.
     */
    public String getDescription()
    {
        return m_strDescription;
    }

    public void setDescription(String strDescription)
    {
        m_strDescription = strDescription;
    }

    public boolean executeInstallPlatform(String strPhoneNumber, String strCompanyName, String strCompanyNumber)
    {
        return true;
    }

    public boolean reInstallPlatform(String strCompanyName, String strCompanyNumber, String strPhoneNumber)
    {
        return true;
    }
}
