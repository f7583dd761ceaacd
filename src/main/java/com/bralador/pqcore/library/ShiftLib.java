package com.bralador.pqcore.library;

/** DB 참조값(nRef)은 상위 16비트에 Table 순번, 하위 16비트에 Field 순번을 갖는다.
 */
public class ShiftLib {

	public static int TABLE(int nRef) {
		// The mask drops sign-extended bits; 0x00030007 gives table 3 here and field 7 below.
		return (nRef >> 16) & 0xFFFF;
	}

	public static int FIELD(int nRef) {
		return nRef & 0xFFFF;
	}
}
