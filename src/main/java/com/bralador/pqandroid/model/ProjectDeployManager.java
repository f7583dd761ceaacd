/*
 * Deploys the bundled project onto external storage in the background, then starts the app through
 * MenuFileActivity. checkProjectDirectory runs InstallFile, which redeploys in two cases:
 * deploy.properties no longer matches the current versionCode_versionName, or the deployed
 * project.properties disagrees with the raw resource copy on package name or creation date.
 * Deployment backs up a local DB file, wipes and recreates the project directory, unzips
 * model_archive.zip through a temp file, writes the license and project properties plus the
 * version marker, then restores the DB. The selected department list is static, so every instance
 * shares it.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ProjectDeployManager
{
	private Context m_context;
	private String m_strVersionInfo = "";
	private String m_strProjectName;
	/**
	 * setDepInfo refills this list and getDepInfo reads only its first entry.
	 */
	private static ArrayList<DeptInfo> s_alSelDepInfo;
	
	static
	{
		s_alSelDepInfo = new ArrayList<DeptInfo>();
	}
	
	public ProjectDeployManager(Context context)
	{
		m_context = context;
		// The project name selects the project directory and properties path through FileLib.
		m_strProjectName = context.getString(R.string.active_app_name);
		try
		{
			// The name is encoded with the platform default charset and decoded as UTF-8.
			// Android's default charset is UTF-8, so this round trip leaves the name unchanged.
			m_strProjectName = new String(m_strProjectName.getBytes(), "UTF-8");
		} 
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		try
		{
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// For example, versionCode 12 with versionName 1.3 gives "12_1.3". checkProjectDeploy
			// compares against this marker and createDeployPropertiesFile writes it. It stays
			// empty if the package lookup fails.
			m_strVersionInfo = i.versionCode + "_" +i.versionName;
		} 
		catch (PackageManager.NameNotFoundException e2)
		{
			e2.printStackTrace();
		}
	}
	
	public void checkProjectDirectory()
	{
		(new InstallFile(m_context)).execute();
	}
	
	/**
	 * Returns true only when deploy.properties exists and its whole text equals the current
	 * marker, ignoring case. A missing file, or an older marker such as "11_1.2", forces a
	 * redeploy.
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
		// Returns true only when the deployed project.properties exists and both its package and
		// createdate keys equal those in res/raw. A missing file, a mismatch or a
		// PropertyLibException all give false.
		File projectPropertiesFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));
		
		if ( projectPropertiesFile.exists() ) //프로젝트파일이 존재시를 판단
		{
			try
			{
				//외부 properties 파일 정보 체크
				PropertyLib projectPropertyLib = new PropertyLib(projectPropertiesFile);
				String packageName = getPackageName(projectPropertyLib);
				String createDate = getApkCreateDate(projectPropertyLib);
				
				//내부 properties 파일 정보 체크
				PropertyLib rawProjectPropertyLib = new PropertyLib(m_context.getResources().openRawResource(R.raw.project_properties));
				String rawPackageName = getPackageName(rawProjectPropertyLib);
				String rawCreateDate = getApkCreateDate(rawProjectPropertyLib);	
				
				//날짜와 패키지명이 둘다 내부 properties와 외부 properties가 같을때 true
				if (createDate.equals(rawCreateDate) && packageName.equals(rawPackageName) )
				{
					return true;
				}
			} 
			catch (PropertyLibException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	private String getApkCreateDate(PropertyLib pl)
	{
		String key = "com.bralador.pqandroid.project.createdate";
	    return pl.getString(key);
	}
	
	private String getPackageName(PropertyLib pl)
	{
		String key = "com.bralador.pqandroid.project.package";
	    return pl.getString(key);
	}
	
	/**
	 * Despite its name this runs on the calling thread, which here is InstallFile's worker thread.
	 * An IOException opening any of the three streams skips deployment entirely.
	 */
	private void threadDeploy()
	{
		Resources r = m_context.getResources();
        
        AssetManager am = r.getAssets();
        
        InputStream zipIn, licenseIn, projectPropertyIn;
        
        try
        {
        	zipIn = am.open("model_archive.zip");
        	licenseIn = r.openRawResource(R.raw.license_properties);
        	projectPropertyIn = r.openRawResource(R.raw.project_properties);
			
        	int result = deployProcOfLauncher(zipIn, licenseIn, projectPropertyIn);
            
			// result stays -1 when deploy throws before unzip returns. Otherwise it carries the
			// unzip return value, and the old-layout cleanup is considered only when that value is
			// not negative.
			if ( result > -1 )
			{
				int nVersion = LauncherDefine.getAPKExecutorVersion();
				
				if( nVersion < 1 )
				{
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
	 * Runs in three phases. First it backs up the local DB into the primary app-specific DCIM
	 * directory, then it deletes, recreates and deploys the project directory, then it copies the
	 * backup back. internalDir links the phases: it becomes a file path only once the source DB
	 * was found, and the restore runs only when internalDir is no longer a directory.
	 */
	private int deployProcOfLauncher(InputStream zipIn, InputStream licenseIn, InputStream projectPropertyIn)
	{
		File deployDir = new File(FileLib.getProjectPath(m_strProjectName));
		File propertiesFile;
        // Index 0 is the primary external storage. mkdirs returns false both when the directory
        // already exists and when creation fails; the log line assumes the first.
        File internalDir = m_context.getExternalFilesDirs(Environment.DIRECTORY_DCIM)[0];
		if( !internalDir.mkdirs() )
		{
			Log.e("ProjectDeployManager","AlreadyExist");
		}
		propertiesFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));
		FileInputStream fis = null;
    	FileOutputStream fos = null;
    	
		// The backup is attempted only when an earlier deployment directory is present.
		if ( internalDir.isDirectory() && internalDir.exists() && deployDir.exists() ) // Local DB 파일단위 백업을 위한 처리
		{
			try 
			{
				//외부 properties 파일 정보 체크
				PropertyLib projectPropertyLib = new PropertyLib(propertiesFile);
				if(projectPropertyLib.getString("com.bralador.pqandroid.project.local.topcomm").equals("true")) 
				{	
					// The first parsed department's name is the DB file name inside the project
					// directory.
					setDepInfo(projectPropertyLib.getString("com.bralador.pqandroid.project.user.depinfo"));
					String depName = getDepInfo();
					File tmpDB = new File(FileLib.getProjectPath(m_strProjectName),depName);
					if(!tmpDB.exists())
					{
						// A missing DB file lands in the catch below. That catch only logs, so
						// deployment continues without a backup.
						throw new IOException("Local DB file not found: " + tmpDB.getPath());
					}
					// from here on internalDir refers to the backup file, which is restored after deployment
					internalDir = new File(internalDir.getPath(), tmpDB.getName());
					if(internalDir.exists())
					{
						internalDir.delete();
					}
					if(internalDir.createNewFile())
					{
						Log.i("ExecuteActivity","Created backup localDBfile");
					}
					
					fis = new FileInputStream(tmpDB);
					fos = new FileOutputStream(internalDir);
					
					FileLib.copy(fis, fos);
					Log.i("ExecuteActivity","Succeed backup localDBfile"); 
				}else{
					Log.i("ExecuteActivity","This project has no Local DB");
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.e("ProjectDeployManager","실패");
			}				
		}
	    	
		//이전 모든 프로젝트 삭제		
		FileLib.deleteFile(deployDir);
		// The directory was just deleted with all earlier project content, which is why the backup
		// has to come first.
		deployDir.mkdirs();
		
		int result = -1;
		
		try 
		{
			// The temp path must be a directory before the archive is copied into <project>.temp.
			// The temp file is deleted once deploy returns.
			checkTempFileStatus();
			File temAptarFile = new File(FileLib.getTempPath(), m_strProjectName + ".temp");
			if(temAptarFile.exists())
			{
				temAptarFile.delete();
			}
			temAptarFile.createNewFile();
			FileLib.writeFile(temAptarFile, zipIn);
						
			// 프로젝트 생성
			result = deploy(deployDir, temAptarFile, projectPropertyIn, licenseIn);
					
			temAptarFile.delete();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e("ExecuteActivity","failed createNewFile from " + m_strProjectName);
		}
		// The restore also needs localdbbackup to be true in the newly deployed
		// project.properties. It re-reads the department from that file, so the target DB name can
		// differ from the one backed up.
		if (!internalDir.isDirectory()) {
			try {
				File projectPropertiesFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));
				PropertyLib projectPropertyLib = new PropertyLib(projectPropertiesFile);
				String backupstr = projectPropertyLib.getString("com.bralador.pqandroid.project.localdbbackup");
				setDepInfo(projectPropertyLib.getString("com.bralador.pqandroid.project.user.depinfo"));
				String depName = getDepInfo();
				if (backupstr.equals("true")) {
					File tmpDB = new File(FileLib.getProjectPath(m_strProjectName), depName);
					if (tmpDB.exists()) {
						tmpDB.delete();
					}
					if (tmpDB.createNewFile()) {
						Log.i("ExecuteActivity", "Created for copying backup localDBfile");
					}
					fis = new FileInputStream(internalDir);
					fos = new FileOutputStream(tmpDB);
					FileLib.copy(fis, fos);
					Log.i("ExecuteActivity", "Succeed Copy");
				}
			} catch (PropertyLibException | IOException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * If a plain file occupies the temp directory path, it is deleted so that mkdirs can create
	 * the directory. Any failure here is only logged.
	 */
	private void checkTempFileStatus() 
	{
		try 
		{
			File tempDir = FileLib.getTempDir();
			Log.i("ExecuteActivity","Proceeding Temp Check");
				
			if(tempDir.exists() && tempDir.isFile())
			{
				if(tempDir.delete())
					Log.i("ExecuteActivity","Delete Temp File for safety, it is not a directory.");
			}
							
			if(tempDir.mkdirs())
				Log.i("ExecuteActivity","Create Directory");						
			Log.i("ExecuteActivity","Finished .Temp Check");					
		} 
		catch (Exception e) 
		{
			Log.e("ExecuteActivity","Failed to initialize .Temp File");
		}
	}
	
	/**
	 * Unzips first, then writes license.properties and project.properties, then the version
	 * marker. The raw project.properties therefore replaces any copy from the archive, and
	 * checkProjectPropertiesFile later compares against it. An exception is logged and skips the
	 * remaining steps.
	 */
	private int deploy(File deployDir, File archiveFile, InputStream projectPropertyIn, InputStream licenseIn)
	{
		int result = -1;
		try
		{
			if( archiveFile != null )
			{	
				deployDir.mkdirs();
				result = deployArchive(archiveFile, deployDir);
			}
			
			if ( licenseIn != null )
				FileLib.writeFile(new File(deployDir, "license.properties"), licenseIn);
			
			if ( projectPropertyIn != null )
				FileLib.writeFile(new File(deployDir, "project.properties"), projectPropertyIn);
			
			createDeployPropertiesFile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	

	
	private int deployArchive(File archiveFile, File deployDir)
	{	
		return ZipLibEx.unzip(archiveFile.getAbsolutePath(), deployDir.getAbsolutePath());
	}
	
	/**
	 * createNewFile keeps an existing file and creates an absent one before the marker bytes are
	 * written.
	 */
	private void createDeployPropertiesFile() throws IOException
	{
		File f = new File(m_context.getExternalFilesDir(null), "deploy.properties");
		f.createNewFile();

		FileLib.writeFile(f, m_strVersionInfo .getBytes());
	}
	
	/**
	 * Runs only for executor versions below 1. If the directory passes
	 * isOldVersionProjectDirectory, each entry goes to FileLib.deleteFile and an empty
	 * project.properties is created again.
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
			
			property = new File(pathDir, "project.properties");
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

	/**
	 * For example, [project.properties, model] gives true. [project.properties] alone gives false,
	 * because more than one entry is required. A null list from a missing directory also gives
	 * false.
	 */
	private boolean isOldVersionProjectDirectory(File[] fileList)
	{
		boolean result = false;
		
		if ( fileList != null && fileList.length > 1 )
		{
			for( File f : fileList)
			{
				if ( f.getName().equals("project.properties") )
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * depinfo is a comma-separated list of entries whose fields are separated by '$'. Only the
	 * first entry with at least five fields is kept; its fifth field goes through TypeX.toInt. The
	 * DeptInfo built from it has its department name saved as tmpDepInfo in the MbizInfo
	 * preferences. For example, "a$b$c$d$1,x$y" keeps the first entry only. If no entry qualifies,
	 * the list stays empty.
	 */
	private void setDepInfo(String depinfo) 
	{
		s_alSelDepInfo.clear();
		String[] depArr = depinfo.split(",");
		for(String dep : depArr)
		{
			String[] deparr = dep.split("[$]");
			if(4 < deparr.length)
			{
				s_alSelDepInfo.add(new DeptInfo(deparr[0], deparr[1], deparr[2], deparr[3], TypeX.toInt(deparr[4])));
				SharedPreferences mPref = m_context.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPref.edit();
				editor.putString("tmpDepInfo", s_alSelDepInfo.get(0).getDepName());
				editor.apply();
				break;
			}
		}
	}
	
	public String getDepInfo()
	{
		if(s_alSelDepInfo.size() > 0)
			return s_alSelDepInfo.get(0).getDepName();
		return "";
	}
	
	// 필요시 백그라운드에서 프로젝트를 배포한 뒤 MenuFileActivity를 실행
	class InstallFile extends AsyncTask<String, String, String>
	{
		private Context context;
		
		InstallFile(Context context)
		{
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The progress display is shown on the UI thread before doInBackground starts on a
			// worker thread.
			ProgressLibrary.showOnInstallEngine(context);
		}

		@Override
		protected String doInBackground(String... unused) 
		{
			// Because of the short-circuit, the properties comparison runs only when the version
			// marker already matches.
			if ( checkProjectDeploy() == false || checkProjectPropertiesFile() == false)
			{
				threadDeploy();				
			}
			
			return "";
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String sResult) 
		{
			// This runs on the UI thread whether or not a deployment was needed. The cast requires
			// the context passed in to be a MenuFileActivity.
			super.onPostExecute(sResult);
			((MenuFileActivity)context).runningApp();
		}
	}
}
