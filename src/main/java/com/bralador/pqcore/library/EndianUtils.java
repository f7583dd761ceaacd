/*
 * Converts between the little-endian byte order of archive data and Java values. The swap methods
 * reverse the byte order of a value in place. The readSwapped methods build a value from the first
 * 2, 4 or 8 bytes of an array, low byte first, and the writeSwapped methods produce such arrays.
 * Arrays passed to the read methods must be at least that long.
 */
package com.bralador.pqcore.library;

/** Archive(CArchiveX)는 Little-Endian으로 저장되므로, Java(Big-Endian) 값과 바이트 순서를 바꾼다.
 */
public class EndianUtils {

	public static short swapShort(short value) {
		// The & 0xFF after >> removes sign-extension bits; for example 0x1234 becomes 0x3412.
		return (short) (((value & 0xFF) << 8) | ((value >> 8) & 0xFF));
	}

	public static char swapChar(char value) {
		return (char) (((value & 0xFF) << 8) | ((value >> 8) & 0xFF));
	}

	public static int swapInteger(int value) {
		return Integer.reverseBytes(value);
	}

	public static long swapLong(long value) {
		return Long.reverseBytes(value);
	}

	public static float swapFloat(float value) {
		return Float.intBitsToFloat(swapInteger(Float.floatToRawIntBits(value)));
	}

	public static double swapDouble(double value) {
		return Double.longBitsToDouble(swapLong(Double.doubleToRawLongBits(value)));
	}

	/** Little-Endian 2바이트를 부호 없는 값으로 읽는다. */
	public static int readSwappedUnsignedShort(byte[] data) {
		// Masking each byte keeps the result in 0..65535; for example {0x34, 0x12} gives 0x1234,
		// which is 4660.
		return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
	}

	/** Little-Endian 4바이트를 읽는다. (int 범위를 넘는 값은 음수가 된다) */
	public static int readSwappedUnsignedInteger(byte[] data) {
		return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
	}

	/** Little-Endian 8바이트를 읽는다. */
	public static long readSwappedLong(byte[] data) {
		long value = 0;
		for (int ii = 7; ii >= 0; --ii) {
			// The loop walks from index 7 down, so data[7] ends in the top byte and data[0] in the
			// lowest.
			value = (value << 8) | (data[ii] & 0xFF);
		}
		return value;
	}

	public static byte[] writeSwappedShort(short value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}

	public static byte[] writeSwappedInteger(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	public static byte[] writeSwappedLong(long value) {
		byte[] data = new byte[8];
		for (int ii = 0; ii < 8; ++ii) {
			// The (byte) cast keeps only the low 8 bits, so data[0] holds the least significant
			// byte.
			data[ii] = (byte) (value >> (8 * ii));
		}
		return data;
	}
}
