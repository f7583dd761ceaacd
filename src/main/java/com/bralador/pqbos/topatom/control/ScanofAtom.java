/*
 * Holds one image for a scan field. setValue reads the file at a path fully into memory and passes
 * the bytes to setImage, which decodes them for display. getImage returns those bytes and getValue
 * the path. onDrawReport decodes the bytes again each time it paints into a report cell. The row
 * and column in a scroll are only stored and returned.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The image box of a scan atom. setValue takes the path of an image file and loads it; the image
 * bytes (getImage) are what is saved.
 */
public class ScanofAtom extends AppCompatImageView implements TouchControl, ShapeControl {

	private Context m_objActivity = null;
	private String  m_strPath = "";
	private byte[]  m_arImage = null;
	private int     m_nRow = -1;
	private int     m_nCol = -1;

	public ScanofAtom(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;
	}

	public void setValue(String strPath) {
		m_strPath = strPath == null ? "" : strPath;
		File objFile = new File(m_strPath);
		if (m_strPath.length() == 0 || !objFile.isFile()) {
			clearEmptyImage();
			// clearEmptyImage blanks the path, so it is put back here: getValue still returns the
			// requested path even though no image is shown.
			m_strPath = strPath == null ? "" : strPath;
			return;
		}
		try (FileInputStream objIn = new FileInputStream(objFile)) {
			ByteArrayOutputStream objOut = new ByteArrayOutputStream();
			byte[] arBuf = new byte[8192];
			int nRead;
			// The loop stops at end of stream, when read returns -1, copying up to 8192 bytes per
			// pass.
			while ((nRead = objIn.read(arBuf)) > 0)
				objOut.write(arBuf, 0, nRead);
			setImage(objOut.toByteArray());
		} catch (IOException e) {
			clearEmptyImage();
		}
	}

	public String getValue() {
		return m_strPath;
	}

	public void setImage(byte[] arImage) {
		m_arImage = arImage;
		// Bytes that cannot be decoded give a null bitmap, so nothing shows, yet getImage still
		// returns those bytes.
		Bitmap objBitmap = arImage == null ? null : BitmapFactory.decodeByteArray(arImage, 0, arImage.length);
		setImageBitmap(objBitmap);
	}

	public byte[] getImage() {
		return m_arImage;
	}

	/** no picture: empty path, no bytes, nothing shown */
	public void clearEmptyImage() {
		m_strPath = "";
		m_arImage = null;
		setImageDrawable(null);
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nRow = nRow;
		m_nCol = nCol;
	}

	public int getScrollRowPos() { return m_nRow; }

	public int getScrollColPos() { return m_nCol; }

	public void hideSoftInputWindow() {
		clearFocus();
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		if (m_arImage == null)
			return;
		Bitmap objBitmap = BitmapFactory.decodeByteArray(m_arImage, 0, m_arImage.length);
		if (objBitmap != null)
			canvas.drawBitmap(objBitmap, null, rc, paint);
	}

	public void setScrollRect(Rect rc) {
		// Before the view has layout params, the rectangle is ignored.
		if (getLayoutParams() != null) {
			getLayoutParams().width = rc.width();
			getLayoutParams().height = rc.height();
			requestLayout();
		}
	}

	public void resetBackgroundResource(Rect rcRender) {
		invalidate();
	}
}
