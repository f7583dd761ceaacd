/*
 * Array helpers: a case-insensitive string lookup and thin wrappers over Arrays.copyOf.
 */
package com.bralador.pqcore.library;

import java.util.Arrays;

/** 배열 도우미
 */
public class ArrayLib {

	/** strValue와 같은 항목의 순번 (대소문자 무시), 없으면 -1 */
	public static int search(String[] arValues, String strValue) {
		// A null array or a null search value gives -1; null items are skipped, because
		// equalsIgnoreCase returns false for null.
		if (arValues == null || strValue == null)
			return -1;
		for (int ii = 0; ii < arValues.length; ++ii) {
			if (strValue.equalsIgnoreCase(arValues[ii]))
				return ii;
		}
		return -1;
	}

	/**
	 * Arrays.copyOf cuts the array when nLength is shorter and pads it with null or false when
	 * longer.
	 */
	public static <T> T[] copyOf(T[] arSrc, int nLength) {
		return Arrays.copyOf(arSrc, nLength);
	}

	public static boolean[] copyOf(boolean[] arSrc, int nLength) {
		return Arrays.copyOf(arSrc, nLength);
	}
}
