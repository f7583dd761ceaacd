/*
 * Packs files into zip archives and unpacks zip archives and gzip byte arrays, using java.util.zip
 * streams copied through fixed-size buffer loops. The extraction methods unZipStream and unzipDir
 * resolve each entry against a target directory and skip any entry whose canonical path falls
 * outside it, using isWithinDir. zipFiles hands directories to zipRecursive, which writes into the
 * caller's ZipOutputStream and names nested entries by joining parent and child names with the
 * platform separator. Calls share no state beyond the three constants.
 */
package com.bralador.lib.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipLib
{
    /**
     * Copy buffer size in bytes (64 KiB) used by every zip and unzip loop here except unzipModel,
     * which uses its own 2048-byte buffer.
     */
    static final int BUFFER_SIZE    = 65536;
    /**
     * Deflate level on the 0 to 9 scale, set on the output stream before each entry's data is
     * written.
     */
    static final int COMPRESSION_LEVEL = 8;
    static final char FS = File.separatorChar;
    
    /**
     * Decompresses a gzip byte array in memory and returns the raw bytes. Null or empty input
     * yields an empty array rather than null, and so does any IOException, including data that is
     * not in gzip format.
     */
    public static byte[] unzipModel(String fileName, byte[] data)
	{
		if(data == null || data.length == 0)
			return new byte[]{};

		byte[] result = null;

		try
		{
			// ByteArrayInputStream 스트림이용 압축된 바이트 배열 읽기
			ByteArrayInputStream bytein = new ByteArrayInputStream(data);
			GZIPInputStream gzin = new GZIPInputStream(bytein);

			//압축된 내용을 압축풀림 스트림을 통해 읽기
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			int res = 0;
			byte buf[] = new byte[2048];
			// res starts at 0 so the body runs at least once; read returns -1 at end of stream,
			// which ends the loop, and a 0-byte read writes nothing.
			while (res >= 0)
			{
				res = gzin.read(buf, 0, buf.length);
				if (res > 0) {
					byteout.write(buf, 0, res);
				}
			}
			result = byteout.toByteArray();

			// 스트림 닫기
			gzin.close();
			byteout.close();
		}
		catch(IOException e)
		{
			result = new byte[]{};
		}

		return result;
	}

	

	/**
	 * The target directory is created up front only when swDir is true; without it, the parent
	 * mkdirs in unZipStream still creates the directory once a file entry is written.
	 */
	public static void unZipFile(String sourceFileName, String targetDirPath, boolean swDir) throws Exception
	{
		File targetDir = new File(targetDirPath);
		if(swDir)
		{
			targetDir.mkdirs();
		}
		
		InputStream zipStream = new FileInputStream(sourceFileName);

		unZipStream(zipStream, targetDirPath);
	}
	
	/**
	 * Returns the number of regular files written. Directory entries and entries rejected by
	 * isWithinDir are not counted, and the passed-in stream is closed through zipInputStream only
	 * when extraction finishes without error.
	 */
	public static int unZipStream(InputStream zipStream, String targetDirName) throws IOException
	{
		ZipInputStream zipInputStream = new ZipInputStream(zipStream);
		
		ZipEntry zipEntry = null;
		int fileCount     = 0;
		try
		{
			// Any IOException ends extraction at that entry and is passed on to the caller.
			while ( (zipEntry = zipInputStream.getNextEntry()) != null )
			{
				String zipEntryName = zipEntry.getName();
	
				// Only the part before the last '/' is created: for "a/b/" the last slash is at
				// index 3, so "a/b" is made; an entry whose only slash is at index 0 creates
				// nothing.
				if ( zipEntry.isDirectory() )
				{
					int nIndex = zipEntryName.lastIndexOf('/');
					if ( nIndex > 0 )
					{
						String szParent = zipEntryName.substring(0, nIndex);
						File targetDirectory = new File(targetDirName + '/' + szParent);
						if ( !isWithinDir(new File(targetDirName + '/'), targetDirectory) )
							continue;
						targetDirectory.mkdirs();
					}
				}
				else
				{
					// for each entry to be extracted
					File targetFile = new File(targetDirName  + '/' + zipEntryName);
					if ( !isWithinDir(new File(targetDirName + '/'), targetFile) )
						continue;
					// Parent directories are created here because an archive may list a file
					// before its directory entry, or omit directory entries entirely.
					targetFile.getParentFile().mkdirs();
					FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
	
					byte[] b = new byte[BUFFER_SIZE];
					int len = 0;
					
					// ZipInputStream.read returns -1 at the end of the current entry rather than
					// the whole archive, so each file receives only its own data.
					while ( (len = zipInputStream.read(b)) != -1 )
					{
						fileOutputStream.write(b, 0, len);
					}
					fileOutputStream.close();
					++fileCount;
				}
			} // end of while 
		
			//압축 풀기 처리 끝
			zipInputStream.close();

		}
		catch (IOException e)
		{
			throw e;
		}
		
		return( fileCount );
    }

	/**
	 * Canonicalizing both paths resolves "..", "." and symbolic links before comparing. The
	 * appended separator stops a sibling such as "/out2/x" from matching the prefix "/out".
	 * Example: dir "/out" with entry "../etc/x" becomes "/etc/x", which does not start with
	 * "/out/", so it is rejected. Any canonicalization error counts as outside.
	 */
	private static boolean isWithinDir(File dir, File file)
	{
		try
		{
			String dirPath = dir.getCanonicalPath();
			if ( !dirPath.endsWith(File.separator) )
				dirPath = dirPath + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		}
		catch (IOException e)
		{
			return false;
		}
	}
    
	/**
	 * Writes each direct child of the chosen directory as a flat entry named by its file name.
	 * ".zip" is appended only when the name does not already end in "zip", so "backup" becomes
	 * "backup.zip" while "myzip" is kept as is.
	 */
	public static void zipDirectory(String targetFileName, String targetDirPath) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];	
		
		targetDirPath.replace('\\', FS);
		targetDirPath.replace('/', FS);
		
		FileOutputStream fileOutStream  = null;
		
		//디렉토리 지정
		File targetDir = new File(targetDirPath);
		// When the path is not a directory its parent is archived instead, so "/data/a.txt"
		// archives everything in "/data".
		if(!targetDir.isDirectory())
				targetDir = new File(targetDir.getParent());
		
		//디렉토리 지정
		
		
		//파일 처리를 디렉토리 단위로 설정
	    File[]           fileList = targetDir.listFiles();
	    
	    //파일 처리를 디렉토리 단위로 설정
	    
		//압축시 사용할 파일명 수정
	    String targetPath = targetFileName;
	    if(!targetPath.endsWith("zip"))
	    	targetPath = targetPath + ".zip";
	    
	    File targetZipFile = new File(targetPath);
	    targetZipFile.createNewFile();
	    
	    fileOutStream = new FileOutputStream(targetZipFile);
	    //압축시 사용할 파일명 수정
	    
		ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutStream);
	    ZipEntry      zipEntry = null;   
	    FileInputStream fileInputStream = null;
	    
	    try
	    {
		    // Each child is opened as a file, so a subdirectory child makes FileInputStream throw
		    // and sends control to the catch block, which deletes the archive and passes the error on.
		    for (int nLoop = 0; nLoop < fileList.length; nLoop++)
		    {
		        fileInputStream = new FileInputStream(fileList[nLoop]);
		        
		        String sEntryName = fileList[nLoop].getName();
		        
		        // for each entry to be added
		        zipEntry = new ZipEntry(sEntryName);
		        // The entry must be opened before setLevel and write, since the level applies to
		        // the deflate data that follows.
		        zipOutputStream.putNextEntry(zipEntry);
		        
		        // 압축레벨.
		        zipOutputStream.setLevel(COMPRESSION_LEVEL);
		        
		        int nVal;
		        // read input file and write to zip output file
		        while ( (nVal = fileInputStream.read(buffer)) != -1 )
		        {
		            // write 
		            zipOutputStream.write(buffer, 0, nVal);
		        }
		        
		        if ( fileInputStream != null )
		            fileInputStream.close();
		        
		        zipOutputStream.closeEntry();
		    }
	    }
	    catch (Exception e)
	    {
	    	// After a failure the streams are closed before the partial archive is deleted.
	    	if ( fileInputStream != null )
	            fileInputStream.close();
	    	// ZipOutputStream.close can throw, for example a ZipException for an archive with no
	    	// entries; swallowing it lets the file stream still be closed and the file deleted.
	    	try
	    	{
	    		zipOutputStream.close();
	    	}
	    	catch (IOException ce)
	    	{
	    	}
	    	fileOutStream.close();
	    	// If the first delete fails, deletion is retried until one succeeds, and only then is
	    	// the error rethrown.
	    	if(!targetZipFile.delete())
	    	{
	    		while(!targetZipFile.delete())
	    		{
	    			
	    		}
	    	}
	    		
	    	e.printStackTrace();
	    	throw e;
	    }
	    finally
	    {
	    	if ( fileInputStream != null )
	            fileInputStream.close();
	    	
	        if(zipOutputStream != null)
		        zipOutputStream.close();
		    
		    if(fileOutStream != null)
		    	fileOutStream.close();
	    }
	}
	
	/**
	 * strFiles is a '$'-separated list of names relative to the chosen directory; "[$]" is a regex
	 * character class because a bare '$' is the end-of-input anchor. Example: "a.txt$sub" gives
	 * ["a.txt", "sub"]. Missing names are skipped and directories go to zipRecursive.
	 */
	public static void zipFiles(String targetFileName, String targetDirPath, String strFiles) throws IOException
	{
		byte[] buffer = new byte[BUFFER_SIZE];	
		
		targetDirPath.replace('\\', FS);
		targetDirPath.replace('/', FS);

		//디렉토리 지정
		File targetDir = new File(targetDirPath);
		if(!targetDir.isDirectory())
			targetDir = new File(targetDir.getParent());

		String szTargetPath = targetDir.getAbsolutePath();
		//디렉토리 지정

		//압축시 사용할 파일명 수정
	    String targetPath = targetFileName;
	    if(!targetPath.endsWith("zip"))
	    	targetPath = targetPath + ".zip";
	    
	    File targetZipFile = new File(targetPath);
	    targetZipFile.createNewFile();
	    //압축시 사용할 파일명 수정
	    	
		//파일 처리를 디렉토리 단위로 설정        		        		        		
		FileOutputStream fileOutStream  = new FileOutputStream(targetZipFile);
		ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutStream);
		
	    ZipEntry      zipEntry = null;        
        
	    int nVal;        
	    
	    String[] szaFiles = strFiles.split("[$]");
	    FileInputStream fileInputStream = null;
	    try
	    {
	    	for (int nLoop = 0; nLoop < szaFiles.length; nLoop++)
		    {
	    		
		        // Each name is resolved against targetDir, not the current working directory.
		        File file = new File(targetDir, szaFiles[nLoop]);
		        
		        if(!file.exists())
		        	continue;
		        
		        String sEntryName = file.getName();
		        
		        if(file.isDirectory())
		        {
		        	// The directory's files become entries prefixed with its name; the directory
		        	// itself gets no entry, so empty directories do not appear in the archive.
		        	zipRecursive(sEntryName, file, zipOutputStream);
		        	continue;
		        }		        
		        
		        fileInputStream = new FileInputStream(file);
		        // for each entry to be added
		        zipEntry = new ZipEntry(sEntryName);
		        zipOutputStream.putNextEntry(zipEntry);
		        
		        // 압축레벨.
		        zipOutputStream.setLevel(COMPRESSION_LEVEL);
		        		        		        

		        // read input file and write to zip output file
		        while ( (nVal = fileInputStream.read(buffer)) != -1 )
		        {
		            // write 
		            zipOutputStream.write(buffer, 0, nVal);
		        }
		            
		        if ( fileInputStream != null )
		            fileInputStream.close();
		            
		        zipOutputStream.closeEntry();	
		    }
	    }
	    catch (Exception e)
	    {
	    	// Deletion is retried, with a counter that stops after 10 further attempts. The
	    	// exception is only printed, so the caller returns normally and has to check the file
	    	// to learn of the failure.
	    	if (!targetZipFile.delete())
	    	{
	    		int i = 0;
				while (!targetZipFile.delete())
				{
					i++;
					if (i >= 10)
						break;
				}
	    	}
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	if ( fileInputStream != null )
	            fileInputStream.close();
	    	
	        if(zipOutputStream != null)
		        zipOutputStream.close();
		    
		    if(fileOutStream != null)
		    	fileOutStream.close();
	    }
	    	
	}
	

	/**
	 * Adds every regular file under targetDir depth-first, with entry names built from sEntryName
	 * plus each path segment, for example "sub" giving "sub/inner/x.txt" on a '/' platform.
	 * targetDir must be a readable directory because the listFiles result is iterated directly,
	 * and the caller keeps ownership of zipOutputStream and closes it.
	 */
	public static void zipRecursive(String sEntryName, File targetDir, ZipOutputStream zipOutputStream) throws Exception
	{
		byte[] buffer = new byte[BUFFER_SIZE];	
		File[]           fileList = targetDir.listFiles();				
						
		for(int i=0;i<fileList.length;i++)
	    {
			String szEntryNameNew = sEntryName + File.separatorChar + fileList[i].getName();
			if(!fileList[i].isDirectory())
			{							        
				FileInputStream fileInputStream = new FileInputStream(fileList[i]);
					        
			    // for each entry to be added
			    ZipEntry zipEntry = new ZipEntry(szEntryNameNew);
			    zipOutputStream.putNextEntry(zipEntry);
			    	
			    // 압축레벨.
			    zipOutputStream.setLevel(COMPRESSION_LEVEL);
			    	
			    int nVal;
			    // read input file and write to zip output file
				while ( (nVal = fileInputStream.read(buffer)) != -1 )
				{
					// write 
					zipOutputStream.write(buffer, 0, nVal);
				}
			    	
				if ( fileInputStream != null )
					fileInputStream.close();
				
				zipOutputStream.closeEntry();						
			}
			else
			{
				zipRecursive(szEntryNameNew, fileList[i], zipOutputStream);
			}
	    }		    
		
	}
	
	/**
	 * Extracts into a directory named by the text before the last ".ZIP" match, ignoring case, so
	 * "/sd/model.zip" unpacks into "/sd/model". Names without ".zip" return without doing
	 * anything.
	 */
	public static void unzipDir(String fileName) throws IOException
	{
		fileName.replace('\\', FS);
		fileName.replace('/', FS);
		
		if(fileName.toUpperCase().indexOf(".ZIP") == -1)
			return;
		
		int nIndex = fileName.toUpperCase().lastIndexOf(".ZIP");
		
		String szPath = fileName.substring(0, nIndex);						
		
		byte[] buf = new byte[BUFFER_SIZE];
		
		File file = new File(fileName);		
		FileInputStream fileInputStream = new FileInputStream(file);
		
		ZipInputStream zis = new ZipInputStream(fileInputStream);
		
		ZipEntry entry;
		
		File dir = new File(szPath);

    	if(!dir.exists())
    	{
    		dir.mkdirs();
    	}
		
		try
		{
			while((entry = zis.getNextEntry()) != null)
			{
				// Entry names use '/', which is converted to the local separator before the path
				// is built and checked with isWithinDir.
				String szEntry = entry.getName().replace('/', File.separatorChar);
				file = new File(szPath + FS + szEntry);
				if(!isWithinDir(new File(szPath + FS), file))
					continue;
				if(entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				// Files may come before their directory entries, so their parents are created on
				// demand.
				file.getParentFile().mkdirs();
									
				FileOutputStream fos = new FileOutputStream(file);				    	
				int n;
				while ((n = zis.read(buf)) != -1)
				{					
					fos.write(buf, 0, n);
				}
				fos.flush();
				fos.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Closing the ZipInputStream also closes the underlying FileInputStream.
			zis.close();
		}
	}

}
