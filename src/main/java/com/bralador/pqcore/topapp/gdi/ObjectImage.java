/*
 * Holds an image for the document's image table, either as bytes read from the archive or as a
 * path resolved at run time. serialize loads the path and the embedded bytes. InitObjectGDI
 * reloads the bytes from a URL or a file; a project-relative path needs setDocument, and a
 * scoped-storage file needs setContext first. getImage decodes the bytes into a Bitmap on demand
 * and caches it; setImagePath, serialize and InitObjectGDI drop that cache.
 */
package com.bralador.pqcore.topapp.gdi;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** GDI 이미지. 문서에 든 이미지 바이트, 또는 실행 중에 지정한 이미지 경로(프로젝트 경로, URL)를 갖는다.
 *  저장 형식: 이미지 경로(toStringX), 이미지(toByteImage: 유무 byte, 길이 UINT, 바이트)
 */
public class ObjectImage implements ISerializeX {

	private String m_strImagePath = "";
	private byte[] m_byImage;
	private Bitmap m_bmImage;
	private LightJDoc m_objDoc;
	private Context m_objContext;
	/** 이미지 경로가 URL이면 내려받는다. */
	private boolean m_bDownLoadURL = false;

	public void setDocument(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	public void setContext(Context objContext) {
		m_objContext = objContext;
	}

	public String getImagePath() {
		return m_strImagePath;
	}

	/** 경로를 바꾸면 전에 읽은 이미지는 버린다. (InitObjectGDI로 다시 읽는다) */
	public void setImagePath(String strImagePath) {
		m_strImagePath = (strImagePath == null) ? "" : strImagePath;
		m_byImage = null;
		m_bmImage = null;
	}

	public void setDownLoadURL(boolean bDownLoadURL) {
		m_bDownLoadURL = bDownLoadURL;
	}

	public byte[] getByteImage() {
		return m_byImage;
	}

	/** 이미지 바이트를 Bitmap으로 한 번 풀어 둔다. 이미지가 없거나 풀 수 없으면 null */
	public Bitmap getImage() {
		// Decoding happens once per cache; if decoding yields null, the next call tries again.
		if (m_bmImage == null && m_byImage != null)
			m_bmImage = BitmapLib.getBitmapFromArray(m_byImage, 0, m_byImage.length, 0);
		return m_bmImage;
	}

	/**
	 * 이미지 경로에서 이미지를 읽는다. "@PATH:" 경로는 문서 프로젝트 폴더에서, URL은 setDownLoadURL(true)일 때 내려받는다.
	 * 읽을 수 없으면 이미지는 없다(null).
	 */
	public void InitObjectGDI() {
		// The cached Bitmap is cleared first so getImage decodes whatever bytes this call leaves;
		// an empty path keeps the existing bytes.
		m_bmImage = null;
		if (m_strImagePath.length() == 0)
			return;
		try {
			if (m_strImagePath.startsWith("http://") || m_strImagePath.startsWith("https://")) {
				if (m_bDownLoadURL) {
					InputStream is = new URL(m_strImagePath).openStream();
					try {
						m_byImage = readAll(is);
					} finally {
						is.close();
					}
				}
				// A URL never falls through to the file branch; when downloading is off, the bytes
				// are left as they were.
				return;
			}
			String strPath = m_strImagePath;
			// Without a document, the path is opened as given.
			if (m_objDoc != null)
				strPath = FileLib.getRealFilepath(m_strImagePath, m_objDoc.getProjectName());
			File file = new File(strPath);
			// Scoped-storage files are read through the Context's stream; other paths are read
			// only when they name an existing regular file, otherwise the bytes stay unchanged.
			if (m_objContext != null && FileLib.isScopedStorage(m_objContext, file)) {
				InputStream is = FileLib.openInputStream(m_objContext, file);
				if (is != null) {
					try {
						m_byImage = readAll(is);
					} finally {
						is.close();
					}
				}
			} else if (file.isFile()) {
				m_byImage = FileLib.getByteArray(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure, including a failed download, leaves no image.
			m_byImage = null;
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int nRead;
		while ((nRead = is.read(buffer)) > -1)
			out.write(buffer, 0, nRead);
		return out.toByteArray();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectImage))
			return false;
		ObjectImage other = (ObjectImage) obj;
		// When either side has bytes, two images match only if they hold the same array instance,
		// so separately read copies of identical data stay distinct; with no bytes, they match
		// only on the same non-empty path.
		if (m_byImage != null || other.m_byImage != null)
			return m_byImage == other.m_byImage;
		return m_strImagePath.length() > 0 && m_strImagePath.equals(other.m_strImagePath);
	}

	@Override
	public int hashCode() {
		return m_strImagePath.hashCode();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_strImagePath = ar.toStringX();
			try {
				m_byImage = ar.toByteImage();
			} catch (PQErrorReportException e) {
				throw PQSerializeException.create(this, "", e);
			}
			m_bmImage = null;
		}
	}
}
