/*
 * Takes a Firebase Cloud Messaging token, saves it in a pushid.txt properties file under the
 * project path and copies it into the license records. The two-argument constructor sets the
 * static context, environment and file path that the static methods below read, so it has to run
 * before a token arrives. A token reaches initFCM either directly or through the listener from
 * getCompleteListener. initFCM hands it to an AsyncTask, whose background thread calls
 * registerServer. registerServer writes the file, publishes the token to the script layer, runs
 * the install check when needed and then calls synchronizeServerPushToken, which updates the
 * platform and application license fields.
 */
package com.bralador.pqandroid.receiver.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.service.UpdateApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;

public class FCMManager {
    static final String TAG = "FCMManager";

    /**
     * These are static and shared by every instance, so whichever constructor ran last decides
     * what the static methods below see.
     */
    public static EnvironmentInfo m_objEnvironmentInfo;
    public static Context mContext;
    /**
     * Directory that holds pushid.txt; it stays empty until the two-argument constructor sets it.
     */
    public static String strFilePath = "";

    /**
     * Leaves all static state untouched, so strFilePath and mContext keep any values set earlier.
     */
    public FCMManager(Context context){

    }

    public FCMManager(EnvironmentInfo info, Context context){
        m_objEnvironmentInfo = info;
        mContext = context;
        // The environment's project name takes priority and the active_app_name resource is only
        // the fallback; with neither available, the path keeps its previous value.
        if(info != null && !StringLib.isEmpty(info.getProjectName())){
            strFilePath = FileLib.getProjectPath(info.getProjectName());
        } else if(mContext != null){
            strFilePath = FileLib.getProjectPath(mContext.getString(R.string.active_app_name));
        }
    }

    /**
     * An empty token is only logged. Any other token is registered again whether or not pushid.txt
     * exists, because the existence check only changes the log line. The work runs off the calling
     * thread through updateApplicationURL.
     */
    public void initFCM(String token){

        Log.d(TAG, "FCM Token is " + token);
        File file = new File(strFilePath, "pushid.txt");

        if (StringLib.isEmpty(token)){
            Log.d(TAG, "FCM Token Null");
        } else {
            if (file.exists()) {
                Log.d(TAG, "FCM File Exists, but Register New Token");
            } else {
                Log.d(TAG, "FCM Token Exists");
            }
            new updateApplicationURL().execute(token);
        }
    }

    /**
     * Created on first request and then reused, so every caller of getCompleteListener gets the
     * same listener bound to this instance.
     */
    private OnCompleteListener<String> objCompleteListener;
    public OnCompleteListener<String> getCompleteListener(){
        if (objCompleteListener == null) {
            objCompleteListener = new OnCompleteListener<String>(){
                @Override
                public void onComplete(Task<String> task) {
                    // A failed token fetch stops here, and nothing is registered.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }
                    final String token = task.getResult();
                    Log.d(TAG, "FCM Token" + token);
                    initFCM(token);
                }
            };
        }
        return objCompleteListener;
    }

