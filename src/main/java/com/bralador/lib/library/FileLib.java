package com.bralador.lib.library;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 파일 도우미.
 * 배포 폴더(getDeployPath)는 앱 전용 외부 저장소이고, 프로젝트는 그 아래 ".project/프로젝트명", 임시 파일은 ".temp"에 둔다.
 * 공유 저장소(Android 10 이상)의 파일은 사용자가 허락한 폴더(SAF tree)를 거쳐 DocumentFile로 읽고 쓴다(isScopedStorage).
 */
public class FileLib
{
	private static final String s_PROJECT_DIR = ".project";
	private static final String s_TEMP_DIR = ".temp";
	private static final int s_BUFFER_SIZE = 8192;

	/** 접두어 없는 상대 경로에도 프로젝트 경로를 붙일지 (isFilePathProjectAdd로 지정) */
	private static boolean s_bFilePathProjectAdd = false;

	private static Context getAppContext()
	{
		return ContextApplication.getInstance().getApplicationContext();
	}

	// ---------------------------------------------------------------- 경로

	public static String getDeployPath()
	{
		Context context = getAppContext();
		// getExternalFilesDir returns null when external storage is not available. The internal
		// files folder is used then, so the deploy path can differ between runs.
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getFilesDir();
		return dir.getAbsolutePath();
	}

	public static File getDeployDir()
	{
		return new File(getDeployPath());
	}

	/** 프로젝트 폴더들의 상위 폴더 (끝에 '/'가 붙는다) */
	public static String getProjectRootPath()
	{
		// Unlike getProjectPath, this path ends with '/'.
		return getDeployPath() + "/" + s_PROJECT_DIR + "/";
	}

	public static String getProjectPath(String strProjectName)
	{
		return getDeployPath() + "/" + s_PROJECT_DIR + "/" + strProjectName;
	}

	public static File getProjectDir(String strProjectName)
	{
		return new File(getProjectPath(strProjectName));
	}

	public static String getProjectPropertiesPath(String strProjectName)
	{
		return getProjectPath(strProjectName) + "/" + PropertyLib.STR_PROJECT_PROPERTIES_FILE;
	}

	public static String getTempPath()
	{
		return getDeployPath() + "/" + s_TEMP_DIR;
	}

	public static File getTempDir()
	{
		return new File(getTempPath());
	}

	/**
	 * 0이 아니면 이후 getRealFilepath가 "@PATH:" 접두어 없는 상대 경로도 프로젝트 경로 아래로 본다. (문서를 화면 없이 읽는 서비스가 쓴다)
	 * @return 지정된 상태
	 */
	public static boolean isFilePathProjectAdd(int nMode)
	{
		s_bFilePathProjectAdd = (nMode != 0);
		return s_bFilePathProjectAdd;
	}

	/**
	 * 디자이너가 저장한 경로를 단말기의 실제 경로로 바꾼다.
	 * "@PATH:a\b.png" -> 프로젝트 경로 + "/a/b.png". 절대 경로와 URL은 그대로 둔다.
	 */
	public static String getRealFilepath(String strPath, String strProjectName)
	{
		if (strPath == null)
			return "";
		String strRet = strPath.trim();
		// Only the first five characters are compared and case is ignored, so "@path:a.png" is
		// expanded too.
		if (strRet.regionMatches(true, 0, "@PATH", 0, 5))
			return getProjectPath(strProjectName) + "/" + StringLib.getPathString(StringLib.removePQPath(strRet));
		if (strRet.length() == 0 || strRet.startsWith("/") || strRet.contains("://"))
			return strRet;
		// A relative path without the prefix goes under the project only when the mode is on and a
		// project name is given. Otherwise it stays relative.
		if (s_bFilePathProjectAdd && !StringLib.isEmpty(strProjectName))
			return getProjectPath(strProjectName) + "/" + StringLib.getPathString(strRet);
		return strRet;
	}

	/** 서버의 파일 내려받기 주소 (예: "@PATH:img/a.png" -> 서버 + "ups/Download.do?Directory=img&FileName=/a.png") */
	public static String KissGetSmartServerDownloadPath(String strServerAddress, String strPath)
	{
		// A null server gives a relative URL that starts with "ups/Download.do?".
		String strServer = (strServerAddress == null) ? "" : strServerAddress;
		if (!strServer.endsWith("/"))
			strServer += "/";
		String strFile = StringLib.getPathString(StringLib.removePQPath(strPath));
		String strUrl = strServer + "ups/Download.do?";
		// Without a '/', no Directory parameter is added: "a.png" gives "...?FileName=/a.png".
		int nSlash = strFile.lastIndexOf('/');
		if (nSlash > -1)
		{
			strUrl += "Directory=" + strFile.substring(0, nSlash) + "&";
			strFile = strFile.substring(nSlash + 1);
		}
		return strUrl + "FileName=/" + strFile;
	}

