/*
 * Holds the signed-in user's session state in static fields shared across the process:
 * credentials, a login result string, validity and connection flags, a second account's id and
 * password, and the selected departments. Departments exist in two forms. One is a raw string of
 * comma-separated records, each with five $-separated fields. The other is a parsed DeptInfo list.
 * setDepInfo keeps both in step, and getDepInfo rebuilds the string from the list.
 */
package com.bralador.pqbos.environment;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.util.ArrayList;

public class UserInfo
{
    private static ArrayList<DeptInfo> s_alSelDepInfo = new ArrayList<DeptInfo>();
    private static String s_strUserId = "";
    private static String s_strUserPwd = "";
    private static String s_strDepInfo = "";
    private static String s_strGmailId = "";
    private static String s_strGmailPass = "";
    private static boolean s_bValidInfo = false;
    private static boolean s_bisUPLUS = false;
    private static boolean s_bisCloud = false;// cloud 서버 연결용

    private static String m_setLoginResultStr = "";

    /**
     * A null context falls back to the application's activity context. Below API 24 the
     * preferences are cleared through the editor before the backing xml file under shared_prefs is
     * deleted. Any exception is logged and reported as true.
     */
    public static boolean deleteSharedPreferences(Context context, String name) {
        try {
            if (context == null) {
                context = ContextApplication.getInstance().getActivityContext();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.deleteSharedPreferences(name);
            } else {
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();

                File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
                File file = new File(dir, name + ".xml");

                return file.delete();
            }

        } catch (Exception e) {
            Log.i("UserInfo", "Private Already Deleted");
            return true;
        }
    }

    public static  void setLoginResult(String _result){
        m_setLoginResultStr = _result;
    }
    public static String getLoginResult() {
        return m_setLoginResultStr;
    }

    public static void setValidInfo(boolean bValid) {
        s_bValidInfo = bValid;
    }

    public static boolean getValidInfo() {
        return s_bValidInfo;
    }

    public static void setisUPLUS(boolean uplus) {
        s_bisUPLUS = uplus;
    }

    public static boolean getisUPLUS() {
        return s_bisUPLUS;
    }
    public static boolean getisCloud() {
        return s_bisCloud;
    }
    public static void setisCloud(boolean cloud){s_bisCloud = cloud;}
    public static String getStrDepInfo() {
        return s_strDepInfo;
    }

    public static void setStrDepInfo(String strDepInfo) {
        s_strDepInfo = strDepInfo;
    }

    public static String getUserId()
    {
        return s_strUserId;
    }

    public static void setUserId(String strUserId)
    {
        s_strUserId = strUserId;
    }

    public static String getUserPwd()
    {
        return s_strUserPwd;
    }

    public static void setUserPwd(String strUserPwd)
    {
        s_strUserPwd = strUserPwd;
    }

    /**
     * Records are written as code$name$db$moduleKey$kind and joined by commas. For example, two
     * departments give "A$N1$D1$K1$0,B$N2$D2$K2$1". If the list is empty, s_strDepInfo is returned
     * instead, which may hold text from which setDepInfo parsed no records.
     */
    public static String getDepInfo()
    {
        StringBuilder sbDepInfo = new StringBuilder();

        for(int idx = 0; idx < s_alSelDepInfo.size(); idx++)
        {
            // The separator goes before every record except the first, so there is no trailing
            // comma.
            if(0 < idx)
            {
                sbDepInfo.append(",");
            }
            DeptInfo DeptInfo = s_alSelDepInfo.get(idx);

            sbDepInfo.append(DeptInfo.getDeptCode());
            sbDepInfo.append("$");
            sbDepInfo.append(DeptInfo.getDepName());
            sbDepInfo.append("$");
            sbDepInfo.append(DeptInfo.getDBName());
            sbDepInfo.append("$");
            sbDepInfo.append(DeptInfo.getModuleKey());
            sbDepInfo.append("$");
            sbDepInfo.append(DeptInfo.getDBKind());
        }
        try
        {
            if (StringLib.isEmpty(sbDepInfo.toString()))
            {
                return s_strDepInfo;
            }
            return sbDepInfo.toString();
        }
        catch(Exception e)
        {
            return "";
        }
    }
    /**
     * The list is cleared in place, so any reference obtained from getDepInfoArray sees the new
     * contents. A null argument throws at split after the list has already been emptied.
     */
    public static void setDepInfo(String strDepInfo)
    {
        s_alSelDepInfo.clear();

        String[] depts = strDepInfo.split(",");

        for(int idx = 0; idx < depts.length; idx++)
        {
            // A bare $ is a regex end anchor, so the character class is needed to split on the
            // literal sign.
            String[] depInfos = depts[idx].split("[$]");

            // Records with fewer than five fields are skipped, and any fields past the fifth are
            // ignored.
            if(4 < depInfos.length)
            {
                DeptInfo item = new DeptInfo(depInfos[0], depInfos[1], depInfos[2], depInfos[3], TypeX.toInt(depInfos[4]));

                s_alSelDepInfo.add(item);
            }
        }

        // The raw string is stored even when no record parsed.
        s_strDepInfo = strDepInfo;
    }

    /**
     * Returns the field itself, so changes made by the caller alter the stored selection.
     */
    public static ArrayList<DeptInfo> getDepInfoArray()
    {
        return s_alSelDepInfo;
    }

    /**
     * Stores the caller's list by reference and leaves s_strDepInfo unchanged, so getStrDepInfo
     * can differ from getDepInfo afterwards.
     */
    public static void setDepInfoArray(ArrayList<DeptInfo> arraylist)
    {
        s_alSelDepInfo = arraylist;
    }

    public static void setGmailId(String strGmailId)
    {
        s_strGmailId = strGmailId;
    }

    public static String getGmailId()
    {
        return s_strGmailId;
    }

    public static void setGmailPass(String strGmailPass)
    {
        s_strGmailPass = strGmailPass;
    }

    public static String getGmailPass()
    {
        return s_strGmailPass;
    }
}