    /**
     * Runs on the AsyncTask background thread. A null token returns before anything is written,
     * but an empty one still goes through, since only initFCM filters out empties.
     */
    public static void registerServer(String newToken) {

        if (newToken == null) { return; }

        File file = new File(strFilePath, "pushid.txt");
        // The token is published to the script layer before the file write, so it is set even if
        // writing pushid.txt fails.
        CScriptApp.addGlobalInfo("PUSH_ID", newToken);

        try {
            if (file.isAbsolute()) {
                Log.i(TAG, "ProjectRootPath : " + file.getAbsolutePath());
            } else {
                Log.i(TAG, "ProjectRootPath : " + file.getPath());
            }
            // createNewFile returns false when the file appeared in the meantime. Either way the
            // properties are written next and overwrite the file.
            if (!file.exists() && !file.createNewFile()) {
                Log.i(TAG, "pushid.txt is existing!");
            }

            // A fresh Properties object means pushid.txt ends up holding only Push.Id, replacing
            // anything else the file held.
            Properties properties = new Properties();
            update(properties, "Push.Id", newToken);
            store(properties, file);

            // Exceptions from the license steps are caught here, so they never reach the outer
            // IOException handler.
            try {
                ContextApplication app = ContextApplication.getInstance();
                SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("Application2", Context.MODE_PRIVATE);
                // RunTime defaults to false, so the install check runs whenever the flag has never
                // been stored.
                boolean bRunTime = prefs.getBoolean("RunTime", false);
                if (!bRunTime) {
                    LicenseFile.checkInstallApplication();
                }
                synchronizeServerPushToken(false, newToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            Log.e(TAG, "createNewFile fail " + file.toString());
        }
    }

    /**
     * A CYCTIME field that is present but not in yyyyMMdd form throws ParseException, and that
     * skips both license updates. An empty CYCTIME skips the parse.
     */
    public static LicenseState synchronizeServerPushToken(boolean bUpdateAll, String strPushToken) {

        LicenseState stateResult = LicenseState.FAILED;
        String strCycTime = LicenseFile.getFieldValue(LicenseStruct.CYCTIME);

        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        boolean result = StringLib.isEmpty(strCycTime);
        try {
            if (!result) {
                date.parse(strCycTime);
            }

            String strProduct = LicenseFile.getFieldValue(LicenseStruct.PRODUCT);
            if (StringLib.isEmpty(strProduct)) {
                // A missing product code is filled in from LauncherDefine and written back to the
                // license file, so later calls read it from there.
                strProduct = LauncherDefine.PRODUCT_CODE;
                LicenseFile.setFieldValue(LicenseStruct.PRODUCT, strProduct);
            }
            // A product code of two characters or fewer ends the sync before any license update.
            if (!(strProduct.length() > 2)) {
                return stateResult;
            }

            if (bUpdateAll) { // check LicensePlatform, LicenseApplication Push Token
                updateLicensePlatform(strPushToken);
                updateLicenseApplication(strPushToken);
            } else {
                updateLicensePlatform(strPushToken);
                updateLicenseApplication(strPushToken);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return stateResult;
    }

    /**
     * The token is trimmed before it is stored, so surrounding whitespace never reaches
     * pushid.txt.
     */
    private static Properties update(Properties properties, String strKey, String strPushId) {

        properties.setProperty(strKey, strPushId.trim());
        return properties;
    }

    /**
     * Every failure is rethrown to registerServer, and the finally block closes the stream even
     * when store fails.
     */
    private static void store(Properties properties, File file)  throws IOException {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, "");
            } catch (IOException e) {
                throw e;
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        }
    }

    /**
     * Uses the license file's phone number when one is set. Otherwise it reads the number from the
     * device and writes it back to the license file, so later calls reuse it. Any exception during
     * that lookup is logged, and the number is then left out of the map.
     */
    public static boolean updateLicensePlatform(String strPushToken){

        boolean result = false;
        HashMap mapField = new HashMap();
        String strPhoneNumber = "";

        if(LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER).isEmpty()) {
            try {
                PhoneManager objPhone = new PhoneManager();
                strPhoneNumber = objPhone.getPhoneNumber(mContext);

                // Prefix the country code only when no license phone number setting is given
                boolean isAreaFlag = false;
                String strAreaNumber = mContext.getResources().getString(R.string.licensephonenumber);
                // The country code is added when the licensephonenumber resource is empty, still
                // holds the placeholder _license_phone_number_, or equals true; any other value
                // suppresses it. For example, a Korean locale with the placeholder turns 0101234
                // into 820101234.
                if(!(!strAreaNumber.isEmpty() && !strAreaNumber.equals("_license_phone_number_") && !strAreaNumber.equals("true"))){
                    isAreaFlag = true;
                }

                if(isAreaFlag) {
                    // Japanese is checked first, and other locales get no prefix.
                    if (LocaleManager.getInstance().isJapaness()) {
                        strPhoneNumber = "81" + strPhoneNumber;
                    } else if (LocaleManager.getInstance().isKorean()) {
                        strPhoneNumber = "82" + strPhoneNumber;
                    }
                }

                mapField.put(PlatformField.PHONE_NUMBER, strPhoneNumber);
                LicenseFile.setFieldValue(LicenseStruct.PHONE_NUMBER, strPhoneNumber);
            } catch(Exception e){
                Log.e(TAG, "Error on Receiving Empty Number");
            }
        } else{
            strPhoneNumber = LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER);
            mapField.put(PlatformField.PHONE_NUMBER, strPhoneNumber);
        }
        // The token is added whether or not the phone lookup succeeded.
        mapField.put(PlatformField.PUSH_TOKEN, strPushToken);

        Log.d(TAG, "updateLicensePlatform PUSH_TOKEN : " + strPushToken);
        Log.d(TAG, "updateLicensePlatform PHONE_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));

        result = true;
        return result;
    }

    /**
     * Builds the same phone and token fields as updateLicensePlatform but does not write the phone
     * number back to the license file. It also adds the serial number and product code and sends
     * the map through UpdateApplication. It returns true when that call gives back a non-empty
     * string.
     */
    public static boolean updateLicenseApplication(String strPushToken){

        boolean result = false;
        HashMap<ApplicationField, String> mapField = new HashMap<>();
        String strPhoneNumber = "";

        if(LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER).isEmpty()) {
            try {
                PhoneManager objPhone = new PhoneManager();
                strPhoneNumber = objPhone.getPhoneNumber(mContext);

                // Prefix the country code only when no license phone number setting is given
                boolean isAreaFlag = false;
                String strAreaNumber = mContext.getResources().getString(R.string.licensephonenumber);
                if (!(!strAreaNumber.isEmpty() && !strAreaNumber.equals("_license_phone_number_") && !strAreaNumber.equals("true"))) {
                    isAreaFlag = true;
                }

                if (isAreaFlag) {
                    if (LocaleManager.getInstance().isJapaness()) {
                        strPhoneNumber = "81" + strPhoneNumber;
                    } else if (LocaleManager.getInstance().isKorean()) {
                        strPhoneNumber = "82" + strPhoneNumber;
                    }
                }

                mapField.put(ApplicationField.PHONE_NUMBER, strPhoneNumber);
            } catch(Exception e){
                Log.e(TAG, "Error on Receiving Empty Number");
            }

        } else {
            mapField.put(ApplicationField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
        }

        mapField.put(ApplicationField.PUSH_TOKEN, strPushToken);
        // The application-level serial number wins, and the license-level one is the fallback.
        if(LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER) != null && !LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER).isEmpty()) {
            mapField.put(ApplicationField.SERIAL_NUMBER, LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
            Log.d(TAG, "updateLicenseApplication getAppFiledValue.SERIAL_NUMBER : " + LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
        } else {
            mapField.put(ApplicationField.SERIAL_NUMBER, LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
            Log.d(TAG, "updateLicenseApplication getFieldValue.SERIAL_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
        }
        // A product code that is null, empty or equal to KCSSEAN is replaced by one taken from the
        // package name.
        if(LicenseFile.getAppFieldValue(ApplicationField.PRODUCT_CODE) != null && !LicenseFile.getAppFieldValue(ApplicationField.PRODUCT_CODE).equals("KCSSEAN") && !LicenseFile.getAppFieldValue(ApplicationField.PRODUCT_CODE).isEmpty()) {
            mapField.put(ApplicationField.PRODUCT_CODE, LicenseFile.getAppFieldValue(ApplicationField.PRODUCT_CODE));
            Log.d(TAG, "updateLicenseApplication.getAppFieldValue PRODUCT_CODE : " + LicenseFile.getAppFieldValue(ApplicationField.PRODUCT_CODE));
        } else {
            if(mContext != null) {
                String str = mContext.getPackageName();
                // Keeps the last package segment and uses the part after its underscore. For
                // example, com.example.app_ABC gives app_ABC, which splits into two parts and
                // yields ABC. A segment with no underscore, or with more than one, leaves
                // PRODUCT_CODE out of the map.
                str = str.substring(str.lastIndexOf(".") + 1);
                String temp[] = str.split("_");
                if (temp.length == 2) {
                    str = temp[1];
                    mapField.put(ApplicationField.PRODUCT_CODE, str);
                }
                Log.d(TAG, "updateLicenseApplication.context.getPackageName() : " + str);
            }
        }
        Log.d(TAG, "updateLicenseApplication PUSH_TOKEN : " + strPushToken);
        Log.d(TAG, "updateLicenseApplication PHONE_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
        // Runs on whatever thread called this method; on the registerServer path that is the
        // AsyncTask background thread.
        String strResult = new UpdateApplication().executeUpdateApplication(mapField);
        Log.d(TAG, "updateLicenseApplication > mapField 전송 strResult : "+strResult);
        if(strResult.isEmpty()) result = false;
        else result = true;

        return result;
    }

    /**
     * A static nested task, so it holds no reference to an FCMManager instance and reads only the
     * static fields. Each initFCM call with a token starts a new one.
     */
    static class updateApplicationURL extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used.
            registerServer(params[0]);
            return null;
        }
    }
}
