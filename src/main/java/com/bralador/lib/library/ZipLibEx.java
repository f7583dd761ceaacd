/*
 * Extracts zip archives through the jazzlib ZipFile, wrapping each entry with a charset name
 * chosen from the locale (Shift-JIS when LocaleManager reports Japanese, MS949 otherwise) so that
 * EncodedZipEntryEx supplies the name used for the output path. Both public methods open the
 * archive with getZipFile and build the wrapped list with getEncodedEntryList. They skip directory
 * entries and paths outside the extract directory via isWithinDir, pre-create missing files
 * through FileLib, then copy the data with a write method. unzipForModelDeploy returns the entry
 * list and, through writeFileForModelDeploy, appends one flag byte to each extracted file with the
 * "QWP" extension.
 */
package com.bralador.lib.library;

import android.util.Log;

import com.bralador.lib.exception.ZibLibException;
import com.bralador.pqandroid.environment.LocaleManager;
import com.mainlibrary.jazzlib.ZipEntry;
import com.mainlibrary.jazzlib.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

public class ZipLibEx 
{
	private static final int s_BUFFER_SIZE	= 131072;
	private static final String s_SHIFT_JIS = "Shift-JIS";
	private static final String s_UTF8 		= "UTF-8";
	private static final String s_MS949		= "MS949";
	
	/**
	 * The count returned is the size of the entry list, so it includes directory entries and
	 * entries skipped or failed to write; it is 0 when the archive cannot be opened. A write
	 * failure is logged and extraction continues with the next entry.
	 */
	public static int unzip(String szFile, String szExtractDir) 
	{
		int nFileCount = 0;
		
		ZipFile zipFile 	= getZipFile(szFile);
		if(null == zipFile)
			return nFileCount;
		
		ArrayList<EncodedZipEntryEx> listEncodedEntry = getEncodedEntryList(zipFile);
		
		for(EncodedZipEntryEx encodeEntry : listEncodedEntry)
		{
			ZipEntry entry 		= encodeEntry.getZipEntry();
			String szEntryName 	= encodeEntry.getName();
			
			if(entry.isDirectory())
				continue;

			File file = new File(szExtractDir + "/" + szEntryName);
			if(!isWithinDir(new File(szExtractDir + "/"), file))
				continue;
			
			//파일이 없으면 미리 생성한다
			if(!file.exists())
				FileLib.createFile(file);

			try 
			{				
				//파일 쓰기
				writeFile(zipFile, entry, file);
			} 
			catch (ZibLibException e) 
			{
				Log.e("SmartLaunCher", "[Unzip] 파일을 쓸 수 없습니다. 파일명 : " + szEntryName);
				continue;
			}
			
		}
		
		nFileCount = listEncodedEntry.size();
		return nFileCount;
	}
	
	/**
	 * Returns null when the archive cannot be opened; otherwise it returns every wrapped entry,
	 * directories and skipped ones included. Per-file write errors are skipped silently.
	 */
	public static ArrayList<EncodedZipEntryEx> unzipForModelDeploy(String szFile, String szExtractDir, boolean qWPInfo) throws ZibLibException 
	{
		ZipFile zipFile 	= getZipFile(szFile);
		if(null == zipFile)
			return null;
		
		ArrayList<EncodedZipEntryEx> listEncodedEntry = getEncodedEntryList(zipFile);
		
		for(EncodedZipEntryEx encodeEntry : listEncodedEntry)
		{
			ZipEntry entry 		= encodeEntry.getZipEntry();
			String szEntryName 	= encodeEntry.getName();
			
			if(entry.isDirectory())
				continue;

			File file = new File(szExtractDir + "/" + szEntryName);
			if(!isWithinDir(new File(szExtractDir + "/"), file))
				continue;
			
			//파일이 없으면 미리 생성한다
			if(!file.exists())
				FileLib.createFile(file);

			try 
			{				
				//파일 쓰기
				writeFileForModelDeploy(zipFile, entry, file, qWPInfo);
			} 
			catch (ZibLibException e) 
			{
				continue;
			}
			
		}
		
		return listEncodedEntry;
	}
		
	/**
	 * Same containment rule as in ZipLib: canonical paths plus a trailing separator, with any
	 * IOException counting as outside.
	 */
	private static boolean isWithinDir(File dir, File file)
	{
		try
		{
			String dirPath = dir.getCanonicalPath();
			if(!dirPath.endsWith(File.separator))
				dirPath = dirPath + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static ArrayList<EncodedZipEntryEx> getEncodedEntryList(ZipFile zipFile)
	{
		ArrayList<EncodedZipEntryEx> listEntry = new ArrayList<EncodedZipEntryEx>();

		Enumeration<?> e = zipFile.entries();

		while(e.hasMoreElements()) 
		{
			ZipEntry currentEntry = (ZipEntry) e.nextElement();

			// The locale is queried once per entry, and that choice fixes the charset each
			// EncodedZipEntryEx is built with.
			if(LocaleManager.getInstance().isJapaness())
				listEntry.add(new EncodedZipEntryEx(currentEntry, s_SHIFT_JIS));
			else
				listEntry.add(new EncodedZipEntryEx(currentEntry, s_MS949));
		}
		return listEntry;
	}

	/**
	 * Returns null on IOException, which both callers treat as nothing to extract.
	 */
	private static ZipFile getZipFile(String szFile) 
	{
		ZipFile zipFile = null;
		
		try 
		{
			File path 		= new File(szFile);
			zipFile 		= new ZipFile(path);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		return zipFile;
	}

	private static void writeFile(ZipFile zipFile, ZipEntry entry, File file) throws ZibLibException
	{
		InputStream is = null;
		FileOutputStream os = null;
		
		try 
		{
			is = zipFile.getInputStream(entry);
			os = new FileOutputStream(file);
			
			int nReadCnt = 0;

			byte[] buf = new byte[s_BUFFER_SIZE];

			// read returns -1 at the end of the entry, which ends the loop.
			while((nReadCnt = is.read(buf)) >= 0 ) 
			{
				os.write(buf, 0, nReadCnt);
			}
		}
		catch(IOException ex)
		{
			throw new ZibLibException(ex);
		}
		finally 
		{
			try 
			{
				if(null != os)
					os.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				if(null != is)
					is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private static void writeFileForModelDeploy(ZipFile zipFile, ZipEntry entry, File file, boolean qWPInfo) throws ZibLibException
	{
		InputStream is = null;
		FileOutputStream os = null;
		
		try 
		{
			is = zipFile.getInputStream(entry);
			os = new FileOutputStream(file);
			
			int nReadCnt = 0;

			byte[] buf = new byte[s_BUFFER_SIZE];

			while((nReadCnt = is.read(buf)) >= 0 ) 
			{
				os.write(buf, 0, nReadCnt);
			}
			
			//QWP 파일이면 끝에 플래그 바이트를 덧붙인다.
			if("QWP".equals(FileLib.getExtension(file)))
			{
				// The flag byte follows the entry's data, so each extracted QWP file is one byte
				// longer than the archived entry.
				if(qWPInfo)
					os.write(1); // true일 경우에는 1
				else
					os.write(0); // false일 경우에는 0
		
			}
		}
		catch(IOException ex)
		{
			throw new ZibLibException(ex);
		}
		finally 
		{
			// The output and input streams are closed in separate try blocks so a failure closing
			// one does not skip closing the other.
			try 
			{
				if(null != os)
					os.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				if(null != is)
					is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