	/** 마지막 '.' 뒤의 확장자 (없으면 "") */
	public static String getExtension(File file)
	{
		String strName = file.getName();
		int nDot = strName.lastIndexOf('.');
		// "a.tar.gz" gives "gz", "a." gives "", and ".temp" gives "temp".
		return (nDot < 0) ? "" : strName.substring(nDot + 1);
	}

	// ---------------------------------------------------------------- 파일 만들기, 지우기, 복사

	/** 상위 폴더를 만들고 빈 파일을 만든다. 이미 있으면 true */
	public static boolean createFile(File file)
	{
		Context context = getAppContext();
		// Shared storage goes through a granted tree. The parent folder must already exist there,
		// because this branch never creates it.
		if (isScopedStorage(context, file))
		{
			if (getDocumentFile(context, file, true) != null)
				return true;
			DocumentFile parent = getDocumentFile(context, file, false);
			return parent != null && parent.createFile("application/octet-stream", file.getName()) != null;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try
		{
			// The exists check comes first, so a file that is already there counts as success
			// without being touched.
			return file.exists() || file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/** 파일을, 폴더이면 그 안의 것까지 모두 지운다. */
	public static boolean deleteFile(File file)
	{
		Context context = getAppContext();
		if (isScopedStorage(context, file))
		{
			DocumentFile doc = getDocumentFile(context, file, true);
			return doc != null && doc.delete();
		}
		// listFiles returns null for a plain file, which ends the recursion. Children are removed
		// first because File.delete fails on a folder that is not empty.
		File[] arChild = file.listFiles();
		if (arChild != null)
		{
			for (File child : arChild)
				deleteFile(child);
		}
		// Failures on children are not reported separately; they only show as this delete failing.
		return file.delete();
	}

	/** 폴더를 (상위 폴더까지) 만든다. */
	public static boolean makeDirectory(Context context, String strPath)
	{
		File dir = new File(strPath);
		if (dir.isDirectory())
			return true;
		if (!isScopedStorage(context, dir))
			return dir.mkdirs();

		File parent = dir.getParentFile();
		// This recurses upward, so each missing ancestor is created through the tree before its
		// child.
		if (parent != null && !parent.exists() && !makeDirectory(context, parent.getAbsolutePath()))
			return false;
		DocumentFile docParent = getDocumentFile(context, dir, false);
		// The result is false when no granted tree contains the path or the parent cannot be
		// found.
		return docParent != null && docParent.createDirectory(dir.getName()) != null;
	}

	/** 스트림 끝까지 복사한다. (스트림은 닫지 않는다) */
	public static void copy(FileInputStream in, FileOutputStream out) throws IOException
	{
		copyStream(in, out);
		out.flush();
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[s_BUFFER_SIZE];
		int nRead;
		// Loops until read returns -1. A read of 0 bytes just loops again.
		while ((nRead = in.read(buffer)) > -1)
			out.write(buffer, 0, nRead);
	}

	// ---------------------------------------------------------------- 읽기, 쓰기

	/** 파일 내용 전체. 읽을 수 없으면 null */
	public static byte[] getByteArray(File file)
	{
		InputStream in = null;
		try
		{
			in = openInputStream(getAppContext(), file);
			return readAll(in);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// Closed whether reading succeeded or failed.
			close(in);
		}
	}

	public static void writeFile(File file, byte[] data) throws IOException
	{
		// Both kinds of output stream truncate, so data replaces the old contents.
		OutputStream out = openOutputStream(getAppContext(), file);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}

	/** 스트림의 남은 내용을 파일로 쓴다. (입력 스트림은 닫지 않는다) */
	public static void writeFile(File file, InputStream in) throws IOException
	{
		OutputStream out = openOutputStream(getAppContext(), file);
		try
		{
			copyStream(in, out);
		}
		finally
		{
			out.close();
		}
	}

	/** 파일 내용 전체를 메모리에 읽은 스트림. 읽을 수 없으면 null */
	public static DataInputStream getDataInpuStream(File file)
	{
		// The whole file is held in memory, so this is meant only for files that fit.
		byte[] data = getByteArray(file);
		return (data == null) ? null : new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * 모델 Archive(.QPG, .QPM, .QMU, .QSC)를 끝까지 메모리에 읽어 스트림으로 돌려준다. (원본 스트림은 닫는다)
	 * Archive 읽기는 요청한 만큼 한 번에 읽힌다고 보므로 메모리 스트림이어야 한다. 읽을 수 없으면 null
	 */
	public static DataInputStream readArchiveStream(InputStream in)
	{
		if (in == null)
			return null;
		try
		{
			return new DataInputStream(new ByteArrayInputStream(readAll(in)));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// The caller's stream is closed here even when reading fails.
			close(in);
		}
	}

	/** 큰 e-book 파일은 메모리에 모두 올리지 않고 버퍼를 둔 스트림으로 읽는다. */
	public static DataInputStream readStream(FileInputStream in)
	{
		// The caller still owns in, and closing the returned stream closes it.
		return (in == null) ? null : new DataInputStream(new BufferedInputStream(in, s_BUFFER_SIZE));
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}

	private static void close(InputStream in)
	{
		try
		{
			if (in != null)
				in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 메시지(메일, 문자)에 붙일 파일을 임시 폴더로 복사하고 그 경로를 돌려준다.
	 * strPath가 비어 있으면 첨부 값(strAttach)을 프로젝트 경로로 바꾸어 쓴다. 첨부가 없으면 null.
	 */
	public static String setFile4MessageAtom(Context context, String strProjectName, String strAttach, String strPath) throws IOException
	{
		if (StringLib.isEmpty(strAttach))
			return null;
		String strSource = StringLib.isEmpty(strPath) ? getRealFilepath(strAttach, strProjectName) : strPath;
		File source = new File(strSource);
		if (!source.isFile() && !isScopedStorage(context, source))
			throw new FileNotFoundException(strSource);

		File target = new File(getTempDir(), source.getName());
		// Copying a file onto itself would truncate it before it is read, so a source that is
		// already the temp copy is returned as is.
		if (!target.getAbsolutePath().equals(source.getAbsolutePath()))
		{
			InputStream in = openInputStream(context, source);
			try
			{
				// FileOutputStream does not create folders, so the temp folder must exist before
				// writing.
				getTempDir().mkdirs();
				writeFile(target, in);
			}
			finally
			{
				// writeFile closes only its output, so the input is closed here.
				in.close();
			}
		}
		return target.getAbsolutePath();
	}

	// ---------------------------------------------------------------- 공유 저장소 (Scoped Storage)

	/** Android 10 이상에서 앱 전용 폴더 밖의 공유 저장소 파일이면 true */
	public static boolean isScopedStorage(Context context, File file)
	{
		// Below Android 10, or with legacy external storage, plain File access is used.
		if (context == null || file == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy())
			return false;
		String strPath = file.getAbsolutePath();
		String strShared = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Comparing against strShared + "/" keeps a sibling such as ".../0x" from matching
		// ".../0".
		if (!strPath.equals(strShared) && !strPath.startsWith(strShared + "/"))
			return false;
		File appDir = context.getExternalFilesDir(null);
		// appDir's parent is the app's own folder, so files under it use plain File access. With
		// no appDir, every shared path is treated as scoped.
		return appDir == null || !strPath.startsWith(appDir.getParentFile().getAbsolutePath());
	}

	/** 허락 받은 폴더(tree) 중 file을 품는 것의 Uri. 없으면 null */
	private static Uri getTreeUri(Context context, File file)
	{
		String strShared = Environment.getExternalStorageDirectory().getAbsolutePath();
		String strPath = file.getAbsolutePath();
		Uri treeUri = null;
		// The deepest granted tree that contains the file wins. With grants for "Download" and
		// "Download/a", ".../Download/a/b.txt" uses "Download/a".
		int nBest = -1;
		for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions())
		{
			Uri uri = permission.getUri();
			if (!DocumentsContract.isTreeUri(uri))
				continue;
			String strTreeDir = getPathOfDocumentId(DocumentsContract.getTreeDocumentId(uri), strShared);
			if (strTreeDir != null && (strPath.equals(strTreeDir) || strPath.startsWith(strTreeDir + "/")) && strTreeDir.length() > nBest)
			{
				treeUri = uri;
				nBest = strTreeDir.length();
			}
		}
		return treeUri;
	}

	/** "primary:Download/a" -> 공유 저장소 + "/Download/a", "raw:/x" -> "/x" */
	private static String getPathOfDocumentId(String strDocId, String strShared)
	{
		if (strDocId == null)
			return null;
		// "raw:" ids already carry an absolute path.
		if (strDocId.startsWith("raw:"))
			return strDocId.substring(4);
		int nColon = strDocId.indexOf(':');
		// Only the primary volume maps to a path; ids of other volumes give null.
		if (nColon < 0 || !"primary".equalsIgnoreCase(strDocId.substring(0, nColon)))
			return null;
		String strRel = strDocId.substring(nColon + 1);
		// "primary:" is the root of the volume, so it maps to the shared folder itself.
		return strRel.length() == 0 ? strShared : strShared + "/" + strRel;
	}

	/**
	 * 공유 저장소 파일의 Uri. bTree이면 그 파일을 품는 허락 받은 폴더(tree)의 Uri를, 아니면 파일 자체의 문서 Uri를 돌려준다.
	 * 공유 저장소가 아니면 file Uri
	 */
	public static Uri getFileUri(Context context, File file, boolean bTree)
	{
		if (!isScopedStorage(context, file))
			return Uri.fromFile(file);
		Uri treeUri = getTreeUri(context, file);
		// With bTree set, or when no tree grants access, the tree Uri is returned, which may be
		// null.
		if (treeUri == null || bTree)
			return treeUri;
		String strTreeId = DocumentsContract.getTreeDocumentId(treeUri);
		String strTreeDir = getPathOfDocumentId(strTreeId, Environment.getExternalStorageDirectory().getAbsolutePath());
		// strTreeDir is non-null here because getTreeUri keeps only trees whose path resolved.
		// strRel starts with '/' unless the file is the tree itself.
		String strRel = file.getAbsolutePath().substring(strTreeDir.length());
		// Tree "primary:" with ".../Download/a.txt" gives "primary:Download/a.txt". Tree
		// "primary:Download" gives the same id from "/a.txt".
		return DocumentsContract.buildDocumentUriUsingTree(treeUri, strTreeId + (strRel.length() == 0 ? "" : (strTreeId.endsWith(":") ? strRel.substring(1) : strRel)));
	}

	/**
	 * 공유 저장소 파일의 DocumentFile. bSelf이면 파일 자체를, 아니면 그 상위 폴더를 돌려준다. 허락 받은 폴더 밖이거나 없으면 null
	 */
	public static DocumentFile getDocumentFile(Context context, File file, boolean bSelf)
	{
		Uri treeUri = getTreeUri(context, file);
		if (treeUri == null)
			return null;
		DocumentFile doc = DocumentFile.fromTreeUri(context, treeUri);
		String strTreeDir = getPathOfDocumentId(DocumentsContract.getTreeDocumentId(treeUri), Environment.getExternalStorageDirectory().getAbsolutePath());
		String strRel = file.getAbsolutePath().substring(strTreeDir.length());
		// "/a/b.txt" splits into "", "a", "b.txt". Empty parts are skipped, and without bSelf the
		// walk stops at "a".
		String[] arName = strRel.split("/");
		int nLast = bSelf ? arName.length : arName.length - 1;
		for (int ii = 0; ii < nLast && doc != null; ++ii)
		{
			if (arName[ii].length() > 0)
				doc = doc.findFile(arName[ii]);
		}
		return doc;
	}

	/** 공유 저장소 파일은 DocumentFile을 거쳐 연다. (FileInputStream을 돌려준다) */
	public static InputStream openInputStream(Context context, File file) throws FileNotFoundException
	{
		if (!isScopedStorage(context, file))
			return new FileInputStream(file);
		DocumentFile doc = getDocumentFile(context, file, true);
		if (doc == null)
			throw new FileNotFoundException(file.getAbsolutePath());
		// AutoCloseInputStream closes the descriptor together with the stream.
		ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(doc.getUri(), "r");
		if (pfd == null)
			throw new FileNotFoundException(file.getAbsolutePath());
		return new ParcelFileDescriptor.AutoCloseInputStream(pfd);
	}

	/** 공유 저장소 파일은 DocumentFile을 거쳐(없으면 만들어) 연다. (FileOutputStream을 돌려준다) */
	public static OutputStream openOutputStream(Context context, File file) throws FileNotFoundException
	{
		if (!isScopedStorage(context, file))
			return new FileOutputStream(file);
		DocumentFile doc = getDocumentFile(context, file, true);
		if (doc == null)
		{
			DocumentFile parent = getDocumentFile(context, file, false);
			if (parent != null)
				doc = parent.createFile("application/octet-stream", file.getName());
		}
		if (doc == null)
			throw new FileNotFoundException(file.getAbsolutePath());
		// "wt" truncates, so a shorter write leaves none of the old bytes behind.
		ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(doc.getUri(), "wt");
		if (pfd == null)
			throw new FileNotFoundException(file.getAbsolutePath());
		return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
	}

	/** 문서(Document) Uri 또는 file Uri의 파일 경로. 알 수 없으면 null */
	public static String getPathFromURI(Context context, Uri uri)
	{
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String strDocId = null;
		if (DocumentsContract.isDocumentUri(context, uri))
			strDocId = DocumentsContract.getDocumentId(uri);
		else if (DocumentsContract.isTreeUri(uri))
			strDocId = DocumentsContract.getTreeDocumentId(uri);
		// Other content Uris give null unless their id is "raw:" or "primary:".
		return getPathOfDocumentId(strDocId, Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	// ---------------------------------------------------------------- BOM

	/**
	 * 앞의 BOM(Byte Order Mark)을 알아내고 건너뛰는 입력 스트림. BOM이 없으면 BOM.NONE
	 */
	public static class UnicodeBOMInputStream extends InputStream
	{
		public static final class BOM
		{
			/**
			 * NONE has no bytes, so nothing is skipped and every byte read is pushed back.
			 */
			public static final BOM NONE = new BOM(new byte[] {}, "NONE");
			public static final BOM UTF_8 = new BOM(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, "UTF-8");
			public static final BOM UTF_16_LE = new BOM(new byte[] { (byte) 0xFF, (byte) 0xFE }, "UTF-16 little-endian");
			public static final BOM UTF_16_BE = new BOM(new byte[] { (byte) 0xFE, (byte) 0xFF }, "UTF-16 big-endian");
			/**
			 * UTF_32_LE starts with the same bytes as UTF_16_LE.
			 */
			public static final BOM UTF_32_LE = new BOM(new byte[] { (byte) 0xFF, (byte) 0xFE, 0, 0 }, "UTF-32 little-endian");
			public static final BOM UTF_32_BE = new BOM(new byte[] { 0, 0, (byte) 0xFE, (byte) 0xFF }, "UTF-32 big-endian");

			private final byte[] m_arBytes;
			private final String m_strName;

			private BOM(byte[] arBytes, String strName)
			{
				m_arBytes = arBytes;
				m_strName = strName;
			}

			public byte[] getBytes()
			{
				// Returns a copy so that callers cannot change the shared constants.
				return m_arBytes.clone();
			}

			@Override
			public String toString()
			{
				return m_strName;
			}
		}

		private final PushbackInputStream m_objIn;
		private final BOM m_objBOM;

		public UnicodeBOMInputStream(InputStream in) throws IOException
		{
			// The pushback size 4 equals the longest mark, which is enough to return every byte
			// read.
			m_objIn = new PushbackInputStream(in, 4);
			byte[] arHead = new byte[4];
			int nRead = 0;
			int n;
			// Stops early at the end of a short stream, so nRead can be less than 4.
			while (nRead < 4 && (n = m_objIn.read(arHead, nRead, 4 - nRead)) > 0)
				nRead += n;

			// UTF-32 is checked before UTF-16; otherwise FF FE 00 00 would be taken as UTF-16
			// little-endian.
			BOM[] arOrder = { BOM.UTF_32_LE, BOM.UTF_32_BE, BOM.UTF_8, BOM.UTF_16_LE, BOM.UTF_16_BE };
			BOM objFound = BOM.NONE;
			for (BOM bom : arOrder)
			{
				if (startsWith(arHead, nRead, bom.m_arBytes))
				{
					objFound = bom;
					break;
				}
			}
			m_objBOM = objFound;
			int nBomLength = objFound.m_arBytes.length;
			// Bytes after the mark are pushed back. For EF BB BF 41, only 41 is returned to the
			// stream.
			if (nRead > nBomLength)
				m_objIn.unread(arHead, nBomLength, nRead - nBomLength);
		}

		private static boolean startsWith(byte[] arHead, int nRead, byte[] arBom)
		{
			// A stream shorter than the mark cannot match it.
			if (nRead < arBom.length)
				return false;
			for (int ii = 0; ii < arBom.length; ++ii)
			{
				if (arHead[ii] != arBom[ii])
					return false;
			}
			return true;
		}

		public BOM getBOM()
		{
			return m_objBOM;
		}

		@Override
		public int read() throws IOException
		{
			return m_objIn.read();
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			return m_objIn.read(b, off, len);
		}

		@Override
		public void close() throws IOException
		{
			m_objIn.close();
		}
	}
}
