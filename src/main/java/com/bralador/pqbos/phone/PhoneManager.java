/*
 * Gathers device and user identifiers, phone numbers, account names, location, screen size and app
 * version for the rest of the app. A string resource, licensephonenumber, picks the mode: when it
 * is empty, the placeholder text or "true", the identifier methods read the telephony service, and
 * otherwise they fall back to getMacAddr, which returns the wlan0 hardware address or the secure
 * ANDROID_ID setting. Location work is static and shared: getGpsLocation stores the
 * LocationManager, falls back to the network provider, and hands a fresh fix to updateMyLocation.
 * updateMyLocation publishes the fix as CScriptApp global values and unregisters the shared
 * listener unless continuous updates were turned on.
 */
package com.bralador.pqbos.phone;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.phone.enumfield.CountryCode;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PhoneManager {

    /**
     * Set by getGpsLocation and then read by getNETWORKLocation and updateMyLocation, so those two
     * depend on getGpsLocation having run first.
     */
    public static LocationManager m_objLocMan;
    /**
     * Latitude and longitude of the latest handled fix, joined with a comma, for example
     * "37.5,127.0".
     */
    public static String s_strLogLocation;
    /**
     * When true, updateMyLocation leaves the shared listener registered so fixes keep arriving;
     * when false, the first handled fix ends the updates.
     */
    public static boolean s_bLocationUpdate = false;

    /**
     * Returns an identifier for this device. From API level P on, the telephony path yields an
     * empty string, so getGalTabID supplies the value; below P, the IMEI-style getDeviceId is
     * tried. Any exception also falls back to getGalTabID. When the licensephonenumber resource
     * selects the other mode, the MAC address or ANDROID_ID is returned instead.
     */
    public String getDeviceID(Context context) {

        String strDeviceID = "";
        String strLicensePhoneNumber = context.getResources().getString(com.bralador.pqandroid.R.string.licensephonenumber);

        boolean bLicensePhoneNumber =  (strLicensePhoneNumber.isEmpty() || strLicensePhoneNumber.equals("_license_phone_number_") || strLicensePhoneNumber.equals("true"));

        if (bLicensePhoneNumber) {
            try {
                TelephonyManager m_objTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if( Build.VERSION_CODES.P <= Build.VERSION.SDK_INT ) {
                    strDeviceID = "";
                }
                else {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // The permission helper is only asked for here; the read below still runs,
                        // and if it throws, the catch falls back to getGalTabID.
                        PermissionLib.CheckPermission(3, context);
                    }

                    strDeviceID = m_objTelManager.getDeviceId();
                }
                if (StringLib.isEmpty(strDeviceID)) {
                    strDeviceID = getGalTabID(context);
                }
            } catch (Exception e) {
                strDeviceID = getGalTabID(context);
            }
        }
        else{
            strDeviceID = getMacAddr();
        }

        return strDeviceID;
    }

    /**
     * Builds a 15-character numeric ID from the MAC string: each colon-separated hex part becomes
     * its decimal value and the parts are joined. For example, 0A:1B:2C:3D:4E:5F becomes
     * 10,27,44,61,78,95, giving "102744617895" (12 chars), which is then padded with its first
     * digit to "102744617895111". An empty MAC returns "0000". A part that is not hex, or is too
     * large for a long, throws, and the empty catch then returns "0000".
     */
    public String getGalTabID(Context context) {
        String DeviceID = "0000";

        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mAC_Address = getMacAddr();
            if (StringLib.isEmpty(mAC_Address)) {
                return DeviceID;
            }
            String[] sMac = mAC_Address.split(":");

            mAC_Address = "";
            for (int idx = 0; idx < sMac.length; idx++) {
                mAC_Address += Long.toString(Long.parseLong(sMac[idx], 16));
            }

            mAC_Address.replaceAll("\\.", "");

            // Repeat the first digit or cut until the ID is 15 characters long
            final int BINARY_FILE_NAME_LENGTH = 15;
            // The loop can only end once the length is exactly 15. The emptiness check above
            // ensures at least one digit is present to repeat.
            while (BINARY_FILE_NAME_LENGTH != mAC_Address.length()) {
                if (mAC_Address.length() > 0) {
                    if (mAC_Address.length() < BINARY_FILE_NAME_LENGTH) {
                        mAC_Address = mAC_Address + mAC_Address.charAt(0);
                    } else {
                        mAC_Address = mAC_Address.substring(0, BINARY_FILE_NAME_LENGTH);
                    }
                }
            }

            DeviceID = mAC_Address;
        } catch (Exception e) {
        }

        return DeviceID;

    }

    /**
     * Concatenates the device ID twice and then adds its tail from index 5. For example,
     * "123456789" gives "123456789" + "123456789" + "6789". An ID shorter than 6 characters adds
     * an empty tail. An empty ID or any exception returns an empty string.
     */
    public String getUUID(Context context) {
        String strUUID = "";

        try {
            String strDeviceID = getDeviceID(context);
            strUUID = strDeviceID;
            if (!StringLib.isEmpty(strDeviceID))
                strUUID = strDeviceID + strDeviceID + strDeviceID.substring(Math.min(5, strDeviceID.length()));
        } catch (Exception e) {
            strUUID = "";
        }

        return strUUID;
    }

    /**
     * In telephony mode, returns an empty string from API level P on. Below P, it returns the
     * subscriber ID only if READ_PHONE_STATE is already granted; otherwise it asks the permission
     * helper and returns an empty string. In the other mode, it returns getMacAddr.
     */
    public String getSubscriberID(Context context) {

        String strDeviceID = "";

        String strLicensePhoneNumber = context.getResources().getString(com.bralador.pqandroid.R.string.licensephonenumber);

        boolean bLicensePhoneNumber =  (strLicensePhoneNumber.isEmpty() || strLicensePhoneNumber.equals("_license_phone_number_") || strLicensePhoneNumber.equals("true"));

        if(bLicensePhoneNumber) {
            TelephonyManager m_objTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if( Build.VERSION_CODES.P <= Build.VERSION.SDK_INT ){
                strDeviceID = "";
            }
            else{
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    return m_objTelManager.getSubscriberId();
                } else {
                    PermissionLib.CheckPermission(3, context);
                }

            }

            return strDeviceID;
        }
        else{
            return getMacAddr();
        }

    }

    /**
     * Reads the network operator name directly, with no permission check and no fallback.
     */
    public String getOperatorName(Context context) {
        TelephonyManager m_objTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return m_objTelephonyMgr.getNetworkOperatorName();
    }

    /**
     * From API level R on, the number read needs READ_PHONE_NUMBERS; below that, it needs
     * READ_PHONE_STATE. Either way, a refused read throws and the catch falls back to getDeviceID.
     * An empty number falls back to the device ID and then to "00000000002". A leading "+82" is
     * swapped for "0", so "+821012345678" becomes "01012345678". A number longer than 20
     * characters is cut to its first 19.
     */
    public String getPhoneNumber(Context context) {

        String strPhoneNumber = "";

        String strLicensePhoneNumber = context.getResources().getString(com.bralador.pqandroid.R.string.licensephonenumber);

        boolean bLicensePhoneNumber =  (strLicensePhoneNumber.isEmpty() || strLicensePhoneNumber.equals("_license_phone_number_") || strLicensePhoneNumber.equals("true"));

        Log.i("PhoneManager", "isLicenseNumber : " + bLicensePhoneNumber);

        if( bLicensePhoneNumber ) {
            try {
                TelephonyManager m_objTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                        PermissionLib.CheckPermission(3, context);
                    }
                    strPhoneNumber = m_objTelephonyMgr.getLine1Number();
                }
                else {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionLib.CheckPermission(3, context);
                    }
                    strPhoneNumber = m_objTelephonyMgr.getLine1Number();
                }
                if (StringLib.isEmpty(strPhoneNumber)) {
                    strPhoneNumber = getDeviceID(context);
                    if (StringLib.isEmpty(strPhoneNumber))
                        strPhoneNumber = "00000000002";
                }

                if (strPhoneNumber.startsWith("+82")) {
                    strPhoneNumber = "0" + strPhoneNumber.substring(3);
                }

                if (20 < strPhoneNumber.length())
                    strPhoneNumber = strPhoneNumber.substring(0, 19);

            } catch (Exception e) {
                try {
                    strPhoneNumber = getDeviceID(context);
                } catch (Exception e1) {
                    strPhoneNumber = "00000000000";
                }
            }
        }
        else {
            strPhoneNumber = getMacAddr();
        }

        // The number is logged only in the MAC mode, while the mode flag itself is always logged
        // above.
        if(!bLicensePhoneNumber)
            Log.i("PhoneManager", "strPhoneNumber : "+strPhoneNumber);

        return strPhoneNumber;
    }


    /**
     * Returns the wlan0 hardware address as upper-case hex pairs separated by colons, such as
     * "0A:1B:2C:3D:4E:5F". Other interfaces are skipped. The secure ANDROID_ID setting is returned
     * instead when wlan0 is absent, has no hardware address, reports 02:00:00:00:00:00, or
     * enumeration throws. Being static, it reaches a Context through ContextApplication rather
     * than a parameter.
     */
    public static String getMacAddr() {

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();

                if (mac == null) {
                    // Unlike the other fallbacks, which use the application context, this one goes
                    // through the activity context.
                    return android.provider.Settings.Secure.getString(ContextApplication.getInstance().getActivityContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                }

                StringBuilder buf = new StringBuilder();

                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }

                // Removes the trailing colon left by the per-byte "%02X:" format.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }


                String strMacAddres = buf.toString();

                if(StringLib.isEmpty(strMacAddres)){
                    strMacAddres="00000000002";
                }else{
                    if(strMacAddres.equalsIgnoreCase("02:00:00:00:00:00")){
                        return android.provider.Settings.Secure.getString(ContextApplication.getInstance().getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);                    }
                }

                return strMacAddres;

            }
        } catch (Exception ex) {
            return android.provider.Settings.Secure.getString(ContextApplication.getInstance().getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);        }

        return android.provider.Settings.Secure.getString(ContextApplication.getInstance().getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public String getPhoneNumberWithCountryCode(Context context) {

        String strPhoneNumber = "";

        try {
            TelephonyManager m_objTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                 PermissionLib.CheckPermission(3, context);
            }
            strPhoneNumber = m_objTelephonyMgr.getLine1Number();

            if (StringLib.isEmpty(strPhoneNumber))
                strPhoneNumber = "00000000000";


            if (strPhoneNumber.startsWith("01")) {
                String strCountyCode = m_objTelephonyMgr.getNetworkCountryIso();
                int iCountryCode = 82;
                for (CountryCode objCode : CountryCode.values()) {
                    if (strCountyCode.equalsIgnoreCase(objCode.toString())) {
                        iCountryCode = objCode.getCountryCode();
                        break;
                    }
                }
                strPhoneNumber = String.valueOf(iCountryCode) + strPhoneNumber.substring(1);
            }

            if (20 < strPhoneNumber.length())
                strPhoneNumber = strPhoneNumber.substring(0, 19);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strPhoneNumber;

    }

    /**
     * Applies the same "01" conversion and length cut as the no-argument overload, but to a
     * caller-supplied number, so the only telephony read is the network country ISO code.
     */
    public String getPhoneNumberWithCountryCode(String strPhoneNumber, Context p_context) {
        try {
            TelephonyManager m_objTelephonyMgr = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);

            if (StringLib.isEmpty(strPhoneNumber))
                strPhoneNumber = "00000000000";

            if (strPhoneNumber.startsWith("01")) {
                String strCountyCode = m_objTelephonyMgr.getNetworkCountryIso();
                int iCountryCode = 82;
                for (CountryCode objCode : CountryCode.values()) {
                    if (strCountyCode.equalsIgnoreCase(objCode.toString())) {
                        iCountryCode = objCode.getCountryCode();
                        break;
                    }
                }
                strPhoneNumber = String.valueOf(iCountryCode) + strPhoneNumber.substring(1);
            }

            if (20 < strPhoneNumber.length())
                strPhoneNumber = strPhoneNumber.substring(0, 19);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strPhoneNumber;
    }

    /**
     * Returns the numeric country code as a string, for example "82" when no CountryCode
     * constant's name matches the ISO code. An empty network ISO code is replaced by
     * LocaleManager's value before matching. In MAC mode, or on an exception, the result is an
     * empty string.
     */
    public String getCountryCode(Context context) {

        String strCodeNumber = "";

        String strLicensePhoneNumber = context.getResources().getString(com.bralador.pqandroid.R.string.licensephonenumber);

        boolean bLicensePhoneNumber =  (strLicensePhoneNumber.isEmpty() || strLicensePhoneNumber.equals("_license_phone_number_") || strLicensePhoneNumber.equals("true"));

        if(bLicensePhoneNumber){
            try {
                TelephonyManager m_objTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                String strCountyCode = m_objTelephonyMgr.getNetworkCountryIso();
                if (StringLib.isEmpty(strCountyCode)) {
                    strCountyCode = LocaleManager.getInstance().getNetwordCountryISO();
                }

                int iCountryCode = 82;
                for (CountryCode objCode : CountryCode.values()) {
                    if (strCountyCode.equalsIgnoreCase(objCode.toString())) {
                        iCountryCode = objCode.getCountryCode();
                        break;
                    }
                }
                strCodeNumber = String.valueOf(iCountryCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strCodeNumber;
    }

    public String getPhoneNumberFormat(Context context) {

        String strPhoneNumber = "";

        String strLicensePhoneNumber = context.getResources().getString(com.bralador.pqandroid.R.string.licensephonenumber);

        boolean bLicensePhoneNumber =  (strLicensePhoneNumber.isEmpty() || strLicensePhoneNumber.equals("_license_phone_number_") || strLicensePhoneNumber.equals("true"));

        if(bLicensePhoneNumber) {
            try {
                strPhoneNumber = "00000000000";
                TelephonyManager m_objTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionLib.CheckPermission(3, context);
                }
                String strLine1Number = m_objTelephonyMgr.getLine1Number();

                if (StringLib.isEmpty(strLine1Number))
                    strPhoneNumber = getMacAddress(context);
                else
                    strPhoneNumber = strLine1Number.substring(0, 3) + "-" + strLine1Number.substring(3, 7) + "-" + strLine1Number.substring(7);
            } catch (Exception e) {
            }
        }

        return strPhoneNumber;
    }

    /**
     * Walks the accounts from AccountManager and returns the first name containing "gmail". If
     * none matches, it returns the name of the last account visited, or an empty string when there
     * are no accounts or the last one's name is empty.
     */
    public String getEMAIL(Context context) {
        String strPhoneNumber = "";
        try {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccounts();
            for (Account account : accounts) {
                strPhoneNumber = account.name;
                if (StringLib.isEmpty(strPhoneNumber))
                    continue;

                if (strPhoneNumber.contains("gmail")) {
                    return strPhoneNumber;
                }
            }
        } catch (Exception e) {
            Log.e("PhoneManager", e.getMessage());
        }

        return strPhoneNumber;
    }

    /**
     * Wraps the static getMacAddr; the context argument is not needed for the lookup.
     */
    public String getMacAddress(Context context) {
        String strBID = getMacAddr();
        return  strBID;
    }

    /**
     * Uses the last GPS fix only if it is at most 5 minutes (300000 ms) old. For example, a fix
     * taken 6 minutes ago (360000 ms) is stale. With no fix, GPS updates are requested every 2
     * minutes and 200 m; with a stale fix, every 1 minute and 200 m. In both cases, the network
     * provider is tried as well. When GPS is disabled, only the network provider is tried.
     */
    public static void getGpsLocation(Context context) {
        try {
            m_objLocMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // gps 신호 이용 가능 체크
            if (!m_objLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                getNETWORKLocation(null);
                return;
            }
            Location objGPSLocation = m_objLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (objGPSLocation == null) {
                m_objLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 60 * 1000, 200, s_locationListener);
                getNETWORKLocation(objGPSLocation);
                return;
            }

            long ltm = Calendar.getInstance().getTimeInMillis();
            long ltm1 = objGPSLocation.getTime();

            if (5 * 60 * 1000 < ltm - ltm1) {
                m_objLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 60 * 1000, 200, s_locationListener);
                getNETWORKLocation(objGPSLocation);
                return;
            }

            updateMyLocation(objGPSLocation);
        } catch (Exception e) {
            Log.e("PhoneM Error ", e.getMessage());
        }

    }

    /**
     * Requires m_objLocMan to be set by getGpsLocation. It applies the same 5-minute freshness
     * rule to the network provider's last fix and requests network updates every 1 minute and 200
     * m when that fix is missing or stale. If the network provider is disabled, nothing happens.
     */
    private static void getNETWORKLocation(Location objGPSLocation) {
        if (m_objLocMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location objLocation = m_objLocMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (objLocation == null) {
                m_objLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 60 * 1000, 200, s_locationListener);
                return;
            }

            long ltm = Calendar.getInstance().getTimeInMillis();
            long ltm1 = objLocation.getTime();

            if (5 * 60 * 1000 < ltm - ltm1) {
                m_objLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 60 * 1000, 200, s_locationListener);
                return;
            }

            updateMyLocation(objLocation);
        }

    }


    /**
     * A single shared listener serves both providers, so one removeUpdates call on it stops GPS
     * and network updates together.
     */
    private final static LocationListener s_locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateMyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Publishes the fix through CScriptApp global info. GPSADDR and GPSLOC are set only when the
     * geocoder returns an address, and GPSLATI and GPSLOGI are set in that same branch. GPSLOC
     * uses the address's own coordinates rounded to 6 decimals, for example 37.1234567 to
     * 37.123457, framed by two string resources. GPSLATI and GPSLOGI use the raw fix.
     * s_strLogLocation is updated even when geocoding finds nothing.
     */
    private static void updateMyLocation(Location location) {

        Address obj = GeocoderLib.getAddressFromLocation(location.getLatitude(), location.getLongitude());
        if (obj != null) {
            CScriptApp.addGlobalInfo("GPSADDR", obj.getAddressLine(0));

            double latitude = obj.getLatitude();
            double longitude = obj.getLongitude();
            latitude = Math.round(latitude * 1000000) / 1000000.0;
            longitude = Math.round(longitude * 1000000) / 1000000.0;

            CScriptApp.addGlobalInfo("GPSLOC", ContextApplication.getInstance().getResources().getString(com.bralador.pqandroid.R.string.msg_location_2) + latitude + ContextApplication.getInstance().getResources().getString(com.bralador.pqandroid.R.string.msg_location_3) + longitude);
            CScriptApp.addGlobalInfo("GPSLATI", TypeX.toString(location.getLatitude()));
            CScriptApp.addGlobalInfo("GPSLOGI", TypeX.toString(location.getLongitude()));

        }

        s_strLogLocation = location.getLatitude() + "," + location.getLongitude();

        // Ends updates after a single handled fix unless s_bLocationUpdate asks to keep listening.
        if (m_objLocMan != null && s_locationListener != null) {
            if (!s_bLocationUpdate)
                m_objLocMan.removeUpdates(s_locationListener);
        }
    }


    public static void setbLocationUpdate(boolean p_bLocationUpdate) {
        s_bLocationUpdate = p_bLocationUpdate;
    }

    public static boolean getLocationUpdate() {
        return s_bLocationUpdate;
    }

    /**
     * Looks up the LocationManager from the given context instead of using m_objLocMan, so it can
     * stop updates even when getGpsLocation has not run.
     */
    public static void removeLocationListener(Context context) {
        LocationManager objLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (objLocationManager != null && s_locationListener != null) {
            objLocationManager.removeUpdates(s_locationListener);
        }
    }

    public boolean checkGPS(Context p_context) {
        LocationManager locationManager = (LocationManager) p_context.getSystemService(Context.LOCATION_SERVICE);
        // GPS 프로바이더 사용가능여부
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return true;
    }

    /**
     * Reports true only when addTestProvider throws IllegalArgumentException. A SecurityException,
     * or a successful add, reports false.
     */
    public boolean checkMOCKStatus(Context p_context) {
        LocationManager locationManager = (LocationManager) p_context.getSystemService(Context.LOCATION_SERVICE);
        boolean isMockLocation = false;
        try {
            locationManager.addTestProvider("Provider", false, true, false, true, false, true, false, Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
        } catch (IllegalArgumentException e) {
            isMockLocation = true;
        } catch (SecurityException e) {
            isMockLocation = false;
        }
        return isMockLocation;
    }

    /**
     * Reads the "Push.Id" property from pushid.txt in the deploy directory. A missing file or a
     * PropertyLibException gives an empty string.
     */
    public String getPushId(Resources p_resources) {
        File file = new File(FileLib.getDeployDir(), "pushid.txt");
        if (!file.exists()) {

            return "";
        }

        String strPushID = "";
        try {
            PropertyLib objPLib = new PropertyLib(file);
            strPushID = objPLib.getString("Push.Id");
        } catch (PropertyLibException e) {
            e.printStackTrace();

        }
        return  strPushID;
    }

    /**
     * Divides the shorter screen side in pixels by the density. For example, 1600 px at 320 dpi
     * gives 5, so the result is true, while 1080 px at 440 dpi gives 2, so the result is false.
     */
    public boolean isTablet(Context context){
        int minSize = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);

        // shorter screen side in whole inches
        float xInches = minSize / context.getResources().getDisplayMetrics().densityDpi;
        if( xInches <= 2.0 ){
            return false;
        }
        return true;
    }

    /**
     * Returns the versionName of this app's own package, looked up by its package name with no
     * flags.
     */
    public String getAppVersion(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  packageInfo.versionName;
    }

    /**
     *	Retrieve bluetooth mac address on a device before API level 31.
     *	From API level 31 on this method returns "02:00:00:00:00:00".
     */
    public String getBlueToothMacAddress(Context context) {

        String macAddress = "";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Reads the "bluetooth_address" key from the secure settings table.
            macAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        } else {
            macAddress = "02:00:00:00:00:00";
        }

        return macAddress;
    }

    /**
     * @return country code of the configuration locale
     */
    public String getLocaleCountryCode(Context p_context) {
        // Country comes from the resources' current configuration, which can differ from the
        // network country used by getCountryCode; a locale with no country gives an empty string.
        return p_context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * @return language code of the configuration locale
     */
    public String getLocaleLanguageCode(Context p_context) {
        return p_context.getResources().getConfiguration().locale.getLanguage();
    }

}
