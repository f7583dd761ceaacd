package com.bralador.pqcore.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 이미지 바이트(BMP, PNG, JPEG 등)를 Bitmap으로 바꾼다.
 */
public class BitmapLib {

	/** nSampleSize가 1보다 크면 그 배수로 줄여서 읽는다. 읽을 수 없으면 null */
	public static Bitmap getBitmapFromArray(byte[] data, int nOffset, int nLength, int nSampleSize) {
		if (data == null || nLength <= 0)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A size of 2 reads a 400x300 image as 200x150; 1 or less keeps full size.
		if (nSampleSize > 1)
			options.inSampleSize = nSampleSize;
		// Returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(data, nOffset, nLength, options);
	}

	/** 이미지를 읽지 않고 폭만 얻는다. 읽을 수 없으면 -1 */
	public static int getBitmapOfWidth(byte[] data, int nOffset, int nLength) {
		if (data == null || nLength <= 0)
			return -1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the header is read; outWidth is -1 when it cannot be decoded.
		BitmapFactory.decodeByteArray(data, nOffset, nLength, options);
		return options.outWidth;
	}
}
