/*
 * Unpacks the bundled model.zip into the fixed ManTong project directory when the app version
 * changed or the project properties file is missing. It then returns a Bundle telling the caller
 * to open the executor for that project. Deployment copies the asset into the project directory
 * and unzips it in place. It then writes the versionCode_versionName marker to deploy.properties
 * and, for executor versions below 1, clears an old directory layout. A resource version code is
 * kept separately in the ResourceVersion preferences.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.define.ApplicationInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceDeployManager
{
    private Context m_context;
    private String m_strVersionInfo = "";
    /**
     * This name is registered with ApplicationInfo in the constructor. readResourceFile also
     * spells it out in the unzip source path.
     */
    private String m_strProjectName="ManTong";

    public ResourceDeployManager(Context context)
    {
        m_context = context;

        try
        {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            m_strVersionInfo = i.versionCode + "_" +i.versionName;
        }
        catch (PackageManager.NameNotFoundException e2)
        {
            e2.printStackTrace();
        }

        ApplicationInfo.setProjectName(m_strProjectName);
    }

    /**
     * Deployment, when needed, runs synchronously on the calling thread. The returned Bundle is
     * the same either way.
     */
    public Bundle checkProjectDirectory()
    {
        if (checkProjectDeploy() == false || checkProjectPropertiesFile() == false)
        {
            threadDeploy();
        }

        Bundle projectApp = new Bundle();

        projectApp.putBoolean("BKOPENEXECUTOR", true);
        projectApp.putString("BKPROJECTNAME", m_strProjectName);

        return projectApp;
    }

    /**
     * Returns true only when the file's text equals the current version marker, ignoring case.
     */
    private boolean checkProjectDeploy()
    {
        File f = new File(m_context.getExternalFilesDir(null), "deploy.properties");
        if (f.exists() == true)
        {
            byte[] totalByte = FileLib.getByteArray(f);

            String strVersion = new String(totalByte);

            if (strVersion.equalsIgnoreCase(m_strVersionInfo) == true)
                return true;
        }

        return false;
    }

    private boolean checkProjectPropertiesFile()
    {
        // Unlike the deployment check that compares package and date, only existence is checked
        // here.
        File projectPropertiesFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));

        if ( projectPropertiesFile.exists() ) //프로젝트파일이 존재시를 판단
        {
            return true;
        }
        return false;
    }

    private void createDeployPropertiesFile() throws IOException
    {
        File f = new File(m_context.getExternalFilesDir(null), "deploy.properties");
        f.createNewFile();

        FileLib.writeFile(f, m_strVersionInfo .getBytes());
    }

    private void threadDeploy()
    {
        try
        {
            boolean bResult1;

            // readResourceFile returns false only when a stream fails to open, so the version file
            // is still written if copying failed partway.
            bResult1 = readResourceFile();

            if (bResult1)
            {
                createDeployPropertiesFile();

                if (LauncherDefine.getAPKExecutorVersion() < 1) {
                    deleteOldVersionProjectDirectory();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for executor versions below 1. If the directory passes
     * isOldVersionProjectDirectory, each entry is deleted and an empty project.properties is
     * created again.
     */
    private void deleteOldVersionProjectDirectory()
    {
        File pathDir = new File(FileLib.getDeployPath() + "/" + m_strProjectName);
        File[] fileList = pathDir.listFiles();
        File property;

        if ( isOldVersionProjectDirectory(fileList) == true )
        {
            for( File f : fileList)
                FileLib.deleteFile(f);

            property = new File(pathDir,"project.properties");
            try
            {
                property.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private boolean isOldVersionProjectDirectory(File[] fileList)
    {
        boolean result = false;

        // Requires more than one entry, one of them named project.properties. A lone
        // project.properties, or a null list from a missing directory, returns false.
        if ( fileList != null && fileList.length > 1 )
        {
            for( File f : fileList)
            {
                if ( f.getName().equals("project.properties" ) )
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Copies assets/model.zip into the project directory in 1024-byte chunks, then unzips it
     * there. If the asset or output stream fails to open, it returns false without copying.
     */
    public boolean readResourceFile() {
        InputStream zipIn;
        FileOutputStream fout = null;
        try {
            zipIn = m_context.getApplicationContext().getAssets().open("model.zip");
        } catch (IOException e) {
            Log.e("///////", "get Assets Failed");
            zipIn = null;
        }

        try {
            File deployDir = new File(FileLib.getProjectPath(m_strProjectName));
            if(!deployDir.exists())
                deployDir.mkdirs();
            fout = new FileOutputStream(FileLib.getProjectPath(m_strProjectName)+"/model.zip");
        } catch (FileNotFoundException e) {
            Log.e("///////", "InputStream Failed :"+e);
        }

        if (zipIn == null || fout == null) {
            try {
                if (zipIn != null) zipIn.close();
                if (fout != null) fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        byte[] buffer = new byte[1024]; int len = 0;
        try {
            // read returns -1 at end of stream, so the loop ends at the first non-positive count.
            while((len = zipIn.read(buffer)) > 0) {
                fout.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e("///////", "OutputStream Failed");
        }

        // A failed copy is only logged. Unzip still runs on whatever part of model.zip was
        // written.
        File pathDir = new File(FileLib.getProjectPath(m_strProjectName));
        // The literal ManTong equals m_strProjectName as initialized. model.zip is left in the
        // project directory after unzipping.
        ZipLibEx.unzip(FileLib.getProjectPath("ManTong")+"/model.zip",pathDir.getAbsolutePath());

        try {
            fout.close();
            zipIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns 0 when no code has been stored yet.
     */
    public int getUpdateVersionCode()
    {
        SharedPreferences m_prefs = m_context.getSharedPreferences("ResourceVersion", Context.MODE_PRIVATE);

        return m_prefs.getInt("VersionCode", 0);
    }

    public void setUpdateVersionCode(int nVersionCode)
    {
        SharedPreferences m_prefs = m_context.getSharedPreferences("ResourceVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor edtPrefs = m_prefs.edit();
        edtPrefs.putInt("VersionCode", nVersionCode);
        // commit writes the preference synchronously on the calling thread.
        edtPrefs.commit();
    }
}
